/*
 * Opens NetworkPromptActivity with no active network and Wi-Fi off, taps its Wi-Fi row and checks
 * that Wi-Fi gets enabled. It then reports a connected Wi-Fi network through the connectivity
 * shadow and waits for the prompt to close itself with a success toast.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class NetworkPromptActivityTest extends AppTestBase {

	@Test
	public void turningWifiOnClosesThePromptOnceConnected() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		wifi.setWifiEnabled(false);
		NetworkPromptActivity prompt = Robolectric.buildActivity(NetworkPromptActivity.class).setup().get();

		prompt.findViewById(R.id.layout_wifi).performClick();
		assertTrue(wifi.isWifiEnabled());
		// The shadow never connects by itself; the prompt must notice this state change with no
		// further tap.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Closing happens only after the connected state is seen, so the test waits for it.
		waitFor(prompt::isFinishing);
		assertEquals("网络连接成功", ShadowToast.getTextOfLatestToast());
	}
}

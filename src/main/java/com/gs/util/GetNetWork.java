/*
 * Asks ConnectivityManager for the active network and returns true only when one exists and is
 * connected; a missing service counts as offline.
 */
package com.gs.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络判断
 */
public class GetNetWork {

	/** 有可用的网络连接时返回 true。 */
	public static boolean getDecideNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

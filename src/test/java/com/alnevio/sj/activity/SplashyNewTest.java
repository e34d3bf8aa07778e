/*
 * Starts the launcher screen in three setups and checks where it leads. With a remembered sign-in,
 * it learns the database type, marks user 1 online with the stored client id as its token, and
 * opens the main screen after three seconds of main-looper time. With push channel '1' in
 * SYS_CONFIG, it records that marker and starts the location service and then InitService, in that
 * order. With no active network, it opens the network prompt straight away.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.net.InitService;
import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashyNewTest extends AppTestBase {

	@Test
	public void storedSignInGoesOnlineAndOpensMainScreen() throws Exception {
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		UtilTool.storeUser(app(), "USER_ID", "1");
		Robolectric.buildActivity(Splashy_New.class).setup();
		waitFor(() -> "oracle".equals(MapApps.DATABASETYPE));
		waitFor(() -> {
			try (ResultSet rs = server.getDatabase().createStatement()
					.executeQuery("SELECT N_ISONLINE, V_TOKEN FROM TBL_USER WHERE N_USERID = 1")) {
				return rs.next() && rs.getInt(1) == 1 && UtilTool.getString(app(), MapApps.CID).equals(rs.getString(2));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// The main screen starts only after a delay, so the main looper is advanced three seconds
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(MainTabActivity_NEW.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void getuiPushChannelStartsInitService() throws Exception {
		server.getDatabase().createStatement().executeUpdate("UPDATE SYS_CONFIG SET V_PUSH = '1'");
		Robolectric.buildActivity(Splashy_New.class).setup();
		waitFor(() -> "1".equals(UtilTool.getString(app(), "pushmarker")));
		assertEquals(GoogleLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
		assertEquals(InitService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void withoutNetworkOpensNetworkPrompt() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the prompt opens during setup itself, with no waiting
		// needed.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Splashy_New.class).setup();
		assertEquals(NetworkPromptActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

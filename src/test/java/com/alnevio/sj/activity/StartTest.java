/*
 * Walks the app's start from the application object to the main screen against the test database,
 * as one sequence whose steps depend on each other. The splash must get its setup reply before its
 * delayed move to Login. Login's sign-in must finish before the main screen starts, and the main
 * screen is built from the exact intent Login started. Along the way the test checks the static
 * fields MapApps fills at launch, the user values Login stores, and the online flag and token
 * written to TBL_USER.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gs.util.UtilTool;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The app's start: MapApps, the launcher Splashy_New, Login, then the main screen. Prints each screen. */
public class StartTest extends AppTestBase {

	@Test
	public void startsThroughLoginToMainScreen() throws Exception {
		MapApps app = app();
		// Creating the application sets its static instance and the speech and image-loader
		// singletons before any screen opens.
		assertEquals(app, MapApps.mDemoApp);
		assertNotNull(MapApps.mSpeechSynthesizer);
		assertNotNull(MapApps.imageLoader_2);
		assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
		System.out.println("screen: application " + app.getClass().getSimpleName());

		Activity splash = Robolectric.buildActivity(Splashy_New.class).setup().get();
		System.out.println("screen: " + splash.getClass().getSimpleName());
		// getDBType's reply (MapApps.DATABASETYPE is static and may be left set by an earlier test)
		waitFor(() -> "3".equals(UtilTool.getString(app, "pushmarker")));
		assertEquals("oracle", MapApps.DATABASETYPE);
		assertEquals("SOUBAODITU_o2oljxsj", MapApps.Project);
		assertTrue(UtilTool.getString(app, MapApps.CID).length() > 0);

		// The move to Login is delayed, so three seconds of main-looper time are run before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		Intent toLogin = nextStarted();
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		System.out.println("screen: " + login.getClass().getSimpleName());
		((EditText) login.findViewById(R.id.login_username)).setText("shop01");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		// The sign-in uses the seeded shop account, and the screen finishes once the sign-in
		// succeeds.
		login.findViewById(R.id.login_button).performClick();
		waitFor(() -> login.isFinishing());

		Intent toMain = nextStarted();
		assertEquals(MainTabActivity_NEW.class.getName(), toMain.getComponent().getClassName());
		MainTabActivity_NEW main = Robolectric.buildActivity(MainTabActivity_NEW.class, toMain).setup().get();
		System.out.println("screen: " + main.getClass().getSimpleName());
		assertEquals("1", UtilTool.getUserStr(app, "USER_ID"));
		assertEquals("100", UtilTool.getUserStr(app, "DEPT_ID"));
		assertEquals("3", UtilTool.getUserStr(app, "N_ROLEID"));
		assertEquals("绿箭侠一号店", UtilTool.getUserStr(app, "DEPT_NAME"));
		assertEquals("shop01", UtilTool.getUserStr(app, "my_user_name"));
		assertEquals("true", UtilTool.getString(app, "isLoginorNotSJ"));
		try (java.sql.ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT V_TOKEN, N_ISONLINE FROM TBL_USER WHERE N_USERID = 1")) {
			rs.next();
			// The stored token must equal the client id saved during the splash, and N_ISONLINE
			// must be set to 1.
			assertEquals(UtilTool.getString(app, MapApps.CID), rs.getString(1));
			assertEquals(1, rs.getInt(2));
		}
	}
}

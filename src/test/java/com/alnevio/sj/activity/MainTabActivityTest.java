/*
 * Exercises MainTabActivity_NEW as Splashy_New launches it. The tests cover tab switching, loading
 * each tab once per sign-in, a rejected token, the two-press exit and the re-login broadcast.
 * splash signs in the remembered user and waits until the value stored under MapApps.CID matches
 * V_TOKEN in TBL_USER. It then returns the intent Splashy_New started. start builds the activity
 * from that intent and keeps the controller so tests can pause and resume it. Dialogs are found by
 * their text through texts and shownDialog, because several can be shown at once.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gs.Fragment.MainDingDan;
import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (MainTabActivity_NEW): tabs, the token check, exit, the re-login broadcast. */
public class MainTabActivityTest extends AppTestBase {
	private ActivityController<MainTabActivity_NEW> controller;
	private MainTabActivity_NEW main;

	@Before
	public void resetStatics() {
		// Splashy_New.is_login is static and a rejected token sets it false, so it is put back to
		// true before each test.
		Splashy_New.is_login = true;
		MainDingDan.fragmentNO = 0;
		MainTabActivity_NEW.dcfs = "";
		MainTabActivity_NEW.biaoQian = 0;
	}

	/** Runs Splashy_New for the remembered shop owner until it opens the main screen; returns that intent. */
	private Intent splash() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		waitFor(() -> "3".equals(UtilTool.getString(app(), "pushmarker")));
		// This wait makes sure the token is in the database before a test overwrites it to
		// simulate another device.
		waitFor(() -> UtilTool.getString(app(), MapApps.CID).equals(dbToken()));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		return nextStarted();
	}

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(MainTabActivity_NEW.class, intent).setup();
		main = controller.get();
	}

	private String dbToken() {
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT V_TOKEN FROM TBL_USER WHERE N_USERID = 1")) {
			rs.next();
			// String.valueOf turns a null token into "null", so the equals check in splash does
			// not throw while the column is still empty.
			return String.valueOf(rs.getString(1));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void tab(int radio) {
		main.findViewById(radio).performClick();
		// idle runs the fragment switch so the hidden states can be checked right after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Fragment fragment(int id) {
		return main.getSupportFragmentManager().findFragmentById(id);
	}

	/** The texts of a dialog's views. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A TextView, Button included, adds its text; other ViewGroups are searched depth first.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static Dialog shownDialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Returns the first dialog still showing that contains a view with exactly that text,
			// or null.
			if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void tabsSwitchAndLoadOncePerLogin() throws Exception {
		start(splash());
		// The store tab is shown first; radio_three shows the money tab, hides the others, and
		// stores action_number as "3".
		assertFalse(fragment(R.id.fragement_bocui).isHidden());
		tab(R.id.radio_three);
		assertFalse(fragment(R.id.fragement_money).isHidden());
		assertTrue(fragment(R.id.fragement_bocui).isHidden());
		assertTrue(fragment(R.id.fragement_map).isHidden());
		TextView total = (TextView) fragment(R.id.fragement_money).getView().findViewById(R.id.tv_total_yye_money);
		waitFor(() -> total.getText().toString().equals("18.00"));
		assertEquals("3", UtilTool.getString(main, "action_number"));

		// back on the tab later: shown again, not reloaded
		server.getDatabase().createStatement().execute(
				"UPDATE TBL_DINGDAN SET N_DDZTID = '8', D_WCSJ = CURRENT_TIMESTAMP WHERE N_DINGDANID = 2");
		// Order 2 is completed in the database before the money tab is reopened.
		tab(R.id.radio_one);
		assertFalse(fragment(R.id.fragement_map).isHidden());
		tab(R.id.radio_three);
		assertFalse(fragment(R.id.fragement_money).isHidden());
		// the orders tab loads after it (requests run in order): the money tab asked for nothing
		tab(R.id.radio_two);
		TextView pending = (TextView) fragment(R.id.fragement_dingdan).getView().findViewById(R.id.radio_xz);
		waitFor(() -> pending.getText().toString().equals("未处理(1)"));
		// Total turnover still at 18.00 rather than a figure including order 2 shows the money tab
		// was not reloaded.
		assertEquals("18.00", total.getText().toString());
	}

	@Test
	public void tabWithoutUserAsksToSignIn() throws Exception {
		start(splash());
		// With USER_ID cleared, the orders radio raises the sign-in dialog; its yes button closes
		// it and starts Login.
		UtilTool.storeUser(app(), "USER_ID", "");
		main.findViewById(R.id.radio_two).performClick();
		Dialog login = shownDialog("您还没有登录，是否现在登录？");
		login.findViewById(R.id.login_yes).performClick();
		assertFalse(login.isShowing());
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void rejectedTokenOnALaterCheckAsksToSignInAgain() throws Exception {
		Intent intent = splash();
		// the account signs in on another device
		server.getDatabase().createStatement().execute("UPDATE TBL_USER SET V_TOKEN = 'other' WHERE N_USERID = 1");
		// A launch whose token no longer matches the database clears is_login.
		start(intent);
		assertFalse(Splashy_New.is_login);
		// the next sign-in check on this screen
		Splashy_New.is_login = true;
		// pause and resume trigger the next sign-in check.
		controller.pause().resume();
		waitFor(() -> shownDialog("您还没有登录，是否现在登录？") != null);
		// Exactly one sign-in dialog must show; the check also clears USER_ID and DEPT_ID and sets
		// login_click_dingdan and login_click_money to "true".
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(d -> texts(d.getWindow().getDecorView()).contains("您还没有登录，是否现在登录？")).count());
		assertEquals("", UtilTool.getUserStr(app(), "USER_ID"));
		assertEquals("", UtilTool.getUserStr(app(), "DEPT_ID"));
		assertEquals("true", UtilTool.getString(app(), "login_click_dingdan"));
		assertEquals("true", UtilTool.getString(app(), "login_click_money"));
	}

	@Test
	public void cancelledSignInBeforeAnyTabShowsTheStoreTabSignedOut() throws Exception {
		Intent intent = splash();
		server.getDatabase().createStatement().execute("UPDATE TBL_USER SET V_TOKEN = 'other' WHERE N_USERID = 1");
		start(intent);
		Splashy_New.is_login = true;
		controller.pause().resume();
		waitFor(() -> shownDialog("您还没有登录，是否现在登录？") != null);
		// Cancelling leaves the store tab showing the signed-out text in my_name.
		shownDialog("您还没有登录，是否现在登录？").findViewById(R.id.login_cannel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还没有登录，请先登录",
				((TextView) fragment(R.id.fragement_bocui).getView().findViewById(R.id.my_name)).getText().toString());
	}

	@Test
	public void secondBackExitsAndRecordsOnlineTime() throws Exception {
		start(splash());
		// The startTime stored in user_id_time at launch is the value the second back press must
		// write to TBL_ONLINE_TIME.
		String startTime = main.getSharedPreferences("user_id_time", 0).getString("startTime", "");
		// The first back press only shows a hint toast; a second inside the window finishes the
		// activity and starts the home screen.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		Intent home = nextStarted();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		waitFor(() -> {
			try (ResultSet rs = server.getDatabase().createStatement()
					.executeQuery("SELECT D_START FROM TBL_ONLINE_TIME WHERE N_USERID = 1")) {
				return rs.next() && startTime.equals(rs.getString(1));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void backAfterTheExitWindowHintsAgainEveryRound() throws Exception {
		start(splash());
		Thread.sleep(2100); // the exit window of an earlier test's back press closes (it is static)
		// Waiting 2.1 s after each press puts the next press outside the window, so every round
		// shows the hint and never exits.
		for (int round = 0; round < 3; round++) {
			ShadowToast.reset();
			main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			Thread.sleep(2100);
		}
	}

	@Test
	public void reLoginBroadcastAndTabFromIntent() throws Exception {
		Intent intent = splash();
		// currentIndex "2" in the launch intent opens the orders tab directly.
		intent.putExtra("currentIndex", "2");
		start(intent);
		assertTrue(((RadioButton) main.findViewById(R.id.radio_two)).isChecked());
		assertFalse(fragment(R.id.fragement_dingdan).isHidden());
		TextView pending = (TextView) fragment(R.id.fragement_dingdan).getView().findViewById(R.id.radio_xz);
		waitFor(() -> pending.getText().toString().equals("未处理(1)"));

		// Refresh "show" on com.refresh.do raises the re-login dialog, whose yes button starts
		// Login.
		app().sendBroadcast(new Intent("com.refresh.do").putExtra("Refresh", "show"));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog again = shownDialog("您的账号已在其他设备上登录，是否重新登录？");
		again.findViewById(R.id.login_yes).performClick();
		assertEquals(Login.class.getName(), nextStarted().getComponent().getClassName());
	}
}

/*
 * Checks the turnover tab's figures against orders and online time the test writes to the
 * database, and checks that signing out zeroes them. start signs in a remembered shop owner
 * through Splashy_New, builds MainTabActivity_NEW and keeps the money fragment's view in tab for
 * text to read. The figures appear only after radio_three is clicked, so each test waits on a
 * field that fills once data arrives.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The turnover tab (MainMoney): figures computed from the orders and the online time. */
public class MainMoneyTest extends AppTestBase {
	private View tab;

	/** Starts the app for the remembered shop owner (Splashy_New, then the main screen it opens). */
	private MainTabActivity_NEW start() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		waitFor(() -> "3".equals(UtilTool.getString(app(), "pushmarker")));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		MainTabActivity_NEW main = Robolectric.buildActivity(MainTabActivity_NEW.class, nextStarted()).setup().get();
		tab = main.getSupportFragmentManager().findFragmentById(R.id.fragement_money).getView();
		return main;
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTurnoverFromTheOrders() throws Exception {
		// order 2 (炸酱面 15, cost 8) completed now; order 3 (牛肉面 18, cost 10) completed yesterday
		server.getDatabase().createStatement().execute(
				"UPDATE TBL_DINGDAN SET N_DDZTID = '8', D_WCSJ = CURRENT_TIMESTAMP WHERE N_DINGDANID = 2");
		LocalDate today = LocalDate.now();
		// An online interval from 00:00 to 02:15 today is what tv_week_zxsj must show as "2小时15分".
		server.getDatabase().createStatement().execute("INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END)"
				+ " VALUES (1, '" + today + " 00:00:00', '" + today + " 02:15:00')");
		// Order 3 was completed yesterday, so the month and week figures depend on whether
		// yesterday falls in this month and in this Monday-started week; on the 1st of a month,
		// month turnover is 15.00 rather than 33.00.
		boolean sameMonth = today.minusDays(1).getMonth() == today.getMonth();
		boolean sameWeek = today.getDayOfWeek() != DayOfWeek.MONDAY;

		MainTabActivity_NEW main = start();
		main.findViewById(R.id.radio_three).performClick();
		// The week order count ending in 单 is taken as the sign that the figures have loaded.
		waitFor(() -> text(R.id.tv_week_jdsl).endsWith("单"));
		// Total turnover 33.00 = 15 + 18 and profit 15.00 = (15 − 8) + (18 − 10); yesterday covers
		// order 3 only, giving 18.00 and 8.00.
		assertEquals("33.00", text(R.id.tv_total_yye_money));
		assertEquals("15.00", text(R.id.tv_total_lr_money));
		assertEquals(sameMonth ? "33.00" : "15.00", text(R.id.tv_month_yye_money));
		assertEquals(sameMonth ? "15.00" : "7.00", text(R.id.tv_month_lr_money));
		assertEquals("18.00", text(R.id.tv_yesterday_yye_money));
		assertEquals("8.00", text(R.id.tv_yesterday_lr_money));
		assertEquals(sameMonth ? "3" : "2", text(R.id.tv_month_xds));
		assertEquals(sameMonth ? "2" : "1", text(R.id.tv_month_jds));
		assertEquals(sameWeek ? "2单" : "1单", text(R.id.tv_week_jdsl));
		assertEquals("2小时15分", text(R.id.tv_week_zxsj));
		assertEquals("0", text(R.id.tv_month_fhps));
		assertEquals("0", text(R.id.tv_week_jdsd));
	}

	@Test
	public void signedOutShowsZeros() throws Exception {
		MainTabActivity_NEW main = start();
		main.findViewById(R.id.radio_three).performClick();
		// With only order 3 completed, total turnover is 18.00 before sign-out.
		waitFor(() -> text(R.id.tv_total_yye_money).equals("18.00"));

		// signed out elsewhere: the tab asks to sign in; cancelling reloads it without a user
		UtilTool.storeUser(app(), "USER_ID", "");
		main.findViewById(R.id.radio_four).performClick();
		main.findViewById(R.id.radio_three).performClick();
		// After cancel, every checked figure, including the order count and online time, reads
		// "0".
		ShadowDialog.getLatestDialog().findViewById(R.id.login_cannel).performClick();
		assertEquals("0", text(R.id.tv_total_yye_money));
		assertEquals("0", text(R.id.tv_yesterday_yye_money));
		assertEquals("0", text(R.id.tv_week_jdsl));
		assertEquals("0", text(R.id.tv_week_zxsj));
	}
}

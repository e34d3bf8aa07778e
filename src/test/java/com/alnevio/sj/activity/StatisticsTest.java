/*
 * Checks the statistics screens against the test database: online time per store by day, courier
 * workload by payment type for a chosen period, and users registered in the last thirty days. sql
 * runs seed statements on one statement object, and sessions replaces TBL_ONLINE_TIME with a fixed
 * set. rows and shown turn list items into strings of their visible texts joined by "|", so a
 * whole row can be compared in one assertion. rows builds each item fresh from the adapter, while
 * shown reads the views the list has actually laid out, which is the only way to see texts left
 * behind in reused views. login stores the shop user's values and runs first wherever a screen
 * reads them.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Statistics: online time (ZaiXianTongJi, FDTimeSupervise), courier workload, new users. */
public class StatisticsTest extends AppTestBase {

	/** Signs shop01 in as Login stores it. */
	private void login() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
	}

	private void sql(String... statements) throws Exception {
		try (Statement st = server.getDatabase().createStatement()) {
			for (String s : statements) {
				st.execute(s);
			}
		}
	}

	/** Online sessions of shop01 (dept 100), its branch user 411 and its courier 401 on fixed dates. */
	private void sessions() throws Exception {
		// The table is emptied first so that only these sessions count. User 1 is the shop itself,
		// 411 a branch user and 401 a courier. The branch's first session crosses midnight into
		// the next day, and the courier's session is the only one in its year.
		sql("DELETE FROM TBL_ONLINE_TIME",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (1, '2024-05-02 08:00:00', '2024-05-02 12:00:00')",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (1, '2025-11-03 08:00:00', '2025-11-03 17:00:00')",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (1, '2025-12-20 07:30:00', '2025-12-20 16:00:00')",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (1, '2025-12-21 08:00:00', '2025-12-21 09:00:00')",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (411, '2025-12-19 23:00:00', '2025-12-20 01:00:00')",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (411, '2025-12-20 09:00:00', '2025-12-20 11:30:00')",
				"INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (401, '2023-01-01 08:00:00', '2023-01-01 18:00:00')");
	}

	/** The rows an adapter shows (a list with header and footer views unwrapped), each view's texts joined by "|". */
	private static List<String> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with header or footer views wraps its adapter in a HeaderViewListAdapter;
		// unwrapping it keeps those views out of the count and the positions.
		Adapter items = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			StringBuilder texts = new StringBuilder();
			// A null convertView makes the adapter build each row anew, so no text from another
			// position can leak in.
			collect(items.getView(i, null, list), texts);
			rows.add(texts.toString());
		}
		return rows;
	}

	private static void collect(View v, StringBuilder texts) {
		// Visible TextViews with text, buttons included, are appended in depth-first child order
		// with "|" between them. An empty text adds nothing, so an empty field never produces
		// "||". A group that is not visible is skipped along with all its children.
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			texts.append(texts.length() > 0 ? "|" : "").append(((TextView) v).getText());
		} else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void picksADayOfRecordedOnlineTimeAndOpensItsStores() throws Exception {
		login();
		sessions();
		ZaiXianTongJi pick = Robolectric.buildActivity(ZaiXianTongJi.class, new Intent(app(), ZaiXianTongJi.class)).setup().get();
		ListView years = (ListView) pick.findViewById(R.id.yysj_year_lv);
		ListView months = (ListView) pick.findViewById(R.id.yysj_month_lv);
		ListView days = (ListView) pick.findViewById(R.id.yysj_day_lv);
		// Once the year adapter exists, the picker has already chosen the latest year, that year's
		// latest month and that month's days.
		waitFor(() -> years.getAdapter() != null);
		// Years come only from the sessions of the shop and its branch user; the courier's older
		// session adds no year. The day list includes the day on which the branch session began
		// before midnight.
		assertEquals(List.of("2024年", "2025年"), rows(years));
		assertEquals(List.of("11月", "12月"), rows(months));
		assertEquals(List.of("19日", "20日", "21日"), rows(days));

		// Picking the older year reloads the months to its single month, and picking that month
		// reloads the days; each choice also shows in its title field.
		years.performItemClick(null, 0, 0);
		waitFor(() -> rows(months).equals(List.of("5月")));
		assertEquals("2024年", text(pick, R.id.titleTime1));
		months.performItemClick(null, 0, 0);
		waitFor(() -> rows(days).equals(List.of("2日")));
		days.performItemClick(null, 0, 0);
		assertEquals("2日", text(pick, R.id.titleTime3));
		pick.findViewById(R.id.ll_tijiao).performClick();
		// The extras carry the dept and each picked part as a plain number without leading zeros,
		// so a single-digit month is sent as one digit.
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(FDTimeSupervise.class.getName(), open.getComponent().getClassName());
		assertEquals("100", open.getStringExtra("dept_id"));
		assertEquals("2024", open.getStringExtra("YearTime"));
		assertEquals("5", open.getStringExtra("monthTime"));
		assertEquals("2", open.getStringExtra("dayTime"));
	}

	@Test
	public void storesOfTheDayAreSplitByEightHoursOnline() throws Exception {
		login();
		sessions();
		Intent open = new Intent(app(), FDTimeSupervise.class);
		open.putExtra("dept_id", "100");
		open.putExtra("YearTime", "2025");
		open.putExtra("monthTime", "12");
		open.putExtra("dayTime", "20");
		FDTimeSupervise stores = Robolectric.buildActivity(FDTimeSupervise.class, open).setup().get();
		ListView list = (ListView) stores.findViewById(R.id.showListView);
		// the branch: 1 hour after midnight of a session begun the day before, then 2.5 hours
		waitFor(() -> list.getAdapter() != null);
		assertEquals(List.of("3时  30分|绿箭侠二号店"), rows(list));
		stores.findViewById(R.id.daySearch).performClick();
		// daySearch switches to stores with eight hours or more. That is the shop itself, whose
		// 07:30 to 16:00 session on that day gives 8 hours 30 minutes; its one-hour session on the
		// next day does not count.
		waitFor(() -> rows(list).equals(List.of("8时  30分|绿箭侠一号店")));

		// The submit button goes back to the picker screen and closes this one.
		stores.findViewById(R.id.ll_tijiao).performClick();
		assertEquals(ZaiXianTongJi.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(stores.isFinishing());
	}

	@Test
	public void courierWorkloadPerPaymentForThePickedPeriod() throws Exception {
		login();
		// All seeded orders lose their sender so that only the orders inserted here are counted.
		sql("UPDATE TBL_DINGDAN SET N_SENDER = NULL",
				"INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, V_REALNAME, N_DEPTID, N_ROLEID) VALUES (405, 'songhuo05', '1', '李四', 100, '8')",
				"INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, V_REALNAME, N_DEPTID, N_ROLEID) VALUES (406, 'songhuo06', '1', '别家送货员', 410, '8')",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER, V_ZFZTNAME) VALUES (501, 100, CURRENT_TIMESTAMP, '8', 401, '微信支付')",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER, V_ZFZTNAME) VALUES (502, 100, CURRENT_TIMESTAMP, '9', 401, '微信支付')",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER, V_ZFZTNAME) VALUES (503, 100, CURRENT_TIMESTAMP, '6', 401, '微信支付')",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER) VALUES (504, 100, CURRENT_TIMESTAMP, '8', 405)",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER) VALUES (505, 410, CURRENT_TIMESTAMP, '8', 406)",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER) VALUES (506, 100, TIMESTAMP '2024-03-05 12:00:00', '8', 401)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (501, 501, 1, '牛肉面', 2, 18)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (502, 501, 3, '酸梅汤', 1, 5)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (503, 502, 2, '炸酱面', 1, 15)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (504, 503, 2, '炸酱面', 3, 15)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (505, 504, 3, '酸梅汤', 4, 5)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (506, 505, 1, '牛肉面', 1, 18)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (507, 506, 1, '牛肉面', 1, 18)");
		CountManagerActivity count = Robolectric.buildActivity(CountManagerActivity.class,
				new Intent(app(), CountManagerActivity.class)).setup().get();
		ListView list = (ListView) count.findViewById(R.id.deliver_list);
		// this month: one table per courier, the first with the column titles
		waitFor(() -> rows(list).size() == 2);
		// For dept 100 this month, courier 401 has order 501 (2 × 18 + 1 × 5 = 41) and order 502
		// (1 × 15 = 15), giving 2 orders and 56 under the recorded payment name. Order 503, with
		// status 6, is left out, while statuses 8 and 9 both count. Courier 405's order 504 has no
		// payment name and shows the fallback payment label with 4 × 5 = 20. Order 505 belongs to
		// dept 410 and order 506 to an earlier year.
		assertEquals(List.of("用户名|支付方式|订单数量|金额|李四|货到付款|1|20", "王小二|微信支付|2|56"), rows(list));

		count.findViewById(R.id.btn_select_date).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) picker.findViewById(R.id.rb_year)).setChecked(true);
		((NumberPicker) picker.findViewById(R.id.year)).setValue(2024);
		// Choosing year mode and confirming reloads the list for the whole picked year. Only order
		// 506 of courier 401 (1 × 18) falls in it, and the button then shows the picked year.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals(List.of("用户名|支付方式|订单数量|金额|王小二|货到付款|1|18"), rows(list));
		assertEquals("2024", text(count, R.id.btn_select_date));
	}

	@Test
	public void refreshReloadsThePickedPeriod() throws Exception {
		login();
		sql("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, V_REALNAME, N_DEPTID, N_ROLEID) VALUES (405, 'songhuo05', '1', '李四', 100, '8')",
				"INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER) VALUES (506, 100, TIMESTAMP '2024-03-05 12:00:00', '8', 401)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (507, 506, 1, '牛肉面', 1, 18)");
		CountManagerActivity count = Robolectric.buildActivity(CountManagerActivity.class,
				new Intent(app(), CountManagerActivity.class)).setup().get();
		ListView list = (ListView) count.findViewById(R.id.deliver_list);
		waitFor(() -> rows(list).size() > 0);
		count.findViewById(R.id.btn_select_date).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) picker.findViewById(R.id.rb_year)).setChecked(true);
		((NumberPicker) picker.findViewById(R.id.year)).setValue(2024);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).equals(List.of("用户名|支付方式|订单数量|金额|王小二|货到付款|1|18")));
		// a delivery of 2024 recorded since; pulling down shows 2024 again, with it
		sql("INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, D_SCSJ, N_DDZTID, N_SENDER) VALUES (507, 100, TIMESTAMP '2024-06-01 12:00:00', '8', 405)",
				"INSERT INTO TBL_DINGDAN_MX VALUES (508, 507, 3, '酸梅汤', 1, 5)");
		// onRefresh is called directly and reloads the period already picked rather than going
		// back to the current month. That is why the order just inserted for courier 405 (1 × 5)
		// shows beside 401's.
		count.onRefresh();
		waitFor(() -> rows(list).size() == 2);
		assertEquals(List.of("用户名|支付方式|订单数量|金额|李四|货到付款|1|5", "王小二|货到付款|1|18"), rows(list));
		assertEquals("2024", text(count, R.id.btn_select_date));
	}

	@Test
	public void aYearWithoutDeliveriesShowsNoDataAndAYearWithDeliveriesItsRows() throws Exception {
		login();
		CountManagerActivity count = Robolectric.buildActivity(CountManagerActivity.class,
				new Intent(app(), CountManagerActivity.class)).setup().get();
		ListView list = (ListView) count.findViewById(R.id.deliver_list);
		waitFor(() -> rows(list).size() > 0);
		count.findViewById(R.id.btn_select_date).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) picker.findViewById(R.id.rb_year)).setChecked(true);
		((NumberPicker) picker.findViewById(R.id.year)).setValue(2024);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The picked year has no deliveries in the seed data, so the list is hidden and the
		// no-data text shows.
		waitFor(() -> count.findViewById(R.id.count_manager_nodata_warn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// a year with deliveries shows the rows again
		count.findViewById(R.id.btn_select_date).performClick();
		picker = ShadowAlertDialog.getLatestAlertDialog();
		((RadioButton) picker.findViewById(R.id.rb_year)).setChecked(true);
		((NumberPicker) picker.findViewById(R.id.year)).setValue(LocalDate.now().getYear());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getVisibility() == View.VISIBLE && rows(list).size() > 0);
		assertEquals(View.GONE, count.findViewById(R.id.count_manager_nodata_warn).getVisibility());
	}

	@Test
	public void newMerchantsAndMembersOfTheLastThirtyDays() throws Exception {
		// User 402 is set to two days ago at 10:00 so that its shown time can be checked exactly,
		// and user 502 registered one day ago. The member and merchant registered forty days ago
		// fall outside the thirty-day window. Merchant 504 gets a shop row so that only its
		// registration date keeps it off the list.
		sql("UPDATE TBL_USER SET D_REGISTERDATE = DATEADD('HOUR', 10, CAST(CURRENT_DATE - 2 AS TIMESTAMP)) WHERE N_USERID = 402",
				"INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, N_ROLEID, N_TEL, D_REGISTERDATE)"
						+ " VALUES (502, 'xinren', '1', '2', '13900000502', CURRENT_TIMESTAMP - 1)",
				"INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, N_ROLEID, D_REGISTERDATE)"
						+ " VALUES (503, 'laoyonghu', '1', '2', CURRENT_TIMESTAMP - 40)",
				"INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, N_ROLEID, D_REGISTERDATE)"
						+ " VALUES (504, 'laoshangjia', '1', '3', CURRENT_TIMESTAMP - 40)",
				"INSERT INTO TBL_MEISHI (FID, DEPT_ID, USER_ID, FNAME) VALUES (504, 100, 504, '老字号')");
		NewPersonActivity people = Robolectric.buildActivity(NewPersonActivity.class,
				new Intent(app(), NewPersonActivity.class)).setup().get();
		ListView list = (ListView) people.findViewById(R.id.xls_newperson);
		waitFor(() -> rows(list).size() > 0);
		// The merchant tab lists each shop with its registration time, phone and address; the
		// pattern accepts any timestamp in that format.
		assertTrue(rows(list).stream().anyMatch(r -> r.matches("商家名称：\\|绿箭侠一号店\\|注册时间：\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"
				+ "\\|联系电话：\\|010-66660001\\|地址：\\|北京市东城区东长安街1号")));
		assertTrue(rows(list).stream().noneMatch(r -> r.contains("老字号")));

		// The member tab is sorted newest first, so the one-day-old member comes before the
		// two-day-old one; couriers and the shop login are not listed.
		people.findViewById(R.id.btn_newp).performClick();
		waitFor(() -> rows(list).stream().anyMatch(r -> r.startsWith("用户名称：|xinren|")));
		// Each row's second field is the user name, because the row starts with the name label.
		List<String> members = rows(list).stream().map(r -> r.split("\\|")[1]).toList();
		assertTrue(members.toString(), members.indexOf("xinren") < members.indexOf("huiyuan01"));
		assertTrue(rows(list).contains("用户名称：|huiyuan01|注册时间：|" + LocalDate.now().minusDays(2) + " 10:00:00|联系电话：|13900000402"));
		assertFalse(members.toString(), members.contains("laoyonghu") || members.contains("songhuo01") || members.contains("shop01"));
	}

	@Test
	public void memberRowsAfterTheMerchantTabShowNoMerchantLabelOrAddress() throws Exception {
		NewPersonActivity people = Robolectric.buildActivity(NewPersonActivity.class,
				new Intent(app(), NewPersonActivity.class)).setup().get();
		ListView list = (ListView) people.findViewById(R.id.xls_newperson);
		// shown reads the laid-out row views, which the list reuses when the tab changes. rows
		// would build fresh views and so would miss any merchant label or address that a reused
		// view kept.
		waitFor(() -> shown(list).stream().anyMatch(r -> r.startsWith("商家名称：|绿箭侠一号店|")));
		people.findViewById(R.id.btn_newp).performClick();
		waitFor(() -> shown(list).stream().anyMatch(r -> r.contains("|huiyuan01|")));
		assertTrue(shown(list).toString(), shown(list).stream().noneMatch(r -> r.contains("商家名称：") || r.contains("地址：")));
	}

	@Test
	public void aMemberWithoutPhoneIsListedWithThePlaceholder() throws Exception {
		// This member has no phone number, so its row must show the placeholder text in place of
		// the phone.
		sql("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, N_ROLEID) VALUES (502, 'wudianhua', '1', '2')");
		NewPersonActivity people = Robolectric.buildActivity(NewPersonActivity.class,
				new Intent(app(), NewPersonActivity.class)).setup().get();
		ListView list = (ListView) people.findViewById(R.id.xls_newperson);
		waitFor(() -> rows(list).size() > 0);
		people.findViewById(R.id.btn_newp).performClick();
		// The placeholder stands where the phone number goes, so it is the last field of the row.
		waitFor(() -> rows(list).stream().anyMatch(r -> r.startsWith("用户名称：|wudianhua|") && r.endsWith("|联系电话：|该用户没有留下电话")));
	}

	/** The texts of the rows the list has laid out (reused views included), as rows() joins them. */
	private static List<String> shown(ListView list) {
		// getChildCount covers only the views currently attached, so rows scrolled out of view are
		// not included.
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder texts = new StringBuilder();
			collect(list.getChildAt(i), texts);
			rows.add(texts.toString());
		}
		return rows;
	}
}

/*
 * Drives the orders tab end to end under Robolectric. Each test signs in a remembered shop owner
 * through Splashy_New, opens MainTabActivity_NEW and switches to the orders tab. It then reads
 * each state list the way its adapter draws it. The database behind the inherited server field is
 * changed and read through sql and state, before or between UI actions, so the lists can be
 * checked against it. The text, rows and row helpers need tab to be set first, either by
 * openOrdersTab or, in the last test, directly.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.Fragment.MainBoCui;
import com.gs.Fragment.MainDingDan;
import com.gs.Fragment.MainDingDan2;
import com.gs.util.UtilTool;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The orders tab (MainDingDan): lists by state, counts, refresh and paging, detail, delete. */
public class MainDingDanTest extends AppTestBase {
	private MainTabActivity_NEW main;
	private View tab;

	/**
	 * The statics of MainDingDan and MainTabActivity_NEW outlive a single test in the same JVM, so
	 * they are zeroed here; without this a test could start from state left by an earlier one.
	 */
	@Before
	public void resetStatics() {
		MainDingDan.fragmentNO = 0;
		MainTabActivity_NEW.dcfs = "";
		MainTabActivity_NEW.biaoQian = 0;
	}

	/** Starts the app for the remembered shop owner (Splashy_New, then the main screen it opens). */
	private MainTabActivity_NEW start() throws Exception {
		// These four user values are stored before Splashy_New is built, so it starts with a
		// remembered sign-in for user 1 of dept 100 with role 3.
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		// Waiting for pushmarker to read "3", then running the main looper for three seconds, lets
		// Splashy_New finish and launch its next screen; nextStarted then supplies that intent so
		// MainTabActivity_NEW is built as it was launched.
		waitFor(() -> "3".equals(UtilTool.getString(app(), "pushmarker")));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		return Robolectric.buildActivity(MainTabActivity_NEW.class, nextStarted()).setup().get();
	}

	/** Starts the app and opens the orders tab; waits for the first list. */
	private void openOrdersTab() throws Exception {
		main = start();
		main.findViewById(R.id.radio_two).performClick();
		// The fragment's view is looked up only after the click, and the first list arrives
		// asynchronously, so waiting for a non-empty dingDanList_sell keeps later assertions from
		// seeing an empty list.
		tab = main.getSupportFragmentManager().findFragmentById(R.id.fragement_dingdan).getView();
		waitFor(() -> rows(R.id.dingDanList_sell).size() > 0);
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/** The rows of a shown list as the list draws them: order id, date, items, state. */
	private List<String> rows(int listId) {
		List<String> rows = new ArrayList<>();
		ListView list = (ListView) tab.findViewById(listId);
		// An empty result for a missing or non-VISIBLE list keeps waitFor conditions false until
		// the list is both shown and filled.
		if (list == null || list.getVisibility() != View.VISIBLE) {
			return rows;
		}
		// The list's adapter is a HeaderViewListAdapter, so the wrapped adapter is used to start
		// at the first data row, and each row is built fresh by getView; for example, order 1 from
		// today with 3 items in the first tab reads "1 <today> 3 待处理".
		Adapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_dingdanhao)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_riqi)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_huojian)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_zhuantai)).getText());
		}
		return rows;
	}

	private View row(int listId, int index) {
		ListView list = (ListView) tab.findViewById(listId);
		// Unlike rows, this returns the laid-out child, offset past the header views, because
		// clicks and long presses need the real on-screen view; it is null if that row has not
		// been laid out.
		return list.getChildAt(list.getHeaderViewsCount() + index);
	}

	private String today() {
		// The date uses yyyy-MM-dd in the default time zone, matching the date column, so whole
		// row strings can be compared.
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	private void sql(String sql, Object... params) throws Exception {
		try (PreparedStatement ps = server.getDatabase().prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				// JDBC parameters count from 1, so params[i] binds to placeholder i + 1.
				ps.setObject(i + 1, params[i]);
			}
			ps.execute();
		}
	}

	/**
	 * Returns the stored N_DDZTID of one order as a string; the order must exist, because the
	 * result of rs.next() is not checked.
	 */
	private String state(int order) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT N_DDZTID FROM TBL_DINGDAN WHERE N_DINGDANID = " + order)) {
			rs.next();
			return rs.getString(1);
		}
	}

	/** Adds n unhandled takeaway orders of dept 100 (ids from 100), each with one item. */
	private void addOrders(int first, int n) throws Exception {
		// Ids run from first to first + n - 1; each order has N_DDZTID '1' and N_WAIMAI '1', a
		// creation time of CURRENT_TIMESTAMP - 2, and one detail row keyed by the same id.
		for (int id = first; id < first + n; id++) {
			sql("INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, USER_ID, USERNAME, D_SCSJ, N_DDZTID, N_WAIMAI)"
					+ " VALUES (?, 100, 2, '李顾客', CURRENT_TIMESTAMP - 2, '1', '1')", id);
			sql("INSERT INTO TBL_DINGDAN_MX VALUES (?, ?, 2, '炸酱面', 1, 15)", id, id);
		}
	}

	@Test
	public void listsOrdersByState() throws Exception {
		openOrdersTab();
		// Order 1 is expected alone in the first list with today's date and 3 items.
		assertEquals(List.of("1 " + today() + " 3 待处理"), rows(R.id.dingDanList_sell));

		// Each state radio has its own ListView (sell, sell1, sell2), so rows are read from that
		// tab's list after waiting for it to fill.
		tab.findViewById(R.id.randio_yjd).performClick();
		waitFor(() -> rows(R.id.dingDanList_sell1).size() > 0);
		assertEquals(List.of("2 " + today() + " 1 处理中"), rows(R.id.dingDanList_sell1));

		tab.findViewById(R.id.radio_ywc).performClick();
		waitFor(() -> rows(R.id.dingDanList_sell2).size() > 0);
		// The third radio also moves the ViewPager to page 2; order 3's date is matched by pattern
		// because it need not be today.
		assertEquals(2, ((ViewPager) tab.findViewById(R.id.vp_mj_order)).getCurrentItem());
		assertEquals(1, rows(R.id.dingDanList_sell2).size());
		assertTrue(rows(R.id.dingDanList_sell2).get(0).matches("3 \\d{4}-\\d\\d-\\d\\d 1 完成"));
	}

	@Test
	public void aTabLeftBeforeItsListArrivesDoesNotFillTheNextTab() throws Exception {
		openOrdersTab();
		tab.findViewById(R.id.randio_yjd).performClick();
		// Both radios are clicked before either reply is handled, so the reply for the second tab
		// can arrive after the third is selected; waiting for order 3 and then checking a size of
		// 1 shows nothing from the second tab leaked into dingDanList_sell2.
		tab.findViewById(R.id.radio_ywc).performClick();
		// the 已接单 reply comes first; the 已完成 list shows only its own order
		waitFor(() -> rows(R.id.dingDanList_sell2).stream().anyMatch(r -> r.startsWith("3 ")));
		assertEquals(1, rows(R.id.dingDanList_sell2).size());
	}

	@Test
	public void tabLabelsCountOrdersAndPendingCountIsStored() throws Exception {
		// Two added orders plus order 1 make 3 unhandled, which must appear in the radio_xz label
		// and be stored under WCLDDSL.
		addOrders(100, 2);
		openOrdersTab();
		waitFor(() -> "3".equals(UtilTool.getString(app(), "WCLDDSL")));
		assertEquals("未处理(3)", text(R.id.radio_xz));
		assertEquals("已接单(1)", text(R.id.randio_yjd));
		assertEquals("已完成(1)", text(R.id.radio_ywc));
	}

	@Test
	public void refreshPullAndLoadMore() throws Exception {
		// Eleven added orders plus order 1 make 12 unhandled, of which the first page shows 10.
		addOrders(100, 11);
		openOrdersTab();
		assertEquals(10, rows(R.id.dingDanList_sell).size());

		// 查看更多: the next page is added below
		ListView list = (ListView) tab.findViewById(R.id.dingDanList_sell);
		// The hint text sits inside the clickable footer, so the click goes to its parent, and the
		// next page brings the rows to 12.
		View footer = list.findViewById(R.id.xlistview_footer_hint_textview);
		assertEquals("查看更多", ((TextView) footer).getText().toString());
		((View) footer.getParent()).performClick();
		waitFor(() -> rows(R.id.dingDanList_sell).size() == 12);

		// 刷新: back to the first page with what is new
		sql("UPDATE TBL_DINGDAN SET N_DDZTID = '9' WHERE N_DINGDANID = 1");
		// With order 1 moved to N_DDZTID '9', refresh shows 11 pending and drops the loaded second
		// page, so the list is back to 10 rows and no longer starts with order 1.
		tab.findViewById(R.id.btn_shuaxin).performClick();
		waitFor(() -> text(R.id.radio_xz).equals("未处理(11)"));
		waitFor(() -> rows(R.id.dingDanList_sell).size() == 10);
		assertFalse(rows(R.id.dingDanList_sell).get(0).startsWith("1 "));

		// pull down
		sql("UPDATE TBL_DINGDAN SET N_DDZTID = '1' WHERE N_DINGDANID = 1");
		// With order 1 back at '1', a down, move and up sequence 350 pixels downward pulls the
		// list to refresh; order 1 then leads again and the count reads 12.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> rows(R.id.dingDanList_sell).get(0).startsWith("1 "));
		assertEquals("未处理(12)", text(R.id.radio_xz));
	}

	@Test
	public void rowOpensOrderDetail() throws Exception {
		openOrdersTab();
		ListView list = (ListView) tab.findViewById(R.id.dingDanList_sell);
		// performItemClick takes an adapter position that counts header views, so the first data
		// row is at getHeaderViewsCount().
		int position = list.getHeaderViewsCount();
		list.performItemClick(row(R.id.dingDanList_sell, 0), position, 0);
		Intent detail = nextStarted();
		assertEquals(DingDanXingQing.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("ddid"));
	}

	@Test
	public void longPressDeletesFinishedOrder() throws Exception {
		openOrdersTab();
		// an unhandled order cannot be deleted
		ListView pending = (ListView) tab.findViewById(R.id.dingDanList_sell);
		// A false return means no long-click handler consumed the press on a pending row, and no
		// AlertDialog was raised.
		assertFalse(row(R.id.dingDanList_sell, 0).performLongClick());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

		tab.findViewById(R.id.radio_ywc).performClick();
		waitFor(() -> rows(R.id.dingDanList_sell2).size() > 0);
		// Confirming the dialog on order 3 is expected to set its N_DDZTID to '6'; with no rows
		// left, zanwu_sell2 replaces the third list, while the first list stays visible.
		assertTrue(row(R.id.dingDanList_sell2, 0).performLongClick());
		ShadowDialog.getLatestDialog().findViewById(R.id.dingdan_delete_ok_btn).performClick();
		waitFor(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", state(3));
		waitFor(() -> tab.findViewById(R.id.zanwu_sell2).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, tab.findViewById(R.id.dingDanList_sell2).getVisibility());
		assertEquals(View.VISIBLE, pending.getVisibility());
	}

	@Test
	public void onlyTakeawayOrdersAreListedAndTheSwitchIsHidden() throws Exception {
		// Order 1 gets N_WAIMAI '2' and order 100 gets '1'; only order 100 is listed and counted,
		// and the waimai switch is GONE.
		sql("UPDATE TBL_DINGDAN SET N_WAIMAI = '2' WHERE N_DINGDANID = 1");
		addOrders(100, 1);
		openOrdersTab();
		assertEquals(View.GONE, tab.findViewById(R.id.waimai).getVisibility());
		assertEquals(1, rows(R.id.dingDanList_sell).size());
		assertTrue(rows(R.id.dingDanList_sell).get(0).startsWith("100 "));
		assertEquals("未处理(1)", text(R.id.radio_xz));
	}

	@Test
	public void myOrdersPageShowsTheList() throws Exception {
		main = start();
		// MainDingDan2 is a separate activity opened from the store tab; its container view is
		// assigned to tab so that the same helpers read its lists.
		MainBoCui store = (MainBoCui) main.getSupportFragmentManager().findFragmentById(R.id.fragement_bocui);
		store.getView().findViewById(R.id.my_mydingdan).performClick();
		Intent intent = nextStarted();
		assertEquals(MainDingDan2.class.getName(), intent.getComponent().getClassName());
		MainDingDan2 page = Robolectric.buildActivity(MainDingDan2.class, intent).setup().get();
		tab = page.findViewById(R.id.maindingdan2_container);
		waitFor(() -> rows(R.id.dingDanList_sell).size() > 0);
		assertEquals("1 " + today() + " 3 待处理", rows(R.id.dingDanList_sell).get(0));
		assertEquals("未处理(1)", text(R.id.radio_xz));
	}
}

/*
 * Drives the shop-application review screen against the test database as an administrator and
 * checks what it lists, changes and opens. signInAsAdmin runs before each test, and open must run
 * before day or row, since both read the list field it sets. row expands a group and lays the list
 * out at a fixed size so that child views exist, then returns a row whose tag holds its flat
 * position for the click calls. one reads the first column of the first result row straight from
 * the database, so each test can check what the screen wrote.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The platform's review of shop applications (ShenHeZhuangTaiActivity) and its district filter (MoreHotStore). */
public class ShenHeZhuangTaiActivityTest extends AppTestBase {
	private ShenHeZhuangTaiActivity screen;
	private ExpandableListView list;

	@Before
	public void signInAsAdmin() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "JHXT_GISGLY");
		// The flag is static, so a value set by one test would carry into the next; resetting it
		// here starts every test from the default, and unlistsAndListsAReviewedShop sets it to
		// true itself before opening.
		ShenHeZhuangTaiActivity.isClick = false;
	}

	/** Opens the screen (as MainBoCui or MoreHotStore starts it) and waits for the given number of days. */
	private void open(Intent intent, int days) throws Exception {
		screen = Robolectric.buildActivity(ShenHeZhuangTaiActivity.class, intent).setup().get();
		list = screen.findViewById(R.id.shzt_el);
		// open returns only once the adapter exists and holds exactly the expected number of day
		// groups, so a caller that passes the wrong count keeps waiting instead of reading a
		// half-loaded list.
		waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == days);
	}

	private String day(int group) {
		return (String) list.getExpandableListAdapter().getGroup(group);
	}

	/** The row of a day's application, shown and laid out; its flat position is its tag. */
	private View row(int group, int child) {
		// The group is expanded on every call so it stays open even if an earlier step collapsed
		// it. The measure and layout that follow create the child views, because a list that has
		// never been laid out has no children to fetch.
		list.expandGroup(group);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// The packed child position becomes a flat position, and subtracting the first visible
		// position turns it into an index among the laid-out children. With no header views and
		// the list at the top, group 0 is flat 0 and its first child is flat 1, which is child
		// index 1.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		View row = list.getChildAt(flat - list.getFirstVisiblePosition());
		// The flat position is stored on the row under this id key so that tests can pass it as
		// the position to the item click and long-click calls.
		row.setTag(R.id.shzt_item_child_tv, flat);
		return row;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String one(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			// null means the query returned no row; only the first column of the first row is
			// read.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void listsApplicationsByDayOnBothTabs() throws Exception {
		open(new Intent(), 2);
		// Day groups come newest first.
		assertEquals("2026-03-02", day(0));
		assertEquals("2026-03-01", day(1));
		assertEquals("王府井小吃店", text(row(0, 0), R.id.shzt_item_child_tv));
		assertEquals("2026-03-02 10:30", text(row(0, 0), R.id.shzt_item_chile_tv_time));
		assertEquals("北国商城面馆", text(row(1, 0), R.id.shzt_item_child_tv));

		// Switching to the reviewed tab reloads the list, which then holds a single day.
		screen.findViewById(R.id.yishenghe).performClick();
		waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("绿箭侠一号店", text(row(0, 0), R.id.shzt_item_child_tv));
	}

	@Test
	public void unlistsAndListsAReviewedShop() throws Exception {
		// This is set before open so that the screen builds its rows with the list/unlist button
		// showing.
		ShenHeZhuangTaiActivity.isClick = true;
		open(new Intent(), 1);
		assertEquals(View.VISIBLE, row(0, 0).findViewById(R.id.shzt_item_child_btn).getVisibility());
		// Each press swaps which of the two buttons is visible and flips N_SFYX of shop 1 in
		// TBL_MEISHI: the first press writes "0" and the second writes "1" back.
		row(0, 0).findViewById(R.id.shzt_item_child_btn).performClick();
		waitFor(() -> row(0, 0).findViewById(R.id.shzt_item_child_btn_r).getVisibility() == View.VISIBLE);
		assertEquals("0", one("SELECT N_SFYX FROM TBL_MEISHI WHERE FID = 1"));
		row(0, 0).findViewById(R.id.shzt_item_child_btn_r).performClick();
		waitFor(() -> row(0, 0).findViewById(R.id.shzt_item_child_btn).getVisibility() == View.VISIBLE);
		assertEquals("1", one("SELECT N_SFYX FROM TBL_MEISHI WHERE FID = 1"));
	}

	@Test
	public void deletesAShopWithItsDataAfterTwoConfirms() throws Exception {
		open(new Intent(), 2);
		View row = row(0, 0);
		int flat = (Integer) row.getTag(R.id.shzt_item_child_tv);
		// The long-click listener is called directly, with the flat position as both position and
		// id, which is what a real long press on that row passes.
		list.getOnItemLongClickListener().onItemLongClick(list, row, flat, flat);
		// The first confirmation only opens a second dialog whose text warns about orders and
		// goods; nothing is deleted until that second dialog is confirmed too.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.tv_payment);
		assertTrue(warning.getText().toString().contains("订单、商品"));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Row 0,0 is shop 300. After the delete its day has no children left, its TBL_MEISHI row
		// and its TBL_AE rows are gone, and shop 1 remains.
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_MEISHI WHERE FID = 300"));
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_AE WHERE DEPT_ID = 300"));
		assertEquals("1", one("SELECT COUNT(*) FROM TBL_MEISHI WHERE FID = 1"));
	}

	@Test
	public void applicationOpensItsDetailPage() throws Exception {
		open(new Intent(), 2);
		View row = row(1, 0);
		list.performItemClick(row, (Integer) row.getTag(R.id.shzt_item_child_tv), 0);
		Intent detail = nextStarted();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("ShenHeZhuangTai", detail.getAction());
		assertEquals("301", detail.getStringExtra("lssj_qyid"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void shopNameOpensTheShop() throws Exception {
		open(new Intent(), 2);
		row(0, 0).findViewById(R.id.shzt_item_chile_tv_shop).performClick();
		// The screen finishes before the shop page is read from the started intents.
		waitFor(screen::isFinishing);
		Intent shop = nextStarted();
		assertEquals(GoodsShow2.class.getName(), shop.getComponent().getClassName());
		assertEquals("300", shop.getStringExtra("SHANGJIAID"));
	}

	@Test
	public void filterPicksABusinessCircleAndListsItsDistrictOnly() throws Exception {
		// A third application, in a different N_XIAN of the same N_SHI, adds a third day, so open
		// waits for three groups; the district filter must leave this one out.
		try (java.sql.Statement st = server.getDatabase().createStatement()) {
			st.execute("INSERT INTO TBL_MEISHI (FID, DEPT_ID, USER_ID, FNAME, N_SHI, N_XIAN, N_SHZT, D_SQSJ)"
					+ " VALUES (302, 302, 302, '西单面馆', '11010000', '11010200', '0', TIMESTAMP '2026-03-03 09:00:00')");
		}
		open(new Intent(), 3);
		screen.findViewById(R.id.btn_shaixuan).performClick();
		Intent filter = nextStarted();
		assertEquals(MoreHotStore.class.getName(), filter.getComponent().getClassName());

		MoreHotStore picker = Robolectric.buildActivity(MoreHotStore.class, filter).setup().get();
		ListView districts = picker.findViewById(R.id.xianContentList);
		assertEquals("东城区", districts.getAdapter().getItem(1));
		// Picking district position 1 fills the second list with that district's circles, and
		// circle position 0 is picked from it.
		districts.performItemClick(null, 1, 1);
		ListView circles = picker.findViewById(R.id.contentList);
		assertEquals("王府井", circles.getAdapter().getItem(0));
		circles.performItemClick(null, 0, 0);
		// The picker returns its choice by starting an intent with a NAME extra and finishing;
		// that intent is then used to reopen the review screen.
		Intent back = nextStarted();
		assertEquals("王府井", back.getStringExtra("NAME"));
		assertTrue(picker.isFinishing());

		open(back, 1);
		Thread.sleep(500); // both loads of the start (onCreate and onResume) have answered
		waitFor(() -> true);
		// Only the one day whose application lies in the picked circle's district remains.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("王府井小吃店", text(row(0, 0), R.id.shzt_item_child_tv));
	}
}

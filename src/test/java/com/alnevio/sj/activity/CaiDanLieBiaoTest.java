/*
 * Drives CaiDanLieBiao, the goods list of template 1, against the local backend. Each test stores
 * user 1 of dept 100 with role 3, opens the screen, and waits for the first three goods. Helpers
 * unwrap the list's header adapter, build row views on demand, long-press rows to reach the popup
 * menu, and read the server's database directly, so assertions cover both what is shown and what
 * is stored. Tests that need different data change the database first and then call open again,
 * because the screen shows only what its requests return.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The goods of a menu template (CaiDanLieBiao, opened from GuanLiCaiDan). */
public class CaiDanLieBiaoTest extends AppTestBase {
	private CaiDanLieBiao screen;
	private ListView list;

	@Before
	public void signInAndOpen() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		open();
		// The wait also checks the first row's category text, so tests begin only after category
		// names are filled in, not merely after rows arrive.
		waitFor(() -> goods() != null && goods().getCount() == 3 && "主食".equals(text(0, R.id.caidan_cailei)));
	}

	/** Opens the screen as GuanLiCaiDan does for template 1. */
	private void open() {
		Intent open = new Intent(app(), CaiDanLieBiao.class);
		open.putExtra("N_MBID", "1");
		open.putExtra("topTip", "您正在浏览模板 常用菜单 的商品");
		open.putExtra("guanli", "yes");
		// setup runs create, start and resume, so the first goods request has already been sent
		// when open returns; callers still have to wait for the answer.
		screen = Robolectric.buildActivity(CaiDanLieBiao.class, open).setup().get();
		list = screen.findViewById(R.id.caidan_listView);
	}

	private ListAdapter goods() {
		ListAdapter a = list.getAdapter();
		// Returns null until the screen installs its header-wrapped adapter, and the waits treat
		// that as not loaded yet. The wrapped adapter holds only goods, so goods index 0 is list
		// position 1.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : null;
	}

	private View row(int i) {
		// A null convertView inflates a fresh row on every call, so a row read after a change
		// shows the adapter's current data.
		return goods().getView(i, null, list);
	}

	private String text(int i, int id) {
		return ((TextView) row(i).findViewById(id)).getText().toString();
	}

	private View popup() {
		// Uses the application's most recent popup, so this fails if the last action opened none.
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Long-presses goods row i (the list's header takes position 0) and returns its menu. */
	private View longPress(int i) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(i), i + 1, i + 1);
		return popup();
	}

	private static String toast() throws InterruptedException {
		// Callers reset ShadowToast before acting, so a toast left over from an earlier step
		// cannot satisfy this wait.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String db(String sql) {
		// Returns the first column of the first row as text, or null if no row matches.
		// SQLException is rethrown unchecked so lambdas inside waitFor can call this.
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private void sql(String sql) throws Exception {
		// Runs on the backend's own database, so the app's next request sees the change.
		server.getDatabase().createStatement().execute(sql);
	}

	@Test
	public void listsGoodsAndFiltersByCategory() throws Exception {
		assertEquals("您正在浏览模板 常用菜单 的商品", ((TextView) screen.findViewById(R.id.toptip)).getText().toString());
		assertEquals("牛肉面", text(0, R.id.caidan_mingcheng));
		assertEquals("¥18", text(0, R.id.caidan_jiage));
		assertEquals("饮品", text(2, R.id.caidan_cailei));
		assertEquals(View.GONE, row(0).findViewById(R.id.tvcaodanyinchang).getVisibility());

		screen.findViewById(R.id.caidan_cailei).performClick();
		ListView categories = popup().findViewById(R.id.caileilistview);
		assertEquals(2, categories.getAdapter().getCount());
		assertEquals("饮品", categories.getAdapter().getItem(1));
		// Choosing the popup's second category reloads the list with only that category's goods,
		// and the starting data has one.
		categories.performItemClick(null, 1, 1);
		waitFor(() -> goods().getCount() == 1);
		assertEquals("酸梅汤", text(0, R.id.caidan_mingcheng));
	}

	@Test
	public void showsNoGoodsForACategoryWithoutGoods() throws Exception {
		// Adds a third category that no goods use. The screen must be reopened before its popup
		// lists the category at position 2.
		sql("INSERT INTO TBL_DIC_CAITYPE VALUES (3, 100, '小吃')");
		open();
		waitFor(() -> goods() != null && goods().getCount() == 3 && "主食".equals(text(0, R.id.caidan_cailei)));
		screen.findViewById(R.id.caidan_cailei).performClick();
		ListView categories = popup().findViewById(R.id.caileilistview);
		assertEquals("小吃", categories.getAdapter().getItem(2));
		ShadowToast.reset();
		// Choosing the empty category shows the toast and also empties the list rather than
		// keeping the previous rows.
		categories.performItemClick(null, 2, 2);
		assertEquals("暂无更多商品", toast());
		assertEquals(0, goods().getCount());
	}

	@Test
	public void reorderingStaysShutWithoutCategories() throws Exception {
		// With no categories, the reorder button must leave the screen open. Compare
		// opensReorderingWithTheFirstCategory, where the screen finishes.
		sql("DELETE FROM TBL_DIC_CAITYPE");
		ShadowToast.reset();
		open();
		waitFor(() -> goods() != null && goods().getCount() == 3);
		assertEquals("暂无更多商品", toast());
		screen.findViewById(R.id.btn_tiaoxu).performClick();
		assertFalse(screen.isFinishing());
	}

	@Test
	public void loadsMoreGoodsPageByPage() throws Exception {
		// Thirteen goods in total: the first page shows 11, onLoadMore adds the remaining 2, and a
		// third request finds none and shows the toast.
		for (int i = 0; i < 10; i++) {
			sql("INSERT INTO TBL_CAIDAN (ID, DEPT_ID, N_MBID, CAIMING, JIAGE, CAILEI, N_ORDER) VALUES ("
					+ (50 + i) + ", 100, 1, '小菜" + i + "', '3', '1', " + (10 + i) + ")");
		}
		open();
		waitFor(() -> goods() != null && goods().getCount() == 11);
		screen.onLoadMore();
		waitFor(() -> goods().getCount() == 13);
		ShadowToast.reset();
		screen.onLoadMore();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("暂无更多商品", ShadowToast.getTextOfLatestToast());
		// The three original goods stay first, added goods 0 is at row 3 and goods 9 at row 12, so
		// the extra page is appended in N_ORDER order.
		assertEquals("牛肉面", text(0, R.id.caidan_mingcheng));
		assertEquals("小菜9", text(12, R.id.caidan_mingcheng));
		assertEquals("小菜0", text(3, R.id.caidan_mingcheng));
	}

	@Test
	public void takesGoodsOffSaleAndBack() throws Exception {
		// Tapping relative_caidan toggles goods 2 between VALID 0, with the tvcaodanyinchang
		// marker shown, and VALID 1, with it gone. The database is polled because a background
		// request saves the change.
		row(1).findViewById(R.id.relative_caidan).performClick();
		waitFor(() -> "0".equals(db("SELECT VALID FROM TBL_CAIDAN WHERE ID = 2")));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.tvcaodanyinchang).getVisibility());
		row(1).findViewById(R.id.relative_caidan).performClick();
		waitFor(() -> "1".equals(db("SELECT VALID FROM TBL_CAIDAN WHERE ID = 2")));
		assertEquals(View.GONE, row(1).findViewById(R.id.tvcaodanyinchang).getVisibility());
	}

	@Test
	public void addsGoodsThroughTheFormAndRefreshesOnReturn() throws Exception {
		screen.findViewById(R.id.btn_save_address).performClick();
		ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(TableAdd.class.getName(), add.intent.getComponent().getClassName());
		// Request code 789 is what onActivityResult matches later; the other extras carry the
		// template and its heading into the form.
		assertEquals(789, add.requestCode);
		assertEquals("9", add.intent.getStringExtra("OP_ID"));
		assertEquals("TBL_CAIDAN", add.intent.getStringExtra("tableName"));
		assertEquals("false", add.intent.getStringExtra("layerCode"));
		assertEquals("yes", add.intent.getStringExtra("caiDanLieBiao"));
		assertEquals("1", add.intent.getStringExtra("N_MBID"));
		assertEquals("您正在浏览模板 常用菜单 的商品", add.intent.getStringExtra("topTip"));

		// TableAdd saved a goods and returns without an FID: the whole list is reloaded.
		sql("INSERT INTO TBL_CAIDAN (ID, DEPT_ID, N_MBID, CAIMING, JIAGE, CAILEI, N_ORDER) VALUES (60, 100, 1, '豆浆', '4', '2', 9)");
		// receiveResult takes the launch intent to find the request code and passes 789 as the
		// result code. Only the returned intent's extras steer the refresh.
		shadowOf(screen).receiveResult(add.intent, 789, new Intent(screen, CaiDanLieBiao.class).putExtra("N_MBID", "1"));
		waitFor(() -> goods().getCount() == 4);
		assertEquals("豆浆", text(3, R.id.caidan_mingcheng));

		// TableUpdate saved goods 2 and returns its FID: only that row is fetched again.
		sql("UPDATE TBL_CAIDAN SET JIAGE = '14', CAIMING = '老北京炸酱面' WHERE ID = 2");
		// The same launch intent is reused. The count staying at 4 shows that only goods 2 was
		// refetched and no rows were added or dropped.
		shadowOf(screen).receiveResult(add.intent, 789, new Intent(screen, CaiDanLieBiao.class).putExtra("FID", "2"));
		waitFor(() -> "老北京炸酱面".equals(text(1, R.id.caidan_mingcheng)));
		assertEquals("¥14", text(1, R.id.caidan_jiage));
		assertEquals(4, goods().getCount());
	}

	@Test
	public void opensGoodsDetail() {
		// Position 3 is goods row 2 once the header is counted, and the detail intent carries that
		// goods' FID, 3.
		list.performItemClick(row(2), 3, 3);
		Intent detail = nextStarted();
		assertEquals(DataDetailPage_Goods.class.getName(), detail.getComponent().getClassName());
		assertEquals("caidan", detail.getAction());
		Bundle b = detail.getExtras();
		assertEquals("9", b.getString("OP_ID"));
		assertEquals("3", b.getString("FID"));
		assertEquals("TBL_CAIDAN", b.getString("tableName"));
		assertEquals("yes", b.getString("showdetailFlag"));
		assertEquals("100", b.getString("sj_dept_id"));
	}

	@Test
	public void deletesGoodsOnlyWhenNoOrderOfItIsOpen() throws Exception {
		// The first attempt is refused while the starting TBL_DINGDAN order refers to goods 1.
		// After every order's N_DDZTID is set to '8', the same steps delete it.
		longPress(0).findViewById(R.id.shanchucitiao).performClick();
		// The shanchucitiao item opens a second popup whose add_tiJiao button sends the delete.
		popup().findViewById(R.id.add_tiJiao).performClick();
		assertEquals("该商品可能有订单未完成，不能删除", toast());
		assertEquals(3, goods().getCount());

		sql("UPDATE TBL_DINGDAN SET N_DDZTID = '8'");
		ShadowToast.reset();
		longPress(0).findViewById(R.id.shanchucitiao).performClick();
		popup().findViewById(R.id.add_tiJiao).performClick();
		assertEquals("删除成功！", toast());
		assertEquals(2, goods().getCount());
		// After the delete, the former second goods moves up to row 0.
		assertEquals("炸酱面", text(0, R.id.caidan_mingcheng));
		assertEquals("0", db("SELECT COUNT(*) FROM TBL_CAIDAN WHERE ID = 1"));
	}

	@Test
	public void recommendsGoodsAndTakesItBack() throws Exception {
		View menu = longPress(1);
		Button recommend = menu.findViewById(R.id.tuijieshangpin);
		assertEquals("推荐商品", recommend.getText().toString());
		recommend.performClick();
		// The label changes only after the server answers, so every poll reopens the row's menu
		// through longPressText.
		waitFor(() -> "1".equals(longPressText(1)));
		assertEquals("1", db("SELECT N_RECOMMEND FROM TBL_CAIDAN WHERE ID = 2"));
		longPress(1).findViewById(R.id.tuijieshangpin).performClick();
		waitFor(() -> "0".equals(longPressText(1)));
		assertEquals("0", db("SELECT N_RECOMMEND FROM TBL_CAIDAN WHERE ID = 2"));
	}

	/** "1" when the row's menu offers 取消推荐, else "0". */
	private String longPressText(int i) {
		View menu = longPress(i);
		String label = ((Button) menu.findViewById(R.id.tuijieshangpin)).getText().toString();
		// Dismissing the popup makes the next long press open a new one, so popup() never reads a
		// stale menu.
		shadowOf(app()).getLatestPopupWindow().dismiss();
		return "取消推荐".equals(label) ? "1" : "0";
	}

	@Test
	public void opensTheGoodsAdPage() throws Exception {
		Button ad = longPress(0).findViewById(R.id.shenqingguangaoye);
		assertEquals("申请广告页", ad.getText().toString());
		ad.performClick();
		ShadowActivity.IntentForResult page = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ShenQingGuangGaoYe_Activity.class.getName(), page.intent.getComponent().getClassName());
		// Opens for result with code 54321, goods FID 1, TYPE_NUMBER "2" and TYPE_HADAENumber "0"
		// while the goods has no ad page.
		assertEquals(54321, page.requestCode);
		assertEquals("1", page.intent.getStringExtra("FID"));
		assertEquals("2", page.intent.getStringExtra("TYPE_NUMBER"));
		assertEquals("0", page.intent.getStringExtra("TYPE_HADAENumber"));

		// Adds a TBL_AE row for dept 100 with N_ADDRESS_TYPE '2' and V_ADDRESSID '1', matching the
		// TYPE_NUMBER and FID sent above.
		sql("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE, V_ADDRESSID) VALUES (70, 100, '2', '1')");
		// A result code of 0 with no data still makes the screen reload, and the new TBL_AE row
		// then changes goods 1's menu label.
		shadowOf(screen).receiveResult(page.intent, 0, null);
		waitFor(() -> "查看广告页".equals(((Button) longPress(0).findViewById(R.id.shenqingguangaoye)).getText().toString()));
	}

	@Test
	public void opensReorderingWithTheFirstCategory() {
		screen.findViewById(R.id.btn_tiaoxu).performClick();
		Intent reorder = nextStarted();
		assertEquals(TiaoXuActivity.class.getName(), reorder.getComponent().getClassName());
		// N_MBID_tiaoxu and USER_ID_tiaoxu come from the template and the stored user; DaLie is
		// the first category's id from the starting data.
		assertEquals("1", reorder.getStringExtra("N_MBID_tiaoxu"));
		assertEquals("1", reorder.getStringExtra("USER_ID_tiaoxu"));
		assertEquals("1", reorder.getStringExtra("DaLie"));
		assertEquals("您正在浏览模板 常用菜单 的商品", reorder.getStringExtra("topTip"));
		assertTrue(screen.isFinishing());
	}
}

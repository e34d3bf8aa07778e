/*
 * Tests the menu template screen. signInAndOpen builds GuanLiCaiDan and waits for the single
 * seeded template. Each test then works through popup windows and checks toasts, list rows and
 * database rows. An edit is a chain: the row's 编辑 button, then an action in the popup it opens,
 * then a name dialog. popup always takes the latest window, so the helpers must run in that order.
 * ShadowToast is reset just before each submit, so toast waits for the reply to that submit only.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Menu templates (GuanLiCaiDan, from the store tab's 添加商品): list, add, rename, copy, delete, open. */
public class GuanLiCaiDanTest extends AppTestBase {
	private GuanLiCaiDan screen;
	private ListView list;

	@Before
	public void signInAndOpen() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		screen = Robolectric.buildActivity(GuanLiCaiDan.class, new Intent(app(), GuanLiCaiDan.class)).setup().get();
		list = screen.findViewById(R.id.caiDanListView);
		// Every test starts from exactly one template row; the wait also ensures that the list has
		// its adapter.
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	private View row(int i) {
		return list.getAdapter().getView(i, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View popup() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		// Fails at once if the expected popup is not showing, instead of clicking into an older
		// one.
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** Opens the row's 编辑 menu, picks an action, and submits its dialog with the given name. */
	private void edit(int i, int action, String name) {
		row(i).findViewById(R.id.bianji).performClick();
		popup().findViewById(action).performClick();
		View dialog = popup();
		// Delete passes null: its dialog has no name to fill in and is only confirmed.
		if (name != null) {
			((EditText) dialog.findViewById(R.id.caidanmingcheng)).setText(name);
		}
		ShadowToast.reset();
		dialog.findViewById(R.id.add_tiJiao).performClick();
	}

	private static String toast() throws InterruptedException {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String db(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			// Returns the first column of the first row, or null when the query returns no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void listsTemplatesAndOpensOneForItsGoods() throws Exception {
		View first = row(0);
		assertEquals("1", text(first, R.id.bianhao));
		assertEquals("常用菜单", text(first, R.id.mingcheng));
		// caishu counts the template's goods, 3 in the seeded data.
		assertEquals("3", text(first, R.id.caishu));
		assertEquals("尊敬的 shop01 您好！", ((TextView) screen.findViewById(R.id.usertv)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent open = nextStarted();
		assertEquals(CaiDanLieBiao.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("N_MBID"));
		assertEquals("您正在浏览模板 常用菜单 的商品", open.getStringExtra("topTip"));
		assertEquals("yes", open.getStringExtra("guanli"));

		// The goods list returns 890 with isChecked "true" when goods changed: the list reloads.
		server.getDatabase().createStatement().execute("DELETE FROM TBL_CAIDAN WHERE ID = 3");
		// Goods 3 is deleted first, so after the result comes back the reloaded row must show 2
		// where it showed 3.
		shadowOf(screen).receiveResult(open, 890, new Intent().putExtra("isChecked", "true"));
		waitFor(() -> "2".equals(text(row(0), R.id.caishu)));
	}

	@Test
	public void addsTemplateOnceByName() throws Exception {
		// The same name is submitted twice. The first submit adds the template, the second is
		// refused, and the database keeps one row.
		for (int attempt = 0; attempt < 2; attempt++) {
			screen.findViewById(R.id.btn_save_address).performClick();
			View dialog = popup();
			((EditText) dialog.findViewById(R.id.caidanmingcheng)).setText("周末菜单");
			ShadowToast.reset();
			dialog.findViewById(R.id.mb_add_tiJiao).performClick();
			assertEquals(attempt == 0 ? "添加成功！" : "添加模板出错！", toast());
		}
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("周末菜单", text(row(1), R.id.mingcheng));
		// A new template starts with no goods.
		assertEquals("0", text(row(1), R.id.caishu));
		assertEquals("1", db("SELECT COUNT(*) FROM TBL_CAIDANMB WHERE V_MBNAME = '周末菜单' AND DEPT_ID = 100 AND N_TYPE = '1'"));
	}

	@Test
	public void renamesTemplate() throws Exception {
		edit(0, R.id.xiugaimingcheng, "午市菜单");
		assertEquals("修改模板成功！", toast());
		assertEquals("午市菜单", text(row(0), R.id.mingcheng));
		assertEquals("午市菜单", db("SELECT V_MBNAME FROM TBL_CAIDANMB WHERE N_MBID = 1"));
	}

	@Test
	public void copiesTemplateWithItsGoodsUnderANewNameOnly() throws Exception {
		// Copying under an existing name is refused before anything is added, so the list still
		// has one row.
		edit(0, R.id.caidanlingcun, "常用菜单");
		assertEquals("已有重名模板，请重新填写！", toast());
		assertEquals(1, list.getAdapter().getCount());

		edit(0, R.id.caidanlingcun, "晚市菜单");
		assertEquals("复制模板成功！", toast());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("晚市菜单", text(row(1), R.id.mingcheng));
		assertEquals("3", text(row(1), R.id.caishu));
		// LISTAGG ordered by N_ORDER checks that the copy holds all three goods in their original
		// order.
		assertEquals("牛肉面,炸酱面,酸梅汤", db("SELECT LISTAGG(C.CAIMING, ',') WITHIN GROUP (ORDER BY C.N_ORDER)"
				+ " FROM TBL_CAIDAN C JOIN TBL_CAIDANMB M ON M.N_MBID = C.N_MBID WHERE M.V_MBNAME = '晚市菜单'"));
	}

	@Test
	public void deletesOnlyTemplatesNoShopUses() throws Exception {
		// The seeded shop points at template 1 through N_MBID, so the first delete is refused.
		edit(0, R.id.shanchucitiao, null);
		assertEquals("模板已被使用！删除失败！", toast());
		assertEquals(1, list.getAdapter().getCount());

		// Clearing N_MBID on every shop frees the template. Deleting it then also removes its
		// goods.
		server.getDatabase().createStatement().execute("UPDATE TBL_MEISHI SET N_MBID = NULL");
		edit(0, R.id.shanchucitiao, null);
		assertEquals("删除成功！", toast());
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("0", db("SELECT COUNT(*) FROM TBL_CAIDANMB"));
		assertEquals("0", db("SELECT COUNT(*) FROM TBL_CAIDAN WHERE N_MBID = 1"));
	}
}

/*
 * Robolectric tests for the goods-reordering screen. The @Before hook signs in user 1, opens the
 * screen for template 1 and category 1, and waits for its drag list. Tests then drive the screen
 * through its views and check the adapter, the toasts and the backend database.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Reordering the goods of one category (TiaoXuActivity, from CaiDanLieBiao's 调序). */
public class TiaoXuActivityTest extends AppTestBase {
	private TiaoXuActivity screen;
	private ListView goods;

	@Before
	public void signInAndOpen() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		Intent open = new Intent(app(), TiaoXuActivity.class);
		open.putExtra("N_MBID_tiaoxu", "1");
		open.putExtra("USER_ID_tiaoxu", "1");
		open.putExtra("DaLie", "1");
		open.putExtra("topTip", "您正在浏览模板 常用菜单 的商品");
		screen = Robolectric.buildActivity(TiaoXuActivity.class, open).setup().get();
		goods = screen.findViewById(R.id.other_drag_list);
		// The goods load after setup() returns, so the hook waits until both goods show in their
		// stored order.
		waitFor(() -> "牛肉面,炸酱面".equals(names()));
	}

	/** The goods names in the order the drag list shows them. */
	private String names() {
		StringBuilder s = new StringBuilder();
		// With no adapter yet the result is empty, so waitFor can poll early; getView builds every
		// row, so goods that are off screen count too.
		for (int i = 0; goods.getAdapter() != null && i < goods.getAdapter().getCount(); i++) {
			View row = goods.getAdapter().getView(i, null, goods);
			s.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.tv_shangpinmingcen)).getText());
		}
		return s.toString();
	}

	private void touch(int action, View row) {
		long now = SystemClock.uptimeMillis();
		View handle = row.findViewById(R.id.drag_list_item_image);
		// Aim at the centre of the row's drag handle, in list coordinates: x comes from the handle
		// within the row, y from the row within the list.
		int x = handle.getLeft() + handle.getWidth() / 2;
		int y = row.getTop() + row.getHeight() / 2;
		goods.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private String db(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void dragsGoodsIntoANewOrderAndSavesIt() throws Exception {
		View first = goods.getChildAt(0);
		View second = goods.getChildAt(1);
		// Press the first row's handle, drag onto the second row and release there: the two goods
		// swap.
		touch(MotionEvent.ACTION_DOWN, first);
		touch(MotionEvent.ACTION_MOVE, second);
		touch(MotionEvent.ACTION_UP, second);
		assertEquals("炸酱面,牛肉面", names());

		screen.findViewById(R.id.btn_tijiao_tiaoxu).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("调序成功！", ShadowToast.getTextOfLatestToast());
		// LISTAGG joins the category's IDs ordered by N_ORDER, so "2,1" means the saved order puts
		// ID 2 before ID 1.
		assertEquals("2,1", db("SELECT LISTAGG(ID, ',') WITHIN GROUP (ORDER BY N_ORDER) FROM TBL_CAIDAN WHERE CAILEI = '1'"));
	}

	@Test
	public void showsTheGoodsOfTheChosenCategory() throws Exception {
		ListView categories = screen.findViewById(R.id.shangpinlie);
		waitFor(() -> categories.getAdapter().getCount() == 2);
		// Position 1 is the second category, and it holds a single item.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 1);
		waitFor(() -> "酸梅汤".equals(names()));
	}

	@Test
	public void goesBackToTheGoodsList() {
		screen.findViewById(R.id.top_back_left).performClick();
		// Back reopens the goods list with the template ID and the tip this screen was given.
		Intent back = nextStarted();
		assertEquals(CaiDanLieBiao.class.getName(), back.getComponent().getClassName());
		assertEquals("1", back.getStringExtra("N_MBID"));
		assertEquals("您正在浏览模板 常用菜单 的商品", back.getStringExtra("topTip"));
		assertTrue(screen.isFinishing());
	}
}

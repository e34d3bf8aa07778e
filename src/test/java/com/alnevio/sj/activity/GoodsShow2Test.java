/*
 * The shop front (GoodsShow2) is reached as the audit list reaches it: build
 * ShenHeZhuangTaiActivity, take its private handler by reflection, send it message 4321 with the
 * shop id, and use the Intent it starts. One test checks that Intent's extras and the preferences
 * this hop stores; the others build GoodsShow2 from it and read its category tabs and goods grid.
 * open sets the shared fields screen, tabs and grid that the helpers read, so it must run before
 * any of them. One test checks separately that a category page (Fragment2) loads its goods again
 * after its host activity is recreated.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gs.Fragment.Fragment2;
import com.gs.util.UtilTool;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The shop front (GoodsShow2), opened from the shop audit list's 商品列表 through getOnlyOneShopData. */
public class GoodsShow2Test extends AppTestBase {
	/**
	 * These are set by open and are null until it runs; tabNames, cell, text and names dereference
	 * them.
	 */
	private GoodsShow2 screen;
	private RadioGroup tabs;
	private GridView grid;

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
	}

	/** Taps 商品列表 of shop 1 in ShenHeZhuangTaiActivity (its adapter posts message 4321) and returns what it starts. */
	private Intent openShopFromAuditList() throws Exception {
		ShenHeZhuangTaiActivity audit = Robolectric.buildActivity(ShenHeZhuangTaiActivity.class,
				new Intent(app(), ShenHeZhuangTaiActivity.class).putExtra("n_roleid", "3")).setup().get();
		// The handler is a private field, so it is read by reflection; a rename makes
		// getDeclaredField throw NoSuchFieldException.
		Field field = ShenHeZhuangTaiActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Message msg = new Message();
		msg.what = 4321;
		Bundle data = new Bundle();
		// The payload 1 carries a trailing space, yet the assertions expect a plain 1 in the
		// started Intent's FID.
		data.putString("data1", "1 ");
		msg.setData(data);
		((Handler) field.get(audit)).sendMessage(msg);
		// The audit screen finishes once it has started the shop front, so waiting for that also
		// waits for its backend lookup.
		waitFor(audit::isFinishing);
		return nextStarted();
	}

	private void open(Intent intent) throws InterruptedException {
		screen = Robolectric.buildActivity(GoodsShow2.class, intent).setup().get();
		tabs = screen.findViewById(R.id.rg_nav_content);
		grid = screen.findViewById(R.id.gridView_goods);
	}

	private String tabNames() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			s.append(i > 0 ? "," : "").append(((RadioButton) tabs.getChildAt(i)).getText());
		}
		return s.toString();
	}

	private View cell(int i) {
		// getView is called with a null convertView, so each call inflates a new cell from the
		// adapter instead of reading the grid's on-screen children; the grid never needs to be
		// laid out.
		return grid.getAdapter().getView(i, null, grid);
	}

	private String text(int i, int id) {
		return ((TextView) cell(i).findViewById(id)).getText().toString();
	}

	/**
	 * Joins the names of all cells with commas, for example 牛肉面,炸酱面 for two goods.
	 */
	private String names() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			s.append(i > 0 ? "," : "").append(text(i, R.id.sj_name));
		}
		return s.toString();
	}

	@Test
	public void auditListOpensTheShopFront() throws Exception {
		Intent front = openShopFromAuditList();
		assertEquals(GoodsShow2.class.getName(), front.getComponent().getClassName());
		assertEquals("1", front.getStringExtra("FID"));
		assertEquals("1", front.getStringExtra("OP_ID_PK"));
		assertEquals("绿箭侠一号店", front.getStringExtra("shangJiaName"));
		assertEquals("100", front.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("010-66660001", front.getStringExtra("sjdh_value"));
		assertEquals("5", front.getStringExtra("scf_value"));
		assertEquals("20", front.getStringExtra("qsjg_value"));
		assertEquals("6@@7@@", front.getStringExtra("zfzt_value"));
		assertEquals("true", front.getStringExtra("sc_or_not"));
		assertEquals("100", UtilTool.getString(app(), "sj_dept_id"));
		assertEquals("1", UtilTool.getString(app(), "mbid"));
		assertEquals("39.915", UtilTool.getString(app(), "G_latitude_new1"));
		assertEquals("1", UtilTool.getString(app(), "1iffp_value"));
	}

	@Test
	public void showsCategoryTabsAndTheirGoods() throws Exception {
		open(openShopFromAuditList());
		assertEquals("绿箭侠一号店", ((TextView) screen.findViewById(R.id.shangJiaName)).getText().toString());
		// Tabs and goods come from separate backend answers, so both conditions are awaited
		// together.
		waitFor(() -> "主食,饮品".equals(tabNames()) && grid.getAdapter().getCount() == 2);
		assertEquals("牛肉面,炸酱面", names());
		assertEquals("18元", text(0, R.id.new_jia));
		assertEquals("20元", text(0, R.id.old_jia));
		assertEquals("省2元", text(0, R.id.sheng_jia));
		// The discount label is expected to be visible when the old price is above the new one: 20
		// minus 18 gives 省2元.
		assertEquals(View.VISIBLE, cell(0).findViewById(R.id.sheng_jia).getVisibility());

		// Tapping the second tab must refill the same grid with that category's goods.
		tabs.getChildAt(1).performClick();
		waitFor(() -> "酸梅汤".equals(names()));
		assertEquals("5元", text(0, R.id.new_jia));
	}

	@Test
	public void categoryPageOfTheShopFrontLoadsItsGoodsAgainWhenRecreated() throws Exception {
		UtilTool.storeString(app(), "sj_dept_id", "100");
		UtilTool.storeString(app(), "mbid", "1");
		// A bare FragmentActivity hosts the page, so only the fragment's own loading is exercised.
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		// as GoodsShow2's pager builds the page of category 主食
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new Fragment2("1", "1", "1", "3", "", "5", "6@@7@@", "", "20", "3")).commit();
		// recreate() destroys the activity and builds it again. The fragment found afterwards by
		// its container id is the restored one, and it must fill its grid with 2 goods once more.
		host.recreate();
		Fragment page = host.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
		GridView goods = (GridView) page.getView().findViewById(R.id.fragment2_grid);
		waitFor(() -> goods.getAdapter().getCount() == 2);
	}

	@Test
	public void showsOnlyGoodsOnSaleWithTheirPicture() throws Exception {
		java.sql.Statement db = server.getDatabase().createStatement();
		// Goods 2 and 3 are switched off with VALID 0, leaving a single item in the only remaining
		// category.
		db.execute("UPDATE TBL_CAIDAN SET VALID = '0' WHERE ID IN (2, 3)");
		// Goods 1 gets two images: V_SPXX with N_ORDER 0 and V_TP with N_ORDER 1. The grid item
		// must be the V_TP one, although it sorts second.
		db.execute("INSERT INTO SYS_IMAGE (PICID, OP_ID, FIELD, RECORD_ID, NAME, N_ORDER) VALUES (90, 9, 'V_SPXX', '1', 'desc.jpg', 0)");
		db.execute("INSERT INTO SYS_IMAGE (PICID, OP_ID, FIELD, RECORD_ID, NAME, N_ORDER) VALUES (91, 9, 'V_TP', '1', 'niurou.jpg', 1)");
		open(openShopFromAuditList());
		waitFor(() -> "主食".equals(tabNames()) && grid.getAdapter().getCount() == 1);
		assertEquals("牛肉面", names());
		// The item is PIC_PATH with ?name= and the file name appended.
		assertEquals("http://www.server.example/o2oljx/ImageHTTPClient?name=niurou.jpg", grid.getAdapter().getItem(0));
	}

	@Test
	public void opensGoodsDetailAndShopDetail() throws Exception {
		open(openShopFromAuditList());
		waitFor(() -> grid.getAdapter().getCount() == 2);
		// The click listener sits on the image of the newly inflated cell, so clicking it works
		// without the grid showing that cell.
		cell(1).findViewById(R.id.goodsShow_iv).performClick();
		Intent goods = nextStarted();
		assertEquals(DataDetailPage_Goods.class.getName(), goods.getComponent().getClassName());
		assertEquals("caidan", goods.getAction());
		assertEquals("2", goods.getStringExtra("FID"));
		assertEquals("9", goods.getStringExtra("OP_ID"));
		assertEquals("TBL_CAIDAN", goods.getStringExtra("tableName"));
		assertEquals("100", goods.getStringExtra("sj_dept_id"));

		screen.findViewById(R.id.goodsShow_RightBtn).performClick();
		Intent shop = nextStarted();
		assertEquals(DataDetailPage.class.getName(), shop.getComponent().getClassName());
		assertEquals("detial", shop.getAction());
		assertEquals("1", shop.getStringExtra("FID"));
		assertEquals("1", shop.getStringExtra("OP_ID"));
		// The table name arrives lower-case here, unlike the TBL_CAIDAN passed for goods.
		assertEquals("tbl_meishi", shop.getStringExtra("tableName"));
		assertEquals("100", shop.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("绿箭侠一号店", shop.getStringExtra("shangJiaName"));
		assertTrue(shop.getStringExtra("sjdh_value").startsWith("010"));
	}
}

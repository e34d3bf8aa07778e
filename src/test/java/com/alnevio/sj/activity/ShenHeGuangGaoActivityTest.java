/*
 * Drives the ad-application review screen against the test server's database as user 1 of
 * department 100, and checks both the rows it lists and the rows it changes. Setup adds a pending
 * goods ad application, launches the screen and waits for the first load. Each test then acts on
 * list rows built by row() and reads results back through one(). Every row index and count below
 * assumes that first load has finished.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Review of ad applications (ShenHeGuangGaoActivity), shop and goods tabs. */
public class ShenHeGuangGaoActivityTest extends AppTestBase {
	private ShenHeGuangGaoActivity screen;
	private ListView list;

	@Before
	public void signInAsAdmin() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "JHXT_GISGLY");
		// an application for a goods ad (炸酱面) beside the starting shop ad application
		server.getDatabase().createStatement().execute("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE,"
				+ " V_ADDRESSID, D_START, D_END, N_CANUSE) VALUES (2, 100, '2', '2', '2026-05-01', '2026-06-01', '0')");
		// setup() runs create, start and resume and makes the activity visible, so the list can be
		// found and laid out at once.
		screen = Robolectric.buildActivity(ShenHeGuangGaoActivity.class).setup().get();
		list = screen.findViewById(R.id.xListView);
		// Counts run two above the data rows (22 for the first 20 of 21 in the last test), so 3
		// means only the shop application is listed; the goods application appears on the goods
		// tab.
		waitFor(() -> list.getAdapter().getCount() == 3);
	}

	/** Row i of the data (after the list's header row). */
	private View row(int i) {
		// A ListView creates child views only during layout, so the fixed 480×800 measure and
		// layout is what lets getChildAt return rows; child 0 is the header, hence i + 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(i + 1);
	}

	/**
	 * Returns the first column of the first row as text, or null when the query finds no row; the
	 * result set is closed on return.
	 */
	private String one(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void approvesAShopAdApplication() throws Exception {
		assertEquals("王府井小吃店", ((TextView) row(0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("商家广告", ((TextView) row(0).findViewById(R.id.tv_type)).getText().toString());
		row(0).findViewById(R.id.tv_tongguoshenhe).performClick();
		// Approval takes the application off the pending list, so the count falls from 3 to 2.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("1", one("SELECT N_CANUSE FROM TBL_AE WHERE N_PICID = 300"));
	}

	@Test
	public void shopAdOpensTheShop() throws Exception {
		// Position 1 is the first data row, since position 0 is the header.
		list.performItemClick(row(0), 1, 1);
		waitFor(() -> nextStarted() != null);
		Intent shop = nextStarted();
		assertEquals(GoodsShow2.class.getName(), shop.getComponent().getClassName());
		assertEquals("300", shop.getStringExtra("SHANGJIAID"));
		assertEquals("王府井小吃店", shop.getStringExtra("shangJiaName"));
	}

	@Test
	public void goodsTabOpensTheGoodsAndDeletesAnApplication() throws Exception {
		screen.findViewById(R.id.tv_shangpin).performClick();
		waitFor(() -> "炸酱面".equals(((TextView) row(0).findViewById(R.id.tv_name)).getText().toString()));
		assertEquals("商品广告", ((TextView) row(0).findViewById(R.id.tv_type)).getText().toString());
		assertEquals("2026-05-01", ((TextView) row(0).findViewById(R.id.tv_start)).getText().toString());

		list.performItemClick(row(0), 1, 1);
		Intent goods = nextStarted();
		assertEquals(DataDetailPage_Goods.class.getName(), goods.getComponent().getClassName());
		assertEquals("caipinDetial", goods.getAction());
		assertEquals("2", goods.getStringExtra("FID"));
		assertEquals("100", goods.getStringExtra("sj_dept_id"));

		list.getOnItemLongClickListener().onItemLongClick(list, row(0), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_btn).performClick();
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("0", one("SELECT COUNT(*) FROM TBL_AE WHERE N_PICID = 2"));
	}

	@Test
	public void loadMoreTriedOfflineLoadsTheNextPageOnceOnlineAgain() throws Exception {
		// Twenty more pending shop applications, with the same type and address as the listed one,
		// make 21: one more than the first page holds.
		for (int id = 1001; id <= 1020; id++) {
			server.getDatabase().createStatement().execute("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE,"
					+ " V_ADDRESSID, N_CANUSE) VALUES (" + id + ", 100, '1', '300', '0')");
		}
		// Tapping the shop tab reloads the list, so the new rows are fetched.
		screen.findViewById(R.id.tv_shangdian).performClick();
		waitFor(() -> list.getAdapter().getCount() == 22); // the first 20 of 21
		// The active network is kept so it can be restored; a null active network makes the device
		// look offline.
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.onLoadMore();
		assertEquals(NetworkPromptActivity.class.getName(), nextStarted().getComponent().getClassName());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Back online, the same call fetches the next page, which holds only the 21st row, so the
		// count goes from 22 to 23.
		screen.onLoadMore();
		waitFor(() -> list.getAdapter().getCount() == 23);
	}
}

/*
 * Drives the order detail screen against the database behind server and checks what it shows and
 * writes. Each test signs in through Splashy_New, opens one order by its ddid extra, and may click
 * accept or complete. It then checks the visible status, the order's N_DDZTID column and the
 * messages logged under the Printer tag. Tests that edit rows first do so before open or, for the
 * refused acceptance, between open and the click. That way the screen shows one state while the
 * database holds another.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Order detail (DingDanXingQing): the order, accepting it with the ticket printed, completing it. */
public class DingDanXingQingTest extends AppTestBase {
	/**
	 * Built by open; every helper that reads views assumes open has already run.
	 */
	private DingDanXingQing page;

	/** Signs the shop owner in as remembered and lets Splashy_New set the app up. */
	private void signIn() throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		Robolectric.buildActivity(Splashy_New.class).setup();
		// Opening the order only after pushmarker reads "3" lets Splashy_New finish its setup
		// first, including the copy count that the acceptance test counts on.
		waitFor(() -> "3".equals(UtilTool.getString(app(), "pushmarker")));
	}

	/** Opens the detail of an order as the order list and the map do, and waits for it. */
	private void open(String ddid) throws Exception {
		signIn();
		Intent intent = new Intent(app(), DingDanXingQing.class).putExtra("ddid", ddid);
		page = Robolectric.buildActivity(DingDanXingQing.class, intent).setup().get();
		// The order number field fills only once the order has loaded, so its match with ddid
		// marks the screen as ready.
		waitFor(() -> text(R.id.ddxq_ddh).equals(ddid));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the order's state as a string. The id is concatenated into the SQL, so only numbers
	 * are passed. rs.next() is not checked, so a missing order makes getString throw.
	 */
	private String state(int order) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT N_DDZTID FROM TBL_DINGDAN WHERE N_DINGDANID = " + order)) {
			rs.next();
			return rs.getString(1);
		}
	}

	/**
	 * One logged message per printed copy, in log order.
	 */
	private List<String> printed() {
		return ShadowLog.getLogsForTag("Printer").stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void showsOrderWithItsGoods() throws Exception {
		open("1");
		assertEquals("待处理", text(R.id.ddxq_zt));
		assertEquals("李顾客", text(R.id.ddxq_khmc));
		assertEquals("北京市东城区王府井大街10号", text(R.id.ddxq_dz));
		assertEquals("13800000002", text(R.id.ddxq_dh));
		assertEquals("41.00元", text(R.id.ddxq_zj));
		LinearLayout goods = (LinearLayout) page.findViewById(R.id.ddxq_goods);
		assertEquals(2, goods.getChildCount());
		assertEquals("牛肉面", ((TextView) goods.getChildAt(0).findViewById(R.id.ddxq_item_name)).getText().toString());
		assertEquals("x2", ((TextView) goods.getChildAt(0).findViewById(R.id.ddxq_item_num)).getText().toString());
		// A pending order offers only accept: the accept button is visible and the complete button
		// is gone.
		assertEquals(View.VISIBLE, page.findViewById(R.id.ddxq_jiedan).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ddxq_wancheng).getVisibility());
	}

	@Test
	public void acceptingPrintsTheTicket() throws Exception {
		open("1");
		page.findViewById(R.id.ddxq_jiedan).performClick();
		waitFor(() -> text(R.id.ddxq_zt).equals("已接单"));
		// Accepting stores "9" as the state and swaps the buttons, so only complete remains.
		assertEquals("9", state(1));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ddxq_wancheng).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.ddxq_jiedan).getVisibility());
		// FENSHU (3, set by Splashy_New) copies of the ticket
		List<String> printed = printed();
		assertEquals(3, printed.size());
		assertTrue(printed.get(0).contains("绿箭侠一号店\n订单号：1\n"));
		assertTrue(printed.get(0).contains("牛肉面 x2  36.00\n酸梅汤 x1  5.00\n"));
		assertTrue(printed.get(0).contains("合计：41.00元"));
		ProgressDialog printing = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof ProgressDialog).findFirst().orElse(null);
		assertNotNull(printing);
		assertEquals("接单成功!正在打印小票...", org.robolectric.Shadows.shadowOf(printing).getMessage().toString());
		assertEquals("true", UtilTool.getString(app(), "isRefresh_dingdan"));
	}

	@Test
	public void ticketShowsTenAsTen() throws Exception {
		// With the count at 10 the ticket line must show both the quantity and the line total. The
		// seeded 2 gives 36.00, so one unit costs 18.00, and 10 at 18.00 gives 180.00.
		server.getDatabase().createStatement().execute("UPDATE TBL_DINGDAN_MX SET N_SHULIANG = 10"
				+ " WHERE N_DINGDANID = 1 AND V_CAIMING = '牛肉面'");
		open("1");
		page.findViewById(R.id.ddxq_jiedan).performClick();
		// Waits for the first printed copy instead of the status text, since only the ticket is
		// checked.
		waitFor(() -> !printed().isEmpty());
		assertTrue(printed().get(0).contains("牛肉面 x10  180.00\n"));
	}

	@Test
	public void completingAnAcceptedOrder() throws Exception {
		open("2");
		assertEquals("已接单", text(R.id.ddxq_zt));
		page.findViewById(R.id.ddxq_wancheng).performClick();
		waitFor(() -> text(R.id.ddxq_zt).equals("已完成"));
		assertEquals("订单已完成", ShadowToast.getTextOfLatestToast());
		// Completing stores "8", and the complete button disappears.
		assertEquals("8", state(2));
		assertEquals(View.GONE, page.findViewById(R.id.ddxq_wancheng).getVisibility());
	}

	@Test
	public void orderTakenMeanwhileIsNotAcceptedTwice() throws Exception {
		open("1");
		// The order is marked completed behind the screen's back. The screen still offers accept,
		// but the server must refuse it.
		server.getDatabase().createStatement().execute("UPDATE TBL_DINGDAN SET N_DDZTID = '8' WHERE N_DINGDANID = 1");
		page.findViewById(R.id.ddxq_jiedan).performClick();
		waitFor(() -> "接单失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("8", state(1));
		// A refused acceptance keeps state "8" and prints no ticket.
		assertTrue(printed().isEmpty());
	}
}

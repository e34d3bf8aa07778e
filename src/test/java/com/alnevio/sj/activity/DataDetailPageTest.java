/*
 * Each test builds DataDetailPage, and in a few cases the screen it leads to, with Robolectric
 * against the per-test backend and checks the visible texts, the Intent started next and, where
 * data is written, the backend's rows read through JDBC. The Intent action, such as detial, qiye,
 * ShenHeZhuangTai, chongxinshenhe or Maptouziren, together with the extras decides which record
 * kind the page loads. Loading is asynchronous, so a test waits with waitFor until an expected
 * text appears before it asserts on anything else. Some tests insert rows with SQL first so the
 * page has known data, and some follow the flow into the edit form, the list or the reviews screen
 * by building that activity from the started Intent.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail page of a record (DataDetailPage): view, edit, review route, interview request, map. */
public class DataDetailPageTest extends AppTestBase {

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "LSSJ_QYID", "2");
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
	}

	/**
	 * extras are read as key/value pairs at even and odd indexes; for example ("tableName",
	 * "TBL_MEISHI") adds a single putString. An odd count makes extras[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private DataDetailPage open(String action, String opId, String fid, String... extras) throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", opId);
		bundle.putString("FID", fid);
		bundle.putString("layerCode", "false");
		for (int i = 0; i < extras.length; i += 2) {
			bundle.putString(extras[i], extras[i + 1]);
		}
		Intent intent = new Intent(app(), DataDetailPage.class).putExtras(bundle).setAction(action);
		// setup() takes the activity through create, start and resume, so the page's backend
		// requests are already queued when it returns.
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, intent).setup().get();
		return page;
	}

	/** Every text shown on the page. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A view that is not VISIBLE is pruned together with its whole subtree, so texts of hidden
		// controls never count; the absence check for 约谈 below relies on this.
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The walk is depth-first in child order, and each child's texts are appended
				// after its parent's own text.
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	private static List<String> texts(DataDetailPage page) {
		// Starting from the decor view also picks up the title bar texts, such as the page
		// headings asserted below.
		return texts(page.getWindow().getDecorView());
	}

	/** The row of the detail list showing text. */
	private static View rowShowing(View view, String text) {
		// Only a clickable RelativeLayout whose visible texts contain the exact string matches,
		// and the first match in pre-order wins. When nothing matches the result is null, so a
		// following performClick fails with NullPointerException.
		if (view instanceof android.widget.RelativeLayout && view.hasOnClickListeners()) {
			if (texts(view).contains(text)) {
				return view;
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void shopDetailShowsTheRecordAndItsAddressOpensTheMap() throws Exception {
		DataDetailPage page = open("detial", "1", "1", "tableName", "TBL_MEISHI");
		// The category text is the last thing waited for; the other fields come from the same
		// backend answer, so they are read once it has arrived.
		waitFor(() -> texts(page).contains("店铺类别:美食"));
		List<String> shown = texts(page);
		assertTrue(shown.contains("店铺详情"));
		assertTrue(shown.contains("商家名称:绿箭侠一号店"));
		assertTrue(!shown.contains("约谈"));
		assertTrue(shown.contains("区县:东城区"));
		assertTrue(shown.contains("起送价:20元"));
		assertTrue(shown.contains("支付方式:货到付款、微信支付"));
		// This page is opened without showdetailFlag, unlike the enterprise test, and its edit
		// button is expected to be GONE.
		assertEquals(View.GONE, page.findViewById(R.id.btn_detailupdate).getVisibility());

		rowShowing(page.getWindow().getDecorView(), "详细地址:北京市东城区东长安街1号").performClick();
		Intent map = nextStarted();
		assertEquals(MapLabel.class.getName(), map.getComponent().getClassName());
		assertEquals("1", map.getStringExtra("OP_ID"));
		// list_mapapp is a list whose first element is itself the list of row maps; the shop's
		// X_POINT travels inside it as the string 116.404.
		List<?> rows = (List<?>) map.getExtras().getParcelableArrayList("list_mapapp").get(0);
		assertEquals("116.404", ((Map<?, ?>) rows.get(0)).get("X_POINT"));
	}

	@Test
	public void pageOpensWithoutWaitingForItsPicture() throws Exception {
		// Every request goes to a socket that never answers, so creating the page with a picture
		// extra must not block on fetching that picture. 5000 ms is the limit the test accepts.
		long millis = millisWithSilentNetwork(
				() -> open("qiye", "20", "2", "tableName", "ini_sjsq_qy", "picture", MapApps.PIC_PATH + "/shop1.jpg"));
		assertTrue(millis + " ms", millis < 5000);
	}

	@Test
	public void enterpriseIsEditedThroughTheFormAndShownAgain() throws Exception {
		DataDetailPage page = open("qiye", "20", "2", "tableName", "ini_sjsq_qy", "showdetailFlag", "yes");
		waitFor(() -> texts(page).contains("企业名称:绿箭侠餐饮有限公司"));
		assertTrue(texts(page).contains("我的企业"));
		page.findViewById(R.id.btn_detailupdate).performClick();
		// Tapping edit finishes the detail page and starts TableUpdate, carrying the same OP_ID
		// and FID.
		waitFor(page::isFinishing);
		Intent edit = nextStarted();
		assertEquals(TableUpdate.class.getName(), edit.getComponent().getClassName());
		assertEquals("20", edit.getStringExtra("OP_ID"));
		assertEquals("2", edit.getStringExtra("FID"));

		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, edit).setup().get();
		// One idle pass of the main looper lets posted work build the form's title and rows before
		// they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("企业修改", ((TextView) update.findViewById(R.id.xiugaitext)).getText().toString());
		EditText scope = null;
		android.widget.TableLayout form = (android.widget.TableLayout) update.findViewById(R.id.update_tl);
		// The form row is found by its first cell's label; its second cell is taken as the
		// EditText. When no label matches, scope stays null and the assertion below fails with
		// NullPointerException.
		for (int i = 0; i < form.getChildCount(); i++) {
			View row = form.getChildAt(i);
			if (row instanceof android.widget.TableRow
					&& "经营范围:".equals(((TextView) ((android.widget.TableRow) row).getChildAt(0)).getText().toString())) {
				scope = (EditText) ((android.widget.TableRow) row).getChildAt(1);
			}
		}
		assertEquals("餐饮服务", scope.getText().toString());
		scope.setText("餐饮服务、外卖配送");
		update.findViewById(R.id.btn_save).performClick();
		// Save first shows a confirmation dialog; its pay_yes button sends the update.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitFor(update::isFinishing);

		Intent back = nextStarted();
		assertEquals(DataDetailPage.class.getName(), back.getComponent().getClassName());
		assertEquals("qiye", back.getAction());
		// The saved scope is checked in the database itself, and so is N_SJLXID, which must still
		// read 1 after the save.
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT V_JYFW, N_SJLXID FROM INI_SJSQ_QY WHERE N_QYID = 2")) {
			rs.next();
			assertEquals("餐饮服务、外卖配送", rs.getString(1));
			assertEquals("1", rs.getString(2));
		}
	}

	@Test
	public void reviewOfAnApplicationCanBeRejected() throws Exception {
		// Review pages take lssj_qyid and n_roleid instead of OP_ID and FID, so they are built
		// directly rather than through open.
		Intent intent = new Intent(app(), DataDetailPage.class).setAction("ShenHeZhuangTai")
				.putExtra("lssj_qyid", "1").putExtra("n_roleid", "JHXT_GISGLY");
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, intent).setup().get();
		waitFor(() -> texts(page).contains("商家名称:绿箭侠一号店"));
		assertTrue(texts(page).contains("企业信息"));
		// Rejecting starts ShenHeBoHui with the same lssj_qyid and finishes the detail page at
		// once, without waiting for the backend.
		page.findViewById(R.id.btn_bohui).performClick();
		Intent reject = nextStarted();
		assertEquals(ShenHeBoHui.class.getName(), reject.getComponent().getClassName());
		assertEquals("1", reject.getStringExtra("lssj_qyid"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void approvingAShopReportsOnTheFirstTapAndLeavesTheEnterpriseOfItsMerchantWaiting() throws Exception {
		Intent intent = new Intent(app(), DataDetailPage.class).setAction("ShenHeZhuangTai")
				.putExtra("lssj_qyid", "300").putExtra("n_roleid", "JHXT_GISGLY");
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, intent).setup().get();
		waitFor(() -> texts(page).contains("商家名称:王府井小吃店"));
		page.findViewById(R.id.btn_shenhe).performClick();
		// The success toast must appear after a single tap on btn_shenhe.
		waitFor(() -> "审核成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(ShenHeZhuangTaiActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(page.isFinishing());
		// Approving shop 300 sets its N_SHZT to 1, while the enterprise row with DEPT_ID 300 keeps
		// N_SQZTID 等待审核.
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT M.N_SHZT, Q.N_SQZTID"
				+ " FROM TBL_MEISHI M, INI_SJSQ_QY Q WHERE M.FID = 300 AND Q.DEPT_ID = 300")) {
			rs.next();
			assertEquals("1", rs.getString(1));
			assertEquals("等待审核", rs.getString(2));
		}
	}

	@Test
	public void rejectedApplicationIsShownToApplyAgain() throws Exception {
		// Seeds application 411 already rejected with a reason, so that the chongxinshenhe action
		// has a record to show.
		server.getDatabase().createStatement().execute("INSERT INTO INI_SJSQ_QY (N_QYID, DEPT_ID, USER_ID, V_QYMC,"
				+ " N_SQZTID, V_REASON) VALUES (411, 410, 411, '二号店', '未通过', '缺少授权书')");
		// as MainBoCui's 重新申请 opens it
		Intent intent = new Intent(app(), DataDetailPage.class).setAction("chongxinshenhe")
				.putExtra("lssj_qyid", "411").putExtra("n_roleid", "4");
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, intent).setup().get();
		waitFor(() -> texts(page).contains("企业名称:二号店"));
	}

	@Test
	public void investorIsAskedForAnInterviewOnce() throws Exception {
		DataDetailPage page = open("Maptouziren", "104", "24");
		// A single idle pass is enough here, because the heading 我的投资人 is checked before any
		// backend answer is awaited.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(page).contains("我的投资人"));
		// Sends the same request twice: the first tap must give the success toast and the second
		// the already-requested toast. The count of 1 below proves that the second tap stored no
		// row.
		for (String expected : new String[] { "约谈成功！", "已约谈，请等待回复" }) {
			page.findViewById(R.id.yuetan).performClick();
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.et_edit)).setText("想了解贵方的投资方向");
			dialog.findViewById(R.id.btn_fasong).performClick();
			waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		}
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT COUNT(*), MAX(V_NR), MAX(DEPT_ID) FROM TBL_YUETAN WHERE N_OPID = '104' AND V_FID = '24'")) {
			rs.next();
			assertEquals(1, rs.getInt(1));
			assertEquals("想了解贵方的投资方向", rs.getString(2));
			// DEPT_ID of the request is 100, the value stored by signIn.
			assertEquals("100", rs.getString(3));
		}
	}

	@Test
	public void investorHeaderShowsTheNameAsTitleAndTheSecondGroupBelowIt() throws Exception {
		DataDetailPage page = open("Maptouziren", "104", "24");
		waitFor(() -> texts(page).contains("投资人:赵投资"));
		assertEquals("投资人:赵投资", ((TextView) page.findViewById(R.id.name)).getText().toString());
		assertTrue(texts(page).contains("投资领域:互联网"));
	}

	@Test
	public void goodsDetailShowsTheGoodsAndItsReviews() throws Exception {
		// This review is timestamped one unit before now, so it is older than the seeded one and
		// appears only behind 更多.
		server.getDatabase().createStatement().execute("INSERT INTO TBL_PINGJIA (N_PJID, N_CAIID, DEPT_ID, USERNAME,"
				+ " D_PJSJ, N_XJPJ, V_PJNR, V_SJHFPJNR) VALUES (2, 1, 100, '王顾客', CURRENT_TIMESTAMP - 1, '4', '汤有点咸', '已改进')");
		// as the menu list opens a goods' detail
		Bundle bundle = new Bundle();
		bundle.putString("OP_ID", "9");
		bundle.putString("FID", "1");
		bundle.putString("tableName", "TBL_CAIDAN");
		bundle.putString("layerCode", "false");
		bundle.putString("showdetailFlag", "yes");
		bundle.putString("sj_dept_id", "100");
		DataDetailPage_Goods goods = Robolectric.buildActivity(DataDetailPage_Goods.class,
				new Intent(app(), DataDetailPage_Goods.class).putExtras(bundle).setAction("caidan")).setup().get();
		// DataDetailPage_Goods takes the same bundle keys plus sj_dept_id and the action caidan;
		// its fields fill in once the backend answers.
		waitFor(() -> "牛肉面".equals(((TextView) goods.findViewById(R.id.tv_shangpin)).getText().toString()));
		assertEquals("18", ((TextView) goods.findViewById(R.id.tv_xianjia)).getText().toString());
		assertEquals("销量12笔", ((TextView) goods.findViewById(R.id.tv_xiaoliang)).getText().toString());
		assertEquals("北京市东城区东长安街1号", ((TextView) goods.findViewById(R.id.tv_address)).getText().toString());
		android.widget.ListView reviews = (android.widget.ListView) goods.findViewById(R.id.lv_pingjia);
		// The review list gets an adapter only after its own request returns, so the test waits
		// for it separately.
		waitFor(() -> reviews.getAdapter() != null);
		// the newest review only; the others are behind 更多
		assertEquals(1, reviews.getAdapter().getCount());
		assertEquals("面很筋道", ((Map<?, ?>) reviews.getAdapter().getItem(0)).get("V_PJNR"));

		goods.findViewById(R.id.btn_gengduo).performClick();
		Intent more = nextStarted();
		assertEquals(SearchPingLunActivity.class.getName(), more.getComponent().getClassName());
		// sj_dept_id is stored before the reviews screen is built; that screen must then show both
		// reviews of goods 1.
		UtilTool.storeString(app(), "sj_dept_id", "100");
		SearchPingLunActivity all = Robolectric.buildActivity(SearchPingLunActivity.class, more).setup().get();
		waitFor(() -> texts(all.getWindow().getDecorView()).contains("汤有点咸"));
		assertTrue(texts(all.getWindow().getDecorView()).contains("面很筋道"));

		goods.findViewById(R.id.Rel_shangpinname).performClick();
		Intent description = nextStarted();
		assertEquals(GoodsDetailsActivity.class.getName(), description.getComponent().getClassName());
		assertEquals("1", description.getStringExtra("FID"));
	}

	@Test
	public void recordListShowsTheShopsAndOpensOne() throws Exception {
		// as TableAdd returns to the list after adding a shop
		Intent intent = new Intent(app(), DataListPage.class).putExtra("OP_ID", "1").putExtra("tableName", "TBL_MEISHI")
				.putExtra("layerCode", "A00002").putExtra("CATEGORY", "").putExtra("NAME", "").setAction("TableAdd");
		// The list is opened with action TableAdd and layerCode A00002.
		DataListPage list = Robolectric.buildActivity(DataListPage.class, intent).setup().get();
		waitFor(() -> texts(list.getWindow().getDecorView()).contains("商家名称:绿箭侠一号店"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("店铺类别:美食"));
		assertTrue(texts(list.getWindow().getDecorView()).contains("我的店铺"));
		android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.datalist_listview);
		// The first data row sits after any header views, so the click position is the header
		// count. The id 0 is passed unchecked.
		rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
		Intent detail = nextStarted();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("FID"));
		assertEquals("detial", detail.getAction());
		// the detail page's map centres on the opened shop
		assertEquals("116.404", UtilTool.getString(app(), "G_longitude_new1"));
		assertEquals("39.915", UtilTool.getString(app(), "G_latitude_new1"));
	}
}

/*
 * Runs the record edit forms against the test server and checks both what the forms show and what
 * they write to its database. Each test signs in, fixes the server and image addresses the app
 * builds URLs from, and stores a location. open() then feeds TableUpdate the same two web replies
 * its callers pass on, or a test launches the form the way a list screen does. The row, edit,
 * spinner and shown helpers find fields by their label. Because replies arrive on AsyncTask
 * threads, actions that fetch data are followed by waitFor with settled() before anything is
 * asserted; submit() and the picture menus follow the screens' dialogs.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.json.JsonService;
import com.gs.util.UtilTool;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The edit forms (TableUpdate, TableUpdate_Map): prefilled from the record, dropdowns, defaults, saving, the point. */
public class TableUpdateTest extends AppTestBase {

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		// PIC_PATH is also part of the expected image URLs below, so stored picture names compare
		// as plain strings.
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
		UtilTool.storeString(app(), "G_longitude", "116.41");
		UtilTool.storeString(app(), "G_latitude", "39.91");
	}

	/** A web method of the stand-in, called as CurrencyTask calls it; args are "Type:value". */
	private List<Map<String, Object>> call(String method, String... args) throws Exception {
		// Builds a form body such as method=getTableFormation&arg=Integer%3A1&arg=String%3A3; each
		// arg is URL-encoded, so the colon and any Chinese text survive.
		StringBuilder body = new StringBuilder("method=").append(method);
		for (String arg : args) {
			body.append("&arg=").append(URLEncoder.encode(arg, "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/o2oljx/MobileCommonServlet").openConnection();
		// Turning on output makes HttpURLConnection send a POST, with the body written before the
		// reply is read.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		// The whole reply is buffered and decoded as UTF-8 before JsonService turns it into a list
		// of maps.
		c.getInputStream().transferTo(reply);
		return JsonService.JsontoListMaps(reply.toString("UTF-8"));
	}

	/**
	 * TableUpdate with the extras its callers build from getDetailInformation and getTableFormation
	 * (CaiDanLieBiao's for goods; the same list_map for other forms).
	 */
	@SuppressWarnings("unchecked")
	private TableUpdate open(String opId, String fid, String table, boolean fromMenuList) throws Exception {
		// The list is raw because putParcelableArrayList takes an ArrayList of Parcelables, which
		// a typed list of reply lists would not match.
		@SuppressWarnings("rawtypes")
		ArrayList listMap = new ArrayList();
		// Element 0 is the record's detail and element 1 the form's field layout, the order the
		// screen reads from list_map.
		listMap.add(call("getDetailInformation", "String:" + fid, "Integer:" + opId, "String:3", "Integer:150"));
		listMap.add(call("getTableFormation", "Integer:" + opId, "String:3"));
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("list_map", listMap);
		bundle.putString("FID", fid);
		bundle.putString("OP_ID", opId);
		bundle.putString("tableName", table);
		bundle.putString("layerCode", "false");
		// The four extras below are the ones a menu-list caller adds; they switch the form to
		// goods editing.
		if (fromMenuList) {
			bundle.putString("caiDanLieBiao", "yes");
			bundle.putString("N_MBID", "1");
			bundle.putString("isCaiDanLieBiao", "isCaiDanLieBiao");
			bundle.putString("ShangPinXiuGai", "ShangPinXiuGai");
		}
		Intent intent = new Intent(app(), TableUpdate.class).putExtras(bundle);
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, intent).setup().get();
		// Work posted during setup, such as filling dropdowns from the extras, runs only once the
		// main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		return update;
	}

	/**
	 * Scans the form for a TableRow whose first child reads the label plus a colon; for example
	 * "原价" matches "原价:". An unknown label fails the test with its name instead of returning null.
	 */
	private static TableRow row(TableUpdate update, String cname) {
		TableLayout form = (TableLayout) update.findViewById(R.id.update_tl);
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			if (child instanceof TableRow && ((TableRow) child).getChildAt(0) instanceof TextView
					&& (cname + ":").equals(((TextView) ((TableRow) child).getChildAt(0)).getText().toString())) {
				return (TableRow) child;
			}
		}
		throw new AssertionError("no row " + cname);
	}

	private static EditText edit(TableUpdate update, String cname) {
		return (EditText) row(update, cname).getChildAt(1);
	}

	private static Spinner spinner(TableUpdate update, String cname) {
		// Dropdown fields wrap their Spinner in a LinearLayout, unlike text fields, whose second
		// child is the EditText itself.
		return (Spinner) ((LinearLayout) row(update, cname).getChildAt(1)).getChildAt(0);
	}

	private static Object shown(TableUpdate update, String cname) {
		// The Spinner's tag holds the selected option's map, and FKVALUE is its display text, so
		// this reads the value the form shows.
		return ((Map<?, ?>) spinner(update, cname).getTag()).get("FKVALUE");
	}

	/** No web method is running and the main looper has handled every reply. */
	private static boolean settled() {
		// AsyncTask's shared executor is a ThreadPoolExecutor; it is idle only when no task runs
		// and none is queued.
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		// Idleness is read before the looper runs, so replies handled now that start another task
		// are caught on the next poll.
		boolean done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	/** Touches the dropdown (its options are fetched), then picks the option shown as text. */
	private static void choose(TableUpdate update, String cname, String text) throws Exception {
		Spinner spinner = spinner(update, cname);
		long now = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// Options arrive from the server, so this waits until the wanted text is present and every
		// fetch has been handled.
		waitFor(() -> position(spinner, text) >= 0 && settled());
		spinner.setSelection(position(spinner, text));
		// Idling lets the selection listener run, which updates the tag that shown() reads.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(text, shown(update, cname));
	}

	private static int position(Spinner spinner, String text) {
		// Linear search by display text; -1 means the options are not loaded yet, which choose()
		// relies on while waiting.
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) spinner.getAdapter().getItem(i)).get("FKVALUE"))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps 提交 and confirms. */
	private static void submit(TableUpdate update) {
		// Saving first asks for confirmation; pay_yes is the dialog's confirm button, and a
		// missing dialog fails the test here.
		update.findViewById(R.id.btn_save).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.pay_yes).performClick();
	}

	/**
	 * Unlike a query that can return nothing, this fails unless the query finds a row, then
	 * returns its first column as text.
	 */
	private String column(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			assertTrue(rs.next());
			return rs.getString(1);
		}
	}

	@Test
	public void editsGoodsFromTheMenuListAndReturns789() throws Exception {
		// 修改 in the long-press menu of the menu list's first goods, as GuanLiCaiDan opens the list
		CaiDanLieBiao menuList = Robolectric.buildActivity(CaiDanLieBiao.class, new Intent(app(), CaiDanLieBiao.class)
				.putExtra("N_MBID", "1").putExtra("topTip", "常用菜单").putExtra("guanli", "yes")).setup().get();
		android.widget.ListView goods = (android.widget.ListView) menuList.findViewById(R.id.caidan_listView);
		waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 1 && settled());
		// Position 1 is passed along with the view the adapter builds for it, as the list would
		// pass them after a long press.
		goods.getOnItemLongClickListener().onItemLongClick(goods, goods.getAdapter().getView(1, null, goods), 1, 1);
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.xiugaimingcheng).performClick();
		// The menu list starts the form for a result, so the intent is taken from the result
		// queue, not from nextStarted().
		waitFor(() -> shadowOf(menuList).peekNextStartedActivityForResult() != null);
		Intent edit = shadowOf(menuList).getNextStartedActivityForResult().intent;
		assertEquals("1", edit.getStringExtra("FID"));
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, edit).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("商品修改", ((TextView) update.findViewById(R.id.xiugaitext)).getText().toString());
		assertEquals("牛肉面", edit(update, "商品名称").getText().toString());
		assertEquals("20", edit(update, "原价").getText().toString());
		assertEquals("主食", shown(update, "商品分类"));
		assertEquals(View.VISIBLE, row(update, "商品描述").getVisibility());

		// Only 现价 and the category change; 原价 is left as it was to check that untouched fields are
		// saved as they were.
		edit(update, "现价").setText("17");
		choose(update, "商品分类", "饮品");
		submit(update);
		waitFor(update::isFinishing);

		assertEquals(789, shadowOf(update).getResultCode());
		assertEquals("1", shadowOf(update).getResultIntent().getStringExtra("FID"));
		assertEquals("17", column("SELECT JIAGE FROM TBL_CAIDAN WHERE ID = 1"));
		// The category column stores the option's key, "2", not the text 饮品 that was chosen.
		assertEquals("2", column("SELECT CAILEI FROM TBL_CAIDAN WHERE ID = 1"));
		assertEquals("20", column("SELECT YUANJIA FROM TBL_CAIDAN WHERE ID = 1"));
	}

	@Test
	public void anotherDistrictBringsItsDefault商圈() throws Exception {
		TableUpdate update = open("1", "1", "TBL_MEISHI", false);
		assertEquals("东城区", shown(update, "区县"));
		assertEquals("王府井", shown(update, "商圈"));
		assertEquals("货到付款、微信支付", ((TextView) row(update, "支付方式").getChildAt(1)).getText().toString());
		// Changing 区县 refetches the 商圈 options and selects the new district's default, checked by
		// its text and by the PKID in the tag.
		choose(update, "区县", "海淀区");
		waitFor(() -> "中关村".equals(shown(update, "商圈")) && settled());
		assertEquals("11010801", ((Map<?, ?>) spinner(update, "商圈").getTag()).get("PKID"));
	}

	@Test
	public void renamingTheShopWarnsOfAReviewAndSendsItForReview() throws Exception {
		TableUpdate update = open("1", "1", "TBL_MEISHI", false);
		// A new shop name makes the form warn that the record will be reviewed again, before
		// anything is written.
		edit(update, "商家名称").setText("绿箭侠一号店（新）");
		submit(update);
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals("您对您的商家名称进行修改，我们需要对提交的信息进行重新审核，你确定提交新的信息吗？",
				((TextView) warning.findViewById(R.id.tv_payment)).getText().toString());
		// Before confirming, the review state is still "1", so nothing has been saved by the first
		// tap.
		assertEquals("1", column("SELECT N_SHZT FROM TBL_MEISHI WHERE FID = 1"));
		warning.findViewById(R.id.pay_yes).performClick();
		waitFor(update::isFinishing);

		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals(DataDetailPage.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("绿箭侠一号店（新）", column("SELECT FNAME FROM TBL_MEISHI WHERE FID = 1"));
		// The payment methods shown as text are written back in their stored form, and the
		// business hours are unchanged.
		assertEquals("6@@7@@", column("SELECT V_ZFFS FROM TBL_MEISHI WHERE FID = 1"));
		assertEquals("8:00-22:00", column("SELECT V_YYSJ FROM TBL_MEISHI WHERE FID = 1"));
		// The review state changes after the form has closed, so this polls; the lambda wraps the
		// checked SQL exception because the condition cannot throw one.
		waitFor(() -> {
			try {
				return "0".equals(column("SELECT N_SHZT FROM TBL_MEISHI WHERE FID = 1"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void goodsDescriptionIsEditedFromTheForm() throws Exception {
		// The description is stored as text, picture URL and text, separated by && and @@, so the
		// screen shows it as three paragraphs.
		server.getDatabase().createStatement().execute("UPDATE TBL_CAIDAN SET V_SPXX = '手工拉面&&"
				+ MapApps.PIC_PATH + "?name=2_niurou1.jpg@@汤底熬八小时' WHERE ID = 1");
		TableUpdate update = open("9", "1", "TBL_CAIDAN", true);
		update.findViewById(258).performClick();
		Intent edit = nextStarted();
		assertEquals(ShangPinMiaoShuUpdateActivity.class.getName(), edit.getComponent().getClassName());
		ShangPinMiaoShuUpdateActivity description = Robolectric.buildActivity(ShangPinMiaoShuUpdateActivity.class, edit)
				.setup().get();
		LinearLayout paragraphs = (LinearLayout) description.findViewById(R.id.imageLayout);
		waitFor(() -> settled() && paragraphs.getChildCount() == 3);
		assertEquals("手工拉面", ((EditText) paragraphs.getChildAt(0)).getText().toString());
		((EditText) paragraphs.getChildAt(2)).setText("汤底熬十小时");
		description.findViewById(R.id.btn_wancheng).performClick();
		waitFor(description::isFinishing);
		assertEquals("手工拉面&&" + MapApps.PIC_PATH + "?name=2_niurou1.jpg@@汤底熬十小时",
				column("SELECT V_SPXX FROM TBL_CAIDAN WHERE ID = 1"));
	}

	/** A tap on the map (MapView) at (x, y) of the map view. */
	private static void tapMap(Activity screen, int mapId, float x, float y) {
		View map = screen.findViewById(mapId);
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		// Window coordinates are needed because the events go to the decor view, which hands them
		// down to the map as a real touch would.
		map.getLocationInWindow(at);
		View root = screen.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		// The 50 ms gap separates down from up; idling one second lets the map's delayed tap
		// handling run.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void recordIsMovedToTheTappedPoint() throws Exception {
		// as a record list's location button opens it
		Intent intent = new Intent(app(), TableUpdate_Map.class).putExtra("FID", "1").putExtra("OP_ID", "1")
				.putExtra("tableName", "TBL_MEISHI").putExtra("layerCode", "false").putExtra("Data_Flag", "true")
				.putExtra("title", "").putExtra("tbl_id_ename", "FID").putExtra("x", "X_POINT").putExtra("y", "Y_POINT")
				.putExtra("latitude", "39.915").putExtra("longitude", "116.404");
		TableUpdate_Map map = Robolectric.buildActivity(TableUpdate_Map.class, intent).setup().get();
		tapMap(map, R.id.map_View, 40, 40);
		map.findViewById(R.id.maintop_button_right_btn).performClick();
		waitFor(map::isFinishing);

		assertEquals("坐标修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(DataListPage.class.getName(), nextStarted().getComponent().getClassName());
		// Only the longitude is checked for change and the latitude for being close, since the tap
		// moves the point by map pixels, not exact degrees.
		assertNotEquals("116.404", column("SELECT X_POINT FROM TBL_MEISHI WHERE FID = 1"));
		assertEquals(39.915, Double.parseDouble(column("SELECT Y_POINT FROM TBL_MEISHI WHERE FID = 1")), 0.05);
	}

	/** Taps 图片操作 of the goods' pictures and waits for their list. */
	private static Dialog pictureMenu(TableUpdate update) throws Exception {
		// The row's second child is its picture button; the picture list is fetched before the
		// dialog is shown, hence the wait.
		row(update, "商品图片").getChildAt(1).performClick();
		waitFor(TableUpdateTest::settled);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void pictureMenuHandsTheRecordsImagesToTheImageScreens() throws Exception {
		TableUpdate update = open("9", "1", "TBL_CAIDAN", true);
		pictureMenu(update).findViewById(R.id.pri_update_img1_btn5).performClick();
		Intent operate = nextStarted();
		assertEquals(Image_Operation.class.getName(), operate.getComponent().getClassName());
		List<?> data = operate.getExtras().getParcelableArrayList("list_imgAll");
		// Element 0 holds the two picture maps and element 1 their ids in the same order, so
		// position 1 below is picture 3.
		assertEquals(2, ((List<?>) data.get(0)).size());
		assertEquals(MapApps.PIC_PATH + "?name=2_niurou1.jpg", ((Map<?, ?>) ((List<?>) data.get(0)).get(0)).get("PICNAME0"));
		assertEquals(List.of("2", "3"), data.get(1));

		pictureMenu(update).findViewById(R.id.pri_update_img1_btn2).performClick();
		Intent delete = nextStarted();
		assertEquals(DeleteImages.class.getName(), delete.getComponent().getClassName());
		DeleteImages deleteImages = Robolectric.buildActivity(DeleteImages.class, delete).setup().get();
		GridView grid = (GridView) deleteImages.findViewById(R.id.deleteimages_grid);
		// Marks the second picture, PICID 3, for deletion; the first must survive.
		grid.performItemClick(null, 1, 1);
		deleteImages.findViewById(R.id.deleteimages_btn).performClick();
		waitFor(deleteImages::isFinishing);
		assertEquals("删除照片成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", column("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 3"));
		assertEquals("1", column("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 2"));
	}

	/** A menu item of the screen's bottom menu (PopMenu), opened with the menu key. */
	private static View menuItem(Activity screen, int id) {
		// The menu key makes the screen show its bottom menu as a popup, whose content is taken
		// from the latest popup window.
		screen.onKeyDown(android.view.KeyEvent.KEYCODE_MENU,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The menu items live in a GridView that creates them only during layout, so measuring at
		// a fixed width is needed before findViewById can reach an item.
		menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		menu.layout(0, 0, 720, menu.getMeasuredHeight());
		return menu.findViewById(id);
	}

	@Test
	public void imageScreenDeletesTheCheckedPicture() throws Exception {
		TableUpdate update = open("9", "1", "TBL_CAIDAN", true);
		pictureMenu(update).findViewById(R.id.pri_update_img1_btn5).performClick();
		Image_Operation operate = Robolectric.buildActivity(Image_Operation.class, nextStarted()).setup().get();
		// 批量删除 switches the grid to selection mode, so its rows show check boxes.
		menuItem(operate, R.id.radio_button0).performClick();
		GridView grid = (GridView) operate.findViewById(R.id.gridView1);
		// The picture grid is laid out for the same reason, so getChildAt(0) returns the first
		// picture's row.
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
		menuItem(operate, 1001).performClick();
		waitFor(operate::isFinishing);
		assertEquals("删除照片  成功", ShadowToast.getTextOfLatestToast());
		// The first grid row is picture 2, so it is deleted and picture 3 stays.
		assertEquals("0", column("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 2"));
		assertEquals("1", column("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 3"));
	}

	@Test
	public void imageScreenMenuRowReusedForAnotherItemTakesThatItemsId() throws Exception {
		TableUpdate update = open("9", "1", "TBL_CAIDAN", true);
		pictureMenu(update).findViewById(R.id.pri_update_img1_btn5).performClick();
		Image_Operation operate = Robolectric.buildActivity(Image_Operation.class, nextStarted()).setup().get();
		// The item's parent is the menu grid, whose adapter is exercised directly.
		GridView menu = (GridView) menuItem(operate, R.id.radio_button0).getParent();
		// as the grid recycles the first row for the second
		View reused = menu.getAdapter().getView(1, menu.getAdapter().getView(0, null, menu), menu);
		assertEquals(R.id.radio_button0, reused.getId()); // 批量删除
	}

	@Test
	public void imageScreenDeletesTheCheckedPictureAfterASort() throws Exception {
		TableUpdate update = open("9", "1", "TBL_CAIDAN", true);
		pictureMenu(update).findViewById(R.id.pri_update_img1_btn5).performClick();
		Image_Operation operate = Robolectric.buildActivity(Image_Operation.class, nextStarted()).setup().get();
		// radio_button3 starts sorting; clicking grid position 1 then moves picture 3.
		menuItem(operate, R.id.radio_button3).performClick();
		GridView grid = (GridView) operate.findViewById(R.id.gridView1);
		grid.performItemClick(null, 1, 0);
		menuItem(operate, 1001).performClick();
		waitFor(() -> "图片排序更新成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the saved sort, picture 3 has order "1", so it comes first in the grid.
		assertEquals("1", column("SELECT N_ORDER FROM SYS_IMAGE WHERE PICID = 3"));
		menuItem(operate, 1003).performClick();

		// The grid now shows picture 3 first; checking it deletes picture 3.
		menuItem(operate, R.id.radio_button0).performClick();
		grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 720, 1280);
		((CheckBox) grid.getChildAt(0).findViewById(R.id.checkBox1)).setChecked(true);
		menuItem(operate, 1001).performClick();
		waitFor(operate::isFinishing);
		assertEquals("删除照片  成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", column("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 3"));
		assertEquals("1", column("SELECT COUNT(*) FROM SYS_IMAGE WHERE PICID = 2"));
	}

	@Test
	public void businessHourSlotsOpenInAnyOrder() throws Exception {
		TableUpdate update = open("1", "1", "TBL_MEISHI", false);
		Spinner afternoonStart = (Spinner) update.findViewById(R.id.yysj3_btn);
		// The end slot is opened before the start slot, so the start options must not depend on
		// the start slot being opened first.
		for (Spinner slot : new Spinner[] { (Spinner) update.findViewById(R.id.yysj4_btn), afternoonStart }) {
			long now = SystemClock.uptimeMillis();
			slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
			slot.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the afternoon starts after the morning's 22:00
		assertEquals("22:00", afternoonStart.getAdapter().getItem(1));
		// The options go up in half-hour steps from the morning's end.
		assertEquals("22:30", afternoonStart.getAdapter().getItem(2));
	}

}

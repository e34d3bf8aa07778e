/*
 * Robolectric tests that drive the add form (TableAdd) the way a user does and then check the
 * toast, the result code, the next started screen and the rows written to the database. The form
 * is opened from intent extras, and each test waits until the map row with id 12345 exists,
 * because that row is added last. Rows are found by their label, and dropdown options are loaded
 * only after a touch, so choose() polls until the option has arrived and no web task is still
 * running. A test always goes open, fill in, submit, wait for isFinishing, then reads back with
 * stored(). signIn resets the shared user, server and location values before every test.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The add form (TableAdd): rendering from the form rows, dropdowns, defaults, the map point and saving. */
public class TableAddTest extends AppTestBase {

	/**
	 * Runs before every test, so the static MapApps fields and the stored preferences start the
	 * same each time. The DEPT_ID of 100 is what saved rows are expected to carry, and the
	 * category screen receives it too.
	 */
	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		// These are static fields, so whatever one test leaves in them would reach the next test
		// if they were not set again here.
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
		// where the location service found the phone
		UtilTool.storeString(app(), "province", "北京市");
		UtilTool.storeString(app(), "city", "北京市");
		UtilTool.storeString(app(), "district", "东城区");
		// The shop form prefills 经度, 纬度 and 详细地址 from these values, and shopFormIsPrefilled
		// asserts 116.41 and 39.91.
		UtilTool.storeString(app(), "G_longitude", "116.41");
		UtilTool.storeString(app(), "G_latitude", "39.91");
		UtilTool.storeString(app(), "G_address", "北京市东城区王府井大街1号");
	}

	/** TableAdd opened with the extras its caller gives (name, value pairs) and the action. */
	private TableAdd open(String action, String... extras) throws Exception {
		Intent intent = new Intent(app(), TableAdd.class).setAction(action);
		// Extras are read as name, value pairs: ("OP_ID", "9") puts OP_ID=9. An odd count makes
		// extras[i + 1] throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// setup() takes the activity through create, start and resume, so the form begins building
		// before the wait below.
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null); // the map row ends the built form
		return add;
	}

	/** As CaiDanLieBiao opens it to add goods to template 1. */
	private TableAdd openGoodsForm() throws Exception {
		// The action is null here; only the coupon and merchant forms pass one ("yhq", "sqqy").
		return open(null, "OP_ID", "9", "tableName", "TBL_CAIDAN", "layerCode", "false", "caiDanLieBiao", "yes",
				"N_MBID", "1");
	}

	/** As the store tab opens it to add a shop. */
	private TableAdd openShopForm() throws Exception {
		return open(null, "OP_ID", "1", "tableName", "TBL_MEISHI", "layerCode", "A00002", "FLAG_ADD", "true");
	}

	private static TableLayout form(TableAdd add) {
		return (TableLayout) add.findViewById(R.id.tl);
	}

	/** The row whose label is cname. */
	private static TableRow row(TableAdd add, String cname) {
		// Scans only the direct children of the table, so a row nested deeper is never found.
		TableLayout form = form(add);
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			// A row matches when its first cell is a TextView whose text is exactly the label plus
			// a colon; for example "原价" matches only "原价:".
			if (child instanceof TableRow && ((TableRow) child).getChildAt(0) instanceof TextView
					&& (cname + ":").equals(((TextView) ((TableRow) child).getChildAt(0)).getText().toString())) {
				return (TableRow) child;
			}
		}
		// Throwing rather than returning null lets personalMerchantLeavesOutTheEnterpriseRows
		// detect that a row has disappeared.
		throw new AssertionError("no row " + cname);
	}

	private static EditText edit(TableAdd add, String cname) {
		// Expects the field as the row's second cell; any other widget there fails with
		// ClassCastException.
		return (EditText) row(add, cname).getChildAt(1);
	}

	private static Spinner spinner(TableAdd add, String cname) {
		// Dropdown rows wrap the Spinner in a LinearLayout, and the Spinner is its first child.
		return (Spinner) ((LinearLayout) row(add, cname).getChildAt(1)).getChildAt(0);
	}

	/** Touches the dropdown (its options are fetched), then picks the option shown as text. */
	private static void choose(TableAdd add, String cname, String text) throws Exception {
		Spinner spinner = spinner(add, cname);
		// The options are fetched only after the touch, so the adapter may still be empty right
		// after it.
		touch(spinner);
		// Waits for two things: the wanted option is present, and every fetch has settled, so a
		// late reply cannot replace the adapter after the selection is made.
		waitFor(() -> position(spinner, text) >= 0 && settled());
		spinner.setSelection(position(spinner, text));
		shadowOf(Looper.getMainLooper()).idle();
		// The form records the chosen item as the spinner's tag, a map whose FKVALUE is the shown
		// text, so this check proves that the selection listener ran.
		assertEquals(text, ((Map<?, ?>) spinner.getTag()).get("FKVALUE"));
	}

	/** No web method is running and the main looper has handled every reply. */
	private static boolean settled() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// done is read before idling, so replies posted by a task that finishes meanwhile are
		// still handled by the idle() call. The caller keeps polling until a pass finds nothing
		// left.
		boolean done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		shadowOf(Looper.getMainLooper()).idle();
		return done;
	}

	private static int position(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) spinner.getAdapter().getItem(i)).get("FKVALUE"))) {
				return i;
			}
		}
		// -1 means the option has not arrived yet, which keeps choose() waiting.
		return -1;
	}

	/** Taps 提交 and confirms the dialog. */
	private static void submit(TableAdd add) {
		add.findViewById(R.id.btn_save).performClick();
		// 提交 opens a confirmation dialog instead of saving at once, and pay_yes is its confirm
		// button.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.pay_yes).performClick();
	}

	/** The first row the query finds, its columns as text; empty when there is none. */
	private List<String> stored(String sql) {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			List<String> row = new ArrayList<>();
			// The row.isEmpty() check ends the loop after the first row. A query with no rows
			// leaves the list empty.
			while (row.isEmpty() && rs.next()) {
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
					Object v = rs.getObject(c);
					// toPlainString keeps numbers free of exponent form, so a BigDecimal 1E+2 is
					// read as "100". A SQL null becomes the text "null".
					row.add(v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v));
				}
			}
			return row;
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void addsGoodsToTheTemplateAndReturns789() throws Exception {
		TableAdd add = openGoodsForm();
		// 添加种类 opens the category screen before anything is filled in; the form stays open
		// underneath it.
		add.findViewById(R.id.btn_tianjiazhonglei).performClick();
		Intent categories = nextStarted();
		assertEquals(CaiDanTianJiaZhongLei.class.getName(), categories.getComponent().getClassName());
		assertEquals("100", categories.getStringExtra("Zhonglei_dept_id"));
		edit(add, "商品名称").setText("刀削面");
		choose(add, "商品分类", "主食");
		edit(add, "原价").setText("22");
		edit(add, "现价").setText("19");
		submit(add);
		waitFor(add::isFinishing);

		// 789 is the result code the goods form returns to the menu list that opened it.
		assertEquals(789, shadowOf(add).getResultCode());
		assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
		// 主食 is stored as CAILEI 1, N_MBID 1 comes from the extras, and DEPT_ID 100 comes from
		// signIn.
		assertEquals(List.of("1", "22", "19", "1", "100"),
				stored("SELECT CAILEI, YUANJIA, JIAGE, N_MBID, DEPT_ID FROM TBL_CAIDAN WHERE CAIMING = '刀削面'"));
	}

	@Test
	public void shopFormIsPrefilledAndItsDropdownsFollowEachOther() throws Exception {
		TableAdd add = openShopForm();
		assertEquals("维护店铺信息", ((TextView) add.findViewById(R.id.xiugaitext)).getText().toString());
		assertEquals("116.41", edit(add, "经度").getText().toString());
		assertEquals("39.91", edit(add, "纬度").getText().toString());
		assertEquals("北京市东城区王府井大街1号", edit(add, "详细地址").getText().toString());
		// Both dropdown tags are already set from the stored location before any touch, which
		// shows the defaults come without user input.
		assertEquals("北京市", ((Map<?, ?>) spinner(add, "省").getTag()).get("FKVALUE"));
		assertEquals("11010100", ((Map<?, ?>) spinner(add, "区县").getTag()).get("PKID"));
		// the district brings its default 商圈
		waitFor(() -> "王府井".equals(((Map<?, ?>) spinner(add, "商圈").getTag()).get("FKVALUE")));

		// Choosing another district reloads 商圈: the PKID moves to 11010801, and the old 王府井 option
		// must not remain.
		choose(add, "区县", "海淀区");
		waitFor(() -> "11010801".equals(((Map<?, ?>) spinner(add, "商圈").getTag()).get("PKID")));
		choose(add, "商圈", "五道口");
		Spinner sq = spinner(add, "商圈");
		assertEquals(-1, position(sq, "王府井"));
		// The list is rebuilt for the new district and does not keep the earlier district's
		// entries added on top.
		assertEquals(3, sq.getAdapter().getCount()); // 请选择, 中关村, 五道口
	}

	/** Touches a spinner the way a finger lifts off it. */
	private static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		// The down and up events share one time and the point (1, 1), which lands as a tap inside
		// the spinner.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(Spinner spinner, String time) {
		touch(spinner);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Time items are compared as plain strings, unlike the map items of the other
			// dropdowns.
			if (time.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails if the time list does not offer the wanted slot, for example "8:00".
		throw new AssertionError("no time " + time);
	}

	@Test
	public void shopWithPaymentAndHoursIsSavedForReviewAndListed() throws Exception {
		TableAdd add = openShopForm();
		edit(add, "商家名称").setText("绿箭侠二号店");
		choose(add, "店铺类别", "美食");
		// The second cell of 支付方式 opens a dialog that is built later, so the test waits until its
		// hdfk_rb box exists.
		row(add, "支付方式").getChildAt(1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hdfk_rb) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.wszf_wx_rb).getVisibility());
		((CheckBox) pay.findViewById(R.id.hdfk_rb)).setChecked(true);
		((CheckBox) pay.findViewById(R.id.wszf_wx_rb)).setChecked(true);
		pay.findViewById(R.id.btn_pay_save).performClick();
		// The button shows the checked choices joined with 、.
		assertEquals("货到付款、微信支付", ((Button) row(add, "支付方式").getChildAt(1)).getText().toString());
		pickTime((Spinner) add.findViewById(R.id.yysj1_btn), "8:00");
		pickTime((Spinner) add.findViewById(R.id.yysj2_btn), "22:00");
		submit(add);
		waitFor(add::isFinishing);

		assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
		Intent list = nextStarted();
		assertEquals(DataListPage.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("OP_ID"));
		// The two checked methods are saved as codes each followed by @@, the two time spinners
		// are joined as "8:00-22:00", and the point comes from the prefilled 116.41.
		assertEquals(List.of("1", "6@@7@@", "8:00-22:00", "11000000", "11010100", "11010101", "116.41", "1"),
				stored("SELECT N_LEIXING, V_ZFFS, V_YYSJ, N_SHENG, N_XIAN, N_SQ, X_POINT, USER_ID FROM TBL_MEISHI"
						+ " WHERE FNAME = '绿箭侠二号店'"));
		// the new shop waits for review: every shop of the dept is back to 待审核
		waitFor(() -> stored("SELECT COUNT(*) FROM TBL_MEISHI WHERE DEPT_ID = 100 AND N_SHZT <> '0'").equals(List.of("0")));
	}

	/** Types into a field the way a user does: the tap makes it the current field. */
	private static void type(TableAdd add, String cname, String text) {
		EditText et = edit(add, cname);
		// The click comes before setText so that the field is the current one while its text
		// changes. The phone-number check in the courier test depends on this.
		et.performClick();
		et.setText(text);
	}

	@Test
	public void courierWithATakenPhoneIsToldThenSavedWithRole8() throws Exception {
		// Seeds a user that already has this phone number in dept 100, so typing the same number
		// brings up the duplicate error.
		server.getDatabase().createStatement().execute("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD,"
				+ " N_DEPTID, N_ROLEID) VALUES (5, '13800000009', '123456', 100, '8')");
		TableAdd add = open(null, "OP_ID", "90", "tableName", "TBL_USER", "layerCode", "false");
		assertEquals("添加送货人", ((TextView) add.findViewById(R.id.xiugaitext)).getText().toString());
		type(add, "姓名", "赵送货");
		type(add, "手机号", "13800000009");
		// The check runs asynchronously, so the test waits until the field carries an error
		// containing 电话号码已存在.
		waitFor(() -> edit(add, "手机号").getError() != null
				&& edit(add, "手机号").getError().toString().contains("电话号码已存在"));
		type(add, "手机号", "13700000009");
		type(add, "默认密码", "654321");
		choose(add, "性别", "男");
		submit(add);
		waitFor(add::isFinishing);

		assertEquals(DataListPage.class.getName(), nextStarted().getComponent().getClassName());
		// N_ROLEID 8 is set by the courier form itself, since no role is chosen. 男 is stored as
		// V_SEX 1, and the dept comes from signIn.
		assertEquals(List.of("赵送货", "654321", "8", "100", "1"), stored("SELECT V_REALNAME, V_PASSWORD, N_ROLEID,"
				+ " N_DEPTID, V_SEX FROM TBL_USER WHERE V_USERNAME = '13700000009'"));
	}

	@Test
	public void goodsNameWithAnApostropheIsSavedAsTyped() throws Exception {
		TableAdd add = openGoodsForm();
		// The apostrophe must reach the database unchanged, which the LIKE 'Joe%' query then reads
		// back.
		edit(add, "商品名称").setText("Joe's 拉面");
		choose(add, "商品分类", "主食");
		edit(add, "原价").setText("22");
		edit(add, "现价").setText("19");
		submit(add);
		waitFor(add::isFinishing);
		assertEquals(List.of("Joe's 拉面", "19"), stored("SELECT CAIMING, JIAGE FROM TBL_CAIDAN WHERE CAIMING LIKE 'Joe%'"));
	}

	@Test
	public void photoTakenWithoutACardIsRefusedWithAMessage() throws Exception {
		TableAdd add = openGoodsForm();
		// Marks external storage as removed before the camera result arrives.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// without a card the camera was given no file and hands back a thumbnail
		add.onActivityResult(101, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		// The thumbnail is refused with this message, and nothing is saved.
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
	}

	/** Sets a date button through its picker dialog. */
	private static void pickDate(TableAdd add, String cname, Calendar day) {
		row(add, cname).getChildAt(1).performClick();
		// The date button opens its picker as an AlertDialog, and the latest one is taken as the
		// picker.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR),
				day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The picker accepts through BUTTON_NEGATIVE, so pressing it applies the chosen date.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void couponEndingInThePastIsRefusedAndAValidOneSaved() throws Exception {
		TableAdd add = open("yhq", "OP_ID", "88", "tableName", "INI_SJYHQ", "layerCode", "false");
		type(add, "优惠名称", "满50减8");
		type(add, "优惠金额", "8");
		type(add, "满多少元可用", "50");
		type(add, "发放数量", "200");
		Calendar yesterday = Calendar.getInstance();
		// An end date one day back is earlier than today, so saving is refused.
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(add, "结束时间", yesterday);
		submit(add);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("结束时间不能小于起始时间或当前时间！",
				((TextView) refused.findViewById(R.id.tv_payment)).getText().toString());
		// Dismisses the refusal; the form stays open with its fields kept, so only the date needs
		// to be set again.
		refused.findViewById(R.id.pay_yes).performClick();

		Calendar nextMonth = Calendar.getInstance();
		nextMonth.add(Calendar.MONTH, 1);
		pickDate(add, "结束时间", nextMonth);
		submit(add);
		waitFor(add::isFinishing);
		// The end date is stored as yyyy-MM-dd, and the new coupon starts with N_FBZT 0.
		assertEquals(List.of("8", "50", "200", new SimpleDateFormat("yyyy-MM-dd").format(nextMonth.getTime()), "0"),
				stored("SELECT N_YHQJE, N_YHTJ, N_SHUL, V_ENDTIME, N_FBZT FROM TBL_YHQ WHERE V_YHNAME = '满50减8'"));
	}

	@Test
	public void couponFormOpensAgainWithoutACard() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// The form is opened twice with no storage; the second one must still build its rows, or
		// row() throws.
		open("yhq", "OP_ID", "88", "tableName", "INI_SJYHQ", "layerCode", "false");
		row(open("yhq", "OP_ID", "88", "tableName", "INI_SJYHQ", "layerCode", "false"), "优惠名称");
	}

	@Test
	public void personalMerchantLeavesOutTheEnterpriseRows() throws Exception {
		TableAdd add = open("sqqy", "OP_ID", "20", "tableName", "INI_SJSQ_QY", "layerCode", "false");
		// The enterprise row is present before the type changes; this line fails if it is not.
		row(add, "企业简称");
		choose(add, "商户类型", "个人");
		// Polls until row() throws, which means the form has removed the enterprise rows after 个人
		// was chosen.
		waitFor(() -> {
			try {
				row(add, "企业简称");
				return false;
			} catch (AssertionError gone) {
				return true;
			}
		});
		assertEquals("个人", ((Map<?, ?>) spinner(add, "商户类型").getTag()).get("FKVALUE"));
		type(add, "企业名称", "张三小吃");
		type(add, "经营地址", "北京市东城区东单1号");
		type(add, "联系电话", "13700000001");
		submit(add);
		waitFor(add::isFinishing);
		// 个人 is stored as N_SJLXID 2, along with the signed-in user and dept.
		assertEquals(List.of("2", "1", "100"),
				stored("SELECT N_SJLXID, USER_ID, DEPT_ID FROM INI_SJSQ_QY WHERE V_QYMC = '张三小吃'"));
	}

	/** A tap on the map (MapView) at (x, y) of the map view. */
	private static void tapMap(Activity screen, int mapId, float x, float y) {
		View map = screen.findViewById(mapId);
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		// Dispatching through the decor view needs window coordinates, so the map's own position
		// is added to (x, y). For example, a map at (0, 100) tapped at (40, 40) gets events at
		// (40, 140).
		map.getLocationInWindow(at);
		View root = screen.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		// The up event comes 50 ms after the down; idleFor then runs handlers the tap posted with
		// a delay of up to one second.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	@Test
	public void shopIsMarkedOnTheMapAndItsPointFilledIn() throws Exception {
		// The map screen's starting point is read from these ip_info values and passed on as the
		// latitude extra.
		app().getSharedPreferences(StrUtils.SHARE_ip_info, 0).edit().putString("latitude", "39.915")
				.putString("longitude", "116.404").commit();
		TableAdd add = openShopForm();
		Button mapButton = (Button) add.findViewById(12345);
		mapButton.performClick();
		// The map is started for a result, so its point comes back through onActivityResult.
		ShadowActivity.IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(TableAdd_Map.class.getName(), toMap.intent.getComponent().getClassName());
		assertEquals("39.915", toMap.intent.getStringExtra("latitude"));

		TableAdd_Map map = Robolectric.buildActivity(TableAdd_Map.class, toMap.intent).setup().get();
		tapMap(map, R.id.map_View, 40, 40);
		map.findViewById(R.id.tableadd_map_ok).performClick();
		assertTrue(map.isFinishing());
		Intent point = shadowOf(map).getResultIntent();
		// The tap moved the point away from where the map started.
		assertNotEquals("39.915", point.getStringExtra("latitude"));
		// Hands the map's result to the form as if the map screen had just closed.
		shadowOf(add).receiveResult(toMap.intent, shadowOf(map).getResultCode(), point);

		// The map button changes to 已标注 点此修改 once a point has been set.
		assertEquals("已标注 点此修改", mapButton.getText().toString());
		assertEquals(point.getStringExtra("longitude"), edit(add, "经度").getText().toString());
		assertEquals(point.getStringExtra("latitude"), edit(add, "纬度").getText().toString());

		// a point without its longitude is refused and the fields keep theirs
		shadowOf(add).receiveResult(toMap.intent, Activity.RESULT_OK,
				new Intent().putExtra("latitude", "39.9").putExtra("longitude", ""));
		assertEquals("网络信号不佳,获取坐标失败", ShadowToast.getTextOfLatestToast());
		assertEquals(point.getStringExtra("latitude"), edit(add, "纬度").getText().toString());
	}

}

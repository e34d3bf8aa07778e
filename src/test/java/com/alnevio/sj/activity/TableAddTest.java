package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add form (TableAdd): rendering from the form rows, dropdowns, defaults and saving. */
public class TableAddTest extends AppTestBase {

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
		// where the location service found the phone
		UtilTool.storeString(app(), "province", "北京市");
		UtilTool.storeString(app(), "city", "北京市");
		UtilTool.storeString(app(), "district", "东城区");
		UtilTool.storeString(app(), "G_longitude", "116.41");
		UtilTool.storeString(app(), "G_latitude", "39.91");
		UtilTool.storeString(app(), "G_address", "北京市东城区王府井大街1号");
	}

	/** TableAdd as CaiDanLieBiao opens it to add goods to template 1. */
	private TableAdd openGoodsForm() throws Exception {
		Intent intent = new Intent(app(), TableAdd.class);
		intent.putExtra("OP_ID", "9");
		intent.putExtra("tableName", "TBL_CAIDAN");
		intent.putExtra("layerCode", "false");
		intent.putExtra("caiDanLieBiao", "yes");
		intent.putExtra("N_MBID", "1");
		intent.putExtra("topTip", "常用菜单");
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null); // the map row ends the built form
		return add;
	}

	/** TableAdd as the store tab opens it to add a shop. */
	private TableAdd openShopForm() throws Exception {
		Intent intent = new Intent(app(), TableAdd.class);
		intent.putExtra("OP_ID", "1");
		intent.putExtra("tableName", "TBL_MEISHI");
		intent.putExtra("layerCode", "A00002");
		intent.putExtra("CATEGORY", "");
		intent.putExtra("NAME", "");
		intent.putExtra("FLAG_ADD", "true");
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null); // the map row ends the built form
		return add;
	}

	private static TableLayout form(TableAdd add) {
		return (TableLayout) add.findViewById(R.id.tl);
	}

	/** The row whose label is cname. */
	private static TableRow row(TableAdd add, String cname) {
		TableLayout form = form(add);
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			if (child instanceof TableRow && ((TableRow) child).getChildAt(0) instanceof TextView
					&& (cname + ":").equals(((TextView) ((TableRow) child).getChildAt(0)).getText().toString())) {
				return (TableRow) child;
			}
		}
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			labels.append(child instanceof TableRow && ((TableRow) child).getChildAt(0) instanceof TextView
					? ((TextView) ((TableRow) child).getChildAt(0)).getText() : child.getClass().getSimpleName()).append(' ');
		}
		throw new AssertionError("no row " + cname + " in " + labels);
	}

	private static EditText edit(TableAdd add, String cname) {
		return (EditText) row(add, cname).getChildAt(1);
	}

	private static Spinner spinner(TableAdd add, String cname) {
		return (Spinner) ((LinearLayout) row(add, cname).getChildAt(1)).getChildAt(0);
	}

	/** Touches the dropdown (its options are fetched), then picks the option shown as text. */
	private static void choose(TableAdd add, String cname, String text) throws Exception {
		Spinner spinner = spinner(add, cname);
		long now = SystemClock.uptimeMillis();
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> position(spinner, text) >= 0 && settled());
		spinner.setSelection(position(spinner, text));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(text, ((Map<?, ?>) spinner.getTag()).get("FKVALUE"));
	}

	/** No web method is running and the main looper has handled every reply. */
	private static boolean settled() {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		boolean done = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return done;
	}

	private static int position(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) spinner.getAdapter().getItem(i)).get("FKVALUE"))) {
				return i;
			}
		}
		return -1;
	}

	/** Taps 提交 and confirms the dialog. */
	private static void submit(TableAdd add) {
		add.findViewById(R.id.btn_save).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.pay_yes).performClick();
	}

	@Test
	public void addsGoodsToTheTemplateAndReturns789() throws Exception {
		TableAdd add = openGoodsForm();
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

		assertEquals(789, shadowOf(add).getResultCode());
		assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(
				"SELECT CAIMING, CAILEI, YUANJIA, JIAGE, N_MBID, DEPT_ID FROM TBL_CAIDAN WHERE CAIMING = '刀削面'")) {
			assertTrue(rs.next());
			assertEquals("1", rs.getString(2));
			assertEquals("22", rs.getString(3));
			assertEquals("19", rs.getString(4));
			assertEquals(1, rs.getInt(5));
			assertEquals(100, rs.getInt(6));
		}
	}

	@Test
	public void shopFormIsPrefilledAndItsDropdownsFollowEachOther() throws Exception {
		TableAdd add = openShopForm();
		assertEquals("维护店铺信息", ((TextView) add.findViewById(R.id.xiugaitext)).getText().toString());
		assertEquals("116.41", edit(add, "经度").getText().toString());
		assertEquals("39.91", edit(add, "纬度").getText().toString());
		assertEquals("北京市东城区王府井大街1号", edit(add, "详细地址").getText().toString());
		assertEquals("北京市", ((Map<?, ?>) spinner(add, "省").getTag()).get("FKVALUE"));
		assertEquals("11010100", ((Map<?, ?>) spinner(add, "区县").getTag()).get("PKID"));
		// the district brings its default 商圈
		waitFor(() -> "王府井".equals(((Map<?, ?>) spinner(add, "商圈").getTag()).get("FKVALUE")));

		choose(add, "区县", "海淀区");
		waitFor(() -> "11010801".equals(((Map<?, ?>) spinner(add, "商圈").getTag()).get("PKID")));
		choose(add, "商圈", "五道口");
		Spinner sq = spinner(add, "商圈");
		assertEquals(-1, position(sq, "王府井"));
		assertEquals(3, sq.getAdapter().getCount()); // 请选择, 中关村, 五道口
	}

	/** Touches a spinner the way a finger lifts off it. */
	private static void touch(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void pickTime(Spinner spinner, String time) {
		touch(spinner);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (time.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no time " + time);
	}

	@Test
	public void shopWithPaymentAndHoursIsSavedForReviewAndListed() throws Exception {
		TableAdd add = openShopForm();
		edit(add, "商家名称").setText("绿箭侠二号店");
		choose(add, "店铺类别", "美食");
		row(add, "支付方式").getChildAt(1).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hdfk_rb) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.wszf_wx_rb).getVisibility());
		((android.widget.CheckBox) pay.findViewById(R.id.hdfk_rb)).setChecked(true);
		((android.widget.CheckBox) pay.findViewById(R.id.wszf_wx_rb)).setChecked(true);
		pay.findViewById(R.id.btn_pay_save).performClick();
		assertEquals("货到付款、微信支付", ((android.widget.Button) row(add, "支付方式").getChildAt(1)).getText().toString());
		pickTime((Spinner) add.findViewById(R.id.yysj1_btn), "8:00");
		pickTime((Spinner) add.findViewById(R.id.yysj2_btn), "22:00");
		submit(add);
		waitFor(add::isFinishing);

		assertEquals("保存信息成功", ShadowToast.getTextOfLatestToast());
		Intent list = nextStarted();
		assertEquals(DataListPage.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("OP_ID"));
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT N_LEIXING, V_ZFFS, V_YYSJ,"
				+ " N_SHENG, N_XIAN, N_SQ, X_POINT, USER_ID, N_SHZT FROM TBL_MEISHI WHERE FNAME = '绿箭侠二号店'")) {
			assertTrue(rs.next());
			assertEquals("1", rs.getString(1));
			assertEquals("6@@7@@", rs.getString(2));
			assertEquals("8:00-22:00", rs.getString(3));
			assertEquals("11000000", rs.getString(4));
			assertEquals("11010100", rs.getString(5));
			assertEquals("11010101", rs.getString(6));
			assertEquals("116.41", rs.getString(7));
			assertEquals(1, rs.getInt(8));
		}
		// the new shop waits for review: every shop of the dept is back to 待审核
		waitFor(() -> {
			try (ResultSet rs = server.getDatabase().createStatement().executeQuery(
					"SELECT COUNT(*) FROM TBL_MEISHI WHERE DEPT_ID = 100 AND N_SHZT <> '0'")) {
				rs.next();
				return rs.getInt(1) == 0;
			} catch (java.sql.SQLException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private TableAdd open(String opId, String table, String action) throws Exception {
		Intent intent = new Intent(app(), TableAdd.class);
		intent.putExtra("OP_ID", opId);
		intent.putExtra("tableName", table);
		intent.putExtra("layerCode", "false");
		intent.putExtra("CATEGORY", "");
		intent.putExtra("NAME", "");
		intent.setAction(action);
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null); // the map row ends the built form
		return add;
	}

	/** Types into a field the way a user does: the tap makes it the current field. */
	private static void type(TableAdd add, String cname, String text) {
		EditText et = edit(add, cname);
		et.performClick();
		et.setText(text);
	}

	@Test
	public void courierWithATakenPhoneIsToldThenSavedWithRole8() throws Exception {
		server.getDatabase().createStatement().execute("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD,"
				+ " N_DEPTID, N_ROLEID) VALUES (5, '13800000009', '123456', 100, '8')");
		TableAdd add = open("90", "TBL_USER", null);
		assertEquals("添加送货人", ((TextView) add.findViewById(R.id.xiugaitext)).getText().toString());
		type(add, "姓名", "赵送货");
		type(add, "手机号", "13800000009");
		waitFor(() -> edit(add, "手机号").getError() != null
				&& edit(add, "手机号").getError().toString().contains("电话号码已存在"));
		type(add, "手机号", "13900000001");
		type(add, "默认密码", "654321");
		choose(add, "性别", "男");
		submit(add);
		waitFor(add::isFinishing);

		assertEquals(DataListPage.class.getName(), nextStarted().getComponent().getClassName());
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT V_REALNAME, V_PASSWORD,"
				+ " N_ROLEID, N_DEPTID, V_SEX FROM TBL_USER WHERE V_USERNAME = '13900000001'")) {
			assertTrue(rs.next());
			assertEquals("赵送货", rs.getString(1));
			assertEquals("654321", rs.getString(2));
			assertEquals("8", rs.getString(3));
			assertEquals(100, rs.getInt(4));
			assertEquals("1", rs.getString(5));
		}
	}

	/** Sets a date button through its picker dialog. */
	private static void pickDate(TableAdd add, String cname, java.util.Calendar day) {
		row(add, cname).getChildAt(1).performClick();
		android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.DatePicker) picker.findViewById(R.id.datepicker)).updateDate(day.get(java.util.Calendar.YEAR),
				day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
		picker.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void couponEndingInThePastIsRefusedAndAValidOneSaved() throws Exception {
		TableAdd add = open("88", "INI_SJYHQ", "yhq");
		type(add, "优惠名称", "满50减8");
		type(add, "优惠金额", "8");
		type(add, "满多少元可用", "50");
		type(add, "发放数量", "200");
		java.util.Calendar yesterday = java.util.Calendar.getInstance();
		yesterday.add(java.util.Calendar.DAY_OF_MONTH, -1);
		pickDate(add, "结束时间", yesterday);
		submit(add);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("结束时间不能小于起始时间或当前时间！",
				((TextView) refused.findViewById(R.id.tv_payment)).getText().toString());
		refused.findViewById(R.id.pay_yes).performClick();

		java.util.Calendar nextMonth = java.util.Calendar.getInstance();
		nextMonth.add(java.util.Calendar.MONTH, 1);
		pickDate(add, "结束时间", nextMonth);
		submit(add);
		waitFor(add::isFinishing);
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT N_YHQJE, N_YHTJ, N_SHUL,"
				+ " V_STARTTIME, V_ENDTIME, N_FBZT FROM TBL_YHQ WHERE V_YHNAME = '满50减8'")) {
			assertTrue(rs.next());
			assertEquals("8", rs.getString(1));
			assertEquals("50", rs.getString(2));
			assertEquals("200", rs.getString(3));
			assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(nextMonth.getTime()), rs.getString(5));
			assertEquals("0", rs.getString(6));
		}
	}

	@Test
	public void personalMerchantLeavesOutTheEnterpriseRows() throws Exception {
		TableAdd add = open("20", "INI_SJSQ_QY", "sqqy");
		row(add, "企业简称");
		choose(add, "商户类型", "个人");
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
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(
				"SELECT N_SJLXID, USER_ID, DEPT_ID, V_QYMCJP FROM INI_SJSQ_QY WHERE V_QYMC = '张三小吃'")) {
			assertTrue(rs.next());
			assertEquals("2", rs.getString(1));
			assertEquals(1, rs.getInt(2));
			assertEquals(100, rs.getInt(3));
		}
	}
}

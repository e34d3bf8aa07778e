package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The incubator lists: projects, team, meetings, incubators (list, open, edit, delete). */
public class IncubatorTest extends AppTestBase {

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "USER_NAME", "shop01");
		MapApps.DATABASETYPE = "oracle";
		UtilTool.storeString(app(), "G_longitude", "116.40");
		UtilTool.storeString(app(), "G_latitude", "39.91");
	}

	/** Starts the list as MainHuiYi does and waits for its rows (header row included). */
	private ListView open(Class<? extends Activity> type, int listId, int rows) throws Exception {
		Activity a = Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
		ListView list = a.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows + 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static Intent next() {
		return shadowOf(app()).getNextStartedActivity();
	}

	private int count(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	/** Waits for the edit form the screen opens after getDetailInformation and getTableFormation. */
	private static Intent awaitEditForm() throws Exception {
		Intent[] form = new Intent[1];
		waitFor(() -> (form[0] = next()) != null);
		assertEquals(TableUpdate.class.getName(), form[0].getComponent().getClassName());
		return form[0];
	}

	@SuppressWarnings("unchecked")
	private static String formValue(Intent form, String ename) {
		List<?> lists = form.getExtras().getParcelableArrayList("list_map");
		return (String) ((List<Map<String, Object>>) lists.get(0)).get(0).get(ename);
	}

	@Test
	public void incubatorsListOpenEditAndDelete() throws Exception {
		ListView list = open(MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		assertEquals(":东城孵化器", text(list, 1, R.id.tv_huiyimingc));
		assertEquals(":西城孵化器", text(list, 2, R.id.tv_huiyimingc));

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent detail = next();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("532", detail.getStringExtra("FID"));
		assertEquals("fuhuaqi", detail.getAction());

		longPress(list, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		Intent form = awaitEditForm();
		assertEquals("532", form.getStringExtra("FID"));
		assertEquals("西城孵化器", formValue(form, "V_FHQMC"));

		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE FID = 531"));
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE FID = 532"));
	}

	@Test
	public void incubatorWithId1000IsOpenedByThatId() throws Exception {
		server.getDatabase().createStatement().execute("INSERT INTO TBL_CYFHQB (FID, DEPT_ID, V_FHQMC, V_LX)"
				+ " VALUES (1000, 100, '海淀孵化器', '1')");
		ListView list = open(MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 3);
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals("1000", next().getStringExtra("FID"));
	}

	@Test
	public void meetingsListOpenEditAndDeleteWithSignUps() throws Exception {
		ListView list = open(MyHuiYiActivity.class, R.id.tv_myhuiyi, 2);
		assertEquals(":创业路演", text(list, 1, R.id.tv_huiyimingc));
		assertEquals(":2026-12-20", text(list, 1, R.id.tv_kaishi));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = next();
		assertEquals(DataDetailPage.class.getName(), detail.getComponent().getClassName());
		assertEquals("521", detail.getStringExtra("FID"));

		// the last row's 更多 → 属性: the form shows that meeting and saves onto it
		list.getChildAt(2).findViewById(R.id.updateBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pri_update_shuxing).performClick();
		Intent form = awaitEditForm();
		assertEquals("投资沙龙", formValue(form, "V_HYMC"));
		assertEquals("522", form.getStringExtra("FID"));

		// a meeting with sign-ups asks again before it goes
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "确认删除吗？".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao)).getText().toString()));
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYHY WHERE FID = 521"));
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYHY WHERE FID = 521"));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_HYBM WHERE N_HYID = 521"));
	}

	@Test
	public void teamMembersListEditAndDelete() throws Exception {
		ListView list = open(MyTuanDuiActivity.class, R.id.tv_mytuandui, 2);
		assertEquals("王芳", text(list, 2, R.id.tv_name));
		assertEquals("运营经理", text(list, 2, R.id.tv_job));

		longPress(list, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		Intent form = awaitEditForm();
		assertEquals("512", form.getStringExtra("FID"));
		assertEquals("王芳", formValue(form, "V_XM"));

		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYTDCY WHERE N_CYID = 511"));
	}

	@Test
	public void projectListOpenEditOnlyOneAndDelete() throws Exception {
		ListView list = open(MyXiangMuActivity.class, R.id.tv_myxiangmu, 1);
		assertEquals(":智慧餐厅", text(list, 1, R.id.tv_huiyimingc));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = next();
		assertEquals("501", detail.getStringExtra("FID"));
		assertEquals("xiangmu", detail.getAction());

		list.getChildAt(1).findViewById(R.id.updateBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pri_update_shuxing).performClick();
		assertEquals("扫码点餐系统", formValue(awaitEditForm(), "V_JS"));

		UtilTool.storeUser(app(), "N_XMID", "501");
		list.getRootView().findViewById(R.id.add_xiangmu).performClick();
		assertEquals("项目只可以添加一个!", ShadowToast.getTextOfLatestToast());

		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYXM"));
	}

	private static EditText field(Activity form, String cname) {
		return (EditText) cell(form, cname);
	}

	/** The input of the form row labelled cname. */
	private static View cell(Activity form, String cname) {
		TableLayout rows = form.findViewById(form instanceof TableAdd ? R.id.tl : R.id.update_tl);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (row instanceof TableRow && (cname + ":").equals(((TextView) ((TableRow) row).getChildAt(0)).getText().toString())) {
				return ((TableRow) row).getChildAt(1);
			}
		}
		throw new AssertionError("no row " + cname);
	}

	/** Taps 提交, confirms, and returns the screen the form goes on to. */
	private static String save(Activity form) throws Exception {
		form.findViewById(R.id.btn_save).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitFor(form::isFinishing);
		return next().getComponent().getClassName();
	}

	@Test
	public void incubatorAddedThroughTheFormBackToTheList() throws Exception {
		ListView list = open(MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		list.getRootView().findViewById(R.id.add_fuhuaqi).performClick();
		TableAdd add = Robolectric.buildActivity(TableAdd.class, next()).setup().get();
		waitFor(() -> add.findViewById(12345) != null);
		field(add, "孵化器名称").setText("海淀孵化器");
		field(add, "面积").setText("800");
		Spinner type = (Spinner) ((LinearLayout) cell(add, "孵化器类型")).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		type.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		type.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> type.getAdapter().getCount() == 3);
		type.setSelection(2);
		assertEquals(MyFuHuaQiActivity.class.getName(), save(add));
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE V_FHQMC = '海淀孵化器' AND V_MJ = '800' AND V_LX = '2' AND DEPT_ID = 100"));
	}

	@Test
	public void incubatorEditedThroughTheFormBackToTheList() throws Exception {
		ListView list = open(MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, awaitEditForm()).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("东城孵化器", field(update, "孵化器名称").getText().toString());
		field(update, "面积").setText("2500");
		assertEquals(DataDetailPage.class.getName(), save(update)); // a form without pictures shows the record
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE FID = 531 AND V_MJ = '2500'"));
	}
}

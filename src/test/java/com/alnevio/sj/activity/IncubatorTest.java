/*
 * Drives the store tab's project, team, meeting and incubator lists end to end under Robolectric,
 * against the test server's database. Each test signs shop01 in through tap, which walks Login and
 * the main screen and returns the Intent the tapped row starts. open and rows then build that
 * screen and lay out its ListView so that row views exist. Intents are consumed one at a time
 * through next, so each started screen must be read before the next one is expected. Results are
 * checked on screen and with count queries on the fixture rows.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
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

/** The incubator lists, reached from the store tab: projects, team, meetings, incubators (list, open, edit, delete). */
public class IncubatorTest extends AppTestBase {

	/**
	 * Runs before each test. DATABASETYPE is static, so it is set again for every test, and the
	 * coordinates are stored as strings before any screen is built.
	 */
	@Before
	public void signIn() {
		MapApps.DATABASETYPE = "oracle";
		UtilTool.storeString(app(), "G_longitude", "116.40");
		UtilTool.storeString(app(), "G_latitude", "39.91");
	}

	/** Signs shop01 in through Login, opens the main screen (store tab first), taps the row and returns the screen it starts. */
	private Intent tap(int row) throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("shop01");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		// isFinishing turns true once the sign-in has gone through, and the Intent Login started
		// is then the one next returns for the main screen.
		waitFor(login::isFinishing);
		MainTabActivity_NEW main = Robolectric.buildActivity(MainTabActivity_NEW.class, next()).setup().get();
		// Waits for a non-empty head_url, the same signal MainBoCuiTest.open waits on after
		// building the main screen.
		waitFor(() -> !"".equals(UtilTool.getUserStr(app(), "head_url")));
		View tab = main.getSupportFragmentManager().findFragmentById(R.id.fragement_bocui).getView();
		// performClick would also fire on a hidden view, so a hidden entry is made to fail here.
		assertTrue(tab.findViewById(row).isShown());
		tab.findViewById(row).performClick();
		// Null if the click started nothing.
		return next();
	}

	/** Opens the list the store tab's row starts and waits for its rows. */
	private ListView open(int row, Class<? extends Activity> type, int listId, int rows) throws Exception {
		Intent intent = tap(row);
		// The class is checked before the screen is built, so a row that starts some other screen
		// fails with a clear mismatch.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return rows(Robolectric.buildActivity(type, intent).setup().get(), listId, rows);
	}

	/** Waits for the screen's list rows (between its header and footer rows). */
	private static ListView rows(Activity a, int listId, int rows) throws Exception {
		ListView list = a.findViewById(listId);
		// Position 0 is the header and the last position is the footer, so rows data rows need
		// rows + 2 adapter entries. With rows = 2 the wait ends at 4, and data row n sits at
		// position n.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows + 2);
		// ListView creates row views only during layout, so getChildAt would return null without
		// this measure and layout; 480 by 1600 pixels leaves room to draw every fixture row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	private static String text(ListView list, int position, int id) {
		// position is a child index, which equals the adapter position only while the list is
		// unscrolled, as it is after rows.
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static Intent next() {
		// Pops the oldest started Intent, so each call consumes it and a second read of the same
		// start gets null.
		return shadowOf(app()).getNextStartedActivity();
	}

	private int count(String sql) throws Exception {
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery(sql)) {
			// Reads the first column of the first row, so it suits single-row COUNT(*) queries.
			rs.next();
			return rs.getInt(1);
		}
	}

	private static void longPress(ListView list, int position) {
		// Calls the registered listener directly instead of simulating a touch, passing position
		// as both the position and the row id.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
	}

	/** Waits for the edit form the screen opens after getDetailInformation and getTableFormation. */
	private static Intent awaitEditForm() throws Exception {
		Intent[] form = new Intent[1];
		// The one-element array lets the lambda keep what next returned. Each poll consumes an
		// Intent, so if any other screen starts first, the class check below fails.
		waitFor(() -> (form[0] = next()) != null);
		assertEquals(TableUpdate.class.getName(), form[0].getComponent().getClassName());
		return form[0];
	}

	@SuppressWarnings("unchecked")
	private static String formValue(Intent form, String ename) {
		List<?> lists = form.getExtras().getParcelableArrayList("list_map");
		// Takes the first map of the first list in list_map and reads the value stored under the
		// column name.
		return (String) ((List<Map<String, Object>>) lists.get(0)).get(0).get(ename);
	}

	@Test
	public void incubatorsListOpenEditAndDelete() throws Exception {
		// The picture points at record '532' in field V_TP, so only the second incubator has a
		// picture for its map label.
		server.getDatabase().createStatement().execute("INSERT INTO SYS_IMAGE (PICID, OP_ID, FIELD, RECORD_ID, NAME, N_ORDER)"
				+ " VALUES (901, 117, 'V_TP', '532', '901_xc.jpg', 1)");
		ListView list = open(R.id.my_fuhuaqi, MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		// Row 1 is FID 531 and row 2 is FID 532, as the delete counts at the end confirm.
		assertEquals(":东城孵化器", text(list, 1, R.id.tv_huiyimingc));
		assertEquals(":西城孵化器", text(list, 2, R.id.tv_huiyimingc));

		// the row's map shows the incubator with its stored picture
		list.getChildAt(2).findViewById(R.id.tuandui_button_map).performClick();
		Intent map = next();
		assertEquals(MapLabel.class.getName(), map.getComponent().getClassName());
		Map<?, ?> shown = (Map<?, ?>) ((List<?>) map.getExtras().getParcelableArrayList("list_mapapp").get(0)).get(0);
		// PICNAME is MapApps.PIC_PATH followed by ?name= and the stored NAME, 901_xc.jpg.
		assertEquals(MapApps.PIC_PATH + "?name=901_xc.jpg", shown.get("PICNAME"));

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
		// Deleting row 1 must remove only 531.
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE FID = 531"));
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE FID = 532"));
	}

	@Test
	public void incubatorWithId1000IsOpenedByThatId() throws Exception {
		server.getDatabase().createStatement().execute("INSERT INTO TBL_CYFHQB (FID, DEPT_ID, V_FHQMC, V_LX)"
				+ " VALUES (1000, 100, '海淀孵化器', '1')");
		ListView list = open(R.id.my_fuhuaqi, MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 3);
		// The new row is expected third, after 531 and 532, and its click must carry FID "1000" as
		// that exact string.
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals("1000", next().getStringExtra("FID"));
	}

	@Test
	public void incubatorsListRefreshShowsEachRowOnce() throws Exception {
		ListView list = open(R.id.my_fuhuaqi, MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		// Inserted after the first load, so only onRefresh can bring it in.
		server.getDatabase().createStatement().execute("INSERT INTO TBL_CYFHQB (FID, DEPT_ID, V_FHQMC, V_LX)"
				+ " VALUES (1000, 100, '海淀孵化器', '1')");
		((MyFuHuaQiActivity) list.getContext()).onRefresh();
		waitFor(() -> list.getAdapter().getCount() >= 3 + 2);
		// The wait accepts any count of at least 5, but the check then requires exactly 5. A
		// refresh that added the new rows to the old ones would give 2 + 3 + 2 = 7.
		assertEquals(3 + 2, list.getAdapter().getCount());
	}

	@Test
	public void meetingsListOpenEditAndDeleteWithSignUps() throws Exception {
		ListView list = open(R.id.my_huiyi, MyHuiYiActivity.class, R.id.tv_myhuiyi, 2);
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
		// The first delete click only asks again: the latest dialog's same button now reads
		// 確认删除吗？, and the meeting is still stored.
		waitFor(() -> "确认删除吗？".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao)).getText().toString()));
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYHY WHERE FID = 521"));
		// The second click removes the meeting together with its sign-up rows in TBL_HYBM.
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYHY WHERE FID = 521"));
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_HYBM WHERE N_HYID = 521"));
	}

	@Test
	public void rowButtonActsOnItsOwnRow() throws Exception {
		ListView list = open(R.id.my_huiyi, MyHuiYiActivity.class, R.id.tv_myhuiyi, 2);
		// the first row's 更多 → 属性 and 位置 take that meeting, not the last row drawn
		list.getChildAt(1).findViewById(R.id.updateBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pri_update_shuxing).performClick();
		// awaitEditForm drains the form's Intent, so the later next sees only what the 987 entry
		// starts.
		assertEquals("521", awaitEditForm().getStringExtra("FID"));
		list.getChildAt(1).findViewById(R.id.updateBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(987).performClick();
		Intent move = next();
		assertEquals(TableUpdate_Map.class.getName(), move.getComponent().getClassName());
		assertEquals("521", move.getStringExtra("FID"));
	}

	@Test
	public void teamMembersListEditAndDelete() throws Exception {
		// The picture belongs to record '512' in field V_ZP, the second team member.
		server.getDatabase().createStatement().execute("INSERT INTO SYS_IMAGE (PICID, OP_ID, FIELD, RECORD_ID, NAME, N_ORDER)"
				+ " VALUES (902, 102, 'V_ZP', '512', '902_wf.jpg', 1)");
		ListView list = open(R.id.my_tuandui, MyTuanDuiActivity.class, R.id.tv_mytuandui, 2);
		assertEquals("王芳", text(list, 2, R.id.tv_name));
		assertEquals("运营经理", text(list, 2, R.id.tv_job));
		assertEquals(MapApps.PIC_PATH + "?name=902_wf.jpg", ((Map<?, ?>) list.getAdapter().getItem(2)).get("picture"));

		longPress(list, 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		Intent form = awaitEditForm();
		assertEquals("512", form.getStringExtra("FID"));
		assertEquals("王芳", formValue(form, "V_XM"));

		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		// Team members are keyed by N_CYID, and row 1 is 511.
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYTDCY WHERE N_CYID = 511"));
	}

	@Test
	public void projectListOpenEditOnlyOneAndDelete() throws Exception {
		// the sign-in stores the user's project, so the row opens it; its edit form, left, leads to the list
		Intent project = tap(R.id.my_xiangmu);
		assertEquals(DataDetailPage.class.getName(), project.getComponent().getClassName());
		assertEquals("501", project.getStringExtra("FID"));
		assertEquals("xiangmu", project.getAction());
		DataDetailPage page = Robolectric.buildActivity(DataDetailPage.class, project).setup().get();
		page.findViewById(R.id.btn_detailupdate).performClick();
		waitFor(page::isFinishing);
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, next()).setup().get();
		// The back key goes straight to onKeyDown. Confirming with pay_yes then starts
		// MyXiangMuActivity, which next returns.
		update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		ListView list = rows(Robolectric.buildActivity(MyXiangMuActivity.class, next()).setup().get(), R.id.tv_myxiangmu, 1);
		assertEquals(":智慧餐厅", text(list, 1, R.id.tv_huiyimingc));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = next();
		assertEquals("501", detail.getStringExtra("FID"));
		assertEquals("xiangmu", detail.getAction());

		list.getChildAt(1).findViewById(R.id.updateBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pri_update_shuxing).performClick();
		assertEquals("扫码点餐系统", formValue(awaitEditForm(), "V_JS"));

		list.getRootView().findViewById(R.id.add_xiangmu).performClick();
		// With a project already stored, the add button only shows a toast.
		assertEquals("项目只可以添加一个!", ShadowToast.getTextOfLatestToast());

		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.shanchucitiao).performClick();
		waitFor(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()));
		// The whole table must be empty afterwards, so the deleted project was the only one.
		assertEquals(0, count("SELECT COUNT(*) FROM TBL_CYXM"));
	}

	private static EditText field(Activity form, String cname) {
		// Throws ClassCastException when the row's input is not an EditText, such as the type row,
		// which holds a LinearLayout with a Spinner.
		return (EditText) cell(form, cname);
	}

	/** The input of the form row labelled cname. */
	private static View cell(Activity form, String cname) {
		// TableAdd lays its rows out in R.id.tl, and every other form in R.id.update_tl.
		TableLayout rows = form.findViewById(form instanceof TableAdd ? R.id.tl : R.id.update_tl);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Child 0 is the label and child 1 is the input. The label ends in a colon, so cname
			// 面积 matches 面积:, and non-TableRow children are skipped.
			if (row instanceof TableRow && (cname + ":").equals(((TextView) ((TableRow) row).getChildAt(0)).getText().toString())) {
				return ((TableRow) row).getChildAt(1);
			}
		}
		throw new AssertionError("no row " + cname);
	}

	/** Taps 提交, confirms, and returns the screen the form goes on to. */
	private static String save(Activity form) throws Exception {
		form.findViewById(R.id.btn_save).performClick();
		// The form submits only after pay_yes confirms; the class of the next started screen shows
		// where the form went.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_yes).performClick();
		waitFor(form::isFinishing);
		return next().getComponent().getClassName();
	}

	@Test
	public void incubatorAddedThroughTheFormBackToTheList() throws Exception {
		ListView list = open(R.id.my_fuhuaqi, MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		list.getRootView().findViewById(R.id.add_fuhuaqi).performClick();
		TableAdd add = Robolectric.buildActivity(TableAdd.class, next()).setup().get();
		// The rows are looked up only after the view with id 12345 exists.
		waitFor(() -> add.findViewById(12345) != null);
		field(add, "孵化器名称").setText("海淀孵化器");
		field(add, "面积").setText("800");
		Spinner type = (Spinner) ((LinearLayout) cell(add, "孵化器类型")).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// A down touch and an up touch at (1, 1) go to the Spinner before the test waits for three
		// entries in its adapter.
		type.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		type.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		waitFor(() -> type.getAdapter().getCount() == 3);
		type.setSelection(2);
		assertEquals(MyFuHuaQiActivity.class.getName(), save(add));
		// Selection index 2 is stored as V_LX '2', and DEPT_ID 100 is the department MainBoCuiTest
		// stores for shop01.
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE V_FHQMC = '海淀孵化器' AND V_MJ = '800' AND V_LX = '2' AND DEPT_ID = 100"));
	}

	@Test
	public void incubatorEditedThroughTheFormBackToTheList() throws Exception {
		ListView list = open(R.id.my_fuhuaqi, MyFuHuaQiActivity.class, R.id.tv_myfuhuaqi, 2);
		longPress(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.xiugaimingcheng).performClick();
		TableUpdate update = Robolectric.buildActivity(TableUpdate.class, awaitEditForm()).setup().get();
		// Runs the posted main-thread work so that the fields hold the loaded record before they
		// are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("东城孵化器", field(update, "孵化器名称").getText().toString());
		field(update, "面积").setText("2500");
		assertEquals(DataDetailPage.class.getName(), save(update)); // a form without pictures shows the record
		assertEquals(1, count("SELECT COUNT(*) FROM TBL_CYFHQB WHERE FID = 531 AND V_MJ = '2500'"));
	}
}

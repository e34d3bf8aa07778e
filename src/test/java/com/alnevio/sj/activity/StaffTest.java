/*
 * Drives the branch and courier management screens against the test database as the shop user of
 * dept 100. login must run first in each test, because every screen reads the stored USER_ID,
 * DEPT_ID and N_ROLEID. row builds a fresh row view from the adapter rather than reading a
 * laid-out child, so its texts are exactly what the adapter binds for that position. confirm
 * presses the positive button of the newest alert dialog, and first returns the first column of
 * the first result row, or null when there is none. Each test checks both the screen and the rows
 * left in TBL_USER and TBL_DEPT.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff of the shop: branches (GuanLiFenDian) and couriers (SongHuoRenGuanLiActivity). */
public class StaffTest extends AppTestBase {

	/** Signs shop01 in as Login stores it. */
	private void login() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
	}

	/** The row view the list's adapter makes for a position. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view. That view is never attached to
		// the list, yet its buttons still reach the adapter's listeners, which the edit and delete
		// steps below rely on.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Dialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	private String first(String sql) throws Exception {
		try (Statement st = server.getDatabase().createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private static void confirm() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void addsABranchWithItsOwnLogin() throws Exception {
		login();
		GuanLiFenDian screen = Robolectric.buildActivity(GuanLiFenDian.class, new Intent(app(), GuanLiFenDian.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.fendian_listview);
		// The seed holds one branch, so the list must reach exactly one row before its texts are
		// read.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View branch = row(list, 0);
		assertEquals("绿箭侠二号店", text(branch, R.id.fendian_item_name));
		assertEquals("账号：fendian01", text(branch, R.id.fendian_item_account));
		assertEquals("电话：13900000411", text(branch, R.id.fendian_item_tel));
		assertEquals("地址：北京市西城区西单北大街2号", text(branch, R.id.fendian_item_address));

		// The add form opens as a dialog; its title is what tells the add mode from the edit mode.
		screen.findViewById(R.id.fendian_add_btn).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		assertEquals("添加分店", ((TextView) form.findViewById(R.id.fendian_dialog_title)).getText().toString());
		type(form, R.id.fendian_et_name, "绿箭侠三号店");
		type(form, R.id.fendian_et_account, "fendian01");
		type(form, R.id.fendian_et_password, "888888");
		type(form, R.id.fendian_et_tel, "13900000003");
		// With the address still empty, the form is refused with a toast and stays open.
		form.findViewById(R.id.fendian_dialog_ok).performClick();
		assertEquals("请填写完整的分店信息", ShadowToast.getTextOfLatestToast());
		type(form, R.id.fendian_et_address, "北京市朝阳区建国路3号");
		form.findViewById(R.id.fendian_dialog_ok).performClick();
		// An account name that already exists is refused with a toast, and the form stays open so
		// the entry can be changed.
		waitFor(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(form.isShowing());
		type(form, R.id.fendian_et_account, "fendian03");
		form.findViewById(R.id.fendian_dialog_ok).performClick();
		// Success closes the form and reloads the list to two rows, with the new branch second.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("添加分店成功", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isShowing());
		assertEquals("绿箭侠三号店", text(row(list, 1), R.id.fendian_item_name));
		// The new login gets role 4 and the password as typed. Its dept row carries the typed
		// address and N_PARENTID 100, which is the signed-in shop's dept.
		assertEquals("4|888888|北京市朝阳区建国路3号", first("SELECT U.N_ROLEID || '|' || U.V_PASSWORD || '|' || D.V_ADDRESS"
				+ " FROM TBL_USER U JOIN TBL_DEPT D ON D.N_DEPTID = U.N_DEPTID WHERE U.V_USERNAME = 'fendian03' AND D.N_PARENTID = 100"));
	}

	@Test
	public void changesAndDeletesABranch() throws Exception {
		login();
		GuanLiFenDian screen = Robolectric.buildActivity(GuanLiFenDian.class, new Intent(app(), GuanLiFenDian.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.fendian_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// The edit form is filled from the branch, account included, so only the fields being
		// changed need typing.
		row(list, 0).findViewById(R.id.fendian_item_update).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		assertEquals("修改分店", ((TextView) form.findViewById(R.id.fendian_dialog_title)).getText().toString());
		assertEquals("fendian01", ((EditText) form.findViewById(R.id.fendian_et_account)).getText().toString());
		type(form, R.id.fendian_et_name, "绿箭侠西单店");
		type(form, R.id.fendian_et_tel, "010-66660002");
		form.findViewById(R.id.fendian_dialog_ok).performClick();
		waitFor(() -> "修改分店成功".equals(ShadowToast.getTextOfLatestToast()));
		// The list refreshes after the toast, so the new name is waited for separately; it lands
		// in TBL_DEPT row 410, the branch's dept.
		waitFor(() -> "绿箭侠西单店".equals(text(row(list, 0), R.id.fendian_item_name)));
		assertEquals("电话：010-66660002", text(row(list, 0), R.id.fendian_item_tel));
		assertEquals("绿箭侠西单店", first("SELECT V_DEPTNAME FROM TBL_DEPT WHERE N_DEPTID = 410"));

		// Deleting needs the alert's confirmation. Afterwards the empty view shows, the branch's
		// dept row and its login are both gone, and the parent dept 100 keeps its name.
		row(list, 0).findViewById(R.id.fendian_item_delete).performClick();
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除分店成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.fendian_empty).isShown());
		assertNull(first("SELECT V_DEPTNAME FROM TBL_DEPT WHERE N_DEPTID = 410"));
		assertNull(first("SELECT V_USERNAME FROM TBL_USER WHERE V_USERNAME = 'fendian01'"));
		assertEquals("绿箭侠一号店", first("SELECT V_DEPTNAME FROM TBL_DEPT WHERE N_DEPTID = 100"));
	}

	@Test
	public void listAfterAddingACourierHoldsOnlyTheCouriers() throws Exception {
		login();
		// as TableAdd returns to the list after adding a courier
		DataListPage screen = Robolectric.buildActivity(DataListPage.class, new Intent(app(), DataListPage.class)
				.putExtra("OP_ID", "90").putExtra("tableName", "TBL_USER").putExtra("layerCode", "false")
				.setAction("TableAdd")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.datalist_listview);
		// Header and footer views count toward getCount, so they are taken off to leave only data
		// rows. With OP_ID 90 on TBL_USER, exactly one row, the courier, must remain out of all
		// users.
		int extra = list.getHeaderViewsCount() + list.getFooterViewsCount();
		waitFor(() -> list.getCount() > extra);
		assertEquals(extra + 1, list.getCount());
		// Positions count the headers first, so the first data row sits at the header count.
		assertEquals("姓名:王小二", text(row(list, list.getHeaderViewsCount()), R.id.datalist_item_name));
	}

	@Test
	public void listsAndDeletesCouriersAndOpensTheCourierForm() throws Exception {
		login();
		try (Statement st = server.getDatabase().createStatement()) {
			// The other couriers of dept 100 are removed so that only courier 401 is listed.
			st.execute("DELETE FROM TBL_USER WHERE N_DEPTID = 100 AND N_ROLEID = '8' AND N_USERID <> 401");
		}
		SongHuoRenGuanLiActivity screen = Robolectric.buildActivity(SongHuoRenGuanLiActivity.class,
				new Intent(app(), SongHuoRenGuanLiActivity.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.songhuoren_listview);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View courier = row(list, 0);
		assertEquals("王小二", text(courier, R.id.songhuoren_item_name));
		assertEquals("账号：songhuo01", text(courier, R.id.songhuoren_item_account));
		assertEquals("电话：13900000401", text(courier, R.id.songhuoren_item_tel));

		screen.findViewById(R.id.songhuoren_add_btn).performClick();
		// The add button opens TableAdd with the same OP_ID and table that the courier list page
		// in the previous test is opened with.
		Intent add = shadowOf(app()).getNextStartedActivity();
		assertEquals(TableAdd.class.getName(), add.getComponent().getClassName());
		assertEquals("90", add.getStringExtra("OP_ID"));
		assertEquals("TBL_USER", add.getStringExtra("tableName"));

		// The row built before the add tap is reused here, and its delete still goes through the
		// confirm alert.
		courier.findViewById(R.id.songhuoren_item_delete).performClick();
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("删除送货人成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.findViewById(R.id.songhuoren_empty).isShown());
		// Only courier 401 is removed; the shop's own login, user 1, stays.
		assertNull(first("SELECT V_USERNAME FROM TBL_USER WHERE N_USERID = 401"));
		assertEquals("shop01", first("SELECT V_USERNAME FROM TBL_USER WHERE N_USERID = 1"));
	}
}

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
		waitFor(() -> form(add).getChildCount() > 0);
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
		throw new AssertionError("no row " + cname);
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
		waitFor(() -> position(spinner, text) >= 0);
		spinner.setSelection(position(spinner, text));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(text, ((Map<?, ?>) spinner.getTag()).get("FKVALUE"));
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
}

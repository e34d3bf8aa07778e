package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.sql.ResultSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Marking and moving a record's point on the map screens. */
public class MapScreensTest extends AppTestBase {

	@Before
	public void signIn() {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		MapApps.URL2 = "http://www.server.example/o2oljx/MobileCommonServlet?";
		MapApps.PC_IMGURL2 = "http://www.server.example/o2oljx/uploadImg";
		MapApps.PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
		MapApps.DATABASETYPE = "oracle";
		UtilTool.storeString(app(), "province", "北京市");
		UtilTool.storeString(app(), "city", "北京市");
		UtilTool.storeString(app(), "district", "东城区");
		UtilTool.storeString(app(), "G_longitude", "116.41");
		UtilTool.storeString(app(), "G_latitude", "39.91");
	}

	/** A tap on the map (MapView) at (x, y) of the map view. */
	private static void tapMap(Activity screen, int mapId, float x, float y) {
		View map = screen.findViewById(mapId);
		long now = SystemClock.uptimeMillis();
		int[] at = new int[2];
		map.getLocationInWindow(at);
		View root = screen.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
	}

	private static EditText edit(TableAdd add, String cname) {
		TableLayout form = (TableLayout) add.findViewById(R.id.tl);
		for (int i = 0; i < form.getChildCount(); i++) {
			View child = form.getChildAt(i);
			if (child instanceof TableRow && (cname + ":").equals(((TextView) ((TableRow) child).getChildAt(0)).getText()
					.toString())) {
				return (EditText) ((TableRow) child).getChildAt(1);
			}
		}
		throw new AssertionError("no row " + cname);
	}

	@Test
	public void shopIsMarkedOnTheMapAndItsPointFilledIn() throws Exception {
		app().getSharedPreferences(StrUtils.SHARE_ip_info, 0).edit().putString("latitude", "39.915")
				.putString("longitude", "116.404").commit();
		Intent intent = new Intent(app(), TableAdd.class).putExtra("OP_ID", "1").putExtra("tableName", "TBL_MEISHI")
				.putExtra("layerCode", "A00002").putExtra("FLAG_ADD", "true");
		TableAdd add = Robolectric.buildActivity(TableAdd.class, intent).setup().get();
		waitFor(() -> add.findViewById(12345) != null);
		Button mapButton = (Button) add.findViewById(12345);
		mapButton.performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult toMap = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(TableAdd_Map.class.getName(), toMap.intent.getComponent().getClassName());
		assertEquals("39.915", toMap.intent.getStringExtra("latitude"));

		TableAdd_Map map = Robolectric.buildActivity(TableAdd_Map.class, toMap.intent).setup().get();
		tapMap(map, R.id.map_View, 40, 40);
		map.findViewById(R.id.tableadd_map_ok).performClick();
		assertTrue(map.isFinishing());
		Intent point = shadowOf(map).getResultIntent();
		assertNotEquals("39.915", point.getStringExtra("latitude"));
		shadowOf(add).receiveResult(toMap.intent, shadowOf(map).getResultCode(), point);

		assertEquals("已标注 点此修改", mapButton.getText().toString());
		assertEquals(point.getStringExtra("longitude"), edit(add, "经度").getText().toString());
		assertEquals(point.getStringExtra("latitude"), edit(add, "纬度").getText().toString());

		// a point without its longitude is refused and the fields keep theirs
		shadowOf(add).receiveResult(toMap.intent, Activity.RESULT_OK,
				new Intent().putExtra("latitude", "39.9").putExtra("longitude", ""));
		assertEquals("网络信号不佳,获取坐标失败", ShadowToast.getTextOfLatestToast());
		assertEquals(point.getStringExtra("latitude"), edit(add, "纬度").getText().toString());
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
		try (ResultSet rs = server.getDatabase().createStatement()
				.executeQuery("SELECT X_POINT, Y_POINT FROM TBL_MEISHI WHERE FID = 1")) {
			rs.next();
			assertNotEquals("116.404", rs.getString(1));
			assertTrue(Math.abs(Double.parseDouble(rs.getString(2)) - 39.915) < 0.05);
		}
	}
}

/*
 * Map screens are driven with GooglePlayServicesUtil's availability check replaced by a shadow
 * that returns a static status. signIn resets that status to SERVICE_MISSING and stores fixed
 * location preferences that later act as where the location service puts the user. Most maps are
 * reached by opening a shop's detail page and tapping its address row; the Baidu and Google map
 * objects are then inspected through a reflective field reader, and map surfaces are tapped with
 * synthetic touch events. The stored preference mapType decides which map the detail page opens,
 * and tests set it or check it. Editor tests go through TableUpdate_Map or TableUpdate_GoogleMap
 * and check the saved coordinates in the backend's database.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gs.baidu.util.tools;
import com.gs.util.UtilTool;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The records' map (MapLabel, GoogleMapLabel) from a shop's detail page, its controls and map-type
 * switch, and the point editor's Google map (TableUpdate_GoogleMap) reached from the Baidu one.
 */
@Config(shadows = MapLabelTest.PlayServices.class, instrumentedPackages = "com.google.android.gms.common")
public class MapLabelTest extends AppTestBase {

	/** Google Play services: the stand-in device has none; a test may give it them. */
	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServices {
		/**
		 * The field is static and shared across tests, so a SUCCESS set by one test would leak
		 * into the next without the reset in signIn.
		 */
		static int status;

		@Implementation
		public static int isGooglePlayServicesAvailable(Context context) {
			return status;
		}
	}

	@Before
	public void signIn() {
		PlayServices.status = ConnectionResult.SERVICE_MISSING;
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "JHXT_GISGLY");
		MapApps.DATABASETYPE = "oracle";
		// 116.41 and 39.91 are the values that the later tests expect as the saved point and the
		// Google marker position.
		UtilTool.storeString(app(), "G_longitude", "116.41");
		UtilTool.storeString(app(), "G_latitude", "39.91");
	}

	private static Object field(Object o, String name) throws Exception {
		// Walks from the runtime class up through its superclasses and returns the first declared
		// field with that name, so a subclass field hides a superclass one. An unknown name throws
		// IllegalArgumentException.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f.get(o);
				}
			}
		}
		throw new IllegalArgumentException(name);
	}

	private static View find(View view, String text, Class<?> type) {
		// Unlike the detail-page helper, this matches when the view's whole concatenated text
		// equals the string, and it does not check visibility. A row holding any extra text does
		// not match.
		if (type.isInstance(view) && view.hasOnClickListeners() && text.equals(texts(view))) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String texts(View view) {
		// A TextView, and so a Button, returns only its own text. A group joins its children's
		// texts with no separator, so adjacent labels run together.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder s = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			s.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return s.toString();
	}

	/** Opens a shop's detail page (as GoodsShow2 and the record list open it) and taps its address. */
	private Intent mapFromDetailPage(Intent detail, String address) throws Exception {
		Activity page = Robolectric.buildActivity(DataDetailPage.class, detail).setup().get();
		View root = page.getWindow().getDecorView();
		// The row appears only after the detail page's backend answer, so the test waits for it
		// and then looks it up again to click it.
		waitFor(() -> find(root, "详细地址:" + address, RelativeLayout.class) != null);
		find(root, "详细地址:" + address, RelativeLayout.class).performClick();
		return nextStarted();
	}

	private Intent mapOfShop1() throws Exception {
		// These are the keys that the record list stores when it opens shop 1; the map screens
		// read the shop's point from them.
		UtilTool.storeString(app(), "G_longitude_new1", "116.404");
		UtilTool.storeString(app(), "G_latitude_new1", "39.915");
		return mapFromDetailPage(new Intent(app(), DataDetailPage.class).setAction("detial").putExtra("OP_ID", "1")
				.putExtra("FID", "1").putExtra("tableName", "TBL_MEISHI").putExtra("layerCode", "false"), "北京市东城区东长安街1号");
	}

	private static List<Marker> markers(BaiduMap map) throws Exception {
		List<Marker> markers = new ArrayList<>();
		// Every overlay is cast to Marker; any other overlay type would throw ClassCastException
		// here.
		for (Object o : (List<?>) field(map, "overlays")) {
			markers.add((Marker) o);
		}
		return markers;
	}

	/** A tap just above the middle of a map's surface (where the centred marker stands). */
	private static void tap(View surface, float dx, float dy) {
		// Aims 3 px above the centre, plus the offsets. For example, on a 480x800 surface with dy
		// -5 the tap lands at (240, 392).
		float x = surface.getWidth() / 2f + dx;
		float y = surface.getHeight() / 2f - 3 + dy;
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// DOWN and UP 50 ms apart at one spot form a tap; running the looper 500 ms forward lets
		// click handling posted with a delay happen.
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void shopFromTheAdReviewIsShownOnTheMapAndItsMarkerOpensItsFront() throws Exception {
		ShenHeGuangGaoActivity review = Robolectric.buildActivity(ShenHeGuangGaoActivity.class).setup().get();
		ListView ads = review.findViewById(R.id.xListView);
		// The ad review list must hold its 3 items before it is laid out.
		waitFor(() -> ads.getAdapter().getCount() == 3);
		// Measuring and laying out at 480x800 creates the row views, so getChildAt(1) is not null
		// when passed to performItemClick.
		ads.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ads.layout(0, 0, 480, 800);
		ads.performItemClick(ads.getChildAt(1), 1, 1);
		waitFor(() -> nextStarted() != null);
		GoodsShow2 front = Robolectric.buildActivity(GoodsShow2.class, nextStarted()).setup().get();
		front.findViewById(R.id.goodsShow_RightBtn).performClick();
		Intent map = mapFromDetailPage(nextStarted(), "北京市东城区王府井大街20号");
		assertEquals(MapLabel.class.getName(), map.getComponent().getClassName());

		MapLabel label = Robolectric.buildActivity(MapLabel.class, map).setup().get();
		MapView mapView = ((SupportMapFragment) label.getSupportFragmentManager().findFragmentById(R.id.map)).getMapView();
		// markers throws a checked exception, which a BooleanSupplier cannot, so it is wrapped in
		// IllegalStateException.
		waitFor(() -> {
			try {
				return markers(mapView.getMap()).size() == 1;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// The expected point is the shop's GPS coordinate converted with gps84_To_Bd09. The
		// marker's latitude and the camera target's longitude must both match it within 1e-9.
		LatLng shop = tools.gps84_To_Bd09("39.914", "116.410");
		assertEquals(shop.latitude, markers(mapView.getMap()).get(0).getPosition().latitude, 1e-9);
		assertEquals(shop.longitude, mapView.getMap().getMapStatus().target.longitude, 1e-9);

		// The camera is centred on the only marker, so a centre tap hits it and must open shop
		// 300's front.
		tap(mapView.getChildAt(0), 0, 0);
		Intent shopFront = nextStarted();
		assertEquals(GoodsShow2.class.getName(), shopFront.getComponent().getClassName());
		assertEquals("300", shopFront.getStringExtra("FID"));
		assertEquals("王府井小吃店", shopFront.getStringExtra("shangJiaName"));
		assertEquals("300", shopFront.getStringExtra("SHANGJIADEPT_ID"));
		assertEquals("true", shopFront.getStringExtra("sc_or_not"));
	}

	@Test
	public void mapControlsRelocationAndNoGoogleWithoutPlayServices() throws Exception {
		MapLabel label = Robolectric.buildActivity(MapLabel.class, mapOfShop1()).setup().get();
		BaiduMap map = ((SupportMapFragment) label.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		label.findViewById(R.id.plus).performClick();
		// A single tap on plus must leave the zoom at exactly 16.
		assertEquals(16f, map.getMapStatus().zoom, 0);
		label.findViewById(R.id.map_weixing).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, field(map, "mapType"));
		label.findViewById(R.id.map_sslk).performClick();
		assertEquals(true, field(map, "trafficEnabled"));

		// relocate: my marker where the location service puts me, with my address
		UtilTool.storeString(app(), "G_address", "北京市东城区正义路2号");
		label.findViewById(R.id.location).performClick();
		LatLng me = tools.gps84_To_Bd09("39.91", "116.41");
		// Relocating is asynchronous; a button whose text equals the stored G_address shows when
		// it has finished.
		waitFor(() -> find(label.getWindow().getDecorView(), "北京市东城区正义路2号", android.widget.Button.class) != null);
		Marker mine = null;
		for (Marker m : markers(map)) {
			// The user's own marker carries index -1 in its extra info. The last such marker wins;
			// if none exists, mine stays null and the next assertion throws NullPointerException.
			mine = m.getExtraInfo().getInt("index") == -1 ? m : mine;
		}
		assertEquals(me.latitude, mine.getPosition().latitude, 1e-9);

		label.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		// With SERVICE_MISSING, choosing Google shows a dialog and leaves both the Baidu map and
		// the mapType preference as they were.
		Dialog missing = ShadowDialog.getLatestDialog();
		assertTrue(missing.isShowing());
		assertTrue(((TextView) missing.findViewById(R.id.tv_payment)).getText().toString().contains("没有Google Play服务"));
		assertTrue(!label.isFinishing());
		assertTrue(!"google".equals(UtilTool.getString(app(), "mapType")));
	}

	@Test
	public void googleInfoWindowOpensWithoutWaitingForTheShopPicture() throws Exception {
		// setClass replaces the component, so the detail page's Intent opens GoogleMapLabel
		// whichever map it chose.
		Intent google = mapOfShop1().setClass(app(), GoogleMapLabel.class);
		GoogleMapLabel googleLabel = Robolectric.buildActivity(GoogleMapLabel.class, google).setup().get();
		com.google.android.gms.maps.MapView mapView = (com.google.android.gms.maps.MapView) ((ViewGroup) googleLabel
				.getSupportFragmentManager().findFragmentById(R.id.map_google).getView()).getChildAt(0);
		// The tap opens the info window while every request goes to a socket that never answers;
		// it must return in under 5000 ms. The window is then the MapView's last child.
		long millis = millisWithSilentNetwork(() -> {
			tap(mapView.getChildAt(0), 0, -5);
			return null;
		});
		assertTrue(millis + " ms", millis < 5000);
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("绿箭侠一号店", ((TextView) window.findViewById(R.id.number)).getText().toString());
	}

	@Test
	public void switchToGoogleMapIsRememberedAndItsInfoWindowOpensTheShopFront() throws Exception {
		// SUCCESS lets the switch go through: MapLabel finishes and mapType is stored as google.
		PlayServices.status = ConnectionResult.SUCCESS;
		MapLabel label = Robolectric.buildActivity(MapLabel.class, mapOfShop1()).setup().get();
		label.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		assertTrue(label.isFinishing());
		assertEquals("google", UtilTool.getString(app(), "mapType"));
		Intent google = nextStarted();
		assertEquals(GoogleMapLabel.class.getName(), google.getComponent().getClassName());

		GoogleMapLabel googleLabel = Robolectric.buildActivity(GoogleMapLabel.class, google).setup().get();
		com.google.android.gms.maps.MapView mapView = (com.google.android.gms.maps.MapView) ((ViewGroup) googleLabel
				.getSupportFragmentManager().findFragmentById(R.id.map_google).getView()).getChildAt(0);
		assertEquals(1, ((List<?>) field(mapView.getMap(), "markers")).size());
		tap(mapView.getChildAt(0), 0, -5);
		View window = mapView.getChildAt(mapView.getChildCount() - 1);
		assertEquals("绿箭侠一号店", ((TextView) window.findViewById(R.id.number)).getText().toString());
		// Clicking the info window opens shop 1's front and stores sj_dept_id 100.
		window.performClick();
		Intent shopFront = nextStarted();
		assertEquals(GoodsShow2.class.getName(), shopFront.getComponent().getClassName());
		assertEquals("1", shopFront.getStringExtra("FID"));
		assertEquals("绿箭侠一号店", shopFront.getStringExtra("shangJiaName"));
		assertEquals("100", UtilTool.getString(app(), "sj_dept_id"));

		// the detail page now opens the Google map; its switch goes back to Baidu
		assertEquals(GoogleMapLabel.class.getName(), mapOfShop1().getComponent().getClassName());
		googleLabel.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_bdmap).performClick();
		assertEquals(MapLabel.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals("baidu", UtilTool.getString(app(), "mapType"));
	}

	@Test
	public void pointIsMovedOnTheGoogleMap() throws Exception {
		PlayServices.status = ConnectionResult.SUCCESS;
		// as a record list's location button opens the Baidu editor
		Intent intent = new Intent(app(), TableUpdate_Map.class).putExtra("FID", "1").putExtra("OP_ID", "1")
				.putExtra("tableName", "TBL_MEISHI").putExtra("layerCode", "false").putExtra("Data_Flag", "true")
				.putExtra("title", "").putExtra("tbl_id_ename", "FID").putExtra("x", "X_POINT").putExtra("y", "Y_POINT")
				.putExtra("latitude", "39.915").putExtra("longitude", "116.404");
		TableUpdate_Map baidu = Robolectric.buildActivity(TableUpdate_Map.class, intent).setup().get();
		baidu.findViewById(R.id.changeMap).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ggmap).performClick();
		Intent google = nextStarted();
		assertEquals(TableUpdate_GoogleMap.class.getName(), google.getComponent().getClassName());

		TableUpdate_GoogleMap editor = Robolectric.buildActivity(TableUpdate_GoogleMap.class, google).setup().get();
		View surface = ((ViewGroup) editor.findViewById(R.id.map_google)).getChildAt(0);
		// Two taps 40 px right of and below the centre move the point. Screen x grows eastwards
		// and y grows southwards, so the saved X_POINT must exceed 116.404 and Y_POINT must fall
		// below 39.915.
		tap(surface, 40, 40);
		tap(surface, 40, 40);
		editor.findViewById(R.id.maintop_button_right_btn).performClick();
		waitFor(editor::isFinishing);
		assertEquals("坐标修改成功", ShadowToast.getTextOfLatestToast());
		// After a successful save the editor finishes and returns to DataListPage.
		assertEquals(DataListPage.class.getName(), nextStarted().getComponent().getClassName());
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT X_POINT, Y_POINT FROM TBL_MEISHI WHERE FID = 1")) {
			rs.next();
			assertTrue(Double.parseDouble(rs.getString(1)) > 116.404);
			assertTrue(Double.parseDouble(rs.getString(2)) < 39.915);
		}
	}

	@Test
	public void pointOfARecordWithoutOneIsSavedWhereTheLocationServiceIs() throws Exception {
		// Clears the stored point and opens the editor with empty latitude and longitude extras.
		// Saving without any tap must then write G_longitude and G_latitude from signIn, 116.41
		// and 39.91.
		server.getDatabase().createStatement().execute("UPDATE TBL_MEISHI SET X_POINT = NULL, Y_POINT = NULL WHERE FID = 1");
		// as a record list's location button opens the editor for a record without a point
		Intent intent = new Intent(app(), TableUpdate_Map.class).putExtra("FID", "1").putExtra("OP_ID", "1")
				.putExtra("tableName", "TBL_MEISHI").putExtra("layerCode", "false").putExtra("Data_Flag", "true")
				.putExtra("title", "").putExtra("tbl_id_ename", "FID").putExtra("x", "X_POINT").putExtra("y", "Y_POINT")
				.putExtra("latitude", "").putExtra("longitude", "");
		TableUpdate_Map editor = Robolectric.buildActivity(TableUpdate_Map.class, intent).setup().get();
		editor.findViewById(R.id.maintop_button_right_btn).performClick();
		waitFor(editor::isFinishing);
		assertEquals("坐标修改成功", ShadowToast.getTextOfLatestToast());
		try (ResultSet rs = server.getDatabase().createStatement().executeQuery("SELECT X_POINT, Y_POINT FROM TBL_MEISHI WHERE FID = 1")) {
			rs.next();
			assertEquals("116.41", rs.getString(1));
			assertEquals("39.91", rs.getString(2));
		}
	}

	@Test
	public void googleMapOpenedBeforeAnyPointIsStoredSaysSo() throws Exception {
		PlayServices.status = ConnectionResult.SUCCESS;
		UtilTool.storeString(app(), "mapType", "google");
		Intent google = mapOfShop1();
		assertEquals(GoogleMapLabel.class.getName(), google.getComponent().getClassName());
		// mapOfShop1 stored the shop's point; removing it before building GoogleMapLabel makes
		// that screen show the no-location toast.
		UtilTool.removeString(app(), "G_longitude_new1");
		UtilTool.removeString(app(), "G_latitude_new1");
		Robolectric.buildActivity(GoogleMapLabel.class, google).setup();
		assertEquals("未获取到位置信息，请稍后重试！！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void autoLocateOnTheGoogleEditorMarksWhereTheLocationServiceIs() throws Exception {
		Intent intent = new Intent(app(), TableUpdate_GoogleMap.class).putExtra("FID", "1").putExtra("OP_ID", "1")
				.putExtra("tableName", "TBL_MEISHI").putExtra("layerCode", "false").putExtra("Data_Flag", "true")
				.putExtra("title", "").putExtra("tbl_id_ename", "FID").putExtra("x", "X_POINT").putExtra("y", "Y_POINT")
				.putExtra("latitude", "39.915").putExtra("longitude", "116.404");
		TableUpdate_GoogleMap editor = Robolectric.buildActivity(TableUpdate_GoogleMap.class, intent).setup().get();
		((View) field(editor, "map_zdbtn")).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		com.google.android.gms.maps.MapView mapView = editor.findViewById(R.id.map_google);
		List<?> markers = (List<?>) field(mapView.getMap(), "markers");
		assertEquals(1, markers.size());
		com.google.android.gms.maps.model.LatLng at = ((com.google.android.gms.maps.model.Marker) markers.get(0)).getPosition();
		// The Google editor's marker is expected at the raw G_latitude and G_longitude values,
		// with no gps84_To_Bd09 conversion as on the Baidu map.
		assertEquals(39.91, at.latitude, 1e-9);
		assertEquals(116.41, at.longitude, 1e-9);
		editor.finish();
	}
}

/*
 * Drives the map tab of MainTabActivity_NEW under Robolectric and inspects the Baidu map model
 * directly. openMap stores a signed-in user and a GPS position, then runs Splashy_New and opens
 * the map tab. It waits until the map holds one marker per expected order plus one for the user,
 * and sets mapView and map for the helpers. field reads named fields by reflection, and markers,
 * order, me and orderIds build on it to find markers by their extra info. Tests change the
 * database or the stored position, then click controls or send com.refresh.do broadcasts and wait
 * for the markers to follow.
 */
package com.alnevio.sj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.gs.baidu.util.Located;
import com.gs.baidu.util.tools;
import com.gs.util.UtilTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The map tab (MainMap): my position and today's orders on the Baidu map, its controls, push redraw. */
public class MainMapTest extends AppTestBase {
	private MainTabActivity_NEW main;
	private View tab;
	private MapView mapView;
	private BaiduMap map;

	@Before
	public void resetStatics() {
		// These statics survive between tests in one JVM, so they are reset to keep each test's
		// start the same.
		MainTabActivity_NEW.biaoQian = 0;
		MainTabActivity_NEW.dcfs = "";
	}

	/**
	 * Starts the app for the remembered shop owner at a known place (as the location service
	 * stores it) and opens the map tab; waits for my marker and those of the orders.
	 */
	private void openMap(int orderMarkers) throws Exception {
		UtilTool.storeUser(app(), "USER_ID", "1");
		UtilTool.storeUser(app(), "DEPT_ID", "100");
		UtilTool.storeUser(app(), "N_ROLEID", "3");
		UtilTool.storeUser(app(), "dlCboxIfChecked", "true");
		// The position is stored as strings; expected marker positions are recomputed with
		// tools.gps84_To_Bd09 rather than hard-coded.
		UtilTool.storeString(app(), "G_latitude", "39.930");
		UtilTool.storeString(app(), "G_longitude", "116.404");
		UtilTool.storeString(app(), "G_address", "北京市东城区景山前街");
		Robolectric.buildActivity(Splashy_New.class).setup();
		waitFor(() -> "3".equals(UtilTool.getString(app(), "pushmarker")));
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		main = Robolectric.buildActivity(MainTabActivity_NEW.class, nextStarted()).setup().get();
		main.findViewById(R.id.radio_one).performClick();
		// idle runs the fragment switch from the radio click so the map fragment and its view
		// exist before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		tab = main.getSupportFragmentManager().findFragmentById(R.id.fragement_map).getView();
		mapView = ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapView();
		map = mapView.getMap();
		// The +1 counts the user's own marker alongside the order markers.
		waitFor(() -> markers().size() == orderMarkers + 1);
	}

	private static Object field(Object o, String name) {
		try {
			// Searches the object's class, then each superclass, and returns the first declared
			// field with that name; an unknown name throws IllegalArgumentException, and an access
			// failure is wrapped in IllegalStateException.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getName().equals(name)) {
						f.setAccessible(true);
						return f.get(o);
					}
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalArgumentException(name);
	}

	/** The markers on the map, in the order they were added. */
	private List<Marker> markers() {
		List<Marker> markers = new ArrayList<>();
		// Every overlay is cast to Marker, so any other overlay in that list would throw
		// ClassCastException.
		for (Object o : (List<?>) field(map, "overlays")) {
			markers.add((Marker) o);
		}
		return markers;
	}

	private Marker order(String ddid) {
		for (Marker m : markers()) {
			// Returns the marker whose extra info holds that ddid, or null when none matches.
			if (ddid.equals(m.getExtraInfo().getString("ddid"))) {
				return m;
			}
		}
		return null;
	}

	private Marker me() {
		for (Marker m : markers()) {
			// The user's marker is told apart by an index of 1 in its extra info, not by its place
			// in the list.
			if (m.getExtraInfo().getInt("index") == 1) {
				return m;
			}
		}
		return null;
	}

	private List<String> orderIds() {
		List<String> ids = new ArrayList<>();
		for (Marker m : markers()) {
			// Only markers with a ddid key count as orders; with 3 markers and 2 ids expected, the
			// user's marker carries none.
			if (m.getExtraInfo().containsKey("ddid")) {
				ids.add(m.getExtraInfo().getString("ddid"));
			}
		}
		return ids;
	}

	private List<String> startedServices() {
		List<String> names = new ArrayList<>();
		// Drains Robolectric's queue of started services, so a later call sees only services
		// started since.
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			names.add(i.getComponent().getClassName());
		}
		return names;
	}

	private void sql(String sql) throws Exception {
		server.getDatabase().createStatement().execute(sql);
	}

	@Test
	public void showsMyPlaceAndTodaysOrders() throws Exception {
		openMap(2);
		assertEquals(List.of("1", "2"), orderIds());
		// Order 1's marker latitude must equal the BD09 conversion of 39.914, 116.411 to within
		// 1e-9.
		assertEquals(tools.gps84_To_Bd09("39.914", "116.411").latitude, order("1").getPosition().latitude, 1e-9);
		// my marker on top, the accepted order (9) below the unhandled one
		assertEquals(2, field(me(), "zIndex"));
		assertEquals(0, field(order("2"), "zIndex"));
		// The camera is centred on the user's marker, the stored address shows as a button inside
		// the map view, and the Located service has been started.
		assertEquals(me().getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
		assertNotNull(buttonWithText(mapView, "北京市东城区景山前街"));
		assertTrue(startedServices().contains(Located.class.getName()));
	}

	@Test
	public void noOrdersTodayStopsTracking() throws Exception {
		// Order 1 moved to '6' and order 2 given an older creation time leave no order markers, so
		// only the user's marker is awaited and Located must then be stopped.
		sql("UPDATE TBL_DINGDAN SET N_DDZTID = '6' WHERE N_DINGDANID = 1");
		sql("UPDATE TBL_DINGDAN SET D_SCSJ = CURRENT_TIMESTAMP - 2 WHERE N_DINGDANID = 2");
		openMap(0);
		waitFor(() -> {
			Intent stopped = shadowOf(app()).getNextStoppedService();
			return stopped != null && Located.class.getName().equals(stopped.getComponent().getClassName());
		});
	}

	@Test
	public void tappingAnOrderOpensIt() throws Exception {
		openMap(2);
		// Centring on order 2 puts its marker at the surface's middle; the tap is 3 pixels above
		// centre, and 500 ms of looper time lets it be handled before the detail intent is read.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(order("2").getPosition()));
		View surface = mapView.getChildAt(0);
		float x = surface.getWidth() / 2f;
		float y = surface.getHeight() / 2f - 3;
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		Intent detail = nextStarted();
		assertEquals(DingDanXingQing.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("ddid"));
	}

	@Test
	public void mapControls() throws Exception {
		openMap(2);
		// From the expected zoom of 15, plus gives 16 and two reduces give 14.
		tab.findViewById(R.id.plus).performClick();
		assertEquals(16f, map.getMapStatus().zoom, 0);
		tab.findViewById(R.id.reduce).performClick();
		tab.findViewById(R.id.reduce).performClick();
		assertEquals(14f, map.getMapStatus().zoom, 0);

		// map_3d toggles overlook between -60 and 0.
		tab.findViewById(R.id.map_3d).performClick();
		assertEquals(-60f, field(map.getMapStatus(), "overlook"));
		tab.findViewById(R.id.map_3d).performClick();
		assertEquals(0f, field(map.getMapStatus(), "overlook"));

		// map_sslk toggles traffic, and its background is mapbtn_sslk1 while traffic is on.
		tab.findViewById(R.id.map_sslk).performClick();
		assertEquals(true, field(map, "trafficEnabled"));
		assertEquals(R.drawable.mapbtn_sslk1, shadowOf(tab.findViewById(R.id.map_sslk).getBackground()).getCreatedFromResId());
		tab.findViewById(R.id.map_sslk).performClick();
		assertEquals(false, field(map, "trafficEnabled"));

		tab.findViewById(R.id.map_weixing).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, field(map, "mapType"));
		tab.findViewById(R.id.map_pingmian).performClick();
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, field(map, "mapType"));

		// Clicking linear hides it; map_qh shows it again and hides itself.
		tab.findViewById(R.id.linear).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.linear).getVisibility());
		tab.findViewById(R.id.map_qh).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.linear).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.map_qh).getVisibility());

		// relocate: my marker goes to where the location service now puts me
		UtilTool.storeString(app(), "G_latitude", "39.940");
		// Relocating keeps 3 markers, moves the user's marker to the new converted position, and
		// resets rotate to 0.
		tab.findViewById(R.id.location).performClick();
		LatLng moved = tools.gps84_To_Bd09("39.940", "116.404");
		waitFor(() -> markers().size() == 3 && me() != null && Math.abs(me().getPosition().latitude - moved.latitude) < 1e-9);
		assertEquals(0f, field(map.getMapStatus(), "rotate"));

		// first switches the main screen to the orders radio.
		tab.findViewById(R.id.first).performClick();
		assertTrue(((RadioButton) main.findViewById(R.id.radio_two)).isChecked());
	}

	@Test
	public void pushRedrawsTheOrders() throws Exception {
		openMap(2);
		// Order 7 is inserted with coordinates and N_DDZTID '1'; the "update" broadcast must
		// redraw three order markers plus the user's, four in all.
		sql("INSERT INTO TBL_DINGDAN (N_DINGDANID, DEPT_ID, USER_ID, USERNAME, N_TEL, N_LATITUDE, N_LONGITUDE, N_DDZTID)"
				+ " VALUES (7, 100, 2, '李顾客', '13800000002', '39.920', '116.420', '1')");
		app().sendBroadcast(new Intent("com.refresh.do").putExtra("Refresh", "update"));
		waitFor(() -> orderIds().size() == 3 && me() != null);
		assertEquals(4, markers().size());
		assertTrue(orderIds().contains("7"));

		UtilTool.storeString(app(), "G_latitude", "39.940");
		// A "Position" broadcast moves only the user's marker, so the count stays at four.
		app().sendBroadcast(new Intent("com.refresh.do").putExtra("Refresh", "Position"));
		LatLng moved = tools.gps84_To_Bd09("39.940", "116.404");
		waitFor(() -> me() != null && Math.abs(me().getPosition().latitude - moved.latitude) < 1e-9);
		assertEquals(4, markers().size());
	}

	private static Button buttonWithText(View view, String text) {
		// Depth-first search of the view tree for the first Button whose text equals text; returns
		// null when none matches.
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button b = buttonWithText(group.getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}
}

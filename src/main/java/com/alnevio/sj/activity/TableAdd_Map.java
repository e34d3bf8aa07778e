/*
 * Lets the user pick a point on a Baidu map and returns it to the calling activity as a pair of
 * GPS coordinate strings. onCreate starts a one-shot location request, then shows a single marker,
 * either at the coordinates passed in the Intent or at the last saved location. A tap on the map
 * moves the marker and sets isClick. latitude and longitude always hold GPS strings while
 * centerPoint holds the map-space point, so OK converts centerPoint back only after a tap. Every
 * exit goes through back, which sets the result and finishes.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.gs.baidu.util.Gps;
import com.gs.baidu.util.tools;
import com.gs.util.UtilTool;

/**
 * 新增表匹配百度地图：点击地图标注新记录的位置，确定后把经纬度返回给 TableAdd
 */
public class TableAdd_Map extends Activity implements View.OnClickListener {
	private MapView mapView;
	private BaiduMap mBaiduMap;
	// 没有坐标时显示的默认位置
	private LatLng centerPoint = new LatLng(39.915210, 116.403876);
	/** 要返回的坐标（GPS 坐标的字符串），没有坐标时为 "" */
	private String latitude = "", longitude = "";
	/** 地图上点选过位置：确定时把 centerPoint 换回 GPS 坐标 */
	private boolean isClick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tableadd_map);
		MapApps.addActivity(this);

		findViewById(R.id.top_back_left).setOnClickListener(this);
		findViewById(R.id.tableadd_map_ok).setOnClickListener(this);
		findViewById(R.id.gps_button).setOnClickListener(this);
		mapView = (MapView) findViewById(R.id.map_View);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));

		// 定位一次，定位结果存入 G_latitude、G_longitude
		UtilTool.initGPS("once", this, getApplication());

		// 传过来的坐标（上次标注的位置），没有时用当前定位
		Intent intent = getIntent();
		String lat = intent.getStringExtra("latitude");
		String lon = intent.getStringExtra("longitude");
		// Passed-in values are kept unchanged as the strings to return and are converted only for
		// display, so pressing OK without tapping returns exactly what came in.
		if (isPoint(lat, lon)) {
			latitude = lat;
			longitude = lon;
			centerPoint = tools.gps84_To_Bd09(latitude, longitude);
			setMarker(centerPoint);
		} else {
			location(false);
		}

		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng point) {
				// 点击处即标注位置
				isClick = true;
				// latitude and longitude now lag behind centerPoint until OK converts it, which
				// isClick signals.
				centerPoint = point;
				setMarker(centerPoint);
			}
		});
	}

	/** 经纬度都有并且是有效定位 */
	private boolean isPoint(String lat, String lon) {
		// Rejects null, empty, the literal "null" and the literal "4.9E-324" for either value, so
		// a half-filled pair counts as no point.
		return lat != null && lon != null && !"".equals(lat) && !"".equals(lon)
				&& !"null".equals(lat) && !"null".equals(lon)
				&& !"4.9E-324".equals(lat) && !"4.9E-324".equals(lon);
	}

	/**
	 * 把标注移到当前定位
	 * @param tip 没有定位时是否提示
	 */
	private void location(boolean tip) {
		// Read at call time, so pressing the GPS button after the request started in onCreate has
		// finished picks up the new fix.
		String G_latitude = UtilTool.getString(this, "G_latitude");
		String G_longitude = UtilTool.getString(this, "G_longitude");
		if (isPoint(G_latitude, G_longitude)) {
			// Clearing isClick makes OK return these strings directly instead of converting an
			// earlier tapped point.
			isClick = false;
			latitude = G_latitude;
			longitude = G_longitude;
			centerPoint = tools.gps84_To_Bd09(G_latitude, G_longitude);
			setMarker(centerPoint);
		} else {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centerPoint));
			if (tip) {
				Toast.makeText(this, "当前没有定位到坐标", Toast.LENGTH_SHORT).show();
				// Starts another one-shot request so that a later press of the button may find a
				// location.
				UtilTool.initGPS("once", this, getApplication());
			}
		}
	}

	/** 地图上只留一个标注，并移到它 */
	private void setMarker(LatLng point) {
		// Removing every overlay first keeps at most one marker on the map.
		mBaiduMap.clear();
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.pgreen);
		MarkerOptions options = new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromBitmap(bd.getBitmap()));
		mBaiduMap.addOverlay(options);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	/** 返回坐标给 TableAdd（onActivityResult，请求码 110000） */
	private void back(int resultCode, String lat, String lon) {
		Intent data = new Intent();
		data.putExtra("latitude", lat);
		data.putExtra("longitude", lon);
		setResult(resultCode, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_left:
			back(RESULT_CANCELED, "", "");
			break;
		case R.id.gps_button:
			location(true);
			break;
		case R.id.tableadd_map_ok:
			// Without a tap, the returned strings are the passed-in values, the saved location, or
			// "" when neither was valid.
			if (isClick) {
				// 百度坐标换回 GPS 坐标
				Gps gps = tools.bd09_To_Gps84(centerPoint.latitude, centerPoint.longitude);
				latitude = gps.getWgLat() + "";
				longitude = gps.getWgLon() + "";
			}
			back(RESULT_OK, latitude, longitude);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key behaves like the top back button: RESULT_CANCELED with empty strings.
		back(RESULT_CANCELED, "", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		mapView.onDestroy();
		super.onDestroy();
	}
}

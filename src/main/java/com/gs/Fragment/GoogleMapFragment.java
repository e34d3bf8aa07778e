/*
 * Shows a Google map centred on the last stored location and marks the current user's orders on
 * it. onAttach builds the web-service handler, whose success callback turns each returned row into
 * a marker through addOrder. onCreateView builds the MapView and GoogleMap that every other method
 * uses, so it must run before Location or any map control is called. Location reads the stored
 * coordinates and, when a user is logged in, starts the order query. Each marker's order id is
 * kept in ddids so an info-window tap can open the order details, and clearMap empties the map and
 * ddids together.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.googlemaps.util.PressLocationSource;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.DingDanXingQing;
import com.alnevio.sj.activity.NetworkPromptActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 谷歌地图 Fragment（谷歌服务可用时由 MainMap1 换上）：定位后显示自己的位置和订单标注，
 * 点订单的信息窗口打开订单详情。缩放、路况、卫星图等由 MainMap1 的按钮调用（同 GoogleMap 中的操作）。
 */
public class GoogleMapFragment extends Fragment {
	/**
	 * The hosting activity, set in onAttach; it is used for services, stored values, toasts and
	 * intents.
	 */
	private Activity context;
	private MapView mMapView;
	private GoogleMap mGoogleMap;
	private PressLocationSource mLocationSource;
	private String address = "";
	private String G_latitude, G_longitude;
	private String user_id = "", dept_id = "", n_roleid = "";
	/** 订单标注 → 订单 id */
	private Map<Marker, String> ddids = new HashMap<Marker, String>();
	/**
	 * Receives the results of getSjddxx; the order branches below act only when the method name is
	 * "getSjDdxx_mjxx".
	 */
	private WebServicesHandler wsh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		wsh = new WebServicesHandler(context) {
			@Override
			public void netWorkError(Context mcontext, String methodName) {
				Toast.makeText(context, "请检查您的网络连接是否正常", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void noInfos(Context mcontext, String methodName) {
				// When no orders come back, only the location service is started and no markers
				// are added.
				if ("getSjDdxx_mjxx".equals(methodName)) {
					context.startService(new Intent(context, GoogleLocationService.class));
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void successGetInfos(Context mcontext, Map<String, Object> connMap, String methodName) {
				if ("getSjDdxx_mjxx".equals(methodName)) {
					// The location service is started again unless the stored "isLocation" flag is
					// exactly "true".
					if (!"true".equals(UtilTool.getString(context, "isLocation"))) {
						context.startService(new Intent(context, GoogleLocationService.class));
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
					// Rows without coordinates are skipped inside addOrder, so there may be fewer
					// markers than rows.
					for (Map<String, Object> row : list) {
						addOrder(row);
					}
				}
			}

			@Override
			public void getDataError(Context mcontext, String methodName) {
				Toast.makeText(context, "获取数据出错，请稍后重试！！", Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLocationSource = new PressLocationSource(context);
		mMapView = new MapView(context);
		// The MapView needs its lifecycle forwarded from the fragment: onCreate here, then
		// onResume, onPause and onDestroy in the matching fragment callbacks below.
		mMapView.onCreate(savedInstanceState);
		mGoogleMap = mMapView.getMap();
		mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Location updates come from PressLocationSource, which is resumed and paused together
		// with the map.
		mGoogleMap.setLocationSource(mLocationSource);
		// MainMap1 有自己的缩放按钮
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
		mGoogleMap.setMyLocationEnabled(true);
		mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Only order markers are in ddids; the address marker added by Location gives
				// null, so tapping its window does nothing.
				String ddid = ddids.get(marker);
				if (ddid != null) {
					Intent intent = new Intent(context, DingDanXingQing.class);
					intent.putExtra("ddid", ddid);
					startActivity(intent);
				}
			}
		});
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		mLocationSource.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		mLocationSource.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the MapView created in onCreateView; a new view is built on the next
		// onCreateView.
		mMapView.onDestroy();
	}

	/**
	 * 定位：取保存的位置，地图移到那里并标出地址，登录了就查询订单
	 */
	public void Location() {
		context.startService(new Intent(context, GoogleLocationService.class));
		// These values are read right after the service is started, so they hold whatever was
		// stored before this call.
		G_latitude = UtilTool.getString(context, "G_latitude");
		G_longitude = UtilTool.getString(context, "G_longitude");
		address = UtilTool.getString(context, "G_address");
		user_id = UtilTool.getUserStr(context, "USER_ID");
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
		// Empty, null and the text "null" all mean there is no stored position; the camera then
		// stays where it is and no address marker is drawn, but orders are still queried.
		if (G_latitude != null && !"".equals(G_latitude) && !"null".equals(G_latitude)) {
			LatLng position = new LatLng(Double.parseDouble(G_latitude), Double.parseDouble(G_longitude));
			// Moves without animation to the stored position at zoom level 15.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
			mLocationSource.setLocation();
			if (address != null && !"".equals(address) && !"null".equals(address)) {
				mGoogleMap.addMarker(new MarkerOptions().position(position).title(address));
			}
		}
		// The progress indicator is hidden whether or not a position was found.
		ProgressUtil.hide();
		if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
			getSjddxx(user_id, dept_id, n_roleid);
		}
	}

	/** 清除地图上的标注 */
	public void clearMap() {
		// ddids is cleared with the map so that no order id stays tied to a removed marker.
		mGoogleMap.clear();
		ddids.clear();
	}

	/** 放大一级 */
	public void expandView() {
		mGoogleMap.moveCamera(CameraUpdateFactory.zoomIn());
	}

	/** 缩小一级 */
	public void shrinkView() {
		mGoogleMap.moveCamera(CameraUpdateFactory.zoomOut());
	}

	/** 实时路况开关 */
	public void openTrafficMap(boolean open) {
		mGoogleMap.setTrafficEnabled(open);
	}

	/** true 平面图，false 卫星图 */
	public void switchMapToPlaneOrSatellite(boolean plane) {
		mGoogleMap.setMapType(plane ? GoogleMap.MAP_TYPE_NORMAL : GoogleMap.MAP_TYPE_SATELLITE);
	}

	private void getSjddxx(String user_id, String dept_id, String n_roleid) {
		// Parameters are added in order: user id, department id, role id, then null, each under
		// the key "String".
		WebServicesMap param = new WebServicesMap();
		param.put("String", user_id);
		param.put("String", dept_id);
		param.put("String", n_roleid);
		param.put("String", null);
		// Without a network the query is not sent, and the network prompt screen opens instead.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxx_mjxx", param, wsh, context) {
			}.execute();
		} else {
			startActivity(new Intent(context, NetworkPromptActivity.class));
		}
	}

	/**
	 * 一个订单的标注：信息窗口标题为订单状态，内容为派送员和电话
	 */
	private void addOrder(Map<String, Object> row) {
		String lat = text(row, "n_latitude");
		String lon = text(row, "n_longitude");
		// A row missing its latitude or longitude gets no marker and no entry in ddids.
		if ("".equals(lat) || "".equals(lon)) {
			return;
		}
		// Status "9" gets the "卖家已接单" title; every other status gets "订单".
		String title = "9".equals(text(row, "n_ddztid")) ? "卖家已接单" : "订单";
		StringBuilder snippet = new StringBuilder();
		if (!"".equals(text(row, "user_name"))) {
			snippet.append("派送员：").append(text(row, "user_name")).append(' ');
		}
		// With user_name "A" and n_tel "138" the snippet is "派送员：A 138". With no phone number the
		// trailing space is trimmed, giving "派送员：A". With no name it is just "138".
		snippet.append(text(row, "n_tel"));
		Marker marker = mGoogleMap.addMarker(new MarkerOptions()
				.position(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)))
				.title(title).snippet(snippet.toString().trim()));
		// A missing n_dingdanid is stored as "", which is not null, so a tap still opens the
		// details screen.
		ddids.put(marker, text(row, "n_dingdanid"));
	}

	/** 行中的文字，没有或为 "null" 时为 "" */
	private static String text(Map<String, Object> row, String key) {
		Object value = row.get(key);
		// For example, a stored " null " trims to "null" and is returned as "", the same as a
		// missing key.
		String s = value == null ? "" : value.toString().trim();
		return "null".equals(s) ? "" : s;
	}
}

/*
 * Map fragment that shows the user's own position and their order markers on a Baidu map. Location
 * reads the saved position and user ids, draws the user's marker with an address bubble and, for a
 * logged-in user, queries orders through CurrencyTask. The handler wsh starts or stops the Located
 * service and runs one AsyTask per order; asyHandler turns each result into a marker carrying its
 * order id. The click listener set in onCreateView tells the two kinds of marker apart by their
 * extra bundles. The other public methods change map status for the host's buttons.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.gs.AsyncTask.AsyTask;
import com.gs.AsyncTask.AsyTaskHandler;
import com.gs.baidu.util.Located;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.DingDanXingQing;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 百度地图 Fragment（由 MainMap1 加入）：定位后显示自己的位置和订单标注，点订单标注打开订单详情。
 * 缩放、3D、旋转、路况、卫星图等由 MainMap1 的按钮通过公开方法调用（同 MainMap 中的操作）。
 */
public class BaiduMapFragment extends Fragment {
	/**
	 * Set in onAttach, which runs before onCreateView and Location; both handlers and the map view
	 * are built from it.
	 */
	private Activity context;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Half-size copy of the own-position icon, made in onCreateView and recycled in onDestroyView.
	 */
	private Bitmap bitmap;
	private Marker pointmarker;
	private String address = "";
	private String G_latitude, G_longitude;
	private String user_id = "", dept_id = "", n_roleid = "";
	/**
	 * Current 3D state, flipped by switchMapto3D.
	 */
	private boolean flag_3d = false;
	private WebServicesHandler wsh;
	private AsyTaskHandler asyHandler;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Both handlers are built in onAttach, so they exist before Location can start a query.
		wsh = new WebServicesHandler(context) {
			@Override
			public void netWorkError(Context mcontext, String methodName) {
				Toast.makeText(context, "请检查您的网络连接是否正常", Toast.LENGTH_SHORT).show();
			}

			/**
			 * 没有订单时停止后台定位
			 */
			@Override
			public void noInfos(Context mcontext, String methodName) {
				// Only an empty order result stops the Located service; other method names are
				// ignored.
				if ("getSjDdxx_mjxx".equals(methodName)) {
					context.stopService(new Intent(context, Located.class));
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void successGetInfos(Context mcontext, Map<String, Object> connMap, String methodName) {
				if ("getSjDdxx_mjxx".equals(methodName)) {
					// 有订单时开始后台定位（设置里关闭了的除外）
					if (!"true".equals(UtilTool.getString(context, "isLocation"))) {
						context.startService(new Intent(context, Located.class));
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
					for (int i = 0; i < list.size(); i++) {
						// Each order gets its own task with its list index and code 10010, with
						// asyHandler as the receiver of its result.
						new AsyTask(context, list.get(i), i, 10010, asyHandler) {
						}.execute();
					}
				}
			}

			@Override
			public void getDataError(Context mcontext, String methodName) {
			}
		};
		asyHandler = new AsyTaskHandler(context) {
			@Override
			public void setInfo(Context context, Map<String, Object> map, int methodNumber) {
				// 10010：一个订单标注（AsyTask 已做好标注图片和位置）
				if (methodNumber == 10010 && map != null && map.get("overlayoptions") != null) {
					Marker marker = (Marker) mBaiduMap.addOverlay((OverlayOptions) map.get("overlayoptions"));
					Bundle bundle = new Bundle();
					bundle.putString("ddid", (String) map.get("ddid"));
					marker.setExtraInfo(bundle);
					// Zindex "0" or "1" sets the layer; any other value keeps the default, and
					// both stay below the own-position marker at 2.
					String color = (String) map.get("Zindex");
					if ("0".equals(color)) {
						marker.setZIndex(0);
					} else if ("1".equals(color)) {
						marker.setZIndex(1);
					}
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMapView = new MapView(context);
		mBaiduMap = mMapView.getMap();
		// 自己位置的标注图片，缩小一半
		Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.iconmarka_r);
		// Halved with integer division, so a 61 x 80 icon becomes 30 x 40; filtering smooths the
		// scaled pixels.
		bitmap = Bitmap.createScaledBitmap(icon, icon.getWidth() / 2, icon.getHeight() / 2, true);
		// Controls are hidden and the marker listener is set on the new map before it is returned.
		deleteView();
		markerSet();
		return mMapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mMapView.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	/**
	 * 定位：取保存的位置显示自己的标注，登录了就查询订单
	 */
	public void Location() {
		// 与 MainMap 相同：使用谷歌定位服务，读取它保存的位置
		context.startService(new Intent(context, GoogleLocationService.class));
		G_longitude = UtilTool.getString(context, "G_longitude");
		G_latitude = UtilTool.getString(context, "G_latitude");
		address = UtilTool.getString(context, "G_address");
		user_id = UtilTool.getUserStr(context, "USER_ID");
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
		setPosition(G_latitude, G_longitude);
		// The order query runs only when user_id is neither empty nor "null".
		if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
			getSjddxx(user_id, dept_id, n_roleid);
		}
	}

	/** 清除地图上的标注和信息窗口 */
	public void clearMap() {
		mBaiduMap.clear();
		// Dropping the reference keeps pointmarker from pointing at a marker that clear removed.
		pointmarker = null;
	}

	/** 放大到 zoom 级 */
	public void expandView(float zoom) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	/** 缩小到 zoom 级 */
	public void shrinkView(float zoom) {
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	/**
	 * 3D：true 在俯视 3D 和平面之间切换（同 MainMap 的 3D 按钮），false 回到平面
	 */
	public void switchMapto3D(boolean flag) {
		// With flag true the state flips on each call, so an overlook of -60 and 0 alternate; with
		// flag false it always returns to flat.
		flag_3d = flag && !flag_3d;
		MapStatus status = new MapStatus.Builder().overlook(flag_3d ? -60 : 0).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/** 旋转地图，0 度复位 */
	public void setRotate(int rotate) {
		MapStatus status = new MapStatus.Builder().rotate(rotate).build();
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(status));
	}

	/** 实时路况开关 */
	public void openTrafficMap(boolean open) {
		mBaiduMap.setTrafficEnabled(open);
	}

	/** true 平面图，false 卫星图 */
	public void switchMapToPlaneOrSatellite(boolean plane) {
		mBaiduMap.setMapType(plane ? BaiduMap.MAP_TYPE_NORMAL : BaiduMap.MAP_TYPE_SATELLITE);
	}

	/**
	 * 查询订单
	 */
	private void getSjddxx(String user_id, String dept_id, String n_roleid) {
		WebServicesMap param = new WebServicesMap();
		param.put("String", user_id);
		param.put("String", dept_id);
		param.put("String", null);
		// Without a network the user is sent to NetworkPromptActivity and no query runs.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxx_mjxx", param, wsh, context) {
			}.execute();
		} else {
			startActivity(new Intent(context, NetworkPromptActivity.class));
		}
	}

	/**
	 * 在保存的位置（GPS 坐标）显示自己的标注和地址，地图移到那里
	 */
	private void setPosition(String G_latitude, String G_longitude) {
		// Without a saved latitude no marker is drawn and the map does not move, but the progress
		// indicator is still hidden.
		if (G_latitude != null && !"".equals(G_latitude) && !"null".equals(G_latitude)) {
			LatLng position = tools.gps84_To_Bd09(G_latitude, G_longitude);
			MarkerOptions options = new MarkerOptions().position(position)
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
			pointmarker = (Marker) mBaiduMap.addOverlay(options);
			// 自己的标注显示在最上面
			pointmarker.setZIndex(2);
			Bundle bundle = new Bundle();
			// index 1 is what the click listener checks to recognise this marker as the user's
			// own.
			bundle.putInt("index", 1);
			pointmarker.setExtraInfo(bundle);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(position));
			setAddress(address, position);
		}
		ProgressUtil.hide();
	}

	/**
	 * 在 position 上方显示地址，点一下关闭
	 */
	private void setAddress(String address, LatLng position) {
		if (address != null && !"".equals(address) && !"null".equals(address)) {
			Button button = new Button(context);
			button.setBackgroundResource(R.drawable.pop1);
			button.setText(address);
			button.setPadding(15, 0, 15, 9);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBaiduMap.hideInfoWindow();
				}
			});
			// A y offset of -20 is passed to InfoWindow to shift the bubble relative to the point.
			mBaiduMap.showInfoWindow(new InfoWindow(button, position, -20));
		}
	}

	/**
	 * 隐藏比例尺、缩放按钮和百度 logo（MainMap1 有自己的按钮）
	 */
	private void deleteView() {
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		mMapView.getChildAt(1).setVisibility(View.GONE);
	}

	/**
	 * 标注点击：自己的标注显示地址，订单标注打开订单详情
	 */
	private void markerSet() {
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				Bundle bundle = marker.getExtraInfo();
				// The own marker shows the address bubble again at its position; an order marker
				// opens DingDanXingQing with its ddid.
				if (bundle.containsKey("index") && bundle.getInt("index") == 1) {
					setAddress(address, marker.getPosition());
				} else if (bundle.containsKey("ddid")) {
					Intent intent = new Intent(context, DingDanXingQing.class);
					intent.putExtra("ddid", bundle.getString("ddid"));
					startActivity(intent);
				}
				// Returning true marks the click as handled, so the map applies no default marker
				// action.
				return true;
			}
		});
	}
}

/*
 * Shows a Baidu map taken from the host activity's map fragment (id map), with custom controls for
 * zoom, tilt, traffic, map type and relocation, plus markers for the user and for server records.
 * The user's coordinates come from stored preferences. setPosition turns them into marker options
 * on a worker thread and posts message 10012 to asyHandler, which draws the own-position marker
 * and centres the map. getSjddxx and getDataListQY start CurrencyTask calls whose results reach
 * wsh. wsh starts one AsyTask per record with code 10010 or 10003, and asyHandler adds those
 * markers with ddid or FID extras that the marker click listener later reads. Static fields
 * (context, mBaiduMap, position, pointmarker) let the anonymous handlers and the static setAddress
 * share state, so onAttach must run before the rest.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.gs.AsyncTask.AsyTask;
import com.gs.AsyncTask.AsyTaskHandler;
import com.gs.UpdateVersion.UpdateMain;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.baidu.util.Located;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.DataDetailPage;
import com.alnevio.sj.activity.DingDanXingQing;
import com.alnevio.sj.activity.MainTabActivity_NEW;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainMap extends Fragment {
	private android.graphics.Bitmap bitmap;
	/**
	 * Static so the static setAddress and the handlers can reach the map; both map fields are
	 * reassigned from the host's map fragment in every onCreateView.
	 */
	private static BaiduMap mBaiduMap;
	private static MapView mMapView;
	private MapStatus status;
	private static MapStatusUpdate msu;
	private ImageButton map_qh;
	private ImageButton map_sslk;
	private ImageView map_3d;
	private TextView first;
	private ImageView map_weixing;
	private ImageView map_pingmian;
	private ImageView plus;
	private ImageView reduces;
	private UpdateMain updateMain;
	private static OverlayOptions options;
	private BaiduServiceUtil baiduServiceUtil;
	private ImageView location;
	/**
	 * Latest own-location point, written by the setPosition worker thread and read back in the
	 * 10012 branch of asyHandler.
	 */
	private static LatLng position;
	private static BitmapDescriptor bdmap;
	/**
	 * Text shown in the info window over the own marker; empty, null or the literal "null" means
	 * no window is shown.
	 */
	private static String address = "";
	private String G_latitude;
	private String G_longitude;
	private Thread workThread;
	private Map<String, Object> hashmap;
	private Message message;
	private Bundle bundle;
	private LinearLayout linear;
	private static InfoWindow mInfoWindow;
	private SupportMapFragment mapFragment;
	private Marker marker;
	private Intent intent;
	/**
	 * Guards the relocate button: a tap sets it false and only the 10012 handler branch sets it
	 * true again, so taps made while waiting are ignored.
	 */
	private boolean isPosition = true;
	private static Marker pointmarker;
	/**
	 * Current zoom level, starting at 15; the plus and minus buttons change it by one and reapply
	 * it through adjust.
	 */
	private float f_int = 15;
	private String lat = "";
	private String lon = "";
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String tableName = "tbl_meishi";
	private int OP_ID = MapApps.int_OP_ID_value_1;
	private View layout = null;
	private boolean flag_3d = false;
	private boolean flag_sslk = false;
	private MyBroadcastReciver receiver;
	private List<Map<String, Object>> list;
	private List<Map<String, Object>> list_map;
	private TextView condition;
	private static Activity context;
	/**
	 * page and pagecount are the offset and row count sent by getDataListQY, so it asks for rows 0
	 * to 19.
	 */
	private int page = 0;
	private int pagecount = 20;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored statically so the anonymous handlers and the static setAddress can use the
		// activity; onCreateView casts it to FragmentActivity, so the host must be one.
		context = activity;
	}

	/**
	 * Called to have the fragment instantiate its user interface view. This is
	 * optional, and non-graphical fragments can return null (which is the
	 * default implementation). This will be called between
	 * {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
	 * <p>
	 * If you return a View from here, you will later be called in
	 * {@link #onDestroyView} when the view is being released.
	 * 
	 * @param inflater
	 *            The LayoutInflater object that can be used to inflate any
	 *            views in the fragment,
	 * @param container
	 *            If non-null, this is the parent view that the fragment's UI
	 *            should be attached to. The fragment should not add the view
	 *            itself, but this can be used to generate the LayoutParams of
	 *            the view.
	 * @param savedInstanceState
	 *            If non-null, this fragment is being re-constructed from a
	 *            previous saved state as given here.
	 * @return Return the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the map itself is not in this view but is looked up in the
		// host's fragment manager, so the host layout must already contain the R.id.map fragment.
		View view = inflater.inflate(R.layout.mymapview, null);
		mapFragment = (SupportMapFragment) ((FragmentActivity) context)
				.getSupportFragmentManager().findFragmentById(
						R.id.map);
		mMapView = mapFragment.getMapView();
		mBaiduMap = mapFragment.getBaiduMap();
		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// 加载地图设置肩头地址
		bitmap = ImgUtil.zoomDrawable(
				getResources().getDrawable(R.drawable.iconmarka_r), 0.5f)
				.getBitmap();
		// deleteView and adjust need mMapView and mBaiduMap, which are assigned just above;
		// findView must run before onViewCreated calls initData.
		deleteView();
		adjust(f_int);
		findView(view);
		return view;
	}

	/**
	 * 菜单按钮初始化事件
	 */
	private void initData() {
		// Wires every control found by findView, so it only works after findView has filled those
		// fields.
		first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MainTabActivity_NEW.selectBiaoQian(2);
			}
		});
		plus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No range check here: each tap changes f_int by one, e.g. 15 becomes 16, whatever
				// the map accepts.
				f_int++;
				adjust(f_int);
			}
		});

		linear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// linear and map_qh act as a pair: tapping either hides it and shows the other.
				linear.setVisibility(View.GONE);
				map_qh.setVisibility(View.VISIBLE);
			}
		});

		map_qh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				linear.setVisibility(View.VISIBLE);
				map_qh.setVisibility(View.GONE);
			}
		});

		map_3d.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An overlook of -60 tilts the map into the 3D view and 0 returns it to flat;
				// flag_3d records which state is active.
				if (!flag_3d) {
					setAngle(-60);
					flag_3d = true;
				} else {
					setAngle(0);
					flag_3d = false;
				}
			}
		});

		reduces.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				f_int--;
				adjust(f_int);
			}
		});

		location.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPosition) {
					isPosition = false;
					// clear removes every overlay, including record markers; Location brings the
					// own marker back and asks for the records again when a user is logged in.
					mBaiduMap.clear();
					ProgressUtil.show(context, "正在重新获取位置信息，请稍候...");
					setRotate(0);
					Location();
				}
			}
		});
		map_sslk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// flag_sslk mirrors the traffic layer state, and each branch swaps the button
				// image to match.
				if (flag_sslk) {
					// 关闭实时路况
					mBaiduMap.setTrafficEnabled(false);
					map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
					flag_sslk = false;
				} else {
					// 实时路况
					mBaiduMap.setTrafficEnabled(true);
					map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
					flag_sslk = true;
				}
			}
		});

		map_weixing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The satellite and plain buttons set the map type and swap both buttons'
				// backgrounds, so only the active one shows as selected.
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
				map_pingmian.setBackgroundResource(R.drawable.pingmian);
			}
		});

		map_pingmian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				map_weixing.setBackgroundResource(R.drawable.weixing);
				map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
			}
		});
	}

	/**
	 * 这个方法在 初始化完布局调用生命周期方法
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Marker clicks, the update check and the broadcast receiver are set up before the control
		// listeners; onCreateView has already filled every field these use.
		markerSet();
		update();
		enroll();
		initData();
	}

	/**
	 * Receives the results of both CurrencyTask calls and branches on methodName ("getSjDdxx_mjxx"
	 * or "getDataListQY").
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {
		@Override
		public void netWorkError(Context mcontext, String methodName) {
			Toast.makeText(MainMap.context, "请检查您的网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
		}

		/**
		 * 请求送检点信息时数据为空则停止定位
		 */
		@Override
		public void noInfos(Context mcontext, String methodName) {
			if ("getSjDdxx_mjxx".equals(methodName)) {
				Intent intent = new Intent(MainMap.context, Located.class);
				MainMap.context.stopService(intent);
			}
		}

		@Override
		public void successGetInfos(Context mcontext,
				Map<String, Object> connMap, String methodName) {
			if ("getSjDdxx_mjxx".equals(methodName)) {
				String enable = UtilTool.getString(MainMap.context, "isLocation");
				// Located is started only when the stored isLocation flag is not "true".
				if (!"true".equals(enable)) {
					Intent intent = new Intent(MainMap.context, Located.class);
					MainMap.context.startService(intent);
				}
				list = (List<Map<String, Object>>) connMap.get("connList");
				// Each record gets its own AsyTask with its index and code 10010; the code picks
				// the branch in asyHandler.setInfo that draws it.
				for (int i = 0; i < list.size(); i++) {
					new AsyTask(MainMap.context, list.get(i), i, 10010, asyHandler) {
					}.execute();
				}
			} else if("getDataListQY".equals(methodName)){
				list_map = (List<Map<String, Object>>) connMap.get("connList");
				for (int i = 0; i < list_map.size(); i++) {
					new AsyTask(MainMap.context, list_map.get(i), i,
							10003, asyHandler) {
					}.execute();
				}
			}
		}

		@Override
		public void getDataError(Context mcontext, String methodName) {
			if ("getSjDdxx_mjxx".equals(methodName)) {
				// When the record request fails, the own position is still drawn from the stored
				// coordinates.
				setPosition(G_latitude, G_longitude);
			}
		}
	};

	/**
	 * 异步任务Handler
	 */
	AsyTaskHandler asyHandler = new AsyTaskHandler(context) {
		@SuppressWarnings("unchecked")
		public void setInfo(Context context, Map<String, Object> map,
				int methodNumber) {
			// 10012 comes from setPosition's message, 10010 from getSjDdxx_mjxx records and 10003
			// from getDataListQY records.
			switch (methodNumber) {
			case 10012:
				try {
					options = (OverlayOptions) map.get("overlayoptions");
					position = (LatLng) map.get("latlng");
					msu = (MapStatusUpdate) map.get("msu");
					// Kept static so the "Position" broadcast can remove this marker before
					// drawing a new one.
					pointmarker = (Marker) mBaiduMap.addOverlay(options);
					mBaiduMap.setMapStatus(msu);
					// 设置地标显示到最上方
					pointmarker.setZIndex(2);
					bundle = new Bundle();
					// The index 1 extra marks the own-position marker; markerSet uses it to show
					// the address instead of opening a detail page.
					bundle.putInt("index", 1);
					pointmarker.setExtraInfo(bundle);
					pointmarker.setPosition(position);
					setAddress(address, position);
					// Re-enables the relocate button and hides the progress dialog that onResume
					// or the location tap opened.
					isPosition = true;
					ProgressUtil.hide();
				} catch (Exception e) {
				} catch (OutOfMemoryError e) {
				}
				break;

			case 10010:
				try {
					options = (OverlayOptions) map.get("overlayoptions");
					String ddid = (String) map.get("ddid"); // 订单id
					// Zindex "0" or "1" sets the marker's layer; any other value leaves the
					// default, and the own marker at 2 stays above both.
					String color = (String) map.get("Zindex"); // ZIndex设置
					marker = (Marker) mBaiduMap.addOverlay(options);
					bundle = new Bundle();
					bundle.putString("ddid", ddid);
					marker.setExtraInfo(bundle);
					if ("0".equals(color)){
						marker.setZIndex(0);
					}else if ("1".equals(color)) {
						marker.setZIndex(1);
					}
				} catch (Exception e) {

				} catch (OutOfMemoryError e) {
				}
				break;
			case 10003:
				options = (OverlayOptions) map.get("overlayoptions");
				String FID = (String) map.get("FID"); // 投资人ID
				marker = (Marker) mBaiduMap.addOverlay(options);
				bundle = new Bundle();
				// The FID extra routes a tap on this marker to DataDetailPage in markerSet.
				bundle.putString("FID", FID);
				marker.setExtraInfo(bundle);
				break;
			}
		}
	};

	/**
	 * 常用变量findView初始化
	 * 
	 * @param view
	 */
	public void findView(View view) {
		plus = (ImageView) view.findViewById(R.id.plus);
		reduces = (ImageView) view.findViewById(R.id.reduce);
		map_qh = (ImageButton) view.findViewById(R.id.map_qh);
		map_sslk = (ImageButton) view.findViewById(R.id.map_sslk);
		map_3d = (ImageView) view.findViewById(R.id.map_3d);
		map_weixing = (ImageView) view.findViewById(R.id.map_weixing);
		map_pingmian = (ImageView) view.findViewById(R.id.map_pingmian);
		first = (TextView) view.findViewById(R.id.first);
		linear = (LinearLayout) view.findViewById(R.id.linear);
		location = (ImageView) view.findViewById(R.id.location);
	}

	/**
	 * 查询投资人数据
	 * 
	 * @param dept_id
	 */
	public void getDataListQY(String dept_id) {
		// Each put pairs a type name with a value; the sequence of puts is the argument sequence
		// sent for getDataListQY, so their order matters.
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", "104");
		param.put("Integer", page);
		param.put("Integer", pagecount);
		param.put("String", dept_id);
		param.put("String", null);
		param.put("String", null);
		param.put("String", null);
		param.put("String", "1#asc");
		param.put("String", null);
		// Longitude is added before latitude here.
		param.put("String", G_longitude);
		param.put("String", G_latitude);
		param.put("String", null);
		param.put("Integer", 150);
		// When no network is found, no request is made and NetworkPromptActivity opens instead.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getDataListQY", param, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 查询送检点信息
	 * 
	 * @param user_id
	 *            用户名ID
	 * @param dept_id
	 * @param n_roleid
	 */
	public void getSjddxx(String user_id, String dept_id, String n_roleid) {
		WebServicesMap param = new WebServicesMap();
		param.put("String", user_id);
		param.put("String", dept_id);
		param.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			// Results arrive in wsh under "getSjDdxx_mjxx", which draws one marker per record or
			// stops Located when there are none.
			new CurrencyTask("getSjDdxx_mjxx", param, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 定位
	 */
	private void Location() {
		// MapApps.PanDuanDindWei is fixed to "baidue", so the Baidu branch never runs and the
		// Google location service is always used.
		String type = MapApps.PanDuanDindWei;
		if ("baidu".equals(type)) {
			// In this branch the stored coordinates are read only after BaiduServiceUtil calls
			// doOther_alreadyPoint, so the map waits for a fix.
			baiduServiceUtil = new BaiduServiceUtil(context,
					MapApps.mDemoApp) {
				@Override
				public void doOther_alreadyPoint(BDLocation location) {
					G_longitude = UtilTool.getString(MainMap.context, "G_longitude");
					G_latitude = UtilTool.getString(MainMap.context, "G_latitude");
					address = UtilTool.getString(MainMap.context, "G_address")
							.toString();
					setPosition(G_latitude, G_longitude);
					// user_id may be stored as the text "null", so that is treated like an empty
					// id and no records are requested.
					if (user_id != null && !"".equals(user_id)
							&& !"null".equals(user_id)) {
						getSjddxx(user_id, dept_id, n_roleid);
					}
				}
			};
			baiduServiceUtil.startBaiduService();
		} else {
			// This branch starts GoogleLocationService and reads the stored coordinates straight
			// away, so the map shows whatever values are stored at that moment.
			intent = new Intent(context,
					GoogleLocationService.class);
			context.startService(intent);
			G_longitude = UtilTool.getString(context, "G_longitude");
			G_latitude = UtilTool.getString(context, "G_latitude");
			address = UtilTool.getString(context, "G_address")
					.toString();
			setPosition(G_latitude, G_longitude);
			if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
				getSjddxx(user_id, dept_id, n_roleid);
			}
		}
	}

	/**
	 * 获取服务器更新
	 */
	private void update() {
		updateMain = new UpdateMain();
		// Runs the UpdateMain check each time the fragment's view is created.
		updateMain.Update(context);
	}

	private void setAngle(int an) {
		// Builds a status that changes only the overlook angle and animates to it.
		status = new MapStatus.Builder().overlook(an).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * 调节地图比例大小
	 * 
	 * @param f
	 */
	private void adjust(float f) {
		// Jumps to zoom level f without animation.
		msu = MapStatusUpdateFactory.zoomTo(f);
		mBaiduMap.setMapStatus(msu);
	}

	/**
	 * 旋转地图 旋转0度时复位
	 * 
	 * @param rotate
	 */
	private void setRotate(int rotate) {
		// The rotate argument is not used; rotation is always reset to 0.
		status = new MapStatus.Builder().rotate(0).build();
		msu = MapStatusUpdateFactory.newMapStatus(status);
		mBaiduMap.animateMapStatus(msu);
	}

	/**
	 * 地址想显示方法
	 * 
	 * @param address
	 * @param position
	 */
	private static void setAddress(String address, LatLng position) {
		// Nothing is shown for a null, empty or "null" address.
		if (address != null && !"".equals(address) && !"null".equals(address)) {
			Button button = new Button(context);
			button.setBackgroundResource(R.drawable.pop1);
			button.setText(address);
			// 设置留白距
			button.setPadding(15, 0, 15, 9);
			OnClickListener listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						mBaiduMap.hideInfoWindow();
					} catch (Exception e) {
					}
				}
			};
			button.setOnClickListener(listener);
			// The window is anchored at the given point with a y offset of -20.
			mInfoWindow = new InfoWindow(button, position, -20);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	/**
	 * 删除默认缩放图标显示
	 */
	private void deleteView() {
		mMapView.showScaleControl(false);
		mMapView.showZoomControls(false);
		// Hides the MapView's second child, so the map view must have at least two children here.
		mMapView.getChildAt(1).setVisibility(View.GONE);
	}

	/**
	 * 保证定位成功后才进行地址坐标设置的显示
	 * 
	 * @param G_latitude
	 * @param G_longitude
	 */
	private void setPosition(final String G_latitude, final String G_longitude) {
		// Only runs with a usable latitude; the worker thread builds the marker options and status
		// update and posts them as message 10012, so the map itself is changed in asyHandler. Both
		// strings must parse as doubles, e.g. "31.2" and "121.5" give LatLng(31.2, 121.5) in the
		// first branch.
		if (G_latitude != null && !"".equals(G_latitude)
				&& !"null".equals(G_latitude)) {
			workThread = new Thread() {
				public void run() {
					super.run();
					// MapApps.PanDuanDindWei is "baidue", so this is always false and the position
					// always goes through tools.gps84_To_Bd09.
					if ("baidu".equals(MapApps.PanDuanDindWei)) {
						position = new LatLng(Double.parseDouble(G_latitude),
								Double.parseDouble(G_longitude));
					} else {
						// Otherwise the strings go through tools.gps84_To_Bd09 to get the point
						// placed on the map.
						position = tools.gps84_To_Bd09(G_latitude, G_longitude);
					}
					bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
					options = new MarkerOptions().position(position).icon(bdmap);
					msu = MapStatusUpdateFactory.newLatLng(position);
					hashmap = new HashMap<String, Object>();
					hashmap.put("latlng", position);
					hashmap.put("msu", msu);
					hashmap.put("overlayoptions", options);
					message = new Message();
					message.obj = hashmap;
					message.what = 10012;
					asyHandler.sendMessage(message);
					// The thread interrupts itself after posting; run ends right after either way.
					workThread.interrupt();
				}
			};
			workThread.start();
		} else {
			// Without coordinates no marker is posted, so the progress dialog is closed here to
			// avoid leaving it open.
			ProgressUtil.hide();
		}
	}

	/**
	 * 地标事件
	 */
	private void markerSet() {
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// The marker's extras pick the action: index 1 shows the address popup,
						// ddid opens DingDanXingQing, and FID opens DataDetailPage with fixed
						// extras.
						bundle = marker.getExtraInfo();
						if (bundle.containsKey("index")
								&& bundle.getInt("index") == 1) {
							setAddress(address, marker.getPosition());
						} else if(bundle.containsKey("ddid")){
							Intent intent = new Intent(context,
									DingDanXingQing.class);
							intent.putExtra("ddid", bundle.getString("ddid"));
							startActivity(intent);
						}else if(bundle.containsKey("FID")){
							Intent intent =new Intent(context,
									DataDetailPage.class);
							Bundle bundles=new Bundle();
							bundles.putString("OP_ID","104");
							bundles.putString("FID",bundle.getString("FID"));
							bundles.putString("tableName","TBL_CYTZR");
							bundles.putString("layerCode","false");
							bundles.putString("showdetailFlag","yes");
							bundles.putString("myself_flag","true");
							intent.putExtras(bundles);
							intent.setAction("Maptouziren");
							startActivity(intent);
						}
						// Returning true consumes the click for every marker.
						return true;
					}
				});
	}

	/**
	 * 广播注册
	 */
	private void enroll() {
		// Registers on the activity for "com.refresh.do"; onDestroyView unregisters the same
		// receiver.
		receiver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.do");
		context.registerReceiver(receiver, intentFilter);
	}

	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String refresh = intent.getStringExtra("Refresh");
			// "update" clears the map and redraws everything, while "Position" swaps only the own
			// marker for the newly stored coordinates and keeps the record markers.
			if ("update".equals(refresh)) {
				mBaiduMap.clear();
				setPosition(G_latitude, G_longitude);
				if (user_id != null && !"".equals(user_id)
						&& !"null".equals(user_id)) {
					getSjddxx(user_id, dept_id, n_roleid);
				}
			} else if ("Position".equals(refresh)) {
				G_longitude = UtilTool.getString(context, "G_longitude");
				G_latitude = UtilTool.getString(context, "G_latitude");
				try {
					if (pointmarker != null) {
						pointmarker.remove();
						pointmarker = null;
						mBaiduMap.hideInfoWindow();
					}
				} catch (Exception e) {
				}
				setPosition(G_latitude, G_longitude);
			}
		}
	}

	@Override
	public void onResume() {
		// Data reloads only when isRefresh_map is "true"; it is reset to "false" at once, so later
		// resumes just show the map.
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume();
		super.onResume();
		String isRefresh = UtilTool.getString(context,
				"isRefresh_map");
		if ("true".equals(isRefresh)) {
			UtilTool.storeString(context, "isRefresh_map",
					"false");
			UtilTool.storeString(context, "login_click_map",
					"false");
			// Location and user ids are reread from storage before redrawing, because the login or
			// location state may have changed while the fragment was hidden.
			address = UtilTool.getString(context, "G_address");
			G_latitude = UtilTool.getString(context, "G_latitude");
			G_longitude = UtilTool.getString(context, "G_longitude");
			user_id = UtilTool.getUserStr(context, "USER_ID");
			dept_id = UtilTool.getUserStr(context, "DEPT_ID");
			n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
			ProgressUtil.show(context, "正在获取数据，请稍候...");
			mBaiduMap.clear();
			setPosition(G_latitude, G_longitude);
			if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
				getSjddxx(user_id, dept_id, n_roleid);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bitmap != null) {
			// The icon bitmap is recycled when the view goes away, because each onCreateView
			// decodes a new one.
			bitmap.recycle();
		}
		context.unregisterReceiver(receiver);
	}
}

/*
 * Shows the signed-in user's orders as markers on a Google map. On resume, if a stored refresh
 * flag is "true", it reads the saved position and user ids, centres the camera there and starts
 * the "getSjDdxx_mjxx" web-service task. The handler then places one marker per returned record
 * and writes that record's list index into the marker snippet. The info-window adapter turns the
 * snippet back into a record, draws it, and stores index-to-order-id pairs in a map that the
 * window click listener reads to open the order detail screen. The activity, map, position and
 * marker state sit in static fields, so every instance of this class shares them.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.baidu.util.Located;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.googlemaps.util.PressLocationSource;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;
import com.alnevio.sj.activity.DingDanXingQing;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap extends Fragment {
	private static Activity context;
	private TextView first, condition;
	private float f_int = 15;
	private ImageView plus, reduces, map_3d, map_weixing, map_pingmian,
			location;
	private ImageButton map_qh, map_sslk;
	private static String address = "";
	private static BitmapDescriptor bdmap;
	private Bitmap bitmap;
	private SupportMapFragment mapFragment;
	/**
	 * Overwritten for each record in successGetInfos, so after the loop they hold the last
	 * record's coordinates.
	 */
	private String lat = "", lon = "";
	private Bundle bundle;
	private LinearLayout linear;
	private List<Map<String, Object>> list;
	private Thread workThread;
	private String G_latitude, G_longitude, user_id = "", dept_id = "",
			n_roleid = "";
	private String tableName = "tbl_meishi";
	private int OP_ID = MapApps.int_OP_ID_value_1;
	private static com.google.android.gms.maps.GoogleMap mGoogleMap;
	/**
	 * Static; set in onResume to the stored location, then overwritten once per record while
	 * markers are added.
	 */
	private static LatLng position;
	private static MarkerOptions options;
	private Message message;
	private View layout = null;
	/**
	 * Keys are list indexes as text, the same text put in marker snippets, and values are order
	 * ids. An entry is added only when render draws that marker's window.
	 */
	private Map<String, Object> hashmap = new HashMap<String, Object>();
	private boolean flag_3d = false;
	private boolean flag_sslk = false;
	private static Marker pointmarker;
	private boolean isPosition = true;
	private Marker marker;
	/**
	 * Web-service callbacks are routed by method name; only "getSjDdxx_mjxx" gets its own
	 * handling.
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {

		@Override
		public void netWorkError(Context mcontext, String methodName) {
			Toast.makeText(context, "请检查您的网络连接是否正常", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void noInfos(Context mcontext, String methodName) {

			if ("getSjDdxx_mjxx".equals(methodName)) {

				if ("baidu".equals(MapApps.PanDuanDindWei)) {
					Intent intent = new Intent(context, Located.class);
					context.stopService(intent);
				} else {
					Intent intent = new Intent(context,
							GoogleLocationService.class);
					context.startService(intent);
				}
			}

		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context mcontext,
				Map<String, Object> connMap, String methodName) {
			if ("getSjDdxx_mjxx".equals(methodName)) {
				// Location services start only while the stored "isLocation" value is not "true";
				// a missing value counts as not true.
				if (!"true".equals(UtilTool
						.getString(context, "isLocation"))) {
					if ("baidu".equals(MapApps.PanDuanDindWei)) {
						Intent service = new Intent(context, Located.class);
						context.startService(service);
					} else {
						Intent intent = new Intent(context,
								GoogleLocationService.class);
						context.startService(intent);
					}
				}
				// Records missing a coordinate, or holding non-numeric text there, throw here and
				// abort the rest of the loop.
				list = (List<Map<String, Object>>) connMap.get("connList");
				// Clearing first removes markers from any earlier load, including the address
				// marker from setAddress.
				mGoogleMap.clear();
				for (int i = 0; i < list.size(); i++) {
					lat = list.get(i).get("n_latitude").toString().trim();
					lon = list.get(i).get("n_longitude").toString().trim();
					position = new LatLng(Double.parseDouble(lat),
							Double.parseDouble(lon));
					// The snippet carries the record index, so the third record gets "2"; render
					// parses it back to list.get(2) and the click listener uses it as the hashmap
					// key.
					MarkerOptions option = new MarkerOptions()
							.snippet(String.valueOf(i)).position(position);
					mGoogleMap.addMarker(option);
				}
				// The adapter holds this same list, so snippet indexes line up with it until the
				// next successful load installs a new adapter.
				mGoogleMap
						.setInfoWindowAdapter(new CustomInfoWindowAdapter(
								context, list, "getSjDdxx_mjxx"));
			}
		}

		@Override
		public void getDataError(Context mcontext, String methodName) {
			Toast.makeText(context, "获取数据出错，请稍后重试！！", Toast.LENGTH_SHORT)
					.show();

			if ("getSjDdxx_mjxx".equals(methodName)) {

			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept in a static field because the handler, the adapter and the lifecycle methods all
		// read it.
		context = activity;
	}

	private PressLocationSource mLocationSource;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.googlemapview, container, false);
		mLocationSource = new PressLocationSource(context);
		// Found through the activity's support fragment manager, so the host activity must be a
		// FragmentActivity or this cast throws.
		mapFragment = ((SupportMapFragment) ((FragmentActivity) context)
				.getSupportFragmentManager().findFragmentById(R.id.map_google));
		mGoogleMap = mapFragment.getMap();

		bitmap = ImgUtil.zoomDrawable(getResources().getDrawable(R.drawable.iconmarka_r), 0.5f).getBitmap();
		bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
		mGoogleMap.setMapType(com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL);
		// Setting the source before enabling the my-location layer makes the layer take positions
		// from PressLocationSource, not from the built-in provider.
		mGoogleMap.setLocationSource(mLocationSource);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		mGoogleMap.setMyLocationEnabled(true);
		mLocationSource.setLocation();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The click listener is attached here because onCreateView has already assigned mGoogleMap
		// by this point.
		markerSetGoogle();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Forwarded so the location source resumes and pauses with the fragment.
		mLocationSource.onResume();
		// A reload happens only when "isRefresh_map" was stored as "true". The flag is reset at
		// once, so later resumes skip the reload until it is set again.
		if ("true".equals(UtilTool.getString(context,
				"isRefresh_map"))) {
			UtilTool.storeString(context,
					"isRefresh_map", "false");
			UtilTool.storeString(context, "login_click_map",
					"false");
			address = UtilTool.getString(context, "G_address");
			G_latitude = UtilTool.getString(context, "G_latitude");
			G_longitude = UtilTool.getString(context, "G_longitude");
			user_id = UtilTool.getUserStr(context, "USER_ID");
			dept_id = UtilTool.getUserStr(context, "DEPT_ID");
			n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
			// Stored coordinates are parsed here; a missing or non-numeric value throws. The
			// camera zooms to level 15 on that point.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(Double.parseDouble(G_latitude), Double
							.parseDouble(G_longitude)), 15));
			position = new LatLng(Double.parseDouble(G_latitude),
					Double.parseDouble(G_longitude));
			// Stored strings can hold the text "null", so that value is rejected along with null
			// and empty before the request is sent.
			if (user_id != null && !"".equals(user_id)
					&& !"null".equals(user_id)) {
				getSjddxx(user_id, dept_id, n_roleid);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mLocationSource.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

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
	 * Sends four positional values, the last one null. With a network it shows a progress dialog
	 * and runs the task, whose results go to wsh; without one it opens the network prompt screen
	 * instead.
	 */
	public void getSjddxx(String user_id, String dept_id, String n_roleid) {
		WebServicesMap param = new WebServicesMap();
		param.put("String", user_id);
		param.put("String", dept_id);
		param.put("String", n_roleid);
		param.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			ProgressUtil.show(context, "正在获取数据，请稍候...");
			new CurrencyTask("getSjDdxx_mjxx", param, wsh, context) {
			}.execute(new Void[] {});
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Markers added here carry the snippet "hehe", which the click listener uses to skip them. No
	 * marker is added when the address is null or empty.
	 */
	private static void setAddress(String address, LatLng position) {
		if (address != null && !"".equals(address)) {
			mGoogleMap.addMarker(new MarkerOptions().position(position)
					.snippet("hehe").title(address));
		}
	}

	public class CustomInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter {

		View mWindow;
		List<Map<String, Object>> list;
		String methodname;
		Context context;

		CustomInfoWindowAdapter(Context context,
				List<Map<String, Object>> list, String methodname) {
			this.list = list;
			this.methodname = methodname;
			this.context = context;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			if (methodname.equals("getSjDdxx_mjxx")) {
				// A fresh view is inflated on each call, so text and background from an earlier
				// marker never carry over.
				mWindow = LayoutInflater.from(context).inflate(
						R.layout.locationview, null);
				render(marker, mWindow, list);
			}
			return mWindow;
		}

		private void render(Marker marker, View view,
				List<Map<String, Object>> list) {
			// the marker snippet holds the index of its order in the list
			int i = 0;
			try {
				i = Integer.parseInt(marker.getSnippet());
			} catch (NumberFormatException e) {
				// A non-numeric snippet, such as the address marker's "hehe", falls back to index
				// 0 and shows the first order.
				i = 0;
			}
			// A record without "n_dingdanid" throws here, before anything is drawn.
			String ddid = list.get(i).get("n_dingdanid").toString();
			Object object_string;
			String information;
			if (list.get(i).containsKey("PICNAME")) {
				object_string = list.get(i).get("PICNAME");
				if (object_string != null) {
					information = object_string.toString();
					if (information != null && !"".equals(information.trim())
							&& !"null".equals(information.trim())) {
						// Only the part before the first "###" is used, so "a.jpg###b.jpg" loads
						// "a.jpg".
						if (information.contains("###")) {
							information = information.split("###")[0];
						}
						if (!"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							// Loaded in the background; until it arrives, or if it fails, the
							// default avatar shows.
							ImgUtil.imgHead(information, (CircleImageView) view
									.findViewById(R.id.user_image));
						}
					}
				}
			}
			// Status "9" gives a green window with the accepted text, the courier name and the
			// phone number. Status "4" gives a red window with only the phone number. Any other
			// status leaves the layout's defaults.
			if ("9".equals(list.get(i).get("n_ddztid").toString().trim())) {
				view.setBackgroundResource(R.drawable.bc_background_green);
				((TextView) view.findViewById(R.id.condition))
						.setText("卖家已接单");
				((TextView) view.findViewById(R.id.condition))
						.setTextColor(context.getResources().getColor(
								R.color.map_green));
				if (list.get(i).containsKey("user_name")) {
					object_string = list.get(i).get("user_name");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null
								&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							((TextView) view.findViewById(R.id.deliver))
									.setText("派送员：" + information);
						}
					}
				}
				if (list.get(i).containsKey("n_tel")) {
					object_string = list.get(i).get("n_tel");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null
								&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							((TextView) view.findViewById(R.id.telphone))
									.setText(information);
						}
					}
				}
			} else if ("4".equals(list.get(i).get("n_ddztid").toString().trim())) {
				view.setBackgroundResource(R.drawable.bc_background_red);
				if (list.get(i).containsKey("n_tel")) {
					object_string = list.get(i).get("n_tel");
					if (object_string != null) {
						information = object_string.toString();
						if (information != null
								&& !"".equals(information.trim())
								&& !"null".equals(information.trim())) {
							((TextView) view.findViewById(R.id.telphone))
									.setText(information);
						}
					}
				}
			}

			// Records the order id under the marker's index, for example "2" maps to the id of
			// list.get(2), replacing any earlier entry for that index.
			hashmap.put(String.valueOf(i), ddid);

		}

	}

	@SuppressWarnings("deprecation")
	private void markerSetGoogle() {

		mGoogleMap
				.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
					public void onInfoWindowClick(Marker marker) {
						// The snippet is either a record index or "hehe"; the "hehe" address
						// marker opens nothing.
						String i_map = marker.getSnippet();
						if (!i_map.equals("hehe")) {
							Intent intent = new Intent(context,
									DingDanXingQing.class);
							// Looks up the id that render stored when this marker's window was
							// drawn.
							String ddid = hashmap.get(i_map).toString();
							intent.putExtra("ddid", ddid);
							startActivity(intent);
						}
					}
				});

	}

	private void enroll() {
	}

}

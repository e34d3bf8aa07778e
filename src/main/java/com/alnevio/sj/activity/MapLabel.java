/*
 * Shows a Baidu map that places one marker per entry of a list passed in the launching intent and
 * one marker for the user's current position, and opens a detail screen when an entry marker is
 * tapped. onCreate gets the map from the fragment and scales the marker bitmap, then calls
 * findView, which wires the buttons and dialogs and ends by calling initData to read the extras
 * and stored coordinates. Markers are built in AsyTask jobs or a worker thread that report to
 * asyHandler with a method number (10003, 10011 or 10012). The handler adds each overlay and tags
 * it with a Bundle holding "FID" or "index", and the marker click listener reads that tag back to
 * decide what to do. The fields position, address, bundle, options and msu are shared between
 * these paths. A map-choice dialog can pass the first list entry to a Google Maps screen after
 * checking Play services.
 */
package com.alnevio.sj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gs.AsyncTask.AsyTask;
import com.gs.AsyncTask.AsyTaskHandler;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.baidu.util.tools;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapLabel extends FragmentActivity implements View.OnClickListener {
    private MapView mMapView;
    private ImageButton changeMap, map_qh, map_sslk;
    private Bitmap bitmap;
    private BaiduServiceUtil baiduServiceUtil;
    private ImageView plus, reduces, location, map_pingmian, map_weixing, map_3d;
    /**
     * Starting zoom; the plus and reduce buttons change it by one step and pass it to adjust, and
     * no bounds are applied here.
     */
    private float zoomLevel = 15.0f;
    private BitmapDescriptor bdmap;
    private OverlayOptions options;
    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private LinearLayout linear;
    /**
     * Static, so they are shared by every instance; position is written by the worker thread in
     * setLocation and by the marker click, and address by Location.
     */
    private static LatLng position;
    private static String address;
    private Marker pointMarker;
    private Bundle bundle;
    private String G_longitude, G_latitude;
    private TextView tv_bdmap, tv_ggmap, tv_payment, tv_wxts;
    private MyDialog chooseMapDialog, playServicesDialog;
    private Button payment_cannel, payment_yes;
    private MapStatus status;
    private MapStatusUpdate msu;
    /**
     * Entries unwrapped in initData; a marker's "index" tag is the position of its entry in this
     * list, which the click listener uses to look it up.
     */
    private List<Map<String, Object>> list;
    /**
     * Defaults that initData overwrites from the intent extras.
     */
    private String n_roleid = "", tableName = "tbl_meishi";
    private int OP_ID = MapApps.int_OP_ID_value_1;
    private Intent intent;
    private Message message;
    private Thread workThread;
    private SupportMapFragment mapFragment;
    private Map<String, Object> hashmap;
    /**
     * Toggle states for the 3D tilt and traffic buttons; each click flips the flag and picks the
     * other setting.
     */
    private boolean flag_3d = false;
    private boolean flag_sslk = false;
    /**
     * Starts true so the first tap on the location button can relocate.
     */
    private boolean isLocation = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapviewdemo);
        MapApps.addActivity(this);

        // The layout must hold a SupportMapFragment with id map, because both map handles below
        // come from it and every later map call uses them.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mBaiduMap = mapFragment.getBaiduMap();
        mMapView = mapFragment.getMapView();

        // Marker icon at half the drawable's size; the result must be a BitmapDrawable for the
        // cast. It is reused for every location marker and recycled in onDestroy.
        bitmap = ((BitmapDrawable) ImgUtil.zoomDrawable(getResources()
                .getDrawable(R.drawable.iconmarka_r), 0.5f)).getBitmap();
        // findView runs initData last, so the extras are read only after every view and listener
        // is set.
        findView();

    }

    /**
     * Expects extras holding tableName, OP_ID as a numeric string and list_mapapp. Parsing fails
     * with NumberFormatException if OP_ID is not an integer.
     */
    private void initData() {
        bundle = this.getIntent().getExtras();
        tableName = bundle.getString("tableName");
        OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
        // The parcelable list holds one element that is itself the list of entry maps; get(0)
        // unwraps it. checkGooglePlayServices builds the same nesting when handing off.
        list = (List<Map<String, Object>>) bundle
                .getParcelableArrayList("list_mapapp").get(0);
        n_roleid = UtilTool.getUserStr(this, "N_ROLEID");

        // Reads the "_new1" keys, which the marker click listener writes with the tapped entry's
        // coordinates.
        G_longitude = UtilTool.getString(this, "G_longitude_new1");
        G_latitude = UtilTool.getString(this, "G_latitude_new1");

        // Hides the built-in controls, applies the starting zoom, then registers the marker click
        // listener.
        deleteView();
        adjust(zoomLevel);
        markerSet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.setVisibility(View.VISIBLE);
        mMapView.onResume();
        // A longitude that is null, empty or the text "null" counts as missing; then no markers
        // are placed and only a toast is shown.
        if (!(G_longitude == null || "".equals(G_longitude) || "null"
                .equals(G_longitude))) {
            // Runs on every resume, not only the first, adding a marker task for each entry and
            // then centering the map.
            searchData(list);
            setPosition();
        } else {
            Toast.makeText(this, "未获取到位置信息，请稍后重试！！", Toast.LENGTH_SHORT)
                    .show();
        }

    }


    /**
     * Starts one AsyTask per entry with method number 10011 and the entry's index; for three
     * entries the tasks carry indexes 0, 1 and 2, and each result reaches asyHandler case 10011.
     */
    private void searchData(final List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            new AsyTask(this, list.get(i), i, 10011, asyHandler) {
            }.execute();
        }
    }

    /**
     * Same loop as searchData but with method number 10003, whose result is tagged with the
     * entry's FID instead of its index.
     */
    private void searchDatas(final List<Map<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            new AsyTask(this, list.get(i), i, 10003, asyHandler) {
            }.execute();
        }
    }


    /**
     * Receives results keyed by method number; the map it gets carries "overlayoptions" plus
     * "FID", "index", or "latlng" and "msu" depending on the case.
     */
    AsyTaskHandler asyHandler = new AsyTaskHandler(this) {
        @Override
        public void setInfo(Context context, Map<String, Object> map,
                            int methodNumber) {
            switch (methodNumber) {
                case 10003:
                    options = (OverlayOptions) map.get("overlayoptions");
                    String FID = (String) map.get("FID");
                    // Markers tagged with "FID" are ignored by the click listener, which only acts
                    // on "index" tags.
                    pointMarker = (Marker) (mBaiduMap.addOverlay(options));
                    bundle = new Bundle();
                        /* 将 item_info 放入 bundle，在点击覆盖物时会使用到 */
                    bundle.putString("FID", FID);
                    pointMarker.setExtraInfo(bundle);
                    break;
                case 10011:
                    try {
                        options = (OverlayOptions) map.get("overlayoptions");
                        // The index tag is what the click listener uses to find the entry in list,
                        // so it must match the entry's position.
                        int number = ((Integer) map.get("index")).intValue();
                        Marker marker = (Marker) (mBaiduMap.addOverlay(options));
                        bundle = new Bundle();
						/* 将 item_info 放入 bundle，在点击覆盖物时会使用到 */
                        bundle.putInt("index", number);
                        marker.setExtraInfo(bundle);
                        // Entry markers sit at z-index 0, below the location marker placed at 1 in
                        // case 10012.
                        marker.setZIndex(0);
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                    break;
                case 10012:
                    try {
                        // The keys read here are the ones setLocation's worker thread puts into
                        // its message map.
                        position = (LatLng) map.get("latlng");
                        options = (OverlayOptions) map.get("overlayoptions");
                        msu = (MapStatusUpdate) map.get("msu");
                        pointMarker = (Marker) (mBaiduMap.addOverlay(options));
                        mBaiduMap.setMapStatus(msu);
                        pointMarker.setPosition(position);
                        bundle = new Bundle();
						/* 将 item_info 放入 bundle，在点击覆盖物时会使用到 */
                        bundle.putInt("index", -1);
                        pointMarker.setExtraInfo(bundle);
                        pointMarker.setZIndex(1);
                        setAddress(address, position);
                        isLocation = true;
                        // Closes the progress dialog opened when the location button was tapped.
                        ProgressUtil.hide();
                    } catch (Exception e) {
                    } catch (OutOfMemoryError e) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the map and collapses the layer panel, so the screen returns with the panel closed
        // and the panel button shown.
        mMapView.setVisibility(View.INVISIBLE);
        mMapView.onPause();
        linear.setVisibility(View.GONE);
        map_qh.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycled only here, after the activity ends, since setLocation builds each location
        // marker's icon from this bitmap.
        if (bitmap != null)
            bitmap.recycle();
        MapApps.removeActivity(this);
    }

    public void findView() {
        // Both dialogs are created once and their child views looked up here;
        // checkGooglePlayServices later rewrites their texts and buttons before showing them.
        playServicesDialog = MyDialog.createDialog(this, R.layout.is_pay_ment);
        payment_cannel = (Button) playServicesDialog.findViewById(R.id.pay_cannel);
        tv_payment = (TextView) playServicesDialog.findViewById(R.id.tv_payment);
        payment_yes = (Button) playServicesDialog.findViewById(R.id.pay_yes);
        tv_wxts = (TextView) playServicesDialog.findViewById(R.id.tv_wxts);
        chooseMapDialog = MyDialog.createDialog(this, R.layout.is_choose_map);
        tv_bdmap = (TextView) chooseMapDialog.findViewById(R.id.tv_bdmap);
        tv_ggmap = (TextView) chooseMapDialog.findViewById(R.id.tv_ggmap);
        plus = (ImageView) findViewById(R.id.plus);
        reduces = (ImageView) findViewById(R.id.reduce);
        location = (ImageView) findViewById(R.id.location);
        linear = (LinearLayout) findViewById(R.id.linear);
        map_qh = (ImageButton) findViewById(R.id.map_qh);
        map_sslk = (ImageButton) findViewById(R.id.map_sslk);
        map_pingmian = (ImageView) findViewById(R.id.map_pingmian);
        map_weixing = (ImageView) findViewById(R.id.map_weixing);
        map_3d = (ImageView) findViewById(R.id.map_3d);
        changeMap = (ImageButton) findViewById(R.id.changeMap);
        changeMap.setOnClickListener(this);
        // Picking the Baidu map only closes the dialog and leaves the current map in place.
        tv_bdmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                chooseMapDialog.dismiss();
            }
        });
        // Picking the Google map closes the dialog and checks Play services, which may switch
        // screens.
        tv_ggmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseMapDialog.dismiss();
                checkGooglePlayServices();
            }
        });
        plus.setOnClickListener(this);
        linear.setOnClickListener(this);
        map_qh.setOnClickListener(this);
        map_3d.setOnClickListener(this);
        reduces.setOnClickListener(this);
        location.setOnClickListener(this);
        map_sslk.setOnClickListener(this);
        map_weixing.setOnClickListener(this);
        map_pingmian.setOnClickListener(this);

        // initData needs mMapView and mBaiduMap, which onCreate sets before calling findView.
        initData();
    }

    /**
     * Acts on the Play services status: on success it hands off to GoogleMapLabel and finishes
     * this screen; each listed error shows a message; any other status does nothing.
     */
    private void checkGooglePlayServices() {
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        switch (result) {
            case ConnectionResult.SUCCESS:
                intent = new Intent(this, GoogleMapLabel.class);
                // Rebuilds the nesting initData expects, using only the first entry: for list [A,
                // B, C] the extra becomes [[A]].
                ArrayList arraylist = new ArrayList();
                ArrayList array = new ArrayList();
                arraylist.add(list.get(0));
                array.add(arraylist);
                bundle.putParcelableArrayList("list_mapapp", array);
                bundle.putString("tableName", tableName);
                bundle.putString("OP_ID", OP_ID + "");
                intent.putExtras(bundle);
                startActivity(intent);
                // Stores the chosen map type as "google" before finishing this activity.
                UtilTool.storeString(this, "mapType", "google");
                finish();
                break;

            case ConnectionResult.SERVICE_MISSING:
                // With the service missing there is nothing to confirm, so only the cancel button
                // stays visible and it just closes the dialog.
                payment_yes.setVisibility(View.GONE);
                tv_wxts.setText("获取Google Play服务");
                payment_cannel.setText("取消");
                tv_payment.setText("您的手机中没有Google Play服务，您必须先安装该服务才能运行此应用。");
                payment_cannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playServicesDialog.dismiss();
                    }
                });

                // Shows the dialog only if it exists and is not already open, so repeated taps do
                // not show it twice.
                if (playServicesDialog != null && !playServicesDialog.isShowing()) {
                    playServicesDialog.show();
                }
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                // For the update-required, disabled and invalid cases, a toast with the status
                // name is followed by the error dialog from Play services, with request code 0.
                Toast.makeText(this, "SERVICE_VERSION_UPDATE_REQUIRED",
                        Toast.LENGTH_SHORT).show();
                GooglePlayServicesUtil.getErrorDialog(
                        ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, this,
                        0).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(this, "SERVICE_DISABLED", Toast.LENGTH_SHORT)
                        .show();
                GooglePlayServicesUtil.getErrorDialog(
                        ConnectionResult.SERVICE_DISABLED, this, 0).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(this, "SERVICE_INVALID", Toast.LENGTH_SHORT)
                        .show();
                GooglePlayServicesUtil.getErrorDialog(
                        ConnectionResult.SERVICE_INVALID, this, 0).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The layer panel and its toggle button are always set to opposite visibility, so only
            // one of them is shown.
            case R.id.linear:
                linear.setVisibility(View.GONE);
                map_qh.setVisibility(View.VISIBLE);
                break;

            case R.id.changeMap:
                chooseMapDialog.show();
                break;
            case R.id.map_qh:
                linear.setVisibility(View.VISIBLE);
                map_qh.setVisibility(View.GONE);
                break;
            case R.id.map_sslk:
                // Flips the traffic layer and swaps the button background to match the new state.
                if (flag_sslk) {
                    mBaiduMap.setTrafficEnabled(false);
                    map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk);
                    flag_sslk = false;
                } else {
                    mBaiduMap.setTrafficEnabled(true);
                    map_sslk.setBackgroundResource(R.drawable.mapbtn_sslk1);
                    flag_sslk = true;
                }
                break;
            case R.id.plus:
                // For example, 15 becomes 16 and the map zooms in at once through adjust.
                zoomLevel = zoomLevel + 1;
                adjust(zoomLevel);
                break;
            case R.id.reduce:
                zoomLevel = zoomLevel - 1;
                adjust(zoomLevel);
                break;
            case R.id.location:
                // This guard blocks a second relocation while one is pending. Case 10012 in
                // asyHandler sets it back to true once the new location marker is placed, and
                // setLocation does so at once when no longitude is stored.
                if (isLocation) {
                    isLocation = false;
                    try {
                        // Removes the old position marker and its info window before a new fix is
                        // placed; any error during removal is ignored and relocation still goes
                        // ahead.
                        if (pointMarker != null) {
                            pointMarker.remove();
                            pointMarker = null;
                            mBaiduMap.hideInfoWindow();
                        }
                    } catch (Exception e) {

                    }
                    ProgressUtil.show(this, "正在重新定位，请稍候...");
                    // Animates the map's rotation back to zero before relocating.
                    setRotate(0);
                    Location();
                }
                break;
            case R.id.map_weixing:
                // The satellite and normal buttons swap their selected backgrounds so only the
                // active map type looks chosen.
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                map_weixing.setBackgroundResource(R.drawable.weixing_selecter);
                map_pingmian.setBackgroundResource(R.drawable.pingmian);
                break;
            case R.id.map_pingmian:
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                map_weixing.setBackgroundResource(R.drawable.weixing);
                map_pingmian.setBackgroundResource(R.drawable.pingmian_selecter);
                break;
            case R.id.map_3d:
                if (!flag_3d) {
                    // Tilts the view to an overlook of -60 on the first tap and back to 0 on the
                    // next.
                    setAngle(-60);
                    flag_3d = true;
                } else {
                    setAngle(0);
                    flag_3d = false;
                }
                break;
        }

    }

    /**
     * Gets a new fix and hands its coordinates to setLocation, reading the keys "G_longitude",
     * "G_latitude" and "G_address" rather than the "_new1" keys used by initData.
     */
    private void Location() {
        // MapApps.PanDuanDindWei is "baidue", so this test is always false and only the else branch
        // runs; the same holds at the matching tests in setPosition and setLocation.
        if (MapApps.PanDuanDindWei.equals("baidu")) {
            baiduServiceUtil = new BaiduServiceUtil(this, getApplication()) {
                @Override
                public void doOther_alreadyPoint(BDLocation location) {
                    // In the Baidu branch the stored values are read only when the service reports
                    // a fix.
                    G_longitude = UtilTool
                            .getString(MapLabel.this, "G_longitude");
                    G_latitude = UtilTool.getString(MapLabel.this, "G_latitude");
                    address = UtilTool.getString(MapLabel.this, "G_address");
                    setLocation(G_longitude, G_latitude);
                }
            };
            baiduServiceUtil.startBaiduService();
        } else {
            // Starting the service is asynchronous, so the values read just after are the ones
            // already stored at the time of the call.
            intent = new Intent(this, GoogleLocationService.class);
            startService(intent);
            G_longitude = UtilTool.getString(this, "G_longitude");
            G_latitude = UtilTool.getString(this, "G_latitude");
            address = UtilTool.getString(MapLabel.this, "G_address");
            setLocation(G_longitude, G_latitude);
        }

    }

    /**
     * Animates the camera tilt; 0 is flat and -60 is the 3D view.
     */
    private void setAngle(int angle) {

        status = new MapStatus.Builder().overlook(angle).build();
        msu = MapStatusUpdateFactory.newMapStatus(status);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * Applies the zoom at once, without animation.
     */
    private void adjust(float zoom) {
        msu = MapStatusUpdateFactory.zoomTo(zoom);
        mBaiduMap.setMapStatus(msu);
    }

    /**
     * Always builds a status with rotation 0.
     */
    private void setRotate(int rotate) {
        status = new MapStatus.Builder().rotate(0).build();
        msu = MapStatusUpdateFactory.newMapStatus(status);
        mBaiduMap.animateMapStatus(msu);
    }

    private void deleteView() {
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // Hides the map view's child at index 1, which depends on the order of the SDK's child
        // views.
        mMapView.getChildAt(1).setVisibility(View.GONE);
    }

    /**
     * Centers the map on the stored coordinates without adding a marker and closes the progress
     * dialog; if the longitude is missing it does nothing.
     */
    private void setPosition() {
        if (!(G_longitude == null || "".equals(G_longitude) || "null"
                .equals(G_longitude))) {
            LatLng position;
            if (MapApps.PanDuanDindWei.equals("baidu")) {
                // LatLng takes latitude first; the strings must parse as numbers or
                // Double.parseDouble throws.
                position = new LatLng(
                        Double.parseDouble(G_latitude),
                        Double.parseDouble(G_longitude));
            } else {
                // Always taken, so the stored strings go through tools.gps84_To_Bd09, latitude
                // first, before centering the map.
                position = tools.gps84_To_Bd09(G_latitude, G_longitude);
            }
            msu = MapStatusUpdateFactory.newLatLng(position);
            mBaiduMap.setMapStatus(msu);
            ProgressUtil.hide();
        }
    }

    /**
     * The parameters hide the fields of the same names, so the thread uses the values passed in;
     * the marker is built off the main thread and added in asyHandler case 10012.
     */
    private void setLocation(final String G_longitude, final String G_latitude) {
        if (!(G_longitude == null || "".equals(G_longitude) || "null"
                .equals(G_longitude))) {
            workThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    if (MapApps.PanDuanDindWei.equals("baidu")) {
                        position = new LatLng(
                                Double.parseDouble(G_latitude),
                                Double.parseDouble(G_longitude));
                    } else {
                        position = tools.gps84_To_Bd09(G_latitude, G_longitude);
                    }
                    // The icon comes from the scaled bitmap made in onCreate.
                    bdmap = BitmapDescriptorFactory.fromBitmap(bitmap);
                    options = new MarkerOptions().position(position).icon(bdmap);
                    msu = MapStatusUpdateFactory.newLatLng(position);
                    // The keys must match those read in asyHandler case 10012.
                    hashmap = new HashMap<String, Object>();
                    hashmap.put("latlng", position);
                    hashmap.put("msu", msu);
                    hashmap.put("overlayoptions", options);
                    message = new Message();
                    message.obj = hashmap;
                    message.what = 10012;
                    asyHandler.sendMessage(message);
                    workThread.interrupt();
                }
            };
            workThread.start();
        } else {
            // With no usable longitude, the flag is reset and progress closed here, since case
            // 10012 will never run.
            isLocation = true;
            ProgressUtil.hide();
        }
    }

    /**
     * Sets the single marker click listener; it returns true for every marker, so the map's
     * default click handling never runs.
     */
    private void markerSet() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                    /* 获得marker中的数据 */
                bundle = marker.getExtraInfo();
                // Markers tagged with "FID" fall through and nothing happens; only "index" tags
                // lead to an action.
                if (!bundle.containsKey("FID")) {
                    final int rowIndex = bundle.getInt("index");
                    if (rowIndex >= 0)// 添加覆盖物
                    {
                        // Saves the tapped entry's Y_POINT and X_POINT under the keys initData
                        // reads as latitude and longitude.
                        UtilTool.storeString(MapLabel.this, "G_latitude_new1", list.get(rowIndex).get("Y_POINT").toString());
                        UtilTool.storeString(MapLabel.this, "G_longitude_new1", list.get(rowIndex).get("X_POINT").toString());
                        Intent intent = new Intent(MapLabel.this, GoodsShow2.class);
                        // sc_or_not is "false" only when distance exceeds scfw_value: distance 3.5
                        // with scfw 3 gives "false", while equal values give "true".
                        float distance = Float.parseFloat(list.get(rowIndex)
                                .get("distance_d").toString());
                        float scfw = Float.parseFloat(list.get(rowIndex)
                                .get("scfw_value").toString());
                        // Stored here and read back below for SHANGJIADEPT_ID.
                        UtilTool.storeString(MapLabel.this, "sj_dept_id",
                                (String) list.get(rowIndex)
                                        .get("data_deptId"));
                        UtilTool.storeString(MapLabel.this, "mbid",
                                (String) list.get(rowIndex)
                                        .get("data_mbid"));
                        String plusminutes = list.get(rowIndex)
                                .get("n_plusminutes").toString();
                        String sc_or_not;
                        if (distance > scfw) {
                            sc_or_not = "false";
                        } else {
                            sc_or_not = "true";
                        }
                        intent.putExtra("FID", ""
                                + list.get(rowIndex).get("FID"));
                        intent.putExtra("OP_ID_PK",
                                OP_ID + "");
                        intent.putExtra("roleId", n_roleid);
                        // Takes the text before the first '#', then the part after the first ':';
                        // "name:Shop#x" gives "Shop". The text must contain a ':' or the index
                        // throws.
                        intent.putExtra("shangJiaName", list.get(rowIndex)
                                .get("FNAME").toString().split("#")[0]
                                .split(":")[1]
                                + "");
                        intent.putExtra("SHANGJIADEPT_ID",
                                UtilTool.getString(MapLabel.this, "sj_dept_id"));
                        intent.putExtra("tableName", tableName);
                        intent.putExtra("layerCode", "null");
                        intent.putExtra("picture",
                                "" + list.get(rowIndex).get("PICNAME"));
                        intent.putExtra("scf_value", list.get(rowIndex)
                                .get("scf_value").toString());
                        intent.putExtra("mjyf_value", list.get(rowIndex)
                                .get("mjyf_value").toString());
                        intent.putExtra("zfzt_value", list.get(rowIndex)
                                .get("zfzt_value").toString());
                        intent.putExtra("sjdh_value", list.get(rowIndex)
                                .get("sjdh_value").toString());
                        intent.putExtra("qsjg_value", list.get(rowIndex)
                                .get("qsjg_value").toString());
                        intent.putExtra("is_yhq", list.get(rowIndex)
                                .get("isYHQ").toString());
                        intent.putExtra("dept_id", list.get(rowIndex)
                                .get("data_deptId").toString());
                        intent.putExtra("sc_or_not", sc_or_not);
                        intent.putExtra("plusminutes", plusminutes);
                        intent.putExtra("Flag_HomePage", "true");
                        intent.putExtra("index", 0);
                        // Passes the tapped entry alone as a one-item list, with index 0 pointing
                        // at it.
                        ArrayList collect_list_item = new ArrayList();
                        collect_list_item.add(list.get(rowIndex));
                        intent.putParcelableArrayListExtra("collect_list_item",
                                collect_list_item);
                        startActivity(intent);
                    } else if (rowIndex == -1)// 添加当前位置
                    {
                        // Re-reads the marker's position into the shared field and shows the
                        // stored address bubble again.
                        position = marker.getPosition();
                        setAddress(address, position);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows nothing when address is null, empty or the text "null".
     */
    private void setAddress(String address, LatLng position) {
        if (!(address == null || "".equals(address) || "null"
                .equals(address))) {
            Button button = new Button(this);
            button.setBackgroundResource(R.drawable.pop1);
            button.setText(address);
            // Padding is 15 on the left and right and 9 at the bottom, with none on top.
            button.setPadding(15, 0, 15, 9);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the bubble closes it; any error while hiding is ignored.
                    try {
                        mBaiduMap.hideInfoWindow();
                    } catch (Exception e) {

                    }
                }
            });
            // Anchors the bubble at position with a y offset of -20, and only one info window is
            // shown at a time.
            mInfoWindow = new InfoWindow(button, position, -20);
            mBaiduMap.showInfoWindow(mInfoWindow);
        }
    }
}

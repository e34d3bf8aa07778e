/*
 * Lets the user choose or confirm a coordinate for one table record on a Baidu map and submit it,
 * either to a web service or, for offline tables, by rewriting the locally stored SQL text and
 * data file. onCreate builds the map and centres it on coordinates from the launching intent or on
 * the last stored GPS reading. Taps, drags and the zoom buttons then move a single marker through
 * a twelve-frame animation, where a Timer feeds frame indexes to the main-thread handler, and the
 * chosen point is kept as decimal strings in latitude and longitude. Two CountDownTimers poll the
 * GPS reading that UtilTool keeps in storage, one briefly for a manual fix and one for hours in
 * automatic mode, and choosing a mode cancels the other timer. An online submit calls
 * updatePointSde_SouBao, whose reply reaches wsh, which opens the data list or detail page and
 * finishes this activity; the map-switch dialog can instead hand the same extras to the Google
 * Maps screen.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.gs.baidu.util.CanvasView;
import com.gs.baidu.util.Gps;
import com.gs.baidu.util.tools;
import com.gs.custom_ui.PopMenu;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.json.JsonService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改表匹配百度地图
 */
public class TableUpdate_Map extends Activity implements View.OnClickListener {


    /**
     * btn and btn_right are both bound to the same header view in findView, and that view acts as
     * the submit button.
     */
    private Button btn_right, btn, btn_up, btn_reduce;// header bar
    private TextView tv;
    private TextView tv_MapError;
    private ImageView iv_back;
    private RelativeLayout topLayout;
    private FrameLayout frameLayout;
    private ImageButton changeMap;
    private TextView tv_ggmap, tv_bdmap;
    public static final int whichNum = 1;
    /**
     * 地图匹配
     */
    private MapView mapView;
    /**
     * Taken from mapView in onCreate and null before that, so every listener and handler frame
     * that draws on it assumes onCreate has run.
     */
    private BaiduMap mBaiduMap = null;
    // 设置放大时候的zoom
    private float iZoom = 0;
    // 执行地图单击事件的判断的初始变量
    private int num = 0;
    // handler中,after的节点
    private int rnum = 0;
    // 定时器
    Timer timer = null;
    // 做动画用的坐标点集合
    LatLng newov = null, oldov = null;
    // 设置默认显示的主城的具体经纬度
    private LatLng centerPoint = new LatLng(39.915210, 116.403876);
    // 图层选择pmt
    private RadioButton map_btn_pmt, map_btn_wxt;
    // 菜单
    private PopMenu popMenu;
    // 属性选择
    private RadioButton map_zdbtn, map_sdbtn;
    // 记录地图选择到的底图标识
    private SharedPreferences settings;
    /**
     * Created from settings in onCreate; the plan and satellite menu clicks write the chosen base
     * layer through it.
     */
    private SharedPreferences.Editor editor;
    /**
     * Rebuilt for every marker drawn; mBaiduMap.clear() runs first each time, so the map carries
     * at most one marker from this code.
     */
    private MarkerOptions options;
    // 得到图片的尺寸
    private BitmapDescriptor bdmap;
    /**
     * Measured height of topLayout, read once in the pre-draw listener and handed to CanvasView.
     */
    private int height;
    /**
     * Set on the first pre-draw pass even when the height reads 0, so the measurement and the
     * CanvasView creation are tried only once.
     */
    private boolean hasMeasured = false;
    /**
     * The selected point as decimal strings. It starts from the intent extras and is overwritten
     * by map taps, drags and a manual GPS fix. The online submit replaces both with the converted
     * GPS84 values before sending.
     */
    private String latitude = "", longitude = "";
    /**
     * Record key, sent to every service call and used as the value in the WHERE clause of
     * getUpdate_sql2.
     */
    private String fid = "";
    private Intent intent;
    /**
     * The updateSql reply tests these: when either is empty or "0.0", the follow-up call is
     * insertPointSde rather than updatePointSde_SouBao.
     */
    private String latitude_init = "", longitude_init = "";// 记录传递过来的坐标，如果没有传递过来坐标，则将GPS位置直接设为坐标
    /**
     * Used as the key column in the WHERE clause built by getUpdate_sql2 and forwarded to the
     * Google Maps screen.
     */
    private String tbl_id_ename;// 表标识的ename
    /**
     * Column names for the point: getUpdate_sql2 assigns the longitude to column x and the
     * latitude to column y.
     */
    private String x, y;
    /**
     * Flag text from the updateSql reply, "true" on success. The follow-up task copies it into its
     * result map under "modify".
     */
    private String r_flag = "";
    /**
     * Passed through unchanged to the data list, detail and Google Maps screens.
     */
    private String layerCode;
    /**
     * Parsed with Integer.parseInt for every service call, so it must be numeric text there. It
     * also forms the offline file and preference key names.
     */
    private String OP_ID, top_title;
    private String tableName;
    /**
     * Latest camera move to a marker position, rebuilt for each frame or fix drawn.
     */
    private MapStatusUpdate msu;
    LocationClientOption option;
    private String IFMANIPULATION;
    private LocationClient mLocationClient = null;

    /**
     * 判断百度 GPS
     */
    private boolean flag_gps = false;
    // 记录传递过来的离线地图判断
    private String localMap_falg = "", localmap_index = "", local_titlenameStr = "";
    // 自动手动切换的判断方法
    private boolean flag_gps_sdzd = false;
    // 标识是从数据列表进入的图形视图还是从地图进入的图形视图
    private String Data_Flag = "";
    // 图片地址
    private String picUrl = "";
    // 记录GPS位置
    private String G_longitude = "", G_latitude = "";
    // 提示是否使用百度
    private MyDialog is_choose_map, is_pay_ment2;
    // 提示google
    private Button payment_cannel, payment_yes;
    /**
     * Texts inside is_pay_ment2, filled in only by the SERVICE_MISSING case of
     * checkGooglePlayServices.
     */
    private TextView tv_payment, tv_wxts;
    /**
     * 动画
     */
    final int MESSAGE_WHAT = 1;
    // 设置画点或画线的X、Y坐标数组;
    private List<LatLng> list = new ArrayList<LatLng>();

    /**
     * globe mark
     */
    private Button gpsbtn;
    /**
     * 倒计时
     */
    private CountDownTimer aCountDownTimer;
    /**
     * aCountDownTimer1 polls for automatic mode and aCountDownTimer for a manual fix. Back,
     * destroy and the mode switches cancel them by these fields.
     */
    private CountDownTimer aCountDownTimer1;
    /**
     * Set by any map tap and reset in onResume. The offline submit uses it to choose between a
     * plain confirmation and a warning that no new position was picked.
     */
    private boolean isClick = false;

    /**
     * 返回按钮
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true tells the platform the key was handled; only the last branch defers to the default
        // behaviour.
        boolean ret = true;
        // Only the first back event closes the screen. Repeats from a held key have a nonzero
        // repeat count and fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // The popup is closed and both poll timers are cancelled before finish, so no later
            // tick reads storage or draws on a map that is being torn down.
            popMenu.closePopMenuWindow();
            if (aCountDownTimer1 != null) {
                aCountDownTimer1.cancel();
            }
            if (aCountDownTimer != null) {
                aCountDownTimer.cancel();
            }
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The hardware menu key opens the same popup that holds the map-type and locate-mode
            // radio buttons.
            popMenu.openPopMenuWindow();
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 表处理回调
     */
    private WebServicesHandler wsh = new WebServicesHandler(this) {
        // Every CurrencyTask started here reports back to this handler, which dispatches on
        // methodName. An updateSql reply can start a second call, and either point call ends the
        // screen by opening the next page.
        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> map, String methodName) {
            Map<String, Object> connMap = map;
            // The result is read from the first row of connList; a missing list counts as failure
            // with r_flag "false".
            if ("updateSql".equals(methodName)) {
                isHide = false;
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> listMaps = (List<Map<String, Object>>) connMap
                        .get("connList");
                if (listMaps == null) {
                    r_flag = "false";
                } else {
                    // The row stores its success flag under the same key as the method name, here
                    // "updateSql".
                    r_flag = (String) listMaps.get(0).get("updateSql");
                }
                // On success the initial coordinates choose the next call: if both exist and
                // neither is "0.0", the record already had a point and it is updated; otherwise a
                // point is inserted.
                if ("true".equals(r_flag)) {
                    // 修改成功
                    if (!("".equals(latitude_init))
                            && !("".equals(longitude_init))
                            && !("0.0".equals(latitude_init))
                            && !("0.0".equals(longitude_init))) {
                        // 有经纬度进入 （修改）
                        final WebServicesMap servicesParameters = new WebServicesMap();
                        // Parameters are put with their Java type name as the key, in the order
                        // OP_ID, longitude, latitude, fid.
                        servicesParameters.put("Integer",
                                Integer.parseInt(OP_ID));
                        servicesParameters.put("String", longitude + "");
                        servicesParameters.put("String", latitude + "");
                        servicesParameters.put("String", fid);
                        // Runs updatePointSde_SouBao with wsh as the callback, so its reply comes
                        // back into the updatePointSde_SouBao branch below.
                        new CurrencyTask("updatePointSde_SouBao",
                                servicesParameters, wsh,
                                TableUpdate_Map.this) {

                            @Override
                            protected Map<String, Object> doInBackground(
                                    Void... params) {
                                // With no connection the service is never called and a default map
                                // from CurrencyTask is returned instead.
                                if (!getNetConnectStatus()) {
                                    return createDefaultMap();
                                }
                                currencyMap = getInfos();
                                // When arg1 is NO_NETWORK the result is returned as is. Otherwise the
                                // updateSql flag is added under "modify" before returning.
                                if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
                                    return currencyMap;
                                }
                                currencyMap.put("modify", r_flag);
                                return currencyMap;
                            }
                        }.execute();
                    } else {
                        // 没有经纬度进入 （新增）
                        final WebServicesMap servicesParameters = new WebServicesMap();
                        // The insert call sends OP_ID, longitude, latitude, the integer 0, then
                        // fid, with the 0 between latitude and fid.
                        servicesParameters.put("Integer",
                                Integer.parseInt(OP_ID));
                        servicesParameters.put("String", longitude + "");
                        servicesParameters.put("String", latitude + "");
                        servicesParameters.put("Integer", 0);
                        servicesParameters.put("String", fid);
                        // Its reply returns through wsh into the insertPointSde branch.
                        new CurrencyTask("insertPointSde", servicesParameters,
                                wsh, TableUpdate_Map.this) {

                            @Override
                            protected Map<String, Object> doInBackground(
                                    Void... params) {
                                // Same offline short-cut as the update task: no call, just the
                                // default map.
                                if (!getNetConnectStatus()) {
                                    return createDefaultMap();
                                }
                                currencyMap = getInfos();
                                if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
                                    return currencyMap;
                                }
                                // r_flag from the updateSql reply is attached under "modify" here
                                // as well.
                                currencyMap.put("modify", r_flag);
                                return currencyMap;
                            }
                        }.execute();
                    }
                } else {
                    // Any flag other than "true" shows a failure toast (poor network signal,
                    // update failed) and no follow-up call is made.
                    Toast.makeText(TableUpdate_Map.this, "网络信号不佳，修改失败",
                            Toast.LENGTH_SHORT).show();
                }
            } else if ("updatePointSde_SouBao".equals(methodName)) {
                // Reply to the coordinate update call. This branch is reached from the updateSql
                // path and also directly from the online submit button.
                isHide = false;
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> listMaps = (List<Map<String, Object>>) connMap
                        .get("connList");
                String resultFlag;
                if (listMaps == null) {
                    resultFlag = "false";
                } else {
                    // The flag is looked up under methodName, which is "updatePointSde_SouBao" in
                    // this branch.
                    resultFlag = (String) listMaps.get(0).get(methodName);
                }
                // On "true" it stores "flag_value_rightbutton" = "true" through UtilTool and shows
                // the success toast; on anything else it shows only the failure toast. Navigation
                // below happens in both cases.
                if ("true".equals(resultFlag)) {
                    // 修改成功
                    UtilTool.storeString(TableUpdate_Map.this,
                            "flag_value_rightbutton", "true");
                    Toast.makeText(TableUpdate_Map.this, "坐标修改成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 修改失败
                    Toast.makeText(TableUpdate_Map.this, "坐标修改失败",
                            Toast.LENGTH_SHORT).show();
                }
                // Hides the loading indicator that the submit button showed before starting the
                // task.
                ProgressUtil.hide();
                // Data_Flag "true" returns to the data list with OP_ID, layerCode, tableName and
                // picture. Any other value, null included, opens the record's detail page.
                // finish() follows so back does not return here.
                if (Data_Flag != null && Data_Flag.equals("true")) {
                    // 跳转到数据列表
                    Intent intent3 = new Intent(TableUpdate_Map.this,
                            DataListPage.class);
                    intent3.putExtra("OP_ID", OP_ID + "");
                    intent3.putExtra("layerCode", layerCode);
                    intent3.putExtra("tableName", tableName);
                    intent3.putExtra("picture", picUrl);
                    startActivity(intent3);
                } else {
                    // 跳转到数据详情页
                    Intent intent3 = new Intent(TableUpdate_Map.this,
                            DataDetailPage.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("FID", fid);
                    bundle.putString("OP_ID", OP_ID);
                    bundle.putString("tableName", tableName);
                    bundle.putString("layerCode", layerCode);
                    intent3.putExtras(bundle);
                    startActivity(intent3);
                }
                finish();
            } else if ("insertPointSde".equals(methodName)) {
                // Reply to the point insert. It is handled like the update reply, except that the
                // flag key is "insertPointSde" and the detail page also receives TOP_TITLE.
                isHide = false;
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> listMaps = (List<Map<String, Object>>) connMap
                        .get("connList");
                String resultFlag;
                if (listMaps == null) {
                    resultFlag = "false";
                } else {
                    resultFlag = (String) listMaps.get(0).get("insertPointSde");
                }
                // Success stores the same "flag_value_rightbutton" marker as the update path, and
                // failure only toasts; navigation follows either way.
                if ("true".equals(resultFlag)) {
                    // 修改成功
                    UtilTool.storeString(TableUpdate_Map.this,
                            "flag_value_rightbutton", "true");
                    Toast.makeText(TableUpdate_Map.this, "坐标修改成功",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // 修改失败
                    Toast.makeText(TableUpdate_Map.this, "坐标修改失败",
                            Toast.LENGTH_SHORT).show();
                }
                ProgressUtil.hide();
                // The same navigation rule as the update reply: the list page when Data_Flag is
                // "true", otherwise the detail page.
                if (Data_Flag != null && Data_Flag.equals("true")) {
                    // 跳转到数据列表
                    Intent intent3 = new Intent(TableUpdate_Map.this,
                            DataListPage.class);
                    intent3.putExtra("OP_ID", OP_ID + "");
                    intent3.putExtra("layerCode", layerCode);
                    intent3.putExtra("tableName", tableName);
                    intent3.putExtra("picture", picUrl);
                    startActivity(intent3);
                } else {
                    // 跳转到数据详情页
                    Intent intent3 = new Intent(TableUpdate_Map.this,
                            DataDetailPage.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("FID", fid);
                    bundle.putString("OP_ID", OP_ID);
                    bundle.putString("tableName", tableName);
                    bundle.putString("layerCode", layerCode);
                    // Only this path forwards the title extra read in initData to the detail page.
                    bundle.putString("TOP_TITLE", top_title);
                    intent3.putExtras(bundle);
                    startActivity(intent3);
                }

                finish();
            }
        }

        @Override
        public void noInfos(Context context, String methodName) {
            // Each failure callback only shows a toast and leaves the activity open, so the user
            // can submit again.
            Toast.makeText(TableUpdate_Map.this, R.string.noInfos, Toast.LENGTH_SHORT).show();// 没有数据
        }

        @Override
        public void netWorkError(Context context, String methodName) {
            Toast.makeText(TableUpdate_Map.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();// 内网异常
        }

        @Override
        public void getDataError(Context context, String methodName) {
            Toast.makeText(TableUpdate_Map.this, R.string.getDataError, Toast.LENGTH_SHORT).show();// 获取数据异常
        }
    };

    /**
     * Copies the launching extras into fields, starts one location source and snapshots the passed
     * coordinates. onCreate calls it after findView, and the centring logic in onCreate reads the
     * fields it sets.
     */
    private void initData() {
        intent = getIntent();
        OP_ID = intent.getStringExtra("OP_ID");
        fid = intent.getStringExtra("FID");
        top_title = intent.getStringExtra("TOP_TITLE");
        layerCode = intent.getStringExtra("layerCode");
        x = intent.getStringExtra("x");
        y = intent.getStringExtra("y");
        tableName = intent.getStringExtra("tableName");
        // 新增表
        Data_Flag = intent.getStringExtra("Data_Flag");
        picUrl = intent.getStringExtra("picture");

        // 修改表
        latitude = intent.getStringExtra("latitude");
        // These stay null when the extras are absent. onCreate then keeps the default centre
        // unless both are the text "null".
        longitude = intent.getStringExtra("longitude");
        // 执行GPS方法
        if ("baidu".equals(MapApps.PanDuanDindWei)) {
            UtilTool.initGPS("once", this, getApplication());
        } else {
            // This replaces the intent field with the service intent, so the remaining extras are
            // read through getIntent() rather than that field.
            intent = new Intent(this, GoogleLocationService.class);
            startService(intent);
        }
        // The last GPS reading stored by the location source. It can be null or unusable until a
        // fix arrives, and the poll timers read it again.
        G_longitude = UtilTool.getString(TableUpdate_Map.this, "G_longitude");
        G_latitude = UtilTool.getString(TableUpdate_Map.this, "G_latitude");
        localMap_falg = getIntent().getStringExtra("localMap_falg");
        localmap_index = getIntent().getStringExtra("localmap_index");
        local_titlenameStr = getIntent().getStringExtra("local_titlenameStr");
        // Snapshot taken before any map interaction changes latitude and longitude; the updateSql
        // reply uses it to choose between update and insert.
        latitude_init = latitude;
        longitude_init = longitude;

        tbl_id_ename = getIntent().getStringExtra("tbl_id_ename"); // 表标识的ename
        IFMANIPULATION = getIntent().getStringExtra("IFMANIPULATION");
    }

    /**
     * Binds the header, zoom buttons, map and overlay container, then builds the popup menu and
     * the two dialogs. The listeners set here route to onClick or to the dialog handlers below.
     */
    private void findView() {
        this.changeMap = (ImageButton) findViewById(R.id.changeMap);
        this.tv_MapError = (TextView) findViewById(R.id.map3_textview);
        this.frameLayout = (FrameLayout) findViewById(R.id.map3_layout1);
        this.mapView = (MapView) findViewById(R.id.map_View);
        this.btn_up = (Button) findViewById(R.id.btn_up);
        this.btn_reduce = (Button) findViewById(R.id.btn_reduce);
        this.topLayout = (RelativeLayout) findViewById(R.id.maintop_layout22);
        // headbar
        this.tv = (TextView) findViewById(R.id.maintop_title);
        iv_back = (ImageView) findViewById(R.id.maintop_iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        // btn and btn_right look up the same id. The first hides the view and the second shows it
        // again, so the header ends with a visible submit button.
        this.btn = (Button) findViewById(R.id.maintop_button_right_btn);
        btn.setVisibility(View.GONE);
        this.btn_right = (Button) findViewById(R.id.maintop_button_right_btn);
        btn_right.setText("提交");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        this.gpsbtn = (Button)findViewById(R.id.gps_button);
        gpsbtn.setOnClickListener(this);
        changeMap.setOnClickListener(this);
        tv.setText("地图");
        tv.setVisibility(View.VISIBLE);
        // menu
        popMenu = new PopMenu(this, "map_menu");
        // The radio buttons are read from the popup's own view tree through
        // popupWindow_Menu_parent, after the menu has been initialised, rather than from the
        // activity layout.
        popMenu.initMenu();
        this.map_zdbtn = (RadioButton) popMenu.popupWindow_Menu_parent
                .findViewById(R.id.map_radioButton_zd);
        this.map_sdbtn = (RadioButton) popMenu.popupWindow_Menu_parent
                .findViewById(R.id.map_radioButton_sd);
        this.map_zdbtn.setOnClickListener(this);
        this.map_sdbtn.setOnClickListener(this);
        this.map_btn_wxt = (RadioButton) popMenu.popupWindow_Menu_parent
                .findViewById(R.id.map_radioButton_wxt);
        this.map_btn_pmt = (RadioButton) popMenu.popupWindow_Menu_parent
                .findViewById(R.id.map_radioButton_pmt);
        // Labels: plan map, satellite map, manual locate and automatic locate.
        map_btn_pmt.setText("平面图");
        map_btn_wxt.setText("卫星图");
        map_sdbtn.setText("手动定位");
        map_zdbtn.setText("自动定位");
        map_btn_pmt.setOnClickListener(this);
        map_btn_wxt.setOnClickListener(this);
        // 画布增加
        frameLayout.setVisibility(View.VISIBLE);
        // There are two dialogs: is_choose_map picks the map, and is_pay_ment2 holds the Google Play
        // prompt views.
        is_pay_ment2 = MyDialog.createDialog(this, R.layout.is_pay_ment);
        // Views of the Google Play prompt dialog; only checkGooglePlayServices changes them.
        payment_cannel = (Button) is_pay_ment2.findViewById(R.id.pay_cannel);
        tv_payment = (TextView) is_pay_ment2
                .findViewById(R.id.tv_payment);
        payment_yes = (Button) is_pay_ment2
                .findViewById(R.id.pay_yes);
        tv_wxts = (TextView) is_pay_ment2.findViewById(R.id.tv_wxts);
        // Map-choice dialog opened by the changeMap button.
        is_choose_map = MyDialog.createDialog(this, R.layout.is_choose_map);
        tv_bdmap = (TextView) is_choose_map.findViewById(R.id.tv_bdmap);
        tv_ggmap = (TextView) is_choose_map.findViewById(R.id.tv_ggmap);
        // The Google option closes the chooser and checks Google Play services, and leaves this
        // screen if they are available.
        tv_ggmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                is_choose_map.dismiss();
                checkGooglePlayServices();
            }
        });
        // The Baidu option only closes the chooser, because this screen already shows the Baidu
        // map.
        tv_bdmap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                is_choose_map.dismiss();
            }
        });
    }

    /**
     * Asks Google Play services for their availability status and acts on it: open the Google Maps
     * version of this screen, show a prompt, or show the platform error dialog. Statuses without a
     * case do nothing.
     */
    private void checkGooglePlayServices() {
        int status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);

        switch (status) {
            // Hands the record over to TableUpdate_GoogleMap with the current selection and column
            // names. Data_Flag is forced to "true", so that screen returns to the data list, and
            // this activity finishes.
            case ConnectionResult.SUCCESS:
                Intent intent = new Intent(TableUpdate_Map.this,
                        TableUpdate_GoogleMap.class);
                intent.putExtra("FID", fid);
                intent.putExtra("OP_ID", OP_ID + "");
                intent.putExtra("tableName", tableName);
                intent.putExtra("layerCode", layerCode);
                intent.putExtra("Data_Flag", "true");
                intent.putExtra("picture", picUrl);
                intent.putExtra("title", "");
                intent.putExtra("tbl_id_ename", tbl_id_ename);
                intent.putExtra("x", x);
                intent.putExtra("y", y);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);
                finish();
                return;
            // Missing services: the confirm button is hidden and the prompt texts say that Google
            // Play services must be installed first, with cancel labelled accordingly.
            case ConnectionResult.SERVICE_MISSING:
                payment_yes.setVisibility(View.GONE);
                tv_wxts.setText("获取Google Play服务");
                payment_cannel.setText("取消");
                tv_payment.setText("您的手机中没有Google Play服务，您必须先安装该服务才能运行此应用。");
                payment_cannel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        is_choose_map.dismiss();
                    }
                });
                if (is_choose_map != null) {
                    if (!is_choose_map.isShowing()) {
                        is_choose_map.show();
                    }
                }

                return;
            // For these statuses a toast shows the constant's name and the platform error dialog
            // is opened with request code 0; break leaves the method the same way return does
            // above.
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(this, "SERVICE_VERSION_UPDATE_REQUIRED",
                        Toast.LENGTH_SHORT).show();
                GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
                break;
            case ConnectionResult.SERVICE_DISABLED:
                Toast.makeText(this, "SERVICE_DISABLED", Toast.LENGTH_SHORT)
                        .show();
                GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(this, "SERVICE_INVALID", Toast.LENGTH_SHORT)
                        .show();
                GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
                break;
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // One click handler for the header, the GPS button, the map-switch button and the popup
        // radio buttons, dispatched by view id.
        switch (v.getId()) {
            // Opens the Baidu or Google choice dialog.
            case R.id.changeMap:
                is_choose_map.show();
                break;
            // Manual fix: flag_gps false lets the first usable reading redraw the map, and
            // flag_gps_sdzd true stops automatic-mode ticks from drawing. Any automatic poller is
            // cancelled first.
            case R.id.gps_button:
                flag_gps = false;
                flag_gps_sdzd = true;
                if (aCountDownTimer1 !=null) {
                    aCountDownTimer1.cancel();
                }

                try {
                    ProgressUtil.show(TableUpdate_Map.this, "正在获取定位信息...");
                    // Polls every 3 seconds for 40 seconds. CountDownTimer delivers its first tick
                    // at start, so a reading already in storage shows at once.
                    aCountDownTimer = new CountDownTimer(40 * 1000, 3 * 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                // Reads the stored reading again on each tick because the location
                                // source updates it in the background.
                                G_longitude = UtilTool.getString(TableUpdate_Map.this, "G_longitude");
                                G_latitude = UtilTool.getString(TableUpdate_Map.this, "G_latitude");
                                // A reading counts only when both values are non-null and neither
                                // is the text "null" or "4.9E-324"; anything else keeps the poll
                                // running.
                                if (G_longitude != null
                                        && G_latitude != null
                                        && !"null".equals(G_longitude)
                                        && !"null".equals(G_latitude)
                                        && !"4.9E-324".equals(G_longitude)
                                        && !"4.9E-324".equals(G_latitude)) {
                                    // Only the first usable reading is drawn, after which flag_gps
                                    // becomes true and later ticks just re-read storage.
                                    if (!flag_gps) {
                                        ProgressUtil.hide();
                                        Toast.makeText(
                                                TableUpdate_Map.this,
                                                "回到初始位置...经度："
                                                        + G_longitude
                                                        + "纬度："
                                                        + G_latitude, Toast.LENGTH_SHORT)
                                                .show();
                                        mBaiduMap.clear();
                                        // With the Baidu source the reading is used as is.
                                        // Otherwise it is converted with gps84_To_Bd09 so the
                                        // marker lands correctly on the Baidu map.
                                        if ("baidu".equals(MapApps.PanDuanDindWei)) {
                                            newov = new LatLng(
                                                    Double.parseDouble(G_latitude),
                                                    Double.parseDouble(G_longitude));
                                        } else {
                                            newov = tools.gps84_To_Bd09(
                                                    G_latitude, G_longitude);
                                        }
                                        BitmapDrawable bd = (BitmapDrawable) getResources()
                                                .getDrawable(R.drawable.pgreen);
                                        bdmap = BitmapDescriptorFactory
                                                .fromBitmap(bd.getBitmap());
                                        options = new MarkerOptions()
                                                .position(newov).icon(bdmap);
                                        msu = MapStatusUpdateFactory
                                                .newLatLng(newov);
                                        mBaiduMap.addOverlay(options);
                                        mBaiduMap.setMapStatus(msu);
                                        // The raw reading, not the converted map point, becomes
                                        // the selection, so submit sends exactly the stored GPS
                                        // values.
                                        latitude = G_latitude;
                                        longitude = G_longitude;
                                    }
                                    flag_gps = true;
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFinish() {
                            // At the end of the 40 seconds a still-unusable reading hides the
                            // progress, asks the user to retry and restarts the location source,
                            // "twice" for Baidu or the service otherwise.
                            if (G_longitude == null
                                    || G_latitude == null
                                    || "null".equals(G_longitude)
                                    || "null".equals(G_latitude)
                                    || "4.9E-324".equals(G_longitude)
                                    || "4.9E-324".equals(G_latitude)) {
                                ProgressUtil.hide();
                                Toast.makeText(TableUpdate_Map.this,
                                        "获取定位信息失败，请重试！", Toast.LENGTH_SHORT).show();
                                if ("baidu".equals(MapApps.PanDuanDindWei)) {
                                    UtilTool.initGPS("twice", TableUpdate_Map.this,
                                            getApplication());
                                } else {
                                    intent = new Intent(TableUpdate_Map.this,
                                            GoogleLocationService.class);
                                    startService(intent);
                                }
                            }
                        }
                    };
                    aCountDownTimer.start();
                } catch (Exception e) {
                }
                break;
            // Submit. It needs a usable stored GPS reading even when a point was tapped, because
            // offline rows and the online no-selection case fall back to it.
            case R.id.maintop_button_right_btn:
                if (G_longitude != null && !"null".equals(G_longitude)
                        && !"".equals(G_longitude) && G_latitude != null
                        && !"null".equals(G_latitude) && !"".equals(G_latitude)) {
                    // localMap_falg "true" marks a record held in an offline file; anything else,
                    // null included, takes the online path.
                    if (localMap_falg != null && localMap_falg.equals("true")) {
                        String titleStr = "";
                        String messageStr = "";
                        // The title and message read "submit coordinates" after a tap, or warn
                        // that no new position was chosen if there has been none since onResume.
                        if (isClick) {
                            titleStr = "提交坐标";
                            messageStr = "是否提交定位坐标?";
                        } else {
                            titleStr = "温馨提示";
                            messageStr = "您没有选择新的位置，是否提交？";
                        }
                        // 离线地图跳转
                        new AlertDialog.Builder(this)
                                .setTitle(titleStr)
                                .setMessage(messageStr)
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Preference "LOCAL_Name_file" + OP_ID in TL_LOCAL
                                                // holds the folder of offline record files; an empty
                                                // default gives a path that normally does not exist,
                                                // and then nothing happens.
                                                SharedPreferences settings_loacl = TableUpdate_Map.this
                                                        .getSharedPreferences(
                                                                "TL_LOCAL",
                                                                Activity.MODE_PRIVATE);
                                                String filename = settings_loacl
                                                        .getString(
                                                                "LOCAL_Name_file"
                                                                        + OP_ID,
                                                                "");
                                                File file_local = new File(
                                                        filename);

                                                // listFiles returns null for a path that is not a
                                                // directory, hence the null check.
                                                if (file_local.exists()) {
                                                    File[] files = file_local
                                                            .listFiles();
                                                    if (files != null) {
                                                        for (int c = 0; c < files.length; c++) {
                                                            File fil = files[c];
                                                            String name = fil
                                                                    .getName();
                                                            // Target file name, for example OP_ID "12", title
                                                            // "road" and index "3" give "OPID_12_road_3"; only
                                                            // that file is rewritten.
                                                            String name_local = "OPID_"
                                                                    + OP_ID
                                                                    + "_"
                                                                    + local_titlenameStr
                                                                    + "_"
                                                                    + localmap_index;
                                                            if (name
                                                                    .equals(name_local)) {
                                                                SharedPreferences settings_1 = TableUpdate_Map.this
                                                                        .getSharedPreferences(
                                                                                "TL_LOCAL", Activity.MODE_PRIVATE);
                                                                SharedPreferences.Editor e = settings_1
                                                                        .edit();
                                                                String tblStr_xml = null;
                                                                List<Map<String, Object>> listMaps_table = null;
                                                                // The table definition is read only when SDCardUtil
                                                                // reports a present, readable card; otherwise
                                                                // listMaps_table stays null and no coordinate
                                                                // columns are found.
                                                                if (SDCardUtil
                                                                        .checkSDCardPresent()
                                                                        && SDCardUtil
                                                                        .checkSDCardRead()) {
                                                                    // 从SD卡读取离线数据
                                                                    try {
                                                                        // Reads the definition stored as "OPID_" + OP_ID and
                                                                        // parses it into rows of SEQID and ENAME.
                                                                        tblStr_xml = new TableVersionUtil()
                                                                                .readXMLFile("OPID_"
                                                                                        + OP_ID);
                                                                    } catch (Exception e1) {
                                                                        e1.printStackTrace();
                                                                    }
                                                                    if (tblStr_xml != null) {
                                                                        try {
                                                                            new JsonService();
                                                                            listMaps_table = JsonService
                                                                                    .JsontoListMaps(tblStr_xml);
                                                                        } catch (Exception e1) {
                                                                            e1.printStackTrace();
                                                                        }
                                                                    }
                                                                }
                                                                String longitudeEname = "";
                                                                String latitudeEname = "";
                                                                // The row with SEQID "5" names the longitude column
                                                                // and the row with SEQID "6" names the latitude
                                                                // column; without them both names stay "" and no key
                                                                // matches them.
                                                                if (listMaps_table != null) {
                                                                    for (int i = 0; i < listMaps_table
                                                                            .size(); i++) {
                                                                        String seqId = (String) listMaps_table
                                                                                .get(i)
                                                                                .get("SEQID");
                                                                        String eName = (String) listMaps_table
                                                                                .get(i)
                                                                                .get("ENAME");
                                                                        if ("5"
                                                                                .equals(seqId)) {
                                                                            longitudeEname = eName;
                                                                        } else if ("6"
                                                                                .equals(seqId)) {
                                                                            latitudeEname = eName;
                                                                        }
                                                                    }
                                                                }
                                                                // 改写SQL(单纯的是将文件的SQL改掉)
                                                                String oldSql = settings_1
                                                                        .getString(
                                                                                name
                                                                                        + "sql",
                                                                                "");
                                                                // 去掉values
                                                                String temp = oldSql
                                                                        .split("\\) values \\(")[0];
                                                                // 去掉update和括号(获取到的是标识字段串)
                                                                temp = temp
                                                                        .substring(temp
                                                                                .indexOf("(") + 1);
                                                                // 获得标识的键数组
                                                                String[] keys = temp
                                                                        .split(",");
                                                                // 去掉insert和)(获得值字符串)
                                                                temp = oldSql
                                                                        .split("\\) values \\(")[1];
                                                                // 去掉小括号
                                                                temp = temp
                                                                        .substring(
                                                                                0,
                                                                                temp.length() - 1);
                                                                // 得到修改为新的以后的值数组
                                                                String[] values = temp
                                                                        .split(",");
                                                                // 遍历找到键，修改值
                                                                for (int i = 0; i < keys.length; i++) {
                                                                    // Example: oldSql "insert into [T] (NAME,LNG,LAT)
                                                                    // values ('h',1,2)" gives keys NAME, LNG, LAT and
                                                                    // values 'h', 1, 2, taken from the text after the
                                                                    // first "(" and the value text with its last
                                                                    // character dropped. Values are matched to keys by
                                                                    // position.
                                                                    if (longitudeEname
                                                                            .equals(keys[i])) {
                                                                        if (longitude != null
                                                                                && !""
                                                                                .equals(longitude)) {
                                                                            // Coordinates are wrapped in "@" marks, so LNG with
                                                                            // longitude "116.4" becomes @116.4@. The selection
                                                                            // is written as held, in map coordinates, without
                                                                            // the conversion the online path applies.
                                                                            values[i] = "@"
                                                                                    + longitude
                                                                                    + "@";
                                                                        } else {
                                                                            // With no selected point the stored GPS reading is
                                                                            // written instead.
                                                                            values[i] = "@"
                                                                                    + G_longitude
                                                                                    + "@";
                                                                        }
                                                                    } else if (latitudeEname
                                                                            .equals(keys[i])) {
                                                                        if (latitude != null
                                                                                && !""
                                                                                .equals(latitude)) {
                                                                            values[i] = "@"
                                                                                    + latitude
                                                                                    + "@";
                                                                        } else {
                                                                            values[i] = "@"
                                                                                    + G_latitude
                                                                                    + "@";
                                                                        }
                                                                    }
                                                                }
                                                                // 拼装新的修改完的sql语句
                                                                // insert into
                                                                // [XD_MODB1801]
                                                                // (NAME,COUNT,XMIN) values ('h',1,3)
                                                                // 得到insert into [XD_MODB1801] (
                                                                String newSql = oldSql
                                                                        .substring(
                                                                                0,
                                                                                oldSql.indexOf("("))
                                                                        + "(";
                                                                // 得到(NAME,COUNT,
                                                                for (int i = 0; i < keys.length; i++) {
                                                                    // Rejoins the keys with commas after the "insert
                                                                    // into [T] (" prefix, so the example becomes "insert
                                                                    // into [T] (NAME,LNG,LAT".
                                                                    if (keys.length - 1 == i) {
                                                                        newSql = newSql
                                                                                + keys[i];
                                                                    } else {
                                                                        newSql = newSql
                                                                                + keys[i]
                                                                                + ",";
                                                                    }
                                                                }
                                                                // 得到(NAME,COUNT,XMIN) values
                                                                newSql = newSql
                                                                        + ")"
                                                                        + " values (";
                                                                // 拼装值字符串,得到insert into
                                                                // [XD_MODB1801]
                                                                // (NAME,COUNT,XMIN)
                                                                // values ('h',1,
                                                                for (int i = 0; i < values.length; i++) {
                                                                    // After ") values (" the values are rejoined the
                                                                    // same way, so the example ends as "insert into [T]
                                                                    // (NAME,LNG,LAT) values ('h',@116.4@,2)".
                                                                    if (values.length - 1 == i) {
                                                                        newSql = newSql
                                                                                + values[i];
                                                                    } else {
                                                                        newSql = newSql
                                                                                + values[i]
                                                                                + ",";
                                                                    }
                                                                }
                                                                // 得到值括号
                                                                newSql = newSql
                                                                        + ")";

                                                                // 根据文件重新写
                                                                byte[] buffer = null;
                                                                try {
                                                                    // The whole record file is read into one buffer
                                                                    // sized by available(). buffer stays null if opening
                                                                    // or reading throws, and then the file is left
                                                                    // unchanged.
                                                                    FileInputStream fis = new FileInputStream(
                                                                            fil);
                                                                    // 获取文件长度
                                                                    int length = fis
                                                                            .available();
                                                                    buffer = new byte[length];
                                                                    fis.read(buffer);
                                                                    fis.close();
                                                                } catch (FileNotFoundException e1) {
                                                                    e1.printStackTrace();
                                                                } catch (IOException e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                                if (buffer != null) {
                                                                    // The file has the form
                                                                    // [{'key':'k1;k2','values':[{'value':'v1;v2'}]}]:
                                                                    // keys come from between the key marker and the
                                                                    // values marker, values from between the values
                                                                    // marker and the closing "'}]}]", and both lists are
                                                                    // split on ";".
                                                                    String fileContent = new String(
                                                                            buffer);
                                                                    // 首先split分开标识和值的描述，然后再split标识和值的字符串得到标识和值的集合
                                                                    String[] fileKeys = fileContent
                                                                            .split("\\[\\{'key':'")[1]
                                                                            .split("','values':\\[\\{'value':'")[0]
                                                                            .split(";");
                                                                    String[] fileValues = fileContent
                                                                            .split("','values':\\[\\{'value':'")[1]
                                                                            .split("'\\}\\]\\}\\]")[0]
                                                                            .split(";");
                                                                    // The file's longitude and latitude entries get the
                                                                    // same "@" values as the SQL, and its "sqlsentence"
                                                                    // entry is replaced by the rebuilt statement.
                                                                    for (int i = 0; i < fileKeys.length; i++) {
                                                                        if (fileKeys[i].equals(longitudeEname)) {
                                                                            if (longitude != null
                                                                                    && !""
                                                                                    .equals(longitude)) {
                                                                                fileValues[i] = "@"
                                                                                        + longitude
                                                                                        + "@";
                                                                            } else {
                                                                                fileValues[i] = "@"
                                                                                        + G_longitude
                                                                                        + "@";
                                                                            }
                                                                        } else if (fileKeys[i].equals(latitudeEname)) {
                                                                            if (latitude != null
                                                                                    && !""
                                                                                    .equals(latitude)) {
                                                                                fileValues[i] = "@"
                                                                                        + latitude
                                                                                        + "@";
                                                                            } else {
                                                                                fileValues[i] = "@"
                                                                                        + G_latitude
                                                                                        + "@";
                                                                            }
                                                                        } else if (fileKeys[i]
                                                                                .equals("sqlsentence")) {
                                                                            fileValues[i] = newSql;
                                                                        }
                                                                    }
                                                                    // Rebuilds the same layout: the last key is followed
                                                                    // by the values marker and the last value by the
                                                                    // closing text, so for two keys the result is
                                                                    // [{'key':'k1;k2','values':[{'value':'v1;v2'}]}].
                                                                    String fileStr = "[{'key':'";
                                                                    for (int i = 0; i < fileKeys.length; i++) {
                                                                        if (i == fileKeys.length - 1) {
                                                                            fileStr = fileStr
                                                                                    + fileKeys[i]
                                                                                    + "','values':[{'value':'";
                                                                        } else {
                                                                            fileStr = fileStr
                                                                                    + fileKeys[i]
                                                                                    + ";";
                                                                        }
                                                                    }
                                                                    for (int i = 0; i < fileValues.length; i++) {
                                                                        if (i == fileValues.length - 1) {
                                                                            fileStr = fileStr
                                                                                    + fileValues[i]
                                                                                    + "'}]}]";
                                                                        } else {
                                                                            fileStr = fileStr
                                                                                    + fileValues[i]
                                                                                    + ";";
                                                                        }
                                                                    }
                                                                    // The text is encoded with the platform default
                                                                    // charset, the same one new String(buffer) used when
                                                                    // reading it.
                                                                    buffer = fileStr
                                                                            .getBytes();
                                                                    try {
                                                                        // 覆盖原文件
                                                                        FileOutputStream fos = new FileOutputStream(fil,
                                                                                false);
                                                                        // The stream was opened without append, so the new
                                                                        // content replaces the whole file.
                                                                        fos.write(buffer);
                                                                        fos.close();
                                                                    } catch (FileNotFoundException e1) {
                                                                        e1.printStackTrace();
                                                                    } catch (IOException e1) {
                                                                        e1.printStackTrace();
                                                                    }
                                                                }
                                                                // 保存每一条的坐标
                                                                if (longitude != null
                                                                        && latitude != null
                                                                        && !""
                                                                        .equals(longitude)
                                                                        && !""
                                                                        .equals(latitude)) {
                                                                    // Saves the coordinate under the file name plus "X"
                                                                    // and "Y", from the selection when both values are
                                                                    // non-empty and from the stored GPS reading
                                                                    // otherwise.
                                                                    e.putString(
                                                                            name + "X",
                                                                            longitude + "");
                                                                    e.putString(
                                                                            name + "Y",
                                                                            latitude + "");
                                                                } else {
                                                                    e.putString(
                                                                            name + "X",
                                                                            G_longitude + "");
                                                                    e.putString(
                                                                            name + "Y",
                                                                            G_latitude + "");
                                                                }
                                                                // 重新写SQL
                                                                e.putString(
                                                                        name
                                                                                + "sql",
                                                                        newSql);
                                                                // commit writes the X, Y and rewritten SQL entries
                                                                // together and synchronously before the screen
                                                                // changes.
                                                                e.commit();
                                                                Toast.makeText(
                                                                        TableUpdate_Map.this,
                                                                        "坐标修改成功！",
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                                // Offline saves always return to the data list,
                                                                // carrying only OP_ID and tableName.
                                                                Intent intent3 = new Intent(TableUpdate_Map.this, DataListPage.class);
                                                                intent3.putExtra("OP_ID", OP_ID + "");
                                                                intent3.putExtra("tableName", tableName);
                                                                startActivity(intent3);
                                                                finish();
                                                                // Stops the file scan after the first matching file
                                                                // is handled.
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        })
                                .setNegativeButton("取消",
                                        new DialogInterface.OnClickListener() {
                                            // Cancel does nothing further; the dialog simply
                                            // closes.
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {

                                            }
                                        }).show();
                    } else {
                        // 在线地图的图形修改跳转
                        if (latitude == null || longitude == null
                                || "".equals(latitude) || "".equals(longitude)) {
                            // No point chosen: the stored GPS reading is sent unconverted.
                            latitude = G_latitude;
                            // The selected point is map coordinates, and bd09_To_Gps84 converts it
                            // to GPS84 before it is sent. Both fields are overwritten with the
                            // converted values.
                            longitude = G_longitude;
                        } else {
                            Gps gps = tools.bd09_To_Gps84(
                                    Double.parseDouble(latitude),
                                    Double.parseDouble(longitude));
                            latitude = gps.getWgLat() + "";
                            longitude = gps.getWgLon() + "";
                        }
                        final WebServicesMap servicesParameters = new WebServicesMap();
                        servicesParameters.put("Integer",
                                Integer.parseInt(OP_ID));
                        // getUpdate_sql2 receives the converted values, and the service parameters
                        // are OP_ID, longitude, latitude and then fid, in that order.
                        if (latitude != null && longitude != null
                                && !"".equals(latitude) && !"".equals(longitude)) {
                            getUpdate_sql2(fid, tbl_id_ename, latitude,
                                    longitude, x, y, tableName);// 改写sql存储
                            servicesParameters.put("String", longitude + "");
                            servicesParameters.put("String", latitude + "");
                        } else {
                            getUpdate_sql2(fid, tbl_id_ename, latitude,
                                    longitude, x, y, tableName);// 改写sql存储
                            servicesParameters.put("String", longitude + "");
                            servicesParameters.put("String", latitude + "");
                        }
                        servicesParameters.put("String", fid);
                        // With a network the update call runs and its reply reaches the
                        // updatePointSde_SouBao branch of wsh. Without one NetworkPromptActivity
                        // opens and nothing is sent.
                        if (GetNetWork.getDecideNetwork(this)) {//判断网络
                            new CurrencyTask("updatePointSde_SouBao",
                                    servicesParameters, wsh, this) {
                            }.execute();
                            // Progress is shown after execute is called and is hidden in wsh when
                            // the reply arrives.
                            ProgressUtil.show(TableUpdate_Map.this, R.string.loading);
                        } else {
                            // 无网络，无内网跳转
                            Intent intent = new Intent(this, NetworkPromptActivity.class);
                            startActivity(intent);
                        }
                    }

                } else {
                    // No usable stored GPS reading: the toast says no coordinate has been located
                    // yet and nothing is submitted.
                    Toast.makeText(TableUpdate_Map.this, "当前没有定位到坐标", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.maintop_iv_back:
                finish();
                break;
            // 自动定位
            case R.id.map_radioButton_zd:
                // Automatic mode: the manual poller is cancelled, flag_gps_sdzd false lets ticks
                // draw, and flag_gps true stops any manual tick still running from redrawing. The
                // GPS button is hidden.
                if (aCountDownTimer != null) {
                    aCountDownTimer.cancel();
                }
                flag_gps_sdzd = false;
                flag_gps = true;
                map_sdbtn.setChecked(false);
                gpsbtn.setVisibility(View.GONE);
                popMenu.closePopMenuWindow();
                Toast.makeText(TableUpdate_Map.this, "已经切换为自动获取坐标模式", Toast.LENGTH_SHORT).show();
                ProgressUtil.show(TableUpdate_Map.this, "正在获取定位信息...");
                // 8 hours is 8 × 60 × 60 × 1000 = 28,800,000 ms, which fits in an int. A tick
                // every 5 seconds keeps the marker following the stored reading.
                aCountDownTimer1 = new CountDownTimer(8 * 60 * 60 * 1000,
                        5 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        G_longitude = UtilTool.getString(TableUpdate_Map.this, "G_longitude");
                        G_latitude = UtilTool.getString(TableUpdate_Map.this, "G_latitude");
                        // Once the manual GPS button sets flag_gps_sdzd, these ticks still read
                        // storage but stop drawing.
                        if (!flag_gps_sdzd) {
                            // Unlike the manual poll, empty strings are also rejected here. Every
                            // usable tick redraws and toasts the reading again.
                            if (G_longitude != null
                                    && G_latitude != null
                                    && !"null".equals(G_longitude)
                                    && !"null".equals(G_latitude)
                                    && !"".equals(G_longitude) && !"".equals(G_latitude)
                                    && !"4.9E-324".equals(G_longitude)
                                    && !"4.9E-324".equals(G_latitude)) {
                                ProgressUtil.hide();
                                Toast.makeText(TableUpdate_Map.this,
                                        "定位信息...经度：" + G_longitude + "纬度："
                                                + G_latitude, Toast.LENGTH_SHORT)
                                        .show();
                                // The marker and camera follow the reading, but the selection
                                // fields are not changed here; submit falls back to the stored
                                // reading only when no point is selected.
                                mBaiduMap.clear();
                                if ("baidu".equals(MapApps.PanDuanDindWei)) {
                                    newov = new LatLng(
                                            Double.parseDouble(G_latitude),
                                            Double.parseDouble(G_longitude));
                                } else {
                                    newov = tools.gps84_To_Bd09(G_latitude,
                                            G_longitude);
                                }
                                BitmapDrawable bd = (BitmapDrawable) getResources()
                                        .getDrawable(R.drawable.pgreen);
                                bdmap = BitmapDescriptorFactory.fromBitmap(bd
                                        .getBitmap());
                                options = new MarkerOptions().position(newov)
                                        .icon(bdmap);
                                msu = MapStatusUpdateFactory.newLatLng(newov);
                                mBaiduMap.addOverlay(options);
                                mBaiduMap.setMapStatus(msu);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The same failure handling as the manual poll: when no usable reading
                        // exists after 8 hours, the location source is restarted.
                        if (G_longitude == null
                                || G_latitude == null
                                || "null".equals(G_longitude)
                                || "null".equals(G_latitude)
                                || "4.9E-324".equals(G_longitude)
                                || "4.9E-324".equals(G_latitude)) {
                            ProgressUtil.hide();
                            Toast.makeText(TableUpdate_Map.this,
                                    "获取定位信息失败，请重试！", Toast.LENGTH_SHORT).show();
                            if ("baidu".equals(MapApps.PanDuanDindWei)) {
                                UtilTool.initGPS("twice", TableUpdate_Map.this,
                                        getApplication());
                            } else {
                                intent = new Intent(TableUpdate_Map.this,
                                        GoogleLocationService.class);
                                startService(intent);
                            }
                        }
                    }
                };
                aCountDownTimer1.start();
                break;
            // 手动定位
            case R.id.map_radioButton_sd:
                // Manual mode stops the automatic poller and shows the GPS button; a fix is taken
                // only when that button is pressed.
                if (aCountDownTimer1 != null) {
                    aCountDownTimer1.cancel();
                }
                map_zdbtn.setChecked(false);
                gpsbtn.setVisibility(View.VISIBLE);
                popMenu.closePopMenuWindow();
                Toast.makeText(TableUpdate_Map.this, "已经切换为手动获取坐标模式", Toast.LENGTH_SHORT).show();
                break;
            case R.id.map_radioButton_pmt:
                // 平面图
                map_btn_wxt.setChecked(false);
                popMenu.closePopMenuWindow();
                // The plan map is saved as "pmt" under TblUpdate_MapFlag in Map_Info, and onCreate
                // restores it next time.
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                editor.putString("TblUpdate_MapFlag", "pmt");
                editor.commit();
                break;
            case R.id.map_radioButton_wxt:
                // 卫星图
                map_btn_pmt.setChecked(false);
                popMenu.closePopMenuWindow();
                // The satellite map is saved as "wxt" under the same key.
                mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                editor.putString("TblUpdate_MapFlag", "wxt");
                editor.commit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the screen, chooses the centre, restores the saved map type, places the first
        // marker and installs the tap, drag and zoom listeners that keep the selection fields up
        // to date.
        super.onCreate(savedInstanceState);
        // The platform requires requestWindowFeature to be called before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map3);
        // Registers the activity with MapApps; onDestroy removes it again.
        MapApps.addActivity(this);
        findView();
        initData();
        mBaiduMap = this.mapView.getMap();
        // Hides some of the map's built-in child views, and must run after the MapView is
        // inflated.
        clearView();
        // Starts at zoom 16; the zoom buttons below keep the level between 3 and 18.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
        // 百度地图doubleclick,conflict
        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {

            @Override
            public void onMapDoubleClick(LatLng latlng) {
                // After any double tap, zoom gestures stay off. This code never turns them back
                // on, so only the zoom buttons change the level.
                mBaiduMap.getUiSettings().setZoomGesturesEnabled(false);
            }
        });

        // 图片尺寸监听，效果更好
        ViewTreeObserver vto = topLayout.getViewTreeObserver();
        // The header height is known only after layout, so it is read on the first pre-draw pass
        // and a CanvasView of that height is added over the map.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    height = topLayout.getMeasuredHeight();
                    // 标识已经测量过
                    hasMeasured = true;
                    // A height of 0 adds no canvas, and because hasMeasured is already true there
                    // is no second attempt.
                    if (height != 0) {
                        CanvasView cView = new CanvasView(TableUpdate_Map.this,
                                height);
                        frameLayout.addView(cView);
                    }
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });
        // 设置默认显示的定位中心点
        if (latitude != null && longitude != null && !"".equals(latitude)
                && !"".equals(longitude) && !"null".equals(latitude)
                && !"null".equals(longitude)) {
            // Intent coordinates are used when both are non-empty and neither is the text "null".
            // They are converted through tools.gps84_To_Bd09 before becoming the centre.
            if ("baidu".equals(MapApps.PanDuanDindWei)) {
                // With the Baidu source the passed coordinates are used without conversion;
                // otherwise they go through gps84_To_Bd09.
                centerPoint = new LatLng(Double.parseDouble(latitude),
                        Double.parseDouble(longitude));
            } else {
                centerPoint = tools.gps84_To_Bd09(latitude,
                        longitude);
            }
        } else if ("null".equals(latitude) && "null".equals(longitude)
                && G_latitude != null && G_longitude != null) {
            // Extras that are the literal text "null" fall back to the stored GPS reading. In any
            // other case the default centre set in the field declaration is kept.
            if ("baidu".equals(MapApps.PanDuanDindWei)) {
                centerPoint = new LatLng(Double.parseDouble(G_latitude),
                        Double.parseDouble(G_longitude));
            } else {
                centerPoint = tools.gps84_To_Bd09(G_latitude,
                        G_longitude);
            }

        }
        settings = getSharedPreferences("Map_Info", Activity.MODE_PRIVATE);
        editor = settings.edit();
        // An empty or unknown flag leaves the SDK's default map type and does not change either
        // radio button.
        String TblUpdate_MapFLag = settings.getString("TblUpdate_MapFlag", "");
        if (TblUpdate_MapFLag.equals("pmt")) {
            // 平面图
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            map_btn_pmt.setChecked(true);
            map_btn_wxt.setChecked(false);
        } else if (TblUpdate_MapFLag.equals("wxt")) {
            // 设置显示卫星图
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
            map_btn_pmt.setChecked(false);
            map_btn_wxt.setChecked(true);
        }
        // Moves the camera to the chosen centre before the first marker is drawn there.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centerPoint));// 地图移动到定位点
        // The first marker uses the pgreen image at half size; later frames and fixes draw it at
        // full size.
        BitmapDrawable bd = (BitmapDrawable) ImgUtil.zoomDrawable(
                getResources().getDrawable(R.drawable.pgreen), 0.5f);
        bdmap = BitmapDescriptorFactory.fromBitmap(bd.getBitmap());
        options = new MarkerOptions().position(centerPoint).icon(bdmap);
        mBaiduMap.addOverlay(options);
        // Tap animations start from oldov, which is assigned only here.
        oldov = centerPoint;
        // The zoom level is recorded so the tap listener can tell a plain tap from one that
        // follows a zoom change.
        iZoom = mBaiduMap.getMapStatus().zoom;

        btn_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Below level 18 it steps up one level, for example 16 to 17, records the level in
                // iZoom and re-centres on centerPoint.
                float zoom = mBaiduMap.getMapStatus().zoom;
                if (zoom < 18) {
                    iZoom = zoom + 1;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .zoomTo(iZoom));
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(centerPoint));
                }
            }
        });
        btn_reduce.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Above level 3 it steps down one level, for example 16 to 15, and also updates
                // iZoom, so the next tap still counts as unchanged zoom.
                float zoom = mBaiduMap.getMapStatus().zoom;
                if (zoom > 3) {
                    iZoom = zoom - 1;
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .zoomTo(iZoom));
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory
                            .newLatLng(centerPoint));
                }
            }
        });

        // Map taps move the marker. POI taps return false and are left to the SDK's default
        // handling.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi poi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng point) {
                // Any tap counts as choosing a position for the offline confirmation text.
                isClick = true;
                float zoom = mBaiduMap.getMapStatus().zoom;
                // iZoom equal to the current level means no zoom happened since the last recorded
                // change, so the tap selects a point.
                if (iZoom == zoom) {// 缩放级别未变
                    // Only the second and later taps at the same zoom move the marker. num counts
                    // those taps and is never reset.
                    if (num > 0) {
                        centerPoint = point;
                        // Ten in-between points plus both ends give 12 frames, indexes 0 to 11.
                        list = setPoints(oldov, centerPoint, 10);
                        // Any running animation timer is cancelled, so only one Timer posts frames
                        // at a time.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        // Runs on the Timer thread and only posts frame indexes; the drawing
                        // happens in handler on the main thread.
                        TimerTask task = new TimerTask() {
                            public void run() {
                                Message mg = new Message();
                                mg.arg2 = 4;
                                mg.arg1 = rnum;
                                handler.sendMessage(mg);
                                rnum = rnum + 1;
                                // rnum is the shared frame index. It is reset to 0 only after
                                // index 11 has been posted.
                                if (rnum >= 12) {
                                    timer.cancel();
                                    rnum = 0;
                                }
                            }
                        };
                        // No initial delay and 50 ms between frames, so the 12 frames take about
                        // 550 ms.
                        timer.schedule(task, 0, 50);
                    } else {
                        // The first tap at unchanged zoom only shows the submit and GPS buttons
                        // again and rebinds their listeners.
                        btn_right.setText(R.string.Submit);
                        btn_right.setOnClickListener(TableUpdate_Map.this);
                        gpsbtn.setVisibility(View.VISIBLE);
                        gpsbtn.setOnClickListener(TableUpdate_Map.this);
                    }
                    // On the first tap centerPoint is still the starting centre, so the selection
                    // becomes that centre rather than the tapped point.
                    num += 1;
                    // 得到经纬度
                    latitude = String.valueOf(centerPoint.latitude);
                    longitude = String.valueOf(centerPoint.longitude);
                } else {
                    // A tap after a zoom change moves and animates the marker and records the new
                    // level, but leaves latitude and longitude unchanged.
                    centerPoint = point;
                    list = setPoints(oldov, centerPoint, 10);
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            Message mg = new Message();
                            mg.arg2 = 4;
                            mg.arg1 = rnum;
                            handler.sendMessage(mg);
                            rnum = rnum + 1;
                            if (rnum >= 12) {
                                timer.cancel();
                                rnum = 0;
                            }
                        }
                    };
                    timer.schedule(task, 0, 50);
                    iZoom = mBaiduMap.getMapStatus().zoom;// 获取当前地图缩放
                }
            }

        });

        // 添加地图拖动的坐标点
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            // Camera targets at the start and end of one drag, kept between the two callbacks.
            LatLng startLng, finishLng;

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                startLng = mapStatus.target;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                finishLng = mapStatus.target;
                // Exact comparison of the targets: any movement at all animates the marker and
                // updates the selection.
                if (startLng.latitude != finishLng.latitude
                        || startLng.longitude != finishLng.longitude) {
                    list = setPoints(startLng, finishLng, 10);
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    TimerTask task = new TimerTask() {
                        public void run() {
                            Message mg = new Message();
                            mg.arg2 = 4;
                            mg.arg1 = rnum;
                            handler.sendMessage(mg);
                            rnum = rnum + 1;
                            if (rnum >= 12) {
                                timer.cancel();
                                rnum = 0;
                            }
                        }
                    };
                    timer.schedule(task, 0, 50);
                    // The final camera target becomes the selection, in map coordinates like
                    // tapped points.
                    latitude = String.valueOf(finishLng.latitude);
                    longitude = String.valueOf(finishLng.longitude);
                }
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The MapView must receive the activity's pause, resume and destroy calls so the map
        // pauses, resumes and releases with the screen.
        mapView.onPause();
    }

    /**
     * 获取一组数据,动画效果
     *
     * @param startp 起点
     * @param endp 终点
     * @param num 中间插入的点数
     * @return 包含起点和终点的点集合
     */
    private List<LatLng> setPoints(LatLng startp, LatLng endp, int num) {
        // 输入封装成ArrayList
        if (num <= 1) {
            // A num of 0 or less is raised to 1, so at least one midpoint lies between the ends.
            num = 1;
        }
        // The total count is num + 2; num = 10 gives 12 points.
        int length = num + 2;
        List<LatLng> arraylist = new ArrayList<LatLng>();
        arraylist.add(startp);
        double xs = startp.longitude;
        double ys = startp.latitude;
        double xe = endp.longitude;
        double ye = endp.latitude;
        // Equal steps of 1/(num + 1) of the distance, for example start longitude 116.00 and end
        // 116.11 with num 10 give steps of 0.01 and midpoints 116.01 to 116.10.
        double chx = (xe - xs) / (num + 1);
        double chy = (ye - ys) / (num + 1);
        double cury;
        double curx;
        for (int i = 1; i < length - 1; i++) {
            curx = xs + i * chx;
            cury = ys + i * chy;
            // LatLng takes latitude first, so the y value goes first.
            LatLng latlng = new LatLng(cury, curx);
            arraylist.add(latlng);
        }
        arraylist.add(endp);
        return arraylist;
    }

    /**
     * Builds an UPDATE statement for the point, for example table T, id column ID, fid 7, x LNG, y
     * LAT, longitude 116.4 and latitude 39.9 give "update T set LNG = '116.4', LAT = '39.9' where
     * ID=7".
     */
    public String getUpdate_sql2(String fid, String tbl_id_ename,
                                 String latitude, String longitude, String x, String y, String tableName) {
        String update_sql = "update " + tableName + " set ";
        String sqlwhere = " where " + tbl_id_ename + "=" + fid;
        String upXY = "";
        // Both values must be non-null and at least one non-empty; otherwise the method returns an
        // empty string.
        if (latitude != null && longitude != null && (!latitude.equals("") || !longitude.equals(""))) {
            upXY += x + " = '" + longitude + "', " + y + " = '" + latitude + "'";
        }
        if (upXY.equals("")) {
            update_sql = "";
        } else if (!upXY.equals("")) {
            update_sql += upXY + sqlwhere;
        }
        return update_sql;
    }

    /**
     * Hides the MapView children at indexes 1, 2 and 3, so it depends on the SDK's child order.
     */
    private void clearView() {
        // 去掉界面上原始的logo
        mapView.getChildAt(1).setVisibility(View.GONE);
        mapView.getChildAt(2).setVisibility(View.GONE);
        // 去掉比例尺
        mapView.getChildAt(3).setVisibility(View.GONE);
    }

    /**
     * Created on the main thread as an activity field, so frames posted from the Timer thread are
     * drawn on the main thread where the map may be changed.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            // arg2 value 4 marks an animation frame; arg1 is the index into list.
            int whatValue = message.arg2;
            switch (whatValue) {
                // 移动动画的一帧
                case 4:
                    // Clears the previous frame's marker, draws one at the indexed point and
                    // centres the camera on it.
                    mBaiduMap.clear();
                    // 定义地图状态
                    newov = list.get(message.arg1);
                    BitmapDrawable bd = (BitmapDrawable) getResources()
                            .getDrawable(R.drawable.pgreen);
                    bdmap = BitmapDescriptorFactory.fromBitmap(bd.getBitmap());
                    options = new MarkerOptions().position(newov).icon(bdmap);
                    msu = MapStatusUpdateFactory.newLatLng(newov);
                    mBaiduMap.addOverlay(options);
                    mBaiduMap.setMapStatus(msu);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate and cancels both poll timers before the map
        // view is destroyed.
        MapApps.removeActivity(this);
        if (aCountDownTimer1 != null) {
            aCountDownTimer1.cancel();
        }
        if (aCountDownTimer != null) {
            aCountDownTimer.cancel();
        }
        // The MapView is destroyed last, after the timers that draw on it have been stopped.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Resetting isClick means the offline confirmation only counts taps made since the screen
        // became visible again.
        isClick = false;
    }
}

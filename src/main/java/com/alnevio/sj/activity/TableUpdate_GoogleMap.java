/*
 * Lets the user move the geographic point of one data record on a Google map and save it, either
 * to a local file and preferences or through web-service calls. Location comes from
 * GoogleLocationService, which onCreate starts and whose latest fix is read back through
 * UtilTool.getString as G_longitude/G_latitude. Map taps set the chosen coordinates in
 * latitude/longitude, and a Timer feeding the Handler pans the camera there in steps. The submit
 * button then either rewrites the stored SQL and file for a local map, or calls
 * updatePointSde_SouBao and handles the result in wsh. The GPS timers, the map-click listener and
 * the submit path all read and write the same coordinate fields.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gs.baidu.util.CanvasView;
import com.gs.custom_ui.PopMenu;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.googlemaps.util.PressLocationSource;
import com.gs.json.JsonService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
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
 * 该类实现谷歌地图的数据编辑功能
 * */
public class TableUpdate_GoogleMap extends Activity implements View.OnClickListener {
	/**
	 * Gets its lifecycle calls (onCreate, onResume, onPause, onDestroy) forwarded from this
	 * Activity, which the map view needs in order to draw.
	 */
	private MapView mMapView;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private Button changeMap, btn_up, btn_reduce, gpsbtn;
	private TextView tv_MapError, tv;
	/**
	 * Static, so it is shared by every instance of this Activity and replaced by each onCreate.
	 */
	private static GoogleMap mGoogleMap;
	private FrameLayout frameLayout;
	private RelativeLayout topLayout;
	public static final int whichNum = 1;
	private Button btn, btn_right, btn_menu;
	
	private PopMenu popMenu;
	private RadioButton map_zdbtn, map_sdbtn, map_btn_pmt, map_btn_wxt;
	private MyDialog is_choose_map;
	private TextView tv_bdmap, tv_ggmap;
	final int MESSAGE_WHAT = 1;// 消息常量

	/**
	 * Last zoom level this class recorded; a map tap compares it with the live camera zoom to tell
	 * whether the user zoomed since the last tap.
	 */
	private float iZoom = 15;// 放大率
	private int height;// 本地地图界面中，顶部图层的高度

	/**
	 * Counts taps made without a zoom change; the first such tap only switches on the submit and
	 * GPS buttons and does not pan.
	 */
	private int num = 0;
	/**
	 * Index of the next trail point to send to the handler; the timer thread increments it and
	 * resets it to 0 after the 12th step.
	 */
	private int rnum = 0;
	Timer timer = null;

	/**
	 * Default map centre, replaced in onCreate by the passed-in or located coordinates, and by
	 * each tap.
	 */
	private LatLng centerPoint = new LatLng(39.91521, 116.403876);// 经纬度参数
	private boolean hasMeasured = false;

	/**
	 * newov is the point the camera was last moved to; oldov is the start of the pan trail, set to
	 * centerPoint in onResume.
	 */
	LatLng newov = null;
	LatLng oldov = null;

	private String OP_ID;
	private String fid = "";
	private String layerCode;
	private String x, y;
	/**
	 * Current chosen coordinates as strings; they start as the intent values, which may be null or
	 * the text "null", and are overwritten by taps and GPS fixes.
	 */
	private String latitude = "";// 纬度
	private String longitude = "";// 经度
	/**
	 * Copies of the coordinates the record had on entry; wsh uses them to pick between the update
	 * call and the insert call.
	 */
	private String longitude_init = "";// 初始经度
	private String latitude_init = "";// 初始纬度
	private String top_title;
	private String tableName;
	private String tbl_id_ename;
	private String r_flag = "";// 服务返回状态
	private String G_longitude = "";// 定位到的经度
	private String G_latitude = "";// 定位到的纬度
	private Intent intent;
	/**
	 * True once a manual GPS fix has recentred the map, so later ticks of the same countdown leave
	 * the view alone.
	 */
	private boolean flag_gps = false;// GPS是否定位到的标志
	/**
	 * When this equals "true", submitting writes to local files and preferences instead of calling
	 * the web service.
	 */
	private String localMap_falg = "";// 本地地图标志
	private String localmap_index = "";
	private String local_titlenameStr = "";
	/**
	 * True in manual GPS mode; the auto-mode countdown only acts while this is false.
	 */
	private boolean flag_gps_sdzd = false;// 手动自动
	private CountDownTimer aCountDownTimer, aCountDownTimer1;// GPS定时器
	/**
	 * "true" means return to DataListPage after a server save; any other value, including null,
	 * returns to DataDetailPage.
	 */
	private String Data_Flag = "";// 数据查询界面（true）或数据详情界面（false）
	private String picUrl = "";// 数据查询界面传来的图片路径

	private PressLocationSource mLocationSource;

	/**
	 * Trail of camera positions produced by setPoints and read by the handler by index.
	 */
	private List<LatLng> list = new ArrayList<LatLng>();
	/**
	 * Set by any map tap and cleared in onResume; only changes the wording of the local-submit
	 * confirmation dialog.
	 */
	private boolean isClick = false;// 是否点击地图上的点（移动点）

	/**
	 * findView and initData must run before the map code below, because the click listeners,
	 * buttons and coordinate fields they set are used right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.googlemap3);
		MapApps.addActivity(this);
		findView();
		initData();

		// The location source is attached to the map and started only after the map object exists.
		mLocationSource = new PressLocationSource(this);
		mMapView = (MapView) findViewById(R.id.map_google);
		mMapView.onCreate(savedInstanceState);
		mGoogleMap = ((MapView) findViewById(R.id.map_google)).getMap();
		
		// A missing Play Services error is only logged, so map setup continues afterwards.
		try {
			MapsInitializer.initialize(this);

		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();
		}

		mGoogleMap.setLocationSource(mLocationSource);// 设置定位监听
		mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
		mGoogleMap.setMyLocationEnabled(true); // 设置true时默认的定位功能可用
		// clearView then turns off the built-in location layer and zoom controls just switched on;
		// the custom btn_up and btn_reduce zoom instead.
		mLocationSource.setLocation();

		clearView();

		// 测量顶部图层的高度
        ViewTreeObserver vto = topLayout.getViewTreeObserver();
        // The top bar has no size until layout is done, so its height is read in the first
        // pre-draw pass; hasMeasured makes this run once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {  
            @Override
            public boolean onPreDraw() {  
                if (!hasMeasured) {  
                    height = topLayout.getMeasuredHeight();  
                    hasMeasured = true;
                    
                    // A zero height adds no CanvasView overlay.
                    if(height!=0){  
                    	CanvasView canvasView = new CanvasView(TableUpdate_GoogleMap.this, height);
                    	frameLayout.addView(canvasView);// 添加画笔
                    }  
                }  
                // Returning true lets the pending draw go ahead.
                return true;  
            }  
        }); 
        
		// Prefers the record's own coordinates, passed as strings; empty, null or the literal
		// "null" all count as missing.
		if (latitude != null && longitude != null && !"".equals(latitude)
				&& !"".equals(longitude) && !"null".equals(latitude)
				&& !"null".equals(longitude)) {
			centerPoint = new LatLng(Double.parseDouble(latitude),
					Double.parseDouble(longitude));// 获取编辑点坐标
		}else if("null".equals(latitude)&&"null".equals(longitude)&&G_latitude!=null&&G_longitude!=null){
			centerPoint = new LatLng(Double.parseDouble(G_latitude),
					Double.parseDouble(G_longitude));// 获取定位坐标
		}

		// 读取地图设置
		settings = getSharedPreferences("Map_Info", MODE_PRIVATE);
		// The editor is kept in a field so the map-type radio buttons can save their choice later.
		editor = settings.edit();

		// Holds "pmt" or "wxt" from the last run; any other value, including the empty default,
		// leaves the map type and radio buttons as they are.
		String TblUpdate_MapFLag = settings.getString(
				"TblUpdate_MapFlag",
				""); // 获取上次退出时的地图类型

		// 地图类型，在平面图和卫星图之间切换
		if (TblUpdate_MapFLag.equals("pmt")) {
			// Each map type also sets the matching radio button in the pop menu so the menu
			// matches the map.
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			map_btn_pmt.setChecked(true);
			map_btn_wxt.setChecked(false);
		} else if (TblUpdate_MapFLag.equals("wxt")) {
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			map_btn_pmt.setChecked(false);
			map_btn_wxt.setChecked(true);
		}
		
		// After each zoom button press iZoom is read back, so the next map tap does not count it
		// as a zoom change.
		btn_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				expandView();
				iZoom = mGoogleMap.getCameraPosition().zoom;
			}
		});

		btn_reduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shrinkView();
				iZoom = mGoogleMap.getCameraPosition().zoom;
			}
		});
		
		// 地图点击监听事件
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			
			// Both branches pan the camera from oldov to the tapped point along the 12 points
			// setPoints returns, sending one handler message every 50 ms; iZoom is updated only
			// when a zoom change is detected.
			@Override
			public void onMapClick(LatLng latLng) {
				isClick = true;
				// A zoom change since the last tap pans to the new point but leaves
				// latitude/longitude and num as they were.
				if (iZoom != mGoogleMap.getCameraPosition().zoom) {
					centerPoint = latLng;// 获取当前点击点坐标
					// With 10 intermediate points the list holds 12 entries, indices 0 to 11,
					// matching the 12 steps the task sends before rnum reaches 12.
					list = setPoints(oldov, centerPoint, 10);// 获取10个轨迹点
					// Only one pan runs at a time; a new tap cancels the previous timer before
					// starting another.
					if (timer != null) {
						timer.cancel();// 重新开启计时器之前需将原计时器取消
					}
					// 启动计时器
					timer = new Timer();
					TimerTask task = new TimerTask() {
						public void run() {
							Message mg = new Message();
							// arg2 = 4 selects the pan case in the handler and arg1 carries the
							// trail index.
							mg.arg2 = 4;
							mg.arg1 = rnum;
							handler.sendMessage(mg);
							rnum++;
							if (rnum >= 12) {
								timer.cancel();
								rnum = 0;
							}
						}
					};
					// First run has no delay, then one every 50 ms, so the 12 steps finish after
					// about 550 ms.
					timer.schedule(task, 0, 50);// 调用Task函数
					iZoom = mGoogleMap.getCameraPosition().zoom;
				} else {
					// The first tap at an unchanged zoom does not move centerPoint, so the
					// coordinates saved below are the current centre, not the tapped spot.
					if (num > 0) {
						centerPoint = latLng;// 获取当前点击点坐标
						list = setPoints(oldov, centerPoint, 10);// 获取10个轨迹点
						if (timer != null) {
							timer.cancel();// 重新开启计时器之前需将原计时器取消
						}
						// 启动计时器
						timer = new Timer();
						TimerTask task = new TimerTask() {
							public void run() {
								Message mg = new Message();
								mg.arg2 = 4;
								mg.arg1 = rnum;
								handler.sendMessage(mg);
								rnum++;
								if (rnum >= 12) {
									timer.cancel();
									rnum = 0;
								}
							}
						};
						timer.schedule(task, 0, 50);// 调用Task函数
					} else {
						// Points the right button at this class's onClick, whose
						// maintop_button_right_btn case does the submit.
						btn_right.setText(R.string.Submit);
						btn_right.setOnClickListener(TableUpdate_GoogleMap.this);
						
						gpsbtn.setVisibility(View.VISIBLE);
						gpsbtn.setOnClickListener(TableUpdate_GoogleMap.this);
					}
					// The chosen coordinates are stored as strings from centerPoint; they are what
					// submit sends.
					num++;
					latitude = String.valueOf(centerPoint.latitude);// 获取移动后的纬度
					longitude = String.valueOf(centerPoint.longitude);// 获取移动后的经度

				}
			}
		});

	}

	/**
	 * Handles the map-choice dialog, manual and automatic GPS modes, map type selection and the
	 * submit button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changeMap:
			is_choose_map.show();
			break;
		// Manual GPS: stops the auto-mode timer and polls the stored fix every 3 s for up to 40 s,
		// so there are about 13 ticks.
		case R.id.gps_button:
			flag_gps = false;
			flag_gps_sdzd = true;
			if (aCountDownTimer1 != null) {
				aCountDownTimer1.cancel();
			}
			try {
				ProgressUtil.show(this, "正在获取定位信息...");
				// Each tick re-reads the fix that GoogleLocationService stores; the literal "null"
				// and the string 4.9E-324 are both taken as no fix.
				aCountDownTimer = new CountDownTimer(40000, 3000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// 经纬度有效时定位地图
						try {
							G_longitude = UtilTool.getString(TableUpdate_GoogleMap.this, "G_longitude");
							G_latitude = UtilTool.getString(TableUpdate_GoogleMap.this, "G_latitude");
							if (G_longitude != null && G_latitude != null
									&& !"null".equals(G_longitude)
									&& !"null".equals(G_latitude)
									&& !"4.9E-324".equals(G_longitude)
									&& !"4.9E-324".equals(G_latitude)) {
								// Only the first valid fix of this countdown clears the map,
								// recentres at iZoom, drops the green marker and adopts the fix as
								// the chosen coordinates.
								if (!flag_gps) {// 第一次获取才自动定位地图中心
									ProgressUtil.hide(); 
									Toast.makeText(
											TableUpdate_GoogleMap.this,
											"回到初始位置...经度：" + G_longitude
													+ "纬度：" + G_latitude,
											Toast.LENGTH_SHORT).show();
									// Clearing first removes any earlier marker so only one point
									// is shown.
									mGoogleMap.clear();
									newov = new LatLng(Double
											.parseDouble(G_latitude), Double
											.parseDouble(G_longitude));
									mGoogleMap.moveCamera(CameraUpdateFactory
											.newLatLngZoom(newov, iZoom));
									MarkerOptions option = new MarkerOptions()
											.snippet("firstposition")
											.position(newov)
											.icon(BitmapDescriptorFactory
													.fromResource(R.drawable.pgreen));
									mGoogleMap.addMarker(option);

									latitude = G_latitude;
									longitude = G_longitude;
								}
								// Set after the first valid tick so later valid ticks skip the
								// recentring block.
								flag_gps = true;
							}
						} catch (Exception e) {
						}
					}

					// If no valid fix came in within 40 s, the progress dialog is hidden and the
					// location service is started again.
					@Override
					public void onFinish() {
						// 获取经纬度为空，则定位失败
						if (G_longitude == null || G_latitude == null
								|| "null".equals(G_longitude)
								|| "null".equals(G_latitude)
								|| "4.9E-324".equals(G_longitude)
								|| "4.9E-324".equals(G_latitude)) {
							ProgressUtil.hide();
							Toast.makeText(TableUpdate_GoogleMap.this,
									"获取定位信息失败，请重试！", Toast.LENGTH_SHORT).show();
							intent = new Intent(TableUpdate_GoogleMap.this,
									GoogleLocationService.class);
							startService(intent);// 重新开启定位服务
										
						}
					}
				};
				aCountDownTimer.start();
			} catch (Exception e) {
			}
			break;
		// Submit is refused while there is no located fix, even if the user has tapped a point,
		// because the fix is the fallback when latitude/longitude are empty.
		case R.id.maintop_button_right_btn:
			if (G_longitude == null || "null".equals(G_longitude)
					|| "".equals(G_longitude) || G_latitude == null
					|| "null".equals(G_latitude) || "".equals(G_latitude)) {
				Toast.makeText(this, "当前没有定位到坐标", Toast.LENGTH_LONG).show();
				return;
			}
			// Local-map path: after confirmation it rewrites the stored SQL and the saved record
			// file, then returns to DataListPage; no web call is made.
			if (localMap_falg != null && localMap_falg.equals("true")) {
				String title_tips="";
				String message_tips="";
				// isClick only picks the dialog wording; the same save runs either way.
				if(isClick){
					title_tips="提交坐标";
					message_tips="是否提交定位坐标?";
				}else{
					title_tips="温馨提示";
					message_tips="您没有选择新的位置，是否提交？";
				}
				new AlertDialog.Builder(this).setTitle(title_tips)
						.setMessage(message_tips)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which)// 提交坐标到本地数据
									{
										// The folder path for this OP_ID comes from the TL_LOCAL
										// preferences; if it does not exist the confirmation does
										// nothing.
										SharedPreferences settings_loacl = getSharedPreferences(
												"TL_LOCAL", Activity.MODE_PRIVATE);
										String filename = settings_loacl
												.getString("LOCAL_Name_file"
														+ OP_ID, "");
										File file_local = new File(filename);
										if (file_local.exists()) {
											File files[] = file_local
													.listFiles();
											if (files != null) {
												for (int c = 0; c < files.length; c++) {
													File fil = files[c];
													String name = fil.getName();
													// The record file is found by exact name, e.g. OP_ID
													// "3", title "roads", index "2" gives
													// OPID_3_roads_2; the same name prefixes its
													// preference keys.
													String name_local = "OPID_"
															+ OP_ID
															+ "_"
															+ local_titlenameStr
															+ "_" + localmap_index;
													if (name
															.equals(name_local)) {
														
														SharedPreferences settings_1 = getSharedPreferences(
																"TL_LOCAL", Activity.MODE_PRIVATE);
														SharedPreferences.Editor e = settings_1
																.edit();

														String tblStr_xml = null;// 表局部更新配置表
														List<Map<String, Object>> listMaps_table = null;
														// The column configuration is read only when the SD
														// card is present and readable; otherwise no
														// coordinate column names are known and only the SQL
														// text is rebuilt.
														if (!SDCardUtil
																.checkSDCardPresent()
																|| !SDCardUtil
																		.checkSDCardRead()) {
														} else {
															// SD卡存在时，查看配置表列名信息是否存在
															try {
																TableVersionUtil tableVersionUtil_local = new TableVersionUtil();
																tblStr_xml = tableVersionUtil_local
																		.readXMLFile("OPID_"
																				+ OP_ID);
															} catch (Exception e1) {
																e1.printStackTrace();
															}
															if (tblStr_xml != null) {
																try {
																	JsonService jsonServices = new JsonService();
																	listMaps_table = jsonServices
																			.JsontoListMaps(tblStr_xml);
																} catch (Exception e1) {
																	e1.printStackTrace();
																}
															}
														}

														// In the column config, the entry with SEQID "5"
														// names the longitude column and SEQID "6" the
														// latitude column.
														String longitudeEname = "";
														String latitudeEname = "";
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
														// The stored SQL has the form prefix(k1,k2) values
														// (v1,v2); for "insert into T (a,lng,lat) values
														// (1,2,3)" splitting on ") values (" gives keys
														// a,lng,lat and, after dropping the last ")", values
														// 1,2,3.
														String oldSql = settings_1.getString(
																name + "sql", "");
														String temp = oldSql
																.split("\\) values \\(")[0];
														temp = temp
																.substring(temp
																		.indexOf("(") + 1);
														String keys[] = temp
																.split(",");
														temp = oldSql
																.split("\\) values \\(")[1];
														temp = temp.substring(
																0, temp
																		.length() - 1);
														String values[] = temp
																.split(",");
														// Coordinate columns get "@value@", using the chosen
														// coordinate when it is non-empty and the located
														// fix otherwise; with longitude "120.5" the lng
														// value becomes @120.5@.
														for (int i = 0; i < keys.length; i++) {
															if (longitudeEname
																	.equals(keys[i])) {
																if (longitude != null
																		&& !"".equals(longitude)) {
																	values[i] = "@"
																			+ longitude
																			+ "@";
																} else {
																	values[i] = "@"
																			+ G_longitude
																			+ "@";
																}
															} else if (latitudeEname
																	.equals(keys[i])) {
																if (latitude != null
																		&& !"".equals(latitude)) {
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
														// Rebuilds the statement from the text before the
														// first "(", then keys and values joined with
														// commas, e.g. insert into T (a,lng,lat) values
														// (1,@120.5@,@30.2@).
														String newSql = oldSql
																.substring(
																		0,
																		oldSql.indexOf("("))
																+ "(";
														for (int i = 0; i < keys.length; i++) {
															if (keys.length - 1 == i) {
																newSql += keys[i];
															} else {
																newSql += (keys[i] + ",");
															}
														}
														newSql += ") values (";
														for (int i = 0; i < values.length; i++) {
															if (values.length - 1 == i) {
																newSql += values[i];
															} else {
																newSql += (values[i] + ",");
															}
														}
														newSql += ")";
														// The whole file is read into one buffer sized from
														// available(); if reading fails the buffer stays
														// null and the file is left unchanged.
														byte[] buffer = null;
														try {
															FileInputStream fis = new FileInputStream(
																	fil);
															buffer = new byte[fis
																	.available()];
															fis.read(buffer);
															fis.close();
														} catch (FileNotFoundException e1) {
															e1.printStackTrace();
														} catch (IOException e1) {
															e1.printStackTrace();
														}
														if (buffer != null) {
															String fileContent = new String(
																	buffer);
															// buffer->[{'key':'sqlsentence;c2;l1','values':[{'value':'aaaaaasql;111@x@;222.2@y@;2b$p$xq01'}]}]
															String[] fileKeys = (fileContent
																	.split("\\[\\{'key':'"))[1]
																	.split("','values':\\[\\{'value':'")[0]
																	.split(";");
															// The file holds one key list and one value list,
															// each split on ";" and matched by position, as the
															// example above shows.
															String[] fileValues = (fileContent
																	.split("','values':\\[\\{'value':'"))[1]
																	.split("'\\}\\]\\}\\]")[0]
																	.split(";");
															// The same coordinate rule as for the SQL applies,
															// and the sqlsentence entry is replaced by the
															// rebuilt statement, keeping the key and value lists
															// aligned.
															for (int i = 0; i < fileKeys.length; i++) {
																if (fileKeys[i]
																		.equals(longitudeEname)) {
																	if (longitude != null
																			&& !"".equals(longitude)) {
																		fileValues[i] = "@"
																				+ longitude
																				+ "@";
																	} else {
																		fileValues[i] = "@"
																				+ G_longitude
																				+ "@";
																	}
																} else if (fileKeys[i]
																		.equals(latitudeEname)) {
																	if (latitude != null
																			&& !"".equals(latitude)) {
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
															// Reassembles the file in the same layout, joining
															// with ";" and closing with '}]}].
															String fileStr = "[{'key':'";// [{'key':'sqlsentence;c2;l1','values':[{'value':'aaaaaasql;bbbbb;2b$p$xq02'}]}]
															for (int i = 0; i < fileKeys.length; i++) {
																if (i == fileKeys.length - 1) {
																	fileStr += fileKeys[i]
																			+ "','values':[{'value':'";
																} else {
																	fileStr += fileKeys[i]
																			+ ";";
																}
															}
															for (int i = 0; i < fileValues.length; i++) {
																if (i == fileValues.length - 1) {
																	fileStr += fileValues[i]
																			+ "'}]}]";
																} else {
																	fileStr += fileValues[i]
																			+ ";";
																}
															}
															buffer = fileStr
																	.getBytes();
															// false opens the file for overwrite, so the new
															// content replaces the old instead of being
															// appended.
															try {
																FileOutputStream fos = new FileOutputStream(
																		fil,
																		false);
																fos
																		.write(buffer);// 将byte数组写入文件
																fos.close();
															} catch (FileNotFoundException e1) {
																e1
																		.printStackTrace();
															} catch (IOException e1) {
																e1.printStackTrace();
															}
														}
														// The preference copies under name+"X", name+"Y" and
														// name+"sql" follow the same chosen-or-located rule
														// and are committed even if the file write failed.
														if (longitude != null
																&& latitude != null
																&& !"".equals(longitude)
																&& !"".equals(latitude)) {
															e.putString(name
																	+ "X",
																	longitude);
															e.putString(name
																	+ "Y",
																	latitude);
														} else {
															e.putString(name
																	+ "X",
																	G_longitude);
															e.putString(name
																	+ "Y",
																	G_latitude);
														}
														e.putString(name
																+ "sql", newSql);
														
														e.commit();
														Toast.makeText(
																TableUpdate_GoogleMap.this,
																"坐标修改成功！",
																Toast.LENGTH_SHORT)
																.show();
														Intent intent_back = new Intent(
																TableUpdate_GoogleMap.this,
																DataListPage.class);
														intent_back.putExtra(
																"OP_ID",
																OP_ID + "");
														intent_back
																.putExtra(
																		"tableName",
																		tableName);
														startActivity(intent_back);
														finish();
														// Stops scanning once the matching file is handled;
														// finish() has already been called.
														break;
													}
												}
											}
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								}).show();
				return;
			}
			// 调用地图编辑接口坐标修改接口
			WebServicesMap servicesParameters = new WebServicesMap();
			// Web-service arguments are positional: OP_ID as Integer, then longitude, latitude and
			// fid as Strings; a non-numeric OP_ID makes parseInt throw.
			servicesParameters.put("Integer", Integer.parseInt(OP_ID));
			if (latitude != null && longitude != null && !"".equals(latitude)
					&& !"".equals(longitude)) {
				getUpdate_sql2(fid, tbl_id_ename, latitude,
						longitude, x, y, tableName);
				servicesParameters.put("String", longitude + "");
				servicesParameters.put("String", latitude + "");
			} else {
				getUpdate_sql2(fid, tbl_id_ename,
						latitude, longitude, x, y, tableName);
				servicesParameters.put("String", longitude + "");
				servicesParameters.put("String", latitude + "");
			}
			// The record id goes last; the result comes back to wsh under the method name
			// updatePointSde_SouBao.
			servicesParameters.put("String", fid);
			// 判断是否有网络
			if (GetNetWork.getDecideNetwork(TableUpdate_GoogleMap.this)) {
				// The progress dialog stays until wsh hides it after the result.
				CurrencyTask currencyTask = new CurrencyTask(
						"updatePointSde_SouBao", servicesParameters,
						wsh,
						TableUpdate_GoogleMap.this) {
				};
				currencyTask.execute();
				ProgressUtil.show(this, R.string.loading);
			} else {
				// Without a network nothing is sent and the user is sent to the network prompt
				// screen.
				Intent intent = new Intent(
						TableUpdate_GoogleMap.this,
						NetworkPromptActivity.class);//没有网络，提示到网络设置界面
				startActivity(intent);
			}
			break;
		// Manual mode only stops the auto timer and shows the GPS button; polling starts when that
		// button is pressed.
		case R.id.map_radioButton_sd:
			if (aCountDownTimer1 != null) {
				aCountDownTimer1.cancel();
			}
			map_zdbtn.setChecked(false);
			gpsbtn.setVisibility(View.VISIBLE);
			popMenu.closePopMenuWindow();
			Toast.makeText(this, "已经切换为手动获取坐标模式", Toast.LENGTH_SHORT).show();
			break;
		// Auto mode stops the manual countdown and starts a long polling timer; flag_gps_sdzd
		// false lets its ticks act.
		case R.id.map_radioButton_zd:
			if (aCountDownTimer != null) {
				aCountDownTimer.cancel();
			}
			flag_gps_sdzd = false;
			flag_gps = true;
			map_sdbtn.setChecked(false);
			gpsbtn.setVisibility(View.GONE);
			popMenu.closePopMenuWindow();
			Toast.makeText(this, "已经切换为自动获取坐标模式", Toast.LENGTH_SHORT).show();
			ProgressUtil.show(this,"正在获取定位信息...");
			// 28800000 ms is 8 hours with a tick every 5 s; unlike manual mode, every valid tick
			// recentres and redraws the marker, and it also rejects empty strings.
			aCountDownTimer1 = new CountDownTimer(28800000, 5000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// 经纬度有效时定位地图
					G_longitude = UtilTool.getString(TableUpdate_GoogleMap.this, "G_longitude");
					G_latitude = UtilTool.getString(TableUpdate_GoogleMap.this, "G_latitude");
					// Recentring does not change latitude/longitude, so submit keeps the tapped
					// coordinates and uses the fix only as a fallback.
					if (!flag_gps_sdzd && G_longitude != null
							&& G_latitude != null && !"null".equals(G_longitude)
							&& !"".equals(G_longitude) && !"".equals(G_latitude)
							&& !"null".equals(G_latitude)
							&& !"4.9E-324".equals(G_longitude)
							&& !"4.9E-324".equals(G_latitude)) {
						ProgressUtil.hide();
						Toast.makeText(TableUpdate_GoogleMap.this,
								"定位信息...经度：" + G_longitude + "纬度：" + G_latitude,
								Toast.LENGTH_SHORT).show();
						mGoogleMap.clear();
						newov = new LatLng(Double.parseDouble(G_latitude),
								Double.parseDouble(G_longitude));
						mGoogleMap.moveCamera(CameraUpdateFactory
								.newLatLngZoom(newov, iZoom));
						MarkerOptions option = new MarkerOptions()
								.snippet("firstposition").position(newov)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.pgreen));
						mGoogleMap.addMarker(option);
					}
				}

				// Runs only when the 8 hours end; if the fix is still missing the location service
				// is restarted.
				@Override
				public void onFinish() {
					if (G_longitude == null || G_latitude == null
							|| "null".equals(G_longitude)
							|| "null".equals(G_latitude)
							|| "4.9E-324".equals(G_longitude)
							|| "4.9E-324".equals(G_latitude)) {
						ProgressUtil.hide();
						Toast.makeText(TableUpdate_GoogleMap.this,
								"获取定位信息失败，请重试！", Toast.LENGTH_SHORT).show();
						intent = new Intent(TableUpdate_GoogleMap.this,
								GoogleLocationService.class);
						startService(intent);
					}
				}
			};
			aCountDownTimer1.start();
			break;
		// The map-type choice is committed to Map_Info right away, so onCreate restores it next
		// time.
		case R.id.map_radioButton_pmt:
			map_btn_wxt.setChecked(false);
			popMenu.closePopMenuWindow();
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			editor.putString("TblUpdate_MapFlag",
					"pmt"); // 记录地图类型
			editor.commit();
			break;
		case R.id.map_radioButton_wxt:
			map_btn_pmt.setChecked(false);
			popMenu.closePopMenuWindow();
			mGoogleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
			editor.putString("TblUpdate_MapFlag",
					"wxt"); // 记录地图类型
			editor.commit();
			break;
		default:
			break;
		}

	}

	// 调用地图编辑接口后的方法处理
	WebServicesHandler wsh = new WebServicesHandler(this) {
		// Handles results by method name; updatePointSde_SouBao and insertPointSde end the screen,
		// and updateSql chains on to one of them.
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// The result flag is the value under the method name in the first row of connList; a
			// missing list counts as "false".
			if ("updateSql".equals(methodName)) {
				isHide = false;
				List<Map<String, Object>> flag = (List<Map<String, Object>>) connMap
						.get("connList");
				if (flag == null) {
					r_flag = "false";
				} else {
					r_flag = (String) flag.get(0).get("updateSql");
				}
				// On success a record whose starting coordinates are non-empty and not "0.0" is
				// updated, and one without them is inserted.
				if ("true".equals(r_flag)) {
					if (!"".equals(latitude_init)
							&& !"".equals(longitude_init)
							&& !"0.0".equals(latitude_init)
							&& !"0.0".equals(longitude_init)) {
						// 调用地图编辑接口坐标修改接口
						WebServicesMap servicesParameters = new WebServicesMap();
						// Sends the same positional arguments as the submit button; the response
						// comes back to this handler.
						servicesParameters.put("Integer", Integer
								.parseInt(OP_ID));
						servicesParameters.put("String", longitude + "");
						servicesParameters.put("String", latitude + "");
						servicesParameters.put("String", fid);
						CurrencyTask currencyTask = new CurrencyTask(
								"updatePointSde_SouBao",
								servicesParameters, wsh,
								TableUpdate_GoogleMap.this) {
							// The background step also stores r_flag in the result map under
							// "modify", unless the task reports no network.
							@Override
							protected Map<String, Object> doInBackground(
									Void... params) {
								if (!getNetConnectStatus()) {
									return createDefaultMap();
								} else {
									//对返回的数据进行分析
									currencyMap = getInfos();
									if (currencyMessage.arg1 != CurrencyTask.NO_NETWORK) {
										currencyMap.put("modify", r_flag);
									}
								}
								return currencyMap;
							}
						};
						currencyTask.execute();
					} else {
						// 调用地图编辑接口坐标新增接口
						WebServicesMap servicesParameters = new WebServicesMap();
						servicesParameters.put("Integer", Integer
								.parseInt(OP_ID));
						servicesParameters.put("String", longitude + "");
						servicesParameters.put("String", latitude + "");
						// The insert call takes an extra Integer 0 between the coordinates and the
						// record id.
						servicesParameters.put("Integer", 0);
						servicesParameters.put("String", fid);

						CurrencyTask currencyTask = new CurrencyTask(
								"insertPointSde", servicesParameters, wsh,
								TableUpdate_GoogleMap.this) {
							@Override
							protected Map<String, Object> doInBackground(
									Void... params) {
								if (!getNetConnectStatus()) {
									return createDefaultMap();
								} else {
									currencyMap = getInfos();
									if (currencyMessage.arg1 != CurrencyTask.NO_NETWORK) {
										currencyMap.put("modify", r_flag);
									}
								}
								return currencyMap;
							}
						};
						currencyTask.execute();
					}
				} else {
					Toast.makeText(TableUpdate_GoogleMap.this,
							"网络信号不佳，修改失败", Toast.LENGTH_SHORT).show();
				}
				return;
			} else if ("updatePointSde_SouBao".equals(methodName)) {
				// A local r_flag is used here; the field r_flag is not changed.
				isHide = false;
				List<Map<String, Object>> flag = (List<Map<String, Object>>) connMap
						.get("connList");
				String r_flag;
				if (flag == null) {
					r_flag = "false";
				} else {
					r_flag = (String) flag.get(0).get(methodName);
				}
				// On success the "flag_value_rightbutton" flag is stored as "true"; either way a
				// toast reports the outcome and the screen closes.
				if ("true".equals(r_flag)) {
					UtilTool.storeString(TableUpdate_GoogleMap.this,//修改成功，存储标志
							"flag_value_rightbutton", "true");
					Toast.makeText(TableUpdate_GoogleMap.this, "坐标修改成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TableUpdate_GoogleMap.this, "坐标修改失败",
							Toast.LENGTH_SHORT).show();
				}
				ProgressUtil.hide();
				// Data_Flag decides the return screen: DataListPage gets the layer and picture
				// extras, DataDetailPage gets the record id in a Bundle.
				if (Data_Flag != null && Data_Flag.equals("true")) {
					Intent intent = new Intent(TableUpdate_GoogleMap.this,
							DataListPage.class);
					intent.putExtra("OP_ID", OP_ID + "");
					intent.putExtra("layerCode", layerCode);
					intent.putExtra("tableName", tableName);
					intent.putExtra("picture", picUrl);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(TableUpdate_GoogleMap.this,
							DataDetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("FID", fid);
					bundle.putString("OP_ID", OP_ID);
					bundle.putString("tableName", tableName);
					bundle.putString("layerCode", layerCode);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				return;
			} else if ("insertPointSde".equals(methodName)) {
				isHide = false;
				List<Map<String, Object>> flag = (List<Map<String, Object>>) connMap
						.get("connList");
				String r_flag;
				if (flag == null) {
					r_flag = "false";
				} else {
					r_flag = (String) flag.get(0).get(methodName);
				}
				if ("true".equals(r_flag)) {
					UtilTool.storeString(TableUpdate_GoogleMap.this,//修改成功，存储标志
							"flag_value_rightbutton", "true");
					Toast.makeText(TableUpdate_GoogleMap.this, "坐标修改成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TableUpdate_GoogleMap.this, "坐标修改失败",
							Toast.LENGTH_SHORT).show();
				}
				ProgressUtil.hide();
				if (Data_Flag != null && Data_Flag.equals("true")) {
					Intent intent = new Intent(TableUpdate_GoogleMap.this,
							DataListPage.class);
					intent.putExtra("OP_ID", OP_ID + "");
					intent.putExtra("layerCode", layerCode);
					intent.putExtra("tableName", tableName);
					intent.putExtra("picture", picUrl);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(TableUpdate_GoogleMap.this,
							DataDetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("FID", fid);
					bundle.putString("OP_ID", OP_ID);
					bundle.putString("tableName", tableName);
					bundle.putString("layerCode", layerCode);
					// Unlike the update branch, the insert branch also passes TOP_TITLE to the
					// detail page.
					bundle.putString("TOP_TITLE", top_title);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				return;
			}
		}

		// The three error callbacks only show a toast and leave the screen and the progress dialog
		// as they are.
		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(TableUpdate_GoogleMap.this, R.string.noInfos,
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(TableUpdate_GoogleMap.this, R.string.netWorkError,
					Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(TableUpdate_GoogleMap.this, R.string.getDataError,
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Recentres on centerPoint at iZoom, makes it the start of the next pan, and redraws the green
	 * marker each time the screen comes back.
	 */
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPoint,
				iZoom));
		// Without this, the first pan after a tap would have no start point, since setPoints reads
		// oldov.
		oldov = centerPoint;
		MarkerOptions option = new MarkerOptions().snippet("firstposition")
				.position(centerPoint).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.pgreen));
		mGoogleMap.addMarker(option);
		mLocationSource.onResume();

		// Clearing isClick makes an immediate submit use the "no new position" wording.
		isClick = false;
	}

	/**
	 * The map view and location source are paused along with the Activity.
	 */
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		mLocationSource.onPause();
	}

	/**
	 * Only the auto-mode timer is cancelled here; the map view is destroyed after that.
	 */
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);// 移除Activity
		if (aCountDownTimer1 != null) {
			aCountDownTimer1.cancel();
		}
		mMapView.onDestroy();
	}

	// 当打开或关闭popMenu或触发back键时，触发如下事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat stops both GPS timers and closes the menu before finishing; Menu
		// opens the pop menu; both return true to consume the key.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			popMenu.closePopMenuWindow();
			if (aCountDownTimer1 != null) {
				aCountDownTimer1.cancel();
			}
			if (aCountDownTimer != null) {
				aCountDownTimer.cancel();
			}
			
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			popMenu.openPopMenuWindow();// 显示头部图片中的按钮列表
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 点击地图后，沿轨迹点逐步移动地图视图
	 */
	Handler handler = new Handler() {
		// Each pan step clears the map, keeps the marker fixed at the destination centerPoint, and
		// moves the camera to trail point arg1 at iZoom.
		public void handleMessage(Message msg) {
			switch (msg.arg2) {
			case 4:// 移动到第arg1个轨迹点
				// Clearing before re-adding keeps a single marker while the camera pans.
				mGoogleMap.clear();
				newov = list.get(msg.arg1);
				MarkerOptions option = new MarkerOptions().snippet(
						"firstposition").position(centerPoint).icon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.pgreen));
				mGoogleMap.addMarker(option);
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newov,
						iZoom));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Zooms one level in or out without animation; the caller reads the new zoom into iZoom.
	 */
	public void expandView() {
		mGoogleMap.moveCamera(CameraUpdateFactory.zoomIn());
	}

	public void shrinkView() {
		mGoogleMap.moveCamera(CameraUpdateFactory.zoomOut());
	}
	
	//初始化数据
	private void initData() {
		// Reads the record's keys, column names and starting coordinates from the launching
		// intent; any extra may be null.
		intent = getIntent();
		OP_ID = intent.getStringExtra("OP_ID");// 操作ID
		fid = intent.getStringExtra("FID");// 获取编辑点在数据库中的id
		top_title = intent.getStringExtra("TOP_TITLE");// 数据详情界面图层名称
		layerCode = intent.getStringExtra("layerCode");// 表代码
		x = intent.getStringExtra("x");// 数据库字段(经度)
		y = intent.getStringExtra("y");// 数据库字段（纬度）
		tableName = intent.getStringExtra("tableName");// 数据库表名

		Data_Flag = intent.getStringExtra("Data_Flag");// 表格查询界面传来的标识
		picUrl = intent.getStringExtra("picture");// 表格查询界面传来的图片路径
		latitude = intent.getStringExtra("latitude");// 编辑点默认所在纬度
		longitude = intent.getStringExtra("longitude");// 编辑点默认所在经度

		// Starts the location service and reads its last stored fix at once; a fix from an earlier
		// run may already be present.
		intent = new Intent(this, GoogleLocationService.class);// 获取定位信息
		startService(intent);
		G_longitude = UtilTool.getString(this, "G_longitude");
		G_latitude = UtilTool.getString(this, "G_latitude");

		localMap_falg = getIntent().getStringExtra("localMap_falg");// 判断本地地图的标志
		localmap_index = getIntent().getStringExtra("localmap_index");
		local_titlenameStr = getIntent().getStringExtra("local_titlenameStr");
		// Saved before any tap changes latitude/longitude, so wsh can tell an existing point from
		// a new one.
		latitude_init = latitude;// 记录传入的初始纬度
		longitude_init = longitude;// 记录传入的初始经度
		tbl_id_ename = getIntent().getStringExtra("tbl_id_ename");// id字段在数据库中的字段名称
	}
	//初始化组件
	private void findView() {
		// Looks up the views, wires this class as their click listener, and builds the pop menu
		// and the map-choice dialog.
		changeMap = (Button) findViewById(R.id.changeMap);
		tv_MapError = (TextView) findViewById(R.id.map3_textview);
		frameLayout = (FrameLayout) findViewById(R.id.map3_layout1);
		btn_up = (Button) findViewById(R.id.btn_up);
		btn_reduce = (Button) findViewById(R.id.btn_reduce);
		topLayout = (RelativeLayout) findViewById(R.id.maintop_layout22);
		tv = (TextView) findViewById(R.id.maintop_title);
		// btn and btn_right refer to the same view, so the later VISIBLE and "提交" settings are
		// what take effect.
		btn = (Button) findViewById(R.id.maintop_button_right_btn);
		btn.setVisibility(View.GONE);
		btn_right = (Button) findViewById(R.id.maintop_button_right_btn);
		btn_right.setText("提交");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		gpsbtn = (Button) findViewById(R.id.gps_button);
		gpsbtn.setOnClickListener(this);
		tv.setText("地图");
		
		// The radio buttons live in the pop menu's own view tree, so they are looked up through
		// popupWindow_Menu_parent, not the Activity.
		popMenu = new PopMenu(this, "map_menu");
		popMenu.initMenu();
		map_zdbtn = (RadioButton) popMenu.popupWindow_Menu_parent
				.findViewById(R.id.map_radioButton_zd);
		map_sdbtn = (RadioButton) popMenu.popupWindow_Menu_parent
				.findViewById(R.id.map_radioButton_sd);
		map_zdbtn.setOnClickListener(this);
		map_sdbtn.setOnClickListener(this);
		map_btn_wxt = (RadioButton) popMenu.popupWindow_Menu_parent
				.findViewById(R.id.map_radioButton_wxt);
		map_btn_pmt = (RadioButton) popMenu.popupWindow_Menu_parent
				.findViewById(R.id.map_radioButton_pmt);
		map_btn_pmt.setText("平面图");
		map_btn_wxt.setText("卫星图");
		map_sdbtn.setText("手动定位");
		map_zdbtn.setText("自动定位");
		map_btn_pmt.setOnClickListener(this);
		map_btn_wxt.setOnClickListener(this);

		frameLayout.setVisibility(View.VISIBLE);// 允许画笔画图

		changeMap.setOnClickListener(this);

		// The dialog offers a choice of map screens; the Google option only dismisses it.
		is_choose_map = MyDialog.createDialog(this, R.layout.is_choose_map);
		tv_bdmap = (TextView) is_choose_map.findViewById(R.id.tv_bdmap);
		tv_ggmap = (TextView) is_choose_map.findViewById(R.id.tv_ggmap);
		// 弹出框调用百度地图界面事件
		tv_bdmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				is_choose_map.dismiss();
				// Hands the record and its current chosen coordinates to TableUpdate_Map and
				// closes this screen; Data_Flag is always "true" there.
				Intent intent = new Intent(TableUpdate_GoogleMap.this,
						TableUpdate_Map.class);
				intent.putExtra("FID", fid);// 获取编辑点在数据库中的id
				intent.putExtra("OP_ID", OP_ID + "");
				intent.putExtra("tableName", tableName);
				intent.putExtra("layerCode", layerCode);

				intent.putExtra("Data_Flag", "true");
				intent.putExtra("picture", picUrl);
				intent.putExtra("title", "");
				intent.putExtra("tbl_id_ename", tbl_id_ename);// id字段在数据库中的字段名称
				intent.putExtra("x", x);
				intent.putExtra("y", y);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
				finish();
			}
		});
		// 弹出框选择谷歌地图时仅关闭弹出框
		tv_ggmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				is_choose_map.dismiss();
			}
		});
	}
	//获取成功定位到目标位置的sql语句
	public String getUpdate_sql2(String fid, String tbl_id_ename,
			String latitude, String longitude, String x, String y,
			String tableName) {
		// Example: table t, columns px and py, id column oid, fid 7, latitude 30.1 and longitude
		// 120.2 give update t set px = '120.2', py = '30.1' where oid=7.
		String update_sql = "update " + tableName + " set ";
		String sqlwhere = " where " + tbl_id_ename + "=" + fid;
		String upXY = "";
		// Needs both values non-null and at least one non-empty; otherwise the result is an empty
		// string.
		if (latitude != null && longitude != null
				&& (!latitude.equals("") || !longitude.equals(""))) {
			upXY += x + " = '" + longitude + "', " + y + " = '" + latitude
					+ "'";
		}
		if (upXY.equals("")) {
			update_sql = "";
		} else if (!upXY.equals("")) {
			update_sql += upXY + sqlwhere;
		}
		return update_sql;
	}
	//清除界面相关组件
	private void clearView() {
		// Hides the built-in location layer and zoom controls that onCreate enabled a few lines
		// earlier.
		mGoogleMap.setMyLocationEnabled(false);
		mGoogleMap.getUiSettings().setZoomControlsEnabled(false); // 默认为true显示缩放控制件，false为隐藏
	}
	//计算起点到终点之间的轨迹点
	private List<LatLng> setPoints(LatLng startp, LatLng endp, int num) {
		// Any count of 1 or less is raised to 1, giving start, one midpoint and end.
		if (num <= 1) {
			num = 1;
		}
		// The list holds the start, num intermediate points and the end, so num + 2 entries.
		int length = num + 2;
		LatLng latlng;
		List<LatLng> arraylist = new ArrayList<LatLng>();
		arraylist.add(startp);
		double xs, xe, ys, ye, chx, chy, curx, cury;
		xs = startp.longitude;// 获取起始点经度
		ys = startp.latitude;
		xe = endp.longitude;
		ye = endp.latitude;
		// The span is split into num + 1 equal steps; for a start longitude of 116.00, an end of
		// 116.11 and num 10, each step is 0.01.
		chx = (xe - xs) / (num + 1);
		chy = (ye - ys) / (num + 1);
		// i runs from 1 to num, adding 116.01 through 116.10 in that example, with latitude
		// stepped the same way.
		for (int i = 1; i < length - 1; i++) {
			curx = xs + i * chx;
			cury = ys + i * chy;
			latlng = new LatLng(cury, curx);
			arraylist.add(latlng);
		}
		// The exact end point is added last, so the final pan step lands on the tapped location.
		arraylist.add(endp);
		return arraylist;
	}
}

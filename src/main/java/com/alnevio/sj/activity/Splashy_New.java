/*
 * Runs the launch screen: it picks a local database folder, resets per-session flags, builds the
 * server URLs, starts a location service, and asks the server which database type and push channel
 * to use. The server reply arrives asynchronously in the handler field wsh, which stores the
 * project and database type, starts the chosen push service and may report the user online. A
 * three-second timer runs alongside this. It then opens either the main tab screen or the login
 * screen, depending on whether the reply had already confirmed a stored user, and closes the
 * splash screen.
 */
package com.alnevio.sj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.gs.db.DBUtils;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.jpush.ExampleUtil;
import com.gs.net.InitService;
import com.gs.net.ServiceURL;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.RequestUtils;
import com.gs.util.UtilTool;
import com.tencent.android.tpush.XGPushConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Splashy_New extends Activity implements View.OnClickListener {
	public static boolean is_login = true;
	private SharedPreferences sp;
	private SharedPreferences.Editor spEd;
	private SharedPreferences settings, settings2;
	private SharedPreferences.Editor editor;
	private float service_version;
	private WebServicesMap servicesParameters;
	private List<Map<String, Object>> list;
	private String DataBaseType;
	private String dlCboxIfChecked = "";
	private String user_id ="";
	private String dept_id ="";
	private String n_roleid ="";
	private String token;
	/**
	 * Only successGetInfos sets this to true, and only the timer's onFinish reads it, so it counts
	 * only if the getDBType reply arrives within the three seconds.
	 */
	private boolean hasLoggedInUser = false;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 关闭title
		setContentView(R.layout.multiview);
		
		// Uses external storage when it is mounted and falls back to the app's private files
		// folder otherwise, so the database folder becomes, for example, the external root plus
		// "/bcjblsj/SQLite".
		String Path_Head;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Path_Head = Environment.getExternalStorageDirectory().toString();
		} else {
			Path_Head = this.getFilesDir().toString();
		}
		MapApps.SOUBAO_DB_PATH = Path_Head + "/bcjblsj/SQLite";
		UtilTool.storeString(this, "SOUBAO_DB_PATH", MapApps.SOUBAO_DB_PATH);

		// sp holds the "lauch" flag that the timer uses to tell a first launch from later ones.
		sp = getSharedPreferences(MapApps.is_first, 0);
		spEd = sp.edit();
		// Only one location source is started: the UtilTool GPS helper when PanDuanDindWei is
		// "baidu", otherwise GoogleLocationService.
		if ("baidu".equals(MapApps.PanDuanDindWei)) {
		
			//如果是百度,启动百度地图服务
			UtilTool.initGPS("once", this, this.getApplication());
		} else {
			//否则启动gps_map服务
			Intent intent = new Intent(this, GoogleLocationService.class);
			startService(intent);
		}
		// These session flags are overwritten on every launch, so values left over from the
		// previous run never carry into this one.
		UtilTool.storeString(this, "isRefresh_map", "true");
		UtilTool.storeString(this, "login_click_money", "true");
		UtilTool.storeString(this, "login_again_bocui", "true");
		UtilTool.storeString(this, "login_click_dingdan", "true");
		UtilTool.storeString(this, "action_number", "1");
		UtilTool.storeString(this, "DDID", "null");
		UtilTool.storeString(this, "BiaoQian", "");
		UtilTool.storeString(this, "FENSHU", "3");
		UtilTool.storeString(this, "isLocation", "false");
		settings = getSharedPreferences(MapApps.IP_Info, 0);
		settings2 = getSharedPreferences(MapApps.data_Info, 0);
		editor = settings.edit();

		// When the stored checkbox value is "true", the saved ids are kept and the user id and
		// launch time are written to "user_id_time". Otherwise every user field except USER_NAME
		// is blanked, which leaves the user id empty for the server reply and the timer.
		dlCboxIfChecked = UtilTool.getUserStr(this, "dlCboxIfChecked");
		if (dlCboxIfChecked.equals("true")) {
			user_id = UtilTool.getUserStr(this, "USER_ID");
			dept_id = UtilTool.getUserStr(this, "DEPT_ID");
			n_roleid = UtilTool.getUserStr(this, "N_ROLEID");

			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate2 = new Date(System.currentTimeMillis());//获取当前时间
			String startTime = formatter2.format(curDate2);
			SharedPreferences userTime = getSharedPreferences("user_id_time", 0);
			SharedPreferences.Editor editor_user = userTime.edit();
			editor_user.putString("startUserId", user_id);
			editor_user.putString("startTime", startTime);
			editor_user.commit();
		} else {
			// USER_NAME is written back with its own value so the name survives while the other
			// fields are cleared.
			UtilTool.storeUser(this, "USER_NAME", UtilTool.getUserStr(this, "USER_NAME"));
			UtilTool.storeUser(this, "USER_ID", "");
			UtilTool.storeUser(this, "N_CLAIM", "");
			UtilTool.storeUser(this, "DEPT_ID", "");
			UtilTool.storeUser(this, "REAL_NAME", "");
			UtilTool.storeUser(this, "DEPT_NAME", "");
			UtilTool.storeUser(this, "N_ROLEID", "");
		}
		 
		//判断是否开启域名访问
		if(TextUtils.isEmpty("www.server.example".trim())){
			UtilTool.storeString(this, "ISYUMING", "false");
		}else{
			UtilTool.storeString(this, "ISYUMING", "true");
		}
		if(UtilTool.getString(this, "ISYUMING").equals("false")){
			MapApps.IP = ServiceURL.DEFAULTIP;
			MapApps.DUANKOU = ServiceURL.DEFAULTDUANKOU;

			MapApps.URL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU + "/"
					+ MapApps.XIANGMU + "/MobileCommonServlet?";
			MapApps.PC_IMGURL2 = "http://" + MapApps.IP + ":" + MapApps.DUANKOU
					+ "/" + MapApps.XIANGMU + "/uploadImg";
			MapApps.PIC_PATH = ("http://" + MapApps.IP + ":" + MapApps.DUANKOU + "/" +

					MapApps.XIANGMU + "/ImageHTTPClient");

			editor.putString("IP", MapApps.IP);
			editor.putString("DUANKOU", MapApps.DUANKOU);
			editor.commit();			
		}else{
			// With a host name, the URLs use the same paths but no explicit port.
			MapApps.URL2 = "http://" + "www.server.example".trim() +"/" + MapApps.XIANGMU + "/MobileCommonServlet?";
			MapApps.PC_IMGURL2 = "http://" + "www.server.example".trim() + "/" + MapApps.XIANGMU + "/uploadImg";
			MapApps.PIC_PATH = ("http://" + "www.server.example".trim() + "/" +MapApps.XIANGMU + "/ImageHTTPClient");
			
		}

		
		// Saves the finished URLs so that other screens can read them from storage instead of from
		// MapApps.
		UtilTool.storeUser(this, MapApps.IP_PATH, MapApps.PIC_PATH);
		UtilTool.storeString(this, MapApps.IP_URL, MapApps.URL2);
		// This only starts the request; its reply comes later through wsh. So the next line reads
		// the project name saved by an earlier launch, and that value is replaced once the reply
		// is handled.
		isConnectWeb();
		MapApps.Project = settings.getString("project", null);
		new DBUtils(Splashy_New.this);

		/**
		 * 倒计时3秒，每秒回调一次
		 */
		new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				Intent intent;
				// An empty "lauch" value marks a first launch. It is set to "first" and
				// isLoginorNotSJ is cleared, so the online report below only happens on later
				// launches.
				if (sp.getString("lauch", "") == null || "".equals(sp.getString("lauch", ""))) {
					spEd.putString("lauch", "first");
					UtilTool.storeString(Splashy_New.this, "isLoginorNotSJ", "");
					spEd.commit();
					//首次进入
					//进入mainTab界面
					if(hasLoggedInUser==true){
						intent = new Intent(Splashy_New.this,MainTabActivity_NEW.class);
					}else{
						intent = new Intent(Splashy_New.this, Login.class);
					}
				}else{
					
					// On later launches, the online status is sent only if isLoginorNotSJ is
					// "true" and both USER_ID and the stored CID token are present and not the
					// text "null". The user id must be numeric text for parseInt.
					if("true".equals(UtilTool.getString(Splashy_New.this, "isLoginorNotSJ"))){
						user_id = UtilTool
								.getUserStr(Splashy_New.this, "USER_ID");
						if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
							token = UtilTool.getString(
									Splashy_New.this, MapApps.CID);
							if (token != null && !"".equals(token) && !"null".equals(token)) {
								updateIsOnline(Integer.parseInt(user_id));
							}
						}
					}
					if(hasLoggedInUser==true){
						intent = new Intent(Splashy_New.this,MainTabActivity_NEW.class);
					}else{
						intent = new Intent(Splashy_New.this,Login.class);
					}

				}
				// finish() removes the splash screen after the next screen starts, so pressing
				// back from that screen does not return here.
				UtilTool.storeUser(Splashy_New.this, "LOGIN_FINISH", "true");
				startActivity(intent);
				finish();
			}
		}.start();

	}
	
	/*****
	 * 链接网络
	 */
	public void isConnectWeb(){
		
		
	    servicesParameters = new WebServicesMap();
	    //联网判断到底是用什么数据库
		if (GetNetWork.getDecideNetwork(this)) {
				// getDBType is sent with an empty parameter map.
				new CurrencyTask("getDBType", servicesParameters, wsh, this,
						5000) {
				}.execute();
		} else {
			// With no network, a prompt screen is opened, but the timer in onCreate still runs and
			// later opens Login, because hasLoggedInUser stays false.
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
		SharedPreferences sp = getSharedPreferences(MapApps.localSBDT, 0);
		float version = sp.getFloat("version", 0);
		if (version < service_version) {
			sp.edit().putFloat("version", service_version).commit();
		}
	}
	
	    // / <summary>
	    // / 返回的WebService（DataTable，Map）数据处理
	    // / </summary>
	    WebServicesHandler wsh = new WebServicesHandler(this) {

	        // Every reply is routed here by its request type. Only getDBType is processed; it
	        // reads the first row of "connList", so that list must contain at least one row.
	        public void successGetInfos(Context ctx, Map<String, Object> infos, String type) {
	        	list = (List<Map<String, Object>>) infos.get("connList");
	            if ("getDBType".equals(type)) {
	            	DataBaseType = (String) list.get(0).get("DBType");
	            	String push = (String) list.get(0).get("push");
	            	UtilTool.storeString(Splashy_New.this, "pushmarker", push);
	            	// The push value chooses the service: "2" starts JPush, sets the alias and may
	            	// report the user online at once; "3" fetches the XG token and stores it as
	            	// CID; "1" starts InitService.
	            	if("2".equals(push)){
	            		//启动极光推送
	    				JPushInterface.setDebugMode(true);
	    				JPushInterface.init(Splashy_New.this);
	    				setAlias();
	            		token = UtilTool.getString(
	    						ctx, MapApps.CID);
	            		user_id = UtilTool
	    						.getUserStr(Splashy_New.this, "USER_ID");
	    				if (token != null && !"".equals(token) && !"null".equals(token)) {
	    					if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
	    							updateIsOnline(Integer.parseInt(user_id));
	    						}
	    				}
	            		
	            	}else if("3".equals(push)){
		            	//启动腾讯互交 
		            	token = XGPushConfig
								.getToken(getApplicationContext());
		            	UtilTool.storeString(Splashy_New.this, MapApps.CID, token);
	            	}else if("1".equals(push)){
	            		//运行腾讯服务器间交互
	    				Intent intent = new Intent(Splashy_New.this, InitService.class);
	    				startService(intent);
	            	}
	            	
	            
	            	// For push values other than "2", user_id still holds the value read in
	            	// onCreate, which is empty unless the remember-login checkbox was set. For "3"
	            	// the online report is sent here because the token has only just been stored.
	            	if (user_id != null && !"".equals(user_id) && !"null".equals(user_id)) {
		            	hasLoggedInUser = true;
		            	if (token != null && !"".equals(token) && !"null".equals(token)) {
		            		if("3".equals(push)){
	    						updateIsOnline(Integer.parseInt(user_id));
		            		}	            		
		            	}
	            	}
	            	MapApps.Project = (String) list.get(0).get("itemName");
	    			ProgressUtil.hide();
	    			SharedPreferences.Editor editor = settings.edit();
	    			editor.putString("DataBaseType", DataBaseType);
	    			editor.putString("project", MapApps.Project);
	    			editor.commit();
	    			MapApps.DATABASETYPE = DataBaseType;
	            	
	            }else if ("updateIsOnlineNewPlatform".equals(type)) {

				}
	        }

	        // Empty replies, data errors and network errors are all ignored, so hasLoggedInUser
	        // stays false and the timer opens Login.
	        public void noInfos(Context ctx, String type) {

	        }

	        public void getDataError(Context ctx, String type) {
	        }

	        public void netWorkError(Context ctx, String type) {
	        }
	    };
	    
	    
	    
	    
	    
	    /**
		 * 按后退键直接结束进程
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back ends the whole process instead of only this screen, and every key, not only
			// back, is reported as handled.
			super.onKeyDown(keyCode, event);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			}
			return true;
		}
			@Override
		public void onClick(View view) {
			switch (view.getId()) {
			

			}
		}
	
			
			/******
			 * 更新离线状态
			 */
			private void updateIsOnline(int user_id) {
				// The token is read again from storage, and nothing is sent when it is blank or
				// the text "null" after trimming.
				token = UtilTool.getString(
						Splashy_New.this, MapApps.CID);
				if (token == null || "".equals(token.trim()) || "null".equals(token.trim())) {
				} else {
				    // The parameters are added in order: the user id, 1, the token and 1, each
				    // under its type name.
				    servicesParameters = new WebServicesMap();
					servicesParameters.put("Integer", user_id);
					servicesParameters.put("Integer", 1);
					servicesParameters.put("String", token);
					servicesParameters.put("String", 1);
					if (GetNetWork.getDecideNetwork(this)) {
						new CurrencyTask("updateIsOnlineNewPlatform",
								servicesParameters, wsh, this) {
						}.execute();
					} else {
						Intent intent = new Intent(this,NetworkPromptActivity.class);
						startActivity(intent);
					}
				
			}
			} 

			
			private final static int MSG_SET_ALIAS = 1001;
			private final static int MSG_SET_TAGS = 1002;

			/**
			 * This handler is created with the activity on the main thread, so alias and tag calls
			 * and their delayed retries run on that thread.
			 */
			private final Handler mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
						switch (msg.what) {
						case MSG_SET_ALIAS:
							JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj,
									null, mAliasCallback);
							break;
						case MSG_SET_TAGS:
							JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj,
									mTagsCallback);
							break;
						}
				}
			};

			/**
			 * When the alias is rejected (any nonzero code), it is sent again after 3000 ms while
			 * the device is connected. This repeats until it succeeds or the device goes offline.
			 */
			private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

				@Override
				public void gotResult(int code, String alias, Set<String> tags) {

					if (code == 0) {
						// 别名和标签检查有效
					} else {
						if (ExampleUtil.isConnected(getApplicationContext())) {
							mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS, alias),
								3000);
						}
					}
				}
			};

			/**
			 * Failed tag sets are retried in the same way, with a 3000 ms delay while the device
			 * is connected.
			 */
			private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

				@Override
				public void gotResult(int code, String alias, Set<String> tags) {

					if (code == 0) {
					} else {
						if (ExampleUtil.isConnected(getApplicationContext())) {
							mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_TAGS, tags),
								3000);
						}
					}
				}
			};
			

			/*
			 * 极光推送设置别名
			 */
			private void setAlias() {
				// The alias is the appsss_name string followed by the device id with its hyphens
				// removed. It is sent only if ExampleUtil accepts it as valid.
				String alias = getResources().getString(R.string.appsss_name) + RequestUtils.getDeviceId(this).replaceAll("-", "");
				if (ExampleUtil.isValidTagAndAlias(alias)) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
							alias));
				}
			}
			}

/*
 * Hosts four tab fragments under a radio group and shows one at a time: each check change hides
 * all four and shows the chosen one in a single transaction. Picking a tab records its number and
 * re-reads the stored user id; if the id is empty, the login dialog opens. On resume after a
 * login, a server token check can clear the stored user and flag every tab to refresh. The views
 * are static so that selectBiaoQian can switch tabs from elsewhere, which means onCreate must run
 * setFragmentIndicator before any such call. A wake lock is held from resume until destroy.
 */
package com.alnevio.sj.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.gs.baidu.util.Located;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainTabActivity_NEW extends FragmentActivity {

	/**
	 * Static so the static selectBiaoQian can reach them; each onCreate rebinds them to the newest
	 * instance's layout.
	 */
	private static RadioGroup radio_group;
	private static RadioButton radio_one,radio_two,radio_three,radio_four;
	private static FragmentTransaction transaction;
	/**
	 * Indices 0 to 3 hold the map, dingdan, money and bocui fragments, looked up by layout id in
	 * initData.
	 */
	private static Fragment[] fragment_group;
	private static FragmentManager manager;

	/**
	 * Tab number waiting for onResume to select; 0 means none is pending, and onResume resets it
	 * to 0 after use.
	 */
	public static int biaoQian = 0;
	public static String dcfs = "";
	public static int ddState = 0;
	// The store tab (4) is shown first, before any tab is picked.
	private int fragmentNO = 4;

	/**
	 * Shared with ExitTask: true only during the two-second window after a first back press.
	 */
	private static Boolean isExit=false;

	private Intent intent;
	private Bundle bundle;
	private AudioManager audio;
	private WebServicesMap servicesParameters;
	private String user_id = "",dept_id = "",n_roleid = "";
	private List<Map<String,Object>> list;
	private Button login_can,login_y,login_yes,login_cannel;
	private MyDialog login_dia,login_dialog;
	/**
	 * The first judgeUser_TokenOrNull reply with token "1" is absorbed by switching this to false;
	 * only later ones show the login dialog.
	 */
	private boolean isOnce = true;

	/**
	 * enroll replaces this instance before registering, and onDestroy unregisters whatever the
	 * field holds then.
	 */
	private MyFilterBroadcastReciver receiver = new MyFilterBroadcastReciver();
	private PowerManager.WakeLock wakeLock = null;

	/**
	 * Creates and acquires a lock only when the field is null, so repeated onResume calls do not
	 * stack acquisitions; the lock stays held until onDestroy.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, getClass().getCanonicalName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	//释放设备电源锁
	private void releaseWakeLock() {
		// Nulling the field lets a later acquireWakeLock build a fresh lock.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在setContentView之前调用下面方法隐藏Activity的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hometabhost);
		// 在Application中保存一份Activity的引用便于调用。
		MapApps.addActivity(this);
		// initData must come before setFragmentIndicator because the check listener indexes
		// fragment_group, which initData fills; initData also reads user_id, which onResume tests.
		initData();
		setFragmentIndicator();
		isOnce = true;

		audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Volume is raised when the ringer is normal but media volume is below 5, and always when
		// the ringer is silent or on vibrate.
		if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 5) {
				ringAndVibrate(audio);
			}
		} else {
			ringAndVibrate(audio);
		}
		login_dia = MyDialog.createDialog(MainTabActivity_NEW.this, R.layout.login_dialog);
		login_can = (Button) login_dia.findViewById(R.id.login_cannel);
		login_y = (Button) login_dia.findViewById(R.id.login_yes);
		login_can.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing also flags the current tab to refresh and calls its onResume through
				// clearFragmentData.
				if(login_dia != null && login_dia.isShowing()){
					login_dia.dismiss();
					clearFragmentData();
				}
			}
		});

		login_y.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login_dia.dismiss();
				clearFragmentData();
				Intent intent = new Intent(MainTabActivity_NEW.this,Login.class);
				startActivity(intent);
			}
		});

		// currentIndex is a tab number sent as text; null, empty, "null" or "0" keeps the default
		// tab. biaoQian is cleared so that onResume does not select a second tab after this one.
		intent = getIntent();
		String currentIndex = intent.getStringExtra("currentIndex");
		if (currentIndex != null && !"".equals(currentIndex) && !"null".equals(currentIndex)) {
			int tabNumber = Integer.parseInt(currentIndex);
			if(tabNumber != 0){
				biaoQian = 0;
				selectBiaoQian(tabNumber);
			}
		}
		// Reset to empty on start; onDestroy writes "0" under the same key.
		UtilTool.storeString(MainTabActivity_NEW.this, "WCLDDSL", "");//将未处理的调车手订单存入本地

		// Registers the receiver that shows the re-login dialog; onDestroy unregisters it.
		enroll();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UtilTool.storeString(MainTabActivity_NEW.this, "OnStop", "true");//当程序在后台未被完全销毁时标识
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
		UtilTool.storeString(MainTabActivity_NEW.this, "OnStop", "false"); //当程序进入前台时标识
		if (GetNetWork.getDecideNetwork(MainTabActivity_NEW.this)) {
			MobclickAgent.onPageStart("首页");
			MobclickAgent.onResume(this);
		}
		// The token check runs once per login, because is_login is cleared right after; user_id is
		// the value from initData or the last CheckUser.
		if(Splashy_New.is_login && (user_id != null && !(user_id.equals("")))){
			loadData();
			Splashy_New.is_login = false;
		}
		// Applies a tab requested through biaoQian while this activity was in the background, then
		// clears the request.
		if(biaoQian != 0){
			selectBiaoQian(biaoQian);
			biaoQian = 0;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (GetNetWork.getDecideNetwork(MainTabActivity_NEW.this)) {
			MobclickAgent.onPageEnd("首页");
			MobclickAgent.onPause(this);
		}
	}

	@Override
	protected void onDestroy() {
		UtilTool.storeString(MainTabActivity_NEW.this, "WCLDDSL", "0");//将未处理的调车手订单存入本地
		releaseWakeLock();
		Intent intent = new Intent(MainTabActivity_NEW.this,Located.class); 
		stopService(intent);
		Intent intent1=new Intent(MainTabActivity_NEW.this,GoogleLocationService.class);
		stopService(intent1);
		// Pairs with the registration in enroll; the same receiver field is used for both.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 响铃和震动
	 */
	private void ringAndVibrate(AudioManager audio) {
		// 调为铃声模式
		audio.setMode(AudioManager.MODE_RINGTONE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		// Sets media volume to two thirds of its maximum, dividing before multiplying: a maximum
		// of 15 gives 15 / 3 * 2 = 10, and 16 gives 5 * 2 = 10. Flag 0 shows no volume UI.
		if (audio.getStreamVolume(AudioManager.STREAM_MUSIC) < 7) {
			int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolume / 3 * 2, 0);
		}
	}

	/**
	 * 捕获返回事件按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The first press only arms the exit and schedules ExitTask to disarm it after
				// 2000 ms; a second press inside that window exits.
				if(!isExit){
					isExit=true;
					Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
					// A TimerTask instance can be scheduled only once, so each press gets a new one.
					tExit.schedule(new ExitTask(), 2000);
				}else{
					intent = new Intent(MainTabActivity_NEW.this,Login.class); 
					stopService(intent);

					//当用户在首页执行退出操作时，将时间存入本地数据库。
					String startUserId = MainTabActivity_NEW.this.getSharedPreferences("user_id_time", MainTabActivity_NEW.this.MODE_PRIVATE).getString("startUserId","");
					// The session end time is sent only when a start user id is stored; startTime
					// is sent as stored, or as "" if it is absent.
					if(!(startUserId == null || "null".equals(startUserId) || "".equals(startUserId))){
						String startTime = MainTabActivity_NEW.this.getSharedPreferences("user_id_time", MainTabActivity_NEW.this.MODE_PRIVATE).getString("startTime","");
						SimpleDateFormat formatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
						Date currDate    =   new  Date(System.currentTimeMillis());    
						String endTime = formatter.format(currDate);
						getZXTime(startUserId,startTime,endTime,null);
					}
					// Sends the user to the home screen, then calls MapApps.closeActivity and
					// finishes this activity.
					intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					MapApps.closeActivity();
					finish();
				}
				break;
		}
		return false;
	}

	//定时器设置，
	Timer tExit=new Timer();
	/**
	 * Runs on the Timer's background thread two seconds after the first back press and closes the
	 * double-press window.
	 */
	class ExitTask extends TimerTask {
		@Override
		public void run() {
			isExit=false;
		}
	}

	// 选中哪个Tab
	public static void selectBiaoQian(int bq) {
		System.out.println("==info==MianTabAcitivity==Main==select==>");
		// Checking a button fires the group's listener, which swaps fragments; values outside 1 to
		// 4 change nothing.
		if (bq == 1) {
			radio_one.setChecked(true);
		} else if (bq == 2) {
			// If tab 2 is already checked, setChecked alone fires no change, so the check is
			// cleared first to make the listener run again and re-show the tab.
			if(radio_two.isChecked()){
				radio_group.clearCheck();
				radio_two.setChecked(true);
			}else{
				radio_two.setChecked(true);
			}
		} else if (bq == 3) {
			radio_three.setChecked(true);
		}  else if (bq == 4) {
			radio_four.setChecked(true);
		}
	}

	/**
	 * Builds the re-login dialog that the broadcast receiver shows; unlike login_dia, its buttons
	 * do not flag the current tab for refresh.
	 */
	private void getDialog() {
		login_dialog = MyDialog.createDialog(MainTabActivity_NEW.this, R.layout.login_again_dialog);
		login_cannel = (Button) login_dialog.findViewById(R.id.login_cannel);
		login_yes = (Button) login_dialog.findViewById(R.id.login_yes);
		login_cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(login_dialog != null && login_dialog.isShowing()){
					login_dialog.dismiss();
				}
			}
		});

		login_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				login_dialog.dismiss();
				Intent intent = new Intent(MainTabActivity_NEW.this,Login.class);
				startActivity(intent);
			}
		});

	}
	private void setFragmentIndicator() {
		radio_group = (RadioGroup) findViewById(R.id.radio_group);
		radio_one = (RadioButton) findViewById(R.id.radio_one);
		radio_two = (RadioButton) findViewById(R.id.radio_two);
		radio_three = (RadioButton) findViewById(R.id.radio_three);
		radio_four = (RadioButton) findViewById(R.id.radio_four);
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group , int checkedId) {
				// The hide-all transaction is built on every change; a cleared check arrives as id
				// -1, matches no case, and this transaction is never committed.
				transaction = manager.beginTransaction().hide(fragment_group[0]).hide(fragment_group[1]).hide(fragment_group[2]).hide(fragment_group[3]);
				switch (checkedId) {
					case R.id.radio_one :
						transaction.show(fragment_group[0]).commitAllowingStateLoss();
						CheckUser("1");
						// When reLoginClick has flagged this tab, it is marked for refresh and its
						// onResume is called directly so it reloads while visible.
						if("true".equals(UtilTool.getString(MainTabActivity_NEW.this, "login_click_map"))){
							UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_map", "true"); 
							fragment_group[0].onResume();
						}
						break;
					case R.id.radio_two :
						if(radio_two.isChecked()) {
							transaction.show(fragment_group[1]).commitAllowingStateLoss();
							CheckUser("2");
							if("true".equals(UtilTool.getString(MainTabActivity_NEW.this, "login_click_dingdan"))){
								UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_dingdan", "true");
								fragment_group[1].onResume();
							}
						}
						break;
					case R.id.radio_three :
						transaction.show(fragment_group[2]).commitAllowingStateLoss();
						CheckUser("3");
						if("true".equals(UtilTool.getString(MainTabActivity_NEW.this, "login_click_money"))){
							UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_money", "true");
							fragment_group[2].onResume();
						}
						break;

					case R.id.radio_four :
						transaction.show(fragment_group[3]).commitAllowingStateLoss();
						CheckUser("4");
						// Tab 4 reads login_again_bocui, while the other tabs use login_click_
						// keys; reLoginClick sets all four.
						if("true".equals(UtilTool.getString(MainTabActivity_NEW.this, "login_again_bocui"))){
							UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_bocui", "true");
							fragment_group[3].onResume();
						}
						break;
				} 
			}
		});
	}
	/**
	 * Fills fragment_group and commits a transaction that leaves only the fourth fragment visible.
	 */
	private void initData() {
		fragment_group = new Fragment[4];
		manager = getSupportFragmentManager();
		fragment_group[0] = manager.findFragmentById(R.id.fragement_map);
		fragment_group[1] = manager.findFragmentById(R.id.fragement_dingdan);
		fragment_group[2] = manager.findFragmentById(R.id.fragement_money);
		fragment_group[3] = manager.findFragmentById(R.id.fragement_bocui);
		transaction = manager.beginTransaction().hide(fragment_group[0]).hide(fragment_group[1]).hide(fragment_group[2]).hide(fragment_group[3]);

		transaction.show(fragment_group[3]).commitAllowingStateLoss();
		// These values are cached once here; CheckUser re-reads USER_ID on every tab change.
		user_id = UtilTool.getUserStr(MainTabActivity_NEW.this,"USER_ID");
		dept_id = UtilTool.getUserStr(MainTabActivity_NEW.this,"DEPT_ID");
		n_roleid = UtilTool.getUserStr(MainTabActivity_NEW.this,"N_ROLEID");
		// login_dialog exists from here on, so the receiver registered later in onCreate can show
		// it.
		getDialog();
	}

	/**
	 * 
	 * 保存用户在系统中操作时间
	 * 
	 * @param user_id 用户ID
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param str 未使用
	 * 
	 */
	public synchronized void getZXTime(String user_id, String startTime, String endTime, String str) {
		// Arguments are added in call order: user id, start time, end time, then a null. The
		// recordLineTime reply reaches wsh, which acts only on judgeUser_TokenOrNull.
		WebServicesMap param = new WebServicesMap();
		param.put("String", user_id);
		param.put("String", startTime);
		param.put("String", endTime);
		param.put("String", null);
		if (GetNetWork.getDecideNetwork(MainTabActivity_NEW.this)) {
			new CurrencyTask("recordLineTime",param,wsh,MainTabActivity_NEW.this) {}.execute();
		} else { // 无网络连接情况下转到对话框提示页面
			Intent intent = new Intent(MainTabActivity_NEW.this,NetworkPromptActivity.class);
			MainTabActivity_NEW.this.startActivity(intent);
		}
	}

	private synchronized void loadData() {
		// Sends the user id and the push token stored under MapApps.CID; wsh handles the reply.
		servicesParameters = new WebServicesMap(); 
		servicesParameters.put("String", user_id);
		String token = UtilTool.getString(MainTabActivity_NEW.this, MapApps.CID);
		servicesParameters.put("String", token);
		if (GetNetWork.getDecideNetwork(MainTabActivity_NEW.this)) {
			new CurrencyTask("judgeUser_TokenOrNull",servicesParameters,wsh,MainTabActivity_NEW.this) {}.execute();
		} else { // 无网络连接情况下转到对话框提示页面
			Intent intent = new Intent(MainTabActivity_NEW.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * Shared by every request this activity sends; only the judgeUser_TokenOrNull success is acted
	 * on, and error, empty and network callbacks do nothing.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(final Context context, final Map<String, Object> connMap, String methodName) {
			if ("judgeUser_TokenOrNull".equals(methodName)) {
				list = (List<Map<String,Object>>) connMap.get("connList");
				// A token of "1" in the first returned row starts the re-login path.
				if(list != null && (list.get(0).get("token").equals("1"))){
					// On later replies, the user is cleared, the dialog opens, and every tab is
					// flagged to reload.
					if(!isOnce){  //非第一次进tab页弹出重新登录对话框
						login_dia.show();
						clearUserData();
						reLoginClick(context);
					}else{
						isOnce = false;
					}
				}
			}
		}

		@Override
		public void getDataError(final Context context,String methodName) {
		}

		@Override
		public void noInfos(final Context context,String methodName) {
		}

		@Override
		public void netWorkError(final Context context,String methodName) {
		}
	};

	/**
	 * 
	 * 更新用户在线、下线状态
	 * 
	 * @param user_id 用户ID
	 * @param n_isonline 0:下线 1:在线
	 * 
	 */
	private void updateIsOnline(String user_id, int n_isonline) {
		// user_id must be numeric text for parseInt; n_isonline is 0 for offline and 1 for online,
		// per the doc above.
		servicesParameters = new WebServicesMap(); 
		servicesParameters.put("Integer", Integer.parseInt(user_id));
		servicesParameters.put("Integer", n_isonline);
		String token = UtilTool.getString(MainTabActivity_NEW.this, MapApps.CID);
		servicesParameters.put("String", token);
		servicesParameters.put("String", 1);
		if (GetNetWork.getDecideNetwork(MainTabActivity_NEW.this)) {
			new CurrencyTask("updateIsOnlineNewPlatform",servicesParameters,wsh,MainTabActivity_NEW.this) {}.execute();
		} else { // 无网络连接情况下转到对话框提示页面
			Intent intent = new Intent(MainTabActivity_NEW.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Reacts to com.refresh.do broadcasts whose Refresh extra is "show" by opening the re-login
	 * dialog.
	 */
	private class MyFilterBroadcastReciver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String refresh = intent.getStringExtra("Refresh");
			if("show".equals(refresh)){
				login_dialog.show();
			}
		}

	}

	/**
	 * number is "1" to "4", coming from the check listener. The stored user id is re-read so that
	 * a login finished in another activity is seen here.
	 */
	private void CheckUser(String number) {
		fragmentNO = Integer.valueOf(number);
		UtilTool.storeString(MainTabActivity_NEW.this, "action_number", number);
		user_id = UtilTool.getUserStr(MainTabActivity_NEW.this,"USER_ID");
		if(user_id.equals("")){
			login_dia.show();
			clearUserData();
		}
	}

	/**
	 * Empties all ten stored user fields, so the next CheckUser sees an empty USER_ID and asks for
	 * login again.
	 */
	private void clearUserData() {
		UtilTool.storeUser(MainTabActivity_NEW.this, "my_psw", ""); //密码
		UtilTool.storeUser(MainTabActivity_NEW.this, "USER_ID", ""); //用户id
		UtilTool.storeUser(MainTabActivity_NEW.this, "N_CLAIM", ""); //权限
		UtilTool.storeUser(MainTabActivity_NEW.this, "DEPT_ID", ""); //部门id
		UtilTool.storeUser(MainTabActivity_NEW.this, "N_ROLEID", ""); //角色id
		UtilTool.storeUser(MainTabActivity_NEW.this, "USER_NAME", ""); //用户名
		UtilTool.storeUser(MainTabActivity_NEW.this, "REAL_NAME", ""); //真实姓名
		UtilTool.storeUser(MainTabActivity_NEW.this, "DEPT_NAME", ""); //部门 名字
		UtilTool.storeUser(MainTabActivity_NEW.this, "my_user_name", ""); //账号
		UtilTool.storeUser(MainTabActivity_NEW.this, "V_EXTENSIONID", ""); //短号
	}

	/**
	 * Sets one login flag per tab so that each tab, when next selected in the check listener, is
	 * marked for refresh and resumed.
	 */
	private void reLoginClick(final Context context) {
		UtilTool.storeString(context, "login_click_map", "true"); //判断每个Fragment有没有被点击过
		UtilTool.storeString(context, "login_again_bocui", "true");
		UtilTool.storeString(context, "login_click_dingdan", "true");
		UtilTool.storeString(context, "login_click_money", "true");
	}

	/**
	 * fragmentNO (1 to 4, set by CheckUser, else the store tab shown first) indexes
	 * fragment_group as fragmentNO - 1.
	 */
	private void clearFragmentData() {
		// For example, after tab 2 is chosen, fragmentNO is 2, so isRefresh_dingdan is set and
		// fragment_group[1] is resumed.
		switch (fragmentNO) {
			case 1:
				UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_map", "true");
				break;
			case 2:
				UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_dingdan", "true");
				break;
			case 3:
				UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_money", "true");
				break;
			case 4:
				UtilTool.storeString(MainTabActivity_NEW.this, "isRefresh_bocui", "true");
				break;
			default:
				break;
		}
		fragment_group[fragmentNO-1].onResume();
	}

	/**
	 * Builds a fresh receiver and filters on the single action com.refresh.do.
	 */
	private void enroll() {
		receiver = new MyFilterBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.refresh.do");
		registerReceiver(receiver, intentFilter);
	}
}

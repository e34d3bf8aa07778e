/*
 * Shows a prompt that offers to turn on Wi-Fi, turn on mobile data or turn off airplane mode, then
 * polls on background threads until a network is available. Each poller loops on a shared flag
 * (isRun or isFeiRun) and posts Message codes to the main-thread handler, which updates the views,
 * clears those flags or finishes the activity. isThread and isFeiThread are set by a running
 * poller so repeated clicks do not start another one. initView must run before the airplane check
 * in onCreate, because that check changes panel visibility.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.util.GetNetWork;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkPromptActivity extends Activity implements
		View.OnClickListener {
	private ImageView iv_wifi, iv_netdata,iv_feixing;
	private Button btn_wifi, btn_netdata;
	private Button btn_feixing;
	private TextView btn_guanbi;
	private TextView btn_quxiao, btn_queding;
	private LinearLayout layout_wifi;
	private LinearLayout layout_netdata, layout_feixing,layout_fei;
	private LinearLayout conn_notify, non_notify;
	/**
	 * Poll tick counters: nettime reaches 8 after about 20 s of 2500 ms sleeps, and feitime
	 * reaches 2 after about 1 s of 500 ms sleeps.
	 */
	private int nettime,feitime;
	private int isAirplaneMode;
	private Message message;
	/**
	 * isRun keeps the network poll loop alive and is cleared by the handler; isThread turns true
	 * once a network poller runs, and the handler sets it back to false when the poller gives up.
	 */
	private boolean isRun = true, isThread = false;
	private boolean isFeiThread = false, isFeiRun = true;
	boolean isFeixin=false;

	/**
	 * Built while the activity is constructed, so it runs on the main thread; pollers and the
	 * timer post here instead of touching views themselves.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent by getNetState after 8 checks without a network: it ends the loop, shows both
			// switches as off and swaps the connect panel for the failure panel.
			case 10010:
				isRun = false;
				isThread = false;
				iv_wifi.setBackgroundResource(R.drawable.wifi);
				btn_wifi.setBackgroundResource(R.drawable.guan);
				iv_netdata.setBackgroundResource(R.drawable.yidongwangluo);
				btn_netdata.setBackgroundResource(R.drawable.guan);

				conn_notify.setVisibility(View.GONE);
				non_notify.setVisibility(View.VISIBLE);

				break;
			// Sent once airplane mode reads off. This stops that poller. After 4000 ms on a Timer
			// thread, if there is still no network, it asks the handler (code 10013) to show the
			// connect panel and starts the network poll.
			case 10011:
				isFeiRun = false;
				Toast.makeText(NetworkPromptActivity.this, "飞行模式已关闭，正在打开网络",Toast.LENGTH_SHORT).show();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (!GetNetWork.getDecideNetwork(NetworkPromptActivity.this)) {
							isRun = true;
							message = new Message();
							message.what = 10013;
							handler.sendMessage(message);
							getNetState();
						}
					}
				}, 4000);
				break;
			// Sent on the second airplane check if the mode is still on; isFeixin lets the confirm
			// button return to the airplane panel.
			case 10012:
				isFeixin=true;
				conn_notify.setVisibility(View.GONE);
				non_notify.setVisibility(View.VISIBLE);
				iv_feixing.setBackgroundResource(R.drawable.feixingmoshiselected);
				btn_feixing.setBackgroundResource(R.drawable.kai);
				layout_feixing.setVisibility(View.GONE);
				break;
			case 10013:
				layout_feixing.setVisibility(View.GONE);
				conn_notify.setVisibility(View.VISIBLE);
				break;
			// Any successful network check ends polling and closes the prompt.
			case 10086:
				isRun = false;
				Toast.makeText(NetworkPromptActivity.this, "网络连接成功",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.networkprompt);
		initView();

		// With airplane mode on, the airplane panel replaces the Wi-Fi/data panel.
		if (getAirplaneMode(this)) {
			conn_notify.setVisibility(View.GONE);
			layout_feixing.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		// The airplane loop checks isFeiRun only after each sleep, so it stops at most about 500
		// ms after destruction.
		isFeiRun = false;
		super.onDestroy();
	}

	private void initView() {
		iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
		iv_netdata = (ImageView) findViewById(R.id.iv_netdata);
		btn_wifi = (Button) findViewById(R.id.btn_wifi);
		btn_netdata = (Button) findViewById(R.id.btn_netdata);
		btn_quxiao = (TextView) findViewById(R.id.btn_quxiao);
		layout_wifi = (LinearLayout) findViewById(R.id.layout_wifi);
		layout_netdata = (LinearLayout) findViewById(R.id.layout_netdata);
		btn_queding = (TextView) findViewById(R.id.btn_queding);
		btn_guanbi = (TextView) findViewById(R.id.btn_guanbi);
		conn_notify = (LinearLayout) findViewById(R.id.conn_notify);
		non_notify = (LinearLayout) findViewById(R.id.non_notify);
		layout_fei = (LinearLayout) findViewById(R.id.layout_fei);

		layout_feixing = (LinearLayout) findViewById(R.id.layout_feixing);
		btn_queding.setOnClickListener(this);
		layout_wifi.setOnClickListener(this);
		layout_netdata.setOnClickListener(this);
		btn_quxiao.setOnClickListener(this);
		layout_fei.setOnClickListener(this);
		btn_guanbi.setOnClickListener(this);
		iv_feixing = (ImageView) findViewById(R.id.iv_feixing);
		btn_feixing = (Button) findViewById(R.id.btn_feixing);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_wifi:
			// The switch is drawn as on straight away; whether a network really appears is left to
			// the poller.
			toggleWiFi(this, true);
			if (!isThread) {
				getNetState();
			}
			iv_wifi.setBackgroundResource(R.drawable.wifiselected);
			btn_wifi.setBackgroundResource(R.drawable.kai);
			break;
		case R.id.layout_netdata:
			toggleMobileData(this, true);
			if (!isThread) {
				getNetState();
			}
			iv_netdata.setBackgroundResource(R.drawable.yidongwangluoselected);
			btn_netdata.setBackgroundResource(R.drawable.kai);
			break;
		case R.id.btn_quxiao:
			finish();
			break;
		case R.id.layout_fei:
			// 关闭飞行模式
			setAirplaneModeOn(this, false);
			// setAirplaneModeOn above may instead open the settings screen; the poller then waits
			// for the user's change.
			if (!isFeiThread) {
				getFeiXin();
			}

			iv_feixing.setBackgroundResource(R.drawable.feixingmoshi);
			btn_feixing.setBackgroundResource(R.drawable.guan);
			break;
		case R.id.btn_guanbi:
			finish();
			break;
		case R.id.btn_queding:
			// Leaves the failure panel for whichever choice panel fits; isRun is re-armed so the
			// next click's poller loops.
			non_notify.setVisibility(View.GONE);
			// 如果是飞行模式
			if(isFeixin){
				isFeixin=false;
				layout_feixing.setVisibility(View.VISIBLE);
				conn_notify.setVisibility(View.GONE);
			}else{
				conn_notify.setVisibility(View.VISIBLE);
				layout_feixing.setVisibility(View.GONE);
			}
			
			isRun = true;
			break;
		}

	}

	/**
	 * 网络的有无
	 */
	private void getNetState() {
		// Each 2.5 s tick posts 10086 on success, or 10010 at tick 8. The loop goes on until the
		// handler clears isRun, so a success may be posted more than once before finish takes
		// effect.
		nettime = 0;
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isRun) {
					isThread = true;
					nettime++;
					try {
						Thread.sleep(2500);
					} catch (InterruptedException e) {
					}
					if (GetNetWork.getDecideNetwork(NetworkPromptActivity.this)) {
						message = new Message();
						message.what = 10086;
						handler.sendMessage(message);
					} else {
						if (nettime == 8) {
							message = new Message();
							message.what = 10010;
							handler.sendMessage(message);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Each 0.5 s tick posts 10011 while the mode reads off, and posts 10012 only at tick 2 while
	 * it is on. The loop then keeps waiting until 10011 or onDestroy clears isFeiRun.
	 */
	private void getFeiXin() {
		feitime = 0;

		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isFeiRun) {
					isFeiThread = true;
					feitime++;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					if (!getAirplaneMode(NetworkPromptActivity.this)) {
						message = new Message();
						message.what = 10011;
						handler.sendMessage(message);
					} else {
						if (feitime == 2) {
							message = new Message();
							message.what = 10012;
							handler.sendMessage(message);
						}
					}
				}
			}
		}).start();

	}

	private void toggleWiFi(Context context, boolean status) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(status);
	}

	/**
	 * Reads the private mService field of the ConnectivityManager, finds
	 * setMobileDataEnabled(boolean) on that object's class and invokes it. Every reflective
	 * failure is swallowed, so the click still goes on to poll.
	 */
	private void toggleMobileData(Context context, boolean status) {
		ConnectivityManager conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Class<?> conMgrClass = null; // ConnectivityManager类
		Field iConMgrField = null; // ConnectivityManager类中的字段
		Object iConMgr = null; // IConnectivityManager类的引用
		Class<?> iConMgrClass = null; // IConnectivityManager类
		Method setMobileDataEnabledMethod = null; // setMobileDataEnabled方法
		try {
			// 取得ConnectivityManager类
			conMgrClass = Class.forName(conMgr.getClass().getName());
			// 取得ConnectivityManager类中的对象mService
			iConMgrField = conMgrClass.getDeclaredField("mService");
			// 设置mService可访问
			iConMgrField.setAccessible(true);
			// 取得mService的实例化类IConnectivityManager
			iConMgr = iConMgrField.get(conMgr);
			// 取得IConnectivityManager类
			iConMgrClass = Class.forName(iConMgr.getClass().getName());
			// 取得IConnectivityManager类中的setMobileDataEnabled(boolean)方法
			setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod(
					"setMobileDataEnabled", Boolean.TYPE);
			// 设置setMobileDataEnabled方法可访问
			setMobileDataEnabledMethod.setAccessible(true);
			// 调用setMobileDataEnabled方法
			setMobileDataEnabledMethod.invoke(iConMgr, status);
		} catch (ClassNotFoundException e) {
		} catch (NoSuchFieldException e) {
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}

	/**
	 * Writes 1/0 to the airplane setting, then broadcasts ACTION_AIRPLANE_MODE_CHANGED with a
	 * boolean "state" extra. If the platform refuses, the airplane-mode settings screen is opened.
	 */
	private void setAirplaneModeOn(Context context, boolean enabling) {
		try {
			Settings.Global.putInt(context.getContentResolver(),
					Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", enabling);
			context.sendBroadcast(intent);
		} catch (SecurityException e) {
			context.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
		}
	}

	/**
	 * The setting defaults to 0 when absent, so a missing value counts as off; only the value 1
	 * counts as on.
	 */
	private boolean getAirplaneMode(Context context) {
		isAirplaneMode = Settings.System.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0);
		return isAirplaneMode == 1;
	}
}

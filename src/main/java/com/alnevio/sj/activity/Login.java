/*
 * Checks that account and password are filled in and that the network is up, then sends both with
 * the stored MapApps.CID value to GETUSERS_SOUBAO through a CurrencyTask. The reply goes to wsh.
 * On success it saves the first row's user fields, login flags and a session start time, then
 * replaces this screen with MainTabActivity_NEW; the other callbacks only show a message or the
 * network prompt. account and password are fields because onClick fills them and successGetInfos
 * saves them later.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 登录：账号和密码由后台验证，成功后保存用户信息并进入首页。
 */
public class Login extends Activity implements View.OnClickListener {

	private EditText et_user, et_psw;
	private CheckBox cb_auto;
	private Button btn_login;
	/**
	 * Hold the trimmed input of the most recent click; the success callback saves these values,
	 * not the current text of the fields.
	 */
	private String account, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		et_user = (EditText) findViewById(R.id.login_username);
		et_psw = (EditText) findViewById(R.id.login_password);
		cb_auto = (CheckBox) findViewById(R.id.login_auto);
		btn_login = (Button) findViewById(R.id.login_button);
		// Prefill from what successGetInfos saved last time; the box is checked only when the
		// stored value is exactly "true".
		et_user.setText(UtilTool.getUserStr(this, "my_user_name"));
		cb_auto.setChecked("true".equals(UtilTool.getUserStr(this, "dlCboxIfChecked")));
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimming means input of only spaces counts as empty and is never sent.
		account = et_user.getText().toString().trim();
		password = et_psw.getText().toString().trim();
		if ("".equals(account)) {
			Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		}
		UtilTool.hideSoftInput(this, et_psw);
		// When offline, no request is built and the prompt screen opens instead.
		if (!GetNetWork.getDecideNetwork(this)) {
			startActivity(new Intent(this, NetworkPromptActivity.class));
			return;
		}
		WebServicesMap params = new WebServicesMap();
		// Values are added in the order account, password, then the stored CID.
		params.put("String", account);
		params.put("String", password);
		params.put("String", UtilTool.getString(this, MapApps.CID));
		ProgressUtil.show(this, "正在登录…", false);
		new CurrencyTask(WebServicesMethodNames.GETUSERS_SOUBAO, params, wsh, this) {
		}.execute();
	}

	private final WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			// Only the first row of connList is read.
			Map<String, Object> user = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
			String[] keys = { "USER_ID", "DEPT_ID", "N_ROLEID", "N_CLAIM", "USER_NAME", "REAL_NAME", "DEPT_NAME", "V_EXTENSIONID", "N_XMID" };
			for (String key : keys) {
				// A missing field is stored as "" rather than skipped, so all nine keys are
				// overwritten on every login.
				UtilTool.storeUser(Login.this, key, user.get(key) == null ? "" : (String) user.get(key));
			}
			UtilTool.storeUser(Login.this, "my_user_name", account);
			UtilTool.storeUser(Login.this, "my_psw", password);
			UtilTool.storeUser(Login.this, "dlCboxIfChecked", cb_auto.isChecked() ? "true" : "false");
			UtilTool.storeString(Login.this, "isLoginorNotSJ", "true");
			// The returned TOKEN replaces the CID value that was sent, so the next request reads
			// the new one.
			UtilTool.storeString(Login.this, MapApps.CID, (String) user.get("TOKEN"));
			// 各个标签页下次显示时重新加载
			UtilTool.storeString(Login.this, "login_click_map", "true");
			UtilTool.storeString(Login.this, "login_click_dingdan", "true");
			UtilTool.storeString(Login.this, "login_click_money", "true");
			UtilTool.storeString(Login.this, "login_again_bocui", "true");
			// 在线时长从登录开始计算，退出时上报
			SharedPreferences.Editor editor = getSharedPreferences("user_id_time", 0).edit();
			// Mode 0 is MODE_PRIVATE; the start time uses this exact pattern in the device's
			// default time zone.
			editor.putString("startUserId", (String) user.get("USER_ID"));
			editor.putString("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			// commit writes synchronously, so the values are stored before this activity finishes.
			editor.commit();
			Splashy_New.is_login = true;

			Intent intent = new Intent(Login.this, MainTabActivity_NEW.class);
			// CLEAR_TOP removes any activities above an existing MainTabActivity_NEW, and finish
			// then takes the login screen off the stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			// An empty reply is reported as a wrong account or password; the fields keep their
			// text so the user can retry.
			Toast.makeText(Login.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			startActivity(new Intent(Login.this, NetworkPromptActivity.class));
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			Toast.makeText(Login.this, "登录失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	};
}

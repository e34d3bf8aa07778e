/*
 * Changes the logged-in user's password. findView inflates the form into the shared main layout's
 * tab container and wires the back and save buttons. UpdateUserPwd checks the three fields locally
 * and only then sends the user id, the old password and the new password with updateUserPwd. The
 * reply reaches wsh, which on success stores the new password and opens Login with action
 * "changePsw". The activity registers itself with MapApps in onCreate and removes itself in
 * onDestroy.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 用户修改密码模块
 * 
 */
public class UpdateUserPwdActivity extends Activity implements View.OnClickListener {

	private ImageView maintop_iv_back;
	private TextView maintop_title;
	private EditText update_edt_ymm;
	private EditText update_edt_xmm;
	private EditText update_edt_qrmm;
	private Button update_btn_save;
	private List<Map<String, Object>> list;

	/**
	 * Rebuilt on every save attempt, so values from an earlier attempt are not carried over.
	 */
	private WebServicesMap servicesParameters;
	private String user_id = "";
	private String dept_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		MapApps.addActivity(this);
		// Read once from stored user data; the empty-string default remains only until this runs.
		user_id = UtilTool.getUserStr(UpdateUserPwdActivity.this, "USER_ID");
		dept_id = UtilTool.getUserStr(UpdateUserPwdActivity.this, "DEPT_ID");
		findView();
	}

	public void findView() {
		// Inflated with no parent and then added to main_tab_container by hand, so its fields must
		// be looked up through layoutView rather than the activity.
		LinearLayout layoutView = (LinearLayout) LayoutInflater.from(
				UpdateUserPwdActivity.this).inflate(R.layout.updateuserpwd,
				null);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		linearLayout.addView(layoutView);

		// The title and back views belong to the outer main layout, so they are found on the
		// activity itself.
		maintop_title = (TextView) findViewById(R.id.maintop_title);
		maintop_title.setVisibility(View.VISIBLE);
		maintop_title.setText("修改密码");
		maintop_iv_back = (ImageView) findViewById(R.id.maintop_iv_back);
		maintop_iv_back.setVisibility(View.VISIBLE);
		maintop_iv_back.setOnClickListener(this);

		update_edt_ymm = (EditText) layoutView
				.findViewById(R.id.update_edt_ymm);
		update_edt_xmm = (EditText) layoutView
				.findViewById(R.id.update_edt_xmm);
		update_edt_qrmm = (EditText) layoutView
				.findViewById(R.id.update_edt_qrmm);
		update_btn_save = (Button) layoutView.findViewById(R.id.update_btn_save);
		update_btn_save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.maintop_iv_back:
			this.finish();
			break;
		case R.id.update_btn_save:
			UpdateUserPwd();
			break;
		}
	}

	/**
	 * Checks the fields in order: old password, new password, confirmation. The first empty field
	 * gets its own toast and stops the save. Values are trimmed, so a field holding only spaces
	 * counts as empty and surrounding spaces are not sent.
	 */
	public synchronized void UpdateUserPwd() {
		String ymmStr = update_edt_ymm.getText().toString().trim();
		String xmmStr = update_edt_xmm.getText().toString().trim();
		String qrmmStr = update_edt_qrmm.getText().toString().trim();
		if (ymmStr == null || ymmStr.equals("") || ymmStr.length() == 0) {
			Toast.makeText(UpdateUserPwdActivity.this, "原密码不能为空",Toast.LENGTH_LONG).show();
		} else {
			if (xmmStr == null || xmmStr.equals("") || xmmStr.length() == 0) {
				Toast.makeText(UpdateUserPwdActivity.this, "新密码不能为空",Toast.LENGTH_LONG).show();
			} else {
				if (qrmmStr == null || qrmmStr.equals("")
						|| qrmmStr.length() == 0) {
					Toast.makeText(UpdateUserPwdActivity.this, "确认新密码不能为空",Toast.LENGTH_LONG).show();
				} else {
					// A request is sent only when the new password and its confirmation match
					// exactly after trimming; for example, "abc1" and "abc1 " match.
					if (xmmStr.equals(qrmmStr)) {
						servicesParameters = new WebServicesMap();
						servicesParameters.put("String", user_id);
						servicesParameters.put("String", ymmStr);
						servicesParameters.put("String", xmmStr);
						// With no network, no request is made and NetworkPromptActivity opens.
						if (GetNetWork.getDecideNetwork(this)) {
							new CurrencyTask("updateUserPwd",servicesParameters, wsh, this) {
							}.execute();
						} else {
							Intent intent = new Intent(this,NetworkPromptActivity.class);
							startActivity(intent);
						}
					} else {
						Toast.makeText(UpdateUserPwdActivity.this,"两次新密码输入不一致",Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		public void successGetInfos(Context context,Map<String, Object> connMap, String methodName) {
			//修改密码
			if ("updateUserPwd".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					// The first row's "flag" decides the outcome: "0" means the old password was
					// rejected, "true" means success, and any other value shows a generic failure.
					if (list.get(0).get("flag").equals("0")) {
						Toast.makeText(UpdateUserPwdActivity.this, "原密码输入不正确",Toast.LENGTH_SHORT).show();
					} else if (list.get(0).get("flag").equals("true")) {
						// Keeps the new password in stored user data under "my_psw".
						UtilTool.storeUser(UpdateUserPwdActivity.this, "my_psw", update_edt_xmm.getText().toString());
						Toast.makeText(UpdateUserPwdActivity.this.getBaseContext(),
								"密码修改成功",Toast.LENGTH_LONG).show();
						// Login is opened with action "changePsw" and this screen finishes, so
						// Back does not return to the form.
						Intent intent = new Intent(UpdateUserPwdActivity.this,
								Login.class);
						intent.setAction("changePsw");
						UpdateUserPwdActivity.this.startActivity(intent);
						UpdateUserPwdActivity.this.finish();
					} else {
						Toast.makeText(UpdateUserPwdActivity.this, "密码修改失败",Toast.LENGTH_SHORT).show();
					}
				}
			} 
		}
		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(UpdateUserPwdActivity.this,"数据返回为空",Toast.LENGTH_SHORT).show();
		}
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(UpdateUserPwdActivity.this, "请检查您的网络设置",Toast.LENGTH_SHORT).show();
		}
		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(UpdateUserPwdActivity.this, "数据异常，请重试",Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onDestroy() {
		// Removed from MapApps before the superclass teardown, mirroring the addActivity call in
		// onCreate.
		MapApps.removeActivity(this);
		super.onDestroy();
	}
}

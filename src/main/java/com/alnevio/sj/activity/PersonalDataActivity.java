/*
 * Shows the user's profile. Name, real name and shop come at once from values stored at login,
 * while the phone number and head image arrive later from getDetailInformation_souBao, which
 * starts at the end of onCreate. The "id" and "n_id" extras are the request parameters, and the id
 * is also what the QR screen receives. head_url starts from the stored value and is replaced when
 * the reply comes, so the QR button passes whichever value is newest when it is clicked.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 个人资料：头像、用户名、真实姓名、所属店铺、电话，以及我的二维码、修改密码入口
 */
public class PersonalDataActivity extends Activity implements View.OnClickListener {
	private ImageView head_img;
	private TextView tv_user_name, tv_real_name, tv_shop, tv_tel;
	/**
	 * Replaced by the "id" and "n_id" extras in onCreate; getStringExtra returns null for an
	 * absent extra.
	 */
	private String user_id = "", n_roleid = "";
	/** 头像地址，先用我的页面保存的，取到资料后更新 */
	private String head_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personaldataactivity);
		MapApps.addActivity(this);

		Intent intent = getIntent();
		user_id = intent.getStringExtra("id");
		n_roleid = intent.getStringExtra("n_id");

		head_img = (ImageView) findViewById(R.id.personal_head_img);
		tv_user_name = (TextView) findViewById(R.id.personal_user_name);
		tv_real_name = (TextView) findViewById(R.id.personal_real_name);
		tv_shop = (TextView) findViewById(R.id.personal_shop);
		tv_tel = (TextView) findViewById(R.id.personal_tel);
		findViewById(R.id.top_back_left).setOnClickListener(this);
		findViewById(R.id.personal_erweima).setOnClickListener(this);
		findViewById(R.id.personal_update_pwd).setOnClickListener(this);

		// 登录时保存的用户信息
		tv_user_name.setText(UtilTool.getUserStr(this, "USER_NAME"));
		tv_real_name.setText(UtilTool.getUserStr(this, "REAL_NAME"));
		tv_shop.setText(UtilTool.getUserStr(this, "DEPT_NAME"));
		head_url = UtilTool.getUserStr(this, "head_url");

		// Called last, after the views and head_url are set, because the reply writes into them.
		loadPersonal();
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	/** 取用户资料（与我的页面取头像的调用相同） */
	private void loadPersonal() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", user_id);
		servicesParameters.put("Integer", 55);
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 300);
		// When offline, no progress is shown and the phone field stays empty.
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.getDetailInformation_souBao,
					servicesParameters, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Null and the text "null" both become "", so a null N_TEL shows a blank field.
	 */
	private static String str(Object o) {
		return o == null || "null".equals(o.toString()) ? "" : o.toString();
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			if (WebServicesMethodNames.getDetailInformation_souBao.equals(methodName)) {
				Map<String, Object> row = ((List<Map<String, Object>>) connMap.get("connList")).get(0);
				// 多张头像以 # 分隔，取第一张
				head_url = str(row.get("PICNAME")).split("#")[0];
				// Example: "a.jpg#b.jpg" gives "a.jpg". An empty PICNAME gives "", which also
				// overwrites the stored address used by the QR button.
				if (!"".equals(head_url)) {
					ImgUtil.imgHead(head_url, head_img);
				}
				tv_tel.setText(str(row.get("N_TEL")));
			}
		}

		// With no row, the screen keeps the login values and an empty phone field.
		@Override
		public void noInfos(Context ctx, String methodName) {
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			Toast.makeText(PersonalDataActivity.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			Toast.makeText(PersonalDataActivity.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_left:
			finish();
			break;
		case R.id.personal_erweima:// 我的二维码
			Intent intent = new Intent(this, ErWeiMaActivity.class);
			// Sends head_url as it is at click time, which is the fetched address once the reply
			// has arrived.
			intent.putExtra("bitmap", head_url);// 头像的网络地址
			intent.putExtra("user_id", user_id);
			startActivity(intent);
			break;
		case R.id.personal_update_pwd:// 修改密码
			startActivity(new Intent(this, UpdateUserPwdActivity.class));
			break;
		}
	}
}

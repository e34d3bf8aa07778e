/*
 * Lets a reviewer reject an application. A trimmed reason is required, then EXAMFAIL is called
 * with the lssj_qyid extra and that reason. The handler reads "bool" from the first returned row.
 * Only the string "true" counts as success and closes the screen; anything else, including no
 * rows, shows the failure message and keeps the screen open so the reason can be edited and sent
 * again.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.List;
import java.util.Map;

/**
 * 审核驳回：填写驳回原因，驳回商家（企业）的申请
 */
public class ShenHeBoHui extends Activity implements View.OnClickListener {
	private EditText et_reason;
	/** 临时商家（企业）ID */
	private String lssj_qyid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shenhebohui);
		MapApps.addActivity(this);
		// Sent as the first parameter of EXAMFAIL.
		lssj_qyid = getIntent().getStringExtra("lssj_qyid");
		et_reason = (EditText) findViewById(R.id.bohui_reason);
		findViewById(R.id.top_back_left).setOnClickListener(this);
		findViewById(R.id.bohui_submit).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_left:
			finish();
			break;
		case R.id.bohui_submit:
			String reason = et_reason.getText().toString().trim();
			// Trimmed, so a reason of only spaces is refused before any request.
			if ("".equals(reason)) {
				Toast.makeText(this, "请输入驳回原因", Toast.LENGTH_SHORT).show();
				return;
			}
			WebServicesMap params = new WebServicesMap();
			params.put("String", lssj_qyid);
			params.put("String", reason);
			if (GetNetWork.getDecideNetwork(this)) {
				ProgressUtil.show(this, R.string.loading);
				new CurrencyTask(WebServicesMethodNames.EXAMFAIL, params, wsh, this) {
				}.execute();
			} else {
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			if (WebServicesMethodNames.EXAMFAIL.equals(methodName)) {
				// The value is compared with the String "true", so a Boolean object in the row
				// would not match and would count as a failure.
				List<Map<String, Object>> rows = (List<Map<String, Object>>) connMap.get("connList");
				// 与审核通过（loadSingExaminfoV2）一样读第一行的 bool
				if ("true".equals(rows.get(0).get("bool"))) {
					Toast.makeText(ShenHeBoHui.this, "驳回成功", Toast.LENGTH_SHORT).show();
					// Closing returns to the screen that opened this one.
					finish();
				} else {
					Toast.makeText(ShenHeBoHui.this, "驳回失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			// An empty reply is reported the same way as a refused rejection.
			Toast.makeText(ShenHeBoHui.this, "驳回失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			Toast.makeText(ShenHeBoHui.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			Toast.makeText(ShenHeBoHui.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};
}

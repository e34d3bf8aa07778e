/*
 * Lists the current shop's branches and adds, edits or deletes them through the web service. All
 * calls go through request, and their replies come back to wsh, which tells them apart by method
 * name. After any successful add, edit or delete it calls loadData again, so the list always comes
 * from the server. One MyDialog is built once and used for both adding and editing. editItem
 * records which mode it is in, and the shared onClick reads that to choose between
 * REGISTER_FENDIAN and UPDATE_FENDIAN.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理分店：列出本店的分店，添加、修改、删除分店
 */
public class GuanLiFenDian extends Activity implements View.OnClickListener {
	private LinearLayout top_back;
	private Button btn_add;
	private ListView listView;
	private TextView tv_empty;
	private FenDianAdapter adapter;
	/**
	 * Replaced as a whole on each search; the adapter reads this field on every call, so
	 * reassigning it and then notifying is enough.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String dept_id = "";

	// 添加、修改分店的对话框
	private MyDialog dialog;
	private TextView dialog_title;
	private EditText et_name, et_account, et_password, et_tel, et_address;
	/** 正在修改的分店，添加时为 null */
	private Map<String, Object> editItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guanlifendian);
		MapApps.addActivity(this);
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");

		top_back = (LinearLayout) findViewById(R.id.top_back_left);
		btn_add = (Button) findViewById(R.id.fendian_add_btn);
		listView = (ListView) findViewById(R.id.fendian_listview);
		tv_empty = (TextView) findViewById(R.id.fendian_empty);
		top_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		adapter = new FenDianAdapter();
		listView.setAdapter(adapter);

		// The dialog is built once and reused; its OK and cancel buttons feed the same onClick as
		// the page buttons, so ids must not collide.
		dialog = MyDialog.createDialog(this, R.layout.guanlifendian_dialog);
		dialog_title = (TextView) dialog.findViewById(R.id.fendian_dialog_title);
		et_name = (EditText) dialog.findViewById(R.id.fendian_et_name);
		et_account = (EditText) dialog.findViewById(R.id.fendian_et_account);
		et_password = (EditText) dialog.findViewById(R.id.fendian_et_password);
		et_tel = (EditText) dialog.findViewById(R.id.fendian_et_tel);
		et_address = (EditText) dialog.findViewById(R.id.fendian_et_address);
		dialog.findViewById(R.id.fendian_dialog_ok).setOnClickListener(this);
		dialog.findViewById(R.id.fendian_dialog_cancel).setOnClickListener(this);

		loadData();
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
		case R.id.fendian_add_btn:
			showDialog(null);
			break;
		case R.id.fendian_dialog_cancel:
			dialog.dismiss();
			break;
		case R.id.fendian_dialog_ok:
			// Values are trimmed, so fields holding only spaces count as empty.
			String name = et_name.getText().toString().trim();
			String account = et_account.getText().toString().trim();
			String password = et_password.getText().toString().trim();
			String tel = et_tel.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			if (editItem == null) {
				// Adding needs all five fields, since the account and password create the branch's
				// login.
				if ("".equals(name) || "".equals(account) || "".equals(password)
						|| "".equals(tel) || "".equals(address)) {
					Toast.makeText(this, "请填写完整的分店信息", Toast.LENGTH_SHORT).show();
					return;
				}
				// 添加分店：本店部门，分店名称，账号，密码，电话，地址
				WebServicesMap params = new WebServicesMap();
				params.put("String", dept_id);
				params.put("String", name);
				params.put("String", account);
				params.put("String", password);
				params.put("String", tel);
				params.put("String", address);
				request(WebServicesMethodNames.REGISTER_FENDIAN, params);
			} else {
				// Editing checks only name, phone and address; the account field is disabled and
				// the password hidden, and neither is sent.
				if ("".equals(name) || "".equals(tel) || "".equals(address)) {
					Toast.makeText(this, "请填写完整的分店信息", Toast.LENGTH_SHORT).show();
					return;
				}
				// 修改分店：分店id，分店名称，电话，地址（账号、密码不在这里改）
				WebServicesMap params = new WebServicesMap();
				// The branch is identified by N_DEPTID from the row that opened the dialog.
				params.put("String", str(editItem.get("N_DEPTID")));
				params.put("String", name);
				params.put("String", tel);
				params.put("String", address);
				request(WebServicesMethodNames.UPDATE_FENDIAN, params);
			}
			break;
		}
	}

	/** 打开添加（item 为 null）或修改分店的对话框 */
	private void showDialog(Map<String, Object> item) {
		// Stored before the dialog shows, so a later OK press knows whether it is adding or
		// editing.
		editItem = item;
		if (item == null) {
			dialog_title.setText("添加分店");
			et_name.setText("");
			et_account.setText("");
			et_account.setEnabled(true);
			et_password.setText("");
			et_password.setVisibility(View.VISIBLE);
			et_tel.setText("");
			et_address.setText("");
		} else {
			dialog_title.setText("修改分店");
			et_name.setText(str(item.get("V_DEPTNAME")));
			et_account.setText(str(item.get("V_USERNAME")));
			// In edit mode the account is shown but locked, and the password box is hidden and
			// cleared.
			et_account.setEnabled(false);
			et_password.setText("");
			et_password.setVisibility(View.GONE);
			et_tel.setText(str(item.get("N_TEL")));
			et_address.setText(str(item.get("V_ADDRESS")));
		}
		dialog.show();
	}

	/** 删除前确认 */
	private void confirmDelete(final Map<String, Object> item) {
		// The delete request is sent only from the positive button; the null negative listener
		// just closes the prompt.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定删除分店“" + str(item.get("V_DEPTNAME")) + "”？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						WebServicesMap params = new WebServicesMap();
						params.put("String", str(item.get("N_DEPTID")));
						request(WebServicesMethodNames.DELETE_FENDIAN_NEW, params);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 查询本店的分店 */
	private void loadData() {
		WebServicesMap params = new WebServicesMap();
		params.put("String", dept_id);
		request(WebServicesMethodNames.SEARCH_FENDIAN_NEW, params);
	}

	/**
	 * Every call shares the offline check and the loading indicator; offline, no request goes out
	 * and the prompt page opens instead.
	 */
	private void request(String method, WebServicesMap params) {
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(method, params, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private static String str(Object o) {
		// Null and the text "null" both become "", so str(null) and str("null") give "" and str(5)
		// gives "5".
		return o == null || "null".equals(o.toString()) ? "" : o.toString();
	}

	/** 第一行里以方法名为键的结果是否为 "true" */
	private static boolean isTrue(Map<String, Object> connMap, String methodName) {
		List<Map<String, Object>> rows = (List<Map<String, Object>>) connMap.get("connList");
		// True only when the first row's value under the method's own name is "true"; a null or
		// empty list gives false instead of throwing.
		return rows != null && rows.size() > 0 && "true".equals(rows.get(0).get(methodName));
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			if (WebServicesMethodNames.SEARCH_FENDIAN_NEW.equals(methodName)) {
				// The search reply becomes the list directly; showList updates the empty view and
				// the rows.
				list = (List<Map<String, Object>>) connMap.get("connList");
				showList();
			} else if (WebServicesMethodNames.REGISTER_FENDIAN.equals(methodName)) {
				List<Map<String, Object>> rows = (List<Map<String, Object>>) connMap.get("connList");
				// Adding has three outcomes: "true", "exist" for an account that is already taken,
				// and anything else as a failure.
				String flag = str(rows.get(0).get(methodName));
				if ("true".equals(flag)) {
					Toast.makeText(GuanLiFenDian.this, "添加分店成功", Toast.LENGTH_SHORT).show();
					// The dialog closes only on success, so after "exist" or a failure the typed
					// values stay for correction.
					dialog.dismiss();
					loadData();
				} else if ("exist".equals(flag)) {
					Toast.makeText(GuanLiFenDian.this, "该账号已存在", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GuanLiFenDian.this, "添加分店失败", Toast.LENGTH_SHORT).show();
				}
			} else if (WebServicesMethodNames.UPDATE_FENDIAN.equals(methodName)) {
				if (isTrue(connMap, methodName)) {
					Toast.makeText(GuanLiFenDian.this, "修改分店成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					loadData();
				} else {
					Toast.makeText(GuanLiFenDian.this, "修改分店失败", Toast.LENGTH_SHORT).show();
				}
			} else if (WebServicesMethodNames.DELETE_FENDIAN_NEW.equals(methodName)) {
				if (isTrue(connMap, methodName)) {
					Toast.makeText(GuanLiFenDian.this, "删除分店成功", Toast.LENGTH_SHORT).show();
					loadData();
				} else {
					Toast.makeText(GuanLiFenDian.this, "删除分店失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			if (WebServicesMethodNames.SEARCH_FENDIAN_NEW.equals(methodName)) {
				// An empty search becomes an empty list, so showList shows the empty view rather
				// than keeping the old rows.
				list = new ArrayList<Map<String, Object>>();
				showList();
			} else {
				Toast.makeText(GuanLiFenDian.this, R.string.noInfos, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			Toast.makeText(GuanLiFenDian.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			Toast.makeText(GuanLiFenDian.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	private void showList() {
		tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** 分店列表 */
	private class FenDianAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(GuanLiFenDian.this).inflate(R.layout.guanlifendian_item, parent, false);
			}
			final Map<String, Object> item = list.get(position);
			((TextView) convertView.findViewById(R.id.fendian_item_name)).setText(str(item.get("V_DEPTNAME")));
			((TextView) convertView.findViewById(R.id.fendian_item_account)).setText("账号：" + str(item.get("V_USERNAME")));
			((TextView) convertView.findViewById(R.id.fendian_item_tel)).setText("电话：" + str(item.get("N_TEL")));
			((TextView) convertView.findViewById(R.id.fendian_item_address)).setText("地址：" + str(item.get("V_ADDRESS")));
			// Listeners are set again on every bind, so a recycled row's buttons act on the branch
			// now shown in it, captured through the final item.
			convertView.findViewById(R.id.fendian_item_update).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialog(item);
				}
			});
			convertView.findViewById(R.id.fendian_item_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(item);
				}
			});
			return convertView;
		}
	}
}

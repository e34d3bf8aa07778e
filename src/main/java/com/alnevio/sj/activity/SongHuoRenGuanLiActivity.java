/*
 * Manages the shop's delivery people. loadData asks getSender_list for the stored DEPT_ID on every
 * onResume, so the list loads on first show and again after returning from the TableAdd form. A
 * delete goes through a confirmation dialog, then calls deleteSender with the row's N_USERID, and
 * a successful delete reloads the list. Both calls share request(), which starts a CurrencyTask or
 * opens the network prompt at most once per outage. The single handler wsh tells the replies apart
 * by method name.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 送货人管理：列出本店的送货人，删除送货人，通过通用表单（OP_ID 90）添加送货人
 */
public class SongHuoRenGuanLiActivity extends Activity implements View.OnClickListener {
	/** 送货人表单的 OP_ID 和表名 */
	private static final String OP_ID_SENDER = "90";
	/**
	 * Passed to TableAdd as the tableName extra.
	 */
	private static final String TABLE_SENDER = "TBL_USER";

	private LinearLayout top_back;
	private Button btn_add;
	private ListView listView;
	private TextView tv_empty;
	private SenderAdapter adapter;
	/**
	 * The handler replaces it as a whole; the adapter reads this field on every call, so it sees
	 * the new list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String dept_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.songhuorenguanliactivity);
		MapApps.addActivity(this);
		// Read once; it selects the shop whose delivery people are listed.
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");

		top_back = (LinearLayout) findViewById(R.id.top_back_left);
		btn_add = (Button) findViewById(R.id.songhuoren_add_btn);
		listView = (ListView) findViewById(R.id.songhuoren_listview);
		tv_empty = (TextView) findViewById(R.id.songhuoren_empty);
		top_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		adapter = new SenderAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从添加表单回来时刷新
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
		case R.id.songhuoren_add_btn:
			// TableAdd receives OP_ID 90, the table name, layerCode "false" and empty CATEGORY and
			// NAME; the list refreshes through onResume after it closes.
			Intent intent = new Intent(this, TableAdd.class);
			intent.putExtra("OP_ID", OP_ID_SENDER);
			intent.putExtra("tableName", TABLE_SENDER);
			intent.putExtra("layerCode", "false");
			intent.putExtra("CATEGORY", "");
			intent.putExtra("NAME", "");
			startActivity(intent);
			break;
		}
	}

	/** 删除前确认 */
	private void confirmDelete(final Map<String, Object> item) {
		// The name goes through str, so a missing V_REALNAME shows as empty quotes; the null
		// negative listener only dismisses the dialog.
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定删除送货人“" + str(item.get("V_REALNAME")) + "”？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						WebServicesMap params = new WebServicesMap();
						// The row's N_USERID, or "" when it is null.
						params.put("String", str(item.get("N_USERID")));
						request(WebServicesMethodNames.deleteSender, params);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** 查询本店的送货人 */
	private void loadData() {
		WebServicesMap params = new WebServicesMap();
		params.put("String", dept_id);
		request(WebServicesMethodNames.getSender_list, params);
	}

	// Set once the network prompt has been opened for the current outage, so returning from it
	// does not open it again until a request has gone out.
	private boolean networkPrompted = false;

	private void request(String method, WebServicesMap params) {
		if (GetNetWork.getDecideNetwork(this)) {
			// Any request that goes out re-arms the prompt for the next outage.
			networkPrompted = false;
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(method, params, wsh, this) {
			}.execute();
		} else if (!networkPrompted) {
			// Example: when offline, onResume opens the prompt. Returning from it runs onResume
			// again while still offline, and nothing opens until a request has gone out.
			networkPrompted = true;
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Null and the text "null" both become "".
	 */
	private static String str(Object o) {
		return o == null || "null".equals(o.toString()) ? "" : o.toString();
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			// Read once for both methods; each branch uses it differently.
			List<Map<String, Object>> rows = (List<Map<String, Object>>) connMap.get("connList");
			if (WebServicesMethodNames.getSender_list.equals(methodName)) {
				list = rows;
				showList();
			} else if (WebServicesMethodNames.deleteSender.equals(methodName)) {
				// The delete result is in the first row under a key equal to the method name, and
				// only "true" counts as success.
				if ("true".equals(rows.get(0).get(methodName))) {
					Toast.makeText(SongHuoRenGuanLiActivity.this, "删除送货人成功", Toast.LENGTH_SHORT).show();
					// A successful delete reloads the list so the row disappears.
					loadData();
				} else {
					Toast.makeText(SongHuoRenGuanLiActivity.this, "删除送货人失败", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			if (WebServicesMethodNames.getSender_list.equals(methodName)) {
				// An empty reply replaces the old rows with an empty list, which shows the empty
				// label.
				list = new ArrayList<Map<String, Object>>();
				showList();
			} else {
				Toast.makeText(SongHuoRenGuanLiActivity.this, R.string.noInfos, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			Toast.makeText(SongHuoRenGuanLiActivity.this, R.string.netWorkError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			Toast.makeText(SongHuoRenGuanLiActivity.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	private void showList() {
		// Only the empty label changes; the ListView itself stays visible.
		tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** 送货人列表 */
	private class SenderAdapter extends BaseAdapter {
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
				// Rows are reused without a holder, so the children are looked up on every bind.
				convertView = LayoutInflater.from(SongHuoRenGuanLiActivity.this).inflate(R.layout.songhuorenguanliactivity_item, parent, false);
			}
			final Map<String, Object> item = list.get(position);
			((TextView) convertView.findViewById(R.id.songhuoren_item_name)).setText(str(item.get("V_REALNAME")));
			((TextView) convertView.findViewById(R.id.songhuoren_item_account)).setText("账号：" + str(item.get("V_USERNAME")));
			((TextView) convertView.findViewById(R.id.songhuoren_item_tel)).setText("电话：" + str(item.get("N_TEL")));
			// A new listener on each bind captures this position's item, so a reused row deletes
			// the entry it now shows.
			convertView.findViewById(R.id.songhuoren_item_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmDelete(item);
				}
			});
			return convertView;
		}
	}
}

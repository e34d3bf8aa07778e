/*
 * Shows the food categories of one department, lets the user add a new one and delete existing
 * ones. A query, an add and a delete are each sent as a CurrencyTask, and all results come back to
 * the shared handler wsh, which branches on the method name. A successful add or delete triggers a
 * fresh query. Each query result replaces the field list and rebuilds the adapter. The launching
 * intent must supply "Zhonglei_dept_id" in its extras, since every query and add uses it.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CaiDanTianJiaZhongLei extends Activity implements View.OnClickListener {

	private EditText et_zhonglei;
	private RelativeLayout btn_tijiao;
	private ListView list_zhonglei;
	private Bundle bundle;
	/**
	 * Department id read once from the intent; sent with every query and with every add.
	 */
	private String dept_id = "";
	/**
	 * Rows from the last successful query; each map is read for "FKVALUE" (the shown name) and
	 * "PKID" (the delete key). The duplicate check in onClick searches this list, so it is only as
	 * current as the last query.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ItemAdapter adapter;
	private String user_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caidantianjiazhonglei);

		user_id = UtilTool.getUserStr(CaiDanTianJiaZhongLei.this, "USER_ID");

		bundle = this.getIntent().getExtras();

		dept_id = bundle.getString("Zhonglei_dept_id");

		list_zhonglei = (ListView) findViewById(R.id.list_zhonglei);
		et_zhonglei = (EditText) findViewById(R.id.et_zhonglei);

		btn_tijiao = (RelativeLayout) findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);

		// Initial load; the list stays empty until the getDownListInfo result reaches wsh.
		SelectZhongLei();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tijiao: {
			String zhonglei = et_zhonglei.getText().toString().trim();

			// Exact, case-sensitive match on the trimmed input, so "Soup" and "soup" both pass.
			// This check runs before the empty check, so a blank entry only hits this toast if an
			// existing name is also blank.
			for (int i = 0; i < list.size(); i++) {
				String existingName = list.get(i).get("FKVALUE").toString();

				if (existingName.equals(zhonglei)) {
					Toast.makeText(CaiDanTianJiaZhongLei.this, "您添加的商品分类名称已存在", 1000).show();
					return;
				}
			}

			// Blank input or the literal text "null" is dropped silently, with no message.
			if (zhonglei != null && !zhonglei.equals("")
					&& !zhonglei.equals("null")) {
				AddZhongLei(zhonglei, dept_id);

			}
		}
			break;
		default:
			break;
		}
	}

	/** 查询商品分类的方法 */
	private synchronized void SelectZhongLei() {
		// The same "String" key is put several times, so the values travel in the order they are
		// put: the integer, user id, department id, then two nulls. Reordering these lines changes
		// what the service receives.
		WebServicesMap servicesParameters_down = new WebServicesMap();
		servicesParameters_down.put("Integer", 115);
		servicesParameters_down.put("String", user_id); // 用户ID
		servicesParameters_down.put("String", dept_id); // 单位
		servicesParameters_down.put("String", null);
		servicesParameters_down.put("String", null);
		// Offline, nothing is fetched and a prompt screen is opened instead; the current rows stay
		// on screen.
		if (GetNetWork.getDecideNetwork(CaiDanTianJiaZhongLei.this)) {
			new CurrencyTask("getDownListInfo",
					servicesParameters_down, wsh,
					CaiDanTianJiaZhongLei.this) {

			}.execute();
		} else {
			Intent intent = new Intent(CaiDanTianJiaZhongLei.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/** 添加商品分类的方法 */
	private synchronized void AddZhongLei(String caileiName, String dept_id) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", caileiName); // 分类
		servicesParameters.put("String", dept_id); // 单位ID
		if (GetNetWork.getDecideNetwork(CaiDanTianJiaZhongLei.this)) {
			new CurrencyTask("addCaiType", servicesParameters, wsh,
					CaiDanTianJiaZhongLei.this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(CaiDanTianJiaZhongLei.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * One handler serves all three requests, so any new request name needs its own branch here or
	 * its result is ignored.
	 */
	WebServicesHandler wsh = new WebServicesHandler(
			CaiDanTianJiaZhongLei.this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("addCaiType".equals(methodName)) {
				// This local list shadows the field, so an add reply never replaces the displayed
				// rows; only the follow-up query does.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				// Only the first row's status is checked. On success the list is reloaded, the
				// input is cleared and the keyboard is hidden. A failed add shows nothing.
				if (list.get(0).get("status").equals("success")) {
					SelectZhongLei();
					et_zhonglei.setText("");
					UtilTool.hideSoftInput(CaiDanTianJiaZhongLei.this,
							et_zhonglei);
				}
			} else if ("getDownListInfo".equals(methodName)) {
				// A new adapter is built for each result instead of notifying the old one. That
				// keeps adapter.list and the field list as the same object.
				list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null && !list.equals("") && !list.equals("null")) {
					adapter = new ItemAdapter(CaiDanTianJiaZhongLei.this, list);
					list_zhonglei.setAdapter(adapter);
				}
			} else if ("deleteCaiType".equals(methodName)) {
				List<Map<String, Object>> list_delete = (List<Map<String, Object>>) connMap
						.get("connList");
				if (list_delete != null && !list_delete.equals("")
						&& !list_delete.equals("null")) {
					if (list_delete.get(0).get("status").equals("success")) {
						SelectZhongLei();
					} else {
						// Any status other than success is reported as the category being in use.
						Toast.makeText(CaiDanTianJiaZhongLei.this, "此分类已被使用无法删除！", 1000).show();
					}
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {

		}

		@Override
		public void netWorkError(Context context, String methodName) {

		}

		@Override
		public void noInfos(Context context, String methodName) {
			// adapter.list is the same object as the field list, so clearing it also empties the
			// duplicate-check data. For example, deleting the last category leads to a query with
			// no results, which lands here and clears both.
			if (adapter != null) {
				adapter.list.clear();
				adapter.notifyDataSetChanged();
			}
		}
	};

	class ItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		public List<Map<String, Object>> list;

		public ItemAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list != null && list.size() != 0 ? list.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				// The row view and its holder are created only when no recycled view is passed in;
				// otherwise the holder stored in the tag is reused.
				convertView = (LinearLayout) inflater.inflate(
						R.layout.tianjiazhhonglei, null);
				viewHolder.tv_zhonglei = (TextView) convertView
						.findViewById(R.id.tv_zhonglei);
				viewHolder.ib_close = (ImageButton) convertView
						.findViewById(R.id.ib_close);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String zhonglei = list.get(position).get("FKVALUE").toString();

			if (zhonglei != null && !zhonglei.equals("")
					&& !zhonglei.equals("null")) {

				viewHolder.tv_zhonglei.setText(zhonglei);
			}

			viewHolder.ib_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					WebServicesMap servicesParameters = new WebServicesMap();
					// position is captured per bind, so the click deletes the PKID of the row
					// shown at bind time. The reply is handled by the deleteCaiType branch of wsh.
					servicesParameters.put("String", list.get(position).get(
							"PKID").toString()); // pkid
					if (GetNetWork
							.getDecideNetwork(CaiDanTianJiaZhongLei.this)) {
						new CurrencyTask("deleteCaiType",
								servicesParameters, wsh,
								CaiDanTianJiaZhongLei.this) {

						}.execute();
					} else {
						ProgressUtil.hide();
						Intent intent = new Intent(
								CaiDanTianJiaZhongLei.this,
								NetworkPromptActivity.class);
						startActivity(intent);
					}

				}
			});

			return convertView;
		}

	}

	class ViewHolder {
		TextView tv_zhonglei;
		ImageButton ib_close;
	}
}

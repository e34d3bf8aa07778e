/*
 * Lets the user reorder the goods inside one category of a template. Startup reads the user,
 * template and category ids, then makes two web calls: getDownListInfo fills the category list and
 * two id/name maps, and getCai_new fills the drag list with that category's goods. Tapping a
 * category looks up its id by name and reloads the goods. The submit button joins the drag list's
 * current row IDs with "@@" and sends them with updateGoodOrder. Every reply arrives in the shared
 * handler wsh, which branches on the method name.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DragList.DragListAdapter;
import com.gs.DragList.DragListView;
import com.gs.adapter.TiaoXuAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品调序
 * 
 */
public class TiaoXuActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private ListView shangpinlie;
	private TiaoXuAdapter tiaoxuAdapter;
	private Button btn_tijiao;
	private EditText et_kaishi, et_jieshu;
	/**
	 * Maps a category id string (PKID) to its display name (FKVALUE); filled by the
	 * getDownListInfo reply.
	 */
	private Map<String, Object> caiLeiMap;// 大类ID_键值对
	/**
	 * Reverse of caiLeiMap, from display name to id string. onItemClick uses it to turn a tapped
	 * name back into the id sent to the server. If two categories share a name, only the last id
	 * is kept.
	 */
	private Map<Object, Object> caiLeiMap2;// 大类ID_键值对
	List<Map<String, Object>> list_lie;
	List<Map<String, Object>> list_l;
	private ImageView top_back_left;
	/**
	 * Rows from the latest reply of any method; for getCai_new they become the drag list's data.
	 */
	public List<Map<String, Object>> listMap;
	private DragListView other_drag_list;
	private DragListAdapter adapter;
	// 接收从上一个页面传来的值
	private String user_id;// 用户user_id
	private String n_mbid;// 模板id
	/**
	 * Category used for both loading and submitting. It starts from the "DaLie" extra and is
	 * replaced on each category tap, so submit always reorders the category last loaded.
	 */
	private String cailei;// 大类id
	private Button btn_jiaohuan;
	private String caiLeiId;
	private Map<String, String> caiLeiTempMap;
	/**
	 * Category names in server order. The same list object is handed to TiaoXuAdapter, so names
	 * the reply appends show up after notifyDataSetChanged.
	 */
	private List<String> arraylist = new ArrayList<String>();// 具体分类
	private String caidanids = "";
	private String dept_id = "";
	private TextView tv_zanwu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shangpintiaoxu);
		caiLeiMap = new HashMap<String, Object>();
		caiLeiMap2 = new HashMap<Object, Object>();
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		initView();
		// The requests start before tiaoxuAdapter exists; replies come later through wsh, which
		// checks the adapter for null before refreshing it.
		initdate();
		tiaoxuAdapter = new TiaoXuAdapter(this, arraylist, 0);
		shangpinlie.setAdapter(tiaoxuAdapter);
	}

	private void initdate() {
		user_id = getIntent().getStringExtra("USER_ID_tiaoxu");
		n_mbid = getIntent().getStringExtra("N_MBID_tiaoxu");
		cailei = getIntent()
				.getStringExtra("DaLie");
		shangpinlie();
		shangpinxiangxi(cailei);
	}

	/**
	 * 初始化控件并设置点击事件
	 */
	private void initView() {
		shangpinlie = (ListView) findViewById(R.id.shangpinlie);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao_tiaoxu);
		top_back_left = (ImageView) findViewById(R.id.top_back_left);
		other_drag_list = (DragListView) findViewById(R.id.other_drag_list);
		btn_jiaohuan = (Button) findViewById(R.id.btn_jiaohuan);
		et_kaishi = (EditText) findViewById(R.id.et_kaishi);
		et_jieshu = (EditText) findViewById(R.id.et_jieshu);
		tv_zanwu = (TextView) findViewById(R.id.tv_zanwu);
		top_back_left.setOnClickListener(this);
		shangpinlie.setSelected(true);
		shangpinlie.setOnItemClickListener(this);
		btn_tijiao.setOnClickListener(this);
		btn_jiaohuan.setOnClickListener(this);
	}

	// 得到商品列表
	public void shangpinlie() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 115);
		servicesParameters.put("String", user_id);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		// With no network, no request is made and NetworkPromptActivity opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDownListInfo", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 得到商品信息
	public void shangpinxiangxi(String caileiid) {
		// Every handler outcome for this call hides the dialog again: success, no data, network
		// error and data error.
		ProgressUtil.show(this, "正在加载商品信息，请稍候...");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", n_mbid);
		servicesParameters.put("String", caileiid);
		servicesParameters.put("String", MapApps.OP_ID_value_1);
		servicesParameters.put("String", "");
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getCai_new", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 点击调序
	public void shangpintiaoxu(String caileiid, String caidanids) {
		ProgressUtil.show(this, "正在加载商品信息，请稍候...");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", n_mbid);
		servicesParameters.put("String", caileiid);
		servicesParameters.put("String", caidanids);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("updateGoodOrder", servicesParameters, wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// ==========================给服务器传参数之后返回======================================
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		private List<Map<String, Object>> list_value;

		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {// 商品信息和商品列表
			// Overwritten by every reply, not only by goods replies.
			listMap = (List<Map<String, Object>>) connMap.get("connList");
			// ===========商品信息
			if ("getCai_new".equals(methodName)) {
				// A fresh adapter on each load, so the drag list shows only the goods of the
				// category just requested.
				adapter = new DragListAdapter(TiaoXuActivity.this, listMap);
				if (other_drag_list != null) {
					other_drag_list.setAdapter(adapter);
				}
				tv_zanwu.setVisibility(View.GONE);
				ProgressUtil.hide();
			} else if ("getDownListInfo".equals(methodName)) {// 商品列表
				isHide = false;
				list_lie = (List<Map<String, Object>>) connMap
						.get("connList");
				if (list_lie != null) {
					for (int h = 0; h < list_lie.size(); h++) {
						// Appending "" turns the PKID into a string key whatever type the server
						// returned.
						caiLeiMap.put(list_lie.get(h).get("PKID") + "", list_lie
								.get(h).get("FKVALUE"));
						caiLeiMap2.put(list_lie.get(h).get("FKVALUE"), list_lie
								.get(h).get("PKID") + "");
						arraylist.add(list_lie.get(h).get("FKVALUE").toString());
					}
					if (tiaoxuAdapter != null) {
						tiaoxuAdapter.notifyDataSetChanged();
					}
				}
			} else if ("updateGoodOrder".equals(methodName)) {
				isHide = false;
				list_l = (List<Map<String, Object>>) connMap.get("connList");
				if (list_l != null) {
					// The server reports the result in the first row's "mark"; only the string
					// "true" counts as success, and any other value shows the failure toast.
					if (list_l.get(0).get("mark").equals("true")) {
						Toast.makeText(TiaoXuActivity.this, "调序成功！",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(TiaoXuActivity.this, "调序失败！",
								Toast.LENGTH_LONG).show();
					}
				}
				ProgressUtil.hide();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(TiaoXuActivity.this, "当前模板还未添加相关商品信息",
					Toast.LENGTH_LONG).show();
			ProgressUtil.hide();
			if (adapter != null) {
				// Clears the adapter's static list, the same list that submit reads, so a submit
				// made after this sends an empty ID string.
				DragListAdapter.listMap.clear();
				adapter.notifyDataSetChanged();
			}
			tv_zanwu.setVisibility(View.VISIBLE);
			if (caiLeiTempMap != null) {
				caiLeiTempMap.clear();

			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(TiaoXuActivity.this, "请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			ProgressUtil.hide();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(TiaoXuActivity.this, "数据获取失败",
					Toast.LENGTH_SHORT).show();
			ProgressUtil.hide();
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back_left://返回
			Intent intent = new Intent(this, CaiDanLieBiao.class);
			intent.putExtra("N_MBID", n_mbid);
			intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
			startActivity(intent);
			this.finish();
			break;
		case R.id.btn_tijiao_tiaoxu://调序提交
			caidanids = "";
			// Reads the static DragListAdapter.listMap, which holds the order after the user's
			// drags, not listMap.
			for (int t = 0; t < DragListAdapter.listMap.size(); t++) {
				caidanids = caidanids + DragListAdapter.listMap.get(t).get("ID") + "@@";
			}
			shangpintiaoxu(cailei, caidanids);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		switch (parentView.getId()) {
		case R.id.shangpinlie://商品列表
			// Taps are ignored until the category list has loaded.
			if (arraylist != null && arraylist.size() > 0) {
				// Stores the tapped position in the adapter so the redraw highlights that row.
				tiaoxuAdapter.select = position;
				tiaoxuAdapter.notifyDataSetChanged();
				// The adapter item at the position is used as a name key into caiLeiMap2 to get
				// the id to load.
				cailei = (String) caiLeiMap2.get(tiaoxuAdapter.getItem(position));
				shangpinxiangxi(cailei);
				// =====查找相关商品信息
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Shows one table's records as a pull-to-refresh, load-more list, 15 rows per page. The table is
 * identified by OP_ID, tableName and layerCode from the starting intent. searchData sends the
 * current page to GETDATALIST. The wsh callbacks then put the rows into listMap, which the adapter
 * draws, and keep page and is_load_flag in step with what actually arrived. Tapping a row stores
 * its X_POINT/Y_POINT and opens DataDetailPage for its FID. The add button hands the same table
 * keys to TableAdd and closes this page.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 数据列表：分页列出一个表（OP_ID、tableName、layerCode）的记录，点一条打开 DataDetailPage，“添加”打开 TableAdd。
 */
public class DataListPage extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;
	private TextView tv_empty;
	private DataAdapter adapter;
	/**
	 * Rows currently shown, shared by the adapter and the item click handler; a page-0 result
	 * replaces them and later pages are appended.
	 */
	private List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

	private String OP_ID = "";
	private String tableName = "";
	private String layerCode = "";
	private String CATEGORY = "";
	private String NAME = "";
	private String dept_id = "";

	/**
	 * Zero-based page index sent with each request; it steps back by one when a later page fails
	 * or comes back empty, so the next load-more asks for the same page again.
	 */
	private int page = 0;
	private int pageCount = 15;
	/**
	 * False while a load-more request is in flight, so repeated footer pulls cannot advance page
	 * twice; every callback and the offline path set it back to true.
	 */
	private boolean is_load_flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datalistpage);
		MapApps.addActivity(this);

		Intent intent = getIntent();
		// These extras may be absent: NAME is checked below, CATEGORY and NAME are passed on as ""
		// when null, and OP_ID must hold an integer string because searchData parses it.
		OP_ID = intent.getStringExtra("OP_ID");
		tableName = intent.getStringExtra("tableName");
		layerCode = intent.getStringExtra("layerCode");
		CATEGORY = intent.getStringExtra("CATEGORY");
		NAME = intent.getStringExtra("NAME");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");

		TextView tv_title = (TextView) findViewById(R.id.datalist_title);
		// The title uses NAME unless it is empty or the literal "null" text; otherwise only the
		// shop table gets a fixed title, and any other table keeps the layout's title.
		if (NAME != null && !"".equals(NAME) && !"null".equals(NAME)) {
			tv_title.setText(NAME);
		} else if (MapApps.TABLE_NAME_SHOP.equals(tableName)) {
			tv_title.setText("我的店铺");
		}
		findViewById(R.id.top_back_left).setOnClickListener(this);
		findViewById(R.id.datalist_add).setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.datalist_empty);

		listView = (XListView) findViewById(R.id.datalist_listview);
		adapter = new DataAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setHeadViewVisible(true);
		listView.setIsHasData(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表第 0 行是下拉刷新的头
				int index = position - listView.getHeaderViewsCount();
				// Positions count the refresh header, so with one header position 3 maps to
				// listMap row 2; taps on the header or footer give an out-of-range index and are
				// ignored.
				if (index < 0 || index >= listMap.size()) {
					return;
				}
				Map<String, Object> row = listMap.get(index);
				// 详情页的地址打开地图时，地图以这个点为中心（同我的项目等列表）
				UtilTool.storeString(DataListPage.this, "G_longitude_new1", String.valueOf(row.get("X_POINT")));
				UtilTool.storeString(DataListPage.this, "G_latitude_new1", String.valueOf(row.get("Y_POINT")));
				Intent detail = new Intent(DataListPage.this, DataDetailPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("OP_ID", OP_ID);
				bundle.putString("FID", String.valueOf(row.get("FID")));
				bundle.putString("tableName", tableName);
				bundle.putString("layerCode", layerCode);
				// String.valueOf turns a missing PICNAME into the text "null", which the detail
				// page receives as-is.
				bundle.putString("picture", String.valueOf(row.get("PICNAME")));
				detail.putExtras(bundle);
				detail.setAction("detial");
				startActivity(detail);
			}
		});

		// The first page (page 0) is requested straight away; without this the list stays empty
		// until the user pulls.
		searchData();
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
		case R.id.datalist_add:
			// TableAdd 保存或返回后会重新打开本页
			Intent add = new Intent(this, TableAdd.class);
			add.putExtra("OP_ID", OP_ID);
			add.putExtra("tableName", tableName);
			add.putExtra("layerCode", layerCode);
			add.putExtra("CATEGORY", CATEGORY == null ? "" : CATEGORY);
			add.putExtra("NAME", NAME == null ? "" : NAME);
			add.setAction("datalistAdd");
			startActivity(add);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 取一页记录，参数和 getDataList_souBao_lpdc 的调用者相同（MyXiangMuActivity.searchData）。
	 */
	private void searchData() {
		WebServicesMap param = new WebServicesMap();
		// The same type key is put many times, so the position of each put, not its key, tells the
		// arguments apart; keep this order when adding or removing values.
		param.put("Integer", Integer.parseInt(OP_ID));
		param.put("Integer", page);
		param.put("Integer", pageCount);
		param.put("String", null);
		param.put("String", dept_id);
		param.put("String", "");
		param.put("String", null);
		param.put("String", null);
		param.put("String", null);
		param.put("String", null);
		param.put("String", "1#asc");
		param.put("String", "附近不限距离");
		String lon = UtilTool.getString(this, "SearchPoint_lon");
		String lat = UtilTool.getString(this, "SearchPoint_lat");
		// Coordinates come from the stored search point; only when that is missing or "null" do
		// the saved G_longitude/G_latitude values stand in.
		if (lon == null || "".equals(lon) || "null".equals(lon)) {
			lon = UtilTool.getString(this, "G_longitude");
			lat = UtilTool.getString(this, "G_latitude");
		}
		param.put("String", lon);
		param.put("String", lat);
		param.put("String", null);
		param.put("Integer", 150);
		param.put("String", UtilTool.getUserStr(this, "DEPT_ID"));
		param.put("String", "1");
		param.put("String", "0");
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.GETDATALIST, param, wsh, this) {
			}.execute();
		} else {
			// No request is sent when offline, so no callback will run: the flag and both pull
			// animations are reset here instead.
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to page 0 makes the success handler clear listMap before adding, so a refresh
		// replaces the rows rather than duplicating them.
		page = 0;
		listView.setRefreshTime(DateFormatUtil.getCurrentDateEN());
		searchData();
	}

	@Override
	public void onLoadMore() {
		// 一次只取一页，结果回来后才可以再取
		if (is_load_flag) {
			is_load_flag = false;
			page++;
			searchData();
		}
	}

	/**
	 * Callbacks for GETDATALIST; each one re-enables load-more and stops both the header and the
	 * footer animation, whichever was running.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			if (WebServicesMethodNames.GETDATALIST.equals(methodName)) {
				is_load_flag = true;
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				// 第一页替换原来的记录，以后的页接在后面
				if (page == 0) {
					listMap.clear();
				}
				listMap.addAll(list);
				adapter.notifyDataSetChanged();
				// Un-hides the list in case an earlier empty first page had swapped it for the
				// empty view.
				tv_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
			// An empty page 0 means the table has no records, so the empty view replaces the list;
			// an empty later page is the end of data, e.g. page 2 empty turns page back to 1.
			if (page == 0) {
				listMap.clear();
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				page--;
				Toast.makeText(DataListPage.this, "暂无更多数据", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			loadFailed();
			Toast.makeText(DataListPage.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			loadFailed();
			Toast.makeText(DataListPage.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
		}
	};

	/** 取失败时退回原来的页 */
	private void loadFailed() {
		is_load_flag = true;
		// Page 0 is never decremented, so a failed first load or refresh retries page 0.
		if (page > 0) {
			page--;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * 记录行：PICNAME 图片，FNAME、FNAME0、FNAME1、FNAME2 四个显示字段（"名称:值#…"，显示 # 前的部分）。
	 */
	class DataAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public DataAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int position) {
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are inflated once and then recycled; the ViewHolder in the tag saves the
			// findViewById lookups on every bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.datalistpage_item, null);
				holder = new ViewHolder();
				holder.iv_pic = (ImageView) convertView.findViewById(R.id.datalist_item_pic);
				holder.tv_name = (TextView) convertView.findViewById(R.id.datalist_item_name);
				holder.tv_name0 = (TextView) convertView.findViewById(R.id.datalist_item_name0);
				holder.tv_name1 = (TextView) convertView.findViewById(R.id.datalist_item_name1);
				holder.tv_name2 = (TextView) convertView.findViewById(R.id.datalist_item_name2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> row = listMap.get(position);
			holder.tv_name.setText(field(row, "FNAME"));
			holder.tv_name0.setText(field(row, "FNAME0"));
			holder.tv_name1.setText(field(row, "FNAME1"));
			holder.tv_name2.setText(field(row, "FNAME2"));
			// A missing PICNAME becomes "null" through String.valueOf, which is why that text
			// shows the nopic placeholder.
			String path = String.valueOf(row.get("PICNAME"));
			if ("".equals(path) || "null".equals(path)) {
				holder.iv_pic.setImageResource(R.drawable.nopic);
			} else {
				ImgUtil.img(path, holder.iv_pic);
			}
			return convertView;
		}

		/** "名称:值#…" 取 # 前的部分；没有值时为空 */
		private String field(Map<String, Object> row, String key) {
			Object o = row.get(key);
			// Null values and the literal "null" text both display as blank.
			if (o == null || "null".equals(o.toString())) {
				return "";
			}
			String s = o.toString();
			// For "名称:值#abc" only "名称:值" is kept; a value with no # is shown whole.
			if (s.indexOf("#") >= 0) {
				s = s.substring(0, s.indexOf("#"));
			}
			return s;
		}
	}

	class ViewHolder {
		ImageView iv_pic;
		TextView tv_name, tv_name0, tv_name1, tv_name2;
	}
}

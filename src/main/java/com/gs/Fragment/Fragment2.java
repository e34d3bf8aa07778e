/*
 * Shows the goods of one shop category in a grid and loads more pages as the user scrolls down.
 * The constructor packs ten strings into the arguments, and onCreate reads them back by index.
 * onCreateView then builds the grid and starts the first searchData call. searchData sends the
 * ordered parameters through CurrencyTask, and the wsh handler receives the reply: addGoods parses
 * it into three parallel lists, and the adapter draws each cell from them. Page state lives in the
 * page field: the scroll listener raises it before each request, and the failure callbacks lower
 * it again.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.sj.activity.DataDetailPage_Goods;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.UtilTool;
import com.gs.view.AutoLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商家的一个商品分类页：按分类取商品（getChildTableInfo_souBao，和 GoodsShow2.searchData 一样），网格显示。
 */
public class Fragment2 extends Fragment {

	/**
	 * Filled only in onCreate, from the "values" array in the order the constructor packed them.
	 */
	private String cailei_ID, FID, OP_ID_PK, roleId, telephone, scf_value, zfzt_value, mjyf_value, qsjg_value, n_roleid;

	/**
	 * Set in onAttach; used for preferences, the network check, inflating cells and building
	 * intents.
	 */
	private Activity context;
	private GridView gridView;
	private TextView tv_empty;
	private GoodsAdapter adapter;
	/**
	 * Zero-based page sent to the service. A failed later page steps it back, so the next scroll
	 * asks for the same page again.
	 */
	private int page = 0;

	/** 商品：id、图片（第一张）、显示信息 */
	private ArrayList<String> alID = new ArrayList<String>();
	/**
	 * alID, alPic and alINFO are parallel: index i in each describes the same item, and the
	 * adapter takes its count from alID.
	 */
	private ArrayList<String> alPic = new ArrayList<String>();
	private ArrayList<String> alINFO = new ArrayList<String>();
	/** 商品记录所在的表（取自返回的记录） */
	private String OP_ID = "", tableName = "", layerCode = "";

	/** 系统重建页面（如旋转后）时用；各值从 arguments 取回。 */
	public Fragment2() {
	}

	public Fragment2(String cailei_ID, String FID, String OP_ID_PK, String roleId, String telephone,
			String scf_value, String zfzt_value, String mjyf_value, String qsjg_value, String n_roleid) {
		// onCreate reads this array by index 0 to 9, so the order here must match it exactly.
		Bundle args = new Bundle();
		args.putStringArray("values", new String[] { cailei_ID, FID, OP_ID_PK, roleId, telephone,
				scf_value, zfzt_value, mjyf_value, qsjg_value, n_roleid });
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a ten-element "values" array, as the ten-argument constructor
		// provides.
		String[] values = getArguments().getStringArray("values");
		cailei_ID = values[0];
		FID = values[1];
		OP_ID_PK = values[2];
		roleId = values[3];
		telephone = values[4];
		scf_value = values[5];
		zfzt_value = values[6];
		mjyf_value = values[7];
		qsjg_value = values[8];
		n_roleid = values[9];
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment2, container, false);
		gridView = (GridView) view.findViewById(R.id.fragment2_grid);
		tv_empty = (TextView) view.findViewById(R.id.fragment2_empty);
		adapter = new GoodsAdapter();
		gridView.setAdapter(adapter);
		// 滚到底部取下一页
		gridView.setOnScrollListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			@Override
			public void execute(String loadingText) {
				page++;
				searchData();
			}
		}));
		// A new view starts again at page 0, so the first success callback clears the old items
		// before adding new ones.
		page = 0;
		searchData();
		return view;
	}

	private void searchData() {
		// Each put adds a type tag and a value, and the sequence of puts forms the argument list.
		// Keys repeat, so order, not key, tells the entries apart.
		WebServicesMap param = new WebServicesMap();
		param.put("String", FID);
		// An empty OP_ID_PK, a null one or the literal text "null" is sent as 0.
		if (OP_ID_PK != null && !"".equals(OP_ID_PK) && !"null".equals(OP_ID_PK)) {
			param.put("Integer", OP_ID_PK);
		} else {
			param.put("Integer", 0);
		}
		param.put("String", roleId);
		param.put("Integer", 150);
		param.put("Integer", page);
		param.put("Integer", 8);
		param.put("String", UtilTool.getString(context, "sj_dept_id"));
		param.put("String", UtilTool.getString(context, "mbid"));
		param.put("String", "0");
		param.put("String", cailei_ID);
		// Without a network no request is made, and NetworkPromptActivity is opened instead.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask(WebServicesMethodNames.GETCHILDTABLEINFO, param, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * childInfo：记录用 "@#@" 分开，每条 LABEL@@OPID@@TABLENAME@@LAYERCODE@@商品；
	 * 商品用 "~~" 分开，每个 FID&&PICPATH&&SHOWINFO[&&…]。
	 */
	private void addGoods(String childInfo) {
		// Example: "A@@7@@T@@L@@11&&p1###p2&&info~~12&&&&x" yields id 11 with picture p1 and info
		// "info", then id 12 with picture "" and info "x".
		for (String record : childInfo.split("@#@")) {
			// The limit of -1 keeps trailing empty fields, so a record ending in "@@" still counts
			// as five fields.
			String[] fields = record.split("@@", -1);
			if (fields.length < 5) {
				continue;
			}
			// These are overwritten on every record, before the empty-goods check. The last record
			// with five fields therefore supplies the values that every item's detail page uses.
			OP_ID = fields[1];
			tableName = fields[2];
			layerCode = fields[3];
			if ("".equals(fields[4]) || "null".equals(fields[4])) {
				continue;
			}
			for (String goods : fields[4].split("~~")) {
				// The limit of -1 keeps empty fields in place, so a missing picture stays at index
				// 1 as "". Fields after the third are ignored.
				String[] g = goods.split("&&", -1);
				alID.add(g[0]);
				// Only the first of the "###"-separated paths is kept; "" stays "".
				alPic.add(g[1].split("###")[0]);
				alINFO.add(g[2]);
			}
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(context) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			// Page 0 replaces the items, and later pages append to them.
			if (page == 0) {
				alID.clear();
				alPic.clear();
				alINFO.clear();
			}
			// Only the first row of connList is read.
			String childInfo = (String) list.get(0).get("childInfo");
			if (childInfo != null && !"".equals(childInfo) && !"null".equals(childInfo)) {
				addGoods(childInfo);
			}
			adapter.notifyDataSetChanged();
			// The empty text shows whenever no items remain after the refresh, on any page.
			tv_empty.setVisibility(alID.size() == 0 ? View.VISIBLE : View.GONE);
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			// An empty later page steps page back so the next scroll retries it. An empty first
			// page shows the empty text and leaves the lists as they were.
			if (page > 0) {
				page--;
			} else {
				tv_empty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			// Errors only step a later page back; the empty text is left unchanged.
			if (page > 0) {
				page--;
			}
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			if (page > 0) {
				page--;
			}
		}
	};

	/**
	 * 商品格子（grid_item）：图片、名称（属性 2）、价格（属性 42）；点图片看商品详情。
	 */
	class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return alID.size();
		}

		@Override
		public Object getItem(int position) {
			return alID.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Cells are reused, so every view and the click listener are set again on each
				// call.
				convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.goodsShow_iv);
			TextView sj_name = (TextView) convertView.findViewById(R.id.sj_name);
			TextView new_jia = (TextView) convertView.findViewById(R.id.new_jia);

			// 显示信息用 "^^" 分开属性，每个属性逗号分开的第 9 项是属性号，值是 ':' 后到 ',' 前
			String name = "";
			String price = "";
			// Example: "x:Tea,1,1,1,1,1,1,1,2" splits into nine comma parts with parts[8] "2". The
			// text after ':' up to ',' is "Tea", which becomes the name. A later matching
			// attribute overrides an earlier one.
			for (String info : alINFO.get(position).split("\\^\\^")) {
				String[] parts = info.split(",");
				if (parts.length > 8 && info.indexOf(":") >= 0) {
					String value = info.split(":")[1].split(",")[0].trim();
					if ("2".equals(parts[8].trim())) {
						name = value;
					} else if ("42".equals(parts[8].trim())) {
						price = value;
					}
				}
			}
			sj_name.setText(name);
			new_jia.setText(price);

			String path = alPic.get(position);
			// An empty path, a null one or the text "null" is handed to ImgUtil.img as "default".
			if (path == null || "".equals(path) || "null".equals(path)) {
				path = "default";
			}
			ImgUtil.img(path, iv);
			// Only the image is clickable, not the whole cell; the final position picks this
			// cell's id.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DataDetailPage_Goods.class);
					Bundle bundle = new Bundle();
					bundle.putString("OP_ID", OP_ID);
					bundle.putString("FID", alID.get(position));
					bundle.putString("tableName", tableName);
					bundle.putString("layerCode", layerCode);
					bundle.putString("showdetailFlag", "yes");
					bundle.putString("sj_dept_id", UtilTool.getString(context, "sj_dept_id"));
					intent.putExtras(bundle);
					// The detail page is started with the action "caidan".
					intent.setAction("caidan");
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}

/*
 * Shows a paged list of advertisement entries from a web service, in two kinds picked by two tabs,
 * and lets the user open, approve or delete an entry. Every request runs through a CurrencyTask
 * whose answer comes back to the one WebServicesHandler wsh, which branches on the method name;
 * getAEList results fill list_new, which the adapter shares. Paging state lives in page, isClear
 * and is_load_flag: a refresh or tab switch sets page to 0 and isClear so the next result replaces
 * the rows, while load-more raises page so the result is appended. Item clicks either fetch one
 * shop's data and then open GoodsShow2, or open DataDetailPage_Goods directly.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.alnevio.sj.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShenHeGuangGaoActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {
	private ImageView shzt_back;
	private TextView tv_shangdian;
	private TextView tv_shangpin;
	private XListView xListView;
	/**
	 * Zero-based page index sent to getAEList; load-more raises it and a failed getAEList lowers
	 * it again while it is above 0.
	 */
	private int page = 0;
	private int pageCount = 20;
	/**
	 * When true, the next non-empty getAEList result replaces list_new instead of being appended
	 * to it, and the flag is then cleared.
	 */
	private boolean isClear = false;
	boolean is_load_flag = true;
	/**
	 * Scratch holder for the latest response rows of whichever method answered; it is reassigned
	 * to each response's connList.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private MyDialog dialog;
	private Button del_btn;
	/**
	 * Index into list_new of the row last long-pressed, already shifted by one; both the delete
	 * button and the deleteAdvertise result read it.
	 */
	private int pos;

	private ShenHeListAdapter shenheAdapter;
	private List<Map<String, Object>> list_update = new ArrayList<Map<String, Object>>();
	/**
	 * Rows shown on screen; the adapter holds this same list object, so removing from
	 * shenheAdapter.list also removes from it.
	 */
	private List<Map<String, Object>> list_new = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> listdel = new ArrayList<Map<String, Object>>();

	private int type = 1;//查询时，1：商家广告，2：商品广告;跳转时：1是商家，2是菜品
	/**
	 * Set from the last fetched shop's FID and used as the prefix of the stored iffp_value key;
	 * being static, it is shared by all instances of this activity.
	 */
	private static String FID="1";
	private String n_roleid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenhe);
		xListView = (XListView) this.findViewById(R.id.xListView);
		shzt_back = (ImageView) this.findViewById(R.id.shzt_back);
		tv_shangdian = (TextView) this.findViewById(R.id.tv_shangdian);
		tv_shangpin = (TextView) this.findViewById(R.id.tv_shangpin);

		tv_shangpin.setOnClickListener(this);
		tv_shangdian.setOnClickListener(this);
		shzt_back.setOnClickListener(this);
		getAElist();
		shenheAdapter = new ShenHeListAdapter(ShenHeGuangGaoActivity.this, list_new, type);
		xListView.setAdapter(shenheAdapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		xListView.setHeadViewVisible(true);
		xListView.setIsHasData(true);
		xListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the last visible row is the second to last of the list view's rows,
				// load-more is turned back on and the footer shown again.
				if (view.getLastVisiblePosition() == view.getCount() - 2)
				{
					xListView.setPullLoadEnable(true);
					xListView.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// With more than two rows that all fit on screen there is nothing to scroll to, so
				// the footer is hidden and the list is marked as having no further data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					xListView.setFootViewVisible(false);
					xListView.setIsHasData(false);
				}

			}
		});
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List view positions are one ahead of list_new indexes, so position 1 reads
				// list_new.get(0); type 1 rows need the shop's details first, so their screen
				// opens only when getOnlyOneShopData answers.
				if (list_new.size() > 0) {
					if (type == 1) {
						getOnlyOneShopData(list_new.get(position-1).get("V_ADDRESSID").toString());
					} else {
						Intent intent = new Intent(ShenHeGuangGaoActivity.this,DataDetailPage_Goods.class);
						intent.setAction("caipinDetial");
						Bundle bundle = new Bundle();
						bundle.putString("OP_ID", MapApps.OP_ID_value_9);
						bundle.putString("FID", list_new.get(position-1).get("V_ADDRESSID").toString());
						bundle.putString("sj_dept_id", list_new.get(position-1).get("dept_id").toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		});

		xListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//长按
				pos = position - 1;
				// The dialog field is read when the long press happens, so assigning it further
				// down in onCreate still works.
				dialog.show();
				return true;
			}
		});
		// dialog显示
		dialog = MyDialog.createDialog(this, R.layout.del_dialog);
		del_btn = (Button) dialog.findViewById(R.id.del_btn);
		del_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//删除
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				// The row's N_PICID names the entry to delete; the row itself leaves the list only
				// when the server answers with flag "true".
				deleteAdvertise(list_new.get(pos).get("N_PICID").toString());

			}
		});
	}

	/**
	 * Single receiver for every web call here; each callback tests methodName to tell which
	 * request answered, and the three failure callbacks only end the list's loading state and, for
	 * getAEList, step page back.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this)
	{
		public void successGetInfos(android.content.Context context,
				Map<String, Object> connMap, String methodName)
		{
			if ("getAEList".equals(methodName))
			{
				is_load_flag = true;
				xListView.stopRefresh();
				xListView.stopLoadMore();
				list.clear();
				list = (List<Map<String, Object>>)connMap.get("connList");
				// A first row carrying the key getAEList marks an empty result: on page 0 the
				// shown rows are cleared, on later pages they stay as they are.
				if (list.get(0).containsKey("getAEList"))
				{
					if (page == 0)
					{
						list_new.clear();
						shenheAdapter.notifyDataSetChanged();
					}
				}else{
					// Example: after a pull-to-refresh page is 0 and isClear true, so the old rows
					// are dropped before the new ones are added; after load-more isClear is false
					// and the new page is appended.
					if (isClear)
					{
						isClear = false;
						list_new.clear();
					}
					list_new.addAll(list);
					// notifyData also hands the current type to the adapter, so the row label
					// follows the tab that made the request.
					shenheAdapter.notifyData(list_new, type);
					System.out.println("=====getAEList===+_+_+_+_+_"+list);
				}
			}else if ("deleteAdvertise".equals(methodName))
			{
				listdel.clear();
				listdel = (List<Map<String, Object>>)connMap.get("connList");
				if ("true".equals(listdel.get(0).get("flag")))
				{
					// pos still holds the long-pressed index; since the adapter's list is
					// list_new, this removes the row from both.
					shenheAdapter.list.remove(pos);
					shenheAdapter.notifyDataSetChanged();
					Toast.makeText(ShenHeGuangGaoActivity.this, "删除成功！", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(ShenHeGuangGaoActivity.this, "删除失败！", Toast.LENGTH_LONG).show();
				}

			}else if ("passApplyAdvertiseZT".equals(methodName)){
				list.clear();
				list = (List<Map<String, Object>>)connMap.get("connList");

				// On status "true" the list reloads from page 0 and replaces its rows, so the
				// approved entry's new state is shown.
				if ("true".equals(list.get(0).get("status"))) {
					page = 0;
					isClear = true;
					getAElist();
				}
				System.out.println("======sdfsdfsdf====>>>>"+list);
			}else if ("getOnlyOneShopData".equals(methodName)) {
				list.clear();
				list = (List<Map<String, Object>>) connMap.get("connList");
				// The shop's coordinates, department id and mbid are stored through
				// UtilTool.storeString; iffp_value is stored under a key prefixed with the shop's
				// FID.
				UtilTool.storeString(ShenHeGuangGaoActivity.this, "G_latitude_new1", list.get(0).get("Y_POINT").toString());
				UtilTool.storeString(ShenHeGuangGaoActivity.this, "G_longitude_new1", list.get(0).get("X_POINT").toString());
				UtilTool.storeString(ShenHeGuangGaoActivity.this, "sj_dept_id", list.get(0).get("data_deptId").toString());
				UtilTool.storeString(ShenHeGuangGaoActivity.this, "mbid", list.get(0).get("data_mbid").toString());
				String iffp_value1 = String.valueOf(list.get(0).get("iffp_value"));
				FID = list.get(0).get("FID").toString();
				UtilTool.storeString(ShenHeGuangGaoActivity.this, FID+ "iffp_value", iffp_value1);
				if (list != null && !list.equals("") && !list.equals("null")) {
					Intent goodsIntent = new Intent(ShenHeGuangGaoActivity.this, GoodsShow2.class);
					goodsIntent.putExtra("scf_value", list.get(0).get("scf_value").toString());
					goodsIntent.putExtra("mjyf_value", list.get(0).get("mjyf_value").toString());
					goodsIntent.putExtra("zfzt_value", list.get(0).get("zfzt_value").toString());
					goodsIntent.putExtra("sjdh_value", list.get(0).get("sjdh_value").toString());
					goodsIntent.putExtra("qsjg_value", list.get(0).get("qsjg_value").toString());
					float distance = Float.parseFloat(list.get(0).get("distance_d").toString());
					float scfw = Float.parseFloat(list.get(0).get("scfw_value").toString());
					final String sc_or_not;
					// sc_or_not is "false" only when the distance exceeds the range value; for
					// example distance 3.5 with range 3 gives "false", while equal values give
					// "true".
					if (distance > scfw) {// 超出配送范围
						sc_or_not = "false";
					} else {
						sc_or_not = "true";
					}
					goodsIntent.putExtra("sc_or_not", sc_or_not);
					// Stored under "N_DATETYPE_" followed by the shop's department id, so each
					// shop keeps its own value.
					UtilTool.storeString(ShenHeGuangGaoActivity.this,
							"N_DATETYPE_"+ list.get(0).get("data_deptId").toString(),
							list.get(0).get("N_DATETYPE").toString());
					goodsIntent.putExtra("n_plusminutes", list.get(0).get("n_plusminutes").toString());
					goodsIntent.putExtra("N_WAITTIME", list.get(0).get("N_WAITTIME").toString());
					goodsIntent.putExtra("FID", list.get(0).get("FID").toString());
					goodsIntent.putExtra("OP_ID_PK", list.get(0).get("OP_ID").toString());
					goodsIntent.putExtra("roleId", n_roleid);
					ArrayList collect_list_item = new  ArrayList<Map<String, Object>>();
					collect_list_item.add(list.get(0));
					goodsIntent.putParcelableArrayListExtra("collect_list_item", collect_list_item);

					// The name is the text after the first colon of the part before the first "#";
					// for example "a:Shop#x" gives "Shop".
					goodsIntent.putExtra("shangJiaName",list.get(0).get("FNAME").toString().split("#")[0].split(":")[1]);
					goodsIntent.putExtra("SHANGJIADEPT_ID", list.get(0).get("data_deptId").toString());
					goodsIntent.putExtra("picture", list.get(0).get("PICNAME").toString());
					goodsIntent.putExtra("SHANGJIAID", list.get(0).get("FID").toString());
					goodsIntent.putExtra("tableName", "tbl_meishi");
					startActivity(goodsIntent);
				}
			}
		};
		public void getDataError(android.content.Context context,
				String methodName)
		{
			// Lowering page after a failed getAEList makes the next load-more ask for the same
			// page again; for example a failure on page 2 leaves page at 1, and the next
			// onLoadMore requests 2 again.
			if ("getAEList".equals(methodName) && page > 0)
			{
				page--;
			}
			is_load_flag = true;
			xListView.stopRefresh();
			xListView.stopLoadMore();
		};
		// Unlike the two error callbacks, an answer with no data keeps the current page number.
		public void noInfos(android.content.Context context, String methodName)
		{
			is_load_flag = true;
			xListView.stopRefresh();
			xListView.stopLoadMore();
		};
		public void netWorkError(android.content.Context context, String methodName)
		{
			if ("getAEList".equals(methodName) && page > 0)
			{
				page--;
			}
			is_load_flag = true;
			xListView.stopRefresh();
			xListView.stopLoadMore();
		};
	};

	/**
	 * Sends the entry's N_PICID as the only parameter; without a network the prompt screen opens
	 * and no request is made, and the list state is left untouched.
	 */
	public void deleteAdvertise(String fid)
	{
		ProgressUtil.show(ShenHeGuangGaoActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", fid);
		if (GetNetWork.getDecideNetwork(ShenHeGuangGaoActivity.this))
		{
			new CurrencyTask("deleteAdvertise", servicesParameters, wsh, ShenHeGuangGaoActivity.this)
			{

			}.execute();
		}
		else
		{
			Intent intentd = new Intent(ShenHeGuangGaoActivity.this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}
	/**
	 * Sends the row's address id; the answer arrives in wsh under getOnlyOneShopData, which stores
	 * the shop's values and opens GoodsShow2.
	 */
	public void getOnlyOneShopData(String addressId)
	{
		ProgressUtil.show(ShenHeGuangGaoActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", addressId);
		if (GetNetWork.getDecideNetwork(ShenHeGuangGaoActivity.this))
		{
			new CurrencyTask("getOnlyOneShopData", servicesParameters, wsh, ShenHeGuangGaoActivity.this) {
			}.execute();
		}
		else
		{
			Intent intentd = new Intent(ShenHeGuangGaoActivity.this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

	/**
	 * Called by a row's approve button with that row's N_PICID; the answer arrives in wsh under
	 * passApplyAdvertiseZT.
	 */
	public void UpdateApply(String pic_id)
	{
		ProgressUtil.show(ShenHeGuangGaoActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", pic_id);
		if (GetNetWork.getDecideNetwork(ShenHeGuangGaoActivity.this))
		{
			new CurrencyTask("passApplyAdvertiseZT", servicesParameters, wsh, ShenHeGuangGaoActivity.this)
			{

			}.execute();
		}
		else
		{
			Intent intentd = new Intent(ShenHeGuangGaoActivity.this, NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

	public void getAElist()
	{
		ProgressUtil.show(ShenHeGuangGaoActivity.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in this order: page, page size, the fixed value 150 and the type as
		// the string "1" or "2".
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("Integer", 150);
		if (type == 1) {
			servicesParameters.put("Integer", "1");
		} else {
			servicesParameters.put("Integer", "2");
		}
		// Without a network no request is made and the network prompt screen is opened instead;
		// the list ends its load as on a network error.
		if (GetNetWork.getDecideNetwork(ShenHeGuangGaoActivity.this))
		{
			new CurrencyTask("getAEList", servicesParameters, wsh, ShenHeGuangGaoActivity.this)
			{

			}.execute();
		}
		else
		{
			wsh.netWorkError(ShenHeGuangGaoActivity.this, "getAEList");
			Intent intentd = new Intent(ShenHeGuangGaoActivity.this, NetworkPromptActivity.class);
			startActivity(intentd);
		}

	}


	/**
	 * 广告图片列表Adapter
	 */
	class ShenHeListAdapter extends BaseAdapter
	{
		private Context context;
		private List<Map<String, Object>> list;
		private int type;

		public ShenHeListAdapter(Context context, List<Map<String, Object>> list, int type)
		{
			this.context = context;
			this.list = list;
			this.type = type;
		}

		public void notifyData(List<Map<String, Object>> list, int type)
		{
			this.list = list;
			this.type = type;
			notifyDataSetChanged();
		}

		@Override
		public int getCount()
		{
			// A null list counts as zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder =null;
			// A new row view is inflated only when no recycled one is given; its child views are
			// kept in a ViewHolder tag so later binds skip the lookups.
			if (convertView==null)
			{
				convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.shenhe_item, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				viewHolder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
				viewHolder.tv_tongguoshenhe = (TextView) convertView.findViewById(R.id.tv_tongguoshenhe);
				viewHolder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_name.setText(list.get(position).get("commonName").toString());
			viewHolder.tv_start.setText(list.get(position).get("D_START").toString());
			viewHolder.tv_end.setText(list.get(position).get("D_END").toString());

			// Only types 1 and 2 set a label; any other type leaves the text the recycled view
			// already had.
			if (type == 1)
			{
				viewHolder.tv_type.setText("商家广告");
			}else if (type == 2)
			{
				viewHolder.tv_type.setText("商品广告");
			}
			// The listener is set on every bind so it captures this row's position rather than the
			// one the recycled view showed before.
			viewHolder.tv_tongguoshenhe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UpdateApply(list.get(position).get("N_PICID").toString());
				}
			});
			String path = list.get(position).get("PICNAME").toString();
			ImgUtil.img(path,viewHolder.iv_pic);
			return convertView;
		}
	}


	class ViewHolder
	{
		TextView tv_name;
		TextView tv_type;
		TextView tv_start;
		TextView tv_end;
		TextView tv_tongguoshenhe;
		ImageView iv_pic;
	}


	@Override
	public void onClick(View v)
	{
		// Both tabs set page to 0 and isClear, so the reload replaces the other type's rows; the
		// chosen tab gets a white background and txt_xzzm text, the other the reverse.
		switch (v.getId())
		{
		case R.id.shzt_back:
			finish();
			break;
		case R.id.tv_shangdian:
			type = 1;
			isClear = true;
			page=0;
			tv_shangdian.setBackgroundResource(R.color.white);
			tv_shangpin.setBackgroundResource(R.color.txt_xzzm);
			tv_shangdian.setTextColor(getResources().getColor(R.color.txt_xzzm));
			tv_shangpin.setTextColor(getResources().getColor(R.color.white));

			getAElist();
			break;
		case R.id.tv_shangpin:
			page = 0;
			type = 2;
			isClear = true;
			tv_shangdian.setBackgroundResource(R.color.txt_xzzm);
			tv_shangpin.setBackgroundResource(R.color.white);
			tv_shangdian.setTextColor(getResources().getColor(R.color.white));
			tv_shangpin.setTextColor(getResources().getColor(R.color.txt_xzzm));
			getAElist();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh()
	{
		// Replaces the shown rows with page 0; is_load_flag is left as it is.
		page = 0;
		isClear = true;
		getAElist();
	}

	@Override
	public void onLoadMore()
	{
		if (is_load_flag)
		{
			// Blocks a second load-more until the current one ends; every callback for getAEList
			// (success, error, no data, network error) sets it back to true, and an error sets the
			// page back.
			is_load_flag = false;
			page++;
			getAElist();
		}
	}
}

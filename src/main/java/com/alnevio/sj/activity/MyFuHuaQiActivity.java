/*
 * Shows a paged, pull-to-refresh list of one table's records fetched from a web service, and sends
 * each row to detail, add, delete, attribute-edit, position-edit and map screens. searchData packs
 * positional arguments and starts a CurrencyTask. Every reply comes back to the shared handler
 * wsh, which branches on the method name. List pages merge into fuhuaqi_listMap, the list the
 * adapter shows, and page, is_load_flag and Isclick decide whether a reply replaces or extends the
 * rows. Attribute editing chains getDetailInformation and then getTableFormation, combining both
 * before TableUpdate opens, and every row action reads its entry through the shared index pos.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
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

import com.gs.json.JsonService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as the pull listener of the list and as the click listener for the popup buttons and each
 * row's more-button, so onClick must handle ids from both sources.
 */
public class MyFuHuaQiActivity extends Activity  implements XListView.IXListViewListener,View.OnClickListener{
	private XListView tv_myfuhuaqi;
	private FuHuaQiAdapter fuhuaqiAdapter;
	/**
	 * Zero-based page index sent to the service; onRefresh resets it to 0, onLoadMore adds 1, and
	 * the error callbacks step it back.
	 */
	private int page = 0;
	/**
	 * Rows requested per page.
	 */
	private int pageCount = 15;
	/**
	 * Cleared when a load-more starts and set again by every handler callback, so a second pull
	 * while a page is still loading is ignored.
	 */
	boolean is_load_flag = true ;
	/**
	 * Rows shown by the adapter, accumulated across pages; pos holds indices into this list.
	 */
	public List<Map<String, Object>> fuhuaqi_listMap = new ArrayList<Map<String, Object>>();
	private Button add_fuhuaqi;
	private MyDialog dialog;
	private MyDialog dialog_new;
	private Button delete,update;
	private List<Map<String, Object>> listdel;
	private String n_roleid,dept_id;
	/**
	 * Entry index in fuhuaqi_listMap of the row last acted on, set by a long press or by a row's
	 * more-button; delete, attribute edit and position edit all read it.
	 */
	private int pos;
	/**
	 * Set after a successful delete so the next list reply replaces the rows even when page is not
	 * 0.
	 */
	private Boolean Isclick = false;
	private List<Map<String, Object>> list_value,list_table;
	/**
	 * Newest page received from the service; it may still be null when onCreate builds the adapter
	 * from it, which getCount treats as no rows.
	 */
	private List<Map<String, Object>> list;
	private WebServicesMap servicesParameters;
	private String tableName= "TBL_CYFHQB";
	private int OP_ID= MapApps.int_OP_ID_value_117;
	private String FID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuhuaqi_activity);
		tv_myfuhuaqi = (XListView) findViewById(R.id.tv_myfuhuaqi);
		add_fuhuaqi = (Button) findViewById(R.id.add_fuhuaqi);
		dept_id = UtilTool.getUserStr(MyFuHuaQiActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(MyFuHuaQiActivity.this, "N_ROLEID");
		dialog = MyDialog.createDialog(MyFuHuaQiActivity.this, R.layout.caidanliebiao_caozuo);
		update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
		// Hides the rename button, leaving delete as the long-press menu's visible action.
		update.setVisibility(View.GONE);
		delete = (Button) dialog.findViewById(R.id.shanchucitiao);
		// Popup for a row's more-button; its attribute, position and cancel buttons all route to
		// this activity's onClick.
		dialog_new = MyDialog.createDialog(MyFuHuaQiActivity.this, R.layout.pri_update_img1);
		Button btn_sx = (Button) dialog_new.findViewById(R.id.pri_update_shuxing);
		Button btn_wz = (Button) dialog_new.findViewById(R.id.pri_update_weizhi);
		Button btn_qx = (Button) dialog_new.findViewById(R.id.quxiao);
		//属性
		btn_sx.setVisibility(View.VISIBLE);
		//位置
		btn_wz.setVisibility(View.VISIBLE);
		btn_qx.setVisibility(View.VISIBLE);
		btn_qx.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		btn_wz.setOnClickListener(this);
		// Gives the position button id 987 so onClick's case 987 matches it; the id is read at
		// click time, so setting it after the listener still works.
		btn_wz.setId(987);
		// Starts the first page load before the adapter exists; the reply is handled later in wsh,
		// which hands the rows to the adapter.
		searchData();
		fuhuaqiAdapter = new FuHuaQiAdapter(this, list);
		tv_myfuhuaqi.setAdapter(fuhuaqiAdapter);
		tv_myfuhuaqi.setPullLoadEnable(true);
		tv_myfuhuaqi.setPullRefreshEnable(true);
		tv_myfuhuaqi.setXListViewListener(this);
		tv_myfuhuaqi.setHeadViewVisible(true);
		tv_myfuhuaqi.setIsHasData(true);
		tv_myfuhuaqi.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the second-to-last row is the last visible one as the scroll state changes,
				// loading more is enabled and the footer shown again, undoing what onScroll hid.
				if (view.getLastVisiblePosition() == view.getCount() - 2)
				{
					tv_myfuhuaqi.setPullLoadEnable(true);
					tv_myfuhuaqi.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With more than two rows in total and all of them on screen at once, there is
				// nothing further to scroll to, so the footer is hidden and the list is told it
				// has no more data.
				if (totalItemCount > 2) {
					// 所有条目都已显示时隐藏底部加载栏
					if (visibleItemCount == totalItemCount)
					{
						tv_myfuhuaqi.setFootViewVisible(false);
						tv_myfuhuaqi.setIsHasData(false);
					}
				}
			}
		});
		tv_myfuhuaqi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View view1,
					int i, long l) {
				// Ignores clicks while no rows are loaded; otherwise opens the read-only detail
				// screen and closes this list.
				if (fuhuaqi_listMap.size() > 0) {
					Intent intent_detail = new Intent(MyFuHuaQiActivity.this,
							DataDetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("OP_ID", MapApps.int_OP_ID_value_117+"");
					// Row positions run one ahead of fuhuaqi_listMap indices (the list's head view
					// sits at position 0), so row i maps to entry i - 1.
					bundle.putString("FID", fuhuaqi_listMap.get(i - 1).get("FID").toString());
					bundle.putString("tableName", tableName);
					bundle.putString("layerCode", "false");
					bundle.putString("showdetailFlag", "yes");
					bundle.putString("myself_flag", "true");
					intent_detail.putExtras(bundle);
					intent_detail.setAction("fuhuaqi");
					startActivity(intent_detail);
					finish();
				}
			}
		});
		add_fuhuaqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent addintent = new Intent(MyFuHuaQiActivity.this, TableAdd.class);
				addintent.putExtra("OP_ID","117");
				addintent.putExtra("tableName","TBL_CYFHQB");
				addintent.putExtra("layerCode", "false");
				startActivity(addintent);
				finish();
			}
		});
		tv_myfuhuaqi.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> view, View view1,
					int position, long id) {
				// Same head-view offset as the item click: row position 1 becomes entry 0 for the
				// delete menu.
				pos = position - 1;
				dialog.show();
				return true;
			}
		});
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Dismisses the menu first, then sends the delete for the entry at pos; the
				// outcome arrives in wsh under getStatusByDeletePj.
				getStatusDeletePj();
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("String",fuhuaqi_listMap.get(pos).get("FID").toString());
				servicesParameters.put("Integer",MapApps.int_OP_ID_value_117);
				servicesParameters.put("String",n_roleid);
				servicesParameters.put("Integer",150);
				boolean getNetWork = GetNetWork.getDecideNetwork(MyFuHuaQiActivity.this);
				if(getNetWork){
					CurrencyTask ct = new CurrencyTask("getDetailInformation", servicesParameters, wsh, MyFuHuaQiActivity.this){};
					ct.execute();
				} else{
					ProgressUtil.hide();
					Intent intent = new Intent(MyFuHuaQiActivity.this, NetworkPromptActivity.class);
					startActivity(intent);
				}
			}
		});

		
	}
	@Override
	public void onClick(View v) {
		// Handles the popup buttons and each row's more-button, which reaches here through the
		// listener the adapter sets.
		switch (v.getId()) {
		case R.id.quxiao://取消的时候
			if (dialog_new != null) {
				if (dialog_new.isShowing()){
					try {
						// Any exception from dismissing is swallowed.
						dialog_new.dismiss();
						
					}catch (Exception e){}
				}
			}
			break;
		case R.id.updateBtn://点击更多
			// The tag is the adapter position set in getView, which already indexes
			// fuhuaqi_listMap directly, with no head-view offset to subtract.
			pos = (Integer) v.getTag();
			if (dialog_new != null) {
				if (!dialog_new.isShowing()){
					try {
						dialog_new.show();
						
					}catch (Exception e){}
				}
			}
			break;
		case R.id.pri_update_shuxing://点击属性
			if (dialog_new != null) {
				if (dialog_new.isShowing()){
					try {
						dialog_new.dismiss();
						
					}catch (Exception e){}
				}
			}
			//属性之修改
			WebServicesMap servicesParameters = new WebServicesMap();
			// Arguments for getDetailInformation: row FID, the OP_ID constant, role id, then a
			// fixed 150; its reply starts the getTableFormation step in wsh.
			servicesParameters.put("String",fuhuaqi_listMap.get(pos).get("FID").toString());
			servicesParameters.put("Integer",MapApps.int_OP_ID_value_117);
			servicesParameters.put("String",n_roleid);
			servicesParameters.put("Integer",150);
			boolean getNetWork = GetNetWork.getDecideNetwork(MyFuHuaQiActivity.this);
			if(getNetWork){
				CurrencyTask ct = new CurrencyTask("getDetailInformation", servicesParameters, wsh, MyFuHuaQiActivity.this){};
				ct.execute();
			} else{
				ProgressUtil.hide();
				Intent intent = new Intent(MyFuHuaQiActivity.this, NetworkPromptActivity.class);
				startActivity(intent);
			}
			break;
		case 987://点击位置
			if (dialog_new != null) {
				if (dialog_new.isShowing()){
					try {
						dialog_new.dismiss();
						
					}catch (Exception e){}
				}
			}
			// Opens the map editor for the row's position, passing its current coordinates, the
			// field names that hold them and the primary-key field name.
			Intent intent1 = new Intent(MyFuHuaQiActivity.this,
					TableUpdate_Map.class);

			String longitude = (String) fuhuaqi_listMap.get(pos)
					.get("X_POINT");
			String latitude = (String) fuhuaqi_listMap.get(pos)
					.get("Y_POINT");
			String tbl_id_ename = (String) fuhuaqi_listMap.get(pos)
					.get("PKENAME");
			String x_ename = (String) fuhuaqi_listMap.get(pos)
					.get("XENAME");
			String y_ename = (String) fuhuaqi_listMap.get(pos)
					.get("YENAME");
			// Concatenation turns a missing FID into the text "null" instead of throwing.
			FID = "" + fuhuaqi_listMap.get(pos).get("FID");
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent1.putExtra("FID", FID);
			intent1.putExtra("OP_ID", OP_ID + "");
			intent1.putExtra("tableName", tableName);
			intent1.putExtra("layerCode","false");
			intent1.putExtra("Data_Flag", "true");
			// Likewise a missing PICNAME is sent as the text "null".
			intent1.putExtra("picture", fuhuaqi_listMap.get(pos).get("PICNAME") + "");
			intent1.putExtra("title", "");
			intent1.putExtra("tbl_id_ename", tbl_id_ename);
			intent1.putExtra("x", x_ename);
			intent1.putExtra("y", y_ename);
			intent1.putExtra("latitude", latitude);
			intent1.putExtra("longitude", longitude);
			startActivity(intent1);
			finish();
			break;

		default:
			break;
		}

	}
	/**
	 * Sends a delete for the entry at pos with the OP_ID as the text "117" and an empty third
	 * argument; synchronized only serializes building and starting the task, not the request
	 * itself.
	 */
	private synchronized void getStatusDeletePj(){
		WebServicesMap servicesParameters = new WebServicesMap();
		// The long press stored the entry index (row position - 1, like the item click).
		servicesParameters.put("String", fuhuaqi_listMap.get(pos).get("FID"));
		servicesParameters.put("String", "117");
		servicesParameters.put("String", "");
		
		// Without a network no task starts; the prompt screen opens instead and no handler
		// callback runs, so the rows stay as they are.
		boolean getNetWork = GetNetWork.getDecideNetwork(MyFuHuaQiActivity.this);
		if(getNetWork){
			CurrencyTask ct = new CurrencyTask("getStatusByDeletePj",
					servicesParameters, wsh, MyFuHuaQiActivity.this){
			};
			ct.execute();
		} else{
			ProgressUtil.hide();
			Intent intent = new Intent(MyFuHuaQiActivity.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	public void searchData() {
		
		// Replaces the field on each call; every put adds one argument keyed only by its type
		// name, so only the order of the calls tells the values apart.
		servicesParameters = new WebServicesMap();
		//图层代码
		servicesParameters.put("Integer",MapApps.int_OP_ID_value_117);
		//页码
		servicesParameters.put("Integer", page);
		//数量
		servicesParameters.put("Integer", pageCount);
		//申报状态
		servicesParameters.put("String", null);
		//部门
		servicesParameters.put("String", dept_id);
		//search
		servicesParameters.put("String", "");
		//没审核
		servicesParameters.put("String", null);
		// 最近更新数据
		servicesParameters.put("String", null);
		//CODE
		servicesParameters.put("String", null);
		//分类ID
		servicesParameters.put("String", null);
		//排序
		servicesParameters.put("String", "1#asc");
		//距离
		servicesParameters.put("String", "附近不限距离");
		//经度
		String G_longitude ="";
		//纬度
		String G_latitude= "";
		// Coordinates by precedence: Longitude/Latitude intent extras when both are present, else
		// the stored search point when its longitude is non-empty and not the text "null", else
		// the stored G_longitude/G_latitude. With no extras and SearchPoint_lon "113.2", the
		// stored search-point pair is sent.
		String lon = UtilTool.getString(MyFuHuaQiActivity.this,"SearchPoint_lon");
		String lat = UtilTool.getString(MyFuHuaQiActivity.this,"SearchPoint_lat");
		if(lon != null && !lon.equals("") && !lon.equals("null")){
			G_longitude = lon;
			// Only the longitude is checked; the stored latitude is taken as it is.
			G_latitude = lat;
		}
		String longitude = getIntent().getStringExtra("Longitude");
		String latitude = getIntent().getStringExtra("Latitude");
		if(longitude != null && latitude !=null){
			G_longitude = getIntent().getStringExtra("Longitude");
			G_latitude = getIntent().getStringExtra("Latitude");
		}
		if(G_longitude!=null&&!"".equals(G_longitude)&&!"null".equals(G_longitude)){
			servicesParameters.put("String",G_longitude);
			servicesParameters.put("String",G_latitude);
		}else{
			servicesParameters.put("String",UtilTool.getString(this, "G_longitude"));
			servicesParameters.put("String",UtilTool.getString(this, "G_latitude"));
		}
		// Remaining arguments, in order: a null, a fixed 150, the user's department id read again,
		// then "1" and "0".
		servicesParameters.put("String",null);
		servicesParameters.put("Integer",150);
		servicesParameters.put("String",UtilTool.getUserStr(this, "DEPT_ID"));
		servicesParameters.put("String","1");
		servicesParameters.put("String","0");
		// Without a network no task starts and wsh is not called, so after a load-more that got
		// here is_load_flag stays false and page stays advanced.
		boolean getNetWork = GetNetWork.getDecideNetwork(MyFuHuaQiActivity.this);
		if(getNetWork){
			CurrencyTask ct = new CurrencyTask("getDataList_souBao_lpdc",
					servicesParameters, wsh, MyFuHuaQiActivity.this){};
			ct.execute();
		} else{
			ProgressUtil.hide();
			Intent intent = new Intent(MyFuHuaQiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}

	}
	/**
	 * Binds each entry of the list it was given to a row view; setListMap swaps in a new list and
	 * redraws.
	 */
	class FuHuaQiAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> items;
		private AsyncImageLoader asyncImageLoader;
		private Bitmap defaultBmp;
		private Context context;

		public FuHuaQiAdapter(Context con, List<Map<String, Object>> list) {
			inflater = LayoutInflater.from(con);
			items = list;
			context = con;
			asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable BD = (BitmapDrawable) con.getResources().getDrawable(
					R.drawable.nopic);
			defaultBmp = BD.getBitmap();

		}

		public void setListMap(List<Map<String, Object>> list) {
			this.items = list;
			// 通知更新数据
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which covers the adapter built before the first reply.
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return items.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup root) {
			ViewHolder holder = null;
			// Inflates and looks up views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_fuhuaqi_item, null);
				holder.si_image = (ImageView) convertView
						.findViewById(R.id.si_image);
				holder.tv_huiyimingc = (TextView) convertView
						.findViewById(R.id.tv_huiyimingc);
				holder.tv_huiyijieshao = (TextView) convertView
						.findViewById(R.id.tv_huiyijieshao);
				holder.tv_kaishi = (TextView) convertView
						.findViewById(R.id.tv_kaishi);
				holder.tv_jieshu = (TextView) convertView
						.findViewById(R.id.tv_jieshu);
				holder.tuandui_button_map = (LinearLayout) convertView
						.findViewById(R.id.tuandui_button_map);
				//更多
				holder.updateBtn = (LinearLayout) convertView.findViewById(R.id.updateBtn);
				// Casts the context to a click listener, so the adapter must be created with a
				// context that implements View.OnClickListener, as this activity does.
				holder.updateBtn.setOnClickListener((View.OnClickListener) context);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Refreshed on every bind because a recycled row may earlier have shown another
			// position.
			holder.updateBtn.setTag(position);
			// A new listener on each bind captures this row's position. It stores the row's
			// coordinates under G_longitude_new1/G_latitude_new1, marks hasPoint, and opens the
			// map with just this entry, wrapped as a one-element list inside list_mapapp.
			holder.tuandui_button_map.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ProgressUtil.show(context, R.string.loading);
					Intent intentmap = new Intent(context, MapLabel.class);
					UtilTool.storeString(context,"G_longitude_new1", items.get(position).get("X_POINT").toString());
					UtilTool.storeString(context,"G_latitude_new1", items.get(position).get("Y_POINT").toString());
					Bundle bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					List list_default = new ArrayList();
					list_default.add(items.get(position));
					bundlelist.add(list_default);
					bundle.putParcelableArrayList("list_mapapp", bundlelist);
					bundle.putString("top_button", "true");
					bundle.putString("OP_ID", OP_ID+"");
					bundle.putString("tableName", tableName);
					intentmap.putExtras(bundle);
					UtilTool.storeString(context, "hasPoint", "true");
					context.startActivity(intentmap);
				}
			});
			// Each label is the text from the first ":" up to, but excluding, the first "#",
			// keeping the colon: "a:b c#d" shows ":b c". A value lacking either mark, or with "#"
			// before ":", makes substring throw.
			String fname = items.get(position).get("FNAME").toString();
			String huiyiname = fname.substring(fname.indexOf(":"),
					fname.indexOf("#"));
			holder.tv_huiyimingc.setText(huiyiname);
			String fname1 = items.get(position).get("FNAME1").toString();
			String huiyijieshu = fname1.substring(fname1.indexOf(":"),
					fname1.indexOf("#"));
			holder.tv_jieshu.setText(huiyijieshu);

			String fname2 = items.get(position).get("FNAME2").toString();
			String huiyijieshao = fname2.substring(fname2.indexOf(":"),
					fname2.indexOf("#"));
			holder.tv_huiyijieshao.setText(huiyijieshao);
			String fname0 = items.get(position).get("FNAME0").toString();
			String huiyikaishi = fname0.substring(fname0.indexOf(":"),
					fname0.indexOf("#"));
			holder.tv_kaishi.setText(huiyikaishi);
			String path = items.get(position).get("PICNAME").toString();
			ImgUtil.img(path, holder.si_image);
			return convertView;
		}
	}

	/**
	 * Holds one row's views so getView skips the lookups on recycled rows.
	 */
	class ViewHolder {
		private ImageView si_image;
		private TextView tv_huiyimingc, tv_huiyijieshao, tv_kaishi, tv_jieshu;
		private LinearLayout tuandui_button_map,updateBtn;
	}

	/**
	 * Reloads from the first page; page 0 makes the reply replace the rows.
	 */
	public void onRefresh() {
		page = 0;
		searchData();
	}

	@Override
	public void onLoadMore() {
		// With page 2 loaded, a pull requests page 3; if that fails, the handler sets page back to
		// 2, so the next pull asks for 3 again.
		if (is_load_flag) {
			is_load_flag = false;
			page += 1;
			searchData();
		}

	}

	/**
	 * Receives the replies of all tasks started here and tells them apart by methodName.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {


			if ("getDataList_souBao_lpdc".equals(methodName)) {
				is_load_flag = true;
				// Holds only the newest page; fuhuaqi_listMap keeps the accumulated rows.
				list = (List<Map<String, Object>>) connMap
						.get("connList");
				// A result for page 0, or the first one after a successful delete, replaces the
				// rows instead of being appended to them.
				if (Isclick || page == 0) {
					fuhuaqi_listMap.clear();
					Isclick = false;
				}
				fuhuaqi_listMap.addAll(list);
				// The adapter now holds fuhuaqi_listMap itself, so later clear/addAll calls change
				// the rows it shows.
				fuhuaqiAdapter.setListMap(fuhuaqi_listMap);
				tv_myfuhuaqi.stopRefresh();
				tv_myfuhuaqi.stopLoadMore();
			} else if ("getStatusByDeletePj".equals(methodName)) {
				listdel = (List<Map<String, Object>>) connMap
						.get("connList");
				// Delete counts as successful only when the first result row has flag equal to
				// "true". Then the list is reloaded from the first page.
				if (listdel != null && !listdel.equals("")
						&& !listdel.equals("null")) {
					if (listdel.get(0).get("flag")
							.equals("true")) {

						Isclick = true;
						page = 0;
						// The reload from page 0 is started before the toast shows; with Isclick
						// set its reply replaces the rows.
						searchData();
						Toast.makeText(MyFuHuaQiActivity.this, "删除成功！！",
								1000).show();

					} else {

						Toast.makeText(MyFuHuaQiActivity.this, "删除失败！！",
								1000).show();
					}

				}
			}else if("getDetailInformation".equals(methodName)){
				isHide = false;
					// Stores the row values for the next step; the getTableFormation branch
					// combines them with the table layout, so this reply must arrive first.
					list_value = (List<Map<String, Object>>) connMap.get("connList");
					final String n_roleid = UtilTool.getUserStr(MyFuHuaQiActivity.this, "N_ROLEID");
					WebServicesMap servicesParameters = new WebServicesMap();
					servicesParameters.put("Integer", MapApps.int_OP_ID_value_117);
					servicesParameters.put("String",n_roleid);
					// Overrides the background work to take the table layout from a file cached on
					// external storage when possible, and from the service through getInfos
					// otherwise.
					CurrencyTask tfc = new CurrencyTask("getTableFormation", servicesParameters, wsh, MyFuHuaQiActivity.this) {
						@Override
						protected Map<String, Object> doInBackground(Void... params) {
							if (getNetConnectStatus() == false) {
								return createDefaultMap();
							}
							String fileName = "OPID_"+MapApps.int_OP_ID_value_117;
							TableVersionUtil vUtil = new TableVersionUtil();
							String SDCardRoot = null;
							if (SDCardUtil.checkSDCardPresent()) {
								SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
							}
							File XMLFile = new File(SDCardRoot+MapApps.SD_DOWNLOAD_DATA +fileName);
							String tblStr_xml = null;
							List<Map<String, Object>> listMaps = null;
							// Without the file, or when it reads as null or parses to no rows, the
							// layout comes from getInfos, whose map is returned at once when arg1
							// is 100001.
							if (!XMLFile.exists()) {
								currencyMap = getInfos();
								if (currencyMessage.arg1 == 100001) {
									return currencyMap;
								}
							} else if (SDCardUtil.checkSDCardPresent()&&SDCardUtil.checkSDCardRead()) {
								try {
									tblStr_xml = vUtil.readXMLFile(fileName);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (tblStr_xml != null) {
									currencyMessage.arg1 = 100000;
									try {
										JsonService js = new JsonService();
										listMaps = js.JsontoListMaps(tblStr_xml);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (listMaps == null || listMaps.size() == 0) {
										currencyMap = getInfos();
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									} else {
										// Fills the map the way a service reply would, under
										// methodName getTableFormation, so the handler takes the
										// same branch for cached and fetched layouts.
										currencyMap.put("connXML", tblStr_xml);
										currencyMap.put("connList", listMaps);
										currencyMap.put("methodName", "getTableFormation");
									}
								} else {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {
										return currencyMap;
									}
								}
							}
							return currencyMap;
						}
					};
					tfc.execute();
				} else if ("getTableFormation".equals(methodName)) {
					isHide = true;
					String sstrXMl = (String) connMap.get("connXML");
					TableVersionUtil vUtil = new TableVersionUtil();
					String fileName = "OPID_" + MapApps.int_OP_ID_value_117;
					String SDCardRoot = "";
					if (SDCardUtil.checkSDCardPresent()) {
						SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
					}
					File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
					// Writes the layout to the cache only when no file exists yet, so an existing
					// cached layout is never overwritten here.
					if (!XMLFile.exists()) {
						try {
							vUtil.saveTableStr(fileName, sstrXMl);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					list_table = (List<Map<String, Object>>) connMap.get("connList");
					// Merges the layout with the values from getDetailInformation; an empty result
					// shows a toast and stays on this list.
					List<Map<String, Object>> listData = DealData.getData_T_V(list_table,list_value);
					if(listData.size()==0){
						Toast.makeText(MyFuHuaQiActivity.this, "暂无数据",Toast.LENGTH_SHORT).show();
					}else {
						Intent intent1 = new Intent(MyFuHuaQiActivity.this,
								TableUpdate.class);
						Bundle bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						// Order in list_map: row values first, then the layout.
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						bundle.putParcelableArrayList("list_map", bundlelist);
						// Reads pos again, which must still point at the row chosen before the two
						// calls.
						bundle.putString("FID",fuhuaqi_listMap.get(pos).get("FID").toString());
						bundle.putString("OP_ID", MapApps.int_OP_ID_value_117
								+ "");
						bundle.putString("tableName", "TBL_CYFHQB");
						bundle.putString("layerCode", "false");
						intent1.putExtras(bundle);
						startActivity(intent1);
						finish();
					}
				}

		}

		@Override
		public void noInfos(Context context, String methodName) {
			// An empty list reply for page 0, or after a delete, clears the rows shown. An empty
			// load-more keeps them.
			if ("getDataList_souBao_lpdc".equals(methodName) && (Isclick || page == 0)) {
				fuhuaqi_listMap.clear();
				fuhuaqiAdapter.setListMap(fuhuaqi_listMap);
				Isclick = false;
			}
			is_load_flag = true;
			tv_myfuhuaqi.stopRefresh();
			tv_myfuhuaqi.stopLoadMore();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// Rolls back the page a failed load-more advanced, so the next pull retries it; page 0
			// stays. Any failure, whichever call, re-enables load-more and stops the indicators.
			if ("getDataList_souBao_lpdc".equals(methodName) && page > 0) {
				page--;
			}
			is_load_flag = true;
			tv_myfuhuaqi.stopRefresh();
			tv_myfuhuaqi.stopLoadMore();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// Same rollback and reset as a network error.
			if ("getDataList_souBao_lpdc".equals(methodName) && page > 0) {
				page--;
			}
			is_load_flag = true;
			tv_myfuhuaqi.stopRefresh();
			tv_myfuhuaqi.stopLoadMore();
		}

	};
}

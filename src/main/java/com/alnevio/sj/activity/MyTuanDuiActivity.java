/*
 * Shows the current department's team members in a pull-to-refresh, page-by-page list and lets the
 * user add, edit or delete a member through web service calls. Each request runs as a CurrencyTask
 * whose reply arrives in the shared handler wsh, which dispatches on the method name and updates
 * the page counter, the accumulated rows and the adapter. A long press stores the pressed position
 * in pos, and the dialog's edit and delete buttons read the member's N_CYID from that position, so
 * the long press must come first. Editing chains two requests, member detail and then table
 * structure, before opening TableUpdate.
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
import android.widget.ProgressBar;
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

public class MyTuanDuiActivity extends Activity  implements XListView.IXListViewListener{
	private LinearLayout layout_tuandui;
	private ProgressBar progressBar;
	private Button add_tuandui;
	private LinearLayout layout;
	/**
	 * Field definitions for the edit form, as returned by the getTableFormation reply.
	 */
	private List<Map<String,Object>> list_table;
	/**
	 * Rows of the latest list reply only; the rows on screen are accumulated in tuanDui_listMap.
	 */
	private List<Map<String,Object>> list;
	/**
	 * Values of the member being edited, kept from the getDetailInformation reply until the table
	 * structure arrives.
	 */
	private List<Map<String,Object>> list_value;
	private List<Map<String,Object>> listdel;
	private Button update;
	private Button delete;
	private MyDialog dialog;
	private LayoutInflater mInflater;
	private XListView tv_mytuandui;
	
	private String dept_id;
	/**
	 * Zero-based page index sent with each list request; a reply for page 0 replaces the shown
	 * rows.
	 */
	private int page = 0;
	/**
	 * Number of rows asked for per page.
	 */
	private int pageCount = 15;
	private TextView tvMore;
	
	public boolean canFlag = true;
	/**
	 * Guards onLoadMore so a second page is not requested while one is pending; each reply
	 * callback for a list request sets it back to true.
	 */
	boolean is_load_flag = true;
	/**
	 * All rows loaded so far, in page order; the adapter displays this list and pos-1 indexes into
	 * it.
	 */
	public List<Map<String, Object>> tuanDui_listMap = new ArrayList<Map<String,Object>>();
	private Boolean Isclick=false;
	private TuanDuiAdapter tdAdapter;
	private String n_roleid;
	/**
	 * List position of the last long-pressed row; it counts the XListView header at position 0,
	 * hence the pos-1 lookups.
	 */
	private int pos;
	private TextView tv_caozuo;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuandui_activity);
		tv_mytuandui = (XListView)findViewById(R.id.tv_mytuandui);
		add_tuandui = (Button)findViewById(R.id.add_tuandui);
        
        mInflater = LayoutInflater.from(this);

		layout_tuandui =  (LinearLayout)findViewById(R.id.layout_tuandui);
		
		// Department and role of the signed-in user, read once; dept_id selects the member list
		// and n_roleid goes with edit requests.
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid=UtilTool.getUserStr(this, "N_ROLEID");
		
		System.out.println("======dept_id====>>>>" + dept_id);
		
		dialog = MyDialog.createDialog(this, R.layout.caidanliebiao_caozuo);
		
		update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
		
		delete = (Button) dialog.findViewById(R.id.shanchucitiao);
		
      // The first page request is sent before the adapter is created; its reply is handled in wsh.
      getAllMembers();

		// getCount treats a null list as empty until setListMap hands over tuanDui_listMap.
		tdAdapter = new TuanDuiAdapter(this, list);
		
		tv_mytuandui.setAdapter(tdAdapter);
		
		tv_mytuandui.setPullLoadEnable(true);
        tv_mytuandui.setPullRefreshEnable(true);
        tv_mytuandui.setXListViewListener(this);

        tv_mytuandui.setHeadViewVisible(true);
        tv_mytuandui.setIsHasData(true);
        
        tv_mytuandui.setOnScrollListener(new AbsListView.OnScrollListener(){
    		
    		@Override
    		public void onScrollStateChanged(AbsListView view, int scrollState) {
    			// When scrolling settles with the last visible position two short of the item
    			// count, loading more is enabled again and the footer shown. Example: with a count
    			// of 17, a last visible position of 15 triggers it.
    			if(view.getLastVisiblePosition() == view.getCount() - 2){
    		    	tv_mytuandui.setPullLoadEnable(true);
    		    	tv_mytuandui.setFootViewVisible(true);
    			}
    		}
    		@Override
    		public void onScroll(AbsListView view, int firstVisibleItem,
    				int visibleItemCount, int totalItemCount) {
    			
    			// When every item fits on screen there is nothing further to scroll to, so the
    			// footer is hidden and the list marked as having no more data; the check on more
    			// than two items leaves a nearly empty list alone.
    			if(totalItemCount>2&&visibleItemCount == totalItemCount){//满屏
            		tv_mytuandui.setFootViewVisible(false);
            		tv_mytuandui.setIsHasData(false);
    			}
    		}
    	});
        
        add_tuandui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    // Opens the add form for the team member table and finishes this screen, so the list
		    // is built again when this screen is next opened.
		    Intent intent= new Intent(MyTuanDuiActivity.this,TableAdd.class);//启动添加表页面
		intent.putExtra("OP_ID", MapApps.int_OP_ID_value_102+"");
		intent.putExtra("tableName","TBL_CYTDCY");
		intent.putExtra("layerCode","false");
		MyTuanDuiActivity.this.startActivity(intent);
		MyTuanDuiActivity.this.finish();
			}
		});

        tv_mytuandui.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept for the dialog's buttons; returning true consumes the long press so it is
				// not also handled as a normal click.
				pos=position;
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
				
				// Sends the delete request for the member at pos-1; the list reloads only if the
				// reply's flag is "true".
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
				// The pressed member's N_CYID selects the record whose values come back in the
				// getDetailInformation reply.
				servicesParameters.put("String",  (tuanDui_listMap.get(pos-1).get("N_CYID").toString()));
				servicesParameters.put("Integer", MapApps.int_OP_ID_value_102);//集合里面传如表ID  说明属于什么表格
				servicesParameters.put("String",  n_roleid);
				servicesParameters.put("Integer", 150);
				// Offline, no request is sent; the progress indicator is hidden and the network
				// prompt screen opened instead.
				if(GetNetWork.getDecideNetwork(MyTuanDuiActivity.this)){
					new CurrencyTask("getDetailInformation",servicesParameters,wsh,MyTuanDuiActivity.this){
					}.execute();
				}else{
					ProgressUtil.hide();
					Intent intent = new Intent(MyTuanDuiActivity.this,
							NetworkPromptActivity.class);										
					MyTuanDuiActivity.this.startActivity(intent);
					
				}
			}
		});
		
	}
	
	/**
	 * 获取团队成员列表
	 */
	private synchronized void getAllMembers() {
		// Requests page number page, of pageCount rows, for dept_id; wsh then replaces or extends
		// tuanDui_listMap with the reply.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "102");
		servicesParameters.put("String", dept_id);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("Integer", 150);
		
		if(GetNetWork.getDecideNetwork(this)){
				new CurrencyTask("getAllMembersByInvester",servicesParameters,wsh,this){
			}.execute();
		}else{
				ProgressUtil.hide();
				Intent intent = new Intent(this,
						NetworkPromptActivity.class);										
				this.startActivity(intent);
			}
	}
	
	
	/**
	 * 删除选中的团队成员
	 */
	private synchronized void getStatusDeletePj() {
		
		WebServicesMap servicesParameters = new WebServicesMap();
		// pos must already hold a long-pressed position; pos-1 skips the header row.
		servicesParameters.put("String", (tuanDui_listMap.get(pos-1).get("N_CYID")));
		servicesParameters.put("String", "102");
		servicesParameters.put("String", "");
		if(GetNetWork.getDecideNetwork(this)){
				new CurrencyTask("getStatusByDeletePj",servicesParameters,wsh,this){
			}.execute();
		}else{
				ProgressUtil.hide();
				Intent intent = new Intent(this,
						NetworkPromptActivity.class);										
				this.startActivity(intent);
			}
	}
	
	
	/**
	 * 返回数据处理
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		// Handles every reply for this screen by methodName; the list, delete, detail and
		// table-structure branches complete the chains started in onCreate.
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// 成功的获取信息
			if ("getAllMembersByInvester".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				is_load_flag = true;
				
				// A refresh at page 0 or a reload after a delete starts a fresh list; any later
				// page is appended. Example: after two load-mores of 15 rows each, page is 2 and
				// the list holds 45 rows.
				if(Isclick || page == 0)
				{
					tuanDui_listMap.clear();
					Isclick=false;
				}	
				tuanDui_listMap.addAll(list);
				tdAdapter.setListMap(tuanDui_listMap);
			
				tv_mytuandui.stopRefresh();
				tv_mytuandui.stopLoadMore();
			}else if("getStatusByDeletePj".equals(methodName)){
				
				listdel = (List<Map<String, Object>>) connMap.get("connList");
				// Only the first row's flag is read; any value other than "true" is reported as a
				// failed delete.
				if(listdel!=null && !listdel.equals("") && !listdel.equals("null")){
					if(listdel.get(0).get("flag").equals("true")){
						// Isclick makes the next list reply replace the rows instead of appending
						// to them; the reload starts again from the first page.
						Isclick=true;
						page = 0;
						getAllMembers();
						Toast.makeText(MyTuanDuiActivity.this, "删除成功！！", 1000).show();
					}else{
						Toast.makeText(MyTuanDuiActivity.this, "删除失败！！", 1000).show();
					}
				}
				
				}
			
			else if ("getDetailInformation".equals(methodName)) {
				// Keeps the member's values and at once requests the table structure for the same
				// table id and role; both are needed before the edit form can open.
				isHide = false;
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				String n_roleid = UtilTool.getUserStr(MyTuanDuiActivity.this, "N_ROLEID");
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer",  MapApps.int_OP_ID_value_102);  
				//用户角色
				servicesParameters.put("String",  n_roleid);	
				
				CurrencyTask task_t_v = new CurrencyTask("getTableFormation",servicesParameters,wsh,MyTuanDuiActivity.this){
					// 优先读取SD卡中缓存的表格结构，没有或无效时再从服务器获取
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						// Runs in the task's background step: without a connection it returns a
						// default map; otherwise it prefers the cached structure file named after
						// the table id and falls back to the server through getInfos.
						if (!getNetConnectStatus()) {
							return createDefaultMap();
						}
						String fileName = "OPID_" + MapApps.int_OP_ID_value_102;
						TableVersionUtil vUtil = new TableVersionUtil();
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
						File xmlFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
						String tblStr_xml = null;
						List<Map<String, Object>> listMaps = null;
						// No cached file yet, so the structure comes from the server; a 100001
						// result in arg1 is returned at once.
						if (!xmlFile.exists()) {
							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else if (SDCardUtil.checkSDCardPresent() && SDCardUtil.checkSDCardRead()) {
							try {
								tblStr_xml = vUtil.readXMLFile(fileName);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (tblStr_xml != null) {
								currencyMessage.arg1 = 100000;
								try {
									listMaps = new JsonService().JsontoListMaps(tblStr_xml);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Cached text is used only if it parses into at least one row;
								// empty or unparseable content falls back to getInfos.
								if (listMaps != null && listMaps.size() != 0) {
									currencyMap.put("connXML", tblStr_xml);
									currencyMap.put("connList", listMaps);
									currencyMap.put("methodName", "getTableFormation");
								} else {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {
										return currencyMap;
									}
								}
							} else {
								currencyMap = getInfos();
								if (currencyMessage.arg1 == 100001) {
									return currencyMap;
								}
							}
						}
						// If the file exists but the card cannot be read, currencyMap is returned
						// unchanged.
						return currencyMap;
					}
				};
				task_t_v.execute();
			}else if("getTableFormation".equals(methodName)) {
				isHide = true;
				//处理数据表格
				String sstrXMl =	(String) (connMap.get("connXML"));
				//1、判断是否有相同目录文件，没有就将从服务器获取的xml数据写入SD卡本地
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_" + MapApps.int_OP_ID_value_102;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				File xmlFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);

				// Writes the structure to the card only when no cached file exists, so a structure
				// read from the cache is not written back and an existing file is not replaced.
				if (!xmlFile.exists()) {
					try {
						vUtil.saveTableStr(fileName, sstrXMl);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				
				}
				
				list_table = (List<Map<String, Object>>) connMap.get("connList");
				// Merges field definitions with the member's values; an empty result means nothing
				// to edit, so only a toast is shown.
				List<Map<String, Object>> listmap =DealData.getData_T_V(list_table, list_value);
				
				if(listmap.size()==0)
				{
					Toast.makeText(MyTuanDuiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}else
				{
					// Both lists travel as one ArrayList in the bundle, values first and fields
					// second, with the member id as FID; this screen finishes once the edit form
					// opens.
					Intent intent= new Intent(MyTuanDuiActivity.this,TableUpdate.class);
					Bundle bundle = new Bundle();
					ArrayList bundlelist=new ArrayList(); 
					bundlelist.add(list_value);//表格内容值
					bundlelist.add(list_table);//表格字段
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", tuanDui_listMap.get(pos-1).get("N_CYID").toString());
					bundle.putString("OP_ID", MapApps.int_OP_ID_value_102+"");
					bundle.putString("tableName", "TBL_CYTDCY");
					bundle.putString("layerCode", "false");
					intent.putExtras(bundle);
					MyTuanDuiActivity.this.startActivity(intent);
					MyTuanDuiActivity.this.finish();
				}
				
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {

			// An empty reply clears the whole list only on the first page; a later page keeps the loaded rows.
			if(page == 0){
				tuanDui_listMap.clear();
				tdAdapter.setListMap(tuanDui_listMap);
				tdAdapter.notifyDataSetChanged();
			}
			is_load_flag = true;
			tv_mytuandui.stopRefresh();
			tv_mytuandui.stopLoadMore();
			
		}

		@Override
		public void netWorkError(Context context, String methodName) {

			// A failed list request undoes the increment from onLoadMore, so the next pull asks
			// for the same page again. Example: a failure while loading page 3 sets page back to
			// 2, and the next load-more requests page 3 again.
			if("getAllMembersByInvester".equals(methodName) && page > 0){
				page--;
			}
			is_load_flag = true;
			tv_mytuandui.stopRefresh();
			tv_mytuandui.stopLoadMore();

		}

		@Override
		public void getDataError(Context context, String methodName) {

			// Same page rollback as netWorkError, here for a data error in the reply.
			if("getAllMembersByInvester".equals(methodName) && page > 0){
				page--;
			}
			is_load_flag = true;
			tv_mytuandui.stopRefresh();
			tv_mytuandui.stopLoadMore();

		}

	};


	/**
	 * Binds tuanDui_listMap rows to the row layout, reusing row views through ViewHolder.
	 */
	class TuanDuiAdapter extends BaseAdapter {
		private LayoutInflater inflater;// 缓存，载入布局文件
		private List<Map<String, Object>> listData;// 信息列表
		private Context context;
		
        private AsyncImageLoader asyncImageLoader;
        private Bitmap defaultBmp;
		
		public TuanDuiAdapter( Context context,//当前上下文
				List<Map<String, Object>> list) { // 信息列表

			this.inflater = LayoutInflater.from(context);
			this.listData = list;
			this.context=context;
			asyncImageLoader = new AsyncImageLoader();
			
	        BitmapDrawable bd = (BitmapDrawable)context.getResources().getDrawable(R.drawable.nopic);
	        defaultBmp = bd.getBitmap();
		}

		/**
		 * 设置要显示的数据
		 * 
		 * @param listMap
		 */
		public void setListMap(List<Map<String, Object>> listMap) {
			// Keeps a reference rather than a copy, so later changes to tuanDui_listMap appear on
			// the next redraw of the list.
			this.listData = listMap;
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return listData != null ? listData.size() : 0;
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent1) {
			ViewHolder viewHolder;
			String path;
			// Inflates the row layout only for a new row; a recycled view brings its ViewHolder
			// back from the tag, so findViewById runs once per row view.
			if (convertView == null) { // 缓存为空则载入布局并获取控件
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_huiyi_item, null);
				viewHolder.iv_image=(ImageView)convertView.findViewById(R.id.iv_image);

				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				
				viewHolder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);

				viewHolder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);

				convertView.setTag(viewHolder);
			} else { // 缓存不为空
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// 给空间设置数据
			
			viewHolder.tv_name.setText(listData.get(position).get("V_XM")
					.toString());
			// Each row map must hold non-null V_XM, V_ZW, V_JS and picture values, since toString
			// is called on each.
			viewHolder.tv_job.setText(listData.get(position).get("V_ZW").toString());
			viewHolder.tv_introduce.setText(listData.get(position).get("V_JS").toString());
			path=listData.get(position).get("picture").toString();		
			
			ImgUtil.img(path,viewHolder.iv_image);
			
			return convertView;
		}
	}
	// 重构listItem
	class ViewHolder {
		ImageView iv_image;//图片
		TextView tv_name;// 名字
		TextView tv_job;//职务
		TextView tv_introduce;// 简介

	}

	/**
	 * Pull-to-refresh goes back to the first page, whose reply replaces the shown rows.
	 */
	@Override
	public void onRefresh() {
		page = 0;
		getAllMembers();
	}

	@Override
	public void onLoadMore() {
		// Skips the request while an earlier list request is pending; the flag comes back from
		// whichever wsh callback ends that request.
		if(is_load_flag){
			is_load_flag = false;
			page++;
			
			getAllMembers();
			
		}
	}
}

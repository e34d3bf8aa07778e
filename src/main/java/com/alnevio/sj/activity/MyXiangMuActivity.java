/*
 * Shows the project records of table TBL_CYXM (operation 101) for the user's department in a
 * pull-to-refresh list, fetched fifteen rows per page by searchData. A single handler, wsh,
 * receives every web service reply and branches on the method name. The list, delete and edit
 * flows share page, pos and xiangmu_listMap. A long press stores pos for delete, and a row's edit
 * button stores pos for the edit dialog. Editing attributes is a chain: the getDetailInformation
 * reply starts getTableFormation, and that reply merges both results and opens TableUpdate.
 * Editing location opens TableUpdate_Map directly. The nested adapter draws rows from the same
 * list the handler fills.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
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
import com.gs.view.XListView.IXListViewListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyXiangMuActivity extends Activity implements IXListViewListener,OnClickListener {
    private XListView tv_myxiangmu;
    /**
     * Zero-based page index sent to the list service. onLoadMore raises it, onRefresh and a
     * successful delete reset it to 0, and the error and no-data callbacks step it back after a
     * failed load-more.
     */
    private int page = 0;
    private int pageCount = 15;
    /**
     * Load-more gate: onLoadMore clears it before requesting a page, and every reply path for the
     * list method sets it again, so only one load-more request is in flight at a time.
     */
    boolean is_load_flag = true;
    /**
     * Rows of the most recently received page only; xiangmu_listMap holds the accumulated rows
     * that are shown.
     */
    private List<Map<String, Object>> list;
    public List<Map<String, Object>> xiangmu_listMap = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> listdel;
    private TextView tv_caozuo;
    private MyDialog dialog;
    private MyDialog dialog_new;
    private Button delete;
    private Button add_xiangmu;
    private Button update;
    private WebServicesMap servicesParameters;
    private String dept_id ;
    private Boolean Isshangchu = false;
    /**
     * Row index shared between a click and the later dialog action. A long press stores the list
     * position, which counts the header row. The edit button stores the adapter position from its
     * tag, which does not.
     */
    private int pos;
    /**
     * Record values from getDetailInformation, kept until the getTableFormation reply can merge
     * them with the table structure.
     */
    private List<Map<String, Object>> list_value;
    private List<Map<String, Object>> list_table;
    
    /*图层信息*/
    private String tableName= "TBL_CYXM";
    private int OP_ID = MapApps.int_OP_ID_value_101;
	//修改位置FID
    private String FID;
    private String n_roleid;
    private XiangMuAdapter xiangmuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xiangmu_activity);
        tv_myxiangmu = (XListView) findViewById(R.id.tv_myxiangmu);
        add_xiangmu = (Button) findViewById(R.id.add_xiangmu);
        dept_id = UtilTool.getUserStr(this, "DEPT_ID");
        n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
        searchData();
        dialog = MyDialog.createDialog(this,R.layout.caidanliebiao_caozuo);
        tv_caozuo = (TextView) dialog.findViewById(R.id.tv_caozuo);
        update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
        update.setVisibility(View.GONE);	//只保留删除
		delete = (Button) dialog.findViewById(R.id.shanchucitiao);
		dialog_new = MyDialog.createDialog(this, R.layout.pri_update_img1);
		Button  btn_sx = (Button) dialog_new.findViewById(R.id.pri_update_shuxing);
		Button  btn_wz = (Button) dialog_new.findViewById(R.id.pri_update_weizhi);
		Button  btn_qx = (Button) dialog_new.findViewById(R.id.quxiao);
		btn_sx.setVisibility(View.VISIBLE);
		btn_wz.setVisibility(View.VISIBLE);
		btn_qx.setVisibility(View.VISIBLE);
		btn_qx.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		btn_wz.setOnClickListener(this);
		// Reassigning the id makes the location button arrive in onClick as case 987 instead of
		// under its layout id.
		btn_wz.setId(987);

        // list is still null here because the searchData reply arrives in a later callback, so the
        // adapter reports zero rows until setListMap is called.
        xiangmuAdapter = new XiangMuAdapter(this,list);
        tv_myxiangmu.setAdapter(xiangmuAdapter);
        tv_myxiangmu.setPullLoadEnable(true);
        tv_myxiangmu.setPullRefreshEnable(true);
        tv_myxiangmu.setXListViewListener(this);
        tv_myxiangmu.setHeadViewVisible(true);
        tv_myxiangmu.setIsHasData(true);
	    tv_myxiangmu.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the last visible position reaches two before the end of the count,
				// load-more and the footer are switched back on.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					tv_myxiangmu.setPullLoadEnable(true);
					tv_myxiangmu.setFootViewVisible(true);
				
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// When every item fits on screen there is nothing further to scroll to, so the
				// footer is hidden and the list is marked as having no more data. The check needs
				// more than two items.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					tv_myxiangmu.setFootViewVisible(false);
					tv_myxiangmu.setIsHasData(false);
				}
			}
		});
        tv_myxiangmu.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
					// Only records the position here. The delete button later reads pos - 1 to
					// skip the header row.
					pos = position;
					dialog.show();
				return true;
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				getStatusDeletePj();
			}
		});
        tv_myxiangmu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards against a click while no rows are loaded, where position - 1 would have
				// no element to read.
				if (xiangmu_listMap.size()>0) {
					Intent detailIntent = new Intent(MyXiangMuActivity.this,DataDetailPage.class);
					
					Bundle bundle = new Bundle();
		        	bundle.putString("OP_ID", ""+MapApps.int_OP_ID_value_101);
					// Item positions count the list header row, so position 1 is element 0 of
					// xiangmu_listMap.
					bundle.putString("FID", xiangmu_listMap.get(position-1).get("FID").toString());
					bundle.putString("tableName","TBL_CYXM");
					bundle.putString("layerCode","false");
					bundle.putString("showdetailFlag", "yes");
					bundle.putString("myself_flag", "true");
					detailIntent.putExtras(bundle);
					detailIntent.setAction("xiangmu");
					startActivity(detailIntent);
					finish();
				}

			}
		});
        add_xiangmu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String xmid = UtilTool.getUserStr(MyXiangMuActivity.this, "N_XMID");
				// Adding is allowed only while the stored N_XMID is missing, empty or the text
				// null, so a user can hold at most one project.
				if (xmid==null || xmid.equals("") || xmid.equals("null")) {
					Intent addIntent = new Intent(MyXiangMuActivity.this,TableAdd.class);
					addIntent.putExtra("OP_ID", "101");
					addIntent.putExtra("tableName", "TBL_CYXM");
					addIntent.putExtra("layerCode", "false");
					startActivity(addIntent);
					finish();
				}else {
					Toast.makeText(MyXiangMuActivity.this, "项目只可以添加一个!", 1000).show();
				}
				
			}
		});
    }
    
    @Override
	public void onClick(View v) {
		// Receives the clicks of the three edit-dialog buttons and of each row's edit button,
		// since the adapter registers this activity as that button's listener.
		switch (v.getId()) {
		case 987: {
			if (dialog_new != null && dialog_new.isShowing()) {
				try {
					dialog_new.dismiss();
				} catch (Exception e) {
				}
			}
			
			Intent tableUpdateMapIntent = new Intent(MyXiangMuActivity.this, TableUpdate_Map.class);
			// pos comes from the row's edit button tag, so it indexes xiangmu_listMap directly
			// with no header offset.
			String longitude = (String) xiangmu_listMap.get(pos).get("X_POINT");
			String latitude = (String) xiangmu_listMap.get(pos).get("Y_POINT");
			String tbl_id_ename = (String) xiangmu_listMap.get(pos).get("PKENAME");
			String x_ename =  (String) xiangmu_listMap.get(pos).get("XENAME");
			String y_ename =  (String) xiangmu_listMap.get(pos).get("YENAME");
			FID = "" + xiangmu_listMap.get(pos).get("FID");			
			tableUpdateMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			tableUpdateMapIntent.putExtra("FID", FID);
			tableUpdateMapIntent.putExtra("OP_ID", OP_ID+"");
			tableUpdateMapIntent.putExtra("tableName", tableName);
			tableUpdateMapIntent.putExtra("layerCode", "false");
			tableUpdateMapIntent.putExtra("Data_Flag", "true");
			tableUpdateMapIntent.putExtra("picture", "" + xiangmu_listMap.get(pos).get("PICNAME"));//图片地址
			tableUpdateMapIntent.putExtra("title", "");//大标题
			tableUpdateMapIntent.putExtra("tbl_id_ename", tbl_id_ename);//查询字段
			tableUpdateMapIntent.putExtra("x", x_ename);
			tableUpdateMapIntent.putExtra("y", y_ename);
			tableUpdateMapIntent.putExtra("latitude", latitude);		
			tableUpdateMapIntent.putExtra("longitude", longitude);		
			startActivity(tableUpdateMapIntent);
			finish();
			break;
		}	
		case R.id.quxiao:	//取消
			if (dialog_new != null && dialog_new.isShowing()) {
				try {
					dialog_new.dismiss();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.updateBtn:
			// The tag is the adapter position, set again each time getView binds the row, so a
			// recycled view reports its current row.
			pos = (Integer) v.getTag();
			if (dialog_new != null && !dialog_new.isShowing()) {
				try {
					dialog_new.show();
				} catch (Exception e) {
				}
			}
			break;
		case R.id.pri_update_shuxing:
			if (dialog_new != null && dialog_new.isShowing()) {
				try {
					dialog_new.dismiss();
				} catch (Exception e) {
				}
			}
			// First step of the attribute edit: fetches the record values by FID, operation id,
			// role id and 150. The reply handler then requests the table structure.
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", xiangmu_listMap.get(pos).get("FID").toString());
			servicesParameters.put("Integer", MapApps.int_OP_ID_value_101);
			servicesParameters.put("String", n_roleid);
			servicesParameters.put("Integer", 150);
			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask("getDetailInformation", servicesParameters,wsh, this) {
				}.execute();
			} else {
				ProgressUtil.hide();
				Intent intent = new Intent(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
    //删除选中的项目
    private synchronized void getStatusDeletePj() {
    	
		WebServicesMap servicesParameters = new WebServicesMap();
		// pos was set by the long press, which counts the header row, so one is subtracted to
		// reach the data row.
		servicesParameters.put("String", xiangmu_listMap.get(pos - 1).get("FID"));
		servicesParameters.put("String", "101");
		servicesParameters.put("String", "");
		
		if (GetNetWork.getDecideNetwork(MyXiangMuActivity.this)) {
			new CurrencyTask("getStatusByDeletePj",servicesParameters, wsh, MyXiangMuActivity.this) {
			}.execute();

		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyXiangMuActivity.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
    /**
     * Shared callback for every CurrencyTask this activity starts. successGetInfos chooses its
     * branch by the method name, so each new service call needs a matching branch here.
     */
    WebServicesHandler wsh = new WebServicesHandler(MyXiangMuActivity.this) {

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String method) {
			if ("getDataList_souBao_lpdc".equals(method)) {
				// Reopens the load-more gate once a page has arrived.
				is_load_flag = true;
				list = (List<Map<String, Object>>) connMap.get("connList");//获取查询出的所有信息
				// Page 0 replaces the rows; each later page is appended to them.
				if (page == 0) {
					xiangmu_listMap.clear();
				}
				xiangmu_listMap.addAll(list);	//获取的数据显示在界面上
				xiangmuAdapter.setListMap(xiangmu_listMap);
				tv_myxiangmu.stopRefresh();
				tv_myxiangmu.stopLoadMore();
				System.out.println("========MyXiangmuActivity==list+=====>>>>>" + String.valueOf(list));
			} else if ("getStatusByDeletePj".equals(method)) {	//刪除项目
				listdel = (List<Map<String, Object>>) connMap.get("connList");
				if (listdel != null && (!listdel.equals("")) && (!listdel.equals("null"))) {
					// Only reads the first returned row's flag. On "true" the list is reloaded
					// from page 0, so the deleted project disappears.
					if (listdel.get(0).get("flag").equals("true")) {
						 page = 0;
						 searchData();
						Toast.makeText(MyXiangMuActivity.this, "删除成功！！", 1000).show();
					}else {
						Toast.makeText(MyXiangMuActivity.this, "删除失败！！", 1000).show();
						
					}
				}
					
			}else if ("getDetailInformation".equals(method)) {
				isHide = false;
				// Stored in a field because the next step runs in a separate task and its reply
				// needs these values.
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				//获取表结构
				String n_roleid = UtilTool.getUserStr(MyXiangMuActivity.this, "N_ROLEID");
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", MapApps.int_OP_ID_value_101);
				servicesParameters.put("String", n_roleid);
				// Second step of the attribute edit. Its doInBackground is overridden to try a
				// cached table structure file before asking the server.
				new CurrencyTask("getTableFormation",
						servicesParameters, wsh, MyXiangMuActivity.this) {

					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						Map<String, Object> map;
						// Without a connection the task returns its default map instead of reading
						// the cache or calling the server.
						if (!getNetConnectStatus()) {
							map = createDefaultMap();
						} else {
							String fileName = "OPID_" + MapApps.int_OP_ID_value_101;
							TableVersionUtil vUtil = new TableVersionUtil();
							String SDCardRoot = null;
							if (SDCardUtil.checkSDCardPresent()) {
								SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
							}
							File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
							String tblStr_xml = null;
							List<Map<String, Object>> listMaps = null;
							// With no cached file the structure comes from the server; if getInfos
							// leaves arg1 at 100001, that map is returned at once.
							if (!XMLFile.exists()) {
								//本地无表结构文件时从服务器获取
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
									// Marks the message code as 100000 before the cached text is
									// parsed and placed into currencyMap under the same keys a
									// server reply uses.
									currencyMessage.arg1 = 100000;
									try {
										new JsonService();
										listMaps = JsonService.JsontoListMaps(tblStr_xml);
									} catch (Exception e) {
										e.printStackTrace();
									}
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
							// If the file exists but the card is not readable, neither branch runs
							// and currencyMap is returned as it stands.
							map = currencyMap;
						}
						return map;
					}
				}.execute();
			
			}else if("getTableFormation".equals(method)){
				isHide = true;
				String sstrXMl = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();

				String fileName = "OPID_" + MapApps.int_OP_ID_value_101;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				// The structure text is written only when no cached file exists yet, so an
				// existing cache is not overwritten here. The next edit's doInBackground reads
				// this file.
				if (!XMLFile.exists()) {
					try {
						vUtil.saveTableStr(fileName, sstrXMl);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				list_table = (List<Map<String, Object>>) connMap.get("connList");
				
				// Combines the structure rows with the record values from the getDetailInformation
				// step. An empty result shows a toast and no edit screen opens.
				List<Map<String, Object>> list_value_t = DealData.getData_T_V(list_table, list_value);
				if (list_value_t.size() == 0) {
					Toast.makeText(MyXiangMuActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					Intent tableUpdateIntent = new Intent(MyXiangMuActivity.this, TableUpdate.class);

					Bundle bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					// The record values go in first and the table structure second; both are
					// wrapped in one list under list_map.
					bundlelist.add(list_value);
					bundlelist.add(list_table);
					bundle.putParcelableArrayList("list_map",bundlelist);
					bundle.putString("FID", xiangmu_listMap.get(pos).get("FID").toString());
					bundle.putString("OP_ID", MapApps.int_OP_ID_value_101 + "");
					bundle.putString("tableName", "TBL_CYXM");
					bundle.putString("layerCode", "false");
					tableUpdateIntent.putExtras(bundle);
					startActivity(tableUpdateIntent);
					finish();
				}

			}
			
		}

		/**
		 * 网络连接出错时
		 */
		@Override
		public void netWorkError(Context context, String method) {
			// Undoes the page increment from onLoadMore, so the next load-more asks for the same
			// page again. Page 0 is never decremented.
			if ("getDataList_souBao_lpdc".equals(method) && page > 0) {
				page--;
			}
			is_load_flag = true;
			tv_myxiangmu.stopRefresh();
			tv_myxiangmu.stopLoadMore();
		}
		 
		/**
		 * 从网络连接读取数据出错时
		 */
		@Override
		public void getDataError(Context context, String method) {
			if ("getDataList_souBao_lpdc".equals(method) && page > 0) {
				page--;
			}
			is_load_flag = true;
			tv_myxiangmu.stopRefresh();
			tv_myxiangmu.stopLoadMore();
		}

		/**
		 * 无数据时
		 */
		@Override
		public void noInfos(Context context, String method) {
			// No rows from the server empties the shown list, for example after the last project
			// is deleted. Past the last page the shown rows stay and the page number steps back.
			if ("getDataList_souBao_lpdc".equals(method) && page > 0) {
				page--;
			} else {
				xiangmu_listMap.clear();
				xiangmuAdapter.setListMap(xiangmu_listMap);
				xiangmuAdapter.notifyDataSetChanged();
			}
			is_load_flag = true;
			tv_myxiangmu.stopRefresh();
			tv_myxiangmu.stopLoadMore();
		}

	};
	/**
	 * Queries one page of projects. The arguments are put in a fixed sequence: operation id, page,
	 * page size, the department id, the sort "1#asc", a distance setting, a coordinate pair, 150,
	 * the department id again, "1" and "0".
	 */
	public void searchData() {
		servicesParameters= new WebServicesMap();
		servicesParameters.put("Integer", MapApps.int_OP_ID_value_101);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("String", null);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");
		String G_longitude = "";
		String G_latitude = "";
		String lon = UtilTool.getString(MyXiangMuActivity.this, "SearchPoint_lon");
		String lat = UtilTool.getString(MyXiangMuActivity.this, "SearchPoint_lat");
		// Stored search coordinates are used when a longitude is saved. The latitude is taken with
		// it without its own check.
		if(lon!=null && !lon.equals("") && !lon.equals("null")) {
			G_longitude = lon;
			G_latitude = lat;
		}
		// Longitude and Latitude extras in the starting intent take priority over the stored
		// search point, but only when both are present.
		if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude") != null) {
			G_longitude = getIntent().getStringExtra("Longitude");
			G_latitude = getIntent().getStringExtra("Latitude");
		}
		// If no coordinate source gave a usable longitude, the stored G_longitude and G_latitude
		// are sent instead. For example, with no extras and SearchPoint_lon set to "null", the G_
		// values are used.
		if (G_longitude != null && !"".equals(G_longitude) && !"null".equals(G_longitude)) {
			servicesParameters.put("String", G_longitude);
			servicesParameters.put("String", G_latitude);
		} else {
			servicesParameters.put("String", UtilTool.getString(MyXiangMuActivity.this, "G_longitude"));
			servicesParameters.put("String", UtilTool.getString(MyXiangMuActivity.this, "G_latitude"));
		}
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", UtilTool.getUserStr(MyXiangMuActivity.this, "DEPT_ID"));
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "0");
		if (GetNetWork.getDecideNetwork(MyXiangMuActivity.this)) {
			CurrencyTask currencyTask = new CurrencyTask(
					"getDataList_souBao_lpdc",
					servicesParameters, wsh, MyXiangMuActivity.this) {
			}; 
			currencyTask.execute();
		} else {
			ProgressUtil.hide();
			Intent promptIntent = new Intent(MyXiangMuActivity.this,
					NetworkPromptActivity.class);
			startActivity(promptIntent);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from page 0, and the success branch then clears the shown rows before
		// adding the new ones.
		page = 0;
		searchData();
		 
	}

	@Override
	public void onLoadMore() {
		// Ignored while a previous load-more is still waiting for its reply. For example, page 2
		// becomes 3 only after the reply for page 2 has set the flag back.
		if (is_load_flag) {
			is_load_flag = false;
			page++;
			searchData();
		}
	
		
	}


/**
 * Inner adapter, so its rows can reach the activity's OP_ID and tableName. It renders one project
 * per row with an edit button and a map button.
 */
class XiangMuAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
    /**
     * 异步加载位图
     */
    private AsyncImageLoader asyncImageLoader;
    
    private Bitmap defaultBmp;

	public XiangMuAdapter(Context context,
			List<Map<String, Object>> list1) {
		inflater = LayoutInflater.from(context);
		list = list1;
		this.context = context;
		asyncImageLoader=new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
		defaultBmp = bd.getBitmap();
	}
	/**
	 * Replaces the backing list and redraws. The activity passes xiangmu_listMap itself, so the
	 * adapter and the activity share one list.
	 */
	public void setListMap(List<Map<String, Object>> listMap) {
		list = listMap;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		
		// Returns zero while no list has been set, which covers the time before the first reply.
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return MyXiangMuActivity.this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup group) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView= (LinearLayout) inflater.inflate(R.layout.layout_xiangmu_item, null);
			viewHolder.si_image = (ImageView) convertView.findViewById(R.id.si_image);
			viewHolder.tv_huiyimingc = (TextView) convertView.findViewById(R.id.tv_huiyimingc);
			viewHolder.tv_huiyijieshao = (TextView) convertView.findViewById(R.id.tv_huiyijieshao);
			viewHolder.tv_kaishi = (TextView) convertView.findViewById(R.id.tv_kaishi);
			viewHolder.tv_jieshu = (TextView) convertView.findViewById(R.id.tv_jieshu);
			viewHolder.tuandui_button_map = (LinearLayout) convertView.findViewById(R.id.tuandui_button_map);
			viewHolder.updateBtn = (LinearLayout) convertView.findViewById(R.id.updateBtn);
			// The context must be the activity, because the cast makes the activity's onClick
			// handle the edit button under R.id.updateBtn.
			viewHolder.updateBtn.setOnClickListener((OnClickListener) context);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind rather than only on inflation, because recycled views move between
		// rows.
		viewHolder.updateBtn.setTag(position);
		String name = list.get(position).get("FNAME").toString();
		viewHolder.tuandui_button_map.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ProgressUtil.show(context, R.string.loading);
				Intent intentmap = new Intent(context,MapLabel.class);
				// Saves the row's X_POINT and Y_POINT in storage and passes the row, wrapped in a
				// one-element list inside the bundle list, to MapLabel.
				UtilTool.storeString(context, "G_longitude_new1", list.get(position).get("X_POINT").toString());
				UtilTool.storeString(context, "G_latitude_new1", list.get(position).get("Y_POINT").toString());
				Bundle bundle = new Bundle();
				ArrayList bundlelist = new ArrayList();
				List<Map<String,Object>> array = new ArrayList<Map<String,Object>>();
				array.add(list.get(position));
				bundlelist.add(array);
				bundle.putParcelableArrayList("list_mapapp",bundlelist);
				bundle.putString("top_button", "true");
				bundle.putString("OP_ID", OP_ID+"");
				bundle.putString("tableName", tableName);
				intentmap.putExtras(bundle);
				UtilTool.storeString(context, "hasPoint", "true");
				context.startActivity(intentmap);
				
			}
		});
		// Takes the text from the colon up to the hash, keeping the colon. For example,
		// "Name:Alpha#1" shows ":Alpha". Each displayed field is cut the same way.
		String huiyiname = name.substring(name.indexOf(":"), name.indexOf("#"));
		viewHolder.tv_huiyimingc.setText(huiyiname);
		
		String name1 = list.get(position).get("FNAME1").toString();
		String huiyijieshu = name1.substring(name1.indexOf(":"), name1.indexOf("#"));
		viewHolder.tv_jieshu.setText(huiyijieshu);
		
		String name2 = list.get(position).get("FNAME2").toString();
		String huiyijieshao = name2.substring(name2.indexOf(":"), name2.indexOf("#"));
		viewHolder.tv_huiyijieshao.setText(huiyijieshao);
		
		String name0 = list.get(position).get("FNAME0").toString();
		String huiyikaishi = name0.substring(name0.indexOf(":"), name0.indexOf("#"));
		viewHolder.tv_kaishi.setText(huiyikaishi);
		String path= list.get(position).get("PICNAME").toString();
		// Loads the row's PICNAME path into the row image through ImgUtil.
		ImgUtil.img(path, viewHolder.si_image);
		return convertView;
	}
	}
	/**
	 * Caches a row's views after the first inflation, so getView looks them up only once per row
	 * view.
	 */
	class ViewHolder {
		TextView tv_huiyimingc;
		TextView tv_huiyijieshao;
		ImageView si_image;
		TextView tv_kaishi;
		TextView tv_jieshu;
		LinearLayout tuandui_button_map;
		LinearLayout updateBtn;//编辑按钮
	}
}

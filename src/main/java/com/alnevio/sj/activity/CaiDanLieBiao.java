/*
 * Shows a paged goods list for the N_MBID passed in the intent, with category filtering and
 * per-row actions. Every request runs as a CurrencyTask, and each result comes back to the shared
 * handler wsh, which branches on the method name. getCaiByPage fills list_new page by page, using
 * page, isClear and is_load_flag to decide whether a result replaces the list or is appended to
 * it. shangpinlie loads the categories that feed both the dropdown filter and the category text on
 * each row. A long press opens an action popup for ad page, recommend, edit and delete, and every
 * path back out returns isChecked with result code 890.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.gs.util.SouBaoDBManager;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the touch listener for the back image, the long-click listener for the goods list, the
 * click listener for the category label and the XListView listener for pull-to-load.
 */
public class CaiDanLieBiao extends Activity implements OnTouchListener,OnItemLongClickListener,OnClickListener, IXListViewListener {
	private ImageView back;
	private LinearLayout caidan_add_ll;
	private LinearLayout mainLL;
	private XListView listView;
	private CaidanAdapter adapter;
	private PopupWindow popWindow;
	private TextView caidan_cailei;
	/**
	 * Content view of the category dropdown; it is inflated once and reused each time popWindow is
	 * rebuilt.
	 */
	private View view;
	private int width;
    private int height;
    private String n_mbid;
    private String user_id;
	private View currentView;
	private TextView topTip;
	/**
	 * ID of the long-pressed row, as a string; the ad, recommend and edit actions read it, and so
	 * does the TableUpdate bundle.
	 */
	private String FID="";
	/**
	 * Maps a category label (FKVALUE) to its PKID, so a label picked in the dropdown can be turned
	 * into caiLeiId; with duplicate labels, the PKID put last wins.
	 */
	private Map<String,String> caiLeiTempMap = new HashMap<String, String>();
	private DishListAdapter listadapter;
	/**
	 * Category labels in server order; the same list instance backs every DishListAdapter, so a
	 * reload is picked up the next time the dropdown opens.
	 */
	private List<String> arraylist = new ArrayList<String>();
	private ListView caileilist;
	private List<Map<String, Object>> caiLeiList;
    /**
     * Category filter sent as the fourth getCaiByPage value; it stays null until a dropdown pick
     * and is set back to null when an add, edit or ad screen returns.
     */
    private String caiLeiId;
	/**
	 * Maps PKID to label so CaidanAdapter can show the category name for a row's CAILEI; it is
	 * only added to, never cleared.
	 */
	private Map<String,Object> caiLeiMap;
    private Button btn_tiaoxu;
    private String dept_id = "";
    /**
     * String flag returned to the caller as the isChecked extra on leaving; it is set to "true"
     * once an add is started or a delete succeeds.
     */
    private String isChecked = "false";
    /**
     * hadAENumber of the long-pressed row; 1 selects the view-ad-page label on the action button,
     * any other value selects the apply label.
     */
    private int hadaenumber;
    /**
     * Lets only one load-more request run at a time: onLoadMore clears it and every handler
     * callback sets it again.
     */
    boolean is_load_flag = true;
    private Button btn_save_address;
    /**
     * Holds the action and delete-confirm popups made by initPopWindow, kept apart from popWindow,
     * which is only the category dropdown.
     */
    private PopupWindow popupWindow; // 弹出层
    private int N_RECOMMEND;
    /**
     * Zero-based page index for getCaiByPage; each request asks for pagecount rows, which is 11.
     */
    private int page = 0;
    private int pagecount = 11;
    /**
     * Rows from all pages loaded so far; it is the list CaidanAdapter shows, so appending to it
     * and calling notifyDataSetChanged adds rows.
     */
    private List<Map<String, Object>> list_new = new ArrayList<Map<String,Object>>();
    /**
     * When true, the next getCaiByPage result replaces list_new instead of being appended; it is
     * set for category changes and full reloads.
     */
    private boolean isClear = false;
    /**
     * Zero-based index of the long-pressed row in adapter.listMap, used later by the delete and
     * edit results.
     */
    private int position;
    /**
     * Category rows from getDownListInfo; the first row's PKID is what the reorder button passes
     * on.
     */
    List<Map<String, Object>> list_lie;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.caidanleibiao_main);
		// Registers with MapApps; onDestroy removes it again.
		MapApps.addActivity(this);
		
		btn_save_address = (Button)findViewById(R.id.btn_save_address);
		btn_save_address.setVisibility(View.VISIBLE);
		
		btn_tiaoxu = (Button)findViewById(R.id.btn_tiaoxu);
		btn_tiaoxu.setVisibility(View.VISIBLE);

		btn_save_address.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the category dropdown before leaving for the add screen.
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					popWindow = null;
				}
				
				isChecked = "true";
				Intent intent3 = new Intent(CaiDanLieBiao.this, TableAdd.class);
				intent3.putExtra("OP_ID", MapApps.OP_ID_value_9);
				intent3.putExtra("tableName", MapApps.TABLE_NAME);
				intent3.putExtra("layerCode", "false");
				intent3.putExtra("caiDanLieBiao", "yes");
				intent3.putExtra("N_MBID", n_mbid);
				intent3.putExtra("topTip", getIntent().getStringExtra("topTip"));
				// Request code 789; onActivityResult reloads only when the result code is also
				// 789.
				startActivityForResult(intent3, 789);
			}
		});
		
		//菜品类型
		if("1".equals(MapApps.OP_ID_value_1)){
			caiLeiList = SouBaoDBManager.getAreaInfos(this, "select * from tbl_dic_caitype");
		}else if("62".equals(MapApps.OP_ID_value_1)){
			caiLeiList = SouBaoDBManager.getAreaInfos(this, "select * from tbl_dangao_splb");
		}
		caiLeiMap = new HashMap<String, Object>();
		// The body layout is inflated on its own and placed into main_tab_container of the frame
		// layout.
		mainLL = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.caidanliebiao, null);
		mainLL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		LinearLayout containLL = (LinearLayout) findViewById(R.id.main_tab_container);
		containLL.addView(mainLL);
		back = (ImageView) findViewById(R.id.maintop_button_fh);
		back.setVisibility(View.VISIBLE);
		// The back image uses a touch listener, so onTouch decides when to finish (on ACTION_UP).
		back.setOnTouchListener(this);
		    
        caidan_add_ll = (LinearLayout)containLL.findViewById(R.id.caidan_add_ll);
        
		listView = (XListView) containLL.findViewById(R.id.caidan_listView);
		listView.setOnItemLongClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {				
				Intent intent6 = new Intent(CaiDanLieBiao.this, DataDetailPage_Goods.class);
				Bundle bundle = new Bundle();
				bundle.putString("OP_ID", MapApps.OP_ID_value_9);
				// List positions run one ahead of listMap indexes, so the first data row arrives
				// as arg2 = 1 and reads index 0.
				bundle.putString("FID", "" + adapter.listMap.get(arg2 - 1).get("ID"));// ID
				bundle.putString("tableName", MapApps.TABLE_NAME);
				bundle.putString("layerCode", "false");
				bundle.putString("showdetailFlag", "yes");
				bundle.putString("sj_dept_id", dept_id);
				intent6.putExtras(bundle);
				intent6.setAction("caidan");
				startActivity(intent6);
			}
		});
        // dept_id and user_id must be read before shangpinlie runs below, because it sends both.
        dept_id = UtilTool.getUserStr(CaiDanLieBiao.this, "DEPT_ID");

        n_mbid = getIntent().getStringExtra("N_MBID");
        user_id = UtilTool.getUserStr(CaiDanLieBiao.this, "USER_ID");
        btn_tiaoxu.setOnClickListener(new OnClickListener() {
            @Override
			public void onClick(View arg0) {
                Intent in = new Intent(CaiDanLieBiao.this, TiaoXuActivity.class);
                // Does nothing until the categories have arrived, since the first category's PKID
                // is needed.
                if (list_lie == null || list_lie.isEmpty()) {
                    return;
                }
                in.putExtra("N_MBID_tiaoxu", n_mbid);
                in.putExtra("USER_ID_tiaoxu", user_id);
                in.putExtra("DaLie", list_lie.get(0).get("PKID").toString());
				in.putExtra("topTip", getIntent().getStringExtra("topTip"));
                startActivity(in);
                // Finishes after starting the reorder screen, so this list is not left underneath
                // it.
                finish();
            }
        });

		// Only starts the category request; list_lie and the maps are filled later in the
		// getDownListInfo branch of wsh.
		shangpinlie();
		
		topTip = (TextView) mainLL.findViewById(R.id.toptip);
		topTip.setText(getIntent().getStringExtra("topTip"));
		
		mainLL.findViewById(R.id.caidan_cailei).setOnClickListener(this);
		
		caidan_cailei = (TextView) containLL.findViewById(R.id.caidan_cailei);
		view = LayoutInflater.from(this).inflate(R.layout.caileilistitem, null);
		view.setBackgroundColor(android.graphics.Color.BLACK);
		// Alpha 100 of 255 gives the dropdown a semi-transparent black backdrop.
		view.getBackground().setAlpha(100);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        caileilist = (ListView) view.findViewById(R.id.caileilistview);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Leaves 37.5% of the width on the left and 12.5% on the right; on a 720 px screen that is
        // 270 px and 90 px, leaving the list 360 px wide.
        params.setMargins((int) ((width)*0.375), 0, (int) ((width)*0.125), 0);
        caileilist.setLayoutParams(params);
        
        listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setHeadViewVisible(true);
		listView.setIsHasData(true); 
		
		// 监听滚动条
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 滚动到底部
				if (view.getLastVisiblePosition() == view.getCount() - 2) {// 防止加载过快出现的异常
					listView.setPullLoadEnable(true);
					listView.setFootViewVisible(true);// 打开底部视图
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When every item fits on screen (more than two in total), the footer is hidden
				// and the list is marked as having no more data, so short lists show no load-more
				// footer.
				if (totalItemCount > 2 && totalItemCount == visibleItemCount) {// 防止加载过快出现的异常
					listView.setFootViewVisible(false);
					listView.setIsHasData(false); // 去除底部视图
				}

			}
		});
		
        caileilist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
				// The dropdown's dismiss listener also nulls popWindow; nulling it here as well
				// keeps the next label click creating a fresh one.
				popWindow.dismiss();
				popWindow = null;
				caiLeiId = caiLeiTempMap.get(listadapter.getItem(position));
				if(popupWindow != null && popupWindow.isShowing()){
    				popupWindow.dismiss();
    			}
				// A category change restarts at page 0 with isClear set, so the result replaces
				// the current rows instead of being appended to them.
				page = 0;
				isClear = true;
				getCaiByPage();
			}
		});
		// Initial load: page is 0 and isClear is false, so the success branch builds the first
		// adapter.
		getCaiByPage();
	}
	/**
	 * 根据菜品类别，维护人获取菜单（菜名、图片、售价）等
	 */
	public void getCaiByPage() {
		ProgressUtil.show(CaiDanLieBiao.this, "正在加载商品信息，请稍候...");
		// Values are added in this sequence: page, page size, N_MBID, category id, OP_ID_value_1,
		// then null.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", page);// page
		servicesParameters.put("Integer", pagecount);// pagecount
		servicesParameters.put("String", n_mbid);
		servicesParameters.put("String", caiLeiId);
		servicesParameters.put("String", MapApps.OP_ID_value_1);
		servicesParameters.put("String", null);

        // Without a network, no request is sent: the progress dialog is hidden and the network
        // prompt screen opens.
        if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
			new CurrencyTask("getCaiByPage", servicesParameters,wsh, this) {
			}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(CaiDanLieBiao.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * A single handler serves every CurrencyTask started here; each callback branches on
	 * methodName, and the activity fields are the state these branches share.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(CaiDanLieBiao.this) {

		@Override
		public void netWorkError(Context context, String methodName) {
			ProgressUtil.hide();
			Toast.makeText(CaiDanLieBiao.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
			// A failed page fetch rolls page back so the next load-more asks for the same page
			// again; for example, page 3 fails, page becomes 2, and the next onLoadMore requests 3
			// again.
			if ("getCaiByPage".equals(methodName) && page > 0) {
				page = page - 1;
			}
			// Every callback sets this flag and stops both list indicators again, whatever the
			// outcome, so pull-to-load never stays locked.
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			ProgressUtil.hide();
			Toast.makeText(CaiDanLieBiao.this, "暂无更多商品", Toast.LENGTH_LONG).show();
			// An empty answer to a reset request clears the old rows, so the previous category's
			// goods are not left on screen.
			if ("getCaiByPage".equals(methodName) && isClear) {
				list_new.clear();
				isClear = false;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		@Override
		public void getDataError(Context context, String methodName) {
			ProgressUtil.hide();
			if ("getCaiByPage".equals(methodName) && page > 0) {
				page = page - 1;
			}
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
		}
		// Detail rows from getDetailInformation, kept until the getTableFormation result arrives
		// and is combined with them.
		private List<Map<String, Object>> list_value;
		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			is_load_flag = true;
			if("getCaiByPage".equals(methodName)){
				// Reset path: clears list_new, refills it and sets a new adapter.
				if(isClear){
					list_new.clear();
					isClear = false;
					list_new.addAll(list);
					adapter = new CaidanAdapter(CaiDanLieBiao.this, list_new);
					listView.setAdapter(adapter);
				}else{
					// With page 0 and no reset, this is the first load, so the adapter is created
					// here; later pages only append and notify.
					if(page == 0){
						list_new.addAll(list);
						adapter = new CaidanAdapter(CaiDanLieBiao.this, list_new);
						listView.setAdapter(adapter);
					}else{
						list_new.addAll(list);
						adapter.notifyDataSetChanged();
					}
				}
				ProgressUtil.hide();
				listView.stopRefresh();
				listView.stopLoadMore();
			}else if("deleteCai_new".equals(methodName)){
				System.err.println("====="+"list"+"====="+list);
				// A "true" flag removes the row recorded at long press; any other flag leaves the
				// list as it was.
				if("true".equals(list.get(0).get("flag"))){
					Toast.makeText(CaiDanLieBiao.this, "删除成功！", Toast.LENGTH_LONG).show();
					isChecked = "true";
					adapter.listMap.remove(position);
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(CaiDanLieBiao.this, "该商品可能有订单未完成，不能删除", Toast.LENGTH_LONG).show();
				}
				ProgressUtil.hide();
			}else if("updateGoodRecommendStatus".equals(methodName)){
				// After the recommend status changes, the whole list is reloaded from page 0 so
				// N_RECOMMEND and the button label match the server.
				page = 0;
				isClear = true;
				getCaiByPage();
			}
			else if ("getDetailInformation".equals(methodName)) {
                isHide = false;
				list_value = ((List<Map<String, Object>>) connMap.get("connList"));

				String n_roleid = UtilTool.getUserStr(CaiDanLieBiao.this, "N_ROLEID");
				WebServicesMap servicesMap = new WebServicesMap();
				// The second step of an edit: ask for the table definition for OP_ID_value_9 and
				// the user's role.
				servicesMap.put("Integer", MapApps.int_OP_ID_value_9);// 表格定义表类型
				servicesMap.put("String", n_roleid);

				new CurrencyTask("getTableFormation", servicesMap, wsh, CaiDanLieBiao.this) {

					// Uses a cached definition file named OPID_9 when it exists and parses to a
					// non-empty list; otherwise it fetches with getInfos. With no connection, it
					// returns createDefaultMap at once.
					@Override
					protected Map<String, Object> doInBackground(Void... arg0) {
						String fileName = "OPID_9";
						if (!getNetConnectStatus()) {
							return createDefaultMap();
						}
						TableVersionUtil vUtil = new TableVersionUtil();
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
						File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
						String tblStr_xml = null;
						List<Map<String, Object>> listMaps = null;
						if (!XMLFile.exists()) {
							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else {
							if (SDCardUtil.checkSDCardPresent()&& SDCardUtil.checkSDCardRead()) {
								try {
									tblStr_xml = vUtil.readXMLFile(fileName);
								} catch (Exception e) {
									e.printStackTrace();
								}

								if (tblStr_xml != null) {
									currencyMessage.arg1 = 100000;
									try {
										new JsonService();
										listMaps = JsonService.JsontoListMaps(tblStr_xml);
									} catch (Exception e) {
										e.printStackTrace();
									}
									// An empty or unparsable cache falls back to a fresh fetch.
									if (listMaps == null || listMaps.size() == 0) {
										currencyMap = getInfos();
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									} else {
										// A cached result is tagged getTableFormation, so the
										// handler treats it exactly like a fresh one.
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
						}
						return currencyMap;
					}
				}.execute();
			}
			else if ("getTableFormation".equals(methodName)) {
                isHide = true;
				String tableJson = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_9";
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}

				File file_xml = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				// The definition file is written only when it does not already exist; once
				// present, this code does not rewrite it.
				if (!file_xml.exists()) {
					try {
						vUtil.saveTableStr(fileName, tableJson);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				List<Map<String, Object>> list_table = (List<Map<String, Object>>) connMap .get("connList");
				List<Map<String, Object>> listkey = DealData.getData_T_V(list_table, list_value);
				// If combining the definition with the detail rows yields nothing, only a toast is
				// shown; otherwise both lists go to TableUpdate under list_map.
				if(listkey.size() == 0){
					Toast.makeText(CaiDanLieBiao.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent13 = new Intent(CaiDanLieBiao.this, TableUpdate.class);
					Bundle bundle13 = new Bundle();
					ArrayList bundlelist13 = new ArrayList();
					bundlelist13.add(list_value);
					bundlelist13.add(list_table);
					bundle13.putParcelableArrayList("list_map", bundlelist13);     
					bundle13.putString("FID", FID);
					bundle13.putString("OP_ID", MapApps.OP_ID_value_9);
					// Reads PICNAME from the row saved at long press, so position must still point
					// at that row.
					bundle13.putString("picture", ""+ adapter.listMap.get(position).get("PICNAME"));
					bundle13.putString("tableName", MapApps.TABLE_NAME);
					bundle13.putString("layerCode", "false");
					bundle13.putString("caiDanLieBiao", "yes");
					bundle13.putString("N_MBID", n_mbid);
					bundle13.putString("topTip", getIntent().getStringExtra("topTip"));
					bundle13.putString("isCaiDanLieBiao", "isCaiDanLieBiao");
					bundle13.putString("ShangPinXiuGai", "ShangPinXiuGai");
					intent13.putExtras(bundle13);
					startActivityForResult(intent13, 789);
				}
			}else if("getCaiNew_new".equals(methodName)){
                isHide = true;
				// Replaces the row with the same ID in place: inserting at i shifts the old row to
				// i+1, which is then removed. For a match at index 4, the new row sits at 4 and
				// the old one is removed from 5.
				if(adapter.listMap != null){
					for(int i=0;i<adapter.listMap.size();i++){
						if(adapter.listMap.get(i).get("ID").equals(list.get(0).get("ID"))){
							adapter.listMap.add(i, list.get(0));
							adapter.listMap.remove(i+1);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
				ProgressUtil.hide();
			}else if("updateGoogsState".equals(methodName)){
				List<Map<String, Object>> list1 = (List<Map<String, Object>>) connMap.get("connList");
				if (list1 != null) {
					if("true".equals(list1.get(0).get("flag"))){
						
					}
				}
			}else if("getDownListInfo".equals(methodName)){
				isHide = false;
				// Rebuilds the dropdown labels and the label-to-PKID map from scratch; caiLeiMap
				// only gains or overwrites entries.
				list_lie = (List<Map<String, Object>>) connMap.get("connList");
				if(list_lie != null){
					caiLeiTempMap.clear();
					arraylist.clear();
					// Each category row adds PKID to label in caiLeiMap, its label to arraylist,
					// and label to PKID in caiLeiTempMap.
					for(int h=0;h<list_lie.size();h++){
						caiLeiMap.put(""+list_lie.get(h).get("PKID"), list_lie.get(h).get("FKVALUE"));
						arraylist.add(list_lie.get(h).get("FKVALUE").toString());
						caiLeiTempMap.put((String) list_lie.get(h).get("FKVALUE"), ""+list_lie.get(h).get("PKID"));
					}
				}
			}
		}
	};
	// 上拉加载更多
	public void onLoadMore() {
		// page is advanced before the request; the error callbacks roll it back, and is_load_flag
		// blocks a second request until a callback runs.
		if(is_load_flag){
			is_load_flag = false;
			page = page + 1;
			getCaiByPage();
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops the indicators; it does not fetch anything.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	public void shangpinlie(){
		// Category request: the integer 115, the user id, the department id and two nulls,
		// answered in the getDownListInfo branch.
		ProgressUtil.show(CaiDanLieBiao.this, "正在加载商品信息，请稍候...");
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", 115);
		servicesParameters.put("String", user_id);// user_ids
		servicesParameters.put("String", dept_id);// dept_id
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);

        if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
			new CurrencyTask("getDownListInfo", servicesParameters,wsh, this) {
			}.execute();
		}else {
			ProgressUtil.hide();
			Intent intent = new Intent(CaiDanLieBiao.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Binds goods rows; listMap is public because the activity removes and replaces its rows
	 * directly and then calls notifyDataSetChanged.
	 */
	public class CaidanAdapter extends BaseAdapter {
		private Context context;
		public List<Map<String, Object>> listMap;
		private AsyncImageLoader asyncImageLoader;
		private Bitmap defaultBmp;

		public CaidanAdapter(Context context, List<Map<String, Object>> listMap) {
			this.context = context;
			this.listMap = listMap;
			this.asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable bd = (BitmapDrawable) CaiDanLieBiao.this.getResources().getDrawable(R.drawable.nopic);
			if (bd != null) {
				defaultBmp = bd.getBitmap();
			}
		}

		@Override
		public int getCount() {
			// Gives 0 for a null or empty list.
			return ((listMap != null && listMap.size() != 0) ? listMap.size(): 0);
		}

		@Override
		public Object getItem(int position) {
			// Gives back the position itself, not the row; callers read listMap directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.caidanliebiao_item, null);
				viewHolder.relative_caidan = (RelativeLayout) convertView.findViewById(R.id.relative_caidan);
				viewHolder.tvcaodanyinchang = (TextView) convertView.findViewById(R.id.tvcaodanyinchang);
				viewHolder.rb_caidanleibiao = (ImageView) convertView.findViewById(R.id.rb_caidanleibiao);
				// The row's label and icon views are stored as tags on relative_caidan, so its
				// click listener can reach them from the clicked view alone.
				viewHolder.relative_caidan.setTag(R.id.radiobutton_view,viewHolder.tvcaodanyinchang);
				viewHolder.relative_caidan.setTag(R.id.image_view,viewHolder.rb_caidanleibiao);
				
				viewHolder.caidan_image = (ImageView) convertView.findViewById(R.id.caidan_image);
				viewHolder.caidan_mingcheng = (TextView) convertView.findViewById(R.id.caidan_mingcheng);
				viewHolder.caidan_jiage = (TextView) convertView.findViewById(R.id.caidan_jiage);
				viewHolder.caidan_cailei = (TextView) convertView.findViewById(R.id.caidan_cailei);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// VALID "1" shows the on icon and hides tvcaodanyinchang; any other value shows the
			// off icon with that label visible.
			if("1".equals(listMap.get(position).get("VALID").toString().trim())){
				viewHolder.rb_caidanleibiao.setBackgroundResource(R.drawable.selector_gl);
				viewHolder.relative_caidan.setTag(R.id.radiobutton,true);
				viewHolder.tvcaodanyinchang.setVisibility(View.GONE);
			}else{
				viewHolder.rb_caidanleibiao.setBackgroundResource(R.drawable.radio_uncheck_gl);
				viewHolder.relative_caidan.setTag(R.id.radiobutton,false);
				viewHolder.tvcaodanyinchang.setVisibility(View.VISIBLE);
			}
			// The row ID is kept as a tag because updateGoogsState sends it.
			viewHolder.relative_caidan.setTag(R.id.caileiid,listMap.get(position).get("ID"));
			viewHolder.relative_caidan.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View view) {
					// Toggles the tag, the icon, the label and VALID in listMap, then sends the
					// row ID with the new state. For example, tapping a row with VALID 1 sets it
					// to 0 and sends (ID, 0).
					int valid = 0;
					if((Boolean) view.getTag(R.id.radiobutton)){
						valid = 0;
						((View)view.getTag(R.id.image_view)).setBackgroundResource(R.drawable.radio_uncheck_gl);
						((View)view.getTag(R.id.radiobutton_view)).setVisibility(View.VISIBLE);
						view.setTag(R.id.radiobutton, false);
						listMap.get(position).put("VALID", 0);
					}else{
						valid = 1;
						((View)view.getTag(R.id.image_view)).setBackgroundResource(R.drawable.selector_gl);
						((View)view.getTag(R.id.radiobutton_view)).setVisibility(View.GONE);
						view.setTag(R.id.radiobutton, true);
						listMap.get(position).put("VALID", 1);
					}
					WebServicesMap servicesParameters = new WebServicesMap();
					servicesParameters.put("String", view.getTag(R.id.caileiid).toString());
					servicesParameters.put("Integer", valid);

				if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
					new CurrencyTask("updateGoogsState", servicesParameters,wsh, CaiDanLieBiao.this) {
					}.execute();
				}else {
					Intent intent = new Intent(CaiDanLieBiao.this,NetworkPromptActivity.class);
					startActivity(intent);
				}
		}
	});
			
			
			viewHolder.caidan_mingcheng.setText("" + listMap.get(position).get("CAIMING"));
			viewHolder.caidan_jiage.setText("¥" + listMap.get(position).get("JIAGE"));
			// Looks up the category name by CAILEI; before the categories arrive, the lookup gives
			// null and the text reads "null".
			viewHolder.caidan_cailei.setText(""+ caiLeiMap.get(""+listMap.get(position).get("CAILEI")));
			// Concatenating with "" turns a missing PICPATH into the text "null", so that case and
			// the empty string both become "default" before ImgUtil loads the image.
			String imgUrl = ""+ listMap.get(position).get("PICPATH");
			viewHolder.caidan_image.setTag(imgUrl);
			if (imgUrl == null || imgUrl.equals("") || "null".equals(imgUrl)) {
			imgUrl = "default";
			}
			ImgUtil.img(imgUrl, viewHolder.caidan_image);
			return convertView;
		}

		public class ViewHolder {
			TextView caidan_mingcheng;
			TextView caidan_jiage;
			TextView caidan_cailei;
			ImageView caidan_image;
			ImageView rb_caidanleibiao;
			RelativeLayout relative_caidan;
			TextView tvcaodanyinchang;
	}
  }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true below consumes ACTION_DOWN, which is what lets the ACTION_UP reach this
		// listener.
		switch (v.getId()) {
		case R.id.maintop_button_fh:
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
			}
			// Finishes only on release, handing isChecked back to the caller with result code 890.
			if (event.getAction() == MotionEvent.ACTION_UP){
				Intent data = new Intent(CaiDanLieBiao.this,GuanLiCaiDan.class);
				data.putExtra("isChecked", isChecked);
				setResult(890, data);
				finish();
			}
			break;

		case R.id.caidan_add_ll:
			if(popWindow != null && popWindow.isShowing()){
				popWindow.dismiss();
				popWindow= null;
			}
			Rect rr = new Rect();
			// getLocalVisibleRect uses the view's own coordinates, the same frame as event.getX
			// and getY, so this tests whether the finger is still inside the view.
			v.getLocalVisibleRect(rr);
			if(rr.contains((int)event.getX(), (int)event.getY())) {
				// Release inside the view opens the add screen; press highlights it; any touch
				// outside the view restores its normal look.
				if(event.getAction()==MotionEvent.ACTION_UP){
					((ImageView)v.findViewById(R.id.add_pic)).setImageResource(R.drawable.fendian_add);
					((TextView)v.findViewById(R.id.caidan_add)).setTextColor(getResources().getColor(R.color.dark_gray));
					
					isChecked = "true";
					Intent intent3 = new Intent(CaiDanLieBiao.this, TableAdd.class);
					intent3.putExtra("OP_ID", MapApps.OP_ID_value_9);
					intent3.putExtra("tableName", MapApps.TABLE_NAME);
					intent3.putExtra("layerCode", "false");
					intent3.putExtra("caiDanLieBiao", "yes");
					intent3.putExtra("N_MBID", n_mbid);
					intent3.putExtra("topTip", getIntent().getStringExtra("topTip"));
					startActivityForResult(intent3, 789);
				}else if(event.getAction()==MotionEvent.ACTION_DOWN){
					((ImageView)v.findViewById(R.id.add_pic)).setImageResource(R.drawable.fendian_add_selected);
					((TextView)v.findViewById(R.id.caidan_add)).setTextColor(getResources().getColor(R.color.orange));
				}
			}else{
				((ImageView)v.findViewById(R.id.add_pic)).setImageResource(R.drawable.fendian_add);
				((TextView)v.findViewById(R.id.caidan_add)).setTextColor(getResources().getColor(R.color.dark_gray));
			}
			break;
		default:
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
			}
			break;
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads after TableAdd or TableUpdate returns result 789, or after any return from the
		// ad page (request 54321), whatever its result code.
		if((requestCode == 789 && resultCode == 789)||requestCode == 54321){
			ProgressUtil.show(CaiDanLieBiao.this, "加载中，请稍候...");
			shangpinlie();
			// The category filter is cleared before the request below is built, so that request
			// carries a null category.
			caiLeiId = null;
			// When an FID comes back, only that record is fetched and swapped in place through
			// getCaiNew_new; otherwise the whole list reloads from page 0.
			if(data != null && data.getStringExtra("FID") != null && !"".equals(data.getStringExtra("FID"))){//添加成功之后，adater刷新
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("String", n_mbid);
				servicesParameters.put("String", caiLeiId);
				servicesParameters.put("String", data.getStringExtra("FID"));
				servicesParameters.put("String", MapApps.OP_ID_value_1);
				servicesParameters.put("String", "");

		        if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
					new CurrencyTask("getCaiNew_new", servicesParameters,wsh, this) {
					}.execute();
				}else {
					ProgressUtil.hide();
					Intent intent = new Intent(CaiDanLieBiao.this,NetworkPromptActivity.class);
					startActivity(intent);
				}
			}else{
				page = 0;
				isClear = true;
				getCaiByPage();
			}
		}	
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,  final int position, long id) {
		// Shifts by one as in item click; hadAENumber and N_RECOMMEND must be numeric strings or
		// parseInt throws.
		FID = ""+adapter.listMap.get(position-1).get("ID");
		currentView = view;
		this.position = position-1;
		final String deleteId = (String)adapter.listMap.get(position-1).get("ID");
        hadaenumber = Integer.parseInt(adapter.listMap.get(position-1).get("hadAENumber").toString());
        N_RECOMMEND = Integer.parseInt(adapter.listMap.get(position-1).get("N_RECOMMEND").toString());

		// initPopWindow assigns the popupWindow field, and every button below dismisses through
		// that field.
		View popupWindow_view = initPopWindow(R.layout.caidanliebiao_caozuo1);
		Button shenqingguangaoye = (Button) popupWindow_view.findViewById(R.id.shenqingguangaoye);
        shenqingguangaoye.setText(hadaenumber == 1 ? "查看广告页" : "申请广告页");
		shenqingguangaoye.setVisibility(View.VISIBLE);
		shenqingguangaoye.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(popupWindow != null && popupWindow.isShowing()){
	    				popupWindow.dismiss();
	    		}
				Intent intent = new Intent(CaiDanLieBiao.this,ShenQingGuangGaoYe_Activity.class);
				intent.putExtra("FID", FID);
				intent.putExtra("TYPE_NUMBER", "2");
				intent.putExtra("TYPE_HADAENumber", hadaenumber + "");
				// Request code 54321 makes onActivityResult reload the list when the ad page
				// returns.
				startActivityForResult(intent, 54321);
			}
		});

        Button tuijieshangpin = (Button) popupWindow_view.findViewById(R.id.tuijieshangpin);
        // The label reflects the current N_RECOMMEND; the request itself sends only FID and null,
        // and the list reload in the handler refreshes the state.
        tuijieshangpin.setText(N_RECOMMEND == 1 ? "取消推荐" : "推荐商品");
        tuijieshangpin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                WebServicesMap servicesParameters = new WebServicesMap();
                servicesParameters.put("String", FID);
                servicesParameters.put("String", null);

                if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
                    new CurrencyTask("updateGoodRecommendStatus", servicesParameters, wsh, CaiDanLieBiao.this) {
                    }.execute();
                } else {
                    ProgressUtil.hide();
                    Intent intent = new Intent(CaiDanLieBiao.this, NetworkPromptActivity.class);
                    startActivity(intent);
                }
            }
        });
		
		// Edit is a two-step chain: getDetailInformation here, then getTableFormation inside the
		// handler, then TableUpdate.
		popupWindow_view.findViewById(R.id.xiugaimingcheng).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String n_roleid = UtilTool.getUserStr(CaiDanLieBiao.this, "N_ROLEID");
				if(popupWindow != null && popupWindow.isShowing()){
	    				popupWindow.dismiss();
	    		}

				ProgressUtil.show(CaiDanLieBiao.this, R.string.loading);
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("String", FID);
				servicesParameters.put("Integer", MapApps.int_OP_ID_value_9);
				servicesParameters.put("String", n_roleid);
				servicesParameters.put("Integer", 150);
				
		        if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
					new CurrencyTask("getDetailInformation",servicesParameters, wsh, CaiDanLieBiao.this) {
					}.execute();
				}else {					
					ProgressUtil.hide();
					Intent intent = new Intent(CaiDanLieBiao.this,NetworkPromptActivity.class);
					startActivity(intent);
				}			
			}
		});
		
		// Replaces the action popup with a confirmation popup; initPopWindow overwrites
		// popupWindow, so the dismissals that follow act on the confirmation popup.
		popupWindow_view.findViewById(R.id.shanchucitiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				View popupWindow_view = initPopWindow(R.layout.caidanliebiao_caozuo_shanchu);
				popupWindow_view.findViewById(R.id.add_tiJiao).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						ProgressUtil.show(CaiDanLieBiao.this, "正在删除，请稍候...");
						WebServicesMap servicesParameters = new WebServicesMap();
						// Sends the ID captured at long press, while the handler removes the row
						// at position.
						servicesParameters.put("String", deleteId);
						servicesParameters.put("String", MapApps.OP_ID_value_1);
						servicesParameters.put("String", "");
						
				        if (GetNetWork.getDecideNetwork(CaiDanLieBiao.this)) {
							new CurrencyTask("deleteCai_new", servicesParameters,wsh, CaiDanLieBiao.this) {
							}.execute();
						}else {
							ProgressUtil.hide();
							Intent intent = new Intent(CaiDanLieBiao.this,NetworkPromptActivity.class);
							startActivity(intent);
						}
						if(popupWindow != null && popupWindow.isShowing()){
			    				popupWindow.dismiss();
			    		}
						UtilTool.hideSoftInput(CaiDanLieBiao.this,v);
							
					}
				});
				popupWindow_view.findViewById(R.id.add_quXiao).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				popupWindow.showAtLocation((View) findViewById(R.id.main_tab_container), Gravity.CENTER,0, 0);
			}
		});
		// Shows the action popup full screen, centred over the container.
		popupWindow.showAtLocation((View) findViewById(R.id.main_tab_container), Gravity.CENTER,0, 0);
		
		// Returning true consumes the long press, so the item click does not also fire.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open dropdown; otherwise it returns isChecked with result code 890
		// and finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
				popWindow = null;
			} else {
				Intent data = new Intent(CaiDanLieBiao.this,GuanLiCaiDan.class);
				data.putExtra("isChecked", isChecked);
				setResult(890, data);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds a full-screen, focusable, semi-transparent popup and stores it in popupWindow; the
	 * caller wires its buttons and must then show it.
	 */
	public View initPopWindow(int resourceId) {
		View popupWindow_view = getLayoutInflater().inflate(resourceId, null,
				false);
		popupWindow_view.setBackgroundColor(android.graphics.Color.BLACK);
		popupWindow_view.getBackground().setAlpha(100);
		// 创建全屏的PopupWindow实例
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 设置background后在任意位置点击才会消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popupWindow_view;
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.caidan_cailei:
			// The dropdown opens only when none exists; its dismiss listener nulls popWindow so
			// the next click builds a new one.
			if (popWindow == null) {
				popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popWindow.setAnimationStyle(android.R.style.Animation_Dialog);
				popWindow.setTouchable(true);
				popWindow.setFocusable(true);
				popWindow.setOutsideTouchable(true);
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						popWindow = null;
					}
				});
				// A touch that reaches the dropdown's content view closes it.
				popWindow.getContentView().setOnTouchListener(new OnTouchListener() {
							@Override
							public boolean onTouch(View view, MotionEvent event) {
								popWindow.setFocusable(false);
								popWindow.dismiss();
								popWindow= null;
								return true;
							
							}
					});
				// A fresh adapter over arraylist each time, so the latest labels are shown.
				listadapter = new DishListAdapter(this, arraylist);
				caileilist.setAdapter(listadapter);
				popWindow.showAsDropDown(caidan_cailei, 0, 0);
			}
			break;
		}
	}
	
	/**
	 * Plain text adapter over the category labels; getItem returns the label, which onItemClick
	 * turns into a PKID.
	 */
	class DishListAdapter extends BaseAdapter {
        private List<String> list;
        private Context context;
        private LayoutInflater inflater;
       
        public DishListAdapter(Context context, List<String> list) {
            this.list = list;
            this.context = context; 
            this.inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            // No null check is needed here because arraylist is created at field declaration and
            // only ever cleared.
            return list.size();
        }

        @Override
        public String getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.caileiitem, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView
                        .findViewById(R.id.cailei);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();          
            }
            holder.text.setText(list.get(position));   
            return convertView;
        }
    class ViewHolder {
        private TextView text;
    	}
	}
	
    @Override
	public boolean onTouchEvent(MotionEvent event) {
    	// Touches that no view consumes close the category dropdown.
    	if(popWindow != null && popWindow.isShowing()){
    			popWindow.dismiss();
    			popWindow = null;
    		}
		return super.onTouchEvent(event);
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	// Unregisters from MapApps, pairing with addActivity in onCreate.
    	MapApps.removeActivity(CaiDanLieBiao.this);
    }
}

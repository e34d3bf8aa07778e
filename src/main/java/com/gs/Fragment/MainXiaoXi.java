/*
 * Shows three message lists in a swipeable pager, and each tab loads its rows through the
 * "getSjMessage" web-service call. Selecting a page, by swiping or by tapping one of the three tab
 * labels, slides a cursor image under that tab, recolours the labels, sets opid and the static
 * OP_ID for the tab, and sends the request. The shared handler wsh copies the reply into
 * mai2_listMap, and notifydata gives that list to the adapter that OP_ID names. One mai2_listMap
 * and one OP_ID serve all three tabs, so OP_ID must be set before each request and must still name
 * the visible tab when the reply arrives.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.DingDanAdapterXiaoXi;
import com.gs.adapter.DingDanMonthPagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;
import com.alnevio.sj.activity.DataDetailPage_XiaoXi;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainXiaoXi extends Fragment implements View.OnClickListener,XListView.IXListViewListener {
	
	private LinearLayout mainLayout;
    private ViewPager vp_mj_order_sell;
	
	private Button shuaXinBtn;
	//加载 数据
	private XListView selllist1,selllist2,selllist3;
	//暂无订单
	private TextView zanwu_sell1,zanwu_sell2,zanwu_sell3;
	private LinearLayout sellview1,sellview2,sellview3;
	public static int fragmentNO = 0;
	private ImageView cursor;// 动画图片
	/**
	 * Horizontal margin that centres the cursor image inside one third of the screen width;
	 * computed in initImagView2 and read when the page listener is built.
	 */
	private int offset = 0;// 偏移量
	private int bmpW;// 动画图片宽度
	// 菜单按钮的切换
	private TextView radio_xz,randio_yjd,radio_ywc,radio_waimai, radio_diannei;
	/**
	 * Index (0 to 2) of the page last selected; it is the start position of the next cursor
	 * animation and picks OP_ID in onResume.
	 */
	private int currIndex = 0;// 当前页面编号
	private ArrayList<View> mListviews2;
	private DingDanAdapterXiaoXi dingDanAdapterSell1,dingDanAdapterSell2,dingDanAdapterSell3;
	private int page = 0;
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String month_type = "";
	/**
	 * Rows of the latest reply only; each reply replaces this reference rather than merging into
	 * it.
	 */
	private List<Map<String , Object>> list_ddxx = new ArrayList<Map<String,Object>>();
	/**
	 * Rows shown by whichever tab loaded last; all three row-click handlers read from it, using
	 * the list position minus one as the row index.
	 */
	public List<Map<String , Object>>  mai2_listMap = new ArrayList<Map<String,Object>>();
	/**
	 * Set just before a fresh load so the next "getSjMessage" reply replaces mai2_listMap instead
	 * of appending; the handler resets it to false.
	 */
	private boolean isClear = false;
	/**
	 * "101", "104" or "105"; names the list that the next reply fills, and is read by notifydata
	 * and noInfos.
	 */
	static public String OP_ID = "101";
	private TextView  tv_title;
	private LinearLayout maintop_dd_search;
	private EditText maintop_edt_search;
	private Button maintop_btn_search;
	
	//订单模式
	private String mmlx = "1";
	//判断订单状态标志
	public static int DDDState = 0;
	public int ddState;
	private String ddztId = "1";
	private boolean isdianwai = true;
	private TextView dingdanxinxi;
	private LinearLayout layout_waimai;
	private boolean isRefresh;
	private boolean isClick;
	
	private boolean isdiannei = false;
	
	private AlertDialog dialog;
	private Activity context;
	/**
	 * First parameter of the "getSjMessage" request: "110" for the first two tabs and "106" for
	 * the third.
	 */
	private String opid = "110";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main, null);
			
		isClick = false;
		dingdanxinxi = (TextView) view.findViewById(R.id.dingdanxinxi);
		dingdanxinxi.setVisibility(View.VISIBLE);
		dingdanxinxi.setText("消息");
		// Assigns vp_mj_order_sell, so it must run before the setCurrentItem call below.
		sellFindView(view);
		
		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Starts on the first tab.
		vp_mj_order_sell.setCurrentItem(0);
		
		return view;
	}
	
	
	//获取缓存
	private void getUser(){

		user_id = UtilTool.getUserStr(context, "USER_ID");
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
		
	}
	/**
	 * Fills the main container with the tab layout.
	 */
	private void sellFindView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("消息");
		
		shuaXinBtn = (Button) view.findViewById(R.id.btn_shuaxin);
		shuaXinBtn.setOnClickListener(this);
		//主页面
		mainLayout = (LinearLayout) view.findViewById(R.id.main_tab_container);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.mise));
		// 加载订单的布局
		LinearLayout dingDangLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dingdanxiaoxi, null);
		mainLayout.addView(dingDangLayout); 
		initTextView2(dingDangLayout);
		// Runs before initViewPager2 because the page listener built there reads bmpW and offset
		// once, when it is constructed; run in the other order, the cursor step would be computed
		// from zeros.
		initImagView2(dingDangLayout);
		initViewPager2(dingDangLayout);
	
	}
	
	/**
	 * Builds three pages, each an XListView with an "empty" text view, and gives each its own
	 * adapter with the same order mode mmlx.
	 */
	private void initViewPager2(LinearLayout dingDangLayout) {
		vp_mj_order_sell = (ViewPager) dingDangLayout.findViewById(R.id.vp_mj_order);
		
		context.getLayoutInflater();
		LayoutInflater lf = LayoutInflater.from(context);
		sellview1 = (LinearLayout) lf.inflate(R.layout.sellorder_listview, null);
		sellview2 = (LinearLayout) lf.inflate(R.layout.sellorder_listview1, null);
		sellview3 = (LinearLayout) lf.inflate(R.layout.sellorder_listview2, null);
		selllist1 = (XListView)sellview1.findViewById(R.id.dingDanList_sell);
		zanwu_sell1 = (TextView)sellview1.findViewById(R.id.zanwu_sell);
		selllist2 = (XListView)sellview2.findViewById(R.id.dingDanList_sell1);
		zanwu_sell2 = (TextView)sellview2.findViewById(R.id.zanwu_sell1);
		selllist3 = (XListView)sellview3.findViewById(R.id.dingDanList_sell2);
		zanwu_sell3 = (TextView)sellview3.findViewById(R.id.zanwu_sell2);
		
		dingDanAdapterSell1 = new DingDanAdapterXiaoXi(context,mmlx);
		dingDanAdapterSell2 = new DingDanAdapterXiaoXi(context,mmlx);
		dingDanAdapterSell3 = new DingDanAdapterXiaoXi(context,mmlx);
		
		selllist1.setAdapter(dingDanAdapterSell1);
		selllist2.setAdapter(dingDanAdapterSell2);
		selllist3.setAdapter(dingDanAdapterSell3);
		
		// Each list routes pull-to-refresh and pull-to-load gestures to this fragment's onRefresh
		// and onLoadMore and starts out showing its header.
		selllist1.setPullLoadEnable(true);
		selllist1.setPullRefreshEnable(true);
		selllist1.setXListViewListener(this);
		selllist1.setHeadViewVisible(true);
		selllist1.setIsHasData(true);
		
		selllist2.setPullLoadEnable(true);
		selllist2.setPullRefreshEnable(true);
		selllist2.setXListViewListener(this);
		selllist2.setHeadViewVisible(true);
		selllist2.setIsHasData(true);
		
		selllist3.setPullLoadEnable(true);
		selllist3.setPullRefreshEnable(true);
		selllist3.setXListViewListener(this);
		selllist3.setHeadViewVisible(true);
		selllist3.setIsHasData(true);
				
		// The footer comes back when a scroll ends with the last visible position at count minus
		// 2. When the list holds more than two items and all of them fit on screen (for example 5
		// of 5 visible), the footer is hidden and the list is marked as having no more data.
		selllist1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					selllist1.setPullLoadEnable(true);
					selllist1.setFootViewVisible(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(totalItemCount > 2){
					if(visibleItemCount == totalItemCount){
						selllist1.setFootViewVisible(false);
						selllist1.setIsHasData(false);
					}
				}
			}
		});
		
		// Same footer rule as the first list, applied to the second.
		selllist2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					selllist2.setPullLoadEnable(true);
					selllist2.setFootViewVisible(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(totalItemCount > 2){
					if(visibleItemCount == totalItemCount){
						selllist2.setFootViewVisible(false);
						selllist2.setIsHasData(false);
					}
				}
			}
		});
		
		// Same footer rule as the first list, applied to the third.
		selllist3.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					selllist3.setPullLoadEnable(true);
					selllist3.setFootViewVisible(true);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if(totalItemCount > 2){
					if(visibleItemCount == totalItemCount){
						selllist3.setFootViewVisible(false);
						selllist3.setIsHasData(false);
					}
				}
			}
		});
		
		// Page order here fixes the tab index: 0 for the first list, 1 for the second and 2 for
		// the third, matching onPageSelected and onClick.
		mListviews2 = new ArrayList<View>();
		mListviews2.add(sellview1);
		mListviews2.add(sellview2);
		mListviews2.add(sellview3);
		vp_mj_order_sell.setAdapter(new DingDanMonthPagerAdapter(mListviews2));
		vp_mj_order_sell.setOnPageChangeListener(new MyOnPageChangeListener2());
		
		// Does nothing while mai2_listMap is empty; otherwise row position-1 supplies N_XMID as
		// FID, N_YTID as KEY_ID and N_YTZTID under the key N_YIZTID, with table TBL_CYXM and
		// action "xiangmu".
		selllist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					if(mai2_listMap.size() > 0){
				 		Intent intent68=new Intent(context,DataDetailPage_XiaoXi.class);
			 				Bundle bundles = new Bundle();
			 				bundles.putString("OP_ID", "101");
			 				bundles.putString("FID", mai2_listMap.get(position-1).get("N_XMID").toString());
			 				bundles.putString("KEY_ID", mai2_listMap.get(position-1).get("N_YTID").toString());
			 				bundles.putString("N_YIZTID", mai2_listMap.get(position-1).get("N_YTZTID").toString());
			 				bundles.putString("tableName", "TBL_CYXM");
			 				bundles.putString("layerCode", "false");
			 				bundles.putString("showdetailFlag", "yes");
			 				bundles.putString("myself_flag", "true");
			 				intent68.putExtras(bundles);
			 				intent68.setAction("xiangmu");
			 				startActivity(intent68);
			 		}
			}
		});
		
		
		// Second tab: FID comes from DEPT_ID_BYR, OP_ID is "104", table TBL_CYTZR and action
		// "touziren"; the same position-1 indexing applies.
		selllist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
					if(mai2_listMap.size() > 0){
				 		Intent intent68=new Intent(context,DataDetailPage_XiaoXi.class);
			 				Bundle bundles = new Bundle();
			 				bundles.putString("OP_ID", "104");
			 				bundles.putString("FID", mai2_listMap.get(position-1).get("DEPT_ID_BYR").toString());
			 				bundles.putString("KEY_ID", mai2_listMap.get(position-1).get("N_YTID").toString());
			 				bundles.putString("N_YIZTID", mai2_listMap.get(position-1).get("N_YTZTID").toString());
			 				bundles.putString("tableName", "TBL_CYTZR");
			 				bundles.putString("layerCode", "false");
			 				bundles.putString("showdetailFlag", "yes");
			 				bundles.putString("myself_flag", "true");
			 				intent68.putExtras(bundles);
			 				intent68.setAction("touziren");
			 				startActivity(intent68);
			 		}
			}		
		});
		
		// Third tab: OP_ID comes from MapApps.int_OP_ID_value_105, FID from N_HYID and KEY_ID from
		// N_HYBMID, with table TBL_CYHY and action "huiyi".
		selllist3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
					if(mai2_listMap.size() > 0){
				 		Intent intent3=new Intent(context,DataDetailPage_XiaoXi.class);
			 			Bundle bundle = new Bundle();
			 			bundle.putString("OP_ID", MapApps.int_OP_ID_value_105+"");
			 			bundle.putString("FID", mai2_listMap.get(position-1).get("N_HYID").toString());
			 			bundle.putString("KEY_ID", mai2_listMap.get(position-1).get("N_HYBMID").toString());
			 			bundle.putString("N_YIZTID", mai2_listMap.get(position-1).get("N_YTZTID").toString());
			 			bundle.putString("tableName","TBL_CYHY");
			 			bundle.putString("layerCode", "false");
			 			bundle.putString("showdetailFlag", "yes");
			 			bundle.putString("myself_flag", "true");
			 			intent3.putExtras(bundle);
			 			intent3.setAction("huiyi");
			 			startActivity(intent3);
			 		}
			}
		});
	}
	private void initImagView2(LinearLayout dingDangLayout) {
		// 图片与文字选中背景切换
		cursor = (ImageView) dingDangLayout.findViewById(R.id.cursor);
		// 获取图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.dingdancursoriv).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenW = dm.widthPixels;// 获取分辨率宽度
		// Integer arithmetic; for example, a 1080-pixel screen with a 120-pixel cursor gives (360
		// - 120) / 2 = 120, centring the cursor under the first tab.
		offset = (ScreenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置

		
	}
	/**
	 * 初始化文本内容
	 *
	 */
	private void initTextView2(LinearLayout dingDangLayout) {
		
		
		radio_xz = (TextView) dingDangLayout.findViewById(R.id.radio_xz);
		radio_xz.requestFocus();
		randio_yjd = (TextView) dingDangLayout.findViewById(R.id.randio_yjd);
		radio_ywc = (TextView) dingDangLayout.findViewById(R.id.radio_ywc);
		radio_waimai = (TextView) dingDangLayout.findViewById(R.id.waimaidingdan);
		radio_waimai.requestFocus();//获得焦点 
		radio_diannei = (TextView) dingDangLayout.findViewById(R.id.dianneidingdan);
		radio_waimai.setOnClickListener(this);
		radio_diannei.setOnClickListener(this);
		
		radio_xz.setOnClickListener(this);
		randio_yjd.setOnClickListener(this);
		radio_ywc.setOnClickListener(this);

		
	}
	

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener2 implements ViewPager.OnPageChangeListener {
		
		/**
		 * Cursor step per tab, about one third of the screen width, fixed when the listener is
		 * created; with the numbers above it is 120 + 240 - 5 = 355.
		 */
		int one = bmpW + 2 * offset - 5;
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the old tab's x to the new one, so it must be built before currIndex
			// changes; going from tab 0 to tab 1 moves from 0 to 355 - 5 = 350.
			Animation animation = new TranslateAnimation(one * currIndex, one
					 * arg0 - 5, 0, 0);
			currIndex = arg0;
			// Keeps the cursor at the end position after the animation finishes.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Clears the shared rows at once so the new tab shows nothing stale, and tells the
			// handler to replace rather than append.
			isClear = true;
			mai2_listMap.clear();
			
			getUser();
			// Tab 0 sends opid "110" with OP_ID "101", tab 1 sends "110" with "104", and tab 2
			// sends "106" with "105".
			if (arg0 == 0) {
				opid = "110";
				OP_ID = "101";
				getmjMessage(opid, dept_id, OP_ID);
			} else if (arg0 == 1){
				opid = "110";
				OP_ID = "104";
				getmjMessage(opid, dept_id, OP_ID);
			} else if (arg0 == 2){
				opid = "106";
				OP_ID = "105";
				getmjMessage(opid, dept_id, OP_ID);
			} 
			switch (arg0) {
			case 0:
				radio_xz.setTextColor(getResources().getColor(R.color.text_check));
				randio_yjd.setTextColor(getResources().getColor(R.color.text_ddzt));
				radio_ywc.setTextColor(getResources().getColor(R.color.text_ddzt));
				
				break;
			case 1:
				radio_xz.setTextColor(getResources().getColor(R.color.text_ddzt));
				randio_yjd.setTextColor(getResources().getColor(R.color.text_check));
				radio_ywc.setTextColor(getResources().getColor(R.color.text_ddzt));
				break;
			case 2:
				radio_xz.setTextColor(getResources().getColor(R.color.text_ddzt));
				randio_yjd.setTextColor(getResources().getColor(R.color.text_ddzt));
				radio_ywc.setTextColor(getResources().getColor(R.color.text_check));
				break;
			}
			
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		 case R.id.radio_xz:
			 vp_mj_order_sell.setCurrentItem(0);
			break;
		case R.id.randio_yjd:
			
			 vp_mj_order_sell.setCurrentItem(1);
			break;
		case R.id.radio_ywc:
			vp_mj_order_sell.setCurrentItem(2);
			break;
			
		default:
			break;
		}
	}
	
	/*
	 * 获取主页面获取的数据
	 */
	public synchronized void getmjMessage(String opid,String dept_id, String op_id) {
		// Numbers this request; only the one with the highest number may deliver its reply.
		final int seq = ++listRequestSeq;
		ProgressUtil.show(context, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("String", opid);
		param.put("String", null);
		param.put("String", op_id);
		param.put("String", dept_id);
		param.put("String", "");
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjMessage", param, wsh,context) {
				// A reply to a list request superseded by a later one is dropped.
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					// For example, switching to tab 0 and then quickly to tab 1 gives seq 1 and 2;
					// when the tab-0 reply arrives, listRequestSeq is already 2, so CurrencyTask's
					// own post-processing is skipped for it.
					if (seq == listRequestSeq) {
						super.onPostExecute(result);
					}
				}
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(context,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Requests one page of orders: page index, page size 10, user and department ids, mode mmlx,
	 * status id, address, month type and the stored "WAIMAI" value.
	 */
	public synchronized void getSjddxx(int page, String ddztID, String address, String monthtype) {
		ProgressUtil.show(context, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", page);
		param.put("Integer", 10);
		param.put("String", user_id);
		param.put("String", dept_id);
		param.put("String", "1");
		param.put("String", null);
		param.put("String", mmlx);
		param.put("String", ddztID);

		param.put("String", address);
		param.put("String", monthtype);
		param.put("String", UtilTool.getString(context, "WAIMAI"));
		param.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxx_List_new_lpdc", param, wsh,context) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(context,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Analytics page tracking runs only when a network is available.
	 */
	public void onResume(){
		super.onResume();
		if(GetNetWork.getDecideNetwork(context)){
			MobclickAgent.onPageStart("订单页面");
			MobclickAgent.onResume(context);   
		}
		// The refresh flag is consumed: it is set back to "false" before reloading, so one flag
		// triggers one reload.
		if("true".equals(UtilTool.getString(context, "isRefresh_dingdan"))){
			UtilTool.storeString(context, "isRefresh_dingdan", "false");
			UtilTool.storeString(context, "login_click_dingdan", "false");
			
			getUser();
			// The tab shown is reloaded, so OP_ID names its list and the reply replaces the old
			// rows.
			isClear = true;
			// Maps the visible tab back to its list id; opid keeps the value set by the last page
			// selection.
			OP_ID = currIndex == 2 ? "105" : (currIndex == 1 ? "104" : "101");
			getmjMessage(opid, dept_id, OP_ID);
		}
	}
	
	public void onPause(){
		super.onPause();
		if(GetNetWork.getDecideNetwork(context)){
			MobclickAgent.onPageEnd("订单页面");
			MobclickAgent.onPause(context);
		}
	}
	
	/**
	 * 修改订单状态
	 * @param ddid
	 * @param control_type
	 */
	public synchronized void update_ddzt(String ddid, String control_type){
		WebServicesMap param = new WebServicesMap();
		param.put("String", ddid);
		param.put("String", user_id);
		param.put("String", control_type);
		if(GetNetWork.getDecideNetwork(context)){
			new CurrencyTask("update_Ddzt_djz1", param, wsh,context){
			}.execute();
		}else{
			Intent intent = new Intent(context,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * 获取订单数量
	 * @param dept_id
	 */
	public synchronized void getSjddxxCount(String dept_id,
			String role_type, String user_id, String order_type) {
		WebServicesMap param = new WebServicesMap();
		param.put("String", dept_id);
		param.put("String", role_type);
		param.put("String", MapApps.OP_ID_value_1);
		param.put("String", user_id);
		param.put("String", order_type);
		param.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxxCount_new_lpdc",param, wsh,context) {
			}.execute();
		} else {
			Intent intent = new Intent(context,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * One handler serves every task started here and branches on the service method name.
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {

		@Override
		public void successGetInfos(Context mcontext,
				Map<String, Object> connMap, String methodName) {
			if ("getSjMessage".equals(methodName)) {
				list_ddxx.clear();
				list_ddxx = (List<Map<String, Object>>) connMap.get("connList");
				// A fresh load replaces the shared rows; a later page would be appended after
				// them.
				if (isClear) {
					mai2_listMap.clear();
					isClear = false;
				}
				mai2_listMap.addAll(list_ddxx);
				notifydata();
				System.out.println("=========list_dddxxx======>>>>"+ list_ddxx);
			}else if ("update_Ddzt_djz1".equals(methodName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					// The first reply row carries "bool"; "true" means the status change
					// succeeded.
					if (list.get(0).get("bool").equals("true")) {
						Toast.makeText(context, "订单删除成功", Toast.LENGTH_SHORT)
								.show();

						// Reloads from page 0, using the search text as the address filter.
						if("1".equals(mmlx)){
							String address = maintop_edt_search.getText().toString().trim();
							page = 0;
							mai2_listMap.clear();
							getSjddxx(page, ddztId, address, null);
						}
						
					} else {
						Toast.makeText(context, "订单删除失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}else if("getSjDdxxCount_new_lpdc".equals(methodName)) {
				
				// The first row of a count reply holds count_wcl, count_yjd and count_ywc.
				list_ddxx = (List<Map<String, Object>>) connMap.get("connList");
				//把未处理订单数存起来
				UtilTool.storeString(context, "WCLDDSL", list_ddxx.get(0).get("count_wcl").toString());
				if("1".equals(mmlx)){
					

					if(MapApps.DingDanBCJJ.equals("dingdanbcjj")){
						radio_xz.setText("未处理("+ list_ddxx.get(0).get("count_wcl") + ")");
						randio_yjd.setText("已接单("+ list_ddxx.get(0).get("count_yjd") + ")");
						radio_ywc.setText("已完成(" + list_ddxx.get(0).get("count_ywc") + ")");
					}else{
						// Two-step count flow. On the first reply (isdianwai true, the named
						// project, WAIMAI "2") the status labels are filled, a second count
						// request for order type "1" is sent, and the flags become isdianwai false
						// and isdiannei true. That second reply lands in the else branch below and
						// labels radio_waimai, then clears isdiannei.
						if(isdianwai){
							if(MapApps.Project.equals("APP_GSKJ_LPDC")){
								if(UtilTool.getString(context, "WAIMAI").equals("2")){
									radio_xz.setText("未处理("+ list_ddxx.get(0).get("count_wcl") + ")");
									radio_diannei.setText("● 店内点餐("+ list_ddxx.get(0).get("count_wcl") + ")");
									randio_yjd.setText("已接单("+ list_ddxx.get(0).get("count_yjd") + ")");
									radio_ywc.setText("已完成(" + list_ddxx.get(0).get("count_ywc") + ")");
									
									if(MapApps.Project.equals("APP_GSKJ_LPDC")){
										getSjddxxCount(dept_id, mmlx, user_id, "1");
										isdiannei = true;
									}
									isdianwai = false;
								}
							}else{
								if(UtilTool.getString(context, "WAIMAI").equals("1")){
									radio_xz.setText("未处理("+ list_ddxx.get(0).get("count_wcl") + ")");
									randio_yjd.setText("已接单("+ list_ddxx.get(0).get("count_yjd") + ")");
									radio_ywc.setText("已完成(" + list_ddxx.get(0).get("count_ywc") + ")");
									isdianwai = false;
								}
							}
							
						}else{
							if(UtilTool.getString(context, "WAIMAI").equals("2")){
								if(isdiannei == false){
									radio_xz.setText("未处理("+ list_ddxx.get(0).get("count_wcl") + ")");
									radio_diannei.setText("● 店内点餐("+ list_ddxx.get(0).get("count_wcl") + ")");
									randio_yjd.setText("已接单("+ list_ddxx.get(0).get("count_yjd") + ")");
									radio_ywc.setText("已完成(" + list_ddxx.get(0).get("count_ywc") + ")");
								}else{
									radio_waimai.setText("● 外卖订餐("+ list_ddxx.get(0).get("count_wcl") + ")");
									isdiannei = false;
								}
							}
							// With WAIMAI "1", every later count reply refreshes all three status
							// labels and the radio_waimai label.
							if(UtilTool.getString(context, "WAIMAI").equals("1")){
								radio_xz.setText("未处理("+ list_ddxx.get(0).get("count_wcl") + ")");
								randio_yjd.setText("已接单("+ list_ddxx.get(0).get("count_yjd") + ")");
								radio_ywc.setText("已完成(" + list_ddxx.get(0).get("count_ywc") + ")");
								radio_waimai.setText("● 外卖订餐("+ list_ddxx.get(0).get("count_wcl") + ")");
							}
						}
						
					}
				}
			}
			
		}

		@Override
		public void noInfos(Context mcontext, String methodName) {
			if ("getSjMessage".equals(methodName)) {
				if(OP_ID.equals("101")){
					selllist1.stopRefresh();
					selllist1.stopLoadMore();
					
					if (page == 0) {
						zanwu_sell1.setVisibility(View.VISIBLE);
						selllist1.setVisibility(View.GONE);
					} else {
						Toast.makeText(context,"暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				}else if(OP_ID.equals("104")){
					selllist2.stopRefresh();
					selllist2.stopLoadMore();
					
					if (page == 0) {
						zanwu_sell2.setVisibility(View.VISIBLE);
						selllist2.setVisibility(View.GONE);
					} else {
						Toast.makeText(context,"暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				}else if(OP_ID.equals("105")){
					selllist3.stopRefresh();
					selllist3.stopLoadMore();
					
					if (page == 0) {
						zanwu_sell3.setVisibility(View.VISIBLE);
						selllist3.setVisibility(View.GONE);
					} else {
						Toast.makeText(context,"暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				}
			}else if ("update_Ddzt_djz1".equals(methodName)) {

			} 
		}

		@Override
		public void netWorkError(Context mcontext, String methodName) {
			Toast.makeText(context, "请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
			
			is_load_flag = true;
			selllist1.stopRefresh();
			selllist2.stopRefresh();
			selllist3.stopRefresh();
			
			selllist1.stopLoadMore();
			selllist2.stopLoadMore();
			selllist3.stopLoadMore();

		}

		@Override
		public void getDataError(Context mcontext, String methodName) {
			
			is_load_flag = true;
			selllist1.stopRefresh();
			selllist2.stopRefresh();
			selllist3.stopRefresh();
			
			selllist1.stopLoadMore();
			selllist2.stopLoadMore();
			selllist3.stopLoadMore();

		}
    	
    };
    
    boolean is_load_flag = true;

    /**
     * Raised only in getmjMessage and compared in each task's onPostExecute to discard superseded
     * replies.
     */
    private int listRequestSeq = 0;
   

	@Override
	public void onRefresh() {
	}


	@Override
	public void onLoadMore() {
	}
	
	//这个是根据selllist请求回来的数据去输出的
	public void notifydata(){
		if(OP_ID.equals("101")){
			zanwu_sell1.setVisibility(View.GONE);
			selllist1.setVisibility(View.VISIBLE);
			dingDanAdapterSell1.setListMap(mai2_listMap);
			
			selllist1.stopRefresh();
			selllist1.stopLoadMore();
		}else if(OP_ID.equals("104")){
			zanwu_sell2.setVisibility(View.GONE);
			selllist2.setVisibility(View.VISIBLE);
			dingDanAdapterSell2.setListMap(mai2_listMap);
			selllist2.stopRefresh();
			selllist2.stopLoadMore();
		}else if(OP_ID.equals("105")){
			zanwu_sell3.setVisibility(View.GONE);
			selllist3.setVisibility(View.VISIBLE);
			dingDanAdapterSell3.setListMap(mai2_listMap);
			
			selllist3.stopRefresh();
			selllist3.stopLoadMore();
		}
	}
}

/*
 * A fragment that shows three paged lists in a ViewPager, one per request type "1", "2" and "3",
 * each an XListView with pull-to-refresh and load-more. Selecting a page, tapping a title, the
 * refresh button, a pull gesture and a flagged onResume all lead to SelectShopperWorkLoad, which
 * sends a paged "selectShopperWorkLoad" call through CurrencyTask. Replies arrive in the wsh
 * handler, which merges rows into the shared mai2_listMap and hands that list to the adapter
 * matching the current type. The fields page, type, isClear, is_load_flag and listRequestSeq
 * coordinate this paging across calls. A popup for submitting a reply is opened by message 111 on
 * handler or by a click on id 258, and a successful "answerCommentContent" reply reloads the third
 * list.
 */
package com.gs.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.DingDanMonthPagerAdapter;
import com.gs.adapter.ShangPingPJAdapter;
import com.gs.adapter.XiaoFeiTJAdapter;
import com.gs.adapter.XiaoShouTJAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainXiaoShouTongJi extends Fragment implements OnClickListener,
		IXListViewListener {
	/**
	 * Holds the index of the page last selected in onPageSelected; it is static, so every instance
	 * of this class shares the value.
	 */
	public static int fragmentNO = 0;
	/**
	 * Read by the message-111 reply popup: pos selects a row of mai2_listMap and indexs selects an
	 * entry in that row's "pj" list.
	 */
	public static int indexs;
	public static int pos;
	public static int DDDState = 0;
	public int ddState = 0;
	private Activity context;
	private XListView selllist1, selllist2, selllist3;
	private LinearLayout sellview1, sellview2, sellview3;
	private TextView xiaoshoutongji, radio_xs, randio_xf, radio_pl;
	private AlertDialog dialog;
	private PopupWindow popupWindow;
	private XiaoShouTJAdapter XiaoShouAdapterSell1;
	private XiaoFeiTJAdapter XiaoFeiAdapterSell2;
	private ShangPingPJAdapter ShangPingAdapterSell3;
	private ImageView cursor;
	private TextView zanwu_sell1, zanwu_sell2, zanwu_sell3;
	private ViewPager vp_mj_order_sell;// //ViewPager控件
	private ArrayList<View> mListviews2;// mListviews2对应界面的三个view模块
	private Button shuaXinBtn;
	private int offset, bmpW;
	private LinearLayout mainLayout;
	private EditText maintop_edt_search;
	private boolean isRefresh, isClick;
	/**
	 * mmlx is passed to all three adapters and checked after a delete; type is the request type of
	 * the current page ("1", "2" or "3") and is sent with every list load.
	 */
	private String mmlx = "1", type = "1";
	/**
	 * currIndex is the page the cursor animation starts from; page is the zero-based page number
	 * sent with list loads and is moved back when a load fails or returns nothing.
	 */
	private int currIndex = 0, page = 0;
	private String user_id = "", dept_id = "", n_roleid = "";
	/**
	 * Holds the rows of the latest list or count reply; it is replaced on each such reply rather
	 * than accumulated.
	 */
	private List<Map<String, Object>> list_ddxx = new ArrayList<Map<String, Object>>();
	/**
	 * One list backs all three adapters, so every switch to another page must set isClear so the
	 * new page's rows replace the old ones instead of being appended to them.
	 */
	public List<Map<String, Object>> mai2_listMap = new ArrayList<Map<String, Object>>();//订单信息
	/**
	 * When true, the next successful list reply empties mai2_listMap before adding rows and then
	 * resets this flag; every first-page reload sets it.
	 */
	private boolean isClear = false;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for all later inflation, toasts, preference reads and network checks in this
		// fragment.
		this.context = activity;// 上下文
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {// 碎片布局
		View view = inflater.inflate(R.layout.main, null);
		// The user id must be read before any list load, because SelectShopperWorkLoad sends it.
		getUser();
		isRefresh = false;
		isClick = false;
		sellFindView(view);// 对ListView等商品进行赋值
		// Keeps the soft keyboard hidden when this fragment's window appears.
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//始终隐藏软键盘
		vp_mj_order_sell.setCurrentItem(0);
		return view;
	}

	private void getUser() {
		// Of the three values, only user_id is sent by the requests shown here (list loads and
		// deletes); onResume reads them again before it reloads.
		user_id = UtilTool.getUserStr(context, "USER_ID");//用户id号
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");//用户职务部门号
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
	}
	/**
	 * 销售 初始化
	 * 
	 * @param view 布局
	 */
	private void sellFindView(View view) {
		xiaoshoutongji = (TextView) view.findViewById(R.id.xiaoshoutongji);
		xiaoshoutongji.setVisibility(View.VISIBLE);
		shuaXinBtn = (Button) view.findViewById(R.id.btn_shuaxin);
		shuaXinBtn.setOnClickListener(this);
		mainLayout = (LinearLayout) view.findViewById(R.id.main_tab_container);
		mainLayout.setBackgroundColor(getResources()
				.getColor(R.color.mise));
		LinearLayout dingDangLayout = (LinearLayout) LayoutInflater.from(
				context).inflate(R.layout.xiaoshoutongji, null);////布局定义

		// The tab layout is added into the shared container that popups are later centred on.
		mainLayout.addView(dingDangLayout);//加载布局
		
		// Order matters: initImagView2 must set offset and bmpW before initViewPager2 builds
		// MyOnPageChangeListener2, whose field one is computed from them when the listener is
		// constructed.
		initTextView2(dingDangLayout);
		initImagView2(dingDangLayout);
		initViewPager2(dingDangLayout);
	}

	/**
	 * 初始化销售ViewPager
	 * 
	 * @param dingDangLayout
	 */
	private void initViewPager2(LinearLayout dingDangLayout) {
		vp_mj_order_sell = (ViewPager) dingDangLayout
				.findViewById(R.id.vp_mj_order);
		context.getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(context);
		sellview1 = (LinearLayout) inflater.inflate(R.layout.sellorder_listview, null);
		sellview2 = (LinearLayout) inflater.inflate(R.layout.sellorder_listview1, null);
		sellview3 = (LinearLayout) inflater.inflate(R.layout.sellorder_listview2,null);
		// Each page holds a list plus an empty-state text view; noInfos shows the text view in
		// place of the list when the first page comes back empty.
		selllist1 = (XListView) sellview1.findViewById(R.id.dingDanList_sell);
		zanwu_sell1 = (TextView) sellview1.findViewById(R.id.zanwu_sell);
		selllist2 = (XListView) sellview2.findViewById(R.id.dingDanList_sell1);
		zanwu_sell2 = (TextView) sellview2.findViewById(R.id.zanwu_sell1);
		selllist3 = (XListView) sellview3.findViewById(R.id.dingDanList_sell2);
		zanwu_sell3 = (TextView) sellview3.findViewById(R.id.zanwu_sell2);
		
		XiaoShouAdapterSell1 = new XiaoShouTJAdapter(context,mmlx);//订单操作所用的Adapter
		XiaoFeiAdapterSell2 = new XiaoFeiTJAdapter(context,mmlx);
		// Only the third adapter gets handler, which lets it post message 111 to open the reply
		// popup.
		ShangPingAdapterSell3 = new ShangPingPJAdapter(context, mmlx, handler);
		selllist1.setAdapter(XiaoShouAdapterSell1);//三个列表的适配器
		selllist2.setAdapter(XiaoFeiAdapterSell2);
		selllist3.setAdapter(ShangPingAdapterSell3);
		// All three lists report to this fragment, so onRefresh and onLoadMore act on the current
		// type, not on the list that raised the gesture.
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
//selllist1
		selllist1.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 接近底部时显示加载更多
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					selllist1.setPullLoadEnable(true);
					selllist1.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When more than two items all fit on screen, e.g. 5 of 5 visible, the footer is
				// hidden and the list is marked as having no more data.
				if (totalItemCount > 2) {
					if (visibleItemCount == totalItemCount) {
						selllist1.setFootViewVisible(false);
						selllist1.setIsHasData(false);
					}
				}
			}
		});
//selllist2
		selllist2.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 接近底部时显示加载更多
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					selllist2.setPullLoadEnable(true);
					selllist2.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 2) {
					if (visibleItemCount == totalItemCount) {
						selllist2.setFootViewVisible(false);
						selllist2.setIsHasData(false);
					}
				}
			}
		});
		
		//selllist3
		selllist3.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 接近底部时显示加载更多
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					selllist3.setPullLoadEnable(true);
					selllist3.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (totalItemCount > 2) {
					if (visibleItemCount == totalItemCount) {
						selllist3.setFootViewVisible(false);
						selllist3.setIsHasData(false);
					}
				}
			}
		});
		// The order of these pages defines the index that onPageSelected maps to a request type: 0
		// to "1", 1 to "2" and 2 to "3".
		mListviews2 = new ArrayList<View>();// //初始化数组
		mListviews2.add(sellview1);
		mListviews2.add(sellview2);
		mListviews2.add(sellview3);
		vp_mj_order_sell.setAdapter(new DingDanMonthPagerAdapter(mListviews2));
		vp_mj_order_sell.setOnPageChangeListener(new MyOnPageChangeListener2());//vp_mj_order_sell ViewPager控件

		selllist1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mai2_listMap.size();
			}
		});
		selllist2.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mai2_listMap.size();
			}
		});
		selllist3.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mai2_listMap.size();
			}
		});
		selllist3.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false leaves the long press unconsumed, so the list may still handle
				// the touch as a normal click.
				return false;
			}
		});
	}

	/**
	 * 滑动监听器
	 */
	public class MyOnPageChangeListener2 implements OnPageChangeListener {
		/**
		 * The distance the cursor moves per page, fixed when the listener is built; for a
		 * 1080-pixel screen and a 100-pixel cursor, offset is 130 and one is 260 + 100 - 5 = 355.
		 */
		int one = offset * 2 + bmpW - 5;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			fragmentNO = arg0;
			// Moves the cursor from the old page's position to the new one, e.g. from page 0 to 1
			// it slides from 0 to 355 - 5 = 350, then records the new page as the next start
			// point.
			isClick = true;
			Animation animation = new TranslateAnimation(one * currIndex,
					one * arg0 - 5, 0, 0);
			currIndex = arg0;
			// Keeps the cursor at the end position after the 300 ms animation instead of letting
			// it jump back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Every page switch reloads from the first page and replaces the shared rows, since
			// all three adapters read the same list.
			page = 0;
			isClear = true;
			// Indexes other than 0 to 2 send no request; the three shown pages cover only these.
			if (arg0 == 0) {
				type = "1";
				SelectShopperWorkLoad(page,type);
			} else if (arg0 == 1) {
				type = "2";
				SelectShopperWorkLoad(page,type);
			} else if (arg0 == 2) {
				type = "3";
				SelectShopperWorkLoad(page,type);

			}
			// 根据选中页切换标题字体颜色
			switch (arg0) {
			case 0:
				radio_xs.setTextColor(getResources().getColor(
						R.color.text_check));
				randio_xf.setTextColor(getResources().getColor(
						R.color.text_ddzt));
				radio_pl.setTextColor(getResources().getColor(
						R.color.text_ddzt));

				break;
			case 1:
				radio_xs.setTextColor(getResources().getColor(
						R.color.text_ddzt));
				randio_xf.setTextColor(getResources().getColor(
						R.color.text_check));
				radio_pl.setTextColor(getResources().getColor(
						R.color.text_ddzt));

				break;
			case 2:
				radio_xs.setTextColor(getResources().getColor(
						R.color.text_ddzt));
				randio_xf.setTextColor(getResources().getColor(
						R.color.text_ddzt));
				radio_pl.setTextColor(getResources().getColor(
						R.color.text_check));

				break;
			}

		}
	}

	/**
	 * 初始化销售ImageView
	 * 
	 * @param dingDangLayout
	 */
	private void initImagView2(LinearLayout dingDangLayout) {
		cursor = (ImageView) dingDangLayout.findViewById(R.id.cursor);
		// The cursor bitmap is decoded only to read its width for the tab geometry.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.dingdancursoriv).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenW = dm.widthPixels;
		// Centres the cursor within one third of the screen, e.g. (1080 / 3 - 100) / 2 = 130
		// pixels from the left edge.
		offset = (ScreenW / 3 - bmpW) / 2;
		Matrix matrix = new Matrix();
		// Shifts the cursor image by that offset so it starts under the first title.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * 初始化销售订单TextView
	 * 
	 * @param dingDangLayout
	 */
	private void initTextView2(LinearLayout dingDangLayout) {
		radio_xs = (TextView) dingDangLayout.findViewById(R.id.radio_xs);
		radio_xs.requestFocus();
		randio_xf = (TextView) dingDangLayout.findViewById(R.id.randio_xf);
		radio_pl = (TextView) dingDangLayout.findViewById(R.id.radio_pl);
		// Title clicks go to onClick, which only changes the page; the load itself happens in
		// onPageSelected.
		radio_xs.setOnClickListener(this);
		randio_xf.setOnClickListener(this);
		radio_pl.setOnClickListener(this);
	}

	/**
	 * Builds a full-screen, focusable popup over a black background at alpha 100 of 255 and stores
	 * it in popupWindow; callers wire its buttons on the returned view and must call
	 * showAtLocation themselves.
	 */
	public View initPopWindow(int resourceId) {
		View popupWindow_view = context.getLayoutInflater().inflate(resourceId, null,
				false);
		popupWindow_view.setBackgroundColor(Color.BLACK);
		popupWindow_view.getBackground().setAlpha(100);
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置可以获取焦点
		popupWindow.setFocusable(true);
		// 设置可以触摸弹出框以外的区域
		popupWindow.setOutsideTouchable(true);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Resizes the popup when the keyboard opens, so the input field stays visible.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popupWindow_view;
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Message posted by the third page's adapter; it builds and shows the reply popup for
			// the entry chosen by pos and indexs.
			case 111:
				View popupWindow_view = initPopWindow(R.layout.pinglunhuifuneirong);
				final EditText et = (EditText) popupWindow_view
						.findViewById(R.id.pinglunneirong);
				popupWindow_view.findViewById(R.id.pl_add_tiJiao)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Prefixing "" turns the editable text into a string, so an empty
								// entry shows a toast and sends nothing.
								if ("".equals("" + et.getText())) {

									Toast.makeText(context, "评论内容不能为空", 0)
											.show();
								} else {
									List<Map<String, Object>> mai2_list_pj = (List<Map<String, Object>>) mai2_listMap
											.get(pos).get("pj");

									// The selected entry's N_PJID is added before the reply text
									// in the request parameters.
									String shangpinid = (String) mai2_list_pj
											.get(indexs).get("N_PJID");
									ProgressUtil.show(context, "加载中，请稍候...");
									WebServicesMap servicesParameters = new WebServicesMap();
									servicesParameters.put("String", shangpinid);
									servicesParameters.put("String", et.getText());

									//先判断是否连网，再发起请求
									if (GetNetWork.getDecideNetwork(context)) {
										// The reply is handled by wsh under
										// "answerCommentContent", which reloads the third list
										// when the returned status is "true".
										new CurrencyTask(
												"answerCommentContent",
												servicesParameters, wsh, context) {
										}
										.execute();
									} else {
										// No request was started, so the progress dialog shown
										// just above is closed before the network prompt opens.
										ProgressUtil.hide();
										Intent intent = new Intent(
												context,
												NetworkPromptActivity.class);
										startActivity(intent);
									}
									// The popup closes once sending is attempted, with or without
									// a network; clearing the field makes the next message build a
									// fresh popup.
									if (popupWindow != null
											&& popupWindow.isShowing()) {
										popupWindow.dismiss();
										popupWindow = null;
										UtilTool.hideSoftInput(context, v);
									}
								}
							}
						});
				popupWindow_view.findViewById(R.id.pl_add_quXiao)
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (popupWindow != null
										&& popupWindow.isShowing()) {
									popupWindow.dismiss();
									popupWindow = null;
								}
							}
						});
				// Shown centred over the fragment's tab container, which must already be on
				// screen.
				popupWindow.showAtLocation((View) context.findViewById(R.id.main_tab_container),
						Gravity.CENTER, 0, 0);
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// These three cases only change the page; onPageSelected then starts the load for that
		// page.
		case R.id.radio_xs:
			vp_mj_order_sell.setCurrentItem(0);
			break;
		case R.id.randio_xf:
			vp_mj_order_sell.setCurrentItem(1);
			break;
		case R.id.radio_pl:
			vp_mj_order_sell.setCurrentItem(2);
			break;
		// Opens the same reply popup as message 111, but the request is sent with null in place of
		// an entry id.
		case 258:
			View popupWindow_view = initPopWindow(R.layout.pinglunhuifuneirong);
			final EditText et = (EditText) popupWindow_view
			.findViewById(R.id.pinglunneirong);
	popupWindow_view.findViewById(R.id.pl_add_tiJiao)
			.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("".equals("" + et.getText())) {

						Toast.makeText(context, "评论内容不能为空", 0)
								.show();
					} else {									
						ProgressUtil.show(context, "加载中，请稍候...");
						WebServicesMap servicesParameters = new WebServicesMap();
						servicesParameters.put("String", null);
						servicesParameters.put("String", et.getText());

						//先判断是否连网，再发起请求
						if (GetNetWork.getDecideNetwork(context)) {
							new CurrencyTask(
									"answerCommentContent",
									servicesParameters, wsh, context) {
							}
							.execute();
						} else {
							ProgressUtil.hide();
							Intent intent = new Intent(
									context,
									NetworkPromptActivity.class);
							startActivity(intent);
						}
						if (popupWindow != null
								&& popupWindow.isShowing()) {
							popupWindow.dismiss();
							popupWindow = null;
							UtilTool.hideSoftInput(context, v);
						}
					}
				}
			});
	popupWindow_view.findViewById(R.id.pl_add_quXiao)
			.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null
							&& popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				}
			});
	popupWindow.showAtLocation((View) context.findViewById(R.id.main_tab_container), Gravity.CENTER, 0, 0);

			
			break;
		case R.id.maintop_edt_search:
			maintop_edt_search.setFocusable(true);
			break;
		// Resets paging state and reloads the current tab. The next successful load replaces the
		// list rather than appending to it.
		case R.id.btn_shuaxin:
			page = 0;
			isClear = true;
			SelectShopperWorkLoad(page, type);
			break;
		}
	}
	
	/**
	 * 获取订单信息数量
	 * @param dept_id ：部门
	 * @param role_type :职务
	 * @param user_id :用户id
	 * @param order_type :订单类型
	 */
	public synchronized void getSjddxxCount(String dept_id, String role_type, String user_id, String order_type) {
		// Parameters are added in the order department, role, a fixed value from MapApps, user,
		// order type and a trailing null; the reply only replaces list_ddxx in successGetInfos.
		WebServicesMap p = new WebServicesMap();
		p.put("String", dept_id);
		p.put("String", role_type);
		p.put("String", MapApps.OP_ID_value_1);
		p.put("String", user_id);
		p.put("String", order_type);
		p.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxxCount_new_lpdc", p, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/**
	 * 销售订单
	 * 
	 * @param page
	 * @param type
	 */
	public synchronized void SelectShopperWorkLoad(int page, String type) {
		// Each call takes a new sequence number; only the reply whose number is still the latest
		// reaches wsh. E.g. a type-1 load numbered 3 is followed by a type-2 load numbered 4, so
		// the late reply to 3 is discarded instead of reaching the type-2 adapter.
		final int seq = ++listRequestSeq;
		ProgressUtil.show(context, R.string.loading);
		WebServicesMap p = new WebServicesMap();
		// The request carries the page number, two fixed integers, the type and the user id, in
		// that order.
		p.put("Integer", page);
		p.put("Integer", 10);
		p.put("Integer", 150);
		p.put("String", type); // 1,2,3
		p.put("String", user_id);
		//先判断是否连网，再发起请求
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("selectShopperWorkLoad", p, wsh, context) {
				// A reply to a list request superseded by a later one is dropped.
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (seq == listRequestSeq) {
						super.onPostExecute(result);
					}
				}
			}.execute();
		} else {
			// No request was started, so the progress dialog is closed before the network prompt
			// opens.
			ProgressUtil.hide();
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 获得 所有网络请求返回结果并解析
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {

		@Override
		public void netWorkError(Context context, String webServicesName) {
			// A failed load-more moves page back, e.g. from 2 to 1, so the next pull asks for page
			// 2 again; is_load_flag is re-armed so that pull is accepted.
			Toast.makeText(MainXiaoShouTongJi.this.context, "请检查您的网络设置", 0).show();
			is_load_flag = true;
			if (page > 0) {
				page--;
			}
			// The failing request's list is not tracked here, so all three lists stop their
			// refresh and load-more indicators.
			selllist1.stopRefresh();
			selllist2.stopRefresh();
			selllist3.stopRefresh();
			selllist1.stopLoadMore();
			selllist2.stopLoadMore();
			selllist3.stopLoadMore();
		}
		
		@Override
		public void noInfos(Context context, String webServicesName) {
			// Only list loads are handled: an empty first page swaps in the empty-state text,
			// while an empty later page only shows a toast and keeps the rows already shown.
			if("selectShopperWorkLoad".equals(webServicesName)){
				System.out.println("==========noInfo=====>>>>>");
				if(type.equals("1")){
					selllist1.stopRefresh();
					selllist1.stopLoadMore();
					if (page == 0) {
						zanwu_sell1.setVisibility(View.VISIBLE);
						selllist1.setVisibility(View.GONE);
					} else {
						Toast.makeText(MainXiaoShouTongJi.this.context, "暂无最新数据", 0).show();
					}
				}else if(type.equals("2")){
					selllist2.stopRefresh();
					selllist2.stopLoadMore();
					if (page == 0) {
						zanwu_sell2.setVisibility(View.VISIBLE);
						selllist2.setVisibility(View.GONE);
					} else {
						Toast.makeText(MainXiaoShouTongJi.this.context, "暂无最新数据", 0).show();
					}
				}else if(type.equals("3")){
					selllist3.stopRefresh();
					selllist3.stopLoadMore();
					if (page == 0) {
						zanwu_sell3.setVisibility(View.VISIBLE);
						selllist3.setVisibility(View.GONE);
					} else {
						Toast.makeText(MainXiaoShouTongJi.this.context, "暂无最新数据", 0).show();
					}
				}
				// Re-arms load-more and moves page back so the same page can be asked for again.
				is_load_flag = true;
				if (page > 0) {
					page--;
				}
			}else if ("update_Ddzt_djz1".equals(webServicesName)) {
			}
		}
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String webServicesName) {
			if("selectShopperWorkLoad".equals(webServicesName)){
				// Re-arms load-more before the rows are merged.
				is_load_flag = true;
				list_ddxx.clear();
				list_ddxx = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("==========list_ddxx======>>>>>" + String.valueOf(list_ddxx));
				// A first-page load (refresh, page switch, reply success) replaces the shared
				// rows; a load-more reply is appended to them.
				if (isClear) {
					mai2_listMap.clear();
					isClear = false;
				}
				List<Map<String, Object>> dset= new ArrayList<Map<String,Object>>();
				// A reply whose first row carries a "selectShopperWorkLoad" key adds no rows,
				// while the list is still shown and its indicators stopped below.
				if(!(list_ddxx.get(0).containsKey("selectShopperWorkLoad"))){
					mai2_listMap.addAll(list_ddxx);
				}
				// Only the adapter for the current type receives the merged list, and only its
				// list leaves the empty state.
				if (type.equals("1")) {
					zanwu_sell1.setVisibility(View.GONE);
					selllist1.setVisibility(View.VISIBLE);
					XiaoShouAdapterSell1.setListMap(mai2_listMap);
					selllist1.stopRefresh();
					selllist1.stopLoadMore();
				} else if (type.equals("2")) {
					zanwu_sell2.setVisibility(View.GONE);
					selllist2.setVisibility(View.VISIBLE);

					XiaoFeiAdapterSell2.setListMap(mai2_listMap);
					selllist2.stopRefresh();
					selllist2.stopLoadMore();
				} else if (type.equals("3")) {
					zanwu_sell3.setVisibility(View.GONE);
					selllist3.setVisibility(View.VISIBLE);
					
					ShangPingAdapterSell3.setListMap(mai2_listMap);
					selllist3.stopRefresh();
					selllist3.stopLoadMore();
				}
			}else if ("update_Ddzt_djz1".equals(webServicesName)) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				if (list != null) {
					// On a "true" result with mmlx "1", page is reset and the shared rows emptied;
					// no reload is started here.
					if (list.get(0).get("bool").equals("true")) {
						Toast.makeText(MainXiaoShouTongJi.this.context, "订单删除成功", 0).show();
						if ("1".equals(mmlx)) {
							page = 0;
							mai2_listMap.clear();
						}
					} else {
						Toast.makeText(MainXiaoShouTongJi.this.context, "订单删除失败", 0).show();
					}
				}
			}else if("answerCommentContent".equals(webServicesName)){
				List<Map<String, Object>> list_pl = (List<Map<String, Object>>) connMap
						.get("connList");
				// A successful reply switches to type "3" and reloads its first page so the new
				// reply appears.
				if (list_pl.get(0).get("status").equals("true")) {
					type = "3";
					page=0;
					isClear = true;
					SelectShopperWorkLoad(page,type);
				}
				System.out.println("=============list_pl====>>>>" + list_pl);
			}else if ("getSjDdxxCount_new_lpdc".equals(webServicesName)) {
				// The count reply replaces list_ddxx and is not shown here.
				list_ddxx = (List<Map<String, Object>>) connMap.get("connList");
			} 
		}

		@Override
		public void getDataError(Context context, String webServicesName) {
			// Same recovery as a network error, but without the toast.
			is_load_flag = true;
			if (page > 0) {
				page--;
			}
			selllist1.stopRefresh();
			selllist2.stopRefresh();
			selllist3.stopRefresh();
			selllist1.stopLoadMore();
			selllist2.stopLoadMore();
			selllist3.stopLoadMore();
		}
	};

	/**
	 * Guards load-more: onLoadMore clears it, and it is set again by a list success, an empty list
	 * reply, or any network or data error.
	 */
	boolean is_load_flag = true;

	/**
	 * Raised by every list request; SelectShopperWorkLoad compares a reply's captured value
	 * against it to drop superseded replies.
	 */
	private int listRequestSeq = 0;
	//页面刷新
	@Override
	public void onResume() {
		super.onResume();
		// Analytics are reported only when a network is available.
		if (GetNetWork.getDecideNetwork(context)) {
			MobclickAgent.onPageStart("销售页面");
			MobclickAgent.onResume(context);
		}
		// Reloads only when another screen stored "isRefresh_money" as "true"; resetting it to
		// "false" makes the reload happen once for each time it is set.
		if ("true".equals(UtilTool.getString(context, "isRefresh_money"))) {
			// 是否刷新数据
			UtilTool.storeString(context, "isRefresh_money", "false");
			// 不刷新登录
			UtilTool.storeString(context, "login_click_money", "false");

			ProgressUtil.hide();

			getUser();
			// The reload needs a non-empty user id, because SelectShopperWorkLoad sends it.
			if (!("".equals(user_id) || user_id == null)) {
				page = 0;
				isClear = true;
				SelectShopperWorkLoad(page, type);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page only when a network is available, matching the check in
		// onResume.
		if (GetNetWork.getDecideNetwork(context)) {
			MobclickAgent.onPageEnd("订单页面");
			MobclickAgent.onPause(context);
		}
	}

	/*
	 * 
	 * 删除订单接口
	 */
	public synchronized void update_ddzt(String c_ddid, String pay_fs) {
		// Sends the order id, user id and pay_fs; the result is handled in successGetInfos under
		// "update_Ddzt_djz1".
		WebServicesMap p = new WebServicesMap();
		p.put("String", c_ddid);
		p.put("String", user_id);
		p.put("String", pay_fs);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("update_Ddzt_djz1", p, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	@Override
	public void onRefresh() {
		// A pull-down on any list reloads the first page of the current type, replaces its rows,
		// and stamps the refresh time on that type's list.
		page = 0;
		isClear = true;
		// type is only ever set to "1", "2" or "3", so parseInt always finds a matching case.
		switch (Integer.parseInt(type)) {
		case 1:
			selllist1.setRefreshTime(DateFormatUtil.getCurrentDateEN());
			break;

		case 2:
			selllist2.setRefreshTime(DateFormatUtil.getCurrentDateEN());
			break;

		case 3:
			selllist3.setRefreshTime(DateFormatUtil.getCurrentDateEN());
			break;
		}

		SelectShopperWorkLoad(page, type);
	}

	@Override
	public void onLoadMore() {
		// The flag stops a second pull from raising page again while a load is pending, e.g. page
		// goes from 0 to 1 and later pulls are ignored until a reply re-arms the flag; a failure
		// then moves page back to 0.
		if (is_load_flag) {
			is_load_flag = false;
			page++;
			SelectShopperWorkLoad(page, type);
		}
	}
}

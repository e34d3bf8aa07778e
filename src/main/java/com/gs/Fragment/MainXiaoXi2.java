/*
 * Shows a three-page message screen: a ViewPager of pull-to-refresh lists, a cursor that slides
 * under the three status labels, and a web-service handler that fills whichever list matches the
 * current page. Selecting a page, by swiping or by tapping a label, sets opid and the shared
 * static OP_ID, clears mai2_listMap and calls getmjMessage. The reply reaches wsh, which adds the
 * rows to mai2_listMap and calls notifydata; notifydata reads OP_ID to pick the adapter and list
 * to update. Tapping a row opens DataDetailPage_XiaoXi with ids read from the matching entry of
 * mai2_listMap. onResume reloads the user ids and refetches the current page only when the stored
 * "isRefresh_dingdan" flag is "true".
 */
package com.gs.Fragment;

import static com.gs.Fragment.MainXiaoXi.OP_ID; // the tab shown, read by DingDanAdapterXiaoXi

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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

/**
 * Tab labels and the refresh button send clicks to onClick; the three XListViews send pull
 * gestures to onRefresh and onLoadMore. All network replies go through the single handler wsh.
 */
public class MainXiaoXi2 extends Activity implements View.OnClickListener, XListView.IXListViewListener {
	public static int fragmentNO;
	public static int DDDState = 0;
	private LinearLayout layout_waimai;
	private TextView randio_yjd, radio_ywc, radio_xz, radio_waimai;
	private EditText maintop_edt_search;
	private Button maintop_btn_search;
	private LinearLayout maintop_dd_search;
	/**
	 * Passed to each adapter and sent by getSjddxx. The follow-up work in successGetInfos for
	 * deletes and counts runs only while it is "1".
	 */
	private String mmlx = "1";
	/**
	 * Order-state id sent by getSjddxx when the list is reloaded after a successful delete.
	 */
	private String ddztId = "1";
	private DingDanAdapterXiaoXi dingDanAdapterSell1, dingDanAdapterSell2, dingDanAdapterSell3;
	private ViewPager vp_mj_order_sell;
	private LinearLayout mainLayout;
	private Activity context;
	private Button shuaXinBtn;
	private TextView dingdanxinxi;
	private AlertDialog dialog;
	// 详细内容
	private XListView selllist1, selllist2, selllist3;
	private LinearLayout sellview1, sellview2, sellview3;

	private TextView tv_title;
	/**
	 * Page the cursor currently sits on. It is the start point of the next cursor animation, and
	 * onResume uses it to choose OP_ID.
	 */
	private int currIndex = 0;
	private int bmpW;// 动画图片宽度
	/**
	 * Left margin that centres the cursor image inside one third of the screen width; set by
	 * initImagView2.
	 */
	private int offset;// 动画图片偏移量
	private ImageView cursor;// 动画图片
	/**
	 * Tested by noInfos: at 0 an empty reply shows the "暂无" text in place of the list, and at any
	 * other value it shows a toast instead.
	 */
	private int page = 0;
	public int ddState;
	private String user_id = "", dept_id = "", n_roleid = "";
	private TextView radio_diannei;
	private String month_type = "";
	/**
	 * Rows of the latest reply, replaced by the reply's "connList" each time.
	 */
	private List<Map<String, Object>> list_ddxx = new ArrayList<Map<String, Object>>();
	/**
	 * Rows behind the list that is shown. The item-click handlers read it at position - 1, so list
	 * position 1 maps to index 0.
	 */
	public List<Map<String, Object>> mai2_listMap = new ArrayList<Map<String, Object>>();
	private boolean isRefresh, isClick;
	/**
	 * isClear makes the next getSjMessage reply replace mai2_listMap instead of appending to it.
	 * isdianwai and isdiannei step through the chain of count replies handled in successGetInfos.
	 */
	private boolean isClear = false, isdianwai = true, isdiannei = false;
	private ArrayList<View> mListviews2;

	/**
	 * First argument of getSjMessage: "110" for pages 0 and 1, and "106" for page 2.
	 */
	private String opid = "110";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		context = this;
		isClick = false;
		dingdanxinxi = (TextView) findViewById(R.id.dingdanxinxi);
		dingdanxinxi.setVisibility(View.VISIBLE);
		dingdanxinxi.setText("消息");
		// Has to follow setContentView, because it looks up views in R.layout.main.
		sellFindView();

		context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		vp_mj_order_sell.setCurrentItem(0);
	}

	/**
	 * 获取用户的角色以及ID
	 */
	private void getUser_2() {
		// Read again on every onResume, before any refetch, so requests carry the current user's
		// dept_id.
		user_id = UtilTool.getUserStr(context, "USER_ID");
		dept_id = UtilTool.getUserStr(context, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
	}

	private void sellFindView() {
		// 设置信息栏title
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setText("消息");
		// 刷新按钮
		shuaXinBtn = (Button) findViewById(R.id.btn_shuaxin);
		shuaXinBtn.setOnClickListener(this);
		mainLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.mise));
		// The inflated layout holds the labels, the cursor and the pager, and the init calls below
		// search inside it. initImagView2 must run before initViewPager2: the page listener
		// created there computes its step from offset and bmpW when it is constructed.
		LinearLayout dingDangLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.dingdanxiaoxi, null);
		mainLayout.addView(dingDangLayout);
		// 初始化按钮
		initTextView2(dingDangLayout);
		// 初始化动画
		initImagView2(dingDangLayout);
		// 详细信息的ViewPager
		initViewPager2(dingDangLayout);
	}

	private void initViewPager2(LinearLayout dingDangLayout) {
		vp_mj_order_sell = (ViewPager) dingDangLayout.findViewById(R.id.vp_mj_order);
		LayoutInflater mInflater = context.getLayoutInflater();

		mInflater = LayoutInflater.from(context);
		// Each page has its own layout, with its own list id and its own "zanwu" empty-state
		// TextView.
		sellview1 = (LinearLayout) mInflater.inflate(R.layout.sellorder_listview, null);
		sellview2 = (LinearLayout) mInflater.inflate(R.layout.sellorder_listview1, null);
		sellview3 = (LinearLayout) mInflater.inflate(R.layout.sellorder_listview2, null);
		selllist1 = (XListView) sellview1.findViewById(R.id.dingDanList_sell);
		zanwu_sell1 = (TextView) sellview1.findViewById(R.id.zanwu_sell);
		selllist2 = (XListView) sellview2.findViewById(R.id.dingDanList_sell1);
		zanwu_sell2 = (TextView) sellview2.findViewById(R.id.zanwu_sell1);
		// 已完成
		selllist3 = (XListView) sellview3.findViewById(R.id.dingDanList_sell2);
		zanwu_sell3 = (TextView) sellview3.findViewById(R.id.zanwu_sell2);

		// Three separate adapters, each given mmlx. notifydata hands whichever one matches OP_ID
		// the current mai2_listMap.
		dingDanAdapterSell1 = new DingDanAdapterXiaoXi(context, mmlx);
		dingDanAdapterSell2 = new DingDanAdapterXiaoXi(context, mmlx);
		dingDanAdapterSell3 = new DingDanAdapterXiaoXi(context, mmlx);
		selllist1.setAdapter(dingDanAdapterSell1);

		selllist2.setAdapter(dingDanAdapterSell2);
		// 已完成
		selllist3.setAdapter(dingDanAdapterSell3);
		// 设置加载上拉刷新
		selllist1.setPullLoadEnable(true);
		selllist1.setPullRefreshEnable(true);
		// 添加监听
		selllist1.setXListViewListener(this);
		selllist1.setHeadViewVisible(true);
		// All three lists begin with pull-down and pull-up enabled and marked as having data; the
		// scroll listeners below change this.
		selllist1.setIsHasData(true);

		// 设置加载上拉刷新
		selllist2.setPullLoadEnable(true);
		selllist2.setPullRefreshEnable(true);
		// 添加监听
		selllist2.setXListViewListener(this);
		selllist2.setHeadViewVisible(true);
		selllist2.setIsHasData(true);
		// 设置加载上拉刷新
		selllist3.setPullLoadEnable(true);
		selllist3.setPullRefreshEnable(true);
		// 添加监听
		selllist3.setXListViewListener(this);
		selllist3.setHeadViewVisible(true);
		selllist3.setIsHasData(true);

		// 待接单上拉加载更多
		selllist1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When scrolling settles with the second-to-last position as the last visible one,
				// loading is re-enabled and the footer is shown. For example, getCount 12 with
				// last visible position 10 triggers it.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					selllist1.setPullLoadEnable(true);
					selllist1.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When all items fit on screen and there are more than two, the footer is hidden
				// and the list is marked as having no more data. Total 5 with 5 visible triggers
				// it; total 2 never does.
				if ((totalItemCount > 2) && (visibleItemCount == totalItemCount)) {
					selllist1.setFootViewVisible(false);
					selllist1.setIsHasData(false);
				}
			}
		});

		// 已接单上拉加载更多
		selllist2.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same footer rule as the first list, applied to the second page.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					selllist2.setPullLoadEnable(true);
					selllist2.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same no-more-data rule as the first list: more than two items, all of them
				// visible.
				if ((totalItemCount > 2) && (visibleItemCount == totalItemCount)) {
					selllist2.setFootViewVisible(false);
					selllist2.setIsHasData(false);
				}
			}
		});

		// 已完成上拉加载更多
		selllist3.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Same footer rule, applied to the third page.
				if (view.getLastVisiblePosition() == view.getCount() - 2) {
					selllist3.setPullLoadEnable(true);
					selllist3.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Same no-more-data rule, applied to the third page.
				if ((totalItemCount > 2) && (visibleItemCount == totalItemCount)) {
					selllist3.setFootViewVisible(false);
					selllist3.setIsHasData(false);
				}
			}
		});

		// The order of this list fixes the page indices 0, 1 and 2 that onPageSelected and onClick
		// rely on.
		mListviews2 = new ArrayList<View>();
		mListviews2.add(sellview1);
		mListviews2.add(sellview2);
		mListviews2.add(sellview3);

		vp_mj_order_sell.setAdapter(new DingDanMonthPagerAdapter(mListviews2));
		vp_mj_order_sell.setOnPageChangeListener(new MyOnPageChangeListener2());

		// 实现详细内容的点击事件
		// 未处理的项ITem中的item点击
		selllist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Only runs when rows are loaded. The row at position - 1 supplies the project id
				// (N_XMID) and the N_YTID and N_YTZTID values for the detail page.
				if ((mai2_listMap.size() > 0))
				{
					Intent intent = new Intent(context, DataDetailPage_XiaoXi.class);
					Bundle bundles = new Bundle();
					// 通过xiangmuID

					bundles.putString("OP_ID", ("101"));
					bundles.putString("FID", mai2_listMap.get(position - 1).get("N_XMID").toString());
					bundles.putString("KEY_ID", mai2_listMap.get(position - 1).get("N_YTID").toString());
					bundles.putString("N_YIZTID", mai2_listMap.get(position - 1).get("N_YTZTID").toString());
					bundles.putString("tableName", "TBL_CYXM");
					bundles.putString("layerCode", "false");
					bundles.putString("showdetailFlag", "yes");
					bundles.putString("myself_flag", "true");

					intent.putExtras(bundles);
					intent.setAction("xiangmu");
					startActivity(intent);
				}

			}

		});

		// 已处理的项ITem中的点击事件
		selllist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if ((mai2_listMap.size() > 0))
				{
					Intent intent = new Intent(context, DataDetailPage_XiaoXi.class);
					Bundle bundles = new Bundle();

					// Second page: FID comes from DEPT_ID_BYR, the table is TBL_CYTZR and the
					// intent action is "touziren". The other extras match the first page.
					bundles.putString("OP_ID", ("104"));
					bundles.putString("FID", mai2_listMap.get(position - 1).get("DEPT_ID_BYR").toString());
					bundles.putString("KEY_ID", mai2_listMap.get(position - 1).get("N_YTID").toString());
					bundles.putString("N_YIZTID", mai2_listMap.get(position - 1).get("N_YTZTID").toString());
					bundles.putString("tableName", "TBL_CYTZR");
					bundles.putString("layerCode", "false");
					bundles.putString("showdetailFlag", "yes");
					bundles.putString("myself_flag", "true");

					intent.putExtras(bundles);
					intent.setAction("touziren");
					startActivity(intent);
				}

			}

		});

		// 已完成的项ITem中的点击事件
		selllist3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if ((mai2_listMap.size() > 0))
				{
					Intent intent = new Intent(context, DataDetailPage_XiaoXi.class);

					Bundle bundle = new Bundle();
					// OP_ID for the third page is MapApps.int_OP_ID_value_105 turned into a
					// string. FID and KEY_ID come from N_HYID and N_HYBMID, and the table is
					// TBL_CYHY.
					bundle.putString("OP_ID", ((new StringBuilder()).append(MapApps.int_OP_ID_value_105)
							.toString()));
					bundle.putString("FID", mai2_listMap.get(position - 1).get("N_HYID").toString());
					bundle.putString("KEY_ID", mai2_listMap.get(position - 1).get("N_HYBMID").toString());
					bundle.putString("N_YIZTID", mai2_listMap.get(position - 1).get("N_YTZTID").toString());
					bundle.putString("tableName", "TBL_CYHY");
					bundle.putString("layerCode", "false");
					bundle.putString("showdetailFlag", "yes");
					bundle.putString("myself_flag", "true");

					intent.putExtras(bundle);
					intent.setAction("huiyi");
					startActivity(intent);
				}

			}

		});

	}

	private void initImagView2(LinearLayout dingDangLayout) {
		cursor = (ImageView) dingDangLayout.findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.dingdancursoriv).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenW = dm.widthPixels;// 获取分辨率宽度
		// Integer arithmetic. For example, a 1080 px screen and a 120 px cursor give (360 - 120) /
		// 2 = 120.
		offset = (ScreenW / 3 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		// Starts the cursor offset pixels from the left, so it is centred under the first label.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initTextView2(LinearLayout dingDangLayout) {
		radio_xz = (TextView) dingDangLayout.findViewById(R.id.radio_xz);// 未处理
		radio_xz.requestFocus();
		randio_yjd = (TextView) dingDangLayout.findViewById(R.id.randio_yjd);// 已接单
		radio_ywc = (TextView) dingDangLayout.findViewById(R.id.radio_ywc);// 已完成
		radio_waimai = (TextView) dingDangLayout.findViewById(R.id.waimaidingdan);// 外卖
		radio_waimai.requestFocus();
		radio_diannei = (TextView) dingDangLayout.findViewById(R.id.dianneidingdan);// 店内
		// 按钮点击事件
		radio_waimai.setOnClickListener(this);
		radio_diannei.setOnClickListener(this);
		radio_xz.setOnClickListener(this);
		randio_yjd.setOnClickListener(this);
		radio_ywc.setOnClickListener(this);
	}

	/**
	 * Animates the cursor, starts the fetch for the selected page and highlights its label.
	 */
	public class MyOnPageChangeListener2 implements ViewPager.OnPageChangeListener {
		/**
		 * Step between adjacent label positions, fixed when the listener is built. With offset 120
		 * and bmpW 120 it is 360 - 5 = 355.
		 */
		int one = (offset * 2 + bmpW) - 5;// 两个相邻页面的偏移量

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves from the previous page's position to the new one less 5. From page 0 to page 2
			// with one = 355, it animates from 0 to 705.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0 - 5, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Clearing before the request means rows left over from the last page are not shown
			// with the new page's reply.
			isClear = true;// 清除数据标志
			mai2_listMap.clear();
			// Page 0 → opid 110 / OP_ID 101, page 1 → 110 / 104, page 2 → 106 / 105. OP_ID must
			// match the ids notifydata and noInfos test.
			if (arg0 == 0) {
				opid = "110";
				// OP_ID is static and is read later by notifydata and noInfos to pick which list
				// receives the reply. It must be set before the request goes out; a reply to a
				// request superseded by another tab switch is dropped.
				OP_ID = "101";
				getmjMessage(opid, dept_id, OP_ID);
			} else if (arg0 == 1) {
				opid = "110";
				OP_ID = "104";
				getmjMessage(opid, dept_id, OP_ID);
			} else if (arg0 == 2) {
				opid = "106";
				OP_ID = "105";
				getmjMessage(opid, dept_id, OP_ID);
			} 

			// The selected label gets text_check and the other two get text_ddzt.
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
		// Tapping a label only moves the pager. The fetch happens in onPageSelected, which the
		// pager calls when the page changes.
		switch (v.getId()) {
		case R.id.radio_xz:// 未处理
			vp_mj_order_sell.setCurrentItem(0);

			break;
		case R.id.randio_yjd:// 已接单
			vp_mj_order_sell.setCurrentItem(1);

			break;
		case R.id.radio_ywc:// 已完成
			vp_mj_order_sell.setCurrentItem(2);

			break;
		
		}
	}


	// 消息
	public synchronized void getmjMessage(final String opid, String dept_id, String op_id) {
		// Each call takes the next sequence number. onPostExecute passes a reply on only if no
		// later call has started: if calls 3 and 4 are both pending, the reply to 3 is dropped.
		final int seq = ++listRequestSeq;
		// On the offline path the progress dialog is hidden here, before the prompt screen opens.
		ProgressUtil.show(context, R.string.loading);

		// Values are added in sequence, each with its type name: opid, a null, op_id, dept_id and
		// an empty string.
		WebServicesMap param = new WebServicesMap();
		param.put("String", opid);
		param.put("String", null);
		param.put("String", op_id);
		param.put("String", dept_id);
		param.put("String", "");
		// When there is no network, no task is started and NetworkPromptActivity is shown instead.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjMessage", param, wsh,
					context) {
				// A reply to a list request superseded by a later one is dropped.
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (seq == listRequestSeq) {
						super.onPostExecute(result);
					}
				}
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 订单信息
	public synchronized void getSjddxx(int page, String ddztID, String address,
			String monthtype) {
		// Requests one page of 10 orders for the current user and dept, filtered by order state,
		// address and month type, plus the stored "WAIMAI" setting.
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
			new CurrencyTask("getSjDdxx_List_new_lpdc",
					param, wsh, context) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		// 友盟统计开始
		super.onResume();
		// Analytics are reported only when a network is available; onPause uses the same check.
		if (GetNetWork.getDecideNetwork(context)) {
			MobclickAgent.onPageStart("订单页面");
			MobclickAgent.onResume(this);
		}
		// User ids are reloaded before the optional refetch below, so it uses current values.
		getUser_2();
		// One-shot flag: it is reset to "false" before fetching, so later resumes refetch only if
		// another screen sets it again.
		if ("true".equals(UtilTool.getString(context, "isRefresh_dingdan"))) {
			UtilTool.storeString(context, "isRefresh_dingdan", "false");
			UtilTool.storeString(context, "login_click_dingdan", "false");
			isClear = true;
			// OP_ID is recomputed from currIndex, so it matches the visible page whatever value
			// the shared static holds now. opid keeps the value set by the last page selection, or
			// its initial "110".
			OP_ID = currIndex == 2 ? "105" : (currIndex == 1 ? "104" : "101");
			getmjMessage(opid, dept_id, OP_ID);
		}
	}

	@Override
	public void onPause() {
		// 友盟统计结束
		super.onPause();
		if (GetNetWork.getDecideNetwork(context)) {
			MobclickAgent.onPageEnd("订单页面");
			MobclickAgent.onPause(this);
		}
	}


	// 订单状态修改接口
	public synchronized void update_ddzt(String ddid, String control_type) {

		// Sends the order id, the user id and the control type. The reply is handled in
		// successGetInfos under "update_Ddzt_djz1".
		WebServicesMap paramMap = new WebServicesMap();
		paramMap.put("String", ddid);
		paramMap.put("String", user_id);
		paramMap.put("String", control_type);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("update_Ddzt_djz1", paramMap,
					wsh, context) {

			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	// 订单数量
	public synchronized void getSjddxxCount(String dept_id, String role_type,
			String user_id, String order_type) {
		// The third argument is MapApps.OP_ID_value_1. The reply updates the tab label counts in
		// successGetInfos.
		WebServicesMap param = new WebServicesMap();
		param.put("String", dept_id);
		param.put("String", role_type);
		param.put("String", MapApps.OP_ID_value_1);
		param.put("String", user_id);
		param.put("String", order_type);
		param.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxxCount_new_lpdc",
					param, wsh, context) {

			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	private TextView zanwu_sell1, zanwu_sell2, zanwu_sell3;
	boolean is_load_flag = true;

	/**
	 * Incremented by every getmjMessage call; it lets that method drop replies to superseded
	 * requests.
	 */
	private int listRequestSeq = 0;
	/**
	 * One handler serves every request in this class and dispatches on the method name it
	 * receives.
	 */
	WebServicesHandler wsh = new WebServicesHandler(context) {

		@Override
		public void getDataError(Context mcontext, String method) {
			is_load_flag = true;
			selllist1.stopRefresh();
			selllist2.stopRefresh();
			selllist3.stopRefresh();
			selllist1.stopLoadMore();
			selllist2.stopLoadMore();
			selllist3.stopLoadMore();

		}



		@Override
		public void netWorkError(Context mcontext, String method) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(MainXiaoXi2.this.context, "请检查您的网络设置", 0).show();
			is_load_flag = true;
			selllist1.stopRefresh();
			selllist2.stopRefresh();
			selllist3.stopRefresh();
			selllist1.stopLoadMore();
			selllist2.stopLoadMore();
			selllist3.stopLoadMore();
		}

		@Override
		public void noInfos(Context mcontext, String method) {
			// 消息为空：首页显示暂无数据，否则提示
			if ("getSjMessage".equals(method)) {
				if (OP_ID.equals("101")) {
					selllist1.stopRefresh();
					selllist1.stopLoadMore();
					if (page == 0) {
						zanwu_sell1.setVisibility(View.VISIBLE);
						selllist1.setVisibility(View.GONE);
					} else {
						Toast.makeText(MainXiaoXi2.this.context, "暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				} else if (OP_ID.equals("104")) {
					selllist2.stopRefresh();
					selllist2.stopLoadMore();
					if (page == 0) {
						zanwu_sell2.setVisibility(View.VISIBLE);
						selllist2.setVisibility(View.GONE);
					} else {
						Toast.makeText(MainXiaoXi2.this.context, "暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				} else if (OP_ID.equals("105")) {
					selllist3.stopRefresh();
					selllist3.stopLoadMore();
					if (page == 0) {
						zanwu_sell3.setVisibility(View.VISIBLE);
						selllist3.setVisibility(View.GONE);
					} else {
						Toast.makeText(MainXiaoXi2.this.context, "暂无最新数据", Toast.LENGTH_SHORT).show();
					}
				}
			} else if ("update_Ddzt_djz1".equals(method)) {
				// 订单状态修改无返回数据时不做处理
			}
		}

		@Override
		public void successGetInfos(Context mcontext,
									Map<String, Object> connMap, String method) {
			// 消息
			if ("getSjMessage".equals(method)) {
				// The old reply list is cleared, then replaced by the reply's "connList".
				list_ddxx.clear();
				list_ddxx = (List) connMap.get("connList");

				// After a page switch or a flagged resume the rows are replaced; otherwise the
				// reply is appended to what is already shown.
				if (isClear) {
					mai2_listMap.clear();
					isClear = false;
				}
				mai2_listMap.addAll(list_ddxx);

				notifydata();
				System.out.println("=========list_dddxxx======>>>>"
						+ list_ddxx);

			} else if ("update_Ddzt_djz1".equals(method)) {
				List<Map<String, Object>> list;
				list = (List) connMap.get("connList");
				if (list != null) {
					// Success is read from the "bool" field of the first returned row.
					if (list.get(0).get("bool").equals("true")) {
						Toast.makeText(MainXiaoXi2.this.context, "订单删除成功", Toast.LENGTH_SHORT)
								.show();
						// After a successful delete, the list reloads from page 0 using the search
						// box text as the address.
						if ("1".equals(mmlx)) {
							String address = maintop_edt_search.getText()
									.toString().trim();
							page = 0;
							mai2_listMap.clear();

							getSjddxx(page, ddztId, address, null);

						}
					} else {
						Toast.makeText(MainXiaoXi2.this.context, "订单删除失败",
								Toast.LENGTH_SHORT).show();

					}
				}
			} else if ("getSjDdxxCount_new_lpdc".equals(method)) {
				list_ddxx = (List) connMap.get("connList");
				// The unprocessed count from the first row is stored as "WCLDDSL" for other
				// screens to read.
				UtilTool.storeString(MainXiaoXi2.this.context, "WCLDDSL", list_ddxx.get(0).get(
						"count_wcl").toString());
				if ("1".equals(mmlx)) {
					// In "dingdanbcjj" mode the three status labels get their counts. Otherwise
					// isdianwai and isdiannei choose which labels this reply updates.
					if (MapApps.DingDanBCJJ.equals("dingdanbcjj")) {
						radio_xz.setText("未处理("
								+ list_ddxx.get(0).get("count_wcl") + ")");
						randio_yjd.setText("已接单("
								+ list_ddxx.get(0).get("count_yjd") + ")");
						radio_ywc.setText("已完成("
								+ list_ddxx.get(0).get("count_ywc") + ")");
					} else if (isdianwai) {
						if (MapApps.Project.equals("APP_GSKJ_LPDC")) {
							// With WAIMAI "2" the first reply fills the status and in-store
							// labels, then requests a second count with order type "1". The second
							// reply arrives with isdianwai false and isdiannei true, so it fills
							// the takeaway label and clears isdiannei.
							if (UtilTool.getString(MainXiaoXi2.this.context, "WAIMAI").equals("2")) {
								radio_xz.setText("未处理("
										+ list_ddxx.get(0).get("count_wcl")
										+ ")");
								radio_diannei.setText("● 店内点餐("
										+ list_ddxx.get(0).get("count_wcl")
										+ ")");
								randio_yjd.setText("已接单("
										+ list_ddxx.get(0).get("count_yjd")
										+ ")");
								radio_ywc.setText("已完成("
										+ list_ddxx.get(0).get("count_ywc")
										+ ")");
								if (MapApps.Project.equals("APP_GSKJ_LPDC")) {
									getSjddxxCount(dept_id, mmlx, user_id, "1");
									isdiannei = true;
								}
								isdianwai = false;
							}
						} else {
							if (UtilTool.getString(MainXiaoXi2.this.context, "WAIMAI").equals("1")) {
								radio_xz.setText("未处理("
										+ list_ddxx.get(0).get("count_wcl")
										+ ")");
								randio_yjd.setText("已接单("
										+ list_ddxx.get(0).get("count_yjd")
										+ ")");
								radio_ywc.setText("已完成("
										+ list_ddxx.get(0).get("count_ywc")
										+ ")");
								isdianwai = false;
							}

						}
					} else {
						// Later replies, after the first has cleared isdianwai.
						if (UtilTool.getString(MainXiaoXi2.this.context, "WAIMAI").equals("2")) {
							if (!isdiannei) {
								radio_xz.setText("未处理("
										+ list_ddxx.get(0).get("count_wcl")
										+ ")");
								radio_diannei.setText("● 店内点餐("
										+ list_ddxx.get(0).get("count_wcl")
										+ ")");
								randio_yjd.setText("已接单("
										+ list_ddxx.get(0).get("count_yjd")
										+ ")");
								radio_ywc.setText("已完成("
										+ list_ddxx.get(0).get("count_ywc")
										+ ")");
							} else {
								radio_waimai.setText("● 外卖订餐("
										+ list_ddxx.get(0).get("count_wcl")
										+ ")");
								isdiannei = false;
							}
						}
						// With WAIMAI "1", every reply sets all three status labels and the
						// takeaway label.
						if (UtilTool.getString(MainXiaoXi2.this.context, "WAIMAI").equals("1")) {
							radio_xz.setText("未处理("
									+ list_ddxx.get(0).get("count_wcl") + ")");
							randio_yjd.setText("已接单("
									+ list_ddxx.get(0).get("count_yjd") + ")");
							radio_ywc.setText("已完成("
									+ list_ddxx.get(0).get("count_ywc") + ")");
							radio_waimai.setText("● 外卖订餐("
									+ list_ddxx.get(0).get("count_wcl") + ")");
						}
					}
				}
			}

		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	// 适配器通知数据被更新

	public void notifydata() {
		// OP_ID picks the page to update: its empty text is hidden, its list shown, its adapter
		// given mai2_listMap, and its refresh and load-more indicators stopped. Any other OP_ID
		// value updates nothing.
		if (OP_ID.equals("101")) {
			zanwu_sell1.setVisibility(View.GONE);
			selllist1.setVisibility(View.VISIBLE);
			dingDanAdapterSell1.setListMap(mai2_listMap);

			selllist1.stopRefresh();
			selllist1.stopLoadMore();

		} else if (OP_ID.equals("104")) {
			zanwu_sell2.setVisibility(View.GONE);
			selllist2.setVisibility(View.VISIBLE);
			dingDanAdapterSell2.setListMap(mai2_listMap);
			selllist2.stopRefresh();
			selllist2.stopLoadMore();

		} else if (OP_ID.equals("105")) {
			zanwu_sell3.setVisibility(View.GONE);
			selllist3.setVisibility(View.VISIBLE);
			dingDanAdapterSell3.setListMap(mai2_listMap);

			selllist3.stopRefresh();
			selllist3.stopLoadMore();

		}

	}

}

/*
 * Shows the seller's orders in a three-page ViewPager, one pull-to-refresh XListView per order
 * state, and keeps the tab labels showing per-state counts. Every list load goes through
 * getSjddxx, which sends a CurrencyTask whose reply lands in the shared handler wsh; that handler
 * picks the target list from ddztId, merges rows into mai2_listMap and rolls back page when a load
 * fails or is empty. The paging state (page, isClear, is_load_flag, ddztId) is shared by the
 * request methods, the listeners and the handler. The WAIMAI preference selects takeout or dine-in
 * orders and is sent with each list request.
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

import com.gs.adapter.DingDanAdapter3;
import com.gs.adapter.DingDanMonthPagerAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;
import com.alnevio.sj.activity.DingDanXingQing;
import com.alnevio.sj.activity.MainTabActivity_NEW;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the tab labels and refresh button, and as the XListView listener
 * for all three lists, so onRefresh and onLoadMore act on whichever list ddztId currently names.
 */
public class MainDingDan extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout mainLayout;

    private LinearLayout layout_waimai;
    private TextView  radio_diannei, radio_waimai;

    private TextView radio_xz, randio_yjd, radio_ywc;
    private ViewPager vp_mj_order_sell;
    private XListView selllist1, selllist2, selllist3;
    private DingDanAdapter3 dingDanAdapterSell1, dingDanAdapterSell2, dingDanAdapterSell3;
    /**
     * Passed to every adapter, as the role argument of the count request and as a list request
     * argument; a successful delete only reloads the list when it is "1".
     */
    private String mmlx = "1";


    private TextView zanwu_sell1, zanwu_sell2, zanwu_sell3;
    private LinearLayout sellview1, sellview2, sellview3;
    private EditText maintop_edt_search;
    private LinearLayout maintop_dd_search;
    private Button maintop_btn_search;

    /**
     * Cursor under the state tabs; it is slid by a TranslateAnimation in onPageSelected.
     */
    private ImageView cursor;
    /**
     * Pixel width of the cursor bitmap, read once in initImagView2.
     */
    private int bmpW;
    /**
     * Left margin that centres the cursor within one third of the screen width.
     */
    private int offset;
    /**
     * Index of the page the cursor currently sits under; it is the start point of the next cursor
     * animation.
     */
    private int currIndex = 0;

	private TextView dingdanliebiao;

    /**
     * Page restored by onResume when no user is logged in and fragmentNO is not 0; read from the
     * "ddState" preference, where anything but "1" gives 0.
     */
    public int ddState;
	/**
	 * Static, so the last selected page outlives this fragment instance and is reused by onResume.
	 */
	public static int fragmentNO;
	public static int DDDState = 0;//订单定位

    /**
     * Zero-based page of the current list; reset to 0 on refresh and tab change, raised by
     * onLoadMore and lowered again when a reply fails or brings no rows.
     */
    private int page = 0;
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";

	private Button shuaXinBtn;

	/**
	 * Sent only by onLoadMore; every other list request passes null in that position.
	 */
	private String month_type = "";

	private AlertDialog dialog;
    /**
     * Rows of the latest reply, from either the list request or the count request; replaced on
     * each such reply.
     */
    private List<Map<String, Object>> list_ddxx = new ArrayList<Map<String, Object>>();

    private Activity context;
    /**
     * All rows shown for the current tab; the three adapters and the item listeners all read this
     * one list, so it matches the tab that loaded it last.
     */
    public List<Map<String, Object>> mai2_listMap = new ArrayList<Map<String, Object>>();
    /**
     * Order state code of the current page: "1" for page 0, "9" for page 1, "8" for page 2. The
     * reply handler and onRefresh use it to pick the list to update.
     */
    private String ddztId = "1";
    private ArrayList<View> mListviews2;
    private boolean isRefresh, isClick;
    /**
     * Set before a fresh load; the next successful list reply empties mai2_listMap and resets the
     * flag, while load-more leaves it false so new rows are appended.
     */
    private boolean isClear = false;//是否清空原数据

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This activity serves as the context for all inflation, preferences, tasks and intents
		// below.
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        // The root is the shared main layout; sellFindView adds the order views into its tab
        // container.
        View view = inflater.inflate(R.layout.main, null);
        // WAIMAI becomes "2" (dine-in) only when the dingdanbcjj flag is off and the project is
        // APP_GSKJ_LPDC; every other case stores "1".
        if(MapApps.DingDanBCJJ.equals("dingdanbcjj")){
            UtilTool.storeString(context, "WAIMAI", "1");
        }else{
            if(MapApps.Project.equals("APP_GSKJ_LPDC")){
                UtilTool.storeString(context, "WAIMAI", "2");
            }else{
                UtilTool.storeString(context, "WAIMAI", "1");
            }
        }
        // User ids are loaded before any request, since getSjddxx and getSjddxxCount send user_id
        // and dept_id.
        getUser();
		isRefresh = false;
		isClick = false;
		this.sellFindView(view);

        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏虚拟键盘

        vp_mj_order_sell.setCurrentItem(0);



		return view;
	}
    /**
     * Reads the logged-in user's ids from stored user data; onResume calls it again after a login
     * so later requests use the new user.
     */
    private void getUser() {
        this.user_id = UtilTool.getUserStr(context, "USER_ID");
        this.dept_id = UtilTool.getUserStr(context, "DEPT_ID");
        this.n_roleid = UtilTool.getUserStr(context, "N_ROLEID");
    }

    /**
     * Wires the refresh button, then builds the tab labels, the cursor and the pager inside the
     * separately inflated order layout.
     */
    private void sellFindView(View view) {
		dingdanliebiao = (TextView) view.findViewById(R.id.dingdanliebiao);
		dingdanliebiao.setVisibility(View.VISIBLE);
		shuaXinBtn = (Button) view.findViewById(R.id.btn_shuaxin);
		shuaXinBtn.setOnClickListener(this);
		mainLayout = (LinearLayout) view
                .findViewById(R.id.main_tab_container);
		mainLayout.setBackgroundColor(getResources().getColor(R.color.mise));
        LinearLayout dingDangLayout2 = (LinearLayout) LayoutInflater
                .from(context).inflate(R.layout.dingdan2, null);
		mainLayout.addView(dingDangLayout2);
		// initImagView2 must run before initViewPager2: the page listener created there reads
		// offset and bmpW once, when it is constructed.
		initTextView2(dingDangLayout2);
		initImagView2(dingDangLayout2);
		initViewPager2(dingDangLayout2);

	}

    /**
     * ViewPage初始化
     */
    private void initViewPager2(LinearLayout dingDangLayout) {
        // Builds three pages, gives each list its own adapter and the same pull listener (this
        // fragment), and installs scroll, click and long-click handlers.
        vp_mj_order_sell = (ViewPager) dingDangLayout
                .findViewById(R.id.vp_mj_order);
        context.getLayoutInflater();
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Each page is its own layout holding one XListView and an empty-state text view that the
        // handler shows in place of the list when the first page has no rows.
        sellview1 = (LinearLayout) mInflater.inflate(
                R.layout.sellorder_listview, null);
        sellview2 = (LinearLayout) mInflater.inflate(
                R.layout.sellorder_listview1, null);
        sellview3 = (LinearLayout) mInflater.inflate(
                R.layout.sellorder_listview2, null);
        selllist1 = (XListView) sellview1.findViewById(R.id.dingDanList_sell);
        zanwu_sell1 = (TextView) sellview1.findViewById(R.id.zanwu_sell);

        selllist2 = (XListView) sellview2.findViewById(R.id.dingDanList_sell1);
        zanwu_sell2 = (TextView) sellview2.findViewById(R.id.zanwu_sell1);

        selllist3 = (XListView) sellview3.findViewById(R.id.dingDanList_sell2);
        zanwu_sell3 = (TextView) sellview3.findViewById(R.id.zanwu_sell2);

        // The three adapters share mmlx; each is later handed mai2_listMap by the handler when its
        // state is the one loaded.
        dingDanAdapterSell1 = new DingDanAdapter3(context, mmlx);
        dingDanAdapterSell2 = new DingDanAdapter3(context, mmlx);
        dingDanAdapterSell3 = new DingDanAdapter3(context, mmlx);
        selllist1.setAdapter(dingDanAdapterSell1);
        selllist2.setAdapter(dingDanAdapterSell2);
        selllist3.setAdapter(dingDanAdapterSell3);

        // 设置listView的上下拉监听
        selllist1.setPullLoadEnable(true);
        selllist1.setPullRefreshEnable(true);
        selllist1.setXListViewListener(this);
        selllist1.setHeadViewVisible(true);// 显示头
        selllist1.setIsHasData(true);//是否还有数据

        selllist2.setPullLoadEnable(true);
        selllist2.setPullRefreshEnable(true);
        selllist2.setXListViewListener(this);
        selllist2.setHeadViewVisible(true);//显示头
        selllist2.setIsHasData(true);//是否还有数据

        selllist3.setPullLoadEnable(true);
        selllist3.setPullRefreshEnable(true);
        selllist3.setXListViewListener(this);
        selllist3.setHeadViewVisible(true);//显示头
        selllist3.setIsHasData(true);//是否还有数据


        // Scroll rules shared by all three lists: reaching the second-to-last position re-enables
        // load-more and shows the footer; once every row fits on screen, the footer is hidden and
        // the list is marked as having no more data.
        selllist1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int last = view.getLastVisiblePosition();
                // Example: with 12 entries counted, the footer comes back when position 10 is the
                // last one visible.
                if (last == view.getCount() - 2) {
                    selllist1.setPullLoadEnable(true);
                    selllist1.setFootViewVisible(true);//显示尾
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: 5 entries all on screen (visibleItemCount 5 equals totalItemCount 5)
                // hide the footer; with 2 or fewer entries nothing changes.
                if (totalItemCount > 2) {
                    if (visibleItemCount == totalItemCount) {
                        selllist1.setFootViewVisible(false);
                        selllist1.setIsHasData(false);//是否还有数据
                    }

                }

            }
        });


        selllist2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int last = view.getLastVisiblePosition();
                if (last == view.getCount() - 2) {
                    selllist2.setPullLoadEnable(true);
                    selllist2.setFootViewVisible(true);//显示尾
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 2) {
                    if (visibleItemCount == totalItemCount) {
                        selllist2.setFootViewVisible(false);
                        selllist2.setIsHasData(false);//是否还有数据
                    }

                }

            }
        });


        selllist3.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int last = view.getLastVisiblePosition();
                if (last == view.getCount() - 2) {
                    selllist3.setPullLoadEnable(true);
                    selllist3.setFootViewVisible(true);//显示尾
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 2) {
                    if (visibleItemCount == totalItemCount) {
                        selllist3.setFootViewVisible(false);
                        selllist3.setIsHasData(false);//是否还有数据
                    }

                }

            }
        });








        // Page order here fixes the index-to-ddztId mapping in onPageSelected and the targets of
        // the tab labels in onClick.
        mListviews2 = new ArrayList<View>();
        mListviews2.add(sellview1);
        mListviews2.add(sellview2);
        mListviews2.add(sellview3);

        vp_mj_order_sell.setAdapter(new DingDanMonthPagerAdapter(mListviews2));
        vp_mj_order_sell.setOnPageChangeListener(new MyOnPageChangeListener2());

        // Subtracting one steps over the header row the list puts at position 0; the order id goes
        // to the detail screen as "ddid".
        selllist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An empty mai2_listMap means no rows are loaded, so the click is ignored.
                if (mai2_listMap.size() > 0) {
                    Intent intent = new Intent(context,
                            DingDanXingQing.class);
                    intent.putExtra("ddid", mai2_listMap.get(position - 1)
                            .get("N_DINGDANID").toString());
                    startActivity(intent);
                }
            }
        });

        selllist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mai2_listMap.size() > 0) {
                    Intent intent = new Intent(context,
                            DingDanXingQing.class);
                    intent.putExtra("ddid", mai2_listMap.get(position - 1)
                            .get("N_DINGDANID").toString());
                    startActivity(intent);
                }

            }
        });
        selllist3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mai2_listMap.size() > 0) {
                    Intent intent = new Intent(context,
                            DingDanXingQing.class);
                    intent.putExtra("ddid", mai2_listMap.get(position - 1)
                            .get("N_DINGDANID").toString());
                    startActivity(intent);
                }
            }
        });

        // Only the completed-orders list offers deletion, through a confirm dialog.
        selllist3.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                if (mai2_listMap.size() > 0) {
                    //长按删除订单
                    String ddztid = (String) mai2_listMap.get(position - 1).get("N_DDZTID");
                    final String ddid = (String) mai2_listMap.get(position - 1).get("N_DINGDANID");

                    // Only orders whose N_DDZTID is "2" or "8" can be deleted; null, empty and the
                    // text "null" are rejected first. Returning true consumes the long press so no
                    // item click follows; every other row returns false.
                    if(ddztid!=null&&!"".equals(ddztid)&&!"null".equals(ddztid)&&(ddztid.equals("2")||ddztid.equals("8"))){
                        LinearLayout deleteView = (LinearLayout) LayoutInflater.from(
                                context).inflate(
                                R.layout.dingdan_delete_dialog, null);//加载布局文件

                        dialog = new AlertDialog.Builder(context).create();
                        dialog.show();
                        dialog.getWindow().setContentView(deleteView);

                        Button dingdan_delete_ok_btn =(Button)deleteView.findViewById(R.id.dingdan_delete_ok_btn);
                        dingdan_delete_ok_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sends status change "6" for this order; on a successful reply
                                // the handler reloads page 0.
                                update_ddzt(ddid, "6");

                                dialog.dismiss();
                            }
                        });

                        Button dingdan_delete_cancel_btn=(Button)deleteView.findViewById(R.id.dingdan_delete_cancel_btn);
                        dingdan_delete_cancel_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });

                        return true;
                    }

                }
                return false;
            }
        });

    }

    /**
     * 初始化图画
     */
    private void initImagView2(LinearLayout dingDangLayout) {
        cursor = (ImageView) dingDangLayout.findViewById(R.id.cursor);
        // Cursor width comes from the decoded drawable's pixel width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.dingdancursoriv).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenW = dm.widthPixels;
        // Centres the cursor inside the first third of the screen. Example: a 1080 px wide screen
        // and a 100 px bitmap give (360 - 100) / 2 = 130.
        offset = (ScreenW / 3 - bmpW) / 2;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * 标题初始化
     *
     */
    private void initTextView2(LinearLayout dingDangLayout) {
        // Finds the state tabs and the takeout/dine-in toggle and routes all their clicks to
        // onClick.
        radio_xz = (TextView) dingDangLayout.findViewById(R.id.radio_xz);
        radio_xz.requestFocus();

        layout_waimai = (LinearLayout) dingDangLayout.findViewById(R.id.waimai);
        // The toggle row is hidden under the dingdanbcjj flag and made visible for APP_GSKJ_LPDC;
        // in other cases the layout's own visibility stands.
        if(MapApps.DingDanBCJJ.equals("dingdanbcjj")){
            layout_waimai.setVisibility(View.GONE);
        }else{
        if (MapApps.Project.equals("APP_GSKJ_LPDC")) {
            layout_waimai.setVisibility(LinearLayout.VISIBLE);
        }
    }
        randio_yjd = (TextView) dingDangLayout.findViewById(R.id.randio_yjd);
        radio_ywc = (TextView) dingDangLayout.findViewById(R.id.radio_ywc);
        radio_waimai = (TextView) dingDangLayout.findViewById(R.id.waimaidingdan);
        radio_waimai.requestFocus();
        radio_diannei = (TextView) dingDangLayout.findViewById(R.id.dianneidingdan);

        radio_waimai.setOnClickListener(this);
        radio_diannei.setOnClickListener(this);
        radio_xz.setOnClickListener(this);
        randio_yjd.setOnClickListener(this);
        radio_ywc.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            // Switches to dine-in: the later setTextColor calls override the first pair, so
            // text_check and text_waimai are the colors shown. The stored WAIMAI value is what the
            // next request sends.
            case R.id.dianneidingdan:

                radio_diannei.setTextColor(getResources().getColor(R.color.txt_xzzm));
                radio_waimai.setTextColor(getResources().getColor(R.color.app_text_black));


                radio_waimai.setBackgroundResource(R.drawable.wddd_waimaidingcan);
                radio_diannei.setBackgroundResource(R.drawable.wddd_dianneidiancanselected);


                radio_diannei.setTextColor(getResources().getColor(R.color.text_check));
                radio_waimai.setTextColor(getResources().getColor(R.color.text_waimai));

                UtilTool.storeString(context, "WAIMAI", "2");

                isClear = true;
                // Reloads with isClear set but with the current page value rather than a reset to
                // 0.
                getSjddxx(page, ddztId, null,null);

                break;

            // Switches to takeout the same way, storing WAIMAI "1".
            case R.id.waimaidingdan:

                radio_waimai.setTextColor(getResources().getColor(R.color.txt_xzzm));
                radio_waimai.setBackgroundResource(R.drawable.wddd_waimaidingcanselected);
                radio_diannei.setTextColor(getResources().getColor(R.color.app_text_black));
                radio_diannei.setBackgroundResource(R.drawable.wddd_dianneidiancan);

                radio_waimai.setTextColor(getResources().getColor(R.color.text_check));
                radio_diannei.setTextColor(getResources().getColor(R.color.text_waimai));
                UtilTool.storeString(context, "WAIMAI", "1");
                isClear = true;

                getSjddxx(page, ddztId, null,null);

                break;

			// State tab labels only move the pager; the load itself happens in onPageSelected.
			case R.id.radio_xz:
				vp_mj_order_sell.setCurrentItem(0);// 未处理
				break;

			case R.id.randio_yjd:

				vp_mj_order_sell.setCurrentItem(1);// 已接单
				break;
			case R.id.radio_ywc:
				vp_mj_order_sell.setCurrentItem(2);// 已完成
				break;
			case R.id.maintop_edt_search:
				maintop_edt_search.setFocusable(true); // 设置输入框可聚集
				break;
			case R.id.btn_shuaxin:
                // The refresh button restarts from page 0 and replaces the list.
                page = 0;
                isClear = true;

                getSjddxx(page, ddztId, null, null);
				break;
			default:
				break;
		}

	}

	/**
	 * 获取订单里列表
	 *
	 * @param page
	 * @param ddztID
	 * @param address
	 * @param monthtype
	 */
	public synchronized void getSjddxx(int page, String ddztID, String address,
			String monthtype) {
		// Each call takes a new, larger number and the task captures it; since listRequestSeq only
		// grows, a reply passes only if no later getSjddxx call was made.
		final int seq = ++listRequestSeq;
		// The loading indicator is shown before the network check; the offline branch hides it
		// again.
		ProgressUtil.show(context, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// Arguments are added in call order under a type tag; the same key repeats, so their order
		// is what distinguishes them.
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
		// The takeout/dine-in choice is read from preferences at call time, so a toggle made just
		// before the call is included.
		param.put("String", UtilTool.getString(context,"WAIMAI"));
        param.put("String", null);

		// Offline, no task runs and the network prompt screen opens instead, so no handler
		// callback fires for this request.
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxx_List_new_lpdc",
					param, wsh, context) {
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

	@Override
	public void onResume() {
		super.onResume();
		// Any stored value other than "1" yields page 0.
		String ddState1 = UtilTool.getString(context, "ddState");
		if ("1".equals(ddState1)) {
			ddState = 1;
		} else if ("0".equals(ddState1)) {
			ddState = 0;
		} else {
			ddState = 0;
		}
		// Analytics page tracking runs only when a network is available; onPause applies the same
		// check.
		if (GetNetWork.getDecideNetwork(context)) {
			MobclickAgent.onPageStart("订单页面");
			MobclickAgent.onResume(context);
		}
		// Work runs only when another screen has set isRefresh_dingdan to "true"; the flag is
		// reset first so the reload happens once per request.
		if ("true".equals(UtilTool.getString(context, "isRefresh_dingdan"))) {
			UtilTool.storeString(context, "isRefresh_dingdan", "false");
			UtilTool.storeString(context, "login_click_dingdan", "false");
			this.getUser();// 初始化用户信息
			// Logged in: fetch counts for the current WAIMAI type, then select the page through
			// setCurrent, which also leads to the list load. dcfs is cleared afterwards so it
			// applies once.
			if (user_id != null && !"".equals(user_id)) {

                getSjddxxCount(dept_id,mmlx,user_id,UtilTool.getString(context,"WAIMAI"));
                page=0;
                this.setCurrent(MainTabActivity_NEW.dcfs, fragmentNO);
                MainTabActivity_NEW.dcfs = "";
			} else {
				// No user: page 0 loads orders of state "1" directly; other pages just move the
				// pager to ddState.
				if (fragmentNO == 0) {
					ddztId = "1";
					getSjddxx(page, ddztId, null, null);
				} else {
					vp_mj_order_sell.setCurrentItem(ddState);
				}
				ProgressUtil.hide();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (GetNetWork.getDecideNetwork(context)) {
			MobclickAgent.onPageEnd("订单页面");
			MobclickAgent.onPause(context);
		}
	}

	/********************************** 修改订单状态 **********************************/
	public synchronized void update_ddzt(String ddid, String control_type) {
		// Sends a status change for one order; the reply is handled in wsh under update_Ddzt_djz1.
		// Offline it opens the network prompt and sends nothing.
		WebServicesMap param = new WebServicesMap();
		param.put("String", ddid);
		param.put("String", user_id);
		param.put("String", control_type);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("update_Ddzt_djz1", param, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	/*************************** 获取订单总数*****************************/
	public synchronized void getSjddxxCount(String dept_id, String role_type,
			String user_id,String order_type) {

		// Asks for per-state order totals; the reply updates the tab labels and stores the pending
		// total as WCLDDSL. order_type carries a WAIMAI value, "1" or "2".
		WebServicesMap param = new WebServicesMap();
		param.put("String", dept_id);
		param.put("String", role_type);
		param.put("String", MapApps.OP_ID_value_1);
		param.put("String", user_id);
		param.put("String", order_type);
        param.put("String", null);
		if (GetNetWork.getDecideNetwork(context)) {
			new CurrencyTask("getSjDdxxCount_new_lpdc", param, wsh, context) {
			}.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

    /**
     * Single handler for every request this fragment sends; each callback branches on methodName.
     */
    WebServicesHandler wsh=new WebServicesHandler(context){
        // The list to update is chosen by ddztId at the time the reply arrives, not at the time of
        // the request. List replies superseded by a later list request are dropped before this.
        @Override
        public void noInfos(Context mcontext, String methodName) {
            // A list request returned no rows.
            if ("getSjDdxx_List_new_lpdc".equals(methodName)) {
                if (ddztId.equals("1")) {
                    selllist1.stopRefresh();
                    selllist1.stopLoadMore();
                    // On the first page the empty-state text replaces the list; on later pages
                    // only a toast is shown and the rows already loaded stay.
                    if (page == 0) {
                        zanwu_sell1.setVisibility(View.VISIBLE);
                        selllist1.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "暂无最新数据",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (ddztId.equals("9")) {
                    selllist2.stopRefresh();
                    selllist2.stopLoadMore();
                    if (page == 0) {
                        zanwu_sell2.setVisibility(View.VISIBLE);
                        selllist2.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "暂无最新数据",
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (ddztId.equals("8")) {
                    selllist3.stopRefresh();
                    selllist3.stopLoadMore();
                    if (page == 0) {
                        zanwu_sell3.setVisibility(View.VISIBLE);
                        selllist3.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(context, "暂无最新数据",
                                Toast.LENGTH_SHORT).show();
                    }
                }

                // Releases the load-more lock and undoes that load's increment, so the next
                // load-more asks for the same page again. Example: load-more moves page 2 to 3, no
                // rows come back, page returns to 2.
                is_load_flag = true;

                if (page > 0) {
                    page = page - 1;
                }
                // Counts are then refreshed: always under dingdanbcjj; otherwise once when
                // isdiannei is false and once more for projects other than APP_GSKJ_LPDC, so up to
                // two count requests can go out.
                if(MapApps.DingDanBCJJ.equals("dingdanbcjj")){
                    getSjddxxCount(dept_id,mmlx,user_id,UtilTool.getString(context,"WAIMAI"));

                }else{
                    if(!isdiannei){
                        getSjddxxCount(dept_id,mmlx,user_id,UtilTool.getString(context,"WAIMAI"));
                    }
                    if(!MapApps.Project.equals("APP_GSKJ_LPDC")){
                        getSjddxxCount(dept_id,mmlx,user_id,UtilTool.getString(context,"WAIMAI"));
                    }
                }

            }

        }

        @Override
        public void successGetInfos(Context mcontext, Map<String, Object> connMap, String methodName) {
            if ("getSjDdxx_List_new_lpdc".equals(methodName)) {
                is_load_flag = true;
                // The old reply list is emptied before the field takes the new reply's list; its
                // rows were already copied into mai2_listMap.
                list_ddxx.clear();
                list_ddxx = (List<Map<String, Object>>) connMap
                        .get("connList");
                System.out.println("==========list_ddxx======>>>>>"+list_ddxx);
                // Refresh and tab change set isClear, so their replies replace the rows; load-more
                // does not, so its reply is appended.
                if (isClear) {
                    mai2_listMap.clear();
                    isClear = false;
                }
                mai2_listMap.addAll(list_ddxx);// 添加新获取的数据
                // Tab totals come from fields count_wcl, count_yjd and count_ywc of the first row
                // in mai2_listMap.
                radio_xz.setText("未处理("
                        + mai2_listMap.get(0).get("count_wcl") + ")");

                // Unless dingdanbcjj is set, the pending total also goes on the toggle label that
                // matches the current WAIMAI value.
                if(!MapApps.DingDanBCJJ.equals("dingdanbcjj")){
                    if(UtilTool.getString(context, "WAIMAI").equals("1")) {
                        radio_waimai.setText("● 外卖订餐("
                                + mai2_listMap.get(0).get("count_wcl") + ")");
                    }else if(UtilTool.getString(context, "WAIMAI").equals("2")) {
                        radio_diannei.setText("● 店内点餐("
                                + mai2_listMap.get(0).get("count_wcl") + ")");
                    }

                }

                randio_yjd.setText("已接单("
                        + mai2_listMap.get(0).get("count_yjd") + ")");
                radio_ywc.setText("已完成("
                        + mai2_listMap.get(0).get("count_ywc") + ")");

                // ListView适配器
                if (ddztId.equals("1")) {
                    zanwu_sell1.setVisibility(View.GONE);
                    selllist1.setVisibility(View.VISIBLE);
                    dingDanAdapterSell1.setListMap(mai2_listMap);
                    selllist1.stopRefresh();
                    selllist1.stopLoadMore();
                } else if (ddztId.equals("9")) {
                    zanwu_sell2.setVisibility(View.GONE);
                    selllist2.setVisibility(View.VISIBLE);
                    dingDanAdapterSell2.setListMap(mai2_listMap);
                    selllist2.stopRefresh();
                    selllist2.stopLoadMore();
                } else if (ddztId.equals("8")) {
                    zanwu_sell3.setVisibility(View.GONE);
                    selllist3.setVisibility(View.VISIBLE);
                    dingDanAdapterSell3.setListMap(mai2_listMap);
                    selllist3.stopRefresh();
                    selllist3.stopLoadMore();
                }

            } else if ("update_Ddzt_djz1".equals(methodName)) {
                List<Map<String, Object>> list_ddzt = (List<Map<String, Object>>) connMap
                        .get("connList");
                if (list_ddzt != null) {
                    // Success is the string "true" in field bool of the first row. mai2_listMap is
                    // emptied here because isClear is not set, so the reload from page 0 replaces
                    // rather than appends.
                    if (list_ddzt.get(0).get("bool").equals("true")) {
                        Toast.makeText(context, "订单删除成功",
                                Toast.LENGTH_SHORT).show();
                        if ("1".equals(mmlx)) {
                            page = 0;
                            mai2_listMap.clear();
                            getSjddxx(page, ddztId, null, null);
                        }
                    } else {
                        Toast.makeText(context, "订单删除失败",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }else if("getSjDdxxCount_new_lpdc".equals(methodName)){
                // Count reply: the pending total is stored as WCLDDSL, then labels are set through
                // the isdianwai and isdiannei flags.
                list_ddxx = (List<Map<String, Object>>) connMap
                        .get("connList");
                UtilTool.storeString(context, "WCLDDSL", list_ddxx.get(0).get("count_wcl").toString());
                if("1".equals(mmlx)){
                    if(MapApps.DingDanBCJJ.equals("dingdanbcjj")){
                        radio_xz.setText("未处理("
                                + list_ddxx.get(0).get("count_wcl") + ")");
                        randio_yjd.setText("已接单("
                                + list_ddxx.get(0).get("count_yjd") + ")");
                        radio_ywc.setText("已完成("
                                + list_ddxx.get(0).get("count_ywc")
                                + ")");
                    }else if(isdianwai) {//点外是否被选中
                        if(MapApps.Project.equals("APP_GSKJ_LPDC")){
                            // Worked path for APP_GSKJ_LPDC with WAIMAI "2": this reply fills the
                            // state tabs and the dine-in label, requests counts again with order
                            // type "1" and sets isdiannei; that second reply takes the else branch
                            // below, where isdiannei routes its pending total to the takeout label
                            // and clears the flag.
                            if (UtilTool.getString(context, "WAIMAI").equals("2")) {
                                radio_xz.setText("未处理("
                                        + list_ddxx.get(0).get("count_wcl") + ")");
                                radio_diannei.setText("● 店内点餐("
                                        + list_ddxx.get(0).get("count_wcl") + ")");
                                randio_yjd.setText("已接单("
                                        + list_ddxx.get(0).get("count_yjd") + ")");
                                radio_ywc.setText("已完成("
                                        + list_ddxx.get(0).get("count_ywc")
                                        + ")");
                                if(MapApps.Project.equals("APP_GSKJ_LPDC")){
                                    getSjddxxCount(dept_id,mmlx,user_id,"1");
                                    isdiannei =true;
                                }
                                isdianwai = false;
                            }


                        }else{
                            // Other projects with WAIMAI "1": fill the state tabs and clear
                            // isdianwai so later replies go to the else branch.
                            if (UtilTool.getString(context, "WAIMAI").equals("1")) {
                                radio_xz.setText("未处理("
                                        + list_ddxx.get(0).get("count_wcl") + ")");
                                randio_yjd.setText("已接单("
                                        + list_ddxx.get(0).get("count_yjd") + ")");
                                radio_ywc.setText("已完成("
                                        + list_ddxx.get(0).get("count_ywc")
                                        + ")");
                                isdianwai = false ;
                            }
                        }

                    }else{
                        // Later replies: with WAIMAI "2" and isdiannei false, the tabs and dine-in
                        // label get this reply's totals; with isdiannei true, the reply is the
                        // takeout follow-up above and only the takeout label changes.
                        if (UtilTool.getString(context, "WAIMAI").equals("2")) {
                            if (!isdiannei) {//店内是否被选中
                                radio_xz.setText("未处理("
                                        + list_ddxx.get(0).get("count_wcl") + ")");
                                radio_diannei.setText("● 店内点餐("
                                        + list_ddxx.get(0).get("count_wcl") + ")");
                                randio_yjd.setText("已接单("
                                        + list_ddxx.get(0).get("count_yjd") + ")");
                                radio_ywc.setText("已完成("
                                        + list_ddxx.get(0).get("count_ywc")
                                        + ")");
                            } else {
                                radio_waimai.setText("● 外卖订餐("
                                        + list_ddxx.get(0).get("count_wcl") + ")");
                                isdiannei = false;
                            }
                        }
                        // With WAIMAI "1" the state tabs and the takeout label all take this
                        // reply's totals.
                        if (UtilTool.getString(context, "WAIMAI").equals("1")) {
                            radio_xz.setText("未处理("
                                    + list_ddxx.get(0).get("count_wcl") + ")");
                            randio_yjd.setText("已接单("
                                    + list_ddxx.get(0).get("count_yjd") + ")");
                            radio_ywc.setText("已完成("
                                    + list_ddxx.get(0).get("count_ywc")
                                    + ")");
                            radio_waimai.setText("● 外卖订餐("
                                    + list_ddxx.get(0).get("count_wcl") + ")");
                        }




                    }



                }



            }
        }

        @Override
        public void getDataError(Context mcontext, String methodName) {
            // Failed reply: like an empty page, the load-more lock is released and the page
            // increment undone; all three lists stop their indicators, whichever one was loading.
            is_load_flag = true;
            if (page > 0) {
                page = page - 1;
            }
            selllist1.stopRefresh();
            selllist2.stopRefresh();
            selllist3.stopRefresh();
            selllist1.stopLoadMore();
            selllist2.stopLoadMore();
            selllist3.stopLoadMore();
        }

        @Override
        public void netWorkError(Context mcontext, String methodName) {
            // Network failure: a toast, then the same rollback as getDataError.
            Toast.makeText(context, "请检查您的网络设置", Toast.LENGTH_SHORT)
                    .show();

            is_load_flag = true;

            if (page > 0) {
                page = page - 1;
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
	 * 订单状态页切换监听
	 *
	 */
	public class MyOnPageChangeListener2 implements ViewPager.OnPageChangeListener {
		/**
		 * Distance in pixels between two cursor positions, fixed when this listener is
		 * constructed. Example: offset 130 and bmpW 100 give 130 * 2 + 100 - 5 = 355.
		 */
		int one = offset * 2 + bmpW - 5;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
            // Stores the page statically for onResume and setCurrent.
            fragmentNO = arg0;
			isClick = true;
			// Moves from the previous page position to the new one, shifted 5 px left. Example
			// with one = 355: page 0 to 1 animates from 0 to 350. setFillAfter keeps the cursor
			// where the animation ends.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0 - 5, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
			// Each page change restarts at page 0 with replacement, then maps the page index to
			// its state code and loads it.
			page = 0;
			isClear = true;
			if (arg0 == 0) {
                ddztId = "1";
                getSjddxx(page, ddztId, null, null);
			} else if (arg0 == 1) {

                ddztId = "9";
                getSjddxx(page, ddztId, null, null);
			} else if (arg0 == 2) {
                ddztId = "8";
                getSjddxx(page, ddztId, null, null);
			}

			// Highlights the selected state label with text_check; the other two get text_ddzt.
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
			default:
				break;
			}

		}

	}

    /**
     * 上拉加载更多，下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down refresh replaces the list from page 0; the refresh time is stamped on the list
        // matching ddztId, where 8 is the third list and 9 the second.
        page = 0;
        isClear = true;
        switch (Integer.parseInt(ddztId)) {
            case 1:
                selllist1.setRefreshTime(DateFormatUtil.getCurrentDateEN()); // 刷新时间
                break;
            case 8:
                selllist3.setRefreshTime(DateFormatUtil.getCurrentDateEN());//刷新时间
                break;
            case 9:
                selllist2.setRefreshTime(DateFormatUtil.getCurrentDateEN());//刷新时间
                break;
            default:
                break;
        }
        getSjddxx(page, ddztId,null, null);
    }

    @Override
    public void onLoadMore() {
        // is_load_flag lets only one load-more be outstanding; each reply path in wsh sets it true
        // again.
        if (is_load_flag) {
            is_load_flag = false;
            page = page + 1;
            getSjddxx(page, ddztId, null, month_type);
        }
    }

	/**
	 * True while no load-more request is outstanding.
	 */
	boolean is_load_flag = true;

	/**
	 * Bumped by every getSjddxx call; a list reply is passed on only while its captured value is
	 * still the current one.
	 */
	private int listRequestSeq = 0;

    /**
     * Together these sequence count replies in successGetInfos: isdianwai marks the first reply,
     * isdiannei marks a pending takeout follow-up.
     */
    private boolean isdianwai=true;//记录是点内还是点外在选中
    private boolean isdiannei=false;//记录是点内还是点外在选中

    /**
     * Applies an order type passed from the tab activity and selects a page. dcfs "1" or "2"
     * stores the matching WAIMAI value and label colors; any other value keeps the current one.
     */
    private void setCurrent(String dcfs, int fragmentNO) {
        if (dcfs.equals("1")) {
            radio_waimai.setTextColor(getResources().getColor(R.color.txt_xzzm));
            radio_diannei.setTextColor(getResources().getColor(R.color.app_text_black));

            UtilTool.storeString(context, "WAIMAI", "1");
        } else if (dcfs.equals("2")) {
            radio_diannei.setTextColor(getResources().getColor(R.color.txt_xzzm));
            radio_waimai.setTextColor(getResources().getColor(R.color.app_text_black));
            UtilTool.storeString(context, "WAIMAI", "2");
        }
        // If the pager already shows fragmentNO, setCurrentItem does not trigger onPageSelected,
        // so the list is reloaded here directly; otherwise the page change does the loading.
        if(vp_mj_order_sell.getCurrentItem()==fragmentNO){
            isClear = true;
            getSjddxx(page, ddztId, null, null);
            vp_mj_order_sell.setCurrentItem(fragmentNO);
        }else{
            vp_mj_order_sell.setCurrentItem(fragmentNO);
        }
    }
}

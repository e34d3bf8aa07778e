/*
 * Shows a merchant's coupons on two swipeable pages, published (type 1) and unpublished (type 0),
 * and lets the merchant add, publish or delete them. Each onResume rebuilds the views, dialogs and
 * listeners through initView, then loadData sends a web-service request through CurrencyTask.
 * Every result comes back to the shared wsh handler, which dispatches on the method name. The type
 * field remembers which page the last load was for, so the handler fills the right list. The
 * static pos records the tapped row, which publish and delete then read. Tapping a tab or swiping
 * slides the cursor image and reloads that page.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.DingDanMonthPagerAdapter;
import com.gs.adapter.YouHuiAdapter;
import com.gs.json.JsonService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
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
 * 描述: 优惠相关
 */
public class YouHuiActivity extends Activity {
	/**
	 * Page 0 of the pager; it is filled when type is 1.
	 */
	private XListView new_list;// 已发布的优惠
	/**
	 * Page 1 of the pager; it is filled when type is 0.
	 */
	private XListView history_list;// 未发布的优惠

	private ImageView back;
	private TextView new_youhui;
	private TextView history_youhui;
	private Button add_youhui;

	private ImageView youhui_line;
	/**
	 * Left margin that centres the cursor image within one half of the screen; set by
	 * initImageView.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits on, and so the start point of the next slide animation.
	 */
	private int currIndex = 0;
	private int bmpW;
	private ViewPager youhui_viewPager;
	private LinearLayout sellview1;
	private LinearLayout sellview2;
	private ArrayList<View> mListviews;
	// 无
	private TextView zanwu_sell1;
	private TextView zanwu_sell2;

	// 弹出dialog
	private MyDialog dialog;
	private Button tuijieshangpin;
	private Button update;
	private Button delete;
	// 历史优惠信息删除dialog
	private MyDialog his_dialog;
	private Button his_delete;

	// 设置数据源
	private YouHuiAdapter adapter;
	/**
	 * Rows from the latest myYHQ_sj result; the adapter, publish and delete all index into this
	 * list.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Result rows of the last publish or delete request; only the flag of the first row is read.
	 */
	private List<Map<String, Object>> del_list = new ArrayList<Map<String, Object>>();

	/**
	 * Table definition rows from getTableFormation; they are merged with list_value before
	 * TableUpdate opens.
	 */
	private List<Map<String, Object>> list_table;
	private List<Map<String, Object>> list_value;

	// 商家ID
	private String deptId;
	// 角色ID
	private String n_roleid = "";

	/**
	 * Set by loadData and read by noInfos and successGetInfos to pick the list to update; a
	 * successful publish reloads this same type.
	 */
	private int type = 1;// 1代表发布list，其他代表未发布list
	/**
	 * Raw list position of the last tapped row; publish and delete read list at pos - 1.
	 */
	public static int pos;

	private TextView title;
	
	/**
	 * Set by the add button; once true, every later onResume opens page 1 instead of loading page
	 * 0.
	 */
	private Boolean ISCheckAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here; views are bound in onResume, so they are rebound on every
		// return to this screen.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.youhui_activity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		// initView runs on each resume, so dialogs and listeners are rebuilt and the pager is
		// reset to page 0.
		initView();
		if(ISCheckAdd){
			// Switching to page 1 fires onPageSelected, which calls loadData(0); on the other
			// branch the pager stays on page 0, no page change happens, and the load is called
			// directly.
			youhui_viewPager.setCurrentItem(1);
		}else{
			loadData(1);
		}

	}

	/**
	 * 方法作用：初始化控件
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.maintop_button_fh);
		new_youhui = (TextView) findViewById(R.id.new_youhui);
		history_youhui = (TextView) findViewById(R.id.history_youhui);
		add_youhui = (Button) findViewById(R.id.add_youhui);
		add_youhui.setVisibility(View.VISIBLE);

		// dialog
		dialog = MyDialog.createDialog(YouHuiActivity.this,
				R.layout.caidanliebiao_caozuo);
		// Both dialogs come from the same operation layout: the recommend button is hidden and the
		// other two are relabelled publish and delete.
		tuijieshangpin = (Button) dialog.findViewById(R.id.tuijieshangpin);
		tuijieshangpin.setVisibility(View.GONE);
		update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
		update.setText("发布");
		delete = (Button) dialog.findViewById(R.id.shanchucitiao);
		delete.setText("删除");

		his_dialog = MyDialog.createDialog(YouHuiActivity.this,
				R.layout.del_dialog);
		// The delete-only dialog, shown for rows on the published page.
		his_delete = (Button) his_dialog.findViewById(R.id.del_btn);
		// 初始图片光标标
		initImageView();
		// viewPager
		initViewPager();
		// 获取商家id
		deptId = UtilTool.getUserStr(YouHuiActivity.this, "DEPT_ID");

		// 执行点击事件
		setClick();
	}

	/**
	 * Must run before initViewPager, whose page listener reads offset and bmpW once when it is
	 * built. Example: a 720-pixel screen and a 120-pixel cursor give offset (360 - 120) / 2 = 120,
	 * which centres the cursor under the first tab.
	 */
	private void initImageView() {
		youhui_line = (ImageView) findViewById(R.id.youhui_line);
		// 获取图片宽度
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.dingdancursoriv).getWidth();
		// 获取分辨率宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int ScreenW = dm.widthPixels;
		offset = (ScreenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		youhui_line.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Both pages are inflated from one layout, each with its own list and empty-data text; the
	 * index in mListviews is the page index.
	 */
	private void initViewPager() {
		youhui_viewPager = (ViewPager) findViewById(R.id.youhui_viewPager);
		LayoutInflater inflater = LayoutInflater.from(this);
		sellview1 = (LinearLayout) inflater.inflate(
				R.layout.sellorder_listview, null);
		sellview2 = (LinearLayout) inflater.inflate(
				R.layout.sellorder_listview, null);
		new_list = (XListView) sellview1.findViewById(R.id.dingDanList_sell);
		// setClick runs later in initView and replaces this listener with one that reloads the
		// page.
		new_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				Toast.makeText(YouHuiActivity.this, "暂无数据", Toast.LENGTH_LONG).show();
				new_list.stopLoadMore();
			}
		});
		zanwu_sell1 = (TextView) sellview1.findViewById(R.id.zanwu_sell);
		history_list = (XListView) sellview2.findViewById(R.id.dingDanList_sell);
		zanwu_sell2 = (TextView) sellview2.findViewById(R.id.zanwu_sell);
		// 设置无数据提示
		zanwu_sell1.setText("暂无已发布优惠信息");
		zanwu_sell2.setText("暂无未发布优惠信息");
		mListviews = new ArrayList<View>();
		mListviews.add(sellview1);
		mListviews.add(sellview2);
		// 设置不可下拉加载
		new_list.setPullLoadEnable(false);
		new_list.setPullRefreshEnable(false);
		new_list.setHeadViewVisible(false);
		new_list.setIsHasData(false);

		history_list.setPullLoadEnable(false);
		history_list.setPullRefreshEnable(false);
		history_list.setHeadViewVisible(false);
		history_list.setIsHasData(false);

		youhui_viewPager.setAdapter(new DingDanMonthPagerAdapter(mListviews));
		// Set before the listener is attached, so it triggers no load.
		youhui_viewPager.setCurrentItem(0);// 默认首页开始
		youhui_viewPager.setOnPageChangeListener(new MyOnPageChangeListener2());
		new_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A published coupon offers only delete.
				pos = position;
				his_dialog.show();
			}
		});
		new_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Returning true marks the long press as handled, so it causes nothing else.
				return true;
			}
		});
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An unpublished coupon offers publish or delete.
				pos = position;
				dialog.show();
			}
		});
	}

	/**
	 * 方法作用：执行点击事件
	 */
	private void setClick() {
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				YouHuiActivity.this.finish();
			}
		});
		new_youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				youhui_viewPager.setCurrentItem(0);
			}
		});
		history_youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				youhui_viewPager.setCurrentItem(1);
			}
		});
		// 新增优惠信息
		add_youhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets the resume that follows the return from TableAdd open the unpublished page.
				ISCheckAdd = true;
				Intent intent = new Intent(YouHuiActivity.this,
						TableAdd.class);
				// TableAdd is opened for operation 88 on table INI_SJYHQ with the action yhq.
				intent.putExtra("OP_ID", "88");
				intent.putExtra("tableName", "INI_SJYHQ");
				intent.putExtra("layerCode", "false");
				intent.setAction("yhq");
				startActivity(intent);
			}
		});
		// 发布老的优惠券
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the request starts, so the progress indicator is not
				// hidden behind it.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				publishYHQ();
			}
		});
		// 删除优惠券
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				delYHQ();
			}
		});
		// 删除历史优惠券
		his_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (his_dialog.isShowing()) {
					his_dialog.dismiss();
				}
				// Both dialogs delete through delYHQ, so each relies on pos set by its own list's
				// click.
				delYHQ();
			}
		});
		new_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Load-more reloads the whole published page rather than appending rows.
				loadData(1);
			}
		});

		history_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				loadData(0);
			}
		});
	}

	// Set once the network prompt has been opened for the current outage, so returning from it
	// does not open it again until a request has gone out.
	private boolean networkPrompted = false;

	/**
	 * 方法作用：查询优惠券信息
	 */
	private synchronized void loadData(int types) {
		// Stored before the request so the callbacks can tell which list the result belongs to.
		type = types;
		ProgressUtil.show(YouHuiActivity.this, R.string.loading);
		// Parameters are added in order: merchant id, operation id 88, then the page type.
		WebServicesMap param = new WebServicesMap();
		// 商家id
		param.put("String", deptId);
		// 操作id
		param.put("Integer", 88);
		// 1新优惠 0 历史优惠
		param.put("String", types);
		if (GetNetWork.getDecideNetwork(YouHuiActivity.this)) {
			// Cleared whenever the network is reachable, so the next outage opens the prompt
			// again.
			networkPrompted = false;
			new CurrencyTask("myYHQ_sj", param, wsh, YouHuiActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			// Only the first failed load in an outage opens the prompt; publish and delete open it
			// every time.
			if (!networkPrompted) {
				networkPrompted = true;
				Intent intent = new Intent(YouHuiActivity.this,
						NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 方法作用：发布优惠
	 */
	private synchronized void publishYHQ() {
		ProgressUtil.show(YouHuiActivity.this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// 优惠券ID
		param.put("String", list.get(pos - 1).get("N_YHID"));
		// 商家id
		param.put("String", deptId);
		if (GetNetWork.getDecideNetwork(YouHuiActivity.this)) {
			new CurrencyTask("changeYHQFbzt", param, wsh, YouHuiActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(YouHuiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 方法作用：删除优惠券
	 */
	private synchronized void delYHQ() {
		ProgressUtil.show(YouHuiActivity.this, R.string.loading);
		WebServicesMap param = new WebServicesMap();
		// 优惠券id
		param.put("String", list.get(pos - 1).get("N_YHID"));
		// 商家id
		param.put("String", deptId);
		if (GetNetWork.getDecideNetwork(YouHuiActivity.this)) {
			new CurrencyTask("delShangJiaYHQ", param, wsh, YouHuiActivity.this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(YouHuiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Handler事件处理中心
	 */
	Handler handler = new Handler() {
		// The adapter is built with this handler and the code 100, so a message with what 100
		// publishes the coupon at pos.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 发布
			case 100:
				publishYHQ();
				break;
			default:
				break;
			}
		};

	};

	/*
	 * 网络访问类用于处理网络数据
	 */
	WebServicesHandler wsh = new WebServicesHandler(YouHuiActivity.this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			// 提示用户网络连接不正常
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			Toast.makeText(YouHuiActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			// 提示用户未查询到相关信息
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (type == 1) {
				zanwu_sell1.setVisibility(View.VISIBLE);
				new_list.setVisibility(View.GONE);
			} else {
				zanwu_sell2.setVisibility(View.VISIBLE);
				history_list.setVisibility(View.GONE);
			}

		}

		@Override
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {
				// 获取网络访问成功返回数据
				new_list.stopRefresh();
				new_list.stopLoadMore();
				history_list.stopRefresh();
				history_list.stopLoadMore();

				if ("changeYHQFbzt".equals(methodName)) {
					// 发布优惠信息
					del_list.clear();
					del_list = (List<Map<String, Object>>) connMap.get("connList");
					// Success is judged from the flag of the first returned row; on "true" the
					// current page is reloaded so the coupon leaves the unpublished list.
					if (del_list!=null&&del_list.get(0).get("flag").equals("true")) {
						loadData(type);
					} else {
						Toast.makeText(YouHuiActivity.this, "修改失败，请重试！", Toast.LENGTH_SHORT)
								.show();
					}

				} else if ("delShangJiaYHQ".equals(methodName)) {
					// 删除优惠信息
					del_list.clear();
					del_list = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("============del_list=====>>>>>"+del_list);
					if (del_list!=null&&del_list.get(0).get("flag").equals("true")) {
						// The row is removed locally instead of reloading, using the same pos - 1
						// index the request was built with.
						list.remove(pos - 1);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(YouHuiActivity.this, "优惠券未过期或已有用户领取！",
								Toast.LENGTH_SHORT).show();
					}
				} else if ("myYHQ_sj".equals(methodName)) {
					// 查询优惠信息
					list.clear();
					// The clear above empties the old list object, which the previous adapter
					// still holds, before this reference is replaced by the new result.
					list = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("==============listMyYuiJie======>>>>"+list);
					if(dialog.isShowing()){
						dialog.dismiss();
					}
					
					// When connList is missing, the visible list and adapter stay as they were.
					if (list != null) {
						// 适配器
						adapter = new YouHuiAdapter(YouHuiActivity.this,
								list, handler, 100, type);
						// A new adapter is built for every load and given the handler, code 100
						// and the type, then placed on the list of that type.
						if (type == 1) {
							new_list.setVisibility(View.VISIBLE);
							zanwu_sell1.setVisibility(View.GONE);
							new_list.setAdapter(adapter);
							new_list.stopLoadMore();
						} else {
							history_list.setVisibility(View.VISIBLE);
							zanwu_sell2.setVisibility(View.GONE);
							history_list.setAdapter(adapter);
							history_list.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					}
				} else if ("getDetailInformation".equals(methodName)) {
					//查询优惠信息操作

					isHide = false;
					// 获取list_value
					list_value = (List<Map<String, Object>>) connMap
							.get("connList");
					// 获取角色id
					String n_roleid = UtilTool.getUserStr(
							YouHuiActivity.this, "N_ROLEID");

					// 异步访问查询list_table
					WebServicesMap servicesParameters = new WebServicesMap();
					// 操作id
					servicesParameters.put("Integer", 88);
					// 角色id
					servicesParameters.put("String", n_roleid);
					// 执行异步线程查询list_table
					new CurrencyTask("getTableFormation", servicesParameters,
							wsh, YouHuiActivity.this) {
						// Without a connection this returns createDefaultMap. Otherwise the table
						// definition for operation 88 is read from the cached file OPID_88 when it
						// exists and parses to rows, which sets arg1 to 100000 and fills connXML,
						// connList and methodName. A missing file, an unread string or an empty
						// parse all fall back to getInfos, and an arg1 of 100001 after that
						// returns its map at once. If the file exists but the card check fails,
						// currencyMap is returned unchanged.
						@Override
						protected Map<String, Object> doInBackground(
								Void... params) {
							Map<String, Object> map;
							if (!getNetConnectStatus()) {
								map = createDefaultMap();
							} else {
								String fileName = "OPID_" + 88;
								TableVersionUtil vUtil = new TableVersionUtil();
								String tblStr_xml = null;
								List<Map<String, Object>> listMaps = null;
								String SDCardRoot = null;
								if (SDCardUtil.checkSDCardPresent()) {
									SDCardRoot = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();
								}
								File XMLFile = new File(SDCardRoot
										+ MapApps.SD_DOWNLOAD_DATA + fileName);
								if (!XMLFile.exists()) {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {
										return currencyMap;
									}
								} else if (SDCardUtil
										.checkSDCardPresent()
										&& SDCardUtil.checkSDCardRead()) {
									try {
										tblStr_xml = vUtil
												.readXMLFile(fileName);
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (tblStr_xml != null) {
										currencyMessage.arg1 = 100000;
										try {
											JsonService jsonService = new JsonService();
											listMaps = jsonService
													.JsontoListMaps(tblStr_xml);
										} catch (Exception e) {
											e.printStackTrace();
										}
										if (listMaps == null
												|| listMaps.size() == 0) {
											currencyMap = getInfos();
											if (currencyMessage.arg1 == 100001) {
												return currencyMap;
											}
										} else {
											currencyMap.put("connXML",
													tblStr_xml);
											currencyMap.put("connList",
													listMaps);
											currencyMap
													.put("methodName",
															"getTableFormation");
										}
									} else {
										currencyMap = getInfos();
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									}
								}
								map = currencyMap;
							}
							return map;
						}
					}.execute();

				} else if ("getTableFormation".equals(methodName)) {
					//获取表格信息操作
					isHide = true;
					// The received table XML is written to the cache only when no cached file
					// exists yet, so later requests can use the cache in doInBackground.
					String sstrXMl = (String) connMap.get("connXML");
					TableVersionUtil vUtil = new TableVersionUtil();
					String fileName = "OPID_" + 88;
					String SDCardRoot = "";
					if (SDCardUtil.checkSDCardPresent()) {
						SDCardRoot = Environment.getExternalStorageDirectory()
								.getAbsolutePath();
					}

					File XMLFile = new File(SDCardRoot
							+ MapApps.SD_DOWNLOAD_DATA + fileName);
					if (!XMLFile.exists()) {
						try {
							vUtil.saveTableStr(fileName, sstrXMl);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// 获取表格信息list
					list_table = (List<Map<String, Object>>) connMap
							.get("connList");
					// 数据处理
					if (DealData.getData_T_V(list_table, list_value).size() == 0) {
						Toast.makeText(YouHuiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(YouHuiActivity.this,
								TableUpdate.class);
						Bundle bundle = new Bundle();
						ArrayList bundlelist = new ArrayList();
						bundlelist.add(list_value);
						bundlelist.add(list_table);
						bundle.putParcelableArrayList("list_map", bundlelist);
						// 优惠券id
						bundle.putString("FID", list.get(pos).get("N_YHID")
								.toString());
						// 操作id
						bundle.putString("OP_ID", "88");
						bundle.putString("picture", "");
						bundle.putString("tableName", "ini_yhq");
						bundle.putString("layerCode", "false");
						intent.putExtras(bundle);
						intent.setAction("yhq");
						startActivity(intent);
					}
				}
			}

			@Override
			public void getDataError(Context context, String methodName) {
				// 数据异常时关闭弹窗
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}
	};

	/**
	 * Ties page changes, whether from tab taps or swipes, to the cursor animation and to reloading
	 * the selected page.
	 */
	public class MyOnPageChangeListener2 implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is built, so initImageView must already have set offset
		 * and bmpW. With offset 120 and bmpW 120 this is 360, one tab's width.
		 */
		int tabWidth = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Moves from the current tab's position to the new one. Each tab is one step of width
			// tabWidth.
			Animation animation = new TranslateAnimation(tabWidth * currIndex, tabWidth
					* position, 0, 0);
			// Updated after the animation is built, so the next slide starts from this page.
			currIndex = position;
			// Without fill-after, the cursor would jump back to the offset position when the
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			youhui_line.startAnimation(animation);
			// Page 0 loads type 1 and page 1 loads type 0, so each selection fetches that page's
			// coupons again.
			if (position == 0) {
				loadData(1);
			} else if (position == 1) {
				loadData(0);
			}
		}
	}

}

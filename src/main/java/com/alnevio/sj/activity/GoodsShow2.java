/*
 * Shows one merchant's goods as a grid of cards under a row of category tabs. getLabel asks the
 * "searchLabel_ty_online" service for the categories, and the shared handler wsh turns them into
 * radio-button tabs. Checking a tab resets paging and calls searchData, which asks
 * "getChildTableInfo_souBao" for that category's goods. wsh parses the delimited reply into
 * per-category lists and copies the selected category into al, alID, alINFO and alURLS, which
 * GridViewAdapter renders. Scrolling to the end raises page and appends the next reply; the shared
 * flags isClear, page, pos and the static caipinID tie these steps together.
 */
package com.alnevio.sj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.gs.DataBean.CaiLieBean;
import com.gs.Fragment.Fragment2;
import com.gs.custom_ui.PopMenu;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.GetNetWork;
import com.gs.util.GoodsProperty;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.AutoLoadListener;
import com.gs.view.SyncHorizontalScrollView;

import imageLoader.ImageCacheManager;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoodsShow2 extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Entries parsed from the latest goods reply, one map per "@#@" segment, with keys LABEL,
	 * OPID, TABLENAME, LAYERCODE and CHILDINFO.
	 */
	private ArrayList<HashMap<String, Object>> goodsData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<String> titleName = new ArrayList<String>();
	private ArrayList<String> titleId = new ArrayList<String>();
	/**
	 * The next four lists are parallel per-category lists: index i holds category i's show-info
	 * strings, picture URL lists, goods ids and dept ids.
	 */
	private ArrayList<ArrayList<String>> viewPagerGoodsInfo = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> detailPictureUrl = new ArrayList<ArrayList<ArrayList<String>>>();
	private ArrayList<ArrayList<String>> goodsId = new ArrayList<ArrayList<String>>();// 存储每一个种类商品的id
	private ArrayList<ArrayList<String>> goodsDeptId = new ArrayList<ArrayList<String>>();// 存储每一个种类商品对应的部门id

	private ViewPager viewPager;
	private LinearLayout leftButton;
	private Button buyBtn;
	private PopMenu popMenu;
	private GridView gridView_goods;
	Bitmap defaultBmp;
	AsyncImageLoader asyncImageLoader;
	private GridViewAdapter gvAdapter;

	private ImageView iv_nav_left;
	private ImageView iv_nav_right;
	private ImageView iv_nav_indicator;
	private RadioGroup rg_nav_content;
	private SyncHorizontalScrollView mHsv;
	private RelativeLayout rl_nav;
	private int indicatorWidth;
	private TextView goodsShowLine;

	private int[] menuImgSource = { R.drawable.tianjia };

	private String[] menuImgName = { "添加" };
	private int[] menuIds = { R.id.radio_button0 };

	private String OP_ID = "";
	private String tableName = "";
	private String layerCode = "";
	private String FID = "";
	private String roleId = "";
	private String OP_ID_PK = "";
	private int selectedPosition = 0;// 默认选择第一个。
	private String shangJiaName;// 商家名称
	private TextView shangJiaNameTv;
	private String shangJiaDeptId = "";// 该商家对应的部门deptId
	private String mTableName;
	private LinearLayout lodingLL;
	private TextView noDataTv;

	private String n_roleid = "";
	private String dept_id = "";
	private String user_id = "";
	private String telephone = "";

	/**
	 * These values come from the launching intent and are passed on to the detail screen and to
	 * Fragment2.
	 */
	private String scf_value = "";
	private String zfzt_value = "";
	private String mjyf_value = "";
	private static String qsjg_value = "";
	private ViewPagerAdapter vpAdapter;
	private Intent intent;

	/**
	 * al, alID, alDeptID, alINFO and alURLS are the flattened lists for the category on screen;
	 * the adapter holds these same list objects, so they are cleared and refilled in place, never
	 * replaced.
	 */
	private ArrayList<HashMap<String, Object>> goodsDataFirst = new ArrayList<HashMap<String, Object>>();
	private ArrayList<String> al = new ArrayList<String>();
	private ArrayList<String> alID = new ArrayList<String>();
	private ArrayList<String> alDeptID = new ArrayList<String>();
	private ArrayList<String> alINFO = new ArrayList<String>();
	private ArrayList<ArrayList<String>> alURLS = new ArrayList<ArrayList<String>>();

	private int screenWidth;// 屏幕宽度
	private int textViewWidth;
	private List<CaiLieBean> beans;
	private CaiLieBean bean;
	private LayoutInflater mInflater;
	/**
	 * Tab buttons in index order; the list is static and is cleared each time the tab strip is
	 * rebuilt.
	 */
	private static List<RadioButton> btns = new ArrayList<RadioButton>();
	/**
	 * Category id of the current tab; it is sent with each search, including auto-load page
	 * requests.
	 */
	public static String caipinID = "";// 菜单ID赋值
	private float density;// 分辨率密度
	/**
	 * Set when a tab is checked so the next goods reply empties the flattened lists before adding;
	 * left false on auto-load so pages append.
	 */
	private boolean isClear = false;
	/**
	 * Page index sent to the goods search: reset to 0 on a tab change and raised by one on each
	 * auto-load.
	 */
	private int page = 0;
	private int selectPosition = 0;
	/**
	 * Ends up reflecting only the last segment parsed: true if that segment had no child data.
	 */
	private Boolean IsDate = false;// 判断是否有子表数据
	/**
	 * Makes sure caipinID is taken from the first category only on the first label reply.
	 */
	private boolean isFristGet = true;
	/**
	 * Index of the checked tab; it drives arrow visibility and is re-checked after each reply.
	 */
	int pos = 0;
	private int currentIndicatorLeft = 0;
	private RequestQueue requestQueue;

	/**
	 * Builds the four string arguments for the category-label request (merchant dept id and mbid
	 * from UtilTool, the MapApps operation id, and an empty string) and sends them through
	 * CurrencyTask with wsh as the result handler.
	 */
	public synchronized void getLabel() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String",
				UtilTool.getString(this, "sj_dept_id"));
		servicesParameters.put("String",
				UtilTool.getString(this, "mbid"));
		servicesParameters.put("String", MapApps.OP_ID_value_1); // OP_ID
		servicesParameters.put("String", "");

		// With no network the request is not sent, and the network prompt screen opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("searchLabel_ty_online", servicesParameters, wsh,
					this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * One handler serves both services; methodName tells the replies apart. successGetInfos is the
	 * only callback here that fills in data, and it ends by re-checking tab pos and hiding the
	 * progress indicator.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			ProgressUtil.hide();
			// Label reply: each row's n_cailei and v_caileiname become one CaiLieBean, and the tab
			// strip is rebuilt from the new list.
			if ("searchLabel_ty_online".equals(methodName)) {
				isHide=false;
				beans = new ArrayList<CaiLieBean>();
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				for (int i = 0; i < list.size(); i++) {
					bean = new CaiLieBean();
					String cailei = (String) list.get(i).get("n_cailei");
					String caileiname = (String) list.get(i).get("v_caileiname");
					bean.setCailei_ID(cailei);
					bean.setCaileiName(caileiname);
					beans.add(bean);
				}
				initNavigationHSV();
				// Checking tab pos at the end of this callback fires the tab listener, which sends
				// the first goods search for that tab.
				if(isFristGet){
					caipinID = beans.get(0).getCailei_ID();
                     isFristGet=false;
				}
				
			} else if ("getChildTableInfo_souBao".equals(methodName)) {
				// Goods reply: only the first row's childInfo string is read, and it holds every
				// segment.
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
						.get("connList");
				System.out.println("============list===GoodsShow22===>>>>"+list);
				ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
				goodsData.clear();
				goodsDataFirst.clear();
				if(lodingLL!=null){
					lodingLL.setVisibility(View.GONE);
				}
				String childInfo = (String) list.get(0).get("childInfo");
				// When childInfo equals this exact literal, the method hides progress and returns
				// early, leaving goodsData cleared and the grid unchanged.
				if ("商户-商品-菜单@@9@@TBL_CAIDAN@@null@@@#@"
						.equals(childInfo)) {
					ProgressUtil.hide();
					return;
				} else if (childInfo != null && !"".equals(childInfo)
						&& !"null".equals(childInfo)) {
					// Segment layout, split on "@@" with limit -1 so trailing empty fields are
					// kept: label, op id, table name, layer code, children. For example
					// "A@@9@@T@@L@@f1&&p1###p2&&info" gives one goods item with FID f1.
					String[] eachInfo = childInfo.split("@#@");
					for (int j = 0; j < eachInfo.length; j++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("LABEL", eachInfo[j].split("@@", -1)[0]);
						map.put("OPID", eachInfo[j].split("@@", -1)[1]);
						map.put("TABLENAME", eachInfo[j].split("@@", -1)[2]);
						map.put("LAYERCODE", eachInfo[j].split("@@", -1)[3]);

						// Field 4 holds the goods items separated by "~~", each split on "&&" into
						// fid, picture path and show info.
						if (eachInfo[j].split("@@", -1)[4] != null
								&& !"".equals(eachInfo[j].split("@@", -1)[4])
								&& !"null".equals(eachInfo[j].split("@@", -1)[4])) {
							IsDate = false;
							List<HashMap<String, Object>> child = new ArrayList<HashMap<String, Object>>();
							child.clear();

							String[] eachChildInfo = eachInfo[j].split("@@",
									-1)[4].split("~~");
							for (int k = 0; k < eachChildInfo.length; k++) {
								String[] fidChildInfo = eachChildInfo[k].split(
										"&&", -1);
								HashMap<String, Object> newMap = new HashMap<String, Object>();
								String fid = fidChildInfo[0];
								String picPath = fidChildInfo[1];
								String showInfo = fidChildInfo[2];
								newMap.put("FID", fid);
								newMap.put("PICPATH", picPath);
								newMap.put("SHOWINFO", showInfo);

								// Only segments whose op id equals MapApps.OP_ID_value_9 carry a
								// fourth and fifth item field (type and dept id); for the others
								// CAIDEPTID stays null.
								if (MapApps.OP_ID_value_9.equals(eachInfo[j].split("@@", -1)[1])) {
									String caiType = fidChildInfo[3];
									String caiDept_id = fidChildInfo[4];
									newMap.put("CAITYPE", caiType);
									newMap.put("CAIDEPTID", caiDept_id);
								}
								child.add(newMap);
							}
							map.put("CHILDINFO", child);
						} else {
							// A segment without children is marked with the string "123" instead
							// of a list; the loop below checks that marker.
							IsDate = true;
							map.put("CHILDINFO", "123");
						}
						listMap.add(map);
					}
				}

				goodsData = listMap;
				goodsDataFirst = goodsData;
				// Copies each segment into the per-category lists; a segment without children adds
				// empty lists so the indexes stay aligned with goodsData.
				for (HashMap<String, Object> map : goodsData) {
					titleName.add((String) map.get("LABEL"));
					titleId.add((String) map.get("OPID"));

					OP_ID = (String) map.get("OPID");
					tableName = (String) map.get("TABLENAME");
					layerCode = (String) map.get("LAYERCODE");

					if (map.get("CHILDINFO").equals("123")) {
						goodsId.add(new ArrayList<String>());
						goodsDeptId.add(new ArrayList<String>());
						viewPagerGoodsInfo.add(new ArrayList<String>());
						detailPictureUrl
								.add(new ArrayList<ArrayList<String>>());
					} else {
						// A segment with children first clears all four lists, so its data lands
						// at index 0, followed by any child-less segments after it.
						goodsId.clear();
						goodsDeptId.clear();
						viewPagerGoodsInfo.clear();
						detailPictureUrl.clear();

						ArrayList<String> everyGoodsId = new ArrayList<String>();
						ArrayList<String> everyGoodsDeptId = new ArrayList<String>();
						ArrayList<ArrayList<String>> pagePictureUrl = new ArrayList<ArrayList<String>>();
						ArrayList<String> pageGoodsInfo = new ArrayList<String>();

						for (HashMap<String, Object> childMap : (List<HashMap<String, Object>>) map
								.get("CHILDINFO")) {
							everyGoodsId.add((String) childMap.get("FID"));
							everyGoodsDeptId.add((String) childMap
									.get("CAIDEPTID"));
							pageGoodsInfo.add((String) childMap
									.get("SHOWINFO"));

							String s = (String) childMap.get("PICPATH");

							ArrayList<String> everyPictureUrl = new ArrayList<String>();
							// A picture path may list several URLs joined by "###": "p1###p2"
							// becomes [p1, p2], and only p1 is later used as the grid thumbnail.
							String[] ss = ((String) childMap.get("PICPATH"))
									.split("###");
							for (String s1 : ss) {
								everyPictureUrl.add(s1);
							}

							pagePictureUrl.add(everyPictureUrl);
						}
						goodsId.add(everyGoodsId);
						goodsDeptId.add(everyGoodsDeptId);
						viewPagerGoodsInfo.add(pageGoodsInfo);
						detailPictureUrl.add(pagePictureUrl);
					}
				}

				// Runs after a tab change so the new category replaces the grid contents; on
				// auto-load pages this step is skipped and rows are appended.
				if (isClear) {
					alID.clear();
					alDeptID.clear();
					alINFO.clear();
					alURLS.clear();
					al.clear();
					isClear = false;
				}

				// selectPosition is 0 and nothing in this class changes it, so the first
				// per-category entry is always the one copied to the grid.
				if (goodsId != null && goodsId.size() > 0) {
					alID.addAll(goodsId.get(selectPosition));
				}
				if (goodsDeptId != null && goodsDeptId.size() > 0) {
					alDeptID.addAll(goodsDeptId.get(selectPosition));
				}
				if (viewPagerGoodsInfo != null && viewPagerGoodsInfo.size() > 0) {
					alINFO.addAll(viewPagerGoodsInfo.get(selectPosition));
				}
				if (detailPictureUrl != null && detailPictureUrl.size() > 0) {
					alURLS.addAll(detailPictureUrl.get(selectPosition));
					// al gets one thumbnail per item, the first URL, or null for an empty list, so
					// al stays the same length as alID and alINFO.
					for (ArrayList<String> arr : detailPictureUrl
							.get(selectPosition)) {
						if (arr.size() != 0) {
							al.add(arr.get(0));
						} else {
							al.add(null);
						}
					}
				}
				// OP_ID, tableName and layerCode are reset to the selected segment, overwriting
				// the values left by the loop above; they are sent when a grid image is tapped.
				if (goodsData != null && goodsData.size() > 0) {
					OP_ID = (String) goodsData.get(selectPosition).get("OPID");
					tableName = (String) goodsData.get(selectPosition).get(
							"TABLENAME");
					layerCode = (String) goodsData.get(selectPosition).get(
							"LAYERCODE");

				}
			}

			// Refreshes the grid unless the last parsed segment had no child data.
			if (!IsDate) {
				gvAdapter.setDataGridview(al, alINFO, alID);
			}

			// Re-checks the current tab; after a goods reply it is already checked, so no new
			// search is started.
			if (rg_nav_content.getChildAt(pos) != null
					&& rg_nav_content != null && pos != -1) {
				((RadioButton) rg_nav_content.getChildAt(pos)).setChecked(true);
			}

			ProgressUtil.hide();
		}

		@Override
		public void noInfos(Context context, String methodName) {
			Toast.makeText(GoodsShow2.this, "数据返回为空", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(GoodsShow2.this, "数据异常，请重试",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			ProgressUtil.hide();
			Toast.makeText(GoodsShow2.this,"请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Called by the grid's scroll listener when more rows are wanted; it raises page and requests
	 * the same category again, and the reply is appended because isClear is false.
	 */
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute(String url) {
			page++;
			ProgressUtil.show(GoodsShow2.this,url);
			searchData(caipinID);
			Toast.makeText(GoodsShow2.this, url, 500).show();
		}
	};

	// 根据当前选中的位置控制左右箭头的显示
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Arrow rules for more than four tabs, e.g. with six: pos 0–2 shows only the right
				// arrow, pos 3–4 both, pos 5 only the left; with four or fewer both arrows are
				// hidden.
				if (beans.size() > 4) {
					if (pos == beans.size() - 1) {
						iv_nav_left.setVisibility(View.VISIBLE);
						iv_nav_right.setVisibility(View.GONE);
					} else if (pos >= 3 && pos <= beans.size() - 2) {
						iv_nav_left.setVisibility(View.VISIBLE);
						iv_nav_right.setVisibility(View.VISIBLE);
					} else if (pos >= 0 && pos < 3) {
						iv_nav_left.setVisibility(View.GONE);
						iv_nav_right.setVisibility(View.VISIBLE);
					}
				} else {
					iv_nav_left.setVisibility(View.GONE);
					iv_nav_right.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the user values and intent extras, sets up the tab views and the grid, then sends the
	 * label request. The tab listener must be set before the label reply checks the first tab,
	 * since that check starts the first goods search.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_show2);
		MapApps.addActivity(this);
		MapApps.addLinShiActivitys(this);

		noDataTv = (TextView) findViewById(R.id.NoDataTv);
		viewPager = (ViewPager) findViewById(R.id.goodShow_ViewPager);

		leftButton = (LinearLayout) findViewById(R.id.goodsShow_LeftBtn);
		buyBtn = (Button) findViewById(R.id.goodsShow_RightBtn);
		buyBtn.setOnClickListener(this);
        
		n_roleid = UtilTool.getUserStr(this,"N_ROLEID");
		user_id = UtilTool.getUserStr(this,"USER_ID");
		dept_id = UtilTool.getUserStr(this,"DEPT_ID");
		UtilTool.getString(this, "is_mai");

		// qsjg_value is static, so each new instance of this screen overwrites the value seen by
		// all of them.
		qsjg_value = getIntent().getStringExtra("qsjg_value");
		scf_value = getIntent().getStringExtra("scf_value");
		zfzt_value = getIntent().getStringExtra("zfzt_value");
		mjyf_value = getIntent().getStringExtra("mjyf_value");
		telephone = getIntent().getStringExtra("sjdh_value");

		leftButton.setOnTouchListener(this);
		shangJiaNameTv = (TextView) findViewById(R.id.shangJiaName);
		goodsShowLine = (TextView) findViewById(R.id.goodsShowLine);
		lodingLL=(LinearLayout) findViewById(R.id.lodingLL);
		// An alpha of 200 out of 255 makes the loading overlay's background partly see-through.
		lodingLL.getBackground().setAlpha(200);

		// 获取分辨率密度 及 屏幕宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		intent = getIntent();

		FID = intent.getStringExtra("FID");
		shangJiaDeptId = intent.getStringExtra("SHANGJIADEPT_ID");
		OP_ID_PK = intent.getStringExtra("OP_ID_PK");
		roleId = intent.getStringExtra("roleId");
		mTableName = intent.getStringExtra("tableName");
		shangJiaName = intent.getStringExtra("shangJiaName");
		if (shangJiaName != null && !"".equals(shangJiaName)
				&& !"null".equals(shangJiaName)) {
			shangJiaNameTv.setText(shangJiaName);
		} else {
			shangJiaNameTv.setVisibility(View.GONE);
		}

		popMenu = new PopMenu(this, "normal");
		popMenu.menuIds = menuIds;
		popMenu.menuImgName = menuImgName;
		popMenu.menuImgSource = menuImgSource;
		popMenu.initMenu();

		rl_nav = (RelativeLayout) findViewById(R.id.rl_nav);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		mHsv = (SyncHorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Default tab width is a quarter of the screen, e.g. 1080 px gives 270 px, so four tabs
		// fit at once.
		indicatorWidth = dm.widthPixels / 4;

		gridView_goods = (GridView) findViewById(R.id.gridView_goods);
		// The adapter is built on the outer al list, so its count follows that list as the replies
		// fill it.
		AutoLoadListener autoloadListener = new AutoLoadListener(callBack);
		gridView_goods.setOnScrollListener(autoloadListener);
		gvAdapter = new GridViewAdapter(this, al);
		gridView_goods.setAdapter(gvAdapter);

		getLabel();

		clickButton();
	}

	/**
	 * Sets the tab listener. Button ids are set to their index when built, so checkedId doubles as
	 * the index into beans and btns.
	 */
	private void clickButton() {
		rg_nav_content
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (rg_nav_content.getChildAt(checkedId) != null) {
							pos = checkedId;
							// Slides the indicator from currentIndicatorLeft to the checked
							// button's left edge; fillAfter keeps it at the end point once the 100
							// ms animation ends.
							TranslateAnimation animation = new TranslateAnimation(
									currentIndicatorLeft,
									((RadioButton) rg_nav_content
											.getChildAt(checkedId)).getLeft(),
									0f, 0f);
							animation.setInterpolator(new LinearInterpolator());
							animation.setDuration(100);
							animation.setFillAfter(true);
							// 执行位移动画
							iv_nav_indicator.startAnimation(animation);

							// Starts the new category at page 0 and marks the lists for clearing
							// before sending the search.
							page = 0;
							isClear = true;
							caipinID = beans.get(checkedId).getCailei_ID();
							searchData(caipinID);
							// Highlights the checked button with txt_xzzm and resets the others to
							// gray_two.
							for (int i = 0; i < btns.size(); i++) {
								if (i == checkedId) {
									btns.get(i).setTextColor(getResources().getColor(R.color.txt_xzzm));
								} else {
									btns.get(i).setTextColor(getResources().getColor(R.color.gray_two));
								}
							}
						}
					}
				});

	}

	/**
	 * Rebuilds the tab strip from beans: the indicator width is set, then one inflated RadioButton
	 * is added per category.
	 */
	private void initNavigationHSV() {
		if (beans.size()<=4) {
			iv_nav_left.setVisibility(View.GONE);
			iv_nav_right.setVisibility(View.GONE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// With four or fewer tabs they share the full width, e.g. 1080 px over 3 tabs gives
			// 360 px each; with more, the quarter-screen width from onCreate is kept and the strip
			// scrolls.
			indicatorWidth = dm.widthPixels / beans.size();
		} else {
			iv_nav_left.setVisibility(View.GONE);
			iv_nav_right.setVisibility(View.GONE);
		}
		rg_nav_content.removeAllViews();
		btns.clear();
		RelativeLayout.LayoutParams cursor_Params = (RelativeLayout.LayoutParams) iv_nav_indicator
				.getLayoutParams();
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);

		// Hands the layout and arrow views to the scroll view so it can manage the arrows as it
		// scrolls.
		mHsv.setSomeParam(rl_nav, iv_nav_left, iv_nav_right, this);
		mInflater = LayoutInflater.from(this);

		for (int i = 0; i < beans.size(); i++) {
			RadioButton rb = (RadioButton) mInflater.inflate(
					R.layout.main_top_item, null);
			// Using the index as the view id lets the check listener map a checked id straight
			// back to beans.
			rb.setId(i);
			rb.setText(beans.get(i).getCaileiName());
			rb.setTextColor(getResources().getColor(R.color.gray_two));
			RadioGroup.LayoutParams pa = new RadioGroup.LayoutParams(
					indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			// A 1 px right margin leaves a thin gap between neighbouring tabs.
			pa.setMargins(0, 0, 1, 0);
			rb.setBackgroundColor(getResources().getColor(R.color.white));
			rb.setLayoutParams(pa);
			btns.add(rb);
			rg_nav_content.addView(rb);
		}
	}

	/**
	 * Renders goods cards from three parallel lists: al (thumbnail URLs), alINFO (attribute
	 * strings) and alID (goods ids). Both constructors also set the outer asyncImageLoader and
	 * defaultBmp, which uses the nopic drawable.
	 */
	public class GridViewAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> al;
		ArrayList<String> alID;
		ArrayList<String> alINFO;
		LayoutInflater inflater;
		String goodsInfo;

		public GridViewAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable bd = (BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.nopic);
			defaultBmp = bd.getBitmap();
		}

		public GridViewAdapter(Context context, ArrayList<String> al) {
			this.context = context;
			this.al = al;
			inflater = LayoutInflater.from(context);
			asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable bd = (BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.nopic);
			defaultBmp = bd.getBitmap();
		}

		/**
		 * Stores the given lists and refreshes the grid; wsh always passes the activity's own
		 * lists here.
		 */
		public void setDataGridview(ArrayList<String> al,
				ArrayList<String> alINFO, ArrayList<String> alID) {
			this.al = al;
			this.alINFO = alINFO;
			this.alID = alID;
			this.notifyDataSetChanged();
		}

		/**
		 * The count comes from al, so al must be at least as long as alINFO and alID to avoid
		 * index errors in getView.
		 */
		@Override
		public int getCount() {
			return al.size();
		}

		@Override
		public Object getItem(int position) {
			return al.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds one card: it reads the card's attributes from alINFO, lays out the name and price
		 * views, sets the savings label and strike-through price, and loads the thumbnail from al.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A position equal to alINFO's size gets a plain "loading" cell instead of a goods
			// card.
			if (position == alINFO.size()) {
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				layout.setBackgroundColor(getResources().getColor(
						R.color.gray_item));
				layout.setGravity(Gravity.CENTER);
				TextView lodingTV = new TextView(context);
				lodingTV.setText("加载中，请稍候...");
				lodingTV.setBackgroundColor(Color.BLACK);
				layout.addView(lodingTV);
				return layout;
			} else {
				ViewHolder viewHolder = null;
				goodsInfo = alINFO.get(position);
				// Reuses a recycled cell's ViewHolder when one is passed in, so findViewById runs
				// only once per inflated cell.
				if (convertView == null) {
					viewHolder = new ViewHolder();
					convertView = inflater.inflate(R.layout.grid_item, null);
					viewHolder.iv = (ImageView) convertView
							.findViewById(R.id.goodsShow_iv);
					viewHolder.sj_name = (TextView) convertView
							.findViewById(R.id.sj_name);
					viewHolder.new_jia = (TextView) convertView
							.findViewById(R.id.new_jia);
					viewHolder.old_jia=(TextView) convertView
							.findViewById(R.id.old_jia);
					viewHolder.sheng=(TextView) convertView
							.findViewById(R.id.sheng_jia);
					viewHolder.parcelimage=(ImageView) convertView
							.findViewById(R.id.parcel);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				// Tapping the image opens the goods detail with this item's id from alID and the
				// OP_ID, tableName and layerCode set by the latest reply.
				viewHolder.iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context,
								DataDetailPage_Goods.class);
						intent.setAction("caipinDetial");
						Bundle bundle = new Bundle();
						bundle.putString("OP_ID", OP_ID);
						bundle.putString("FID", alID.get(position));
						bundle.putString("tableName", tableName);
						bundle.putString("layerCode", layerCode);
						bundle.putString("showdetailFlag", "yes");
						bundle.putString("sj_dept_id", UtilTool.getString(context,
								"sj_dept_id"));
						intent.putExtras(bundle);
						intent.setAction("caidan");
						startActivity(intent);
					}
				});
				
				
				// Defaults: pack and yuanjia start at "0.0", so with no such attribute the parcel
				// icon stays hidden and no old price is parsed.
				String name = "";
				String price = "";
				String pack = "0.0";
				String yuanjia = "0.0";
				String chajia ="";
				// Attributes are separated by "^^". In each one the ninth comma-separated token is
				// a numeric field code, and the value is the text between the first ":" and the
				// next ",".
				String[] allinfo = goodsInfo.split("\\^\\^");
				for (int i = 0; i < allinfo.length; i++) {
					// E.g. "X:12.5元,a,b,c,d,e,f,g,42" has code 42, so price becomes "12.5元", later
					// trimmed to "12.5".
					if ("2".equals(allinfo[i].split(",")[8].trim())) {
						
						name = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("42".equals(allinfo[i].split(",")[8].trim())) {
						
						price = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("58".equals(allinfo[i].split(",")[8].trim())) {
						
						pack = allinfo[i].split(":")[1].split(",")[0].trim();
					}
					if ("65".equals(allinfo[i].split(",")[8].trim())) {
						
						yuanjia = allinfo[i].split(":")[1].split(",")[0].trim();
						
					}
					if("68".equals((allinfo[i].split(",")[8].trim()))){
						
						chajia = allinfo[i].split(":")[1].split(",")[0].trim();	
					}
				}
				
				// Cuts each value at the first "元" so it can be parsed as a number.
				if(pack.contains("元"))
				{
					pack=pack.split("元")[0].trim();
				}
				if(price.contains("元"))
				{
					price=price.split("元")[0].trim();
				}
				if(yuanjia.contains("元"))
				{
					yuanjia=yuanjia.split("元")[0];
				}
				if(chajia.contains("元"))
				{
					chajia=chajia.split("元")[0];
				}
				
				// The parcel icon shows for any pack value other than "", "0.0" and "0".
				if(!"".equals(pack)&&!"0.0".equals(pack)&&!"0".equals(pack))
				{
					viewHolder.parcelimage.setVisibility(View.VISIBLE);
				}
				else 
				{
					viewHolder.parcelimage.setVisibility(View.GONE);
				}

				String detial = name.trim() + "," + price.trim() + ","
						+ pack.trim() + "," + chajia.trim();

				// Every non-empty attribute not containing "打包盒" becomes a GoodsProperty. These
				// are grouped by row, rows are handled in ascending order, and properties within a
				// row are sorted by getSort.
				ArrayList<GoodsProperty> pros = new ArrayList<GoodsProperty>();
			for(String s:goodsInfo.split("\\^\\^")){//将数据源的字符串转化为ArrayList
				if(s!=null&&!"".equals(s)&&!s.contains("打包盒"))
					pros.add(new GoodsProperty(s));
			}
			HashMap<Integer,ArrayList<GoodsProperty>> hm=new HashMap<Integer,ArrayList<GoodsProperty>>();
			for(GoodsProperty pro:pros){//数组分列，按行分别为 HashMap
				
				if(hm.get(pro.getRow())!=null)
					hm.get(pro.getRow()).add(pro);//同一行放在同一数组
				else{
					ArrayList<GoodsProperty> alist=new ArrayList<GoodsProperty>();
					alist.add(pro);
					hm.put(pro.getRow(), alist);
				}
			}
			// The key set is copied to a list because a HashMap's key set has no order.
			ArrayList<Integer> keyList = changeSetToList(hm.keySet());
			Collections.sort(keyList);//行序号排列
	
			  for (Integer inte : keyList) {
				   
				  ArrayList<GoodsProperty> itemData=hm.get(inte);
				  if(itemData.size()!=0){
					  Collections.sort(itemData,new MyCompatator());//获取单行所有属性，进行属性排序
					  
			         for(GoodsProperty pro:itemData){
			        	// Field code 2 fills the name, 65 the old price (only if it has text) and
			        	// 42 the new price; a later property with the same code overwrites an
			        	// earlier one.
			        	if(pro.getSqID()==2)
			        	{
			        		addText(viewHolder.sj_name, pro);
			        	}
			        	else if(pro.getSqID()==65)
			        	{
			        		if(pro.getNameValue()!=null&&!"".equals(pro.getNameValue()))
			        		{
			        			viewHolder.old_jia.setVisibility(View.VISIBLE);
			        			viewHolder.sheng.setVisibility(View.VISIBLE);
			        			addText(viewHolder.old_jia,pro);
			        		}
			        	}
			        	else if(pro.getSqID()==42)
			        	{
			        		viewHolder.new_jia.setVisibility(View.VISIBLE);
			        		addText(viewHolder.new_jia,pro);
			        	}
			            }
				  }
	              
			  }
			
			// disparity = yuanjia − price, computed only when both are non-empty and not "null";
			// e.g. 20 and 15 give 5, which shows the old price. A non-numeric value makes
			// Float.parseFloat throw NumberFormatException.
			float disparity=0.0f;

			// With a non-zero chajia and a positive disparity, the savings label reads "省" +
			// chajia + "元"; without a positive disparity the old price is hidden but keeps its
			// space.
			if(!("".equals(chajia))&&!("null".equals(chajia))&&!("0.0".equals(chajia))&&!("0".equals(chajia)))
			{
				if(!("".equals(yuanjia))&&!("null".equals(yuanjia))&&!("".equals(price))&&!("null".equals(price)))
				{
					disparity=Float.parseFloat(yuanjia)-Float.parseFloat(price);
				}
				if(disparity>0){
					viewHolder.old_jia.setVisibility(View.VISIBLE);
					viewHolder.sheng.setVisibility(View.VISIBLE);
					viewHolder.sheng.setText("省"+chajia+"元");
				}else{
					viewHolder.old_jia.setVisibility(View.INVISIBLE);
					viewHolder.sheng.setVisibility(View.GONE);
				}
			}
			else{
				viewHolder.sheng.setVisibility(View.GONE);
				if(!("".equals(yuanjia))&&!("null".equals(yuanjia))&&!("".equals(price))&&!("null".equals(price)))
				{
				 disparity=Float.parseFloat(yuanjia)-Float.parseFloat(price);
				}
				if(disparity>0){
					viewHolder.old_jia.setVisibility(View.VISIBLE);
				}else{
					viewHolder.old_jia.setVisibility(View.INVISIBLE);
				}
			}

			
			// Draws the old price struck through, with anti-aliasing.
			viewHolder.old_jia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); 
 
				// An empty or "null" thumbnail path is replaced with "default" before loading.
				String path = al.get(position).toString();
				if(path==null||path.equals("")||"null".equals(path)){
					path="default";
				}
				// The shared Volley ImageLoader in MapApps is created once, on first use, with a
				// new request queue and the ImageCacheManager cache.
				if(MapApps.imageLoader_2==null){
					requestQueue = Volley.newRequestQueue(context);
					MapApps.imageLoader_2 = new ImageLoader(requestQueue, ImageCacheManager.getInstance());
				}
				ImgUtil.img(path, viewHolder.iv);

				return convertView;
			}
		}


    /**
     * Applies one GoodsProperty's style and text to a TextView: bold when getThick() is 1, its
     * text size, and the default gray 0xff7c7c7c unless a color is given.
     */
    public void addText(TextView tv,GoodsProperty gp){
    	if(gp.getThick()==1){
    		tv.getPaint().setFakeBoldText(true);
    		
    	}
    	
		tv.setTextSize(gp.getTextSize());
		tv.setTextColor(0xff7c7c7c);
		if(gp.getTextColor()!=null&&!"null".equals(gp.getTextColor()))
		{
			// The color is six hex digits with "FF" put in front for full opacity, e.g. "FF0000"
			// gives 0xFFFF0000, opaque red.
			tv.setTextColor(new BigInteger("FF" + gp.getTextColor(), 16)
					.intValue());// 文字属性颜色
		}
		// When getDisplayClumName() is 0, only the text after the first ":" is shown, e.g. "名称:
		// Fish" shows "Fish".
		if (gp.getDisplayClumName() == 0) {
			tv.setText(gp.getNameValue().split(":")[1].trim());
		} else {
			tv.setText(gp.getNameValue());
		}
		
    }

	}

	/**
	 * Orders properties by ascending getSort; equal values compare as 0.
	 */
	class MyCompatator implements Comparator<GoodsProperty>
	{

		@Override
		public int compare(GoodsProperty data1, GoodsProperty data2) {
			return data1.getSort() < data2.getSort() ? -1 : data1.getSort() > data2
					.getSort() ? 1 : 0;
		}

	}

	/**
	 * Caches the card's views in the inflated cell's tag so recycled cells skip the lookups.
	 */
	class ViewHolder {
		private ImageView iv;
		private TextView sj_name;
		private LinearLayout ll;
		private ImageView reduce;
		private TextView number;
		private ImageView plus;
		private TextView new_jia;
		private TextView old_jia;
		private TextView sheng;
		private ImageView parcelimage;
	}
	
	/**
	 * Builds one Fragment2 per category from that category's id and the merchant values from the
	 * intent; POSITION_NONE makes the pager rebuild every page whenever the adapter is notified.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		public Fragment2 myFragment = null;

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			myFragment = new Fragment2(beans.get(position).getCailei_ID(),
					FID, OP_ID_PK, roleId, telephone, scf_value, zfzt_value,
					mjyf_value, qsjg_value, n_roleid);

			return myFragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public int getItemPosition(Object object) {
			return ViewPagerAdapter.POSITION_NONE;
		}

	}

	/**
	 * Back closes this screen directly and reports the key as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.goodsShow_LeftBtn:
			finish();
			break;
		// Opens the merchant detail screen, passing on the launch extras and the stored merchant
		// values.
		case R.id.goodsShow_RightBtn:
			
			Intent detail = new Intent(GoodsShow2.this,
					DataDetailPage.class);
			Bundle bundle = new Bundle();
			bundle.putString("scf_value", scf_value);
			bundle.putString("mjyf_value", mjyf_value);
			bundle.putString("zfzt_value", zfzt_value);
			bundle.putString("sjdh_value", telephone);
			bundle.putString("qsjg_value", qsjg_value);

			bundle.putString("FID", FID);
			bundle.putString("OP_ID", OP_ID_PK);
			bundle.putString("tableName", mTableName);
			bundle.putString("layerCode",
					getIntent().getStringExtra("layerCode"));
			bundle.putString("picture",
					getIntent().getStringExtra("picture"));
			bundle.putString("is_yhq",
					getIntent().getStringExtra("is_yhq"));
			bundle.putString("dept_id",
					getIntent().getStringExtra("dept_id"));
			// SHANGJIADEPT_ID is taken from UtilTool storage, not from the intent extra read in
			// onCreate.
			bundle.putString("SHANGJIADEPT_ID", UtilTool.getString(this, "sj_dept_id"));
			bundle.putString("shangJiaName", shangJiaName);
			bundle.putString("Flag_HomePage", getIntent().getStringExtra("Flag_HomePage"));
          bundle.putParcelableArrayList("collect_list_item",  getIntent()
					.getParcelableArrayListExtra("collect_list_item"));
			detail.putExtras(bundle);
			if (getIntent().getAction() != null
					&& getIntent().getAction().equals("my_collect")) {
				detail.setAction("my_collect");
			}

			detail.setAction("detial");
			startActivity(detail);
			break;
		}
	}

	/**
	 * Copies a set into a new ArrayList so the row keys can be sorted.
	 */
	public ArrayList<Integer> changeSetToList(Set<Integer> set)
	{
	   ArrayList<Integer> al=new ArrayList<Integer>();
	   for(Integer i:set)
	   {
		   al.add(i);
	   }
	   return al;
	}
	
	/**
	 * Sends the goods request for one category. The arguments are the merchant FID, the primary op
	 * id (0 when empty or "null"), the role id, fixed numbers, the current page, the stored dept
	 * and mbid values, and the category id. The reply arrives in wsh under
	 * "getChildTableInfo_souBao".
	 */
	public synchronized void searchData(String caidan_id) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		if (OP_ID_PK != null && !"".equals(OP_ID_PK)
				&& !"null".equals(OP_ID_PK)) {
			servicesParameters.put("Integer", OP_ID_PK);
		} else {
			servicesParameters.put("Integer", 0);
		}
		servicesParameters.put("String", roleId);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", 8);
		servicesParameters.put("String", UtilTool.getString(this, "sj_dept_id"));
		servicesParameters.put("String", UtilTool.getString(this, "mbid"));
		servicesParameters.put("String", 0);
		servicesParameters.put("String", caidan_id);

		// Without a network the progress shown by auto-load is hidden and the network prompt opens
		// instead.
		if (GetNetWork.getDecideNetwork(GoodsShow2.this)) {
			new CurrencyTask("getChildTableInfo_souBao", servicesParameters,
					wsh, this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * The back layout closes the screen on finger lift. Returning true consumes each touch, so the
	 * view keeps getting the gesture up to ACTION_UP.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.goodsShow_LeftBtn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			break;
		default:
			break;

		}
		return true;
	}

	/**
	 * Removes this screen from the MapApps activity registry it joined in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
}

/*
 * Shows one goods record: onCreate reads the record and table ids from the launching Intent and
 * requests the record's values, and when they arrive the handler wsh chains a second request for
 * the table's column layout, cached as a JSON file on external storage. Once both lists are in,
 * the handler groups the columns into rows, builds one ChildViewPage image carousel per picture
 * group inside fl, and fills the name, price, address and sales views. Reviews are requested right
 * after the record and shown through PingLunAdapter. findView must run before any request, because
 * the handler callbacks write into the views it looks up. The edit and map buttons go through the
 * getDetailInformation request, which sets list_map and, for one OP_ID value, hands the data to
 * TableUpdate.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextPaint;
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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ImageBean;
import com.gs.adapter.ChildViewPage;
import com.gs.adapter.ChildViewPage.OnSingleTouchListener;
import com.gs.adapter.DataDetailPageAdapter;
import com.gs.adapter.GoodsAdapterCollect;
import com.gs.adapter.ViewPagerAdapterGoods;
import com.gs.custom_ui.MyGallery;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.LinearLayoutForList;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据详细界面
 */
public class DataDetailPage_Goods extends Activity implements OnClickListener,OnTouchListener {

	private LayoutInflater mInflater;
	private LinearLayoutForList linearLayoutForList;
	private LinearLayout mLinearLayout;
	private List<ItemBean> list;
	private DataDetailPageAdapter adapter;
	private Bundle bundle;
	private Button button_top_map;
	private FrameLayout detail, imagelist;
	private LinearLayout content;
	private LinearLayout left, right, coast;
	private ImageView front, imageview;
	private TextView textView,textView_top, around, sights;
	private ImageView catelist;
	/** 顶部视图 **/
	private RelativeLayout Rel_shangpinname;
	private TextView tv_address;
	private TextView  tv_xiaoliang;
	private List<Map<String, Integer>> listw = new ArrayList<Map<String, Integer>>();;
	/**
	 * Scratch copies of one item's format fields, written by judge and then passed to fill.
	 */
	private String cname, cnameValue, showColumnName, columnColor, leftAttachInfo, rightAttachInfo, isBold, fontSize, seqid;
	private int OP_ID;
	private String FID, top_title, layerCode, tableName, shangJiaName,sj_dept_id;
	private List<Map<String, Object>> list_table = null;
	private List<Map<String, Object>> list_value = null;
	private List<Map<String, Object>> list_map;

	/**
	 * Shared builder: judge and extract each replace it, and fill appends to whatever builder is
	 * current.
	 */
	private StringBuilder sb;
	// 经纬度与方向
	private String latitude = "null", longitude = "null", direction = "",
	path = "";
	private List<HashMap<String, Object>> listMap = null;
	private String updateFlag = "";
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private String sjshzt = "";
	private String lssj_qyid = "";
	private String share_path = "http://www.shop-demo.example";
	private boolean is_collect = true;

	/**
	 * Frame that receives every carousel and page-counter overlay built in the table-formation
	 * callback.
	 */
	private FrameLayout fl ;
	private int flHeight;
	private LinearLayout ll_vp_point;
	/**
	 * Picture count of the last group whose carousel was built; the page listener reads this field
	 * when a page changes, not a copy.
	 */
	private String zong;

	private List<Map<String, Object>> appertlist;
	private String telnumber;

	// 图片加载引入
	private AsyncImageLoader asyncImageLoader;
	private Bitmap defaultBmp;


	private Button back, login, maintop_btn_right;
	private LinearLayout backLL;
	private String format;
	private Map<String, String> hasPicList = new HashMap<String, String>();
	private AlertDialog dialog;
	/**
	 * Zero-based index of the first page; layout adds one before showing it.
	 */
	private String geshu="0";
	int height,Height;
	private float screenDensity;
	private int width;
	TextView shengjia;
	RelativeLayout sheng_lay;
	String sheng_value;
	TextView yuanjia,yuanjia_value,tv_v;
	private TextView tv_shangpin,tv_xianjia;
	private Button btn_gengduo;
	private RelativeLayout wait_lay;
	private TextView cate,hotel,round,number;
	private ListView lv_pingjia;
	private List<Map<String,Object>> listPingLun=null;
	private PingLunAdapter pinglunAdapter;
	/**
	 * Paging values sent with the review request; nothing in this activity changes them after
	 * start-up.
	 */
	private int page=0;
	private int pageCount=1;
	/**
	 * Holds only the most recently created carousel, which is the one pageinit attaches its
	 * listener to.
	 */
	private ChildViewPage mViewPager;
	public ViewPagerAdapterGoods viewPagerAdapter;
	public String name1;
	/**
	 * Pieces of V_CAIMING and N_CAIJIA split on '#'; only element 0 is shown.
	 */
	public String [] name;
	public String xianjia1;
	public String[] xianjia;
	/**
	 * Ename of the column whose data type is PICTURE; if several columns match, the last one wins.
	 */
	private String picname;
	//内部类判断子线程执行情况
	WebServicesHandler wsh=new WebServicesHandler(this){
		@Override
		public void netWorkError(Context context, String methodName) {
			// Failure callbacks hide the map button and the waiting overlay so the page does not
			// stay in a loading state.
			button_top_map.setVisibility(View.GONE);
			Toast.makeText(DataDetailPage_Goods.this, "请检查您的网络设置",Toast.LENGTH_SHORT).show();
			//是否隐藏进度条
			if(wait_lay.getVisibility()==View.VISIBLE){
				wait_lay.setVisibility(View.GONE);
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			button_top_map.setVisibility(View.GONE);
			//是否隐藏进度条
			if(wait_lay.getVisibility()==View.VISIBLE){
				wait_lay.setVisibility(View.GONE);
			}
		}

		@Override
		public void successGetInfos(Context context,Map<String, Object> connMap, String methodName) {
			// First stage: keep the record's values, then fetch the table layout. The second task
			// reports back into this same handler as "getTableFormation".
			if ("getDetailInformation_new".equals(methodName)) {
				this.isHide = true;
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("============list_value====>>>>>"+list_value);
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", "JHXT_GISGLY");
				// doInBackground is replaced so a cached layout file is used before the network:
				// if the file is missing, empty or unparsable it falls back to getInfos.
				new CurrencyTask("getTableFormation",servicesParameters, wsh,DataDetailPage_Goods.this) {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						String tblName = "OPID_" + OP_ID;
						TableVersionUtil vUtil = new TableVersionUtil();
						// Without a card SDCardRoot stays null, and concatenation puts the text
						// "null" at the front of the file path.
						String SDCardRoot = null;
						// 先判断有没有SD卡
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
						}
						File tblXMLFile = new File(SDCardRoot
								+ MapApps.SD_DOWNLOAD_DATA + tblName);
						String tblStr_xml = null;
						List<Map<String, Object>> listMaps = null;
						if (!tblXMLFile.exists()) {
							currencyMap = getInfos();
							// After getInfos, a result code of 100001 returns the map at once
							// instead of reaching the final return.
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else {
							// When the file exists but the card is absent or unreadable,
							// currencyMap is returned as it stands, with no getInfos call.
							if (SDCardUtil.checkSDCardPresent()
									&& SDCardUtil.checkSDCardRead()) {
								try {
									tblStr_xml = vUtil
											.readXMLFile(tblName);
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								if (tblStr_xml != null) {
									// Marks the message with 100000 for the cached result before
									// the JSON is parsed.
									currencyMessage.arg1 = 100000;
									// 解析成List<Map>
									try {
										JsonService jsonService = new JsonService();
										listMaps = jsonService
												.JsontoListMaps(tblStr_xml);
									} catch (Exception e) {
										e.printStackTrace();
									}

									if (listMaps == null || listMaps.size() == 0) {
										currencyMap = getInfos();
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									} else {
										// Same keys as a network answer, so successGetInfos
										// handles cached and fetched layouts alike.
										currencyMap.put("connXML", tblStr_xml);
										currencyMap.put("connList", listMaps);
										currencyMap.put("methodName",
												"getTableFormation");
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
			// Second stage: the layout has arrived, either fetched or read from the cache file.
			if ("getTableFormation".equals(methodName)) {
				this.isHide = true;
				String tableJson = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String tblName = "OPID_" + OP_ID;
				// Here a missing card leaves an empty root, unlike the null root used in the
				// background task.
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
				File tblXMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA+ tblName);
				// The cache is written only when no file exists yet, so an existing file is kept
				// unchanged.
				if (!tblXMLFile.exists()) {
					try {
						vUtil.saveTableStr(tblName, tableJson);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				// Both list_table and list_value must be set by now; list_value comes from the
				// first stage and its row 0 is read below.
				list_table = (List<Map<String, Object>>) connMap.get("connList");
				// 根据表名获得一个ItemBean的list
				List<ItemBean>listItemBeans =DealData.getData(list_table);
				for (int i = 0; i < listItemBeans.size(); i++) {
					if("PICTURE".equals(listItemBeans.get(i).getDataType())){
						picname=listItemBeans.get(i).getEname();
					}
				}
				// Merges the layout columns with the record values into the ItemBean list used for
				// row grouping.
				list = DealData.getData_T_V_New(list_table, list_value);
				System.out.println("=======list_table==>>>>>"+list_table);
				System.out.println("=======list_value==>>>>>"+list_value);
				if(list.size()==0){
					Toast.makeText(DataDetailPage_Goods.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}else{
						// Only when this page was opened with that OP_ID and the
						// getDetailInformation path set updateFlag does the data go to the edit
						// screen instead of being displayed.
						if(OP_ID==MapApps.int_OP_ID_value_20 && updateFlag.equals("true")){
							String fileName = null;
							Intent intent = new Intent(DataDetailPage_Goods.this, TableUpdate.class);
							bundle = new Bundle();
							// The list holds values and layout, plus two adapter entries only when
							// adapter is set, so it carries either two or four entries.
							ArrayList bundlelist = new ArrayList();
							bundlelist.add(list_value);
							bundlelist.add(list_table);
							
							if(adapter!=null){
								bundlelist.add(adapter.getString());
								bundlelist.add(adapter.getURL());
							}
							bundle.putParcelableArrayList("list_map", bundlelist);
							bundle.putString("FID", lssj_qyid);
							bundle.putString("OP_ID", MapApps.OP_ID_value_20);
							bundle.putString("tableName", "ini_sjsq_qy");
							bundle.putString("layerCode", "false");
							bundle.putString("name", fileName);
							intent.putExtras(bundle);
							startActivity(intent);
							// finish closes this page so returning from TableUpdate does not land
							// back on it.
							finish();
						}else{
						    
						
						/******
						 * 套用格式，连接数据，添加数据
						 */
						TreeMap<Integer, List<ItemBean>> treeMap = new TreeMap<Integer, List<ItemBean>>();
						// Groups items by their numeric tblrow; the TreeMap keeps rows in
						// ascending key order.
						int row = 0;
						int max_row = row;
						List<ItemBean> noRowList = new ArrayList<ItemBean>();
						for(int i=0;i<list.size();i++){
							// null, "null", empty and "0" all count as having no row; any other
							// value must parse as an int.
							if(list.get(i).getTblrow()==null||"null".equals(list.get(i).getTblrow())||"".equals(list.get(i).getTblrow())||"0".equals(list.get(i).getTblrow())){
								noRowList.add(list.get(i));
							}else{
								row=Integer.parseInt(list.get(i).getTblrow());
								if(max_row<row){
									max_row=row;
								}
								if(treeMap.get(row)==null){
									List<ItemBean> list_ = new ArrayList<ItemBean>();
									list_.add(list.get(i));
									treeMap.put(row, list_);
								}else{
									List<ItemBean> list_ = treeMap.get(row);
									list_.add(list.get(i));
								}
							}
							
						}
						//处理没有行指标的数据，加到最后一行
						for(int i=0;i<noRowList.size();i++){
							// Each item without a row gets a new row of its own after the highest
							// one. Example: rows 2 and 5 plus two row-less items give keys 2, 5, 6
							// and 7.
							List<ItemBean> newList = new ArrayList<ItemBean>();
							newList.add(noRowList.get(i));
							max_row = max_row + 1;
							treeMap.put(max_row, newList);
						}
						
						//对相同行中单项的数据项顺序排序
						for (int key : treeMap.keySet()) {
							 // Exchange sort by the integer value of getSort, ascending, within
							 // one row.
							 List<ItemBean> list_ = treeMap.get(key);
							 for (int i = 0; i < list_.size()-1; i++) {
								 for (int j = i+1; j < list_.size(); j++) {
									if(Integer.parseInt(list_.get(i).getSort())>Integer.parseInt(list_.get(j).getSort())){
										// Swap done with add and remove. Example: [A(3), B(1)],
										// i=0, j=1: add(1,A) gives [A,A,B], remove(2) gives [A,A],
										// add(0,B) gives [B,A,A], remove(1) gives [B,A].
										ItemBean itemBean1 = list_.get(i);
										ItemBean itemBean2 = list_.get(j);
										list_.add(j, itemBean1);
										list_.remove(j+1);
										list_.add(i, itemBean2);
										list_.remove(i+1);
									}
								 }
							}
						 }
						
						// -------------------------------初始化-ViewPage-------------------------------------
						ArrayList<String> picUrls = new ArrayList<String>();
						// -----获得aso图集
						String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
						// A null, empty or "null" value skips the whole carousel build, so fl gets
						// no pager.
						if (picPath_big != null){
							if (!picPath_big.equals("") && !picPath_big.equals("null")){
								
								String[] values,arr ;
								List<ImageBean> dataBean = new ArrayList<ImageBean>();
								List<ArrayList<String>> groupUrls = new ArrayList<ArrayList<String>>();
								ArrayList<String[]> listPic = new ArrayList<String[]>();
								//-----原始数据--------------
								values = picPath_big.split("###");
								// LinkedHashSet drops duplicate group names and keeps them in
								// first-seen order, which sets the order of the carousels.
								Set<String> keySet = new LinkedHashSet<String>();
								List<String> keys= new ArrayList<String>();
								for (String i : values) {
									// Limit -1 keeps trailing empty parts; an entry without '@'
									// has length 1, joins no group and is never shown.
									arr = i.split("@", -1);
									listPic.add(arr);
									if(arr.length>=2){
										keySet.add(arr[1]);
									}
								}
								//	name 所有key值
								String[] args = new String[keySet.size()];
								// Copies the ordered group names into an array so groups can be
								// rebuilt by index.
								int h =0;
								for (String j : keySet) {
									args[h++] = j;
								}
								for (int j = 0; j < args.length; j++) {
									System.out.println(args[j]);
								}
								//	处理成字典集合
								for (int j = 0; j < args.length; j++) {
									// A fresh list per group, because dataBean and groupUrls keep
									// a reference to each list.
									picUrls = new ArrayList<String>();
									for (int j2 = 0; j2 < listPic.size(); j2++) {
										// Compares only the group part of the entry; the URL part
										// goes into the current group.
										if(listPic.get(j2).length>=2 && listPic.get(j2)[1].equals(args[j])){
											System.out.println(listPic.get(j2)[0]);
											picUrls.add(listPic.get(j2)[0]);
										}
									}
									dataBean.add(new ImageBean(args[j],picUrls));
									groupUrls.add(picUrls);
								}
								//---------更新-----------
								for (int i = 0; i < dataBean.size(); i++) {
									 // One pager per group, all stacked in the same frame;
									 // mViewPager ends up pointing at the last one.
									 mViewPager = new ChildViewPage(DataDetailPage_Goods.this);
				                    mViewPager.setLayoutParams(new ViewGroup.LayoutParams(
				                            LayoutParams.FILL_PARENT,
				                            LayoutParams.FILL_PARENT));
				           
				                    // The pager is added to fl before its adapter is set; the
				                    // adapter gets the screen width taken in onCreate.
				                    fl.addView(mViewPager);
				                    mViewPager.setVisibility(View.VISIBLE);
				                    viewPagerAdapter=new ViewPagerAdapterGoods(DataDetailPage_Goods.this,groupUrls.get(i),width);
				                    mViewPager.setAdapter(viewPagerAdapter);
				                  //动态添加轮播图片和单个图片点击查看事件
				                    mViewPager.setOnSingleTouchListener(new OnSingleTouchListener() {
				                        @Override
				                        public void onSingleTouch() {
				                            // A single tap on any picture opens the detail screen
				                            // for the same OP_ID and FID.
				                            Intent intent = new Intent(DataDetailPage_Goods.this, GoodsDetailsActivity.class);
				                            intent.putExtra("OP_ID",OP_ID+"");
				                            intent.putExtra("FID",FID);
				                            startActivity(intent);
				                        }
				                    });
				                    // zong is overwritten per group before layout and pageinit
				                    // read it for this pager's counter.
				                    zong = groupUrls.get(i).size() + "";
				            	    layout(geshu, zong);
				            	    //viewpage的滑动监听，点击txt相应加减
				            	    pageinit();
								}
							}
						}
						//地址
						if(list_value.get(0).containsKey("v_dizhi")){
							// Blank or "null" addresses leave the view's text unchanged.
							String v_dizhi = list_value.get(0).get("v_dizhi").toString();
							if (v_dizhi!=null&&!v_dizhi.equals("")&&!v_dizhi.equals("null")) {
								tv_address.setText(v_dizhi);
							}
						}
						// A non-null value is shown as it is, even when it is empty or "null"; a
						// missing or null value shows zero.
						if(list_value.get(0).get("saleGoodsNum")!=null){
							String saleGoodsNum = list_value.get(0).get("saleGoodsNum").toString();
							if (saleGoodsNum!=null&&!saleGoodsNum.equals("")&&!saleGoodsNum.equals("null")) {
								tv_xiaoliang.setText("销量"+saleGoodsNum+"笔");
							}else{
								tv_xiaoliang.setText("销量"+saleGoodsNum+"笔");
							}
						}else{
							//暂空为0笔
							tv_xiaoliang.setText("销量0笔");
						}
						//初始化，商品名称，最后一个数为最新
						name1 = (String)list_value.get(0).get("V_CAIMING");
						// Only element 0 of the '#'-separated name is displayed; with no '#' that
						// is the whole string.
						if (name1!=null&&!name1.equals("")&&!name1.equals("null")) {
							name= name1.split("#", -1);
							//取得名字
							tv_shangpin.setText(name[0]);
						}
						//初始化，现价，最后一个数为最新
						xianjia1 = (String)list_value.get(0).get("N_CAIJIA");
						// The price field follows the same rule: element 0 of the '#'-separated
						// value is shown.
						if (xianjia1!=null&&!xianjia1.equals("")&&!xianjia1.equals("null")) {
							xianjia= xianjia1.split("#", -1);
							//拿到现价
							tv_xianjia.setText(xianjia[0]);
						}
					}
				}
			}else if ("getDetailInformation".equals(methodName)) {
					//根据表名和数据id获取到具体的数据
					updateFlag="true";
					// Marks the edit path; updateFlag makes the later table-formation callback
					// open TableUpdate instead of displaying.
					isHide = true;
					list_value = (List<Map<String, Object>>) connMap.get("connList");
					// list_map gets the same list, so a later tap on the map button can open the
					// map screen without another request.
					list_map = list_value;
					WebServicesMap servicesParameters = new WebServicesMap();
					servicesParameters.put("Integer", MapApps.int_OP_ID_value_20);
					servicesParameters.put("String", n_roleid);
					// The layout request for the edit path uses the fixed OP_ID constant and the
					// user's role id, not this page's OP_ID.
					new CurrencyTask("getTableFormation", servicesParameters,wsh, DataDetailPage_Goods.this) {

						@Override
						protected Map<String, Object> doInBackground(
								Void... params) {
							Map<String, Object> map;
							// Offline, the task skips both the cache and the network and returns
							// createDefaultMap.
							if (!getNetConnectStatus()) {
								map = createDefaultMap();
							} else {
								String tblName = "OPID_" + MapApps.int_OP_ID_value_20;
								TableVersionUtil vUtil = new TableVersionUtil();
								String SDCardRoot = null;
								// 先判断有没有SD卡
								if (SDCardUtil.checkSDCardPresent()) {
									SDCardRoot = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath();
								}
								File tblXMLFile = new File(SDCardRoot
										+ MapApps.SD_DOWNLOAD_DATA + tblName);
								String tblStr_xml = null;
								List<Map<String, Object>> listMaps = null;
								if (!tblXMLFile.exists()) {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {
										return currencyMap;
									}
								} else {
									if (SDCardUtil.checkSDCardPresent()
											&& SDCardUtil.checkSDCardRead()) {
										try {
											tblStr_xml = vUtil
													.readXMLFile(tblName);
										} catch (Exception e2) {
											e2.printStackTrace();
										}
										if (tblStr_xml != null) {
											currencyMessage.arg1 = 100000;

											// 解析成List<Map>
											try {
												JsonService jsonService = new JsonService();
												listMaps = jsonService
														.JsontoListMaps(tblStr_xml);
											} catch (Exception e) {
												e.printStackTrace();
											}

											if (listMaps == null || listMaps.size() == 0) {
												currencyMap = getInfos();
												if (currencyMessage.arg1 == 100001) {
													return currencyMap;
												}
											} else {
												currencyMap.put("connXML", tblStr_xml);
												currencyMap.put("connList", listMaps);
												currencyMap.put("methodName",
														"getTableFormation");
											}
										} else {
											currencyMap = getInfos();
											if (currencyMessage.arg1 == 100001) {
												return currencyMap;
											}
										}
									}
								}
								// Every online branch leaves its result in currencyMap, so map
								// picks up the cached, fetched or early-returned result alike.
								map = currencyMap;
							}
							return map;
						}

					}.execute();
				}else if ("getPingJiaXinXi".equals(methodName)) {
					// A null list leaves the review list without an adapter; an empty list still
					// sets one.
					listPingLun= (List<Map<String, Object>>) connMap.get("connList");
					if(listPingLun!=null){
						pinglunAdapter =new PingLunAdapter(DataDetailPage_Goods.this,listPingLun);
						lv_pingjia.setAdapter(pinglunAdapter);
					}
			}
}


		//网络异常时的处理
		@Override
		public void getDataError(Context context, String methodName) {
			// Shows the error text, hides the map button and overlay; the per-method branches
			// below take no action.
			Toast.makeText(DataDetailPage_Goods.this, R.string.getDataError,Toast.LENGTH_SHORT).show();
			button_top_map.setVisibility(View.GONE);
			//是否隐藏进度条
			if(wait_lay.getVisibility()==View.VISIBLE){
				wait_lay.setVisibility(View.GONE);
			}
			if ("getDetailInformation_new".equals(methodName)) {

			} else if ("getTableFormation".equals(methodName)) {

			} else if ("deleteEntityList".equals(methodName)) {

			}
		}
	};
	/************************************************点击拨打电话事件**********************************************************/
	private void click(RelativeLayout layout,String telStr){
		// telStr holds ';'-separated "code:value" entries, checked by their code when the layout
		// is tapped.
		final String[] item = telStr.split(";");
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < item.length; i++) {
					// Codes "41" and "57" are phone entries; the part after the first ':' is the
					// number text.
					if("41".equals(item[i].split(":")[0].toString())||"57".equals(item[i].split(":")[0].toString())){
						telnumber = item[i].trim().split(":")[1].toString();
						// A number text holding one of these separators lists several numbers, so
						// a chooser dialog is shown instead of dialling. Example: "41:123 456"
						// gives "123 456", which splits into two choices.
						if(telnumber.contains(" ")){
							extract(" ");
						} else if(telnumber.contains(":")){
							extract(":");
						} else if(telnumber.contains(";")){
							extract(";");
						} else if(telnumber.contains(",")){
							extract(",");
						} else if(telnumber.contains("、")){
							extract("、");
						} else {
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + telnumber));
							startActivity(intent);
						}
					}
					// Code "40" opens the map screen with list_map; the loading indicator is shown
					// first and not hidden here.
					if("40".equals(item[i].split(":")[0].toString())){
						ProgressUtil.show(DataDetailPage_Goods.this, R.string.loading);
						// The mapType preference picks the Google map screen or the default one;
						// both get the same extras.
						if(UtilTool.getString(DataDetailPage_Goods.this, "mapType").equals("google")){
								Intent intentmap1 = new Intent(DataDetailPage_Goods.this, GoogleMapLabel.class);
								bundle = new Bundle();
								ArrayList bundlelist = new ArrayList();
								bundlelist.add(list_map);
								bundle.putParcelableArrayList("list_mapapp", bundlelist);
								bundle.putString("OP_ID", OP_ID + "");
								bundle.putString("tableName", tableName);
								bundle.putString("top_button", "false");
								intentmap1.putExtras(bundle);
								startActivity(intentmap1);
						}else{
							Intent intentmap1 = new Intent(DataDetailPage_Goods.this, MapLabel.class);
							bundle = new Bundle();
							ArrayList bundlelist = new ArrayList();
							bundlelist.add(list_map);
							bundle.putParcelableArrayList("list_mapapp", bundlelist);
							bundle.putString("OP_ID", OP_ID + "");
							bundle.putString("tableName", tableName);
							bundle.putString("top_button", "false");
							intentmap1.putExtras(bundle);
							startActivity(intentmap1);
						}
					}
				}
			}
		});
	}


	/**
	 * reload after loadUrl runs the load a second time, since both calls are made back to back.
	 */
	public void loadUrl(WebView web, String url) {
		if (web != null) {
			web.loadUrl(url);
			web.reload();
		}
	}

	/**
	 * 判断所取活动属性，添加数据
	 *
	 * @param i
	 */
	private void judge(int i, List<ItemBean> value) {
		// judge copies one item's format fields into the shared cname..seqid and resets sb. fill appends
		// to sb, so judge must run before each fill.
		sb = new StringBuilder();
		// value must hold index i, or get throws.
		ItemBean item = value.get(i);

		cname = item.getCname();// 对应列表的前面字段
		cnameValue = item.getCname_value();// 对应列表的后面的字段
		showColumnName = item.getTblisshowcolunmname();// 是否显示字段名
		String location = item.getTbllocation();// 对应列表位于左边还是右边
		columnColor = item.getColumnColor();// 对应与之相配的颜色
		leftAttachInfo = item.getLeftAttachInfo();// 对应与处理之前需要在前面添加的字段
		rightAttachInfo = item.getRightAttachInfo();// 对应与处理之后需要在后面添加的字段
		isBold = item.getIsBold();// 对应列表是否加粗
		fontSize = item.getFontSize();// 对应列表中字体大小
		seqid = item.getSeqid();

		// A location other than "0" or "1" leaves direction at its previous value.
		if ("0".equals(location)) {
			direction = "left";
		} else if ("1".equals(location)) {
			direction = "right";
		};
	}

	/*****
	 * 动态添加数据
	 */
	private void fill(TextView textview, String cname, String cnameValue, String showColumnName,
			String columnColor, String leftAttachInfo, String rightAttachInfo, String isBold, String fontSize) {

		// result stays empty when the value is blank, "null" or "请选择", when cname is blank or
		// "null", or when showColumnName is neither "0" nor "1"; then no view is touched.
		String result = "";

		/*
		 * 动态分析加载数据中的格式
		 */
		// 如果列表值为空，则不显示列表
		if (!"".equals(cnameValue) && !"".equals(cname) && !"null".equals(cnameValue)
				&& !"请选择".equals(cnameValue) && !"null".equals(cname)) {
			if ("0".equals(showColumnName)) // 0为隐藏字段名称
			{
				// A null attach field fails the "" test and counts as present, so StringBuilder
				// appends the text "null".
				if ("".equals(leftAttachInfo) && "".equals(rightAttachInfo)) // cnameValue 代表字段值；leftAttachInfo表示附加信息，
				// 显示在字段值的左边；rightAttachInfo表示附加信息，显示在字段值的右边；
				{
					result = sb.append(cnameValue).toString();
				} else if ("".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(cnameValue).append(rightAttachInfo).toString();
				} else if (!"".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(leftAttachInfo).append(cnameValue).toString();
				} else if (!"".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(leftAttachInfo).append(cnameValue).append(rightAttachInfo).toString();
				}

			} else if ("1".equals(showColumnName)) // 1为显示字段名称
			{
				// With the name shown, leftAttachInfo takes the place of the ':' separator. Example:
				// cname "价格", cnameValue "12", leftAttachInfo "", rightAttachInfo "元" gives
				// "价格:12元".
				if ("".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(cname).append(":").append(cnameValue).toString();

				} else if ("".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(":").append(cnameValue).append(rightAttachInfo)
							.toString();
				} else if (!"".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(cname).append(leftAttachInfo).append(cnameValue).toString();
				} else if (!"".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(leftAttachInfo).append(cnameValue).append(rightAttachInfo)
							.toString();
				}
			}

		}
		if (result != null && !"".equals(result)) {
			// This path needs a ':' in result. Only the showColumnName "1" path with an empty
			// leftAttachInfo adds one, so field 65 has to be configured that way or index 1 throws.
			// The strike-through goes on textview, while colour, bold and size go to yuanjia.
			if(seqid.equals("65")){//价格
				// Only the part after the first ':' is shown. Example: "价格:12元" shows "12元".
				textview.setText(result.split(":")[1]);
				textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置TextView 中间线
				if (!"null".equals(columnColor) && columnColor != null) {
					// Colours are six hex digits; "FF" in front makes them opaque ARGB. Example:
					// "FF0000" becomes "FFFF0000", whose intValue is -65536.
					columnColor = "FF" + columnColor;
					BigInteger big = new BigInteger(columnColor, 16);
					int bigint = big.intValue();
					yuanjia.setTextColor(bigint);
				}
				TextPaint tp = yuanjia.getPaint();
				if ("0".equals(isBold)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(isBold)) {
					tp.setFakeBoldText(true);
				}
				if (!"null".equals(fontSize) && fontSize != null) {
					yuanjia.setTextSize(Float.parseFloat(fontSize));
				}
			}else{
				// Other fields get the full text, colour, weight and size on the same view.
				textview.setText(result);
				if (!"null".equals(columnColor) && columnColor != null) {
					columnColor = "FF" + columnColor;
					BigInteger big = new BigInteger(columnColor, 16);
					int bigint = big.intValue();
					textview.setTextColor(bigint);
				}
				TextPaint tp = textview.getPaint();
				if ("0".equals(isBold)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(isBold)) {
					tp.setFakeBoldText(true);
				}
				// fontSize is parsed as a float size in sp, so non-numeric text throws.
				if (!"null".equals(fontSize) && fontSize != null) {
					textview.setTextSize(Float.parseFloat(fontSize));
				}
			}
		}
	}

	/**
	 * 显示条目个数 / 正则
	 **/
	public int getCharacterPosition(String string, int position) {
		// 这里是获取"/"符号的位置
		Matcher slashMatcher = Pattern.compile("/").matcher(string);
		int slashCount = 0;
		while (slashMatcher.find()) {
			slashCount++;
			if (slashCount == position) {
				break;
			}
		}
		// If the string has fewer than position slashes, or position is below 1, the loop ends
		// after a failed find and start throws IllegalStateException.
		return slashMatcher.start();
	}

	/**
	 * Views, screen size and user values must be ready before the first request, since its
	 * callbacks use them.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		final DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// width is later passed to every carousel adapter.
		screenDensity = dm.density;
		width = dm.widthPixels;
		height = dm.heightPixels;
		MapApps.addActivity(this);// 添加Activity到容器中进行管理
		mInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		wait_lay=(RelativeLayout) findViewById(R.id.wait_lay);
		// 图片加载引入
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(
				R.drawable.nopic);
		defaultBmp = bd.getBitmap();

		textView_top = (TextView) findViewById(R.id.maintop_title);
		maintop_btn_right = (Button) findViewById(R.id.maintop_myself_denglu);
		maintop_btn_right.setOnClickListener(this);
		maintop_btn_right.setText("修改");
		// The Intent action picks the page title; other actions leave the title as the layout has
		// it.
		if(getIntent().getAction()!=null&&getIntent().getAction().equals("caidan")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("商品详情");
		}else if(getIntent().getAction()!=null&&getIntent().getAction().equals("detial")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("店铺详情");
		}
		// The extras must hold a numeric OP_ID string, or parseInt throws.
		bundle = intent.getExtras();
		OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
		FID = bundle.getString("FID");
		top_title = bundle.getString("top_title");
		layerCode = bundle.getString("layerCode");
		tableName = bundle.getString("tableName");
		path = bundle.getString("picture");
		shangJiaName = bundle.getString("shangJiaName");
		sj_dept_id = bundle.getString("sj_dept_id");
		// Entry 0 of collect_list_item becomes list_map, letting the map button work without a
		// request.
		ArrayList arraylist = bundle.getParcelableArrayList("collect_list_item");
		if(arraylist!=null && arraylist.size()>0){
			list_map = (List<Map<String, Object>>) arraylist.get(0);
		}
		user_id = UtilTool.getUserStr(DataDetailPage_Goods.this, "USER_ID");
		dept_id = UtilTool.getUserStr(DataDetailPage_Goods.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(DataDetailPage_Goods.this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(DataDetailPage_Goods.this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(DataDetailPage_Goods.this, "LSSJ_QYID");

		// findView reads OP_ID and n_roleid, so it has to run after they are read above.
		findView();
		// 根据表名和数据id获取到具体的数据
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
		servicesParameters.put("Integer", 150);
		// Offline, the detail request is skipped and a prompt screen opens; the review request
		// below still runs and may open the prompt again.
		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {

			new CurrencyTask("getDetailInformation_new",servicesParameters, wsh,DataDetailPage_Goods.this) {
			}.execute();
		} else {
			Intent intents = new Intent(DataDetailPage_Goods.this,
					NetworkPromptActivity.class);
			startActivity(intents);
		}

		//---------------获取评价信息--------------
		getPingJiaXinXi();
	}

	/**
	 * Inflates the scrolling list container and the goods header into main_tab_container, clearing
	 * it first so only these two children remain.
	 */
	private void findView() {
		
		
		//设置最外层
		top_lay = (RelativeLayout) findViewById(R.id.main);
		mLinearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		// removeAllViews keeps repeated calls from stacking views.
		mLinearLayout.removeAllViews();
		
		/*
		 * 目前用list加载数据，支持折叠
		 */
		ScrollView linearlayout = (ScrollView) mInflater.inflate(
				R.layout.linearlayoutforlist, null);
		
		linearLayoutForList = (LinearLayoutForList) linearlayout
				.findViewById(R.id.linearLayoutForList);
		mLinearLayout.addView(linearlayout);
		
		//右上选择地图在地图应用中
		button_top_map = (Button) findViewById(R.id.maintop_button_right);
		button_top_map.setOnClickListener(this);
		// With hasPoint "true" the map button hides only for the two OP_ID constants; any other
		// value than "true" or "false" leaves it as it is.
		if (UtilTool.getString(DataDetailPage_Goods.this, "hasPoint")
				.equals("true")) {
			if (OP_ID == MapApps.int_OP_ID_value_9
					|| OP_ID == MapApps.int_OP_ID_value_20) {
				button_top_map.setVisibility(View.GONE);
			}
		} else if (UtilTool.getString(DataDetailPage_Goods.this,
				"hasPoint").equals("false")) {
			button_top_map.setVisibility(View.GONE);
		}
		
		// Every view the handler fills, including fl, comes from this inflated header.
		LinearLayout  cateshow = (LinearLayout) mInflater.inflate(R.layout.cateshow_goods, null);
		cate=(TextView)cateshow.findViewById(R.id.cate);
		hotel=(TextView)cateshow.findViewById(R.id.hotel);
		round=(TextView)cateshow.findViewById(R.id.round);
		number=(TextView)cateshow.findViewById(R.id.number);
		sights=(TextView)cateshow.findViewById(R.id.sights);
		catelist=(ImageView) cateshow.findViewById(R.id.image);
		coast = (LinearLayout) cateshow.findViewById(R.id.coast);
		tv_shangpin = (TextView)cateshow.findViewById(R.id.tv_shangpin);
		lv_pingjia = (ListView) cateshow.findViewById(R.id.lv_pingjia);
		btn_gengduo = (Button) cateshow.findViewById(R.id.btn_gengduo);
		tv_xianjia = (TextView) cateshow.findViewById(R.id.tv_xianjia);
		fl=(FrameLayout) cateshow.findViewById(R.id.framlayout_vp);
		Rel_shangpinname = (RelativeLayout) cateshow.findViewById(R.id.Rel_shangpinname);
		Rel_shangpinname.setOnClickListener(this);
		tv_address = (TextView) cateshow.findViewById(R.id.tv_address);
		tv_xiaoliang = (TextView) cateshow.findViewById(R.id.tv_xiaoliang);
		mLinearLayout.addView(cateshow);

		btn_gengduo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no reviews loaded yet, or an empty list, only a toast appears.
				if(listPingLun==null ||listPingLun.size()<1)
					{
					Toast.makeText(DataDetailPage_Goods.this, "没有更多的评论了！！", 1000).show();
					}
				else{
						Intent intents = new Intent(DataDetailPage_Goods.this,SearchPingLunActivity.class);
						intents.putExtra("FID", FID);
						startActivity(intents);
				 }
					
				
			}
		});
		login = (Button) findViewById(R.id.login);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new SkipBackListener());
		login.setOnClickListener(new SkipLoginListener());
		cate.setOnClickListener(new SkipCateListener());
		round.setOnClickListener(new SkipRoundListener());
		hotel.setOnClickListener(new SkipHotelListener());
		sights.setOnClickListener(new SkipSightsListener());
		backLL = (LinearLayout) findViewById(R.id.maintop_button_fh);
		backLL.setVisibility(View.VISIBLE);
		backLL.setOnTouchListener(this);
		sheng_lay = (RelativeLayout)mInflater.inflate(R.layout.sheng_lay, null);
		
		// Visibility of the edit button is decided by the last check that applies: action "qiye"
		// shows it, "caidan" or "detial" hides it, and otherwise the SJSHZT value decides.
		if (n_roleid != null
				&& (n_roleid.equals("3") || n_roleid.equals("4")
						|| n_roleid.equals("JHXT_GISGLY") || n_roleid.equals("5") || n_roleid.equals("6"))) {
			if (OP_ID == MapApps.int_OP_ID_value_20) {
				maintop_btn_right.setVisibility(View.VISIBLE);
			} else {
				maintop_btn_right.setVisibility(View.GONE);
			}
		}
		// This check sets visibility in both branches, so the role check above never decides the
		// final state.
		if (UtilTool.getUserStr(DataDetailPage_Goods.this, "SJSHZT").equals(
				"审核通过")) {
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else {
			maintop_btn_right.setVisibility(View.GONE);
		}
		if(getIntent().getAction()!=null&&(getIntent().getAction().equals("caidan")||getIntent().getAction().equals("detial"))){
			maintop_btn_right.setVisibility(View.GONE);
		}
 		if(getIntent().getAction()!=null&&getIntent().getAction().equals("qiye")){
 			maintop_btn_right.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Asks for reviews of this record with the current page values; the answer arrives in wsh as
	 * "getPingJiaXinXi".
	 */
	private synchronized void getPingJiaXinXi() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "95");
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", sj_dept_id);
		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {
			new CurrencyTask("getPingJiaXinXi", servicesParameters, wsh,DataDetailPage_Goods.this) {
			}.execute();
		} else {
			// Offline, the progress indicator is hidden and the network prompt opens.
			ProgressUtil.hide();
			Intent intent = new Intent(DataDetailPage_Goods.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Several views share this listener, and the view id picks the action.
		switch (v.getId()) {
		case R.id.maintop_button_fh:
			finish();
			break;
		case R.id.Rel_shangpinname: {
            Intent intent = new Intent(DataDetailPage_Goods.this, GoodsDetailsActivity.class);//加载详情界面
			intent.putExtra("OP_ID",OP_ID+"");
			intent.putExtra("FID",FID);
			startActivity(intent);
			break;
		}
		case R.id.item_frist_moreimage: {
			Intent intent = new Intent(DataDetailPage_Goods.this, MoreImage.class);
			bundle = new Bundle();
			bundle.putString("OP_ID", OP_ID + "");
			bundle.putString("FID", FID);
			// The tapped view must carry a tag, or toString throws on null.
			bundle.putString("text", v.getTag().toString());
			if(adapter!=null){
				ArrayList array = new ArrayList();
				array.add(adapter.getString());
				array.add(adapter.getURL());
				bundle.putParcelableArrayList("listSmallImgUrl", array);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.maintop_myself_denglu:
			// The edit button starts getDetailInformation; the rest happens in wsh once the data
			// arrives.
			ProgressUtil.show(DataDetailPage_Goods.this, R.string.loading);
			getData();
			break;
		case R.id.maintop_button_right:
			// Without list_map, the first tap only fetches the data; getDetailInformation sets
			// list_map so a second tap opens the map.
			if(list_map == null){
				getData();
				break;
			}
			
			// Both map screens get list_map wrapped in a one-item list under "list_mapapp".
			ProgressUtil.show(DataDetailPage_Goods.this, R.string.loading);
			if(UtilTool.getString(DataDetailPage_Goods.this, "mapType").equals("google")){
				Intent intentmap1 = new Intent(DataDetailPage_Goods.this,GoogleMapLabel.class);
				bundle = new Bundle();
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(list_map);
				bundle.putParcelableArrayList("list_mapapp", bundlelist);
				bundle.putString("OP_ID", OP_ID + "");
				bundle.putString("tableName", tableName);
				bundle.putString("top_button", "false");
				intentmap1.putExtras(bundle);
				startActivity(intentmap1);
			}else{
				Intent intentmap1 = new Intent(DataDetailPage_Goods.this, MapLabel.class);
				bundle = new Bundle();
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(list_map);
				bundle.putParcelableArrayList("list_mapapp", bundlelist);
				bundle.putString("OP_ID", OP_ID + "");
				bundle.putString("tableName", tableName);
				bundle.putString("top_button", "false");
				intentmap1.putExtras(bundle);
				startActivity(intentmap1);
			}
			break;
		default:
			break;
		}


	}
	


	/**
	 * Keeps the overlay counter of the last carousel in step with its page. Example: position 0
	 * with zong "3" shows "1/3".
	 */
	public void pageinit() {
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                	// position is zero-based, so one is added for display.
                	tv_v.setText(position+1+"/"+zong);    
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}
                @Override
                public void onPageScrollStateChanged(int arg0) {}
            });
        }
    }
	/*****
     *
     * 描述:控制viewpage图片数量
     */
    public void layout(String geshu, String zong){

        // A new overlay is built on every call and added on top of fl; earlier overlays stay in
        // the frame.
        ll_vp_point = new LinearLayout(this);
        ll_vp_point.setOrientation(LinearLayout.VERTICAL);
        ll_vp_point.setLayoutParams(new ViewGroup.LayoutParams(
                width-5,Height-20));
        ll_vp_point.setGravity(Gravity.RIGHT);
        ll_vp_point.removeAllViews();

        tv_v = new TextView(this);
        tv_v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tv_v.setTextSize(30);
        // geshu must be a numeric string; "0" shows "1/zong".
        int c = Integer.valueOf(geshu) + 1;
        tv_v.setText(c + "/" + zong);
        ll_vp_point.addView(tv_v);
        fl.addView(ll_vp_point);
    }


	/**
	 * Requests the user's own record for the fixed OP_ID constant; the answer comes back to wsh as
	 * "getDetailInformation".
	 */
	private synchronized void getData() {
		// 根据表名和数据id获取到具体的数据
		WebServicesMap servicesParameters = new WebServicesMap();
		// lssj_qyid comes from the stored user data read in onCreate, not from the Intent.
		servicesParameters.put("String", lssj_qyid);
		servicesParameters.put("Integer", MapApps.OP_ID_value_20);
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(DataDetailPage_Goods.this)) {
			new CurrencyTask("getDetailInformation", servicesParameters, wsh,DataDetailPage_Goods.this) {
			}.execute();
		} else {
			Intent intentd = new Intent(DataDetailPage_Goods.this,NetworkPromptActivity.class);
			startActivity(intentd);
		}
	}

	/**
	 * 监听Back键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Only the first back event finishes; repeated ones fall through to super.
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// 菜单键不做处理
		} else {
			// Menu presses return true and are consumed without action; any other key goes to the
			// default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Returns "gprswin" when Wi-Fi or, failing that, mobile data is connected, and "gprsfail"
	 * otherwise.
	 */
	public String getDecideNetwork() {
		String netWorkType = "";

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		State state = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();

		// Mobile state is read only when Wi-Fi is not connected.
		if (State.CONNECTED == state) {

			netWorkType += "gprswin";

		} else {

			state = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();

			if (State.CONNECTED == state) {

				netWorkType += "gprswin";

			} else {

				netWorkType += "gprsfail";

			}
		}
		return netWorkType;
	}

	/**
	 * Closes the page when the back button is clicked.
	 */
	class SkipBackListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}
	class SkipCateListener implements OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}
	class SkipHotelListener implements OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}
	class SkipImageListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			finish();
		}
	}
	/**
	 * Opens the login screen on top of this page.
	 */
	class SkipLoginListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			  Intent intentlogin = new Intent(DataDetailPage_Goods.this, Login.class);
			  startActivity(intentlogin);
		}
	}
	class SkipRoundListener implements OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}
	class SkipShareListener implements OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}
	class SkipSightsListener implements OnClickListener {
		@Override
		public void onClick(View view) {
		}
	}


	/**
	 * Binds review rows from the maps in list2, recycling row views through ViewHolder.
	 */
	class PingLunAdapter extends BaseAdapter {
		private Context context;
		private List<Map<String,Object>> list2;
		
		private Bitmap defaultBmp;
		// 图片加载引入
		private AsyncImageLoader asyncImageLoader;

		/**
		 * Its own placeholder bitmap and image loader are made per adapter.
		 */
		public PingLunAdapter(Context context, List<Map<String,Object>> list2) {
			this.context = context;
			this.list2=list2;
			BitmapDrawable bd = (BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.nopicname);
			defaultBmp = bd.getBitmap();
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return list2.size();
		}


		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows inflate the layout once and keep their child views in a tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView=null;
				convertView=(LinearLayout)LayoutInflater.from(context).inflate(R.layout.pinglunshangpin, null);
				viewHolder.iv_pinglunrentupain =(CircleImageView) convertView.findViewById(R.id.iv_pinglunrentupain);
				viewHolder.commit_start =(ImageView) convertView.findViewById(R.id.commit_start);
				viewHolder.tv_pinglunmingc =(TextView) convertView.findViewById(R.id.tv_pinglunmingc);
				viewHolder.tv_pinglunneirong =(TextView) convertView.findViewById(R.id.tv_pinglunneirong);
				viewHolder.layout_pingluntupian =(LinearLayout) convertView.findViewById(R.id.layout_pingluntupian);
				viewHolder.tv_datetime =(TextView) convertView.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu =(LinearLayout) convertView.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu =(TextView) convertView.findViewById(R.id.tv_shangjiahuifu);
				convertView.setTag(viewHolder);
			} else {
				// Parts that later code sets only conditionally are reset on reuse, so a recycled
				// row does not show the previous row's gallery, reply or date.
				viewHolder = (ViewHolder) convertView.getTag();
				viewHolder.layout_pingluntupian.removeAllViews();
				viewHolder.commit_start.setVisibility(View.VISIBLE);
				viewHolder.layout_huifu.setVisibility(View.GONE);
				viewHolder.tv_datetime.setText("");
			}
			// Each map must hold userPicture, D_PJSJ, userName, N_XJPJ, V_PJNR and picture, since
			// toString is called on every one of them.
			String userPicture=list2.get(position).get("userPicture").toString();
			if(userPicture!=null && !userPicture.equals("")&&!userPicture.equals("null")){
				// The avatar is the text before the first "###"; a value without "###" makes
				// indexOf return -1 and substring throw. Example: "u1.jpg###u2.jpg" gives
				// "u1.jpg".
				String user_picture = userPicture.substring(0, userPicture.indexOf("###"));
				ImgUtil.img(user_picture, viewHolder.iv_pinglunrentupain);
			}
			String datetime=list2.get(position).get("D_PJSJ").toString();
			if(datetime!=null && !datetime.equals("")&&!datetime.equals("null"))
			{
				// The date shown is the text before the first space; a value without a space shows
				// an empty date.
				String[] s = datetime.split(" ");
				String date ="";
				if (s.length >= 2) {
					date = s[0];
					String s1 = s[1];
				}
				viewHolder.tv_datetime.setText(date);
			}
			String pinglunname=list2.get(position).get("userName").toString();
			if(pinglunname!=null && !pinglunname.equals("null") &&!pinglunname.equals("")){
				viewHolder.tv_pinglunmingc.setText(pinglunname);
			}
			String starsText=list2.get(position).get("N_XJPJ").toString();
			if(starsText!=null && !starsText.equals("") && !starsText.equals("null")){
				// N_XJPJ must parse as an int; -1 hides the stars and 0 to 5 choose an image.
				int stars=Integer.parseInt(starsText);
				switch (stars) {
				case -1:
					viewHolder.commit_start.setVisibility(View.GONE);
					break;
				case 0:
					viewHolder.commit_start.setImageResource(R.drawable.start0);
					break;
				case 1:
					viewHolder.commit_start.setImageResource(R.drawable.start1);
					break;
				case 2:
					viewHolder.commit_start.setImageResource(R.drawable.start2);
					break;
				case 3:
					viewHolder.commit_start.setImageResource(R.drawable.start3);
					break;
				case 4:
					viewHolder.commit_start.setImageResource(R.drawable.start4);
					break;
				case 5:
					viewHolder.commit_start.setImageResource(R.drawable.start5);
					break;
				// Other values keep whatever image the recycled view already had.
				default:
					break;
				}
			}
			
			String pinglunneirong=list2.get(position).get("V_PJNR").toString();
			if(pinglunneirong!=null && !pinglunneirong.equals("")&&!pinglunneirong.equals("null"))	{
				// Each carriage return becomes a newline, so "a\r\nb" becomes "a\n\nb".
				String tmpneirong=pinglunneirong.replace("\r", "\n");
				viewHolder.tv_pinglunneirong.setText(tmpneirong);
			}
			// The reply area is shown only when the key exists and its text is not blank or
			// "null".
			if (list2.get(position).containsKey("V_SJHFPJNR")) {
				String V_SJHFPJNR=list2.get(position).get("V_SJHFPJNR").toString();
				if(V_SJHFPJNR!=null && !V_SJHFPJNR.equals("")&&!V_SJHFPJNR.equals("null"))	{
					viewHolder.layout_huifu.setVisibility(View.VISIBLE);
					viewHolder.tv_shangjiahuifu.setText(V_SJHFPJNR);
				}
			}
			
			String pinglunpicture=list2.get(position).get("picture").toString();
			if(pinglunpicture!=null&&!pinglunpicture.equals("")&&!pinglunpicture.equals("null")){
				// Splits on "###" and drops empty parts, so "x.jpg######y.jpg" yields two URLs.
				String [] tp = pinglunpicture.split("###");
				ArrayList<String> picUrls = new ArrayList<String>();
				for (int i = 0; i < tp.length; i++) {
					if(tp[i]!=null&&!"".equals(tp[i])){
						picUrls.add(tp[i]);	
					}
				}

				// A new gallery is built on each bind and added to the container that reuse clears
				// first.
				MyGallery  mGallery = new MyGallery(context);
				GoodsAdapterCollect gga = new GoodsAdapterCollect(context,
						picUrls);
				mGallery.setAdapter(gga);
				mGallery.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		  	    mGallery.setSpacing(15);
		  	    viewHolder.layout_pingluntupian.addView(mGallery);

			}
			return convertView;
		}
	}



	/**
	 * Cached child views of one review row, stored as the row's tag.
	 */
	class ViewHolder {
		public CircleImageView iv_pinglunrentupain;
		public  ImageView commit_start;
		public TextView tv_pinglunmingc;
		public TextView tv_pinglunneirong;
		public  LinearLayout layout_pingluntupian;
		public  TextView tv_datetime;
		public LinearLayout layout_huifu;	
		public TextView tv_shangjiahuifu;	
	}


	/**
	 * Root layout of the page, looked up in findView.
	 */
	private RelativeLayout top_lay;


	/**
	 * Splits telnumber on the given separator and lets the user pick one part to dial.
	 */
	private void extract(String str){
		final String[] hisArray = telnumber.split(str);
		// One dialog item per part, in split order.
		final CharSequence[] items = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			// extract replaces the shared sb, the same field that fill appends to.
			sb = new StringBuilder();
			items[i] = sb.append("拨打电话："+hisArray[i]).toString();
		}
		dialog = new AlertDialog.Builder(DataDetailPage_Goods.this)
		.setTitle("商家电话")
		.setItems(items, new DialogInterface.OnClickListener() {
					//item是点击选择的项目
					public void onClick(DialogInterface dialog, int item) {
						String s = items[item].toString();
						// The chosen label is reduced to its digits, which strips the prefix and
						// any other characters, '+' included. Example: "拨打电话：138-0000" dials
						// "1380000".
						String regEx="[^0-9]";
						Pattern p = Pattern.compile(regEx);
						Matcher m = p.matcher(s);
						String num = m.replaceAll("").trim().toString();
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + num));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null)
		.create();
		dialog.show();
	}

	/**
	 * Gives the back area a pressed look and finishes on release inside it.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.maintop_button_fh:
			Rect ll_rect1 = new Rect();
			v.getLocalVisibleRect(ll_rect1);
			// getLocalVisibleRect gives the view's visible rectangle in its own coordinates, which
			// is how the event's x and y are measured.
			if (ll_rect1.contains((int) event.getX(), (int) event.getY())) {
				//设置手势滑动返回按钮效果
				 if (event.getAction() == MotionEvent.ACTION_UP) {
					 // Inside the area the pressed image shows until release, when the normal
					 // image returns.
					 v.findViewById(R.id.btn_fanhui).setBackgroundResource(R.drawable.zc_fanhui);
				 }else{
					v.findViewById(R.id.btn_fanhui).setBackgroundResource(R.drawable.zc_fanhui_selected);
				 }
				// Only a release inside the area closes the page; sliding out and releasing does
				// not.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
			} else {
				// Moving outside restores the normal image without finishing.
				v.findViewById(R.id.btn_fanhui).setBackgroundResource(
						R.drawable.zc_fanhui);
			}
			break;
		default:
			break;
		}

		// Returning true consumes every touch on this view, so its click listener never fires.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the shared activity container drops this page.
		MapApps.removeActivity(this);

	}


}

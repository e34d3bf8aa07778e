/*
 * Shows one record's detail page. It fetches the record's values, then the template that says how
 * each field is labelled, styled and placed, merges the two into ItemBean rows and builds views
 * from them. Every reply lands in the wsh handler, which branches on the method name, so the order
 * is fixed: onCreate requests getDetailInformation_new, that reply starts getTableFormation (read
 * from an SD-card copy when one exists), and the template reply renders. The modify button runs
 * the same chain through getDetailInformation, which sets updateFlag so the template reply
 * forwards four OP_ID values to TableUpdate instead. The intent action picks the title, button
 * visibility, layout variant and picture galleries; judge and fill share scratch fields and must
 * run as a pair.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.DataBean.ImageBean;
import com.gs.adapter.DataDetailPageAdapter;
import com.gs.adapter.GoodsGalleryAdapter;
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
import com.gs.view.MyDialog;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Serves as OnClickListener for the buttons wired in onCreate and findView, and as OnTouchListener
 * for the back image.
 */
public class DataDetailPage extends Activity implements OnClickListener,OnTouchListener{

	private Button login;
	private ImageView front;//商品以及商家头像的前景图
	private ImageView backLL;
	private TextView cate;//
	private TextView hotel;
	private TextView round;
	private TextView number;//店内编号/团购数量/产品数量
	private TextView sights;
	private ImageView catelist;//店面图片
	private ImageView imageview;//子项图片
	private LinearLayout left;
	private LinearLayout right;
	private LinearLayout content;
	private LinearLayout coast;//点击店面后出现的子项布局
	private Bitmap defaultBmp;
	private FrameLayout detail;
	private RelativeLayout layout_shehebohui;
	private Button btn_shenhe;
	private Button btn_bohui;
	private List<Map<String, Object>> appertlist;
	private TextView around;
	private List<Map<String,Object>> list_table=null;//模板表数据
	private List<Map<String,Object>> list_value=null;//表值数据
	/**
	 * Record values handed to the map screens. It comes from the intent's collect_list_item in
	 * onCreate and is replaced by each detail reply.
	 */
	private List<Map<String,Object>> list_map;
	private List<ItemBean> list;//详细数据
	private List<Map<String,Object>> list1=null;//加载单个审核信息列表
	private TextView textView;
	private TextView textView_top;
	/**
	 * Holds the incoming extras first, then is reassigned before each outgoing launch to carry
	 * that intent's extras.
	 */
	private Bundle bundle;
	/**
	 * Read only when non-null, and then its string and URL entries are appended to forwarded
	 * bundles.
	 */
	private DataDetailPageAdapter adapter;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Scratch fields that judge writes and fill and the render loops read; they describe only the
	 * current item. direction starts empty, and an empty direction adds the text nowhere until an
	 * item with tbllocation 0 or 1 has been seen.
	 */
	private String  cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize,seqid,direction="",picname;
	/**
	 * Template table id. It is parsed from the OP_ID extra, or set to a MapApps constant for the
	 * review actions, and it also names the cached template file OPID_<id>.
	 */
	private int OP_ID;
	/**
	 * Record id sent with each detail request; for the two review actions it comes from the
	 * lssj_qyid extra.
	 */
	private String FID,format;
	private String shangJiaName;
	private String latitude="null" ;
	private String longitude="null";
	// 返回
	private ImageView back ;
	private int width ;
	private int height ;
	/**
	 * Builder shared by judge, fill and extract; judge replaces it before each item so fill starts
	 * from an empty builder.
	 */
	private StringBuilder sb;
	private LinearLayoutForList linearLayoutForList;
	private LinearLayout mLinearLayout;
	/**
	 * Picture URL from the picture extra; onCreate sets it before calling findView, which reads
	 * it.
	 */
	private String path="";
	private String top_title;
	/**
	 * Phone text of the tapped row, split by extract when it holds several numbers.
	 */
	private String telnumber;
	/**
	 * Set to "true" only by the getDetailInformation reply; the template reply then forwards to
	 * TableUpdate for the edit OP_IDs.
	 */
	private String updateFlag="";//是否是修改信息标志
	private String tableName;
	private FrameLayout imagelist;
	private String user_id="";
	private String dept_id="";
	private String n_roleid="";//用户类型
	private String layerCode;
	private String sjshzt="";
	/**
	 * Stored user value; when an OP_ID 20 record is forwarded for editing it is sent as FID
	 * instead of the page's FID.
	 */
	private String lssj_qyid="";	
	private LayoutInflater mInflater;
	private EditText et_edit;
	private Button btn_fasong;
	private ImageView head_imgs;
	private TextView tv_name;
	private TextView tv_guanbi;
	private String share_path="http://www.shop.example";
	private List<Map<String,Object>> list_touziren=null;
	private List<Map<String, Integer>> listw = new ArrayList<Map<String, Integer>>();
	private List<HashMap<String, Object>> listMap = null;
	private Button yuetan;
	/**
	 * Built once in findView; its send button triggers getTouchAround and its close text only
	 * dismisses it.
	 */
	private MyDialog yuetandialog;
	private Button maintop_btn_right;
	private RelativeLayout layout_yuetan;
	/**
	 * One layout inflated in findView and shared by the seqid 65 and 68 rows; yuanjia,
	 * yuanjia_value and shengjia are looked up inside it.
	 */
	RelativeLayout sheng_lay;
	TextView yuanjia;
	TextView shengjia;
	TextView yuanjia_value;
	String sheng_value;
	private boolean is_collect=true;
	private RelativeLayout top_lay;
	/**
	 * Title view taken from cateshow1; only the non-detial rendering path fills it, from the first
	 * row group.
	 */
	TextView name1;
	private Map<String, String> hasPicList = new HashMap<String, String>();
	private float screenDensity;

	/**
	 * Receives the reply of every CurrencyTask started in this class; successGetInfos branches on
	 * methodName, so a new request type needs its own branch here.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this){
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(DataDetailPage.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
		public void noInfos(Context context, String methodName) {
			Toast.makeText(DataDetailPage.this, "数据返回为空", Toast.LENGTH_SHORT).show();
		}

		// connMap carries the parsed rows under connList and, for the template reply, the raw JSON
		// under connXML.
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {			
			// First reply, the record's values. They are kept, then the template for the same
			// OP_ID is requested, and rendering waits for that second reply.
			if ("getDetailInformation_new".equals(methodName)) {
				isHide = false;
				list_value = (List) connMap.get("connList");
				// list_map is what the map launchers send, so it is refreshed with the newest
				// values.
				list_map = list_value;
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", "JHXT_GISGLY");
				// doInBackground is replaced so the SD-card copy of the template is tried first;
				// getInfos, the task's own request, runs when the copy is missing or unusable.
				new CurrencyTask("getTableFormation",servicesParameters,wsh,
						DataDetailPage.this) {
					protected Map<String, Object> doInBackground(Void... params) {
						String tableJson = null;
						List<Map<String, Object>> listMaps = null;
						String fileName = "OPID_" + OP_ID;
						TableVersionUtil vUtil = new TableVersionUtil();
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
						// The file name is OPID_ plus the id, so one copy exists per template.
						// Example: OP_ID 101 reads OPID_101 under the download folder.
						File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
						// No copy on the card: fetch, and return at once when arg1 is 100001, the
						// code the inline comments mark as no network.
						if (!XMLFile.exists()) {
							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else if (SDCardUtil.checkSDCardPresent() && SDCardUtil.checkSDCardRead()) {
							try {
								tableJson = vUtil.readXMLFile(fileName);
							} catch (Exception e) {
								tableJson = null;
							}
							if (tableJson != null) {
								// No request ran, so the success code is set by hand, and
								// methodName is set so the result reaches the getTableFormation
								// branch like a fetched one.
								currencyMessage.arg1 = 100000;
								try {
									JsonService jsonService = new JsonService();
									listMaps = jsonService.JsontoListMaps(tableJson);
								} catch (Exception e) {
									listMaps = null;
								}
								// A copy that parses to nothing, or fails to parse, falls back to
								// the fetch.
								if (listMaps != null	&& listMaps.size() != 0) {
									currencyMap.put("connXML", tableJson);
									currencyMap.put("connList", listMaps);
									currencyMap.put("methodName","getTableFormation");
								} else {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {// 断网
										return currencyMap;
									}
								}
							} else {
								// A failed read also falls back to the fetch.
								currencyMap = getInfos();
								if (currencyMessage.arg1 == 100001) {// 断网
									return currencyMap;
								}
							}
						}
						return currencyMap;
					};
				}.execute();
			} else if ("getTableFormation".equals(methodName)) {
				isHide = false;
				String tableJson = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_" + OP_ID;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				// The template is written to the card only when no copy exists, so this branch
				// leaves an existing copy as it is; an IOException is dropped and rendering goes
				// on.
				if (!XMLFile.exists()) {
					try {
						vUtil.saveTableStr(fileName, tableJson);
					} catch (IOException e1) {

					}
				}
				list_table = (List<Map<String, Object>>) connMap.get("connList");
				// picname ends as the ename of the last PICTURE item, since later matches
				// overwrite earlier ones; with no PICTURE item it keeps its old value.
				ArrayList<ItemBean> listItemBeans = DealData.getData(list_table);
				for (int i = 0; i < listItemBeans.size(); i++) {
					if ("PICTURE".equals(listItemBeans.get(i).getDataType())) {
						picname = listItemBeans.get(i).getEname();
					}
				}
				// Merges template rows with value rows into the items rendered below.
				list = DealData.getData_T_V_New(list_table, list_value);
				System.out.println("========list_table=====>>>>>" + list_table);
				System.out.println("========list_value=====>>>>>" + list_value);
				
				// Nothing to show: a toast, and the page stays empty.
				if (list.size() == 0) {
					Toast.makeText(DataDetailPage.this, "暂无数据", Toast.LENGTH_SHORT).show();
					return;
				}

				// Edit mode, reached only after a getDetailInformation reply. For the four OP_ID
				// constants below, values and template go to TableUpdate and this page closes; any
				// other id falls through to rendering.
				if (OP_ID == MapApps.int_OP_ID_value_20 && updateFlag.equals("true")) {
					Intent intent3 = null;
					intent3 = new Intent(DataDetailPage.this, TableUpdate.class);
					bundle = new Bundle();
					// List order is values, then template, then the adapter's two entries when
					// adapter is set.
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);
					bundlelist.add(list_table);
					if (adapter != null) {
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					// OP_ID 20 sends the stored lssj_qyid as FID, while the other three edit cases
					// send the page's FID.
					bundle.putString("FID", lssj_qyid);
					bundle.putString("OP_ID", MapApps.OP_ID_value_20);
					bundle.putString("tableName", "ini_sjsq_qy");
					bundle.putString("layerCode", "false");
					bundle.putString("name", null);
					intent3.putExtras(bundle);
					startActivity(intent3);
					finish();	
				} else if (OP_ID == MapApps.int_OP_ID_value_101 && updateFlag.equals("true")) {
					Intent intent3 = null;
					intent3 = new Intent(DataDetailPage.this, TableUpdate.class);
					bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);
					bundlelist.add(list_table);
					if (adapter != null) {
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", FID);
					bundle.putString("OP_ID", "101");
					bundle.putString("tableName", "TBL_CYXM");
					bundle.putString("layerCode", "false");
					bundle.putString("name", null);
					intent3.putExtras(bundle);
					startActivity(intent3);
					finish();	
				} else if (OP_ID == MapApps.int_OP_ID_value_105 && updateFlag.equals("true")) {
					Intent intent3 = null;
					intent3 = new Intent(DataDetailPage.this, TableUpdate.class);
					bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);
					bundlelist.add(list_table);
					if (adapter != null) {
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", FID);
					bundle.putString("OP_ID", "105");
					bundle.putString("tableName", "TBL_CYHY");
					bundle.putString("layerCode", "false");
					bundle.putString("name", null);
					intent3.putExtras(bundle);
					startActivity(intent3);
					finish();	
				}
				else if (OP_ID == MapApps.int_OP_ID_value_104 && updateFlag.equals("true")) {
					Intent intent3 = null;
					intent3 = new Intent(DataDetailPage.this, TableUpdate.class);
					bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);
					bundlelist.add(list_table);
					if (adapter != null) {
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", FID);
					bundle.putString("OP_ID", "104");
					bundle.putString("tableName", "TBL_CYTZR");
					bundle.putString("layerCode", "false");
					bundle.putString("name", null);
					intent3.putExtras(bundle);
					startActivity(intent3);
					finish();	
				}
				else {
				
					// 将数据根据tblrow分类做map
					Map<Integer, List<ItemBean>> map = new TreeMap<Integer, List<ItemBean>>();
					// 没有tblrow的数据list
					List<ItemBean> noRowList = new ArrayList<ItemBean>();
					// tblrow的最大值，决定新建的list需要建立多少个,为在没有tblrow的数据前面新建一个tblrow
					int maxRow = 0;
					// 对String 类型进行判断
					for (int j = 0; j < list.size(); j++) {
						// A tblrow counts only when it is not null, "null", empty or "0", and it
						// must then parse as an integer. Items sharing a row go to one list in the
						// TreeMap, so groups come out in ascending row order.
						if (list.get(j).getTblrow() != null&& !"null".equals(list.get(j).getTblrow()) && !"".equals(list.get(j).getTblrow())	&& !"0".equals(list.get(j).getTblrow())) {
							int tblRow = Integer.parseInt(list.get(j).getTblrow());
							if (maxRow < tblRow) {
								maxRow = tblRow;
							}
							if (map.get(tblRow) == null) {
								List<ItemBean> list_ = new ArrayList<ItemBean>();
								list_.add(list.get(j));
								map.put(tblRow, list_);
							} else {
								List<ItemBean> list_ = map.get(tblRow);
								list_.add(list.get(j));
							}
						} else {
							noRowList.add(list.get(j));
						}
					}
					// Each item without a row gets its own group after the highest row. Example:
					// rows 1, 1 and 3 plus two items with tblrow 0 give group 1 with two items,
					// then groups 3, 4 and 5.
					for (int p = 0; p < noRowList.size(); p++) {
						List<ItemBean> newList = new ArrayList<ItemBean>();
						newList.add(noRowList.get(p));
						map.put(++maxRow, newList);
					}
					Set<Integer> keys = map.keySet();
					Iterator<Integer> keyIterator = keys.iterator();
					while (keyIterator.hasNext()) {
						Integer key = keyIterator.next();
						List<ItemBean> list_ = map.get(key);
						// Orders each group by sort, smallest first; every sort must parse as an
						// integer. Each add and remove pair swaps two entries in place. Example:
						// sorts 3, 1, 2 become 1, 3, 2 at k=0, j=1, then 1, 2, 3 at k=1, j=2.
						for (int k = 0; k < list_.size() - 1; k++) {
							for (int j = k + 1; j < list_.size(); j++) {
								if (Integer.parseInt(list_.get(k).getSort()) > Integer.parseInt(list_.get(j).getSort())) {
									ItemBean item1 = list_.get(k);
									ItemBean item2 = list_.get(j);
									list_.add(j, item1);
									list_.remove(j + 1);
									list_.add(k, item2);
									list_.remove(k + 1);
								}
							}
						}
					}
					
					// Number of leading groups drawn as the header in coast; later groups become
					// rows in content. Three modes cut it to one and hide the picture frame.
					int rowContrl = 2;
					//显示商家相片就显示一行,要不然就显示两行
					if (getIntent().getStringExtra("showdetailFlag") != null) {
						rowContrl = 1;
						imagelist.setVisibility(View.GONE);
						coast.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					}
					
					// 审核 状态进去展示图片
					if (getIntent().getAction() != null	&& getIntent().getAction().equals("ShenHeZhuangTai")) {
						rowContrl = 1;
						imagelist.setVisibility(View.GONE);
						coast.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					}
				
				
					// 重新审核 显示 审核失败进去展示图片
					if (getIntent().getAction() != null	&& getIntent().getAction().equals("chongxinshenhe")) {
						rowContrl = 1;
						imagelist.setVisibility(View.GONE);
						coast.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
					}
				
					// Index of the group being drawn, raised once per group, so it decides header
					// or row.
					int count = 0;
					// Shop view: uses the cateshow layout chosen in findView and wraps each header
					// group in an inflated detail layout.
					if (getIntent().getAction() != null	&& "detial".equals(getIntent().getAction())) {
						Iterator<Integer> itr = map.keySet().iterator();
						while (itr.hasNext()) {
							Integer key = itr.next();
							List<ItemBean> value = map.get(key);
							float scale = getResources().getDisplayMetrics().density;
							// Header group: each item becomes one TextView; the first group gets
							// size 20, black text and extra bottom padding.
							if (count < rowContrl) {
								LinearLayout linear = (LinearLayout) mInflater.inflate(R.layout.detail, null); //因为要使View的宽与父级宽一致，所以要引入布局
								for (int i = 0; i < value.size(); i++) {
									// The value of the seqid 2 item is kept in shangJiaName; the
									// last such item seen wins.
									if ("2".equals(value.get(i).getSeqid())) {
										shangJiaName = value.get(i).getCname_value();
									}
									TextView text = new TextView(DataDetailPage.this);
									text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
									text.setGravity(Gravity.LEFT);
									// judge must precede fill: it loads this item and resets sb,
									// so the text holds only this item.
									judge(i, value);
									fill(text,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
									if (count == 0) {
										text.setTextSize(20);
										text.setTextColor(Color.BLACK);
										text.setPadding((int)(5 *scale)+10,2,(int)(5*scale+10),(int)(10*scale));
									} else {
										text.setPadding((int)(5*scale)+10,2,(int)(5*scale+10),0);
									}
									text.setSingleLine(false);//单行显示
									// getIsUpdateimportant must be numeric. At zero or above, only
									// the seqid 2 item is added to the header; a negative value is
									// added whatever its seqid.
									if (Integer.parseInt(value.get(i).getIsUpdateimportant().toString())>=0) {	
										if ("2".equals(value.get(i).getSeqid())) {
											linear.addView(text);
										}
									} else {
										linear.addView(text);
									}
								}
								coast.addView(linear);
								
							//点击商家信息时带有图片  商家相册信息
							if (getIntent().getStringExtra("showdetailFlag") != null) {
								MyGallery mGallery = new MyGallery(DataDetailPage.this);
								ArrayList<String> picUrls = new ArrayList<String>();
								String s = (String) list_value.get(0).get("PICNAME");
								String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
								if (picPath_big !=null) {
									String[] picArray = picPath_big.split("###", -1);
									for (int picPos = 0; picPos < picArray.length; picPos++) {
										if (picArray[picPos] != null && !"".equals(picArray[picPos])) {
											picUrls.add(picArray[picPos]);
										}
									}
								}
								GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage.this,picUrls, width, height);
								mGallery.setAdapter(gga);
								mGallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
								mGallery.setSpacing(6);
								coast.addView(mGallery);
							}

					} else if (count >= rowContrl) { // 第二行显示全部
								for (int i = 0; i < value.size(); i++) {
									if ("2".equals(value.get(i).getSeqid())) {
										shangJiaName = value.get(i).getCname_value();
									}
									// 进行详细字段的判断和修改，取出判断信息
									if ((value.get(i).getSeqid().equals("49") || value.get(i).getSeqid().equals("53"))  && value.get(i).getCname_value() != null && !value.get(i).getCname_value().equals("null") && value.get(i).getCname_value().equals("0")) {
										value.get(i).setCname_value("否");
									}
									judge(i, value);

									// Skips blank, null, "null" and 请选择 values, and seqid 15, read
									// from the field judge just set.
									if (!"请选择".equals(cnameValue) && !"".equals(cnameValue) && !"null".equals(cnameValue) && cnameValue != null && !"15".equals(seqid)) {

										// Looked up from the activity layout, so rows go to its
										// content view, not into cateshow.
										content = (LinearLayout) findViewById(R.id.content);

										RelativeLayout rellay = (RelativeLayout) mInflater.inflate(R.layout.rellay, null);//因为要使View的宽与父级宽一致，所以要引入布局
										rellay.setPadding(10, 3, 10, 2);

										// These fields are rebound to the newest row's views each
										// time, so they always point at the last row built.
										front = (ImageView) rellay.findViewById(R.id.front);
										left = (LinearLayout) rellay.findViewById(R.id.left);	
										right = (LinearLayout) rellay.findViewById(R.id.right);
										imageview = (ImageView) rellay.findViewById(R.id.imageview);

										String telStr = "";

										// Seqid 65 puts sheng_lay into this row and fills its
										// value view; fill sends that seqid's color, bold and size
										// to yuanjia.
										if(value.get(i).getSeqid().equals("65")) {
											yuanjia = (TextView) sheng_lay.findViewById(R.id.yuanjia);
											yuanjia_value = (TextView) sheng_lay.findViewById(R.id.yuanjia_value);

											left.addView(sheng_lay);
											fill(yuanjia_value,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
										}
										else if(value.get(i).getSeqid().equals("68")) {
											// Seqid 68 fills shengjia inside sheng_lay, which is
											// attached to a row only by the seqid 65 item.
											shengjia = (TextView) sheng_lay.findViewById(R.id.shengjia);
											shengjia.setVisibility(View.VISIBLE);

											fill(shengjia,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
										}else {

											TextView text = new TextView(DataDetailPage.this);
											text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
											text.setGravity(Gravity.LEFT);
											text.setTextColor(Color.BLACK);
											text.setPadding(5, 0, 5, 0);
											// 设置编号字段不可省略
											if (!"0".equals(value.get(i).getSeqid())) {
												// Every field but seqid 0 is one line cut with an
												// ellipsis.
												text.setSingleLine(true);
												text.setEllipsize(TextUtils.TruncateAt.END);
											}

											fill(text,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);

											// tbllocation 1 hides left and front and shows the
											// text on the right.
											if(direction.equals("left")) {
												left.addView(text);
											}else if(direction.equals("right")) {

												left.setVisibility(View.GONE);
												front.setVisibility(View.GONE);
												right.setVisibility(View.VISIBLE);
												right.addView(text);
											}
										}

										// The row icon stays visible only for seqids 41, 57 and
										// 40, the ones click acts on.
										if("41".equals(value.get(i).getSeqid())||"57".equals(value.get(i).getSeqid())||"40".equals(value.get(i).getSeqid())){

										}else {
											imageview.setVisibility(View.GONE);
										}


										// telStr holds only this row's pair, for example 41:12345;
										// for a phone row, and click splits it back apart.
										telStr += value.get(i).getSeqid()+ ":" + value.get(i).getCname_value() + ";";
										click(rellay, telStr);
										content.addView(rellay);
									}	
								}
							}
							// Counted after each group, so header and row decisions follow the
							// TreeMap's key order.
							count++;
							}
					} else {
						
						// Every other action: the first group fills name1, further header groups
						// go into coast as text, and picture galleries are grouped by caption.
						Iterator<Integer> itr = map.keySet().iterator();
						while (itr.hasNext()) {
							Integer key = itr.next();
							List<ItemBean> value = map.get(key);
							final float scale = getResources().getDisplayMetrics().density;
							if (count < rowContrl) {
								for (int i = 0; i < value.size(); i++) {
									if ("2".equals(value.get(i).getSeqid())) {
										shangJiaName = value.get(i).getCname_value();//确定商家名称
									}
									TextView text = new TextView(DataDetailPage.this);
									text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
									text.setGravity(Gravity.LEFT);
									judge(i, value);
									fill(text,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
									// The first group writes into name1 rather than adding its
									// TextView to coast.
									if (count == 0 ) {
										
										name1.setVisibility(View.VISIBLE);
										name1.setGravity(Gravity.LEFT);
										// This fill appends to the same sb as the fill just above,
										// so name1 briefly holds the text twice before it is
										// replaced below.
										fill(name1,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
										name1.setTextSize(20);
										name1.setTextColor(Color.BLACK);
									
										name1.setPadding((int)(5 *scale)+10,2,(int)(5*scale+10),(int)(10*scale));
										name1.setSingleLine(false);//单行显示
										// name1 is overwritten for every item of the first group, so
										// it ends with that group's last text. It is empty if that
										// item's fill wrote nothing.
										name1.setText(text.getText());
									}else {
										text.setPadding((int)(5 *scale)+10,2,(int)(5*scale+10),0);
										coast.addView(text);
									}
									text.setSingleLine(false);//单行显示
									
							}
							// Re-review pictures: FORMERPICNAME holds ###-separated
							// picture@caption pairs, and each distinct caption gets a labelled
							// gallery in first-seen order. Example: p1@X###p2@Y###p3@X gives X
							// with p1 and p3, then Y with p2. Each entry needs an @. This action
							// sets rowContrl to 1, so the block runs once.
							if (getIntent().getAction() != null && getIntent().getAction().equals("chongxinshenhe")) {//审核  查看图片
								String s = (String) list_value.get(0).get("PICNAME");//picNames-集合中     将产品图和会议图取出来
								
								String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
								if (picPath_big != null && !picPath_big.equals("") && !picPath_big.equals("null")) {
									
									//处理数据结构
									List<ImageBean> dataBean=new ArrayList<ImageBean>();//存储可显示的数据bean
									List<String[]> arrayList=new ArrayList<String[]>();//创建存储数据的二维list
									String[] values = picPath_big.split("###");//将数据通过###分割存入到string中
									// Drops repeated captions while keeping the order they first
									// appear in.
									Set<String> namekeys=new LinkedHashSet<String>();
									List<String> pictureArray=new ArrayList<String>();
									
									for (String string : values) {
										String[] split = string.split("@",-1);
										arrayList.add(split);
										namekeys.add(split[1]);
									}
									String[] arrayKeys=new String[namekeys.size()];
									int idx=0;
									for (String string : namekeys) {
										arrayKeys[idx++]=string;
									}

									for(int i=0;i<arrayKeys.length;i++){
										System.out.println(arrayKeys[i]);
									}
									
									
										// For each caption, scans all entries and collects the
										// pictures carrying it.
										for (int i = 0; i < arrayKeys.length; i++) {
											ArrayList<String> picUrls=new ArrayList<String>();
											for(int j=0;j<arrayList.size();j++){
												if(arrayList.get(j)[1].equals(arrayKeys[i])){
													System.out.println(arrayList.get(j)[0]);
													picUrls.add(arrayList.get(j)[0]);
												}
											}
											dataBean.add(new ImageBean(arrayKeys[i], picUrls));
										}

									for (int i = 0; i < dataBean.size(); i++) {
										GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage.this,dataBean.get(i).getPicUrls(), width, height);
										MyGallery mGallery = new MyGallery(DataDetailPage.this);
										mGallery.setAdapter(gga);
										mGallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
										mGallery.setSpacing(6);
										
										LinearLayout ll = new LinearLayout(DataDetailPage.this);
										ll.setOrientation(LinearLayout.VERTICAL);
										ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
										TextView tv = new TextView(DataDetailPage.this);
										tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
										tv.setText(dataBean.get(i).getName());
										ll.addView(tv);
										ll.addView(mGallery);
										coast.addView(ll);
									}
								}
							}
							// Review status: same caption grouping as above, with captions at size
							// 14.
							if (getIntent().getAction() != null	&& getIntent().getAction().equals("ShenHeZhuangTai")) {//审核  查看图片
								String s = (String) list_value.get(0).get("PICNAME");//picNames-集合中     将产品图和会议图取出来
								
								String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
								if (picPath_big != null && !picPath_big.equals("") && !picPath_big.equals("null")) {
									
									//处理数据结构
									List<ImageBean> dataBean=new ArrayList<ImageBean>();//存储可显示的数据bean
									List<String[]> arrayList=new ArrayList<String[]>();//创建存储数据的二维list
									String[] values = picPath_big.split("###");//将数据通过###分割存入到string中
									Set<String> namekeys=new LinkedHashSet<String>();
									List<String> pictureArray=new ArrayList<String>();
									
									for (String string : values) {
										String[] split = string.split("@",-1);
										arrayList.add(split);
										namekeys.add(split[1]);
									}
									String[] arrayKeys=new String[namekeys.size()];
									int idx=0;
									for (String string : namekeys) {
										arrayKeys[idx++]=string;
									}

									for(int i=0;i<arrayKeys.length;i++){
										System.out.println(arrayKeys[i]);
									}
										for (int i = 0; i < arrayKeys.length; i++) {
											ArrayList<String> picUrls=new ArrayList<String>();
											for(int j=0;j<arrayList.size();j++){
												if(arrayList.get(j)[1].equals(arrayKeys[i])){
													System.out.println(arrayList.get(j)[0]);
													picUrls.add(arrayList.get(j)[0]);
												}
											}
											dataBean.add(new ImageBean(arrayKeys[i], picUrls));
										}

									for (int i = 0; i < dataBean.size(); i++) {
										GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage.this,dataBean.get(i).getPicUrls(), width, height);
										MyGallery mGallery = new MyGallery(DataDetailPage.this);
										mGallery.setAdapter(gga);
										mGallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
										mGallery.setSpacing(6);
										
										LinearLayout ll = new LinearLayout(DataDetailPage.this);
										ll.setOrientation(LinearLayout.VERTICAL);
										ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
										TextView tv = new TextView(DataDetailPage.this);
										tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
										tv.setText(dataBean.get(i).getName());
										tv.setTextSize(14);
										ll.addView(tv);
										ll.addView(mGallery);
										coast.addView(ll);
									}
								}
							}
							// Shop pictures: same caption grouping, captions at size 18, and two
							// captions open GoodsDetailsActivity when tapped.
							if (getIntent().getStringExtra("showdetailFlag") != null) {
								//处理数据结构
								String s = (String) list_value.get(0).get("PICNAME");//picNames-集合中     将产品图和会议图取出来
								
								String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
								
								if (picPath_big != null && !picPath_big.equals("") && !picPath_big.equals("null")) {
								
								//处理数据结构
								List<ImageBean> dataBean=new ArrayList<ImageBean>();//存储可显示的数据bean
								List<String[]> arrayList=new ArrayList<String[]>();//创建存储数据的二维list
								String[] values = picPath_big.split("###");//将数据通过###分割存入到string中
								Set<String> namekeys=new LinkedHashSet<String>();
								List<String> pictureArray=new ArrayList<String>();
								
								for (String string : values) {
									String[] split = string.split("@",-1);
									arrayList.add(split);
									namekeys.add(split[1]);
								}
								String[] arrayKeys=new String[namekeys.size()];
								int idx=0;
								for (String string : namekeys) {
									arrayKeys[idx++]=string;
								}

								for(int i=0;i<arrayKeys.length;i++){
									System.out.println(arrayKeys[i]);
								}
								
									for (int i = 0; i < arrayKeys.length; i++) {
										ArrayList<String> picUrls=new ArrayList<String>();
										for(int j=0;j<arrayList.size();j++){
											if(arrayList.get(j)[1].equals(arrayKeys[i])){
												System.out.println(arrayList.get(j)[0]);
												picUrls.add(arrayList.get(j)[0]);
											}
										}
										dataBean.add(new ImageBean(arrayKeys[i], picUrls));
									}
									
								for (int i = 0; i < dataBean.size(); i++) {
									GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage.this,dataBean.get(i).getPicUrls(), width, height);
									
									MyGallery mGallery = new MyGallery(DataDetailPage.this);
									mGallery.setAdapter(gga);
									mGallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
									mGallery.setSpacing(6);
									
									LinearLayout ll = new LinearLayout(DataDetailPage.this);
									ll.setOrientation(LinearLayout.VERTICAL);
									ll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
									TextView tv = new TextView(DataDetailPage.this);
									tv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

									// A tap on any picture under 会议嘉宾 opens the detail screen with
									// V_HYJBTP; the tapped position is not passed on.
									if (dataBean.get(i).getName().equals("会议嘉宾")) {
										mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
												Intent intent = new Intent(DataDetailPage.this, GoodsDetailsActivity.class);
												intent.putExtra("OP_ID", OP_ID + "");// 配置模板中的表的ID
												intent.putExtra("V_HYYCTP", "V_HYJBTP");
												intent.putExtra("FID", FID);
												startActivity(intent);
											}
										});
									}
									// Same for 会议议程, with V_HYYCTP.
									if (dataBean.get(i).getName().equals("会议议程")) {
										mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener()  {
											@Override
											public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
												Intent intent = new Intent(DataDetailPage.this, GoodsDetailsActivity.class);
												intent.putExtra("OP_ID", OP_ID + "");// 配置模板中的表的ID
												intent.putExtra("V_HYYCTP", "V_HYYCTP");
												intent.putExtra("FID", FID);
												startActivity(intent);
											}
										});
									}
									tv.setText(dataBean.get(i).getName());
									tv.setTextSize(18);
									ll.addView(tv);
									ll.addView(mGallery);
									coast.addView(ll);
								}
							}
							}

						} else if (count >= rowContrl) { // 第二行显示全部
								for (int i = 0; i < value.size(); i++) {
									if ("2".equals(value.get(i).getSeqid())) {
										shangJiaName = value.get(i).getCname_value();
									}
									// 进行详细字段的判断和修改，取出判断信息
									if ((value.get(i).getSeqid().equals("49") || value.get(i).getSeqid().equals("53"))  && value.get(i).getCname_value() != null && !value.get(i).getCname_value().equals("null") && value.get(i).getCname_value().equals("0")) {
										value.get(i).setCname_value("否");
									}
									judge(i, value);

									if (!"请选择".equals(cnameValue) && !"".equals(cnameValue) && !"null".equals(cnameValue) && cnameValue != null && !"15".equals(seqid)) {

										content = (LinearLayout) findViewById(R.id.content);

										RelativeLayout rellay = (RelativeLayout) mInflater.inflate(R.layout.rellay, null);//因为要使View的宽与父级宽一致，所以要引入布局
										rellay.setPadding(10, 3, 10, 2);

										front = (ImageView) rellay.findViewById(R.id.front);
										left = (LinearLayout) rellay.findViewById(R.id.left);	
										right = (LinearLayout) rellay.findViewById(R.id.right);
										imageview = (ImageView) rellay.findViewById(R.id.imageview);

										String telStr = "";

										if(value.get(i).getSeqid().equals("65")) {
											yuanjia = (TextView) sheng_lay.findViewById(R.id.yuanjia);
											yuanjia_value = (TextView) sheng_lay.findViewById(R.id.yuanjia_value);

											left.addView(sheng_lay);
											fill(yuanjia_value,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
										}
										else if(value.get(i).getSeqid().equals("68")) {
											shengjia = (TextView) sheng_lay.findViewById(R.id.shengjia);
											shengjia.setVisibility(View.VISIBLE);

											fill(shengjia,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
										}else {

											TextView text = new TextView(DataDetailPage.this);
											text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
											text.setGravity(Gravity.LEFT);
											text.setTextColor(Color.BLACK);
											text.setPadding(5, 0, 5, 0);
											// 设置编号字段不可省略
											if (!"0".equals(value.get(i).getSeqid())) {
												text.setSingleLine(true);
												text.setEllipsize(TextUtils.TruncateAt.END);
											}

											// "18" takes the place of the template's font size for
											// these rows.
											fill(text,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,"18");

											if(direction.equals("left")) {
												left.addView(text);
											}else if(direction.equals("right")) {

												left.setVisibility(View.GONE);
												front.setVisibility(View.GONE);
												right.setVisibility(View.VISIBLE);
												right.addView(text);
											}
										}

										if("41".equals(value.get(i).getSeqid())||"57".equals(value.get(i).getSeqid())||"40".equals(value.get(i).getSeqid())){

										}else {
											imageview.setVisibility(View.GONE);
										}


										telStr += value.get(i).getSeqid()+ ":" + value.get(i).getCname_value() + ";";
										click(rellay, telStr);
										content.addView(rellay);
									}	
								}
							}
							count++;
						}
					}
				}
		
			}else if ("getDetailInformation".equals(methodName)) {
				updateFlag = "true";
				isHide = false;
				list_value = (List) connMap.get("connList");
				list_map = list_value;
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", OP_ID);
				servicesParameters.put("String", n_roleid);
				new CurrencyTask("getTableFormation",servicesParameters,wsh,
						DataDetailPage.this) {
					protected Map<String, Object> doInBackground(Void... params) {
						// Without a connection it returns the task's default map and skips the
						// card copy too.
						if (!getNetConnectStatus()) {
							return createDefaultMap();
						}
						String tableJson = null;
						List<Map<String, Object>> listMaps = null;
						String fileName = "OPID_" + OP_ID;
						TableVersionUtil vUtil = new TableVersionUtil();
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
						}
						File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
						if (!XMLFile.exists()) {
							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else if (SDCardUtil.checkSDCardPresent() && SDCardUtil.checkSDCardRead()) {
							try {
								tableJson = vUtil.readXMLFile(fileName);
							} catch (Exception e) {
								tableJson = null;
							}
							if (tableJson != null) {
								currencyMessage.arg1 = 100000;
								try {
									JsonService jsonService = new JsonService();
									listMaps = jsonService.JsontoListMaps(tableJson);
								} catch (Exception e) {
									listMaps = null;
								}
								if (listMaps != null	&& listMaps.size() != 0) {
									currencyMap.put("connXML", tableJson);
									currencyMap.put("connList", listMaps);
									currencyMap.put("methodName","getTableFormation");
								} else {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {// 断网
										return currencyMap;
									}
								}
							} else {
								currencyMap = getInfos();
								if (currencyMessage.arg1 == 100001) {// 断网
									return currencyMap;
								}
							}
						}
						return currencyMap;
					};
				}.execute();
			}else if("loadSingExaminfoV2".equals(methodName)){
				list1 = (List<Map<String, Object>>) connMap.get("connList");
				if(list1!=null&&list1.size() >= 1) {
					if(list1.get(0).get("bool").toString().equals("true")){
						Toast.makeText(DataDetailPage.this, "审核成功！",Toast.LENGTH_LONG).show();
						Intent intent =new Intent(DataDetailPage.this, ShenHeZhuangTaiActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(DataDetailPage.this, "审核失败！",Toast.LENGTH_LONG).show();
					}
				}
			}else if("getTouchAroundStatus".equals(methodName)){// 约商家入驻
				list_touziren =  (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("============list_touziren====="+list_touziren);
				if((list_touziren!=null)&&!list_touziren.equals("")&&!list_touziren.equals("null")){ // 判断返回的数据；若抛出异常则返回null
					boolean yuetanhy = list_touziren.get(0).get("N_YTID") != null;
					if(yuetanhy){
						Toast.makeText(DataDetailPage.this, "约谈成功！", 1000).show();
					}else{
						if(list_touziren.get(0).get("status")!=null){
							Toast.makeText(DataDetailPage.this, list_touziren.get(0).get("status").toString(), 1000).show();
						}else{
							Toast.makeText(DataDetailPage.this, "约谈失败！", 1000).show();
						}
					}
				}
			}
		}
		// Shows the general load error toast for any failed method.
		public void getDataError(Context context, String methodName) {
			Toast.makeText(DataDetailPage.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
			if (!"getDetailInformation_new".equals(methodName) && !"getTableFormation".equals(methodName)) {
				"deleteEntityList".equals(methodName);
			}
		}
	};

	/**
	 * Sets a row's tap action from telStr, a ;-separated list of seqid:value pairs. Seqids 41 and
	 * 57 dial the value and seqid 40 opens a map screen with list_map.
	 */
	private void click(RelativeLayout layout, String telStr) {
		final String[] item = telStr.split(";");
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0; i<item.length; i++){
					if("41".equals(item[i].split(":")[0].toString()) || "57".equals(item[i].split(":")[0].toString())) {
						
						telnumber=item[i].trim().split(":")[1].toString();
						// A value holding several numbers opens a chooser through extract, split
						// on the first separator found in the order checked. Example: "111 222"
						// contains a space, so two entries are listed.
						if(telnumber.contains(" ")) {
							extract(" ");
						}else if(telnumber.contains(":")) {
							extract(":");
						}else if(telnumber.contains(";")) {
							extract(";");
						}else if(telnumber.contains(",")) {
							extract(",");
						}else if(telnumber.contains("、")) {
							extract("、");
						}else {
							// One number opens the dialer already filled in; ACTION_DIAL does not
							// place the call itself.
							Intent intent=new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+telnumber));
							startActivity(intent);
						}
					}
					
					// Seqid 40 shows progress and opens the map screen that matches the stored map
					// type.
					if("40".equals(item[i].split(":")[0].toString()) ) {
						Intent intentmap;
				    	ProgressUtil.show(DataDetailPage.this,R.string.loading);
				    	
				    	// mapType google picks GoogleMapLabel and any other value MapLabel; both
				    	// get list_map, OP_ID and tableName with the top button off.
				    	if (UtilTool.getString(DataDetailPage.this, "mapType").equals("google")) {
				    		intentmap = new Intent(DataDetailPage.this, GoogleMapLabel.class);
					    	bundle = new Bundle();
							ArrayList bundlelist=new ArrayList();
							bundlelist.add(list_map);
							bundle.putParcelableArrayList("list_mapapp", bundlelist);
							bundle.putString("OP_ID", OP_ID+"");
							bundle.putString("tableName", tableName);
							bundle.putString("top_button", "false");
							intentmap.putExtras(bundle);
							startActivity(intentmap);
						} else {
							intentmap = new Intent(DataDetailPage.this, MapLabel.class);
					    	bundle = new Bundle();
							ArrayList bundlelist=new ArrayList();
							bundlelist.add(list_map);
							bundle.putParcelableArrayList("list_mapapp", bundlelist);
							bundle.putString("OP_ID", OP_ID+"");
							bundle.putString("tableName", tableName);
							bundle.putString("top_button", "false");
							intentmap.putExtras(bundle);
							startActivity(intentmap);
						}
					}
				}
			}
		});

	}
	private AlertDialog dialog;
	/**
	 * Splits telnumber on the separator and lists each part in a dialog; picking one strips every
	 * non-digit before dialing. Example: "111 222" split on a space lists 拨打电话：111 and 拨打电话：222,
	 * and picking the second dials 222.
	 */
	private void extract(String string) {
		final String[] hisArray = telnumber.split(string);
		final CharSequence[] items = new CharSequence[hisArray.length];

		for(int i=0;i<hisArray.length;i++) {
			// Replaces the shared sb; judge replaces it again before the next fill, so rendering
			// is unaffected.
			sb = new StringBuilder();
			items[i]= sb.append("拨打电话：").append(hisArray[i]).toString();
		}

		dialog = new AlertDialog.Builder(this)
		.setTitle("商家电话")
		.setItems(items, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int item)
			{	
				String s = items[item].toString();
				// Keeps digits only, so the label prefix and any dashes are dropped: 0571-1234
				// dials 05711234.
				String regEx = "[^0-9]";
				Pattern p = Pattern.compile(regEx);
				String num = p.matcher(s).replaceAll("").trim().toString();
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+num));
				startActivity(intent);

			}
		}).setNegativeButton("取消", null)
		.create();
		dialog.show();
	}

	/**
	 * Loads one item's fields into the shared cname..seqid and direction fields for the next fill()
	 * call. It also resets sb, which fill() appends to, so judge must run before every fill. When
	 * tbllocation is neither "0" nor "1", direction keeps the previous item's value.
	 */
	private void judge(int i, List<ItemBean> value) {
		sb = new StringBuilder();
		ItemBean item = value.get(i);
		cname = item.getCname();
		cnameValue = item.getCname_value();
		showColumnName = item.getTblisshowcolunmname();
		String location = item.getTbllocation();
		columnColor = item.getColumnColor();
		leftAttachInfo = item.getLeftAttachInfo();
		rightAttachInfo = item.getRightAttachInfo();
		isBold = item.getIsBold();
		fontSize = item.getFontSize();
		seqid = item.getSeqid();
		if ("0".equals(location)) {
			direction = "left";
		} else if ("1".equals(location)) {
			direction = "right";
		}
	}

	/**
	 * Builds the display text. showColumnName "0" shows the value alone and showColumnName "1"
	 * shows label plus value. leftAttachInfo and rightAttachInfo are put before and after the
	 * value. Example: cname "价格", cnameValue "12", leftAttachInfo "", rightAttachInfo "元" gives
	 * "价格:12元". With a non-empty leftAttachInfo there is no colon: "价格" + leftAttachInfo +
	 * "12". A value that is "", "null" or "请选择" leaves result empty, and the view is not
	 * touched.
	 */
	private void fill(TextView textview,String cname,String cnameValue,String showColumnName,String columnColor,String leftAttachInfo,String rightAttachInfo,String isBold,String fontSize) {
		String result = "";
		// An empty or "null" cname also leaves result empty, and so does a showColumnName other
		// than 0 or 1.
		if (!"".equals(cnameValue) && !"".equals(cname) && !"null".equals(cnameValue) && !"请选择".equals(cnameValue) && !"null".equals(cname)) {
			if ("0".equals(showColumnName)) {
				if ("".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(cnameValue).toString();
				} else if ("".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(cnameValue).append(rightAttachInfo).toString();
				} else if (!"".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(leftAttachInfo).append(cnameValue).toString();
				} else if (!"".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(leftAttachInfo).append(cnameValue).append(rightAttachInfo).toString();
				}
			} else if ("1".equals(showColumnName)) {
				if ("".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(cname).append(":").append(cnameValue).toString();
				} else if ("".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(":").append(cnameValue).append(rightAttachInfo).toString();
				} else if (!"".equals(leftAttachInfo) && "".equals(rightAttachInfo)) {
					result = sb.append(cname).append(leftAttachInfo).append(cnameValue).toString();
				} else if (!"".equals(leftAttachInfo) && !"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(leftAttachInfo).append(cnameValue).append(rightAttachInfo).toString();
				}
			}
		}
		if (result!=null && !"".equals(result)) {
			// This reads the seqid field set by judge, not a parameter. Seqid 65 shows only the part
			// after the first colon, so its text must be in label:value form. Its color, bold and
			// size go to yuanjia, not to the view passed in.
			if(seqid.equals("65")) {
				textview.setPadding(0, 0, 0, 2);
				textview.setText(result.split(":")[1]);
				textview.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
				if (!"null".equals(columnColor) && columnColor!=null) {
					// columnColor is expected as six hex digits. "FF" is put in front as the alpha.
					// Example: "FF0000" becomes 0xFFFF0000, opaque red, and intValue keeps those
					// low 32 bits.
					BigInteger bigint = new BigInteger("FF"+columnColor, 16);
					int intColor = bigint.intValue();
					yuanjia.setTextColor(intColor);
				}
				TextPaint tp = yuanjia.getPaint();
				// An isBold other than 0 or 1 leaves the paint's bold setting as it was.
				if ("0".equals(isBold)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(isBold)) {
					tp.setFakeBoldText(true);
				}
				if (!"null".equals(fontSize) && fontSize!=null) {
					yuanjia.setTextSize(Float.parseFloat(fontSize));
				}
			}else {
				textview.setText(result);

				if (!"null".equals(columnColor) && columnColor!=null) {
					// Same color rule as the seqid 65 path: six hex digits with an FF alpha in
					// front.
					BigInteger bigint = new BigInteger("FF"+columnColor, 16);
					int intColor = bigint.intValue();
					textview.setTextColor(intColor);
				}
				TextPaint tp = textview.getPaint();
				if ("0".equals(isBold)) {
					tp.setFakeBoldText(false);
				} else if ("1".equals(isBold)) {
					tp.setFakeBoldText(true);
				}
				if (!"null".equals(fontSize) && fontSize!=null) {
					// The size is cut to a whole number first, so 14.5 becomes 14, while the seqid
					// 65 path keeps 14.5.
					int textSize = (int)Float.parseFloat(fontSize);
					textview.setTextSize(textSize);
				}
			}
		}
	}



	/**
	 * Reads screen size, the intent's action and extras, stored user values and the view tree,
	 * then starts the first detail request; rendering happens later, in wsh.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datadetailpage_main);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenDensity = metrics.density;
		// Screen width and height in pixels, passed to every gallery adapter.
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// Paired with removeActivity in onDestroy.
		MapApps.addActivity(this);//创建堆栈管理
		mInflater = LayoutInflater.from(this);

		//获取从地图位置显示传来的值
		Intent intent =getIntent();
		asyncImageLoader = new AsyncImageLoader();
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.nopic);
		defaultBmp = bd.getBitmap();
		layout_shehebohui = (RelativeLayout) findViewById(R.id.layout_shehebohui);
		btn_shenhe = (Button) findViewById(R.id.btn_shenhe);
		btn_bohui = (Button) findViewById(R.id.btn_bohui);
		btn_shenhe.setOnClickListener(this);
		btn_bohui.setOnClickListener(this);

		textView_top=(TextView) findViewById(R.id.xiugaitext);
		//修改按钮
		maintop_btn_right = (Button) findViewById(R.id.btn_detailupdate);
		maintop_btn_right.setOnClickListener(this);
		maintop_btn_right.setText("修改");
		// Sets the title per action; any other action leaves the title view as the layout has it.
		if (intent.getAction() != null &&intent.getAction().equals("caidan")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("商品详情");
		}else if (intent.getAction() != null && intent.getAction().equals("detial")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("店铺详情");
		}else if (intent.getAction() != null && intent.getAction().equals("qiye")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的企业");
		}else if (intent.getAction() != null &&intent.getAction().equals("xiangmu")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的项目");
		}else if (intent.getAction() != null &&intent.getAction().equals("huiyi")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的会议");
		}else if (intent.getAction() != null &&intent.getAction().equals("touziren")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的投资人");
		}else if (intent.getAction() != null &&intent.getAction().equals("Maptouziren")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的投资人");
		}else if (intent.getAction() != null &&intent.getAction().equals("fuhuaqi")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的孵化器");
		}

		bundle = intent.getExtras();
		// Review actions carry their id as lssj_qyid and get OP_ID 1 (chongxinshenhe 20) further down. All other
		// non-null actions need a bundle whose OP_ID is a decimal string. A null action reads no
		// extras, so OP_ID stays 0.
		if (intent.getAction() != null && !intent.getAction().equals("ShenHeZhuangTai") && !getIntent().getAction().equals("chongxinshenhe")) {
			OP_ID =Integer.parseInt(bundle.getString("OP_ID"));
			FID = bundle.getString("FID");
			top_title = bundle.getString("top_title");
			layerCode = bundle.getString("layerCode");
			tableName = bundle.getString("tableName");
			path = bundle.getString("picture");
			shangJiaName=bundle.getString("shangJiaName");
			// The first entry of collect_list_item is used as list_map; when that entry is not a
			// List, the whole list is used instead.
			ArrayList collect_list_item = new ArrayList();
			collect_list_item = bundle.getParcelableArrayList("collect_list_item");
			if(collect_list_item!=null&&collect_list_item.size()>0){
				try{
					list_map = (List<Map<String, Object>>) collect_list_item.get(0);
				}catch(Exception e){
					list_map = (List<Map<String, Object>>) collect_list_item;
				}
			}
		} 

		// Stored user values; for the review actions n_roleid is replaced by the intent's extra
		// below.
		user_id = UtilTool.getUserStr(DataDetailPage.this, "USER_ID");
		dept_id = UtilTool.getUserStr(DataDetailPage.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(DataDetailPage.this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(DataDetailPage.this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(DataDetailPage.this, "LSSJ_QYID");
		
		// findView runs before the review branch below sets OP_ID, so its OP_ID check sees the
		// value from the extras, or 0.
		findView();
		
		if (intent.getAction() != null && intent.getAction().equals("ShenHeZhuangTai")) {
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("企业信息");
			FID = intent.getStringExtra("lssj_qyid");
			n_roleid = intent.getStringExtra("n_roleid");
			OP_ID = MapApps.int_OP_ID_value_1;
		} else if(intent.getAction() != null && intent.getAction().equals("chongxinshenhe")){
			FID = intent.getStringExtra("lssj_qyid");
			n_roleid = intent.getStringExtra("n_roleid");
			OP_ID = MapApps.int_OP_ID_value_20;
		}
		
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", "JHXT_GISGLY");
				
		servicesParameters.put("Integer", 150);
		// Without a network the request is not sent: the progress is hidden and a prompt screen
		// opens.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDetailInformation_new", servicesParameters, wsh,
				this) {
			}.execute();
		}else {
					ProgressUtil.hide();
					Intent intente = new Intent(this, NetworkPromptActivity.class);
					startActivity(intente);
			}
	}

	/**
	 * Builds the views: the list container, then cateshow1 or, for detial, cateshow, whose coast
	 * and imagelist replace the first ones; then the meeting dialog, the picture, the back control
	 * and button visibility.
	 */
	private void findView() {

		top_lay = (RelativeLayout) findViewById(R.id.main);

		mLinearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		// Cleared first, so the list and the chosen cateshow layout are its only children.
		mLinearLayout.removeAllViews();
		ScrollView linearlayout = (ScrollView) mInflater.inflate(R.layout.linearlayoutforlist, null);
		linearLayoutForList = (LinearLayoutForList) linearlayout.findViewById(R.id.linearLayoutForList);
		mLinearLayout.addView(linearlayout);

		ScrollView cateshow = (ScrollView) mInflater.inflate(R.layout.cateshow1, null);
		imagelist = (FrameLayout) cateshow.findViewById(R.id.imagelist);
		number = (TextView) cateshow.findViewById(R.id.number);
		catelist = (ImageView) cateshow.findViewById(R.id.image);
		coast = (LinearLayout) cateshow.findViewById(R.id.coast);
		name1 = (TextView) cateshow.findViewById(R.id.name);
		
		// cateshow1 is inflated in every case, so name1 always comes from it; for detial a
		// cateshow layout is added to the screen instead.
		if (getIntent().getAction() != null && getIntent().getAction().equals("detial")) {
			cateshow = (ScrollView) mInflater.inflate(R.layout.cateshow, null);
			imagelist = (FrameLayout) cateshow.findViewById(R.id.imagelist);
			cate = (TextView) cateshow.findViewById(R.id.cate);
			hotel = (TextView) cateshow.findViewById(R.id.hotel);
			round = (TextView) cateshow.findViewById(R.id.round);
			number = (TextView) cateshow.findViewById(R.id.number);
			sights = (TextView) cateshow.findViewById(R.id.sights);
			catelist = (ImageView) cateshow.findViewById(R.id.image);
			coast = (LinearLayout) cateshow.findViewById(R.id.coast);
		}
		if (getIntent().getStringExtra("showdetailFlag") != null) {
			imagelist.setVisibility(View.GONE);
		}
		mLinearLayout.addView(cateshow);

		// yuetan_dialog.xml提供弹出约谈dialog信息
		yuetandialog = MyDialog.createDialog(DataDetailPage.this,R.layout.yuetan_dialog);
		tv_guanbi = (TextView) yuetandialog.findViewById(R.id.tv_guanbi);
		head_imgs = (ImageView) yuetandialog.findViewById(R.id.head_imgs);
		tv_name= (TextView) yuetandialog.findViewById(R.id.tv_name);
		et_edit = (EditText) yuetandialog.findViewById(R.id.et_edit);

		btn_fasong = (Button) yuetandialog.findViewById(R.id.btn_fasong);
		btn_fasong.setOnClickListener(this);
		// 关闭dialog
		tv_guanbi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (yuetandialog.isShowing()) {
					yuetandialog.dismiss();
				}
			}
		});

		// 投资人按钮和约谈按钮bar
		layout_yuetan = (RelativeLayout) findViewById(R.id.layout_yuetan);
		yuetan = (Button) findViewById(R.id.yuetan);
		yuetan.setOnClickListener(this);
		if (getIntent().getAction() != null && getIntent().getAction().equals("Maptouziren")) {
			layout_yuetan.setVisibility(View.VISIBLE);
		}
	
		// A usable path loads into catelist and the file cache; otherwise the nopic image is
		// shown.
		if(path!=null && !"".equals(path) && !"null".equals(path)) {
			catelist.setTag(path);
			ImgUtil.img(path, catelist);
			// Also written to the file cache, in the background, unless it is there already.
			asyncImageLoader.loadBitmap(path, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(String url, Bitmap bitmap) {
				}
			});
		} else {
			catelist.setImageResource(R.drawable.nopic);
		}
		// A tap on the picture closes the page.
		catelist.setOnClickListener(new SkipImageListener());

		// 返回
		backLL = (ImageView) findViewById(R.id.maintop_detail);
		backLL.setVisibility(View.VISIBLE);
		backLL.setOnTouchListener(this);

		// Inflated once and shared by the seqid 65 and 68 rows built later in wsh.
		sheng_lay = (RelativeLayout) mInflater.inflate(R.layout.sheng_lay, null);

		//权限处理
		//判断是否是仅查看权限
		if(n_roleid!=null && (n_roleid.equals("3")||n_roleid.equals("4")||n_roleid.equals("JHXT_GISGLY")||n_roleid.equals("5")||n_roleid.equals("6"))){
			if (OP_ID == MapApps.int_OP_ID_value_20) {
				maintop_btn_right.setVisibility(View.VISIBLE);
			}else{
				maintop_btn_right.setVisibility(View.GONE);
			}
		}
		// The modify button shows only when the stored SJSHZT value is 审核通过, unless a later action
		// check changes it.
		if (UtilTool.getUserStr(DataDetailPage.this, "SJSHZT").equals("审核通过")) {
			maintop_btn_right.setVisibility(View.VISIBLE);
		} else {
			maintop_btn_right.setVisibility(View.GONE);
		}
		if (getIntent().getAction() != null && (getIntent().getAction().equals("caidan") || getIntent().getAction().equals("detial"))) {
			maintop_btn_right.setVisibility(View.GONE);
		}
		if (getIntent().getAction() != null && getIntent().getAction().equals("qiye")) {
			maintop_btn_right.setVisibility(View.VISIBLE);
		}
		if (getIntent().getAction() != null && getIntent().getAction().equals("huiyi")) {
			maintop_btn_right.setVisibility(View.VISIBLE);
		}
		if (getIntent().getAction() != null && getIntent().getAction().equals("touziren")) {
			
			maintop_btn_right.setVisibility(View.VISIBLE);
		}
		if (getIntent().getAction() != null && getIntent().getAction().equals("ShenHeZhuangTai")) {
			maintop_btn_right.setVisibility(View.GONE);
			imagelist.setVisibility(View.GONE);
			// isClick on the status list decides whether pass and reject are offered.
			if(ShenHeZhuangTaiActivity.isClick == true){
				layout_shehebohui.setVisibility(View.GONE);
			}else{
				layout_shehebohui.setVisibility(View.VISIBLE);
			}
		}
		if (getIntent().getAction() != null && getIntent().getAction().equals("chongxinshenhe")) {
			layout_shehebohui.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles taps on the views registered with this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case (R.id.maintop_detail):
			finish();
			break;
		// Modify: requests the record again through getDetailInformation; that reply sets
		// updateFlag, and the template reply then forwards to TableUpdate for the four edit
		// OP_IDs.
		case (R.id.btn_detailupdate):
			ProgressUtil.show(this, R.string.loading);
			getData();
			break;
		case (R.id.yuetan):
			yuetandialog.show();
			break;
		case R.id.btn_shenhe:
			// examinePass only starts the request; its result is read in wsh when it arrives.
			examinePass(FID,null);
			break;
		// Reject opens ShenHeBoHui with the record id and closes this page.
		case R.id.btn_bohui:
			Intent intent1 = new Intent(DataDetailPage.this, ShenHeBoHui.class);
			intent1.putExtra("lssj_qyid", FID);
			startActivity(intent1);
			finish();
			break;
		// Opens MoreImage with the tapped view's tag as text, so that view must carry a tag.
		case R.id.item_frist_moreimage:
			Intent intent = new Intent(this, MoreImage.class);
			bundle = new Bundle();
			bundle.putString("OP_ID", OP_ID +"");
			bundle.putString("FID", FID);
			bundle.putString("text", v.getTag().toString());
			if(adapter != null) {
				ArrayList array =new ArrayList();
				array.add(adapter.getString());
				array.add(adapter.getURL());
				bundle.putParcelableArrayList("listSmallImgUrl", array);
			}
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		// getData only starts a request, so the map screen opens with the list_map held at the
		// time of the tap.
		case R.id.maintop_button_right:
			if(list_map==null){
				getData();
			}
			ProgressUtil.show(this, R.string.loading);
			Intent intentmap;
		
				if (UtilTool.getString(this, "mapType").equals("google")) {
					intentmap = new Intent(this, GoogleMapLabel.class);
					bundle = new Bundle();
					ArrayList bundlelist=new ArrayList();
					bundlelist.add(list_map);
					bundle.putParcelableArrayList("list_mapapp", bundlelist);
					bundle.putString("OP_ID", OP_ID+"");
					bundle.putString("tableName", tableName);
					bundle.putString("top_button", "false");
					intentmap.putExtras(bundle);
					startActivity(intentmap);
				} else {
					intentmap = new Intent(this, MapLabel.class);
					bundle = new Bundle();
					ArrayList bundlelist=new ArrayList();
					bundlelist.add(list_map);
					bundle.putParcelableArrayList("list_mapapp", bundlelist);
					bundle.putString("OP_ID", OP_ID+"");
					bundle.putString("tableName", tableName);
					bundle.putString("top_button", "false");
					intentmap.putExtras(bundle);
					startActivity(intentmap);
				}
			break;
		// Closes the dialog first, then sends its text as a meeting request.
		case R.id.btn_fasong:
			if (yuetandialog.isShowing()) {
				yuetandialog.dismiss();
			}
			getTouchAround();
			break;
		}
	}
	/**
	 * Sends the meeting request with the dialog's trimmed text, OP_ID, dept_id and FID; the reply
	 * is read in the getTouchAroundStatus branch of wsh.
	 */
	private synchronized void getTouchAround() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", "110");
		servicesParameters.put("String", et_edit.getText().toString().trim());
		servicesParameters.put("String", OP_ID + "");
		servicesParameters.put("String",  "1");
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", FID);// TabePatternID
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getTouchAroundStatus", servicesParameters, wsh,
					DataDetailPage.this) {
			}.execute();
		} else {
			Intent intenta = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	/**
	 * Sends the pass decision for the given record id; the reply is read in the loadSingExaminfoV2
	 * branch of wsh.
	 */
	private synchronized void examinePass(String lssj_qyid,String sqr) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", lssj_qyid);
		servicesParameters.put("String", sqr);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("loadSingExaminfoV2", servicesParameters, wsh,
					DataDetailPage.this) {
			}.execute();
		} else {
			Intent intenta = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	private synchronized void getDataxindian() {
		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", MapApps.int_OP_ID_value_20);
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDetailInformation_souBao", servicesParameters,
					wsh, this) {
			}.execute();
		} else {
			Intent intenta = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	/**
	 * Requests the record again with the user's role id; the reply goes to the
	 * getDetailInformation branch, which puts the page in edit mode.
	 */
	private synchronized void getData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", n_roleid);
		servicesParameters.put("Integer", 150);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getDetailInformation", servicesParameters, wsh,
					this) {
			}.execute();
		} else {
			Intent intenta = new Intent(DataDetailPage.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}

	}
	

	// 重写返回事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat closes the page and Menu is consumed and ignored; every other key,
		// including a repeated Back, gets the default handling.
		boolean flag = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Returns gprswin when Wi-Fi is connected or, failing that, mobile data; otherwise gprsfail.
	 */
	public String getDecideNetwork() {

		ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		String Decide = "gprsfail";
		String s = "";
		NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state) {
			Decide = "gprswin";
			s = s + Decide;
		} else {
			state = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
			s = s + Decide;
		}
		return s;

	}

	
	/**
	 * 点击事件
	 */
	class SkipBackListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
	class SkipLoginListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intentlogin = new Intent(DataDetailPage.this, Login.class);
			startActivity(intentlogin);
		}

	}
	//返回
	class SkipImageListener implements OnClickListener {

		/**
		 * A tap closes the page; findView sets this on the main picture.
		 */
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	//分类点击事件
	class SkipCateListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}
	class SkipRoundListener implements OnClickListener {

		@Override
		public void onClick(View v) {
		}
	}
	//我要分享点击事件	
	class SkipShareListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	//景点点击事件
	class SkipSightsListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	class SkipHotelListener implements OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Closes the page when the finger lifts from the back image, and returns true for every touch,
	 * so each event is consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case (R.id.maintop_detail):
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			break;
		}
		return true;
	}

	/**
	 * activity销毁时堆栈删除
	 */
	protected void onDestroy() {
		// Removes this page from the MapApps stack it joined in onCreate.
		super.onDestroy();
		MapApps.removeActivity(this);

	}
}

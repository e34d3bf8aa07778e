/*
 * Shows the detail page for one record fetched from web services and lays its fields out as views.
 * onCreate reads the intent's action and extras, builds the static views in findView, then
 * requests the record as "getDetailInformation_new". The handler wsh stores that reply and asks
 * for the field definitions with "getTableFormation", reading them from a cached file when one
 * exists. It passes definitions and record rows to DealData.getData_T_V_New and arranges the
 * ItemBeans by row and sort order: the first rows fill a header area and the rest become tappable
 * rows that can dial a number or open a map. The edit button repeats the two requests with
 * updateFlag set, so the second reply opens TableUpdate instead of drawing; the approve and reject
 * buttons post a status change whose reply hides them.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Handles its own clicks by view id in onClick and its back-bar touches in onTouch; both roles are
 * registered on views in onCreate and findView. State such as OP_ID, FID, the current field
 * attributes and the shared StringBuilder lives in fields that the request callbacks and the
 * rendering code read and write in turn.
 */
public class DataDetailPage_XiaoXi extends Activity implements OnClickListener, OnTouchListener{
	
	private TextView textView_top;
	private TextView textView;
	private List<Map<String, Integer>> listw = new ArrayList<Map<String, Integer>>();
	private TextView cate;
	private TextView hotel;
	private TextView round;
	private TextView sights;
	private TextView number;
	private TextView around;
	private ImageView imageview;
	private ImageView front;
	private ImageView catelist;
	private FrameLayout imagelist;
	private FrameLayout detail;
	private Button login;
	private Button back;
	private Button button_top_map,maintop_btn_right;
	/**
	 * Field definitions from the getTableFormation reply; kept so that the edit flow can pass them
	 * to TableUpdate together with list_value.
	 */
	private List<Map<String, Object>> list_table = null;
	/**
	 * Rows of the detail record from getDetailInformation_new or getDetailInformation. The
	 * renderer reads the picture strings from its first row, and the top map button falls back to
	 * it when list_map is null.
	 */
	private List<Map<String, Object>> list_value = null;
	private String picname;
	private LinearLayout right;
	private LinearLayout left;
	/**
	 * Layer id sent with the requests and used to choose buttons and the edit target. It is parsed
	 * with Integer.parseInt from the OP_ID extra, so that extra must be a numeric string, and it
	 * is set to int_OP_ID_value_20 for the ShenHeZhuangTai and chongxinshenhe actions.
	 */
	private int OP_ID;
	/**
	 * Record id, sent as the first parameter of the detail requests; it comes from the FID extra
	 * or, for the two audit actions, from the lssj_qyid extra.
	 */
	private String FID;
	@SuppressWarnings("unused")
	private String top_title;
	private String layerCode;
	private String tableName;
	private LinearLayout backLL;
	private String latitude = "null";
	private String longitude= "null";
	private String cname;
	private String cnameValue;
	private String showColumnName;
	/**
	 * Side ("left" or "right") on which a content row's text is placed, set by judge. It starts
	 * empty, so a first item whose location is neither "0" nor "1" is added to neither side.
	 */
	private String direction = "";
	private String columnColor;
	private LinearLayout content;
	/**
	 * Picture path from the picture extra; findView treats null, "" and "null" alike as no
	 * picture.
	 */
	private String path = "";
	private AsyncImageLoader asyncImageLoader;
	private Bitmap defaultBmp;
	private List<HashMap<String, Object>> listMap = null;
	private LayoutInflater mInflater;
	/**
	 * Turns "true" only when a getDetailInformation reply arrives after the edit button; from then
	 * on a getTableFormation reply for OP_ID 20, 101 or 105 opens TableUpdate instead of drawing
	 * the page.
	 */
	private String updateFlag = "";
	private List<ItemBean> list;
	private Bundle bundle;
	TextView shengjia;
	TextView yuanjia;
	TextView yuanjia_value;
	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	private RelativeLayout top_lay ;
	RelativeLayout sheng_lay;
	String sheng_value;
	private String sjshzt = "";
	private String lssj_qyid = "";
	private String leftAttachInfo;
	private String rightAttachInfo;
	private String isBold;
	private String fontSize;
	private String seqid;
	private String key_id;
	/**
	 * From the N_YIZTID extra. For OP_ID 101 and 105, "2" or "3" keep the approve and reject bar
	 * hidden; it is read with equals there, so it must be present whenever OP_ID is one of those
	 * two.
	 */
	private String n_ytztid;
	private Button btn_shenhe,btn_bohui;
	private RelativeLayout layout_shehebohui;
	private String share_path = "http://www.share.example";
	private LinearLayout mLinearLayout;
	/**
	 * Records handed to the map screens. It is set from the collect_list_item extra, from
	 * list_value after an edit reload, or from list_value by the top map button when still null.
	 */
	private List<Map<String, Object>> list_map;
	private List<Map<String, Object>> list1=null;
	private List<Map<String, Object>> updatestatus = null;
	private boolean is_collect = true;
	private  LinearLayout coast;
	private int width;  
	private int height;  
	private Map<String,String> hasPicList= new HashMap<String,String>();
	private LinearLayoutForList linearLayoutForList;
	private AlertDialog dialog;
	private String format;
	/**
	 * When set, its getString and getURL results are passed on to MoreImage and TableUpdate; every
	 * use checks it for null first.
	 */
	private DataDetailPageAdapter adapter;
	private List<Map<String, Object>> appertlist;
	TextView name1;
	/**
	 * 读取字段的显示属性
	 * @param i
	 * @param value
	 */
	private void judge(int i,List<ItemBean> value) {
		
		// A fresh builder per item: fill appends into sb, so without this reset the text of the
		// previous item would prefix the next one.
		sb = new StringBuilder();
		
		// Copies item i's display attributes into shared fields; callers then pass exactly these
		// fields to fill, so judge and fill must be called as a pair for the same item, judge
		// first.
		ItemBean item = value.get(i);
		cname = item.getCname();//字段名
		cnameValue = item.getCname_value();//显示数据的内容
		showColumnName = item.getTblisshowcolunmname();//是否显示字段名
		String location =item.getTbllocation();//显示的位置是左侧还是右侧
		columnColor =  item.getColumnColor();//字段颜色
		leftAttachInfo = item.getLeftAttachInfo();//左侧附加信息
		rightAttachInfo =  item.getRightAttachInfo();//右侧附加信息
		isBold = item.getIsBold();//是否是粗体
		fontSize = item.getFontSize();//字体大小
		seqid = item.getSeqid();
		// Location "0" means left and "1" means right; any other value leaves direction as the
		// previous item set it.
		if ("0".equals(location)) {
			direction = "left";
		} else if ("1".equals(location)) {
			direction = "right";
		}
	}
	/**
	 * Buffer in which fill builds the display text; only judge and extract replace it, so a second
	 * fill after one judge appends to the text already there.
	 */
	private StringBuilder sb;
	/**
	 * Phone text taken from a tapped row by click and split into choices by extract.
	 */
	private String telnumber;
	private float screenDensity;
	/**
	 * 布局填充内容
	 * @param textview
	 * @param cname
	 * @param cnameValue
	 * @param showColumnName
	 * @param columnColor
	 * @param leftAttachInfo
	 * @param rightAttachInfo
	 * @param isBold
	 * @param fontSize
	 */
	private void fill(TextView textview,String cname,String cnameValue,
			String showColumnName,String columnColor,String leftAttachInfo,
			String rightAttachInfo,String isBold,String fontSize) {
		// result stays empty when the name or value is empty or "null", or the value is the "请选择"
		// placeholder; in that case the view is left untouched.
		String result = "";
		if(!"".equals(cnameValue)&&!"".equals(cname)&&!"null".equals(cnameValue)
				&&!"请选择".equals(cnameValue)&&!"null".equals(cname)){
			// "0" shows the value alone with any attachments around it, e.g. left "$", value "12",
			// right " each" gives "$12 each". A showColumnName other than "0" or "1" also leaves
			// result empty.
			if ("0".equals(showColumnName)) {//显示字段值
				if ("".equals(leftAttachInfo)&&"".equals(rightAttachInfo)) {
					result = sb.append(cnameValue).toString();
				} else if ("".equals(leftAttachInfo)&&!"".equals(rightAttachInfo)) {
					result = sb.append(cnameValue).append(rightAttachInfo).toString();
				} else if (!"".equals(leftAttachInfo)&&"".equals(rightAttachInfo)) {
					result = sb.append(leftAttachInfo).append(cnameValue).toString();
				} else if (!"".equals(leftAttachInfo)&&!"".equals(rightAttachInfo)) {
					result = sb.append(leftAttachInfo).append(cnameValue).append(rightAttachInfo).toString();
				}
			} else if ("1".equals(showColumnName)) {//显示字段名加值
				if ("".equals(leftAttachInfo)&&"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(":").append(cnameValue).toString();
				} else if ("".equals(leftAttachInfo)&&!"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(":").append(cnameValue).append(rightAttachInfo).toString();
				} else if (!"".equals(leftAttachInfo)&&"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(leftAttachInfo).append(cnameValue).toString();
				} else if (!"".equals(leftAttachInfo)&&!"".equals(rightAttachInfo)) {
					result = sb.append(cname).append(leftAttachInfo).append(cnameValue).append(rightAttachInfo).toString();
				}
			}
		}
		
		if (!(result == null)&&!"".equals(result)) {
			// An item with seqid "65" shows only the text after the first colon, struck through,
			// e.g. "Price:12" shows "12". Its colour, weight and size are applied to yuanjia,
			// which the caller must already have looked up from sheng_lay.
			if(seqid.equals("65")){
				textview.setPadding(0, 0, 0, 2);
				textview.setText(result.split(":")[1]);
				textview.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG );
				if (!("null".equals(columnColor))&&!(null == columnColor)) {
					// Colours arrive as hex RGB without alpha; prefixing "FF" makes them opaque
					// ARGB. E.g. "FF0000" becomes 0xFFFF0000 (red), which is above
					// Integer.MAX_VALUE, so BigInteger parses it and intValue keeps the low 32
					// bits as the negative int Android uses for colours.
					int bigint = new BigInteger("FF"+columnColor, 16).intValue();
					yuanjia.setTextColor(bigint);
				}
				
				TextPaint tp = yuanjia.getPaint();  
				
				// "0" or "1" switch fake bold off or on; any other isBold leaves the paint's
				// current setting.
				if("0".equals(isBold)) {
					tp.setFakeBoldText(false);
				} else if("1".equals(isBold)) {
					tp.setFakeBoldText(true);
				}
				
				if (!("null".equals(fontSize)) && !(null == fontSize)) {

					// setTextSize with one float argument uses scaled pixels, and the size is
					// applied as given.
					yuanjia.setTextSize(Float.parseFloat(fontSize));
				}
			}else{
				// Every other item shows the whole built text and takes its styling on the same
				// view.
				textview.setText(result);
				
				if (!("null".equals(columnColor))&&!(null == columnColor)) {
					int bigint = new BigInteger("FF"+columnColor, 16).intValue();
					
					textview.setTextColor(bigint);
				}
				
				TextPaint tp = textview.getPaint();  
				
				if("0".equals(isBold)) {
					tp.setFakeBoldText(false);
				} else if("1".equals(isBold)) {
					tp.setFakeBoldText(true);
				}
				
				if (!("null".equals(fontSize)) && !(null == fontSize)) {

					// Here the size is cut to an int first, so "14.5" becomes 14.
					textview.setTextSize((int)Float.parseFloat(fontSize));
				}
			}
		}
	}
	
	/**
	 * Order matters: extras are read before findView because its visibility checks use OP_ID and
	 * path, and the two audit actions replace FID and OP_ID after findView, just before the first
	 * request goes out.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the platform throws if this
		// runs afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.setContentView(R.layout.main);
		// Screen width and height in pixels are later given to every GoodsGalleryAdapter built for
		// the picture galleries.
		DisplayMetrics metrics = new DisplayMetrics();    
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);    
	    screenDensity = metrics.density;
		width =  metrics.widthPixels;
		height =  metrics.heightPixels;
		
		// Registers this page with MapApps; onDestroy removes it again.
		MapApps.addActivity(this);
		mInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		asyncImageLoader = new AsyncImageLoader();
		
		 BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.nopic);
		 
		 defaultBmp = bd.getBitmap();
		
		layout_shehebohui = (RelativeLayout) findViewById(R.id.layout_shehebohui);
		btn_shenhe = (Button) findViewById(R.id.btn_shenhe);
		btn_bohui = (Button) findViewById(R.id.btn_bohui);
		btn_shenhe.setOnClickListener(this);
		btn_bohui.setOnClickListener(this);
		
		textView_top = (TextView)findViewById(R.id.maintop_title);
		maintop_btn_right = (Button) findViewById(R.id.maintop_myself_denglu);
		maintop_btn_right.setOnClickListener(this);
		maintop_btn_right.setText("修改");
		// The action only picks the title text here; a null or unknown action leaves the title
		// view as the layout defines it.
		if(intent.getAction()!=null&&intent.getAction().equals("caidan")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("商品详情");
		}else if(intent.getAction()!=null&&intent.getAction().equals("detial")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("店铺详情");
		}else if(intent.getAction()!=null&&intent.getAction().equals("qiye")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的企业");
		}else if(intent.getAction()!=null&&intent.getAction().equals("xiangmu")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的项目");
		}else if(intent.getAction()!=null&&intent.getAction().equals("huiyi")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的会议");
		}else if(intent.getAction()!=null&&intent.getAction().equals("touziren")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的投资人");
		}
		
		
		bundle = intent.getExtras();
		// Extras are read for any non-null action except the two audit actions, which carry
		// lssj_qyid and n_roleid instead. A null action skips the block, so OP_ID keeps the int
		// default 0 and FID stays null.
		if(intent.getAction()!=null&&!intent.getAction().equals("ShenHeZhuangTai")&&!getIntent().getAction().equals("chongxinshenhe")){
			
			OP_ID = Integer.parseInt(bundle.getString("OP_ID"));
			
			FID = bundle.getString("FID");
			top_title = bundle.getString("top_title");
			layerCode = bundle.getString("layerCode");
			tableName = bundle.getString("tableName");
			key_id =  bundle.getString("KEY_ID");
			path =  bundle.getString("picture");
			n_ytztid = bundle.getString("N_YIZTID");
			shangJiaName = bundle.getString("shangJiaName");
			
			System.out.println("===========DataDetailPage====FID=>>>>>"+FID);
			System.out.println("===========DataDetailPage====OP_ID=>>>>>"+OP_ID);
			System.out.println("===========DataDetailPage====top_title=>>>>>"+top_title);
			System.out.println("===========DataDetailPage====tableName=>>>>>"+tableName);
			System.out.println("===========DataDetailPage====layerCode=>>>>>"+layerCode);
			
			// collect_list_item holds either a list whose first element is the record list or the
			// record list itself. The cast checks only that the first element is a List, so a
			// first element of any other type lands in the catch and the whole list is used.
			ArrayList arraylist = bundle.getParcelableArrayList("collect_list_item");
			if(arraylist!=null&&arraylist.size()>0){
				try {
					list_map = (List<Map<String, Object>>) arraylist.get(0);
				} catch (Exception e) {
					list_map = arraylist;
				}
			}
		}
		
		// For OP_ID 105 and 101 a record not yet in state "2" or "3" shows the approve and reject
		// bar with labels for a sign-up or a meeting request, and the edit button is hidden.
		if(OP_ID==MapApps.int_OP_ID_value_105){
			if(n_ytztid.equals("3")||n_ytztid.equals("2")){//已处理
			}else{
				layout_shehebohui.setVisibility(View.VISIBLE);
				btn_shenhe.setText("同意报名");
				btn_bohui.setText("拒绝报名");
				maintop_btn_right.setVisibility(View.GONE);
			}
		}else if(OP_ID==MapApps.int_OP_ID_value_101){
			if(n_ytztid.equals("3")||n_ytztid.equals("2")){//已处理
			}else{
				layout_shehebohui.setVisibility(View.VISIBLE);
				btn_shenhe.setText("同意约谈");
				btn_bohui.setText("拒绝约谈");
				maintop_btn_right.setVisibility(View.GONE);
			}
		}
		// Stored user fields read through UtilTool; n_roleid is replaced below for the audit
		// actions and is sent with the edit requests, lssj_qyid becomes the record id in the OP_ID
		// 20 edit hand-off.
		user_id = UtilTool.getUserStr(DataDetailPage_XiaoXi.this, "USER_ID");
		dept_id = UtilTool.getUserStr(DataDetailPage_XiaoXi.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(DataDetailPage_XiaoXi.this, "N_ROLEID");
		sjshzt = UtilTool.getUserStr(DataDetailPage_XiaoXi.this, "SJSHZT");
		lssj_qyid = UtilTool.getUserStr(DataDetailPage_XiaoXi.this, "LSSJ_QYID");
		// findView runs before the audit actions set OP_ID below, so for those actions its OP_ID
		// checks see the default 0.
		findView();
		
		// Both audit actions load the record with layer int_OP_ID_value_20, using lssj_qyid from
		// the intent as the record id; only ShenHeZhuangTai also sets a title.
		if(intent.getAction()!=null&&intent.getAction().equals("ShenHeZhuangTai")){
			textView_top.setVisibility(View.VISIBLE);
			textView_top.setText("我的企业");
			FID = intent.getStringExtra("lssj_qyid");
			n_roleid = intent.getStringExtra("n_roleid");
			OP_ID = MapApps.int_OP_ID_value_20; 
		}else if(intent.getAction()!=null&&intent.getAction().equals("chongxinshenhe")){
			FID = intent.getStringExtra("lssj_qyid");
			n_roleid = intent.getStringExtra("n_roleid");
			OP_ID = MapApps.int_OP_ID_value_20; 
		}
		
		
		// First request of the chain. Parameters are added in order: record id, layer id, the
		// constant string "JHXT_GISGLY" and 150. The reply reaches wsh as
		// "getDetailInformation_new", which then requests the field definitions.
		ProgressUtil.show(DataDetailPage_XiaoXi.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(),FID);
		servicesParameters.put(Integer.class.getSimpleName(),OP_ID);//图层id标识，通过此参数获取字段信息
		servicesParameters.put(String.class.getSimpleName(),"JHXT_GISGLY");
		servicesParameters.put(Integer.class.getSimpleName(),150);
		// Without a network the progress indicator is hidden and a prompt screen opens; nothing is
		// requested, so the page stays without data.
		if(GetNetWork.getDecideNetwork(DataDetailPage_XiaoXi.this)){
			new CurrencyTask("getDetailInformation_new",servicesParameters,wsh,DataDetailPage_XiaoXi.this){
			}.execute();
		}else{
			
			ProgressUtil.hide();
			Intent intente = new Intent(DataDetailPage_XiaoXi.this, NetworkPromptActivity.class);
			startActivity(intente);
		}
	}
	/**
	 * 获取界面控件实例
	 */
	private void findView(){
		
		// Rebuilds the tab container: removeAllViews drops what was there, then the scrolling list
		// and the chosen header layout are added in that order.
		top_lay = (RelativeLayout) findViewById(R.id.main);
		mLinearLayout = (LinearLayout) findViewById(R.id.main_tab_container);
		mLinearLayout.removeAllViews();
		
		ScrollView linearlayout = (ScrollView) mInflater.inflate(R.layout.linearlayoutforlist, null);
		linearLayoutForList = (LinearLayoutForList) linearlayout.findViewById(R.id.linearLayoutForList);
		mLinearLayout.addView(linearlayout);
		
		button_top_map	=  (Button) findViewById(R.id.maintop_button_right);
		button_top_map.setOnClickListener(this);
		// A stored hasPoint of "true" hides the map button only for OP_ID 9 and 20, "false" always
		// hides it, and any other stored value leaves it visible.
		if(UtilTool.getString(DataDetailPage_XiaoXi.this, "hasPoint").equals("true")){
			if(OP_ID==MapApps.int_OP_ID_value_9 || OP_ID==MapApps.int_OP_ID_value_20){
				button_top_map.setVisibility(View.GONE);
			}
		}else if(UtilTool.getString(DataDetailPage_XiaoXi.this, "hasPoint").equals("false")){
			button_top_map.setVisibility(View.GONE);
		}
		// cateshow1 is inflated first; the "detial" action replaces it with cateshow, which has
		// the extra category text views. Only the chosen layout is added, and imagelist, number,
		// catelist and coast point into it; name1 is looked up only in cateshow1.
		ScrollView cateshow = (ScrollView) mInflater.inflate(R.layout.cateshow1, null);
		imagelist = (FrameLayout)cateshow.findViewById(R.id.imagelist);
		number = (TextView) cateshow.findViewById(R.id.number);
		catelist = (ImageView)cateshow.findViewById(R.id.image);
		coast = (LinearLayout) cateshow.findViewById(R.id.coast);
		name1 =(TextView) cateshow.findViewById(R.id.name);
		if (getIntent().getAction() != null && getIntent().getAction().equals("detial")) {
			cateshow = (ScrollView) mInflater.inflate(R.layout.cateshow, null);
			imagelist = (FrameLayout)cateshow.findViewById(R.id.imagelist);
			cate = (TextView) cateshow.findViewById(R.id.cate);
			hotel = (TextView) cateshow.findViewById(R.id.hotel);
			round = (TextView) cateshow.findViewById(R.id.round);
			number = (TextView) cateshow.findViewById(R.id.number);
			sights = (TextView) cateshow.findViewById(R.id.sights);
			catelist = (ImageView) cateshow.findViewById(R.id.image);
			coast = (LinearLayout) cateshow.findViewById(R.id.coast);
		} 
		// The presence of showdetailFlag alone, whatever its value, hides the image block.
		if (getIntent().getStringExtra("showdetailFlag")!=null) {
			imagelist.setVisibility(View.GONE);
		}
		mLinearLayout.addView(cateshow);
		
		login = (Button) findViewById(R.id.login);
		back = (Button) findViewById(R.id.back);
		
		back.setOnClickListener(new SkipBackListener());
		login.setOnClickListener(new SkipLoginListener());
		// A path of null, "" or "null" shows the placeholder. Otherwise the image is also fetched in
		// the background and written to the file cache unless it is there already. A failed fetch
		// leaves the view as ImgUtil set it.
		if (!(path == null)&&!"".equals(path)&&!("null".equals(path))) {
			catelist.setTag(path);
			
			ImgUtil.img(path,catelist);
			asyncImageLoader.loadBitmap(path, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(String url, Bitmap bitmap) {
				}
			});
		}else{
			catelist.setImageResource(R.drawable.nopic);
		}
		catelist.setOnClickListener(new SkipImageListener());
		
		// The back bar reacts through onTouch, which finishes the page when the finger lifts.
		backLL = (LinearLayout) findViewById(R.id.maintop_button_fh);
		backLL.setVisibility(View.VISIBLE);
		backLL.setOnTouchListener(this);
		
		// One sheng_lay per findView: content rows with seqid 65 and 68 both fill views inside
		// this single layout.
		sheng_lay = (RelativeLayout) mInflater.inflate(R.layout.sheng_lay, null);
		
		// For roles "3", "4", "5", "6" and "JHXT_GISGLY" the edit button is shown only for OP_ID
		// 20.
		if(n_roleid!=null&&(n_roleid.equals("3")||n_roleid.equals("4")||n_roleid.equals("JHXT_GISGLY")||n_roleid.equals("5")||n_roleid.equals("6"))){
			if(OP_ID==MapApps.int_OP_ID_value_20){
				maintop_btn_right.setVisibility(View.VISIBLE);
			}else{
				maintop_btn_right.setVisibility(View.GONE);
			}
		}
		// Later checks override earlier ones. This one sets the edit button's visibility in every
		// case, so the final state comes from it and the action checks that follow.
		if(UtilTool.getUserStr(DataDetailPage_XiaoXi.this, "SJSHZT").equals("审核通过")){
			maintop_btn_right.setVisibility(View.VISIBLE);
		}else{
			maintop_btn_right.setVisibility(View.GONE);
		}
		if(getIntent().getAction()!=null&&(getIntent().getAction().equals("caidan")||getIntent().getAction().equals("detial"))){
			maintop_btn_right.setVisibility(View.GONE);
		}
		
		if(getIntent().getAction()!=null&&getIntent().getAction().equals("qiye")){
			maintop_btn_right.setVisibility(View.VISIBLE);
		}
		
		// ShenHeZhuangTai also hides the pictures; its approve bar shows only while
		// ShenHeZhuangTaiActivity.isClick is false.
		if(getIntent().getAction()!=null&&getIntent().getAction().equals("ShenHeZhuangTai")){
			maintop_btn_right.setVisibility(View.GONE);
			imagelist.setVisibility(View.GONE);//审核状态查看企业则无图片
			if(ShenHeZhuangTaiActivity.isClick){
				layout_shehebohui.setVisibility(View.GONE);
				}else{
				layout_shehebohui.setVisibility(View.VISIBLE);
				}
		}
		
		if(getIntent().getAction()!=null&&getIntent().getAction().equals("chongxinshenhe")){
			layout_shehebohui.setVisibility(View.GONE);
			maintop_btn_right.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Approve and reject call updateApplyStutas with status "2" or "3". OP_ID 101 and 104 send
	 * "110" as the operation and 105 sends "106"; any other OP_ID does nothing. The reply arrives
	 * in wsh as "updateApplyStutas".
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_shenhe:
				if(OP_ID==MapApps.int_OP_ID_value_101){
					updateApplyStutas("110",key_id, "2");//同意
				}else if(OP_ID==MapApps.int_OP_ID_value_104){
					updateApplyStutas("110",key_id, "2");//同意
				}else if(OP_ID==MapApps.int_OP_ID_value_105){
					updateApplyStutas("106",key_id, "2");//同意
				}
				break;
			case R.id.btn_bohui:
				if(OP_ID==MapApps.int_OP_ID_value_101){
					updateApplyStutas("110",key_id, "3");//拒绝
				}else if(OP_ID==MapApps.int_OP_ID_value_104){
					updateApplyStutas("110",key_id, "3");//拒绝
				}else if(OP_ID==MapApps.int_OP_ID_value_105){
					updateApplyStutas("106",key_id, "3");//拒绝
				}
				break;
			case R.id.maintop_button_fh:
				finish();
				break;
			// The clicked view's tag must be set, since toString is called on it; it reaches
			// MoreImage as "text" together with OP_ID and FID.
			case R.id.item_frist_moreimage://查看所有图片
				intent = new Intent(this,MoreImage.class);
				bundle = new Bundle();
				bundle.putString("OP_ID",OP_ID+"");
				bundle.putString("FID", FID);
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
			// Edit: getData requests "getDetailInformation". Its reply sets updateFlag and chains
			// to getTableFormation, whose reply opens TableUpdate for OP_ID 20, 101 or 105.
			case R.id.maintop_myself_denglu:
				ProgressUtil.show(DataDetailPage_XiaoXi.this, R.string.loading);
				getData();
				break;
            case R.id.maintop_button_right://地图上查看
            	// With no record list passed in, the detail record already loaded for this page is
            	// used. Until that has arrived there is nothing to show on the map.
            	if(list_map==null){
            		list_map = list_value;
            	}
            	if(list_map==null){
            		Toast.makeText(DataDetailPage_XiaoXi.this, "暂无数据",Toast.LENGTH_SHORT).show();
            		break;
            	}
             // The record list is wrapped as the single element of list_mapapp; the stored mapType
             // picks which of the two map screen classes opens, both with the same extras.
             ProgressUtil.show(DataDetailPage_XiaoXi.this, R.string.loading);
             if(UtilTool.getString(DataDetailPage_XiaoXi.this, "mapType").equals("google")){
     			Intent intentmap1 = new Intent(this, GoogleMapLabel.class);
     			bundle = new Bundle();
     			ArrayList bundlelist = new ArrayList();
     			bundlelist.add(list_map);                      
     			bundle.putParcelableArrayList("list_mapapp", bundlelist);
     			bundle.putString("OP_ID",OP_ID+"");
     			bundle.putString("tableName", tableName);
     			bundle.putString("top_button", "false");
     			intentmap1.putExtras(bundle); 
     			startActivity(intentmap1);
     		}else{
                 Intent intentmap1 = new Intent(this, MapLabel.class);
                 bundle = new Bundle();
                 ArrayList bundlelist = new ArrayList();
                 bundlelist.add(list_map);                      
                 bundle.putParcelableArrayList("list_mapapp", bundlelist);
                 bundle.putString("OP_ID",OP_ID+"");
                 bundle.putString("tableName", tableName);
                 bundle.putString("top_button", "false");
                 intentmap1.putExtras(bundle); 
                 startActivity(intentmap1);
            }
            break;
		}
	}

	
	/**
	 * Attaches a tap handler to one content row. telStr holds "seqid:value;" entries; on tap,
	 * entries with seqid 41 or 57 offer their value to the dialer, and seqid 40 opens the map
	 * screen with list_map as it stands, without the list_value fallback used by the top map
	 * button.
	 */
	private void click(RelativeLayout layout,final String telStr) {
		
		final String[] item = telStr.split(";");
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				for(int i=0;i<item.length;i++){
					
					// split(":")[1] takes the text between the first and second colon of the
					// entry, e.g. "41:12345" gives "12345".
					if ("41".equals(item[i].split(":")[0].toString())||"57".equals(item[i].split(":")[0].toString())) {
						telnumber = item[i].trim().split(":")[1].toString();
						// Separators are tried in this order and only the first one found is used;
						// e.g. "111 222,333" splits on the space into "111" and "222,333". With no
						// separator the number goes straight to the dialer.
						if (telnumber.contains(" ")) {
							extract(" ");
						}else if(telnumber.contains(":")) {
							extract(":");
						}else if(telnumber.contains(";")) {
							extract(";");
						}else if(telnumber.contains(",")) {
							extract(",");
						}else if(telnumber.contains("、")) {
							extract("、");
						}else{
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telnumber));
							startActivity(intent);
						}
					} 
					if ("40".equals(item[i].split(":")[0].toString())) {
						ProgressUtil.show(DataDetailPage_XiaoXi.this, R.string.loading);
						if(UtilTool.getString(DataDetailPage_XiaoXi.this, "mapType").equals("google")){
							Intent intentmap1 = new Intent(DataDetailPage_XiaoXi.this, GoogleMapLabel.class);
				 			bundle = new Bundle();
				 			ArrayList bundlelist = new ArrayList();
				 			bundlelist.add(list_map);                      
				 			bundle.putParcelableArrayList("list_mapapp", bundlelist);
				 			bundle.putString("OP_ID",OP_ID+"");
				 			bundle.putString("tableName", tableName);
				 			bundle.putString("top_button", "false");
				 			intentmap1.putExtras(bundle); 
				 			startActivity(intentmap1);
				 		}else{//百度地图
				             Intent intentmap1 = new Intent(DataDetailPage_XiaoXi.this, MapLabel.class);
				             bundle = new Bundle();
				             ArrayList bundlelist = new ArrayList();
				             bundlelist.add(list_map);                      
				             bundle.putParcelableArrayList("list_mapapp", bundlelist);
				             bundle.putString("OP_ID",OP_ID+"");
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
	 * 更新申请状态
	 */
	private synchronized void updateApplyStutas(String opid,String keyid,String status) {
		// Parameters go in order: operation, record key, status. Without a network only the prompt
		// screen opens and no status is sent.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(),opid);
		servicesParameters.put(String.class.getSimpleName(),keyid);
		servicesParameters.put(String.class.getSimpleName(),status);
		if (GetNetWork.getDecideNetwork(DataDetailPage_XiaoXi.this)) {
			CurrencyTask currencyTask = new CurrencyTask("updateApplyStutas",servicesParameters, wsh,DataDetailPage_XiaoXi.this) {
			};
			currencyTask.execute();
		} else {
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	
	/**
	 * Receives every web-service reply of this page and branches on the method name: the two
	 * detail replies store the record and chain to "getTableFormation", whose reply draws the page
	 * or opens the editor, and "updateApplyStutas" reports the approve or reject outcome.
	 */
	WebServicesHandler wsh = new WebServicesHandler(
			DataDetailPage_XiaoXi.this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			// First reply: store the record rows, then request the field definitions for the same
			// OP_ID.
			if ("getDetailInformation_new".equals(methodName)) {
				isHide = false;
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put(Integer.class.getSimpleName(),OP_ID);//图层id标识，通过此参数获取字段信息
				servicesParameters.put("String","JHXT_GISGLY");
				// The override loads definitions in the background, preferring the cached file
				// "OPID_" plus OP_ID under the download folder. Without an SD card SDCardRoot
				// stays null, so the path begins with the text "null".
				CurrencyTask currencyTask = new CurrencyTask("getTableFormation",servicesParameters, wsh,DataDetailPage_XiaoXi.this) {
					@Override
					protected Map<String, Object> doInBackground(Void... param) {
						String fileName = "OPID_" + OP_ID;

						TableVersionUtil vUtil = new TableVersionUtil();

						String tblStr_xml = null;
						List<Map<String, Object>> listMaps = null;
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
						}
						File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA+ fileName);

						// No cache file: ask the service; when getInfos leaves arg1 at 100001 its
						// map is returned at once.
						if (!XMLFile.exists()) {

							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}

						} else {
							// If the file exists but the card is not readable, nothing is loaded
							// and currencyMap is returned as it stands.
							if (SDCardUtil.checkSDCardPresent()&& SDCardUtil.checkSDCardRead()) {
								try {
									tblStr_xml = vUtil.readXMLFile(fileName);
								} catch (Exception e) {
								}
								// The cached text is parsed as JSON rows. Empty or unparsable
								// cache falls back to the service; a good cache is returned under
								// the same keys a service reply uses, with arg1 set to 100000.
								if (tblStr_xml != null) {
									currencyMessage.arg1 = 100000;
									try {
										JsonService jsonService = new JsonService();
										listMaps = JsonService
												.JsontoListMaps(tblStr_xml);
									} catch (Exception e) {
									}
									if (listMaps == null|| listMaps.size() == 0) {
										currencyMap = getInfos();
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									} else {
										currencyMap.put("connXML",tblStr_xml);
										currencyMap.put("connList", listMaps);
										currencyMap.put("methodName","getTableFormation");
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
				};
				currencyTask.execute();
			}else if("getTableFormation".equals(methodName)){
				isHide = false;
				
				// Definitions reply: the raw text is cached if no file exists yet, then
				// definitions and record rows become ItemBeans.
				String tableJson = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_" + OP_ID;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				// The cache is written only when the file is absent, so an existing file is not
				// refreshed here; a failed write is ignored and the page still draws.
				if (!XMLFile.exists()) {
					try {
						vUtil.saveTableStr(fileName, tableJson);
					} catch (IOException e) {
					}
				}
				
				list_table = (List<Map<String, Object>>) connMap.get("connList");
				
				// picname ends up as the ename of the last item whose data type is PICTURE.
				ArrayList<ItemBean> list_item = DealData.getData(list_table);
				for (int i = 0; i < list_item.size(); i++) {
					if ("PICTURE".equals(list_item.get(i).getDataType())) {
						picname = list_item.get(i).getEname();
					}
				}
				list = DealData.getData_T_V_New(list_table, list_value);
				System.out.println("========list_table=====>>>>>"+list_table);
				System.out.println("========list_value=====>>>>>"+list_value);
				// No items: a toast, and nothing is drawn.
				if (list.size() == 0) {
					Toast.makeText(DataDetailPage_XiaoXi.this, "暂无数据",Toast.LENGTH_SHORT).show();
					return;
				}else if(OP_ID==MapApps.int_OP_ID_value_20&&updateFlag.equals("true")){
					String local_file_name = null;
					
					Intent intent1 = new Intent(DataDetailPage_XiaoXi.this,TableUpdate.class);
					bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);                      
					bundlelist.add(list_table);
					if(adapter!=null){
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", lssj_qyid);
					bundle.putString("OP_ID",MapApps.OP_ID_value_20);
	        		bundle.putString("tableName", "ini_sjsq_qy");
	        		bundle.putString("layerCode", "false");
	        		bundle.putString("name", local_file_name);
					intent1.putExtras(bundle);
					startActivity(intent1);
					finish();
				}else if(OP_ID==MapApps.int_OP_ID_value_101&&updateFlag.equals("true")){
					String local_file_name = null;
					
					Intent intent1 = new Intent(DataDetailPage_XiaoXi.this,TableUpdate.class);
					bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);                      
					bundlelist.add(list_table);
					if(adapter!=null){
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", FID);
					bundle.putString("OP_ID","101");
	        		bundle.putString("tableName", "TBL_CYXM");
	        		bundle.putString("layerCode", "false");
	        		bundle.putString("name", local_file_name);
					intent1.putExtras(bundle);
					startActivity(intent1);
					finish();
				}else if(OP_ID==MapApps.int_OP_ID_value_105&&updateFlag.equals("true")){
					String local_file_name = null;
					
					Intent intent1 = new Intent(DataDetailPage_XiaoXi.this,TableUpdate.class);
					bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);                      
					bundlelist.add(list_table);
					if(adapter!=null){
						bundlelist.add(adapter.getString());
						bundlelist.add(adapter.getURL());
					}
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", FID);
					bundle.putString("OP_ID","105");
	        		bundle.putString("tableName", "TBL_CYHY");
	        		bundle.putString("layerCode", "false");
	        		bundle.putString("name", local_file_name);
					intent1.putExtras(bundle);
					startActivity(intent1);
					finish();
				}else{
					// Items are grouped into a TreeMap by row number so rows come out in ascending
					// order. Items with no row (null, "null", "" or "0") each get their own row
					// after the highest one; e.g. rows 1 and 3 plus two unnumbered items give keys
					// 1, 3, 4 and 5.
					Map<Integer,List<ItemBean>> map = new TreeMap<Integer,List<ItemBean>>();
					int maxRow = 0 ;
					int j = 0;
					List<ItemBean> noRowList = new ArrayList<ItemBean>();
					for (j = 0; j < list.size(); j++) {
						if (list.get(j).getTblrow() == null || "null".equals(list.get(j).getTblrow()) || "".equals(list.get(j).getTblrow()) || "0".equals(list.get(j).getTblrow())) {
							noRowList.add(list.get(j));
							continue;
						}
						// Any other row value is parsed with Integer.parseInt, so it must be an
						// integer string.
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
					}
					
					// Unnumbered items keep their list order, each as a row of its own.
					for (j = 0; j < noRowList.size(); j++) {
						List<ItemBean> newList = new ArrayList<ItemBean>();
						newList.add(noRowList.get(j));
						map.put(++maxRow,newList);
					}
					/**
					 * 对每个容器内的Item进行排序
					 */
					Set<Integer> s = map.keySet();
					// Within each row, items are ordered by their sort value with a pairwise
					// exchange: whenever an earlier item's sort exceeds a later one's, the two
					// swap places. E.g. sorts 3, 1, 2 become 1, 3, 2 and then 1, 2, 3. Each sort
					// value must parse as an int.
					Iterator<Integer> iterator = s.iterator();
					while(iterator.hasNext()){
						Integer key = iterator.next();
						List<ItemBean> list_ =  map.get(key);
						for ( int k = 0 ; k < list_.size() - 1; k++) {
							
							for( int k2 = k + 1 ; k2 < list_.size(); k2++){
								
								int itemK = Integer.parseInt(list_.get(k).getSort());
								int itemK1 = Integer.parseInt(list_.get(k2).getSort());
								if (itemK > itemK1) {
									ItemBean item1 = list_.get(k);
									ItemBean item2 = list_.get(k2);
									
									// Each add followed by remove replaces one position while
									// keeping the size; since k is smaller than k2, the insert at
									// k does not shift position k2.
									list_.add(k2,item1);
									list_.remove(k2 + 1);
									
									list_.add(k,item2);
									list_.remove(k + 1);
								}
							}
						}
					}
					
					// rowContrl is how many of the first rows form the header; the rest become
					// content rows. It drops to 1 with showdetailFlag or either audit action,
					// which also hide the image and let coast span the full width.
					int rowContrl = 2;//加载数据行数，默认为2行
					if (getIntent().getStringExtra("showdetailFlag")!=null) {
						rowContrl = 1;
						imagelist.setVisibility(View.GONE);
						coast.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					
					if (getIntent().getAction()!=null&&getIntent().getAction().equals("ShenHeZhuangTai")) {
						rowContrl = 1;
						imagelist.setVisibility(View.GONE);
						coast.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					
					if (getIntent().getAction()!=null&&getIntent().getAction().equals("chongxinshenhe")) {
						rowContrl = 1;
						imagelist.setVisibility(View.GONE);
						coast.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					
					// The labeled block lets the "detial" path leave with break detail before the
					// general path below runs.
					detail:{
						// "detial": each header row becomes a detail layout of text views added to
						// coast. Row 0 text is size 20 and black with a larger bottom padding;
						// with density 2.0 the side padding is (int)(5*2.0+10) = 20 px and row 0's
						// bottom padding 20 px.
						if (getIntent().getAction()!=null&&"detial".equals(getIntent().getAction())) {
							int k= 0;
							s = map.keySet();
							iterator = s.iterator();
							while(iterator.hasNext()){
								Integer key = iterator.next();
								List<ItemBean> value =  map.get(key);
								
								TextView tv;
								
								float scale = getResources().getDisplayMetrics().density; 
								if (k < rowContrl) {
									LinearLayout linear = (LinearLayout) mInflater.inflate(R.layout.detail, null);
									for (int i = 0; i < value.size(); i++) {
										// The value of a seqid "2" item is kept as shangJiaName; a
										// later seqid "2" item overwrites it.
										if ("2".equals(value.get(i).getSeqid())) {//记录店名字段
											shangJiaName = value.get(i).getCname_value();
										}
										
										tv = new TextView(DataDetailPage_XiaoXi.this);
										tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
										tv.setGravity(Gravity.LEFT);
										judge(i,value);
										fill(tv,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
										
										if (k == 0) {
											tv.setTextSize(20);
											tv.setTextColor(Color.BLACK);
											tv.setPadding((int)(5 * scale + 10), 2, (int)(5 * scale + 10), (int)(10 * scale));
										}else {
											tv.setPadding((int)(5 * scale + 10), 2, (int)(5 * scale + 10), 0);
										}
										tv.setSingleLine(false);
										linear.addView(tv);
									}
									coast.addView(linear);
									// With showdetailFlag a gallery follows the header row, built
									// from FORMERPICNAME of the first record row split on "###"
									// with empty pieces skipped, e.g. "a###b###" gives a and b;
									// since rowContrl is then 1, this happens once.
									if (getIntent().getStringExtra("showdetailFlag")!=null) {
										MyGallery mGallery = new MyGallery(DataDetailPage_XiaoXi.this);
										
										ArrayList<String> picUrls = new ArrayList<String>();
										String picName = (String) list_value.get(0).get("PICNAME");
										String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
										
										if(picPath_big != null){
											String[] picArray = picPath_big.split("###",-1);
											for(int l = 0;l<picArray.length;l++){
												if(picArray[l]!=null &&!"".equals(picArray[l])){
													picUrls.add(picArray[l]);
												}
											}
										}
										
										GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage_XiaoXi.this,picUrls, width, height);
										mGallery.setAdapter(gga);
										mGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
										mGallery.setSpacing(6);	
										
										coast.addView(mGallery);
									}
								}else if(k >= rowContrl){
									
									for (int i = 0; i < value.size(); i++) {
										if ("2".equals(value.get(i).getSeqid())) {
											shangJiaName = value.get(i).getCname_value();
										}
										if ((value.get(i).getSeqid().equals("49")||value.get(i).getSeqid().equals("53")) && value.get(i).getCname_value()!=null && !value.get(i).getCname_value().equals("null") && value.get(i).getCname_value().equals("0")) {
											value.get(i).setCname_value("否");
										}
										judge(i,value);
										if(!"请选择".equals(cnameValue)&&!"".equals(cnameValue)&&!"null".equals(cnameValue)&&cnameValue!=null && !"15".equals(seqid)){
											
												content = (LinearLayout) findViewById(R.id.content);
												// Each kept item gets its own rellay; front, left,
												// right and imageview are re-pointed into it before
												// being used below.
												RelativeLayout rellay = (RelativeLayout) mInflater.inflate(R.layout.rellay, null);
												rellay.setPadding(10, 3, 10, 2);
												front = (ImageView) rellay.findViewById(R.id.front);
												left = (LinearLayout) rellay.findViewById(R.id.left);
												right = (LinearLayout) rellay.findViewById(R.id.right);
												imageview = (ImageView) rellay.findViewById(R.id.imageview);
												
												String telStr = "";
													
													// Seqid 65 places the shared sheng_lay in this row
													// and fills its value view; seqid 68 only fills
													// shengjia inside that same sheng_lay, so its text
													// appears in whichever row holds sheng_lay.
													if (value.get(i).getSeqid().equals("65")) {
														yuanjia = (TextView) sheng_lay.findViewById(R.id.yuanjia);
														yuanjia_value = (TextView) sheng_lay.findViewById(R.id.yuanjia_value);
														left.addView(sheng_lay);
														
														fill(yuanjia_value, cname, cnameValue, showColumnName, columnColor, leftAttachInfo, rightAttachInfo, isBold, fontSize);
													}else if(value.get(i).getSeqid().equals("68")){
														shengjia = (TextView) sheng_lay.findViewById(R.id.shengjia);
														shengjia.setVisibility(View.VISIBLE);
														fill(shengjia, cname, cnameValue, showColumnName, columnColor, leftAttachInfo, rightAttachInfo, isBold, fontSize);
													} else {
														tv = new TextView(DataDetailPage_XiaoXi.this);
														tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
														tv.setGravity(Gravity.LEFT);
														tv.setTextColor(Color.BLACK);
														tv.setPadding(5, 0, 5, 0);
														// Every item except seqid "0" is kept to one line
														// and cut off with an ellipsis at the end.
														if (!"0".equals(value.get(i).getSeqid())) {
															tv.setSingleLine(true);
															tv.setEllipsize(TextUtils.TruncateAt.END);
														}
														fill(tv,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
														
														// direction from judge picks the side; a right-side
														// row hides the left part and the front image.
														if (direction.equals("left")) {
															left.addView(tv);
														} else if (direction.equals("right")) {
															left.setVisibility(View.GONE);
															front.setVisibility(View.GONE);
															right.setVisibility(View.VISIBLE);
															right.addView(tv);
														}
													}
												// The action icon stays only on rows with seqid 41,
												// 57 or 40, the entries that click acts on.
												if (!("41".equals(value.get(i).getSeqid())) && 
														!("57".equals(value.get(i).getSeqid())) && 
														!("40".equals(value.get(i).getSeqid()))) {
													imageview.setVisibility(View.GONE);
												}
												// telStr starts empty for each row, so click
												// receives exactly one "seqid:value;" entry, e.g.
												// "41:12345;".
												telStr = telStr + value.get(i).getSeqid() + ":" + value.get(i).getCname_value() + ";";
												click(rellay, telStr);
												
												content.addView(rellay);
											
										} 
									}
									}
								k++;
							}		
							// Leaving the labeled block here keeps the general path below from
							// adding the rows a second time.
							break detail;
						}
						
						// General path: header items are not added as views. Each is formatted
						// into a separate TextView whose text is copied into name1, so after the
						// header name1 shows the text of the last item handled.
						int k= 0;
						s = map.keySet();
						iterator = s.iterator();
						while(iterator.hasNext()){
							Integer key = iterator.next();
							List<ItemBean> value =  map.get(key);
							
							TextView tv;
							
							float scale = getResources().getDisplayMetrics().density; 
							if (k < rowContrl) {
								for (int i = 0; i < value.size(); i++) {
									if ("2".equals(value.get(i).getSeqid())) {//记录店名字段
										shangJiaName = value.get(i).getCname_value();
									}
									
									tv = new TextView(DataDetailPage_XiaoXi.this);
									tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
									tv.setGravity(Gravity.LEFT);
									judge(i,value);
									fill(tv,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,fontSize);
									
									// Row 0 also styles name1 as the title (size 20, black, larger
									// bottom padding); its text is then set from tv below.
									if (k == 0) {
										name1.setVisibility(View.VISIBLE);
										name1.setGravity(Gravity.LEFT);
										
										fill(name1, cname, cnameValue, showColumnName, columnColor, leftAttachInfo, rightAttachInfo, isBold, fontSize);
										name1.setTextSize(20);
										name1.setTextColor(Color.BLACK);
										name1.setPadding((int)(5 * scale + 10), 2, (int)(5 * scale + 10), (int)(10 * scale));
										name1.setSingleLine(false);
									}else {
										tv.setPadding((int)(5 * scale + 10), 2, (int)(5 * scale + 10), 0);
									}
									tv.setSingleLine(false);
									name1.setText(tv.getText());
									
								}
								// chongxinshenhe shows the first record row's pictures as labelled
								// galleries. FORMERPICNAME entries are split on "###" and each
								// must read "url@label", since index 1 is used; e.g.
								// "a.jpg@front###b.jpg@side###c.jpg@front" gives front [a.jpg,
								// c.jpg] then side [b.jpg], in first-seen order kept by the
								// LinkedHashSet.
								if(getIntent().getAction()!=null&&getIntent().getAction().equals("chongxinshenhe")){
									String picName = (String) list_value.get(0).get("PICNAME");
									String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
									
									// An absent, empty or "null" picture string adds no gallery.
									if (picPath_big==null||picPath_big.equals("")||picPath_big.equals("null")) {
									}else{
										List<ImageBean> dataBean = new ArrayList<ImageBean>();
										List<String[]> list = new ArrayList<String[]>();
										String[] split2 = picPath_big.split("###");
										Set<String> namekeys = new LinkedHashSet<String>();
										List<String> urllist = new ArrayList<String>();
										for (String string : split2) {
											String[] split=string.split("@",-1);
											list.add(split);
											
											namekeys.add(split[1]);
										}
										String[] arrayKeys = new String[namekeys.size()];
										int index = 0;
										for (String string : namekeys) {
											arrayKeys[index++] = string;
										}
										for (int i = 0; i < arrayKeys.length; i++) {
											System.out.println(arrayKeys[i]);
										}
										// For each label, the URLs of matching entries are
										// collected in their original order into one ImageBean.
										for (int i = 0; i < arrayKeys.length; i++) {
											ArrayList<String> picUrls = new ArrayList<String>();
											
											for (int j2 = 0; j2 < list.size(); j2++) {
												if (list.get(j2)[1].equals(arrayKeys[i])) {
													System.out.println(list.get(j2)[0]);
													picUrls.add(list.get(j2)[0]);
												}
											}
											dataBean.add(new ImageBean(arrayKeys[i], picUrls));
										}
										// Each label becomes a vertical block: the label text
										// above a gallery sized from the screen width and height,
										// appended to coast.
										for (int i = 0; i < dataBean.size(); i++) {
											GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage_XiaoXi.this,dataBean.get(i).getPicUrls(), width, height);
											MyGallery mGallery = new MyGallery(DataDetailPage_XiaoXi.this);
											mGallery.setAdapter(gga);
											mGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											mGallery.setSpacing(6);
											
											LinearLayout ll = new LinearLayout(DataDetailPage_XiaoXi.this);
											ll.setOrientation(LinearLayout.VERTICAL);
											ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											TextView tv1 = new TextView(DataDetailPage_XiaoXi.this);
											tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											tv1.setText(dataBean.get(i).getName());
											ll.addView(tv1);
											ll.addView(mGallery);
											
											coast.addView(ll);
										}
									}
								}

								// Same gallery build for ShenHeZhuangTai, with labels at size 14.
								if(getIntent().getAction()!=null&&getIntent().getAction().equals("ShenHeZhuangTai")){
									String picName = (String) list_value.get(0).get("PICNAME");
									String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
									
									if (picPath_big==null||picPath_big.equals("")||picPath_big.equals("null")) {
									}else{
										List<ImageBean> dataBean = new ArrayList<ImageBean>();
										List<String[]> list = new ArrayList<String[]>();
										String[] split2 = picPath_big.split("###");
										Set<String> namekeys = new LinkedHashSet<String>();
										List<String> urllist = new ArrayList<String>();
										for (String string : split2) {
											String[] split=string.split("@",-1);
											list.add(split);
											
											namekeys.add(split[1]);
										}
										String[] arrayKeys = new String[namekeys.size()];
										int index = 0;
										for (String string : namekeys) {
											arrayKeys[index++] = string;
										}
										for (int i = 0; i < arrayKeys.length; i++) {
											System.out.println(arrayKeys[i]);
										}
										for (int i = 0; i < arrayKeys.length; i++) {
											ArrayList<String> picUrls = new ArrayList<String>();
											
											for (int j2 = 0; j2 < list.size(); j2++) {
												if (list.get(j2)[1].equals(arrayKeys[i])) {
													System.out.println(list.get(j2)[0]);
													picUrls.add(list.get(j2)[0]);
												}
											}
											dataBean.add(new ImageBean(arrayKeys[i], picUrls));
										}
										for (int i = 0; i < dataBean.size(); i++) {
											GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage_XiaoXi.this,dataBean.get(i).getPicUrls(), width, height);
											MyGallery mGallery = new MyGallery(DataDetailPage_XiaoXi.this);
											mGallery.setAdapter(gga);
											mGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											mGallery.setSpacing(6);
											
											LinearLayout ll = new LinearLayout(DataDetailPage_XiaoXi.this);
											ll.setOrientation(LinearLayout.VERTICAL);
											ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											TextView tv1 = new TextView(DataDetailPage_XiaoXi.this);
											tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											tv1.setText(dataBean.get(i).getName());
											tv1.setTextSize(14);
											ll.addView(tv1);
											ll.addView(mGallery);
											
											coast.addView(ll);
										}
									}
								}
								
								// Same build again when showdetailFlag is present, with labels at
								// size 18; it adds its galleries in addition to an audit-action
								// block when both apply.
								if(getIntent().getStringExtra("showdetailFlag")!=null){//图片展示
									String picName = (String) list_value.get(0).get("PICNAME");
									String picPath_big = (String) list_value.get(0).get("FORMERPICNAME");
									
									if (picPath_big==null||picPath_big.equals("")||picPath_big.equals("null")) {
									}else{
										List<ImageBean> dataBean = new ArrayList<ImageBean>();
										List<String[]> list = new ArrayList<String[]>();
										String[] split2 = picPath_big.split("###");
										Set<String> namekeys = new LinkedHashSet<String>();
										List<String> urllist = new ArrayList<String>();
										for (String string : split2) {
											String[] split=string.split("@",-1);
											list.add(split);
											
											namekeys.add(split[1]);
										}
										String[] arrayKeys = new String[namekeys.size()];
										int index = 0;
										for (String string : namekeys) {
											arrayKeys[index++] = string;
										}
										for (int i = 0; i < arrayKeys.length; i++) {
											System.out.println(arrayKeys[i]);
										}
										for (int i = 0; i < arrayKeys.length; i++) {
											ArrayList<String> picUrls = new ArrayList<String>();
											
											for (int j2 = 0; j2 < list.size(); j2++) {
												if (list.get(j2)[1].equals(arrayKeys[i])) {
													System.out.println(list.get(j2)[0]);
													picUrls.add(list.get(j2)[0]);
												}
											}
											dataBean.add(new ImageBean(arrayKeys[i], picUrls));
										}
										for (int i = 0; i < dataBean.size(); i++) {
											GoodsGalleryAdapter gga = new GoodsGalleryAdapter(DataDetailPage_XiaoXi.this,dataBean.get(i).getPicUrls(), width, height);
											MyGallery mGallery = new MyGallery(DataDetailPage_XiaoXi.this);
											mGallery.setAdapter(gga);
											mGallery.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											mGallery.setSpacing(6);
											
											LinearLayout ll = new LinearLayout(DataDetailPage_XiaoXi.this);
											ll.setOrientation(LinearLayout.VERTICAL);
											ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											TextView tv1 = new TextView(DataDetailPage_XiaoXi.this);
											tv1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
											tv1.setText(dataBean.get(i).getName());
											tv1.setTextSize(18);
											ll.addView(tv1);
											ll.addView(mGallery);
											
											coast.addView(ll);
										}
									}
								}
								
							}else if(k >= rowContrl){
								// Content rows are built as in the "detial" path, except that
								// general text rows pass "18" to fill instead of the item's own
								// font size.
								for (int i = 0; i < value.size(); i++) {
									if ("2".equals(value.get(i).getSeqid())) {
										shangJiaName = value.get(i).getCname_value();
									}
									if ((value.get(i).getSeqid().equals("49")||value.get(i).getSeqid().equals("53")) && value.get(i).getCname_value()!=null && !value.get(i).getCname_value().equals("null") && value.get(i).getCname_value().equals("0")) {
										value.get(i).setCname_value("否");
									}
									judge(i,value);
									if(!"请选择".equals(cnameValue)&&!"".equals(cnameValue)&&!"null".equals(cnameValue)&&cnameValue!=null && !"15".equals(seqid)){
										
											content = (LinearLayout) findViewById(R.id.content);
											RelativeLayout rellay = (RelativeLayout) mInflater.inflate(R.layout.rellay, null);
											rellay.setPadding(10, 3, 10, 2);
											front = (ImageView) rellay.findViewById(R.id.front);
											left = (LinearLayout) rellay.findViewById(R.id.left);
											right = (LinearLayout) rellay.findViewById(R.id.right);
											imageview = (ImageView) rellay.findViewById(R.id.imageview);
											
											String telStr = "";
												
												if (value.get(i).getSeqid().equals("65")) {
													yuanjia = (TextView) sheng_lay.findViewById(R.id.yuanjia);
													yuanjia_value = (TextView) sheng_lay.findViewById(R.id.yuanjia_value);
													left.addView(sheng_lay);
													
													fill(yuanjia_value, cname, cnameValue, showColumnName, columnColor, leftAttachInfo, rightAttachInfo, isBold, fontSize);
												}else if(value.get(i).getSeqid().equals("68")){
													shengjia = (TextView) sheng_lay.findViewById(R.id.shengjia);
													shengjia.setVisibility(View.VISIBLE);
													fill(shengjia, cname, cnameValue, showColumnName, columnColor, leftAttachInfo, rightAttachInfo, isBold, fontSize);
												} else {
													tv = new TextView(DataDetailPage_XiaoXi.this);
													tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
													tv.setGravity(Gravity.LEFT);
													tv.setTextColor(Color.BLACK);
													tv.setPadding(5, 0, 5, 0);
													if (!"0".equals(value.get(i).getSeqid())) {
														tv.setSingleLine(true);
														tv.setEllipsize(TextUtils.TruncateAt.END);
													}
													fill(tv,cname,cnameValue,showColumnName,columnColor,leftAttachInfo,rightAttachInfo,isBold,"18");
													
													if (direction.equals("left")) {
														left.addView(tv);
													} else if (direction.equals("right")) {
														left.setVisibility(View.GONE);
														front.setVisibility(View.GONE);
														right.setVisibility(View.VISIBLE);
														right.addView(tv);
													}
												}
											if (!("41".equals(value.get(i).getSeqid())) && 
													!("57".equals(value.get(i).getSeqid())) && 
													!("40".equals(value.get(i).getSeqid()))) {
												imageview.setVisibility(View.GONE);
											}
											telStr = telStr + value.get(i).getSeqid() + ":" + value.get(i).getCname_value() + ";";
											click(rellay, telStr);
											
											content.addView(rellay);
										
									} 
								}
							}
							k++;
						}		
						break detail;
					}
					
				}
				
			} else if("getDetailInformation".equals(methodName)){
				// Edit reload: updateFlag turns on, the record also becomes list_map, and
				// definitions are requested again with n_roleid in place of the constant string.
				updateFlag = "true";
				isHide = false;
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("============list_value454545454====>>>>"+list_value);
				list_map=list_value;
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put(Integer.class.getSimpleName(),OP_ID);//图层id标识，通过此参数获取字段信息
				servicesParameters.put("String",n_roleid);
				CurrencyTask currencyTask = new CurrencyTask("getTableFormation",servicesParameters, wsh,DataDetailPage_XiaoXi.this) {
					@Override
					protected Map<String, Object> doInBackground(Void... param) {
						Map<String, Object> resultMap;
						// With no connection the task returns createDefaultMap; otherwise it runs
						// the same cache-or-service lookup as the first load.
						if(!getNetConnectStatus()) {
							resultMap = createDefaultMap();
						} else {
							String fileName = "OPID_" + OP_ID;

							TableVersionUtil vUtil = new TableVersionUtil();

							String tblStr_xml = null;
							List<Map<String, Object>> listMaps = null;
							String SDCardRoot = null;
							if (SDCardUtil.checkSDCardPresent()) {
								SDCardRoot = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath();
							}
							File XMLFile = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA+ fileName);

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
									}
									if (tblStr_xml != null) {
										currencyMessage.arg1 = 100000;
										try {
											JsonService jsonService = new JsonService();
											listMaps = JsonService
													.JsontoListMaps(tblStr_xml);
										} catch (Exception e) {
										}
										if (listMaps == null|| listMaps.size() == 0) {
											currencyMap = getInfos();
											if (currencyMessage.arg1 == 100001) {
												return currencyMap;
											}
										} else {
											currencyMap.put("connXML",tblStr_xml);
											currencyMap.put("connList", listMaps);
											currencyMap.put("methodName","getTableFormation");
										}
									} else {
										currencyMap = getInfos();
										if (currencyMessage.arg1 == 100001) {
											return currencyMap;
										}
									}
								}
							}
							resultMap = currencyMap;
						}
						return resultMap;
					}
				};
				currencyTask.execute();
			}else if("loadSingExaminfoV2".equals(methodName)){
				list1 = (List<Map<String, Object>>) connMap.get("connList");
			}else if("updateApplyStutas".equals(methodName)){
				updatestatus = (List<Map<String, Object>>) connMap.get("connList");
				if(updatestatus == null || updatestatus.equals("") || updatestatus.equals("null")){
					
				}else{
					if(updatestatus.get(0).get("status").equals("true")){
						Toast.makeText(DataDetailPage_XiaoXi.this, "成功！", 1000).show();
						layout_shehebohui.setVisibility(View.GONE);
					}else{
						Toast.makeText(DataDetailPage_XiaoXi.this, "失败！", 1000).show();
					}
				}
			}
		}
		// A network error, an empty reply or a data error each hide the map button and show a
		// toast.
		@Override
		public void netWorkError(Context context, String methodName) {
			button_top_map.setVisibility(View.GONE);
			Toast.makeText(DataDetailPage_XiaoXi.this,"请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void noInfos(Context context, String methodName) {
			button_top_map.setVisibility(View.GONE);
			Toast.makeText(DataDetailPage_XiaoXi.this, "数据返回为空", Toast.LENGTH_SHORT)
					.show();
		}
		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(DataDetailPage_XiaoXi.this, R.string.getDataError,
					Toast.LENGTH_SHORT).show();
			button_top_map.setVisibility(View.GONE);
			if ("getDetailInformation_new".equals(methodName)) {
			} else if ("getTableFormation".equals(methodName)){
				
			}else if("deleteEntityList".equals(methodName)){
				
			}
		}
	};
	
	/**
	 * Sends the record id and a second string as "loadSingExaminfoV2"; the reply is stored in
	 * list1.
	 */
	private synchronized void examinePass(String lssj_qyid,String other) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(),lssj_qyid);
		servicesParameters.put(String.class.getSimpleName(),other);
		
		if (GetNetWork.getDecideNetwork(DataDetailPage_XiaoXi.this)) {
			CurrencyTask currencyTask = new CurrencyTask("loadSingExaminfoV2",servicesParameters, wsh,DataDetailPage_XiaoXi.this) {
			};
			currencyTask.execute();
		} else {
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	
	/**
	 * Requests "getDetailInformation_souBao" for FID with layer int_OP_ID_value_20 and the user's
	 * role; wsh's success branches do not include this method name.
	 */
	private synchronized void getDataxindian() {
		ProgressUtil.show(DataDetailPage_XiaoXi.this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(),FID);
		servicesParameters.put(Integer.class.getSimpleName(),MapApps.int_OP_ID_value_20);//图层id标识，通过此参数获取字段信息
		servicesParameters.put("String",n_roleid);
		servicesParameters.put(Integer.class.getSimpleName(),150);
		if(GetNetWork.getDecideNetwork(DataDetailPage_XiaoXi.this)){
		CurrencyTask currencyTask = new CurrencyTask("getDetailInformation_souBao",servicesParameters, wsh,DataDetailPage_XiaoXi.this) {
			
		};
			currencyTask.execute();
		}else{
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
		
		
	}
	/**
	 * Edit request: the same parameters as the first load, except that the third is n_roleid; the
	 * reply arrives as "getDetailInformation".
	 */
	private synchronized void getData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(),FID);
		servicesParameters.put(Integer.class.getSimpleName(),OP_ID);
		servicesParameters.put("String",n_roleid);
		servicesParameters.put(Integer.class.getSimpleName(),150);
		if (GetNetWork.getDecideNetwork(DataDetailPage_XiaoXi.this)) {
			CurrencyTask currencyTask = new CurrencyTask("getDetailInformation",servicesParameters, wsh,DataDetailPage_XiaoXi.this) {
			};
			currencyTask.execute();
		} else {
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	/**
	 * Name taken from the shangJiaName extra and replaced by any seqid "2" item while rendering.
	 */
	private String shangJiaName;
	
	
	
	class SkipHotelListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
		}
	}
	class SkipSightsListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
		}
	}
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
	
	/**
	 * Closes the page; set on the back button in findView.
	 */
	class SkipBackListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			DataDetailPage_XiaoXi.this.finish();
		}
	}
	
	/**
	 * Opens Login on top of this page without closing it.
	 */
	class SkipLoginListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent intentlogin = new Intent(DataDetailPage_XiaoXi.this, Login.class);   
			startActivity(intentlogin);
		}
	}
	class SkipShareListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			
		}
	}
	
	/**
	 * Set on the header picture in findView; a tap closes this page.
	 */
	class SkipImageListener implements OnClickListener {
		
		@Override
		public void onClick(View v) {
			DataDetailPage_XiaoXi.this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no repeat finishes the page, while repeats fall through to the default
		// handling. Menu is consumed with no action; every other key goes to the default.
		boolean b = true;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	/** * 判断网络是否可用 */
	public String getDecideNetwork() {
		// Returns "gprswin" when Wi-Fi or mobile data is connected, otherwise "gprsfail". Wi-Fi is
		// checked first and mobile only when Wi-Fi is not connected; decideResult receives exactly
		// one value.
		String Decide = "gprsfail";
		String decideResult = "";
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State state = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState(); // 先判断wlan是否已连接
		if (NetworkInfo.State.CONNECTED == state) {
			Decide = "gprswin";
			decideResult += Decide;
		} else { // 流量
			state = connManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
			decideResult += Decide;
		}
		return decideResult;
	}
	
	/**
	 * Splits telnumber on the given separator and lists each part as a dial choice. Picking one
	 * strips every non-digit from the label, prefix included, and opens the dialer; e.g.
	 * "0571-1234 139" split on " " gives two choices, the first dialling 05711234. The dialog is
	 * kept in the dialog field.
	 */
	private void extract(String str) {
		String[] hisArray = telnumber.split(str);
		final CharSequence[] items = new CharSequence[hisArray.length];
		for (int i = 0; i < hisArray.length; i++) {
			sb = new StringBuilder();
			items[i] = sb.append("拨打电话：").append(hisArray[i]).toString();
		}
		dialog = new AlertDialog.Builder(DataDetailPage_XiaoXi.this)
				.setTitle("商家电话")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// item 就是子列表的索引，0 表示第一个选项
						String s = items[item].toString(); //取出字符串
						String regEx = "[^0-9]"; // 只取数字
						Pattern p = Pattern.compile(regEx);
						s = p.matcher(s).replaceAll("");
						s = s.trim().toString(); // 正则处理后
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + s));
						startActivity(intent);
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Registered only on the back bar. It finishes on ACTION_UP, and returning true consumes
		// every touch on the view, so no click is generated for it.
		switch (v.getId()) {
			case R.id.maintop_button_fh:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				break;
		}
		return true;
	}
	
	/**
	 * Undoes the MapApps.addActivity call made in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MapApps.removeActivity(this);
	}
	
}

package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.custom_ui.MyTable_UpdateRegister;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description:修改注册信息
 */
public class TableUpdate extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,View.OnTouchListener{
	private LayoutInflater mInflater;//视图
	private Intent intent;
	private String FID;
	private int OP_ID;
	private TableLayout tableLayout;
	private TableRow tableRow;
	private LinearLayout linearLayout;
	private TextView tableLayout_tv;
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner;//下拉列表框
	private TextView tv_payment;
	private TextView tv_wxts;
	private TextView tv_hengxian;
	private TextView tv_payment2;
	private TextView shangpinxiugai;
	private TextView xiugaitext;
	private MyDialog is_pay_ment;
	private MyDialog is_shenhe;
	private Button payment_cannel;
	private Button payment_yes;
	private Button payment_cannel2;
	private Button payment_yes2;
	private List<ItemBean> listItemBeans;
	private List<ItemBean> listItemBeans_add;
	private List<ItemBean> listItemBeans_new;
	private String tableName;
	private String layerCode;
	private Button button_top_save;
	private TextView textView_top;
	private Button btn_text;
	private Button btn1,btn2,btn3,btn4,btn5,btn_qx;
	private MyDialog ll_img_dialog_new;
	private File tmpfile;
	private File sdcardTempFile;
	private LinearLayout mLinearLayout;
	private ImageView maintop_button_fh;
	// 以下是DatePicker、TimePicker部分
	private int mYear,mMonth,mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private int hour1,hour2,hour3,hour4;
	private int minute1,minute2,minute3,minute4;

	private LinearLayout layout_img ;
	private Gallery imgFailGallery = null;
	private LinearLayout imgLayout, imgFailLayout;
	private TextView tv_imgFail = null;
	private String  top_title;

	private RadioGroup radioGroup_gallery = null;;
	private Map<String,String> pCode = new HashMap<String, String>();
	private Map<String,String> cCode = new HashMap<String, String>();
	private Map<String,String> xCode = new HashMap<String, String>();

	private String pic_NAME = null;

	// 固定图片的显示
	private Gallery gallery = null; // 最多图片显示
	private TextView tv_gallery = null;//最多图片显示
	private List<Map<String,Object>> list_imgAll = new ArrayList<Map<String,Object>>();  
	private String img_tip = null; //图片提示信息
	private String type; //图片广播的action

	private List<Map<String, Object>> list_value = null;//进入注册资料修改列表的值	
	private List<Map<String, Object>> list_table = null;
	private String picUrl = "";
	private String Data_Flag="";
	private String user_id="";
	private String dept_id="";
	private String n_roleid= "";
	private String user_name = "";
	//留存url地址，用于控制图片的显示与点击
	private List<String>listSmallImgUrl = new ArrayList<String>();
	private List<String>listBigImgUrl = new ArrayList<String>();
	
	private boolean isCaiDanLieBiao = false;  //自定义菜单列表
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.registermain_update);
		MapApps.addActivity(this);
		TabHost tabHost=(TabHost)findViewById(R.id.main_tab2);
		if(tabHost!=null)
			tabHost.setup();
		// Both dialogs inflate the same layout, but each has its own views, so their buttons are
		// set up separately.
		is_pay_ment=MyDialog.createDialog(TableUpdate.this, R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		shangpinxiugai = (TextView) findViewById(R.id.shangpinxiugai);
		xiugaitext = (TextView) findViewById(R.id.xiugaitext);

		is_shenhe=MyDialog.createDialog(TableUpdate.this, R.layout.is_pay_ment);
		tv_payment2=(TextView)is_shenhe.findViewById(R.id.tv_payment);
		payment_cannel2=(Button)is_shenhe.findViewById(R.id.pay_cannel);
		payment_yes2=(Button)is_shenhe.findViewById(R.id.pay_yes);

		user_id=UtilTool.getUserStr(this, "USER_ID");
		dept_id=UtilTool.getUserStr(this, "DEPT_ID");  
		n_roleid=UtilTool.getUserStr(this, "N_ROLEID");  //角色编码
		user_name = UtilTool.getUserStr(this, "USER_NAME");

		mInflater = LayoutInflater.from(this);
		intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		FID=bundle.getString("FID");
		// The caller must pass OP_ID as a decimal string; Integer.parseInt throws on null or
		// non-numeric text, so the screen cannot open without it.
		OP_ID=Integer.parseInt(bundle.getString("OP_ID"));
		tableName=bundle.getString("tableName");
		layerCode=bundle.getString("layerCode");
		top_title = bundle.getString("TOP_TITLE");
		picUrl = bundle.getString("picture");
		String shangpin=bundle.getString("ShangPinXiuGai");
		// The literal string "null" counts as absent, the same as a missing extra.
		if (shangpin!=null&&!shangpin.equals("null")) {
			shangpinxiugai.setVisibility(View.VISIBLE);
			xiugaitext.setVisibility(View.VISIBLE);
			xiugaitext.setText("商品修改");
		}
		
		// Only the presence of the key matters; its value is never read.
		if(bundle.containsKey("isCaiDanLieBiao")){     //自定义菜单列表
		 isCaiDanLieBiao = true;
		}
		
		if (OP_ID==90) {
			xiugaitext.setVisibility(View.VISIBLE);
			xiugaitext.setText("修改送货人");
		}else if(OP_ID==MapApps.int_OP_ID_value_1){
			xiugaitext.setVisibility(View.VISIBLE);
			xiugaitext.setText("商户修改");
			maintop_button_fh = (ImageView) findViewById(R.id.maintop_button_fh);
			maintop_button_fh.setVisibility(View.VISIBLE);
			maintop_button_fh.setOnClickListener(this);
		} else if(OP_ID == MapApps.int_OP_ID_value_20) {
			xiugaitext.setVisibility(View.VISIBLE);
			xiugaitext.setText("企业修改");
		}
		//注册接收图片的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FLAG_IMAGE_UPDATE");
		// This registration must stay paired with unregisterReceiver in onDestroy; unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(myReceiver_img, intentFilter);
		// 获取日期
		final Calendar c = Calendar.getInstance(); 
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);//获取几号
		mHour = c.get(Calendar.HOUR_OF_DAY);//小时
		mMinute = c.get(Calendar.MINUTE);//分钟
		mSecond = c.get(Calendar.SECOND);//秒 
		findView(this);

		// The progress dialog stays up until the handler hides it on the next message.
		ProgressUtil.show(TableUpdate.this, R.string.loading);

		//------进入注册资料修改列表的值-----
		ArrayList arraylist=bundle.getParcelableArrayList("list_map");
		// The list_map extra must hold the value rows at index 0 and the field definitions at
		// index 1. Indexes 2 and 3, the small and large image URLs, are optional and keep their
		// empty defaults when absent.
		list_value = (List) arraylist.get(0);
		list_table = (List) arraylist.get(1);
		if(arraylist!=null&&arraylist.size()>=3){
			listSmallImgUrl = (List) arraylist.get(2);
		}
		
		if(arraylist!=null&&arraylist.size()>=4){
			listBigImgUrl = (List) arraylist.get(3);
		}
		listItemBeans_add = DealData.getData_T_V_New(list_table, list_value);
		listItemBeans=listItemBeans_add;
		System.out.println("======TableUpdate==========list_table========>>>>" + list_table);
		System.out.println("======TableUpdate==========list_value========>>>>" + list_value);

		Data_Flag = intent.getStringExtra("Data_Flag");

		if(listItemBeans != null){
			for(int i=0;i<listItemBeans.size();i++){
				// If several fields are of type PICTURE, the loop keeps the Ename of the last one.
				if("PICTURE".equals(listItemBeans.get(i).getDataType())){
					pic_NAME = listItemBeans.get(i).getEname();
				}
			}
			// With no value rows, no table rows are built, map5 stays null and the three code maps
			// stay empty.
			if (list_value != null && list_value.size() > 0) {
				if (list_value.get(0).containsKey("N_SJLXID")) {
					String n_sjlxid = list_value.get(0).get("N_SJLXID").toString();
					// An empty or "null" type string is treated like a missing type, and every
					// field is shown.
					if (n_sjlxid == null || n_sjlxid.equals("") || n_sjlxid.equals("null")) {
						map5 = new MyTable_UpdateRegister(tableLayout, tableRow, linearLayout, TableUpdate.this, tableLayout_tv, tableLayout_et, listItemBeans, tableLayout_spinner, OP_ID, layerCode).createRow(listItemBeans, isCaiDanLieBiao);
					} else {
						if(n_sjlxid.equals("个人")) {
							// 个人去除IsUpdateimportant为"3"的字段
							List<ItemBean> listItemBeans_new = new ArrayList<ItemBean>();
							for (int i = 0; i < listItemBeans_add.size(); i++) {
								ItemBean itemBean_new = listItemBeans_add.get(i);
								// equals is called on the field's own value, so every field must
								// carry a non-null IsUpdateimportant. Only the displayed list is
								// narrowed; listItemBeans_add keeps the full set.
								if (!itemBean_new.getIsUpdateimportant().equals("3")) {
									listItemBeans_new.add(itemBean_new);
								}
							}
							listItemBeans = listItemBeans_new;
						} else if(n_sjlxid.equals("企业")) {

						}
						map5 = new MyTable_UpdateRegister(tableLayout, tableRow, linearLayout, TableUpdate.this, tableLayout_tv, tableLayout_et, listItemBeans, tableLayout_spinner, OP_ID, layerCode).createRow(listItemBeans, isCaiDanLieBiao);
					}
				} else {
					map5 = new MyTable_UpdateRegister(tableLayout, tableRow, linearLayout, TableUpdate.this, tableLayout_tv, tableLayout_et, listItemBeans, tableLayout_spinner, OP_ID, layerCode).createRow(listItemBeans, isCaiDanLieBiao);
				}
			}
			// The four business-hour values are read once and removed from storage at once, so the
			// next screen opened does not see them.
			time1 = UtilTool.getString(this, "营业上午开始时间");
			time2 = UtilTool.getString(this, "营业上午结束时间");
			time3 = UtilTool.getString(this, "营业下午开始时间");
			time4 = UtilTool.getString(this, "营业下午结束时间");
			UtilTool.removeString(this, "营业上午开始时间");
			UtilTool.removeString(this, "营业上午结束时间");
			UtilTool.removeString(this, "营业下午开始时间");
			UtilTool.removeString(this, "营业下午结束时间");
			// Values must look like "08:30", giving hour1 = 8 and minute1 = 30. A value without a
			// colon makes str[1] throw. An empty value leaves the hour and minute at 0.
			if(!TextUtils.isEmpty(time1)){
				String[] str = time1.split(":");
				hour1 = Integer.parseInt(str[0]);
				minute1 = Integer.parseInt(str[1]);
			}
			if(!TextUtils.isEmpty(time2)){
				String[] str = time2.split(":");
				hour2 = Integer.parseInt(str[0]);
				minute2 = Integer.parseInt(str[1]);
			}
			if(!TextUtils.isEmpty(time3)){
				String[] str = time3.split(":");
				hour3 = Integer.parseInt(str[0]);
				minute3 = Integer.parseInt(str[1]);
			}
			if(!TextUtils.isEmpty(time4)){
				String[] str = time4.split(":");
				hour4 = Integer.parseInt(str[0]);
				minute4 = Integer.parseInt(str[1]);
			}
			if(map5 != null){
				String pCodeMap = (String) map5.get("pCode");
				String cCodeMap = (String) map5.get("cCode");
				String xCodeMap = (String) map5.get("xCode");

				// The maps are filled only when all three codes are present. Each code is split on
				// commas: "a,b" stores key "a" with value "b", "a" stores key "a" with value "",
				// and parts after the second are dropped.
				if(pCodeMap != null && cCodeMap != null && xCodeMap != null){

					if(pCodeMap.split(",").length > 1)
						pCode.put(pCodeMap.split(",")[0], pCodeMap.split(",")[1]);
					else
						pCode.put(pCodeMap.split(",")[0], "");

					if(cCodeMap.split(",").length > 1)
						cCode.put(cCodeMap.split(",")[0], cCodeMap.split(",")[1]);
					else
						cCode.put(cCodeMap.split(",")[0], "");

					if(xCodeMap.split(",").length > 1)
						xCode.put(xCodeMap.split(",")[0], xCodeMap.split(",")[1]);
					else
						xCode.put(xCodeMap.split(",")[0], "");
				}
			}
		} else{
			Toast.makeText(TableUpdate.this, R.string.noInfos, Toast.LENGTH_SHORT).show();
		}
		if(list_imgAll != null && ! "".equals(list_imgAll)){
			img_tip = "当前图片"+list_imgAll.size()+"张";
		} else{
			img_tip = "";
		}
		img_tip = "";
	}		
	private Handler handler = new Handler(){
		// Every message hides the progress dialog, whatever its arg1.
		public void handleMessage(Message msg) {
			ProgressUtil.hide();
			switch (msg.arg1) {
			// The received image list is sent again as a FLAG_IMAGE_UPDATE broadcast, the action
			// this activity registered for in onCreate, so the list reaches myReceiver_img.
			case 150001:
				ArrayList<String> list_img_all = (ArrayList<String>) msg.obj;
				ProgressUtil.hide();
				type = "FLAG_IMAGE_UPDATE";
				Intent myIntent = new Intent();
				myIntent.setAction(type);
				myIntent.putStringArrayListExtra(type, list_img_all);
				sendBroadcast(myIntent);
				break;
			default:
				break;
			}
		};
	};
	//日期选择后刷新按钮显示
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, as DatePicker reports it, and is stored unchanged.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(btn_text);
		}
	};


	private void findView(Context context) {
		mLinearLayout = (LinearLayout)findViewById(R.id.main_tab_container);
		// The container is cleared first so that a second call does not stack another form under
		// the first.
		mLinearLayout.removeAllViews();
		ScrollView linearlayout=(ScrollView)mInflater.inflate(R.layout.update, null);
		tableLayout=(TableLayout)linearlayout.findViewById(R.id.update_tl);
		linearLayout=(LinearLayout)linearlayout.findViewById(R.id.update_linearlayout);
		tableRow=(TableRow)linearlayout.findViewById(R.id.update_tableRow1);  
		tableLayout_tv=(TextView)linearlayout.findViewById(R.id.update_tableLayout_tv);
		tableLayout_et=(EditText)linearlayout.findViewById(R.id.update_tableLayout_et);
		tableLayout_spinner=(Spinner)linearlayout.findViewById(R.id.update_tableLayout_spinner);
		mLinearLayout.addView(linearlayout);

		layout_img = (LinearLayout) findViewById(R.id.linearlayout_img);
		imgLayout = (LinearLayout)LayoutInflater.from(this)
				.inflate(R.layout.pub_gallery, null);
		gallery = (Gallery)imgLayout.findViewById(R.id.pub_gallery_gallery);
		tv_gallery = (TextView)imgLayout.findViewById(R.id.pub_gallery_textview);
		tv_gallery.setText(MapApps.MOST);
		radioGroup_gallery = (RadioGroup) imgLayout.findViewById(R.id.pub_gallery_radioGroup);

		imgFailLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.imgfail, null);
		imgFailGallery = (Gallery) imgFailLayout.findViewById(R.id.gallery1);
		tv_imgFail = (TextView)imgFailLayout.findViewById(R.id.tv1);

		textView_top=(TextView)findViewById(R.id.maintop_title);
		button_top_save=(Button)findViewById(R.id.btn_save);
		textView_top.setText(top_title == null ? MapApps.ProjectCname :top_title);
		button_top_save.setText("提交");
		button_top_save.setOnClickListener(this);
		button_top_save.setVisibility(View.VISIBLE);

		//图片地址设置布局
		ll_img_dialog_new = MyDialog.createDialog(this, R.layout.pri_update_img1);
		btn1 = (Button) ll_img_dialog_new.findViewById(R.id.pri_update_img1_btn1);
		btn2 = (Button) ll_img_dialog_new.findViewById(R.id.pri_update_img1_btn2);
		btn3 = (Button) ll_img_dialog_new.findViewById(R.id.pri_update_img1_btn3);
		btn4 = (Button) ll_img_dialog_new.findViewById(R.id.pri_update_img1_btn4);
		btn5 = (Button) ll_img_dialog_new.findViewById(R.id.pri_update_img1_btn5);
		btn_qx = (Button) ll_img_dialog_new.findViewById(R.id.quxiao);
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn_qx.setVisibility(View.VISIBLE);
		// The context is cast to View.OnClickListener, so the caller must pass an object that
		// implements it, as this activity does.
		btn1.setOnClickListener((View.OnClickListener) context);
		btn2.setOnClickListener((View.OnClickListener) context);
		btn3.setOnClickListener((View.OnClickListener) context);
		btn4.setOnClickListener((View.OnClickListener) context);
		btn4.setOnClickListener((View.OnClickListener) context);
		btn5.setOnClickListener((View.OnClickListener) context);
		btn_qx.setOnClickListener((View.OnClickListener) context);
	}
	Map<String, Object> map5 = null;

	/**
	 * synchronized locks this activity, so the two request builders never run at the same time.
	 */
	private synchronized void download_img(String Ename){
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", FID);
		servicesParameters.put("String", OP_ID);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", Ename);
		// 判断网络是否连接
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask currencyTask = new CurrencyTask("downloadImg_new", servicesParameters, handler_tbl, TableUpdate.this){};
			currencyTask.execute();
		} else {
			Intent intent = new Intent(TableUpdate.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	//最新注册推送接口
	private synchronized void getnewShopperRegisterPush(){
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", "2");
		// 判断网络是否连接
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask currencyTask = new CurrencyTask("newShopperRegisterPush", servicesParameters, handler_tbl, TableUpdate.this){};
			currencyTask.execute();
		} else {
			Intent intent = new Intent(TableUpdate.this,NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver_img);
		// Temporary image files are deleted only if they still exist when the activity ends.
		if(sdcardTempFile != null && ! sdcardTempFile.equals("") && ! sdcardTempFile.equals("null") && sdcardTempFile.exists()){
			sdcardTempFile.delete();
		}
		if(tmpfile != null && ! tmpfile.equals("") && ! tmpfile.equals("null") && tmpfile.exists()){
			tmpfile.delete();
		}
		// The activity is dropped from the MapApps activity list, where onCreate added it.
		MapApps.removeActivity(this);
		super.onDestroy();
	}

}

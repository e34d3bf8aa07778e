package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.gs.db.DBUtils;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.json.JsonService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener {
	
	private int OP_ID = 0;
	private String OP_ID_PK = "";
	private String TBL_NAME = null;
	private String layerCode = "";
	private String type = "";
	private Gallery gallery = null;
	private Gallery imgFailGallery = null;
	private TextView tv_gallery = null;
	private TextView tv_imgFail = null;
	private RadioGroup radioGroup_gallery = null;
	private Dialog imgFailDialog = null;
	private LinearLayout layout_img;
	private LinearLayout imgLayout;
	private LinearLayout imgFailLayout;
	private String local_file_name = null;
	private File tmpFile;
	private File sdcardTempFile;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	private TableLayout tableLayout;
	private TableRow tableRow_style;
	private LinearLayout layout_map_register;
	private TextView textView_map;
	private LinearLayout linearLayout;
	private TextView tableLayout_tv;
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner;
	private ArrayList<String> list_img_local_add = null;
	private List<Map<String, Object>> listMaps_network = null;
	private List<Map<String, Object>> list;
	private Button button_top_save = null;
	private Button btn_text;
	public String upo = "false";
	private ImageView maitop_iv_back;
	private TextView xiugaitext;

	private SharedPreferences settings;
	private String CATEGORY = "";// 分类
	private String CATEGORY_NAME = "";// 名称
	private String flag_str = "";
	private Intent intent;
	private String user_id = "";// 用户编号
	private String dept_id = "";// 店铺
	private String n_roleid = "";
	private String user_name = "";
	private String FID = "";
	private TextView tv_payment;
	private TextView tv_payment2;
	private MyDialog ll_img_dialog_new;
	private MyDialog is_pay_ment;
	private Button payment_cannel;
	private Button payment_yes;
	private Button payment_cannel2;
	private Button payment_yes2;
	private TextView tv_wxts;
	private TextView tv_hengxian;
	private MyDialog iS_pay_Ment;

	private LayoutInflater mInflater;
	private RelativeLayout btn_tianjiazhonglei;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// The month comes from DatePicker counted from 0, the same as Calendar.MONTH used to
			// seed it in onCreate.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(btn_text);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registermain3);
		MapApps.addActivity(this);
		user_id = UtilTool.getUserStr(this, "USER_ID");
		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(this, "N_ROLEID");
		user_name = UtilTool.getUserStr(this, "USER_NAME");
		// 付款时弹出提示框
		is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		payment_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
		payment_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
		tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
		tv_wxts = (TextView) is_pay_ment.findViewById(R.id.tv_wxts);
		tv_hengxian = (TextView) is_pay_ment.findViewById(R.id.tv_hengxian);
		xiugaitext = (TextView) findViewById(R.id.xiugaitext);
		maitop_iv_back = (ImageView) findViewById(R.id.maintop_button_fh);
		maitop_iv_back.setOnClickListener(this);
		iS_pay_Ment = MyDialog.createDialog(this, R.layout.is_pay_ment);
		tv_payment2 = (TextView) iS_pay_Ment.findViewById(R.id.tv_payment);
		payment_cannel2 = (Button) iS_pay_Ment.findViewById(R.id.pay_cannel);
		payment_yes2 = (Button) iS_pay_Ment.findViewById(R.id.pay_yes);

		//添加广播更新图片
		IntentFilter filter_img = new IntentFilter();
		filter_img.addAction("FLAG_IMAGE_INSERT");
		registerReceiver(myReceiver_img, filter_img);

		mInflater = LayoutInflater.from(this);

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mSecond = c.get(Calendar.SECOND);

		// 串得的值(图层编号，图层代码)
		intent = this.getIntent();
		// OP_ID arrives as a string extra and must hold an integer; a missing or non-numeric value
		// makes parseInt throw here and onCreate aborts.
		OP_ID = Integer.parseInt(intent.getStringExtra("OP_ID"));
		OP_ID_PK = intent.getStringExtra("OP_ID_PK");
		TBL_NAME = intent.getStringExtra("tableName");
		layerCode = intent.getStringExtra("layerCode");
		local_file_name = intent.getStringExtra("name");
		CATEGORY = intent.getStringExtra("CATEGORY");
		CATEGORY_NAME = intent.getStringExtra("NAME");
		flag_str = intent.getStringExtra("FLAG_ADD");
		FID = intent.getStringExtra("FID_GOODS");
		list_img_local_add = intent
				.getStringArrayListExtra("FLAG_IMAGE_INSERT");
		// This must run after the extras are read and after xiugaitext and maitop_iv_back are
		// found above, because findView picks the title from OP_ID and sets the back button's
		// visibility.
		findView(this);

		ProgressUtil.show(this, R.string.loading);
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(Integer.class.getSimpleName(), OP_ID);
		servicesParameters.put(String.class.getSimpleName(), n_roleid);
		// Loads the form layout for OP_ID. Its result goes to handler_tbl, and the progress shown
		// just above is left for that side to hide.
		new CurrencyTask("getTableFormation", servicesParameters,
				handler_tbl, this) {
			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				// 判断网络更改网络方式
				String work = TableAdd.this.getDecideNetwork();
				// On a gprswin network with no connection, the task skips the cache and the server
				// and returns the default map.
				if ("gprswin".equals(work) && !getNetConnectStatus()) {// gprswin网络且网络不可用
					// 创建默认网络值
					return createDefaultMap();
				}
				// The cached layout is kept on external storage as OPID_ followed by the op id, so
				// OP_ID 12 reads OPID_12 under the download folder.
				String fileName = "OPID_" + OP_ID;
				TableVersionUtil vUtil = new TableVersionUtil();
				String SDCardRoot = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				File XMLFile = new File(
						SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				String tblStr_xml = null;// 表格xml字符串
				List<Map<String, Object>> listMaps = null;
				// With no cached file, only a gprswin network fetches from the server. On any
				// other network upo becomes "false" and the inherited currencyMap is returned as
				// it is.
				if (!XMLFile.exists()) {// 本地不存在xml文件
					// 调用动态修改网络的方法
					String works = TableAdd.this.getDecideNetwork();
					if ("gprswin".equals(works)) {// 若为gprs
						// 调用启动网络线程的方法
						currencyMap = getInfos();
						upo = "true";
					} else {
						upo = "false";
					}
					if (currencyMessage.arg1 == 100001) {
						return currencyMap;//返回实体Map
					}
				} else if (SDCardUtil.checkSDCardPresent()
						&& SDCardUtil.checkSDCardRead()) {// 本地存在xml文件
					try {
						tblStr_xml = vUtil.readXMLFile(fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (tblStr_xml != null) {// 若文件内容不为空
						upo = "true";
						currencyMessage.arg1 = 100000;
						try {
							new JsonService();
							listMaps = JsonService
									.JsontoListMaps(tblStr_xml);
							listMaps_network = listMaps;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A cache that reads but parses to nothing or to an empty list is treated
						// like no cache, and the layout is fetched again with getInfos.
						if (listMaps != null && listMaps.size() != 0) {
							currencyMap.put("connList", listMaps);
							currencyMap.put("connXML", tblStr_xml);
							currencyMap.put("methodName",
									"getTableFormation");
						} else {
							upo = "false";
							// 调用动态修改网络的方法
							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;//返回实体Map
							}
						}
					} else {
						if (currencyMessage.arg1 == 100001) {
							return currencyMap;//返回实体Map
						}
					}
				}
				return currencyMap;
			}
		}.execute();
		"false".equals(upo);
	}

	/**
	 * 提交的时候插入商品操作人员信息
	 */
	private synchronized void getnewShopperRegisterPush() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(String.class.getSimpleName(), dept_id);
		servicesParameters.put(String.class.getSimpleName(), "1");

		// Without a usable network nothing is sent and the network prompt screen opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("newShopperRegisterPush", servicesParameters,
					handler_tbl, this) {
			}.execute();
		} else {
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}

	// 上传描述用的数据
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	private String date_ms = "";

	/**
	 * 提交的时候插入描述
	 */
	private synchronized void getDataMS() {
		WebServicesMap servicesParameters = new WebServicesMap();

		// The description rows must hold at least one entry, since row 0 is read without a size
		// check.
		servicesParameters.put(Integer.class.getSimpleName(),
				MapApps.int_OP_ID_value_9);
		servicesParameters.put(String.class.getSimpleName(), s);
		servicesParameters.put(String.class.getSimpleName(), user_id);
		lists = DBUtils.selectAllms("miaoshu", this);
		date_ms = lists.get(0).get("list_item_inputvalue").toString();
		// Rows after the first are each joined as "&&", user id, "_", index from 0, ".jpg@@" and
		// the row's text. For user 7 and rows A, B, C this gives "A&&7_0.jpg@@B&&7_1.jpg@@C".
		for (int i = 1; i < lists.size(); i++) {
			date_ms = date_ms + "&&" + user_id + "_" + (i - 1)
					+ ".jpg" + "@@"
					+ lists.get(i).get("list_item_inputvalue");
		}

		servicesParameters.put(String.class.getSimpleName(), date_ms);
		servicesParameters.put(String.class.getSimpleName(), "V_SPXX");
		servicesParameters.put(String.class.getSimpleName(), null);

		// Without a usable network nothing is sent and the network prompt screen opens instead.
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("updateProductImages", servicesParameters,
					handler_tbl, this) {
			}.execute();
		} else {
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-read on every start, so values written while the activity was stopped are seen.
		settings = getSharedPreferences(MapApps.add_newMessage1, 0);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgFailDialog != null && imgFailDialog.isShowing()) {
			imgFailDialog.dismiss();
		}
		if (sdcardTempFile != null
				&& !sdcardTempFile.equals("")
				&& !sdcardTempFile.equals("null")
				&& sdcardTempFile.exists()) {
			sdcardTempFile.delete();
		}
		if (tmpFile != null && !tmpFile.equals("") && !tmpFile.equals("null")
				&& tmpFile.exists()) {
			tmpFile.delete();
		}
		// Pairs with the registerReceiver in onCreate; the receiver is registered once, so it is
		// unregistered once here.
		unregisterReceiver(myReceiver_img);// 注销图片的广播
		MapApps.removeActivity(this);
		// The location service is stopped whenever this screen is destroyed, even if something
		// else started it.
		Intent intent = new Intent(this, GoogleLocationService.class);
		stopService(intent);
	}

	/**
	 * 将控件全部找到出来
	 */
	private void findView(Context context) {
		layout_map_register = (LinearLayout) this
				.findViewById(R.id.linearlayout_register_map);
		textView_map = (TextView) this
				.findViewById(R.id.register_map_textview);
		layout_map_register.setVisibility(View.GONE);
		layout_img = (LinearLayout) findViewById(R.id.linearlayout_img);
		imgLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.pub_gallery, null);
		gallery = (Gallery) imgLayout.findViewById(R.id.pub_gallery_gallery);
		tv_gallery = (TextView) imgLayout
				.findViewById(R.id.pub_gallery_textview);
		tv_gallery.setText(MapApps.MOST);
		radioGroup_gallery = (RadioGroup) imgLayout
				.findViewById(R.id.pub_gallery_radioGroup);
		imgFailLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.imgfail, null);
		imgFailGallery = (Gallery) imgFailLayout.findViewById(R.id.gallery1);
		tv_imgFail = (TextView) imgFailLayout.findViewById(R.id.tv1);
		tableLayout = (TableLayout) this.findViewById(R.id.tl);
		tableRow_style = (TableRow) this.findViewById(R.id.tableRow1);
		tableLayout_tv = (TextView) this.findViewById(R.id.tableLayout_tv);
		tableLayout_et = (EditText) this.findViewById(R.id.tableLayout_et);
		tableLayout_spinner = (Spinner) this
				.findViewById(R.id.tableLayout_spinner);
		linearLayout = (LinearLayout) this.findViewById(R.id.linearlayout);
		button_top_save = (Button) this.findViewById(R.id.btn_save);
		button_top_save.setText("提交");
		button_top_save.setVisibility(View.VISIBLE);
		button_top_save.setOnClickListener(this);

		// The cast needs the passed context to implement View.OnClickListener; this activity does.
		textView_map.setOnClickListener((View.OnClickListener) context);
		ll_img_dialog_new = MyDialog
				.createDialog(this, R.layout.pri_update_img1);
		// 选择手机备注上传图片弹出框
		Button btn_shouji = (Button) ll_img_dialog_new
				.findViewById(R.id.pri_add_shouji);
		btn_shouji.setOnClickListener(this);
		btn_shouji.setVisibility(View.VISIBLE);
		// 选择本地备注上传图片弹出框
		Button btn_bendi = (Button) ll_img_dialog_new
				.findViewById(R.id.pri_add_bendi);
		btn_bendi.setOnClickListener(this);
		btn_bendi.setVisibility(View.VISIBLE);
		// 取消按钮
		Button btn_qx = (Button) ll_img_dialog_new
				.findViewById(R.id.quxiao);
		btn_qx.setVisibility(View.VISIBLE);
		btn_qx.setOnClickListener(this);
		if (this.getIntent().getStringExtra("caiDanLieBiao") != null
				&& !"".equals(this.getIntent().getStringExtra("caiDanLieBiao"))
				&& !this.getIntent().getStringExtra("caiDanLieBiao")
						.equals("null")) {
			// The add-category button is shown and wired only when the extra is exactly "yes";
			// otherwise btn_tianjiazhonglei stays null.
			if ("yes".equals(this.getIntent().getStringExtra("caiDanLieBiao"))) {
				btn_tianjiazhonglei = (RelativeLayout) findViewById(R.id.btn_tianjiazhonglei);
				btn_tianjiazhonglei.setVisibility(View.VISIBLE);
				btn_tianjiazhonglei.setOnClickListener(this);
			}
		}
		// Only these four op ids get a special title; for OP_ID_value_1 and 88 the back button is
		// also shown.
		if (OP_ID == 90) {
			xiugaitext.setText("添加送货人");
		} else if (OP_ID == MapApps.int_OP_ID_value_1) {
			xiugaitext.setText("维护店铺信息");
			maitop_iv_back.setVisibility(View.VISIBLE);
		} else if (OP_ID == MapApps.int_OP_ID_value_20) {
			xiugaitext.setText("企业注册");
		} else if(OP_ID == 88){
			xiugaitext.setText("添加优惠券");
			maitop_iv_back.setVisibility(View.VISIBLE);
		}
	}

	private String s;
	//获取最新图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.hide();
			// Sends the new image list back as a FLAG_IMAGE_INSERT broadcast, which
			// myReceiver_img, registered in onCreate, receives to refresh the shown images.
			if (msg.arg1 == 150001) {
				ArrayList<String> list = (ArrayList<String>) msg.obj;
				ProgressUtil.hide();
				type = "FLAG_IMAGE_INSERT";// 发送的广播指令用于更新本地备注显示图片
				Intent intent_broadcast_network = new Intent();
				intent_broadcast_network.setAction(type);
				intent_broadcast_network.putStringArrayListExtra(type, list);
				sendBroadcast(intent_broadcast_network);
			}
		}
	};
	
}

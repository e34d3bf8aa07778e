package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.ImgAdapter;
import com.gs.adapter.TextAdapter3;
import com.gs.model.ItemBean;
import com.gs.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableUpdate extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	/**
	 * These public static fields are shared by every instance and outlive the activity.
	 */
	public static String selectedItem1;
	public static String selectedItem2;
	public static String selectedItem3;
	public static String selectedItem4;
	/**
	 * Being static, the chosen time carries over between openings of this screen.
	 */
	private static String chooseTime = "";

	private String TYPE = "update";
	
	private String FID;
	private String layerCode;
	/** 标题名 */
	private String top_title;
	/** 字段集合 */
	private List<ItemBean> listItemBeans = null;
	private List<ItemBean> listItemBeans_add = null;
	private List<ItemBean> listItemBeans_new = null;
	/** 下拉列表 */
	private Spinner spinner_downlist;
	private String tableName;

	private Date date1, date2, date3, date4;
	// 时间
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	private TextView shangpinxiugai;
	private TextView xiugaitext;
	// 下拉适配器
	private TextAdapter3 textAdapter_downlist3;
	private int OP_ID;
	private LinearLayout inflate;
	private File tmpfile;
	private LayoutInflater mInflater;
	private TextView tv_wxts;
	private TextView tv;
	private Button btn1, btn2, btn3, btn4 ,btn5;
	private Button btn_qx;
	private Button btn_text;
	private Spinner spinner1, spinner2, spinner3, spinner4;
	private String time1, time2, time3, time4;
	private LinearLayout layout_xian, layout_xian1, layout_xian2, linearLayout;
	private int hour1, hour2, hour3, hour4, minute1, minute2, minute3, minute4;
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner;
	private TextView tableLayout_tv;
	private Bundle bundle;
	private Intent intent;
	private String aName;
	private TextView textView_top;
	/** 弹框.是否审核 */
	private MyDialog is_shenhe;
	/** 弹框,是否支付 */
	private MyDialog is_pay_ment;

	/** 图片失败接收 */
	public static List<String> img_fail_list;
	private ImageView maintop_button_fh;
	private File sdcardTempFile;
	private TableRow tableRow;

	private CheckBox hdfk_rb;
	private CheckBox wszf_rb;
	private CheckBox wszf_wx_rb;
	private CheckBox ylzf_rb;
	private Button button_top_save;
	private TableLayout tableLayout;
	private Button payment_cannel;
	private Button payment_cannel2;
	private TextView tv_payment;
	private TextView tv_payment2;
	private Button payment_yes;
	private Button payment_yes2;
	private LinearLayout mLinearLayout;
	private AlertDialog dialog;

	/** 选择层级,地址 */
	private String[] address_ssx = new String[3];
	/** 选择层级 */
	private int index = -1;

	private LinearLayout layout_img;// 上传图片布局
	private LinearLayout imgLayout;
	private LinearLayout imgFailLayout;
	private Gallery imgFailGallery = null;
	private TextView tv_imgFail = null;
	private RadioGroup radioGroup_gallery = null;
	private List<Map<String, Object>> list_downlist2 = null;
	private List<Map<String, Object>> list_downlist = null;// 下拉列表数据
	private ImgAdapter imgFailAdapter = null;

	private Map<String, String> pCode = new HashMap<String, String>();// 省
	private Map<String, String> cCode = new HashMap<String, String>();// 市
	private Map<String, String> xCode = new HashMap<String, String>();// 县

	private String pic_NAME = null;
	private int img_num = 0;
	private Gallery gallery = null;
	private TextView tv_gallery = null;
	private Bitmap fitBitMap = null;
	private ImgAdapter imgAdapter = null;
	/** 图片url集合 */
	private List<String> list_imgUrl = null;
	/**上传图片集合*/
	private List<String> list_imgUrl_add=null;
	
	
	private List<Map<String, Object>> list_imgAll = new ArrayList<Map<String, Object>>();
	private ArrayList<String> list_imgAll_data = null;
	private String img_tip = null;
	private String type = null;
	private Dialog imgFailDialog = null;
	private List<Map<String, Object>> list_value = null;
	private List<Map<String, Object>> list_table = null;
	private MyDialog ll_img_dialog_new;
	private ImageView iv_pay_cancel;
	private Button btn_pay_save;//确定支付
	private boolean onTouchFlag = true;
	private String type_update = "";
	private Bitmap bm = null;
	private int listfieldnetWork = 0;
	private String y1 = "", y2 = "";
	private TextView tv_hengxian ;
	private Boolean itemSelect = false;
	/**
	 * 图片路径
	 */
	private String picUrl = "";
	/**
	 * 当前显示的图片控件
	 */
	private LinearLayout currentShowPicGallery = null;
	/**
	 * 当前点击的图片的字段名称
	 */
	private String currentClickPicName = "图片";

	private List<HashMap<String, Object>> insertPicList = new ArrayList<HashMap<String, Object>>();// 上传图片详情
	private String Data_Flag = "";

	private String user_id = "";
	private String dept_id = "";
	private String n_roleid = "";
	 private String user_name ="";
	private List<String> listSmallImgUrl = new ArrayList<String>();
	private List<String> listBigImgUrl = new ArrayList<String>();
	// 是否是从cailiebiao中进来的
	private boolean isCaiDanLieBiao = false;
	// dialog提示
	private Dialog timeShowDialog = null;
	// 支付按钮
	private Button btn_zhifu = null;
	private List<Map<String, Object>> listzhifu = null;
	// 是否支付
	private Boolean ISZHIFu = false;
	private Boolean IsUpdate = false;
	// 是否是商户类型
	private Boolean ISShangHuLeiXing = false;
	Map<String, Object> map5 = null;

	// 接收选取的图片并显示在当前图片控件中
	private BroadcastReceiver myReceiver_img = new BroadcastReceiver() {

		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action and the extra key both use the same string.
			if ("FLAG_IMAGE_UPDATE".equals(intent.getAction())) {
				List<String> mImgUrl = intent
						.getStringArrayListExtra("FLAG_IMAGE_UPDATE");
				// With no current picture field, the selection has nowhere to go, so it is
				// dropped.
				if (currentShowPicGallery == null) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(TableUpdate.this, "选取图片失败，请您稍后再试！",
							0).show();
					return;
				}

				// The gallery view's tag holds the URLs collected so far for this picture field,
				// which is why the cast is unchecked.
				List<String> hasPicUrl = (List<String>) currentShowPicGallery
						.getTag();

				if (null == hasPicUrl) {
					// On the first pick, the intent's own list becomes the tag. Later picks add to
					// that same list object.
					hasPicUrl = mImgUrl;
					currentShowPicGallery.setTag(hasPicUrl);
				} else {
					// Only the first incoming URL is checked for duplicates. If it is already in
					// the gallery, the whole batch is dropped with a toast.
					if (hasPicUrl.contains(mImgUrl.get(0))) {
						Toast.makeText(TableUpdate.this, "此图片已选择",
								0).show();
						return;
					} else {
						// New picks go at the front of the list, so the latest images show first.
						// This mutates the list stored in the tag.
						hasPicUrl.addAll(0, mImgUrl);
						currentShowPicGallery.setTag(hasPicUrl);
					}
				}

				// The gallery is only ever made visible here, never hidden. An empty list leaves
				// the visibility as it was.
				if (null != hasPicUrl && hasPicUrl.size() != 0) {
					currentShowPicGallery.setVisibility(View.VISIBLE);
				}
				Gallery gallery = (Gallery) currentShowPicGallery
						.findViewById(R.id.pub_gallery_gallery);
				if (null != mImgUrl) {
					if (MapApps.MOST_NUM < mImgUrl.size()) {
						mImgUrl = mImgUrl.subList(0, MapApps.MOST_NUM);
					}
					ImgAdapter imgAdapter = new ImgAdapter(context, hasPicUrl,
							currentShowPicGallery);
					gallery.setAdapter(imgAdapter);

					TextView tv = (TextView) currentShowPicGallery
							.findViewById(R.id.pub_gallery_textview);
					// The text counts the whole tag list, not just this batch. For example, 2
					// images in the field "图片" give "您已选择 2 张图片" followed by MapApps.MOST.
					tv.setText("您已选择 " + hasPicUrl.size() + " 张"
							+ currentClickPicName + MapApps.MOST);

					// This assumes the ScrollView is exactly three parents above the gallery.
					// Changing the layout nesting breaks this cast.
					ScrollView scrollView = (ScrollView) currentShowPicGallery
							.getParent().getParent().getParent();
					// Moves horizontally to x = 50 and keeps the current vertical offset.
					scrollView.smoothScrollTo(50, scrollView.getScrollY());
				}
			}
		}
	};

};

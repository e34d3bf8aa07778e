/*
 * Shows an entry form built at runtime from a list of field definitions and submits it as a new
 * record. onCreate loads the definitions from a cached file on external storage, or from the
 * getTableFormation web call, and handler_tbl hands the parsed rows to MyTable_Register, which
 * fills tableLayout. Location and address defaults, cascading dropdowns, business-hour spinners,
 * date dialogs, picked or photographed images and a payment-method dialog then edit the rows. On
 * save, getRefer validates the form and assembles an INSERT statement, either Oracle/MySQL style
 * (which also writes an offline copy) or SQL Server style. A background CurrencyTask sends the
 * statement and uploads the images, and handler_tbl picks the next screen from OP_ID. Most loops
 * rely on row i of tableLayout matching listItemBeans.get(i) up to the first PICTURE definition.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alnevio.sj.R;
import com.baidu.location.BDLocation;
import com.gs.adapter.ImgAdapter;
import com.gs.adapter.TextAdapter3;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.db.DBUtils;
import com.gs.googlemaps.util.GoogleLocationService;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.DBManager;
import com.gs.util.DateFormateUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.MenuManager;
import com.gs.util.MyTable_Register;
import com.gs.util.ProgressUtil;
import com.gs.util.Rotate_utils;
import com.gs.util.SDCardUtil;
import com.gs.util.StrUtils;
import com.gs.util.T;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.gs.view.MyDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Touch, click and selection events are sent to one switch per listener, keyed on view id. Besides
 * R.id values, the switches use literal ids such as 555, 666, 888, 987 and 12345, so rows built
 * for the form must carry exactly those ids for the branches here to fire.
 */
public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener {

	/**
	 * The four business-hour spinners. getSpinner looks them up after each form build, and onTouch
	 * reassigns each one when it is touched. Each spinner reads the spinner before it to decide
	 * whether it may offer times at all.
	 */
	private Spinner spinner1, spinner2, spinner3, spinner4;
	/**
	 * The dropdown (id 666) that was touched last. getDownListInfo replies, online or from the
	 * offline fallback, are loaded into its adapter, so a slow reply lands in whichever dropdown
	 * was touched most recently.
	 */
	private Spinner spinner_downlist;
	// hdfk_rb: 选择	支付方式CheckBox
	// hdfk_rb: 货到付款
	// wszf_rb: 支付宝支付
	// wszf_wx_rb: 微信支付
	// ylzf_rb: 银联支付
	private CheckBox ylzf_rb, hdfk_rb, wszf_rb, wszf_wx_rb;
	private Spinner btn1, btn2, btn3, btn4;
	// payment_yes: 确认对话框确定按钮
	// payment_cannel: 确认对话框取消按钮
	private Button payment_yes, payment_yes2, payment_cannel, payment_cannel2;
	/**
	 * Checked by getIssue inside getRefer. While either of them is null, getIssue returns "true"
	 * and does not block the save.
	 */
	public static EditText We1, We2;
	private Date date1, date2, date3, date4;
	/**
	 * Parsed from the third and fourth hour spinners in onItemSelected. A value of 0 means "请选择"
	 * or nothing chosen yet, and onTouch then uses 24:00 as the upper bound of the spinner before
	 * it.
	 */
	private int hour3, minute3, hour4, minute4;
	/**
	 * Separator rows in the payment dialog, shown together with the Alipay, WeChat and UnionPay
	 * checkboxes.
	 */
	private LinearLayout layout_xian, layout_xian1, layout_xian2;
	/**
	 * These are static, so the last selection is shared by every instance of this activity.
	 */
	// selectedItem1: 营业时间组件
	/**
	 * Static, so the static validator can read these and every instance shares the same
	 * selections.
	 */
	// selectedItem1: 级联选择的第一个SpinnerItem对应的数据
	// selectedItem2: 级联选择的第二个SpinnerItem对应的数据
	// selectedItem3: 级联选择的第三个SpinnerItem对应的数据
	// selectedItem4: 级联选择的第四个SpinnerItem对应的数据
	private static String selectedItem1, selectedItem2, selectedItem3,
			selectedItem4;
	/**
	 * Date text built by the date dialogs and copied onto currency_btn when "设  置" is pressed. It
	 * is static, so every instance of this activity writes to the same value.
	 */
	private static String chooseTime = "";
	/**
	 * mYear, mMonth and mDay start at today's date in onCreate and are updated by
	 * mDateSetListener. The hour, minute and second fields keep their onCreate values.
	 * updateDisplay and the SQL Server builder read them.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	/**
	 * When false, getIssue returns "true" at once without looking at its two fields.
	 */
	public static boolean issuep = true;
	/**
	 * A second dialog built from the is_pay_ment layout. getRefer uses it only to show the
	 * end-date error after the Oracle/MySQL builder returns null.
	 */
	private MyDialog iS_pay_Ment;
	// tv_payment: 确认对话框文字
	private TextView tv_hengxian, tv_payment, tv_payment2, tv_wxts, xiugaitext;
	/**
	 * Paths of images whose upload failed. Failures are appended after each submission and the
	 * list is never cleared here. Because it is static, it outlives the activity, and the delete
	 * branch of onClick edits it while img_fail_flag is set.
	 */
	public static List<String> img_fail = new ArrayList<String>();// 上传失败的照片地址
	// list_table: 用来存放没有处理过的属性信息
	// list_table: 需要新增的的表集合
	private List<Map<String, Object>> list, list_table;
	private Map<String, Object> maps;
	/**
	 * Content view of the payment dialog. It is inflated again for every getDownListInfo reply
	 * that arrives while IScheckzhifu is set.
	 */
	private LinearLayout inflate;
	/**
	 * layout_img holds the single-gallery view; the delete branch empties it when the last image
	 * is removed. imgFailLayout is the gallery of failed uploads.
	 */
	private LinearLayout layout_img, imgFailLayout,linearLayout;// 展示图片的部分，上传失败的图片
	private LinearLayout imgLayout;
	private LinearLayout layout_map_register;
	// iv_pay_cancel: 支付图片 叉
	private ImageView maitop_iv_back,iv_pay_cancel;
	/**
	 * tableLayout_tv, tableLayout_et and tableLayout_spinner are passed to MyTable_Register
	 * together with tableRow_style.
	 */
	private TextView tableLayout_tv, textView_map;
	// btn_pay_save: 支付保存按钮
	// btn_text: 设置文本
	private Button btn_text,btn_pay_save;
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner;
	/**
	 * 动态表单
	 */
	private TableLayout tableLayout;
	/**
	 * A row from the activity layout, passed to MyTable_Register along with the other template
	 * views.
	 */
	private TableRow tableRow_style;
	private LayoutInflater mInflater;
	public static String G_longitude_old = "", G_latitude_old = ""; // 用于判断是否更新了经纬度坐标
	/**
	 * Created only in the "baidu" branch of the getTableFormation handler. Its callbacks fill the
	 * address spinners once a location name is known.
	 */
	private BaiduServiceUtil baiduServiceUtil;// 判断百度定位的工具类
	/**
	 * The payment-method AlertDialog. It is built again for each payment reply; the cross image
	 * cancels it and the save button dismisses it.
	 */
	private AlertDialog dialog; //支付弹出层
	/**
	 * Set to "true" or "false" by the background loader in onCreate, depending on where the table
	 * definition came from. It is written on the worker thread.
	 */
	public String upo = "false";
	// is_pay_ment: 确认对话框
	/**
	 * 选择图片来源（拍照/本地相册）的对话框
	 */
	private MyDialog ll_img_dialog_new,is_pay_ment;
	/**
	 * sdcardTempFile receives the cropped image and tmpFile the camera photo. Both are deleted in
	 * onDestroy when they exist.
	 */
	private File sdcardTempFile, tmpFile;
	private RelativeLayout btn_tianjiazhonglei;
	/**
	 * Reused several times: it holds the launching intent in onCreate and is later overwritten by
	 * the GoogleLocationService intent and by the camera intent. Code that needs the launch extras
	 * calls getIntent() instead.
	 */
	private Intent intent;
	/**
	 * Read only when building the form after getTableFormation. Any value other than "true",
	 * including null, builds the form with false.
	 */
	private String flag_inhert;
	private String title_bstype;// 标题
	/**
	 * Opened in onStart. getinsert_sql1_tableLayout_oracle writes the last value of each field
	 * into it, so that builder must not run before onStart.
	 */
	private SharedPreferences settings;
	private String saveResult; // 保存接口的返回值
	/**
	 * 动态生成的动态列表适配数据源
	 */
	// 组件列表集合
	private List<ItemBean> listItemBeans; //台账数据源
	/**
	 * Starts out as the same list object as listItemBeans, so an element that
	 * getIsNull_tableLayout removes from one is missing from both. Choosing "企业" rebuilds the form
	 * from it.
	 */
	private List<ItemBean> listItemBeans_new; //全部台账数据源

	/**
	 * A new adapter is made each time a dropdown is touched. The getDownListInfo reply then fills
	 * it with setListItems.
	 */
	private TextAdapter3 textAdapter_downlist3; //下拉列表适配器

	/**
	 * 点击图片，添加图片路径
	 */
	private BroadcastReceiver myReceiver_img = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("FLAG_IMAGE_INSERT".equals(intent.getAction())) {
				List<String> mImgUrl = intent
						.getStringArrayListExtra("FLAG_IMAGE_INSERT");
				// currentShowPicGallery is set only when a picture button (id 888) is clicked, or
				// when an image is deleted. Without it the broadcast has no gallery to add to.
				if (TableAdd.this.currentShowPicGallery == null) {
					Toast.makeText(TableAdd.this, "选取图片失败，请您稍后再试！", Toast.LENGTH_SHORT)
							.show();
				} else {
					List<String> hasPicUrl = (List<String>) TableAdd.this.currentShowPicGallery
							.getTag();
					// On the first selection the broadcast's own list becomes the tag. Later
					// merges change that same list object.
					if (null == hasPicUrl) {
						hasPicUrl = mImgUrl;
						if (TableAdd.this.currentShowPicGallery != null) {
							TableAdd.this.currentShowPicGallery
									.setTag(hasPicUrl);
						}
					} else {
						// 如果此图片已选择过
						if (hasPicUrl.contains(mImgUrl.get(0))) {
							Toast.makeText(TableAdd.this, "此图片已选择", Toast.LENGTH_SHORT).show();
							return;
						} else {
							// New paths go to the front, so the newest image is shown first.
							hasPicUrl.addAll(0, mImgUrl);
							// 多图选取
							if (TableAdd.this.currentShowPicGallery != null) {
								TableAdd.this.currentShowPicGallery
										.setTag(hasPicUrl);
							}
						}
					}

					if (currentShowPicGallery != null) {
						if (hasPicUrl != null && hasPicUrl.size() != 0) {
							currentShowPicGallery.setVisibility(View.VISIBLE);
						}
						Gallery gallery = (Gallery) currentShowPicGallery
								.findViewById(R.id.pub_gallery_gallery);
						// 照片的加载
						if (mImgUrl != null) {
							// 如果图片超过最大张数，只取前 MOST_NUM 张
							if (MapApps.MOST_NUM < mImgUrl.size()) {
								mImgUrl = mImgUrl.subList(0, MapApps.MOST_NUM);
							}
							ImgAdapter imgAdapter = new ImgAdapter(context,
									hasPicUrl, currentShowPicGallery);
							gallery.setAdapter(imgAdapter);

							TextView tv = (TextView) currentShowPicGallery
									.findViewById(R.id.pub_gallery_textview);

							// Example: three selected paths with currentClickPicName "门头照" give
							// "您已选择 3 张门头照" followed by MapApps.MOST.
							tv.setText("您已选择 " + hasPicUrl.size() + " 张"
									+ TableAdd.this.currentClickPicName
									+ MapApps.MOST);

							// The ScrollView is found three parents above the gallery layout. If
							// the row nesting changes, this cast fails.
							ScrollView scrollView = (ScrollView) currentShowPicGallery
									.getParent().getParent().getParent();
							scrollView.smoothScrollTo(50,
									scrollView.getScrollY());
						}
					}
				}
			}
		}

	};
	/******表单递归参数值*********/
	String ival = "false";
	/**
	 * Set to 1 once coordinates returned from the map screen have been written into the longitude
	 * and latitude rows.
	 */
	public int bsService = 0;
	/**
	 * 获取经纬度所需要的变量
	 */
	// latitude: 地理坐标
	private String latitude = "", longitude = "";
	/**
	 * Parsed from the "OP_ID" extra in onCreate. It selects the page title, the extra SQL columns
	 * and the screen opened after a save.
	 */
	private int OP_ID = 0;
	private String OP_ID_PK = ""; // 传到详情的 OP_ID_PK
	// 查询字段的表单
	private String TBL_NAME = null; // 用于更新时，表名
	private String insert_sql = "";
	/**
	 * Holds the "province;city;district" code string from the ssx_code preference.
	 * getAddress_tableLayout appends to whatever it currently holds.
	 */
	private String address = "";
	/**
	 * getAddress_tableLayout joins these three entries only when none of them is null.
	 */
	private String[] address_ssx = new String[3]; // 省、市、县
	// 下拉接收数据的集合
	//下拉列表map
	private List<Map<String, Object>> list_downlist = null; // 下拉列表的数据
	/**
	 * Placeholder options shown while the real list loads. They come from the spinner's
	 * R.id.tag_ssDownFirst tag, or from T.getChoice() when that tag's first entry is not "请选择".
	 */
	private List<Map<String, Object>> listItems_downlist = null; // 下拉列表的集合
	private List<Map<String, Object>> listms = null;
	private List<Map<String, Object>> listzhifu = null;


    /**
     * Cleared on every dropdown selection. It becomes ["", "暂无数据"] when the chosen text contains
     * "暂无数据", and getRefer refuses to submit while it holds that pair.
     */
    private List<String> listItems = new ArrayList<String>(); //商圈类型数据源
	/**
	 * Set by the payment button (id 987) so that the next getDownListInfo reply opens the payment
	 * dialog instead of filling a dropdown. It is reset when that reply arrives.
	 */
	private boolean IScheckzhifu = false;
	/**
	 * The second time starts at 24:00, but choosing the "请选择" placeholder resets it to 0:00, not
	 * back to 24.
	 */
	// 开始、结束时间
	private int hour1 = 0, minute1 = 0, hour2 = 24, minute2 = 0;
	/**
	 * Address codes chosen for the form, keyed by each address field's sort value: pCode for
	 * province, cCode for city, xCode for district.
	 */
	// 所有省名、市名、县名转换成编码
	public Map<String, String> pCode = new HashMap<String, String>(), cCode = new HashMap<String, String>(), xCode = new HashMap<String, String>();
	/**
	 * Row index of the field last touched, clicked or selected, read from the R.id.tag_first tag
	 * and used to fetch its ItemBean.
	 */
	private int index = -1; // 当前点击的表单行
	// 图层
	private String layerCode = "";
	// 获取表PIC_NAME字段
	private String pic_NAME = null; // 上传文件夹的大路径
	/**
	 * Set on the worker thread to the key returned by the insert, or to "false".
	 */
	private String fid = "0"; // 获取表FID字段
	private String type = "";
	// 上传的图片集合
	// 标志是否加载了自己的照片
	private List<String> list_imgUrl = null;
	// 标志是否加载了自己的照片的地址
	private List<String> list_imgUrl_add = null;
	// 旋转后本地的图片图片集合
	// 旋转后的图片地址
	private List<String> list_imgUrl_rotate_local = null;

	private Gallery gallery = null, imgFailGallery = null;
	private TextView tv_gallery = null, tv_imgFail = null;
	private RadioGroup radioGroup_gallery = null; // 图片压缩或无损
	/** imgAdapter: 加载图片的适配器 **/
	private ImgAdapter imgAdapter = null, imgFailAdapter = null;
	/**存储矫正图片的BitMap对象**/
	private Bitmap fitBitMap = null;

	/**
	 * Location names read from UtilTool storage. The address spinners show them and look them up
	 * in the local province, city and district tables.
	 */
	private String province = null, city = null, district = null;
	/**
	 * 显示时间的对话框
	 */
	private Dialog imgFailDialog = null, timeShowDialog = null;
	// btn_map: 地图标注按钮
	private Button btn_map = null, currency_btn = null;

	/**
	 * The "name" extra, passed to MyTable_Register.
	 */
	private String local_file_name = null;
	private String AncryptArgument = "railwayitem";
	// 存放本地添加的图片路径
	private ArrayList<String> list_img_local_add = null;

	// 0表示网络不同 1表示网络通
	private int listfieldnetWork = 0;
	// 网络数据
	private List<Map<String, Object>> listMaps_network = null;
	private String downRelationField = "";
	private String downRelationValue = "";
	private boolean onTouchFlag = false;

	/**
	 * Top-bar button relabelled "提交"; clicking it starts the save path.
	 */
	private Button button_top_save = null;
	/**
	 * Offline record name "OPID_<OP_ID>_<seqid 2 value>_<num>", set by the Oracle/MySQL builder.
	 * The upload tasks find their TL_LOCAL entries through "LOCAL_Name" plus this value.
	 */
	private String name_loacl = ""; //离线同任务保存的名称
	/******表单递归参数值*********/
	String val1 = null;
	String val2 = null;
	String val3 = null;
	String val4 = null;
	int val5 = 0;
	/**字段名**/
	String field = "";
	/**
	 * toString() of the selected adapter item, used for the "请选择", "暂无数据", "个人" and "企业" checks.
	 */
	String selectedItemText = "";
	private EditText e1 = null;
	private EditText e2 = null;
	private String databaseType = "";
	/**
	 * Last bitmap fetched by createRotateLocalPictures. The offline branch of the upload task
	 * recycles it.
	 */
	private Bitmap bm = null;

	//CATEGORY
	private String CATEGORY = ""; // 分类

	//NAME
	private String CATEGORY_NAME = ""; // 名称
	/**当前点击的图片按钮名**/
	// 点击图片，标题显示，用于绑定适配器，同时拼接信息
	private String currentClickPicName = "图片"; //当前点击选择图片的按钮
	// 图片显示的位置
	private LinearLayout currentShowPicGallery = null; //当前显示选择图片的画廊
	//存储附件字段的图片路经和图片名称
	private List<HashMap<String, Object>> insertPicList = new ArrayList<HashMap<String, Object>>();

	/**
	 * The "FLAG_ADD" extra. "true" sends insertFlag "0" with the insert, any other value sends
	 * "1".
	 */
	private String flag_str = "";

	// 城市、县等ID
	private String city_idString = ""; //获取城市ID
	/**
	 * city_idString, xian_idString and rmsqId receive the PKIDs of the seqid 9, 10 and 11
	 * dropdowns during the Oracle/MySQL build. msStr receives the seqid 2 text field, and all four
	 * are sent as the last parameters of the insert.
	 */
	private String rmsqId = ""; //获取入门申请ID
	private String xian_idString = ""; //获取县id；
	private String msStr = ""; //获取ms
	private int position1 = 1;
	private int position2 = 48;
	private int position3 = 34;
	private int position4 = 44;

	// user_id: 用户编号
	// dept_id: 店铺
	/** user_id: 当前用戶名 */
	/** dept_id: 当前用戶部门编号 */
	// user_id: 用户id
	// dept_id: 维护组id
	// FID: 唯一标识
	// user_id: User_id
	// FID: 获取表FID字段
	// 用户ID，部门ID，角色ID，用户名称，FID
	private String user_id = "", dept_id = "", n_roleid = "", user_name = "", FID = "";

	/**
	 * The payment button last clicked. Its text becomes the list of chosen methods, which the
	 * builder reads back from the seqid 54 row.
	 */
	private Button btn_zhifu = null;
	// 上传描述用的数据
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	/**
	 * Description string built by getDataMS from the miaoshu rows.
	 */
	private String date_ms = "";

	//判断选取类型的的标志
	// 是否经过了商品分类
	private Boolean ISspfl=false; //是否有商家分类
	/**
	 * When true, dropdown results are also recorded into type_leixing as PKID to FKVALUE.
	 */
	//商户类型
	//判断选取类型的的标志
	private Boolean ISShangHuLeiXing=false; //是否是选择商户类型
	/**
	 * While ISShangHuLeiXing is set, getDownListInfo replies add PKID to FKVALUE pairs here. The
	 * map is also handed to every MyTable_Register build.
	 */
	private HashMap<String,Object> type_leixing=new HashMap<String, Object>();

    /**
     * Receives the result of each CurrencyTask started here and branches on methodName.
     * successGetInfos handles getTableFormation, getDownListInfo, insertEntitySql_SouBao,
     * getDefaultValue, updateImg and updateProductImages; the other callbacks handle empty
     * replies, network errors and data errors.
     */
    WebServicesHandler handler_tbl = new WebServicesHandler(this) {
        @Override
        public void successGetInfos(Context context,
                                    Map<String, Object> connMap, String methodName) {
            String s = (String) connMap.get("connXML");
            if ("getTableFormation".equals(methodName)) {
                // 获取table表的XML
                String sstrXMl = (String) connMap.get("connXML");
                // 对获取的数据进行操作，并将数据存入SD里对应的路径
                TableVersionUtil vUtil = new TableVersionUtil();
                // The cache file is named "OPID_<OP_ID>" under MapApps.SD_DOWNLOAD_DATA and is
                // written only when missing. A cached definition therefore stays in use until the
                // file is deleted.
                String folder = "OPID_" + OP_ID;
                String SDCardRoot="";//SD卡的所在目录（根目录）
                if (SDCardUtil.checkSDCardPresent()) {
                    SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
                // With no SD card, SDCardRoot stays "" and the path is relative to the process
                // root.
                File file = new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA +folder);
                if (!file.exists()) {
                    try {
                        vUtil.saveTableStr(folder, sstrXMl);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // 将数据强转并给集合赋值
                list_table = (List<Map<String, Object>>) connMap
                        .get("connList");

                // 调用处理数据的方法
                listItemBeans = DealData.getData(list_table);
                // Both names now point at the same list object; see listItemBeans_new.
                listItemBeans_new = listItemBeans;

                System.out.println("=========list_table=====>>>>>"+list_table);

                for (int i = 0; i < listItemBeans.size(); i++) {
                    if ("PICTURE".equals(listItemBeans.get(i)
                            .getDataType())) {
                        pic_NAME = listItemBeans.get(i).getEname();
                    }
                }

                // The form is rebuilt from scratch. The MyTable_Register object is not kept, so
                // its constructor does the whole job of adding rows to tableLayout.
                tableLayout.removeAllViews();

                if (flag_inhert != null && flag_inhert.equals("true")) {
                    new MyTable_Register(tableLayout, tableRow_style,
                            linearLayout, TableAdd.this, tableLayout_tv,
                            tableLayout_et, listItemBeans, tableLayout_spinner,
                            user_name, layerCode, OP_ID, local_file_name,
                            title_bstype, true, handler_tbl,type_leixing);
                } else {
                    new MyTable_Register(tableLayout, tableRow_style,
                            linearLayout, TableAdd.this, tableLayout_tv,
                            tableLayout_et, listItemBeans, tableLayout_spinner,
                            user_name, layerCode, OP_ID, local_file_name,
                            title_bstype, false, handler_tbl,type_leixing);
                }

                int i;
                // The hour spinners exist only after the rows are built, so they are looked up
                // here.
                getSpinner(tableLayout);
                SharedPreferences share = getSharedPreferences(
                        StrUtils.SHARE_ip_info, Activity.MODE_PRIVATE);
                longitude = share.getString("longitude", "");
                latitude = share.getString("latitude", "");

                province = UtilTool.getString(TableAdd.this, "province");
                city = UtilTool.getString(TableAdd.this, "city");
                district = UtilTool.getString(TableAdd.this, "district");

                String ads = new StringBuilder().append(province).append(",")
                        .append(city).append(",").append(district).toString();

                    // When stored coordinates exist and neither is the text of Double.MIN_VALUE,
                    // the longitude (seqid 5) and latitude (seqid 6) rows are blanked first; the
                    // block after the location branch fills them again.
                    if (latitude != null && longitude != null && !"4.9E-324".equals(latitude) && !"4.9E-324".equals(longitude)) {
                            TableRow view_tl = null;
                            for (i = 0; i < tableLayout.getChildCount(); i++) {
                                if (listItemBeans.size() == i) {
                                    break;
                                }
                                if (listItemBeans.get(i).getDataType()
                                        .equals("PICTURE")) {
                                    // 当遇见图片、坐标时停止循环
                                    break;
                                }
                                view_tl = (TableRow) tableLayout.getChildAt(i);
                                if ("5".equals(listItemBeans.get(i).getSeqid())) {
                                    EditText et = (EditText) view_tl.getChildAt(1);
                                    et.setText("");
                                } else if ("6".equals(listItemBeans.get(i)
                                        .getSeqid())) {
                                    EditText et = (EditText) view_tl.getChildAt(1);
                                    et.setText("");
                                }

                            }
                    }

                    // 条件恒为false，始终走Google定位分支
                    if ("baidu".equals(MapApps.PanDuanDindWei)) {
                        // Baidu path: the address spinners are filled in the callback that fires
                        // once a location name is known. ProgressUtil is hidden when a position
                        // arrives.
                        baiduServiceUtil = new BaiduServiceUtil(TableAdd.this,TableAdd.this.getApplication()){
                            @Override
                            public void doOther_alreadyPoint(
                                    BDLocation location) {
                                ProgressUtil.hide();
                            }

                            @Override
                            public void doOther_alreadyLocationName(
                                    BDLocation location) {
                                // ssx_code is expected to hold three codes split by ";". Fewer
                                // parts throw ArrayIndexOutOfBoundsException, which the catch
                                // turns into the fixed default triple, and that triple is also
                                // stored.
                                TableAdd.this.address = UtilTool.getString(TableAdd.this, "ssx_code");
                                String province_code;
                                String city_code;
                                String district_code;
                                try {
                                    String[] arr = TableAdd.this.address.split(";");
                                    province_code = arr[0];
                                    city_code = arr[1];
                                    district_code = arr[2];
                                } catch (Exception e) {
                                    UtilTool.storeString(TableAdd.this, "ssx_code",
                                            "11000000;11010000;11010800");
                                    TableAdd.this.address = "11000000;11010000;11010800";
                                    String[] arr = TableAdd.this.address.split(";");
                                    province_code = arr[0];
                                    city_code = arr[1];
                                    district_code = arr[2];
                                }
                                // The names stored under "province", "city" and "district" are
                                // looked up in the local tables. If any lookup returns no row, the
                                // address spinners are left alone.
                                List<Map<String, String>> listMapProvince = DBManager.getResult(
                                        TableAdd.this,
                                        "select * from province where name='"
                                                + UtilTool.getString(TableAdd.this, "province") + "'");
                                List<Map<String, String>> listMapCity = DBManager.getResult(
                                        TableAdd.this,
                                        "select * from city where name='"
                                                + UtilTool.getString(TableAdd.this, "city") + "'");
                                List<Map<String, String>> listMapDistrict = DBManager.getResult(
                                        TableAdd.this,
                                        "select * from district where name='"
                                                + UtilTool.getString(TableAdd.this, "district")
                                                + "'");
                                if (listMapProvince.size() == 0
                                        || listMapCity.size() == 0
                                        || listMapDistrict.size() == 0) {
                                } else {
                                    // The codes found in the tables replace ssx_code, as
                                    // "provinceCode;cityCode;districtCode".
                                    String ssx_codex = new StringBuilder().append(listMapProvince.get(0).get("code").toString())
                                            .append(";").append(listMapCity.get(0).get("code").toString())
                                            .append(";").append(listMapDistrict.get(0).get("code").toString()).toString();
                                    UtilTool.storeString(TableAdd.this, "ssx_code", ssx_codex);

                                    TableRow view_tl = null;
                                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                                        if (listItemBeans.size() == i) {
                                            break;
                                        }
                                        if (listItemBeans.get(i).getDataType()
                                                .equals("PICTURE")) {
                                            // 当遇见图片、坐标时停止循环
                                            break;
                                        }
                                        view_tl = (TableRow) tableLayout.getChildAt(i);
                                        // Address rows are seqid 8, 9 and 10 with isAddreass "1".
                                        // Each gets a one-item adapter showing the stored name
                                        // with the table code as PKID, and pCode, cCode or xCode
                                        // gets the code parsed from the previous ssx_code, keyed
                                        // by the row's sort value.
                                        if ("8".equals(listItemBeans.get(i)
                                                .getSeqid())
                                                && "1".equals(listItemBeans.get(i)
                                                .getIsAddreass())) {
                                            LinearLayout ll = (LinearLayout) view_tl
                                                    .getChildAt(1);
                                            Spinner spinner = (Spinner) ll.getChildAt(0);
                                            List<Map<String, Object>> l = new ArrayList<>();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("FKVALUE", UtilTool.getString(TableAdd.this, "province"));
                                            map.put("PKID", listMapProvince.get(0).get("code").toString());
                                            l.add(map);
                                            MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                            pCode.put(listItemBeans.get(i).getSort(), province_code);
                                        } else if ("9".equals(listItemBeans.get(i)
                                                .getSeqid())
                                                && "1".equals(listItemBeans.get(i)
                                                .getIsAddreass())) {
                                            LinearLayout ll = (LinearLayout) view_tl
                                                    .getChildAt(1);
                                            Spinner spinner = (Spinner) ll.getChildAt(0);
                                            List<Map<String, Object>> l = new ArrayList<>();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("FKVALUE", UtilTool.getString(TableAdd.this, "city"));
                                            map.put("PKID", listMapCity.get(0).get("code").toString());
                                            l.add(map);
                                            MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                            cCode.put(listItemBeans.get(i).getSort(), city_code);
                                        } else if ("10".equals(listItemBeans.get(i)
                                                .getSeqid())
                                                && "1".equals(listItemBeans.get(i)
                                                .getIsAddreass())) {
                                            LinearLayout ll = (LinearLayout) view_tl
                                                    .getChildAt(1);
                                            Spinner spinner = (Spinner) ll.getChildAt(0);
                                            List<Map<String, Object>> l = new ArrayList<>();
                                            Map<String, Object> map = new HashMap<>();
                                            map.put("FKVALUE",  UtilTool.getString(TableAdd.this, "district"));
                                            map.put("PKID", listMapDistrict.get(0).get("code").toString());
                                            l.add(map);
                                            MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                            xCode.put(listItemBeans.get(i).getSort(), district_code);

                                        }
                                    }
                                }
                            }
                        };
                        baiduServiceUtil.startBaiduService();
                    } else {
                        // Google path: the location service is started here and stopped in
                        // onDestroy, and the address rows are filled right away from stored
                        // values.
                        intent = new Intent(TableAdd.this, GoogleLocationService.class);
                        startService(intent);
                        String province_code;
                        String city_code;
                        String district_code;
                        address = UtilTool.getString(TableAdd.this, "ssx_code");
                        try {
                            String[] arr = address.split(";");
                            province_code = arr[0];
                            city_code = arr[1];
                            district_code = arr[2];
                        } catch (Exception e) {
                            UtilTool.storeString(TableAdd.this, "ssx_code",
                                    "11000000;11010000;11010800");
                            address = "11000000;11010000;11010800";
                            String[] arr = address.split(";");
                            province_code = arr[0];
                            city_code = arr[1];
                            district_code = arr[2];
                        }
                        List<Map<String, String>> listMapProvince = DBManager.getResult(
                                TableAdd.this,
                                "select * from province where name='"
                                        + UtilTool.getString(TableAdd.this, "province") + "'");
                        List<Map<String, String>> listMapCity = DBManager.getResult(
                                TableAdd.this,
                                "select * from city where name='"
                                        + UtilTool.getString(TableAdd.this, "city") + "'");
                        List<Map<String, String>> listMapDistrict = DBManager.getResult(
                                TableAdd.this,
                                "select * from district where name='"
                                        + UtilTool.getString(TableAdd.this, "district")
                                        + "'");
                        // This return leaves successGetInfos completely. When a province, city or
                        // district name is not found, the coordinate filling below is skipped too.
                        if (listMapProvince.size() == 0
                                || listMapCity.size() == 0
                                || listMapDistrict.size() == 0) {
                            return;
                        } else {
                            String ssx_codex = new StringBuilder().append(listMapProvince.get(0).get("code").toString())
                                    .append(";").append(listMapCity.get(0).get("code").toString())
                                    .append(";").append(listMapDistrict.get(0).get("code").toString()).toString();
                            UtilTool.storeString(TableAdd.this, "ssx_code", ssx_codex);

                            TableRow view_tl = null;
                            for (i = 0; i < tableLayout.getChildCount(); i++) {
                                if (listItemBeans.size() == i) {
                                    break;
                                }
                                if (listItemBeans.get(i).getDataType()
                                        .equals("PICTURE")) {
                                    // 当遇见图片、坐标时停止循环
                                    break;
                                }
                                view_tl = (TableRow) tableLayout.getChildAt(i);
                                if ("8".equals(listItemBeans.get(i).getSeqid())
                                        && "1".equals(listItemBeans.get(i)
                                        .getIsAddreass())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll.getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", UtilTool.getString(TableAdd.this, "province"));
                                    map.put("PKID", listMapProvince.get(0).get("code").toString());
                                    l.add(map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                    pCode.put(listItemBeans.get(i).getSort(), province_code);
                                } else if ("9".equals(listItemBeans.get(i)
                                        .getSeqid())
                                        && "1".equals(listItemBeans.get(i)
                                        .getIsAddreass())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll.getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", UtilTool.getString(TableAdd.this, "city"));
                                    map.put("PKID", listMapCity.get(0).get("code").toString());
                                    l.add(map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                    cCode.put(listItemBeans.get(i).getSort(), city_code);
                                } else if ("10".equals(listItemBeans.get(i)
                                        .getSeqid())
                                        && "1".equals(listItemBeans.get(i)
                                        .getIsAddreass())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll.getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE",  UtilTool.getString(TableAdd.this, "district"));
                                    map.put("PKID", listMapDistrict.get(0).get("code").toString());
                                    l.add(map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                    xCode.put(listItemBeans.get(i).getSort(), district_code);
                                }
                            }
                        }
                    }

                String xpoint_add;
                String ypoint_add;
                // Coordinates passed in the intent win. Only when either extra is null or empty
                // are the stored G_longitude and G_latitude used.
                if (getIntent().getStringExtra("latitude")==null||"".equals(getIntent().getStringExtra("latitude"))||
                        getIntent().getStringExtra("longitude")==null||"".equals(getIntent().getStringExtra("longitude"))) {
                    xpoint_add = UtilTool.getString(TableAdd.this,
                            "G_longitude");
                    ypoint_add = UtilTool.getString(TableAdd.this,
                            "G_latitude");
                }else{
                    xpoint_add = getIntent().getStringExtra("longitude");
                    ypoint_add = getIntent().getStringExtra("latitude");
                }
                TableRow view_tl = null;
                for (i = 0; i < tableLayout.getChildCount(); i++) {
                    if (listItemBeans.size() == i) {
                        break;
                    }
                    if (listItemBeans.get(i).getDataType()
                            .equals("PICTURE")) {
                        // 当遇见图片、坐标时停止循环
                        break;
                    }
                    view_tl = (TableRow) tableLayout.getChildAt(i);
                    if ("5".equals(listItemBeans.get(i).getSeqid())) {
                        EditText et = (EditText) view_tl.getChildAt(1);
                        // Longitude goes to seqid 5 and latitude to seqid 6. Appending "" turns a
                        // null into the text "null".
                        et.setText(xpoint_add + "");
                    } else if ("6".equals(listItemBeans.get(i)
                            .getSeqid())) {
                        EditText et = (EditText) view_tl.getChildAt(1);
                        et.setText(ypoint_add + "");
                    }
                }

            } else if ("getDownListInfo".equals(methodName)) {
                // A reply to the payment button: the options dialog opens instead of a dropdown
                // being filled.
                if(IScheckzhifu){
                    IScheckzhifu = false;
                    listzhifu = (List<Map<String, Object>>) connMap
                            .get("connList");
                    if (listzhifu == null || listzhifu.equals("") || listzhifu.equals("null")) {
                    } else {
                        LayoutInflater inflater = LayoutInflater.from(TableAdd.this);
                        inflate = (LinearLayout) inflater.inflate(R.layout.pay_dialog_zhifu, null);
                        dialog = new AlertDialog.Builder(TableAdd.this).create();
                        dialog.show();
                        dialog.getWindow().setContentView(inflate);
                        btn_pay_save = (Button) inflate.findViewById(R.id.btn_pay_save);
                        btn_pay_save.setOnClickListener(TableAdd.this);
                        iv_pay_cancel = (ImageView) inflate.findViewById(R.id.iv_pay_cancel);
                        iv_pay_cancel.setOnClickListener(TableAdd.this);
                        hdfk_rb = (CheckBox) inflate.findViewById(R.id.hdfk_rb);
                        wszf_rb = (CheckBox) inflate.findViewById(R.id.wszf_rb);
                        wszf_wx_rb = (CheckBox) inflate.findViewById(R.id.wszf_wx_rb);
                        ylzf_rb = (CheckBox) inflate.findViewById(R.id.ylzf_rb);
                        layout_xian=(LinearLayout) inflate.findViewById(R.id.layout_xian);
                        layout_xian1=(LinearLayout) inflate.findViewById(R.id.layout_xian1);
                        layout_xian2=(LinearLayout) inflate.findViewById(R.id.layout_xian2);

                        // A checkbox is shown only when an option's FKVALUE contains its label.
                        // Options matching none of the four labels are ignored, and a checkbox
                        // without a matching option stays in its layout default state.
                        for (int i = 0; i < listzhifu.size(); i++) {
                            if ((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("货到付款")){
                                hdfk_rb.setVisibility(View.VISIBLE);
                            }else if((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("支付宝支付")){
                                wszf_rb.setVisibility(View.VISIBLE);
                                layout_xian.setVisibility(View.VISIBLE);
                            }else if((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("微信支付")){
                                wszf_wx_rb.setVisibility(View.VISIBLE);
                                layout_xian1.setVisibility(View.VISIBLE);
                            }else if((listzhifu.get(i)).get("FKVALUE").toString()
                                    .contains("银联支付")){
                                ylzf_rb.setVisibility(View.VISIBLE);
                                layout_xian2.setVisibility(View.VISIBLE);
                            }
                        }

                        // The last choice is restored from the "hdfk", "wszf", "wszf_wx" and
                        // "ylzf" values written by btn_pay_save, where "1" means checked and ""
                        // means unchecked.
                        String hdfk = UtilTool.getString(TableAdd.this, "hdfk");
                        if(hdfk!=null&&!hdfk.equals("")&&!hdfk.equals("null")){
                            hdfk_rb.setChecked(true);
                        }
                        String wszf = UtilTool.getString(TableAdd.this, "wszf");
                        if(wszf!=null&&!wszf.equals("")&&!wszf.equals("null")){
                            wszf_rb.setChecked(true);
                        }
                        String wszf_wx = UtilTool.getString(TableAdd.this, "wszf_wx");
                        if(wszf_wx!=null&&!wszf_wx.equals("")&&!wszf_wx.equals("null")){
                            wszf_wx_rb.setChecked(true);
                        }
                        String ylzf = UtilTool.getString(TableAdd.this, "ylzf");
                        if(ylzf!=null&&!ylzf.equals("")&&!ylzf.equals("null")){
                            ylzf_rb.setChecked(true);
                        }

                    }
                }else{
                    list_downlist = null;
                    list_downlist = (List<Map<String, Object>>) connMap
                            .get("connList");

                    // In merchant-type mode each option is also recorded as PKID to FKVALUE in
                    // type_leixing. The flag is cleared only when "个人" or "企业" is then selected.
                    if(ISShangHuLeiXing){
                        for (int i = 0; i < list_downlist.size(); i++) {
                            type_leixing.put(list_downlist.get(i).get("PKID").toString(),list_downlist.get(i).get("FKVALUE"));
                        }
                    }
                    textAdapter_downlist3.setListItems(list_downlist);
                    textAdapter_downlist3.notifyDataSetChanged();
                    spinner_downlist.setAdapter(textAdapter_downlist3);
                }
            } else if ("insertEntitySql_SouBao".equals(methodName)) {
                // The first row holds the new record's key under the method name. RETURN_VALUE_IMG
                // comes from the upload task: -1 when no image upload ran, 0 when at least one
                // failed, 1 when all succeeded.
                List<Map<String, Object>> returnInfoList = (List<Map<String, Object>>) connMap
                        .get("connList");
                System.out.println("========returninfoList===>>>"+returnInfoList);
                // The first returned row, under the key of the method name, is used both as the
                // new record's primary key (fid) and as the save result (saveResult). The local fid shadows
                // the field and is what the detail page receives.
                String fid = returnInfoList.get(0).get("insertEntitySql_SouBao").toString(); // 获取生成记录的主键
                TableAdd.this.saveResult = returnInfoList.get(0).get(methodName).toString();
                int value_img = (int) connMap
                        .get("RETURN_VALUE_IMG");
                // saveResult 为返回值，返回值为false时直接提示保存失败
                if ("false".equals(TableAdd.this.saveResult)) {
                    Toast.makeText(TableAdd.this, "保存信息失败", Toast.LENGTH_LONG)
                            .show();
                } else {
                    if (value_img == -1) {
                        Toast.makeText(TableAdd.this, "保存信息成功", Toast.LENGTH_LONG)
                                .show();
                        //通知商户
                        if(OP_ID!=MapApps.int_OP_ID_value_9&&OP_ID!=88) {
                            getnewShopperRegisterPush();
                        }

                    } else if (value_img == 0) {
                        Toast.makeText(TableAdd.this, "保存信息成功,上传图片失败",
                                Toast.LENGTH_LONG).show();
                    }else if (value_img == 1) {
                        UtilTool.storeString(TableAdd.this,"FID_J","0");
                        UtilTool.storeString(TableAdd.this, "img_fail_flag", null);

                        Toast.makeText(TableAdd.this, "保存信息成功",
                                Toast.LENGTH_LONG).show();
                        //通知商户
                        if(OP_ID!=MapApps.int_OP_ID_value_9&&OP_ID!=88) {
                            getnewShopperRegisterPush();
                        }
                    }
                    // The static flags on MyTable_Register are reset after every reply to an
                    // insert, including the noInfos and netWorkError branches.
                    MyTable_Register.length11_flag = false;
                    MyTable_Register.length40_flag = false;
                    // The next screen is chosen by the first matching rule: a goods FID present
                    // and OP_ID not int_OP_ID_value_20 opens GoodsShow2; value_20 only closes; 33
                    // returns result 321; value_9 from the menu list uploads descriptions; 101 and
                    // 104 open the detail page; 102, 105 and 117 open their own lists; the "yhq"
                    // action only closes; anything else opens DataListPage.
                    if ((FID != null&&!"".equals(FID)&&!"null".equals(FID)) && OP_ID!=MapApps.int_OP_ID_value_20){
                        Intent intent = new Intent(TableAdd.this,
                                GoodsShow2.class);
                        intent.putExtra("OP_ID_PK", OP_ID_PK);
                        intent.putExtra("FID", FID);
                        intent.putExtra("roleId", "JHXT_GISGLY");
                        intent.putExtra("shangJiaName",getIntent().getStringExtra("shangJiaName"));
                        intent.setAction("NO_SHOW");
                        startActivity(intent);
                        finish();
                    }else if(OP_ID == MapApps.int_OP_ID_value_20){
                        finish();
                    }else if(OP_ID == 33){
                        setResult(321);
                        finish();
                    }else if(OP_ID == MapApps.int_OP_ID_value_9 && "yes".equals(getIntent().getStringExtra("caiDanLieBiao"))){
                        lists = DBUtils.selectAllms("miaoshu",TableAdd.this);
                        if(lists.size()>0){
                            // With a single miaoshu row the flag starts false and the loop does
                            // not run, so that case returns result 789 without calling getDataMS.
                            Boolean allUploaded = lists.size() > 1;
                            for (int j = 0; j < lists.size() - 1; j++) {
                                String imgUrl = lists.get(j).get("tupian").toString();
                                // Upload names match what getDataMS writes. Example: user_id "12"
                                // and rows 0 and 1 upload "12_0.jpg" and "12_1.jpg", from rows 0
                                // and 1's "tupian" paths.
                                allUploaded = ImgUtil.uploadFile(TableAdd.this,MapApps.int_OP_ID_value_9, "V_SPXX", TableAdd.this.saveResult,"insert",user_id+"_"+j+".jpg",imgUrl, BitmapCache.getInstance().getBitmap(imgUrl)) && allUploaded;
                            }
                            // allUploaded stays true only when every upload in the loop succeeds; only
                            // then is getDataMS called instead of returning to the caller.
                            if (allUploaded) {
                                getDataMS();
                            } else {
                                Intent intent = new Intent(TableAdd.this,
                                        CaiDanLieBiao.class);
                                intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
                                intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
                                setResult(789, intent);
                                finish();
                            }
                        }else{
                            Intent intent = new Intent(TableAdd.this,
                                    CaiDanLieBiao.class);
                            intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
                            intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
                            setResult(789, intent);
                            finish();
                        }
                    }else if (OP_ID == MapApps.int_OP_ID_value_101 ) {// 详情页
                        // The detail page receives the key returned by this insert (the local
                        // fid), not the goods FID field.
                        Intent intent = new Intent(TableAdd.this, DataDetailPage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OP_ID", OP_ID+"");
                        bundle.putString("FID", fid);
                        bundle.putString("tableName",TBL_NAME);
                        bundle.putString("layerCode","false");
                        bundle.putString("showdetailFlag","yes");
                        bundle.putString("myself_flag","true");
                        intent.putExtras(bundle);
                        intent.setAction("xiangmu");
                        startActivity(intent);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_102){
                        Intent intenttuandui = new Intent(TableAdd.this,
                                MyTuanDuiActivity.class);
                        startActivity(intenttuandui);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_105){
                        Intent intenthuiyi = new Intent(TableAdd.this,
                                MyHuiYiActivity.class);
                        startActivity(intenthuiyi);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_104 ) {// 详情页
                        Intent intent = new Intent(TableAdd.this, DataDetailPage.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("OP_ID", OP_ID+"");
                        bundle.putString("FID", fid);
                        bundle.putString("tableName",TBL_NAME);
                        bundle.putString("layerCode","false");
                        bundle.putString("showdetailFlag","yes");
                        bundle.putString("myself_flag","true");
                        intent.putExtras(bundle);
                        intent.setAction("touziren");
                        startActivity(intent);
                        finish();
                    }else if (OP_ID == MapApps.int_OP_ID_value_117){
                        Intent intentfuhuaqi = new Intent(TableAdd.this,
                                MyFuHuaQiActivity.class);
                        startActivity(intentfuhuaqi);
                        finish();
                    }else if(getIntent().getAction()!=null && getIntent().getAction().equals("yhq")){
                        finish();
                    }else{
                        Intent intent = new Intent(TableAdd.this,
                                DataListPage.class);
                        intent.putExtra("OP_ID", OP_ID + "");
                        intent.putExtra("tableName", TBL_NAME);
                        intent.putExtra("layerCode", layerCode);
                        intent.putExtra("CATEGORY", CATEGORY);
                        intent.putExtra("NAME", CATEGORY_NAME);
                        intent.setAction("TableAdd");
                        startActivity(intent);
                        finish();
                    }
                }

            } else if ("getDefaultValue".equals(methodName)) {
                // Each default carries ename, value and downCnameValue and is written into the row
                // with the same ename.
                List<Map<String, Object>> jc_list = (List<Map<String, Object>>) connMap
                        .get("connList");
                for (int k = 0; k < jc_list.size(); k++) {
                    Map<String, Object> mapk = jc_list.get(k);
                    String jc_ename = mapk.get("ename").toString();
                    String jc_value = mapk.get("value").toString();
                    String jc_cname = mapk.get("downCnameValue").toString();
                    // Returning here ends the whole callback, skipping any defaults not yet
                    // applied.
                    if (tableLayout == null || tableLayout.getChildCount() <= 0) {
                        return;
                    }
                    // 到布局里找ename一样的进行值的填充。
                    TableRow view_tl = null;
                    for (int i = 0; i < tableLayout.getChildCount(); i++) {
                        if (listItemBeans.size() == i) {
                            break;
                        }
                        if (listItemBeans.get(i).getDataType()
                                .equals("PICTURE")) {
                            // 当遇见图片、坐标时停止循环
                            break;
                        }
                        view_tl = (TableRow) tableLayout.getChildAt(i);

                        String seqid = listItemBeans.get(i).getSeqid();
                        String xz = listItemBeans.get(i).getIsAddreass();

                        // The text "null" and real nulls both become "". Because this runs inside
                        // the row loop, it repeats for every row.
                        if (jc_ename == null || jc_ename.equals("null"))
                            jc_ename = "";
                        if (jc_value == null || jc_value.equals("null"))
                            jc_value = "";
                        if (jc_cname == null || jc_cname.equals("null"))
                            jc_cname = "";

                        // Dropdown rows get a one-item adapter of (cname, value). Seqid 13 and 14
                        // are left alone. Address-type rows 8 to 11 look up the display name from
                        // the value, and other non-DATE rows receive the value as text.
                        if (jc_ename.equals(listItemBeans.get(i).getEname())) {
                            if ("1".equals(listItemBeans.get(i)
                                    .getDownlistType())) {
                                LinearLayout ll = (LinearLayout) view_tl
                                        .getChildAt(1);
                                Spinner spinner = (Spinner) ll.getChildAt(0);
                                if (spinner == null) {
                                    // 当spinner为空，则跳出此次循环
                                    continue;
                                }

                                List<Map<String, Object>> l = new ArrayList<>();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FKVALUE", jc_cname);
                                map.put("PKID", jc_value);
                                l.add(map);
                                MyTable_Register.setAdapter(TableAdd.this, spinner, l);

                            } else if (listItemBeans.get(i).getSeqid().equals("13")||listItemBeans.get(i).getSeqid().equals("14")) {
                                // seqid 为 13、14 的字段不填充默认值
                            } else if (("8".equals(seqid) || "9".equals(seqid)
                                    || "10".equals(seqid) || "11".equals(seqid))
                                    && view_tl.getChildAt(1) instanceof LinearLayout) {

                                // 通过值找名字。
                                jc_ename = DBManager.getNameBySeqid(jc_value,
                                        seqid, TableAdd.this);
                                LinearLayout ll = (LinearLayout) view_tl
                                        .getChildAt(1);
                                Spinner spinner = (Spinner) ll.getChildAt(0);
                                List<Map<String, Object>> l = new ArrayList<>();
                                Map<String, Object> map = new HashMap<>();
                                map.put("FKVALUE", jc_ename);
                                map.put("PKID", jc_value);
                                l.add(map);
                                MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                            } else {
                                if (!listItemBeans.get(i).getDataType()
                                        .equals("DATE")) {
                                    EditText et = (EditText) view_tl
                                            .getChildAt(1);
                                    et.setText(jc_value);
                                }
                            }
                        }
                    }
                }
            } else if ("updateImg".equals(methodName)) {

                // Reply to a separate image upload: -1 means failure. Any other value clears FID_J
                // and img_fail_flag and moves on with the same navigation as a successful insert.
                int value_img = (int) connMap
                        .get("RETURN_VALUE_IMG");
                if (value_img == -1) {
                    Toast.makeText(TableAdd.this, "上传图片失败", Toast.LENGTH_LONG)
                            .show();
                } else {
                    UtilTool.storeString(TableAdd.this,"FID_J","0");
                    UtilTool.storeString(TableAdd.this, "img_fail_flag", null);

                    Toast.makeText(TableAdd.this, "保存信息成功", Toast.LENGTH_LONG)
                            .show();
                    if ((FID != null && !"".equals(FID) && !"null".equals(FID))&& OP_ID !=MapApps.int_OP_ID_value_20) {
                        Intent intent = new Intent(TableAdd.this,
                                GoodsShow2.class);
                        intent.putExtra("OP_ID_PK", OP_ID_PK);
                        intent.putExtra("FID", FID);
                        intent.putExtra("roleId", "JHXT_GISGLY");
                        intent.setAction("NO_SHOW");
                        startActivity(intent);
                        finish();
                    } else if(OP_ID == MapApps.int_OP_ID_value_20){
                        finish();
                    }
                    else {
                        Intent intent = new Intent(TableAdd.this,
                                DataListPage.class);
                        intent.putExtra("OP_ID", OP_ID + "");
                        intent.putExtra("tableName", TBL_NAME);
                        intent.putExtra("layerCode", layerCode);
                        intent.putExtra("CATEGORY", CATEGORY);
                        intent.putExtra("NAME", CATEGORY_NAME);
                        startActivity(intent);
                        finish();
                    }
                }
            } else if ("updateProductImages".equals(methodName)) {
                listms = (List<Map<String, Object>>) connMap.get("connList");
                if (listms == null || listms.equals("") || listms.equals("null")) {
                } else {
                    // Only an exact "true" in the first row counts as success. The local miaoshu
                    // table is then cleared and result 789 goes back to CaiDanLieBiao.
                    if (listms.get(0).get("updateProductImages").equals("true")) {
                        DBUtils.delete("miaoshu",TableAdd.this);
                        Intent intent = new Intent(TableAdd.this,
                                CaiDanLieBiao.class);
                        intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
                        intent.putExtra("topTip", getIntent().getStringExtra("topTip"));
                        setResult(789, intent);
                        finish();
                        Toast.makeText(TableAdd.this,"商品信息上传成功！", 1000).show();
                    } else {
                        Toast.makeText(TableAdd.this,"商品信息上传失败！", 1000).show();
                    }
                }

            }
        }

        @Override
        public void noInfos(Context context, String methodName) {
            // An empty dropdown reply still gives the spinner a non-empty list, from T.getNo(), so
            // it can open.
            if ("getTableFormation".equals(methodName)) {
            } else if ("getDownListInfo".equals(methodName)) {
                // 为下拉设置默认值，列表不为空
                list_downlist = new ArrayList<>();
                list_downlist.addAll(T.getNo());

                textAdapter_downlist3.setListItems(list_downlist);
                textAdapter_downlist3.notifyDataSetChanged();
                spinner_downlist.setAdapter(textAdapter_downlist3);
            } else if ("getDefaultValue".equals(methodName)) {
            } else if ("updateImg".equals(methodName)) {
                Toast.makeText(TableAdd.this, "上传图片失败", Toast.LENGTH_LONG).show();
            } else if ("insertEntitySql_SouBao".equals(methodName)) {
                MyTable_Register.length11_flag = false;
                MyTable_Register.length40_flag = false;
            }
        }

        @Override
        public void netWorkError(Context context, String methodName) {
            if ("getTableFormation".equals(methodName)) {

            } else if ("getDownListInfo".equals(methodName)) {
                // Offline dropdown fallback: the definitions are parsed again from the cached file
                // and the options are read locally through MenuManager.getMeNU, using the
                // listfield and relation values saved when the dropdown was touched.
                if (listMaps_network != null) {
                    // 将远程的集合赋值给 list_table
                    list_table = listMaps_network;
                    // 调用处理数据的方法
                    listItemBeans = DealData.getData(list_table);

                    SharedPreferences p = getSharedPreferences(MapApps.IP_Info,
                            Activity.MODE_PRIVATE);
                    String lsff = p.getString("DEPT_ID", "null");
                    try {
                        list_downlist = null;
                        // 通过JsonService解析本地菜单数据
                        JsonService j = new JsonService();
                        list_downlist = JsonService.JsontoListMaps(MenuManager
                                .getMeNU(TableAdd.this, listfieldnetWork, dept_id,
                                        downRelationField, downRelationValue));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (list_downlist == null || "".equals(list_downlist)) {
                        Toast.makeText(TableAdd.this, "暂无数据",
                                2).show();
                    } else {
                        textAdapter_downlist3.setListItems(list_downlist);
                        textAdapter_downlist3.notifyDataSetChanged();
                        spinner_downlist.setAdapter(textAdapter_downlist3);
                    }

                } else {
                    Toast.makeText(TableAdd.this, "暂无数据", 2)
                            .show();
                }
            } else if ("insertEntitySql_SouBao".equals(methodName)) {
                MyTable_Register.length11_flag = false;
                MyTable_Register.length40_flag = false;
            } else if ("getDefaultValue".equals(methodName)) {
                // Runs only for a getDefaultValue started by an inheriting dropdown (ival "true")
                // with a non-empty val3. Resetting ival, val3 and val5 makes it run once per
                // selection.
                if (!"".equals(ival) && "true".equals(ival)
                        && !"".equals(val3) && val3 != null) {
                    ival = "false";
                    List<Map<String, Object>> jc_list = MenuManager
                            .getDefaultValue(TableAdd.this, OP_ID, val5, val3, val4);
                    val3 = "";
                    val5 = 0;
                    for (int k = 0; k < jc_list.size(); k++) {
                        Map<String, Object> mapk = jc_list.get(k);
                        String jc_ename = mapk.get("ename").toString();
                        String jc_value = mapk.get("value").toString();
                        String jc_cname = mapk.get("downCnameValue").toString();
                        if (tableLayout == null
                                || tableLayout.getChildCount() <= 0) {
                            return;
                        }
                        // 到布局里找ename一样的进行值的填充。
                        TableRow view_tl = null;
                        for (int i = 0; i < tableLayout.getChildCount(); i++) {
                            if (listItemBeans.size() == i) {
                                break;
                            }
                            if (listItemBeans.get(i).getDataType()
                                    .equals("PICTURE")) {
                                // 当遇见图片、坐标时停止循环
                                break;
                            }
                            view_tl = (TableRow) tableLayout.getChildAt(i);

                            String seqid = listItemBeans.get(i).getSeqid();
                            String xz = listItemBeans.get(i).getIsAddreass();

                            if (jc_ename == null || jc_ename.equals("null"))
                                jc_ename = "";
                            if (jc_value == null || jc_value.equals("null"))
                                jc_value = "";
                            if (jc_cname == null || jc_cname.equals("null"))
                                jc_cname = "";

                            if (jc_ename.equals(listItemBeans.get(i)
                                    .getEname())) {

                                if ("1".equals(listItemBeans.get(i)
                                        .getDownlistType())) {
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll
                                            .getChildAt(0);
                                    if (spinner == null) {
                                        // 当spinner为空，则跳出此次循环
                                        continue;
                                    }

                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", jc_cname);
                                    map.put("PKID", jc_value);
                                    l.add(map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner, l);
                                } else if (listItemBeans.get(i).getSeqid().equals("13")||listItemBeans.get(i).getSeqid().equals("14")) {
                                    // seqid 为 13、14 的字段不填充默认值
                                } else if ("8".equals(seqid) || "9".equals(seqid)
                                        || "10".equals(seqid) || "11"
                                        .equals(seqid)) {

                                    // 通过值找名字。
                                    jc_ename = DBManager.getNameBySeqid(
                                            jc_value, seqid, TableAdd.this);
                                    LinearLayout ll = (LinearLayout) view_tl
                                            .getChildAt(1);
                                    Spinner spinner = (Spinner) ll
                                            .getChildAt(0);
                                    List<Map<String, Object>> l = new ArrayList<>();
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("FKVALUE", jc_ename);
                                    map.put("PKID", jc_value);
                                    l.add(map);
                                    MyTable_Register.setAdapter(TableAdd.this, spinner,
                                            l);

                                } else {
                                    if (!listItemBeans.get(i).getDataType()
                                            .equals("DATE")) {
                                        EditText et = (EditText) view_tl
                                                .getChildAt(1);
                                        et.setText(jc_value);
                                    }
                                }
                            }

                        }
                    }
                }

            } else {
                // Any other method name gets the generic network-error toast.
                Toast.makeText(TableAdd.this, R.string.netWorkError,
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void getDataError(Context context, String methodName) {
            // The generic data-error toast is shown for every method, before the method-specific
            // handling below.
            Toast.makeText(TableAdd.this, R.string.getDataError,
                    Toast.LENGTH_LONG).show();
            if ("uploadImg".equals(methodName)) {

                int value_img = (int) connMap
                        .get("RETURN_VALUE_IMG");
                if (value_img == 0) {
                    Toast.makeText(TableAdd.this, "上传图片失败", Toast.LENGTH_LONG)
                            .show();
                } else if(value_img == 1){
                    UtilTool.storeString(TableAdd.this,"FID_J","0");
                    UtilTool.storeString(TableAdd.this, "img_fail_flag", null);

                    Toast.makeText(TableAdd.this, "上传图片成功", Toast.LENGTH_LONG)
                            .show();
                    if ((FID != null && !"".equals(FID) && !"null".equals(FID))&& OP_ID !=MapApps.int_OP_ID_value_20) {
                        Intent intent = new Intent(TableAdd.this,
                                GoodsShow2.class);
                        intent.putExtra("OP_ID_PK", OP_ID_PK);
                        intent.putExtra("FID", FID);
                        intent.putExtra("roleId", "JHXT_GISGLY");
                        startActivity(intent);
                        finish();
                    } else if(OP_ID == MapApps.int_OP_ID_value_20){
                        finish();
                    }
                    else {
                        Intent intent = new Intent(TableAdd.this,
                                DataListPage.class);
                        intent.putExtra("OP_ID", OP_ID + "");
                        intent.putExtra("tableName", TBL_NAME);
                        intent.putExtra("layerCode", layerCode);
                        intent.putExtra("CATEGORY", CATEGORY);
                        intent.putExtra("NAME", CATEGORY_NAME);
                        startActivity(intent);
                        finish();
                    }
                }
            }
            if ("getTableFormation".equals(methodName)) {


            } else if ("getDownListInfo".equals(methodName)) {

            } else if ("getDefaultValue".equals(methodName)) {

            } else if ("insertEntitySql_SouBao".equals(methodName)) {

                // A data error after an insert still leaves the form with the same navigation as a
                // success. The list page additionally receives the "poblic" extra set to "true".
                if ((FID != null && !"".equals(FID) && !"null".equals(FID))&& OP_ID !=MapApps.int_OP_ID_value_20){
                    Intent intent = new Intent(TableAdd.this,
                            GoodsShow2.class);
                    intent.putExtra("OP_ID_PK", OP_ID_PK);
                    intent.putExtra("FID", FID);
                    intent.putExtra("roleId", "JHXT_GISGLY");
                    intent.setAction("NO_SHOW");
                    startActivity(intent);
                    finish();
                }else if(OP_ID == MapApps.int_OP_ID_value_20){
                    finish();
                }else {
                    Intent intent = new Intent(TableAdd.this,
                            DataListPage.class);
                    intent.putExtra("OP_ID", OP_ID + "");
                    intent.putExtra("tableName", TBL_NAME);
                    intent.putExtra("layerCode", layerCode);
                    intent.putExtra("CATEGORY", CATEGORY);
                    intent.putExtra("NAME", CATEGORY_NAME);
                    intent.putExtra("poblic", "true");
                    startActivity(intent);
                    finish();
                }
                MyTable_Register.length11_flag = false;
                MyTable_Register.length40_flag = false;
            }
        }
    };

	/**
	 * The picked date is written into mYear, mMonth and mDay and shown on btn_text by
	 * updateDisplay, together with the time parts taken in onCreate.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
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
		// The user id, department, role and name are read before anything else because the loader,
		// the SQL builders and the web calls use them.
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
		// Paired with the unregisterReceiver call in onDestroy; registering a second time without
		// unregistering would leave two receivers.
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
		// The "OP_ID" extra must be a decimal string. A missing extra makes Integer.parseInt throw
		// NumberFormatException before the screen is built.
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
		// findView runs after OP_ID is read because it chooses the title from OP_ID.
		findView(this);

		ProgressUtil.show(this, R.string.loading);
		// Each parameter is stored under its type's simple name ("Integer", then "String"); the
		// same convention is used for every call here.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put(Integer.class.getSimpleName(), OP_ID);
		servicesParameters.put(String.class.getSimpleName(), n_roleid);
		new CurrencyTask("getTableFormation", servicesParameters,
				handler_tbl, this) {
			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				// 判断网络更改网络方式
				String work = TableAdd.this.getDecideNetwork();
				// "gprswin" means Wi-Fi or mobile data reports connected. If getNetConnectStatus
				// still fails, a default map is returned instead of trying the network.
				if ("gprswin".equals(work) && !getNetConnectStatus()) {// gprswin网络且网络不可用
					// 创建默认网络值
					return createDefaultMap();
				}
				String fileName = "OPID_" + OP_ID;
				TableVersionUtil vUtil = new TableVersionUtil();
				String SDCardRoot = Environment
						.getExternalStorageDirectory().getAbsolutePath();
				File XMLFile = new File(
						SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
				String tblStr_xml = null;// 表格xml字符串
				List<Map<String, Object>> listMaps = null;
				// No cached definition: it is fetched online only when a connection exists.
				// Otherwise upo becomes "false" and the task returns whatever currencyMap holds.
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
					if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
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
						currencyMessage.arg1 = CurrencyTask.SUCCESS;
						try {
							new JsonService();
							listMaps = JsonService
									.JsontoListMaps(tblStr_xml);
							// Kept for the offline dropdown fallback in netWorkError.
							listMaps_network = listMaps;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (listMaps != null && listMaps.size() != 0) {
							currencyMap.put("connList", listMaps);
							currencyMap.put("connXML", tblStr_xml);
							currencyMap.put("methodName",
									"getTableFormation");
						} else {
							upo = "false";
							// 调用动态修改网络的方法
							currencyMap = getInfos();
							if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
								return currencyMap;//返回实体Map
							}
						}
					} else {
						if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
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

		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("newShopperRegisterPush", servicesParameters,
					handler_tbl, this) {
			}.execute();
		} else {
			Intent intenta = new Intent(this, NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}

	/**
	 * 提交的时候插入描述
	 */
	private synchronized void getDataMS() {
		WebServicesMap servicesParameters = new WebServicesMap();

		servicesParameters.put(Integer.class.getSimpleName(),
				MapApps.int_OP_ID_value_9);
		servicesParameters.put(String.class.getSimpleName(), saveResult);
		servicesParameters.put(String.class.getSimpleName(), user_id);
		lists = DBUtils.selectAllms("miaoshu", this);
		date_ms = lists.get(0).get("list_item_inputvalue").toString();
		for (int i = 1; i < lists.size(); i++) {
			date_ms = date_ms + "&&" + user_id + "_" + (i - 1)
					+ ".jpg" + "@@"
					+ lists.get(i).get("list_item_inputvalue");
		}

		servicesParameters.put(String.class.getSimpleName(), date_ms);
		servicesParameters.put(String.class.getSimpleName(), "V_SPXX");
		// The last parameter is sent as null.
		servicesParameters.put(String.class.getSimpleName(), null);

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
		// Opened here, not in onCreate. The Oracle/MySQL builder writes to it, so it must be set
		// before any save.
		settings = getSharedPreferences(MapApps.add_newMessage1, Activity.MODE_PRIVATE);
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * Dismissing the open dialog avoids leaking its window. The temporary camera and crop files
	 * are deleted, the image receiver is unregistered and the location service is stopped.
	 */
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
		unregisterReceiver(myReceiver_img);// 注销图片的广播
		MapApps.removeActivity(this);
		// Stopping a service that is not running is harmless, so this runs even when the Baidu
		// branch was used.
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

		// The context passed in is this activity, so the cast to the click listener succeeds.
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
			if ("yes".equals(this.getIntent().getStringExtra("caiDanLieBiao"))) {
				btn_tianjiazhonglei = (RelativeLayout) findViewById(R.id.btn_tianjiazhonglei);
				btn_tianjiazhonglei.setVisibility(View.VISIBLE);
				btn_tianjiazhonglei.setOnClickListener(this);
			}
		}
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
	//获取最新图片
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressUtil.hide();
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

	/**
	 * Always returns false, so the normal click or spinner opening still happens after the touch
	 * handling here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// Rotate-right button: the drawable changes on press and release. After 100 ms the bitmap
		// in its R.id.tag_view tag is turned 90 degrees and saved back on this button and its
		// partner view, the image view held in R.id.tag_del shows it, and BitmapCache gets it
		// under the URL in the plain tag.
		case R.id.button_zheng:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.img_zheng_close_new);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.img_zheng_new);
				final View v1 = v;
				// Used as a one-shot 100 ms delay; onTick is empty and the work runs in onFinish
				// on the main thread.
				CountDownTimer countdown = new CountDownTimer(100,100){

					@Override
					public void onTick(long millisUntilFinished) {
						
					}
					@Override
					public void onFinish() {
						String imgUrl = v1.getTag().toString();
						
						fitBitMap = (Bitmap)v1.getTag(R.id.tag_view);
						fitBitMap = Rotate_utils.rotateBitmap(fitBitMap, 90);
						v1.setTag(R.id.tag_view, fitBitMap);
						
						View v2 = (View)v1.getTag(R.id.button_zheng);
						v2.setTag(R.id.tag_view, fitBitMap);
						
						ImageView image = (ImageView)v1.getTag(R.id.tag_del);
						image.setImageBitmap(fitBitMap);
						/**修改bitmap缓存**/
						BitmapCache.getInstance().addCacheBitmap(imgUrl, fitBitMap);
						Animation animation = AnimationUtils.loadAnimation(TableAdd.this,R.anim.rotate_zheng);
						image.startAnimation(animation);
					}
				};
				countdown.start();
			}
			break;
		// Same as the right-rotate case with -90 degrees; the partner view is read from the
		// R.id.button_fan tag.
		case R.id.button_fan:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.img_fan_close_new);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.img_fan_new);
				final View v1 = v;
				CountDownTimer countdown = new CountDownTimer(100,100){

					@Override
					public void onTick(long arg0) {
						
					}

					@Override
					public void onFinish() {
						String imgUrl = v1.getTag().toString();
						
						fitBitMap = (Bitmap)v1.getTag(R.id.tag_view);
						fitBitMap = Rotate_utils.rotateBitmap(fitBitMap, -90);
						v1.setTag(R.id.tag_view, fitBitMap);
						
						
						View v2 = (View)v1.getTag(R.id.button_fan);
						v2.setTag(R.id.tag_view, fitBitMap);
						
						ImageView image = (ImageView)v1.getTag(R.id.tag_del);
						image.setImageBitmap(fitBitMap);
						/**修改bitmap缓存**/
						BitmapCache.getInstance().addCacheBitmap(imgUrl, fitBitMap);

						Animation animation = AnimationUtils.loadAnimation(TableAdd.this,R.anim.rotate_fan);
						image.startAnimation(animation);
					}
					
				};
				countdown.start();
			}	
			break;

		// On this delete button R.id.tag_del holds an Integer index and R.id.tag_view the gallery
		// layout, unlike the rotate buttons. Removing the last path hides the gallery and clears
		// its tag, so the next image starts a new list.
		case R.id.pub_imgdel_del:
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				v.setBackgroundResource(R.drawable.img_del_close_new);
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				v.setBackgroundResource(R.drawable.img_del_new);

				final View v1 = v;
				CountDownTimer countdown = new CountDownTimer(100,100){
					
					@Override
					public void onTick(long millisUntilFinished) {
						
					}

					@Override
					public void onFinish() {
						int index = (Integer) v1.getTag(R.id.tag_del);
						currentShowPicGallery = (LinearLayout) v1.getTag(R.id.tag_view);
						List<String> mImgUrl = (List<String>) currentShowPicGallery.getTag();
						mImgUrl.remove(index);
						if(mImgUrl.size() == 0){
							currentShowPicGallery.setVisibility(View.GONE);
							currentShowPicGallery.setTag(null);
						}else{
							Gallery gallery = (Gallery)currentShowPicGallery.findViewById(R.id.pub_gallery_gallery);
							ImgAdapter imgAdapter = new ImgAdapter(TableAdd.this,mImgUrl, currentShowPicGallery);
							gallery.setAdapter(imgAdapter);
							TextView tv = (TextView) currentShowPicGallery.findViewById(R.id.pub_gallery_textview);
							tv.setText("您已选择 "+ mImgUrl.size()+ " 张<"+currentClickPicName+">,"+MapApps.MOST);
						}
					}
				};
				countdown.start();
			}
			break;

		// Dropdown rows. Focus is taken from the current edit field on every event, and the
		// options load only on release.
		case 666:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onTouchFlag = true;
			}
			if(MyTable_Register.getCurrentEt() != null){
				MyTable_Register.getCurrentEt().clearFocus();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				onTouchFlag = false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				spinner_downlist =((Spinner)v);
				// The row index is stored on the spinner's grandparent under R.id.tag_first.
				index =  (Integer)((View) v.getParent().getParent()).getTag(R.id.tag_first);

				ItemBean itemBean = listItemBeans.get(index);
				String listfield = itemBean.getListfield();
				String field = itemBean.getFIELD_ID()+"";
				String listrelation = itemBean.getListrelation();//是否存在依赖字段
				String listrelationfield = null;
				String seqid = itemBean.getSeqid();
				String val2 = null;
				
				// The listfield value "1368" switches on merchant-type mode, which changes how the
				// next reply and selection are handled.
				if(listfield.equals("1368")){
					ISShangHuLeiXing = true;
				}
				// 有关联字段的情况
				if("1".equals(listrelation)){
					listrelationfield = itemBean.getListrelationfield();
					for (int i = 0; i < listItemBeans.size(); i++) {
						ItemBean itemBean2 = listItemBeans.get(i);
						if(listrelationfield != null && listrelationfield.equals(itemBean2.getFIELD_ID()+"")){
							TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
							LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
							Map<String, Object> map2 = (Map<String, Object>) ll.getChildAt(0).getTag();
							val2 = map2.get("PKID").toString().trim();
							String tipName = itemBean2.getCname();
							if("".equals(tipName.trim())){
								tipName = "请先选择其他数据";
							}else{
								tipName = "请先选择<"+tipName+">";
							}
							if("".equals(val2) || val2 == null){
								Toast.makeText(this, tipName, 2).show();
								return true;
							}
						}
					}
				}
				
				//先找到我有关联字段清空值
				String loopField = field;
				for (int i = 0; i < listItemBeans.size(); i++) {
					ItemBean itemBean2 = listItemBeans.get(i);
					if(loopField.equals(itemBean2.getListrelationfield())){
						TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
						LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
						Spinner spinner = (Spinner) ll.getChildAt(0);
						spinner.setSelection(0);
						
						loopField = itemBean2.getFIELD_ID()+"";
					}
				}
				
				((Spinner)v).getAdapter().getCount();
				// The placeholder list is shown at once while the real options load.
				listItems_downlist = (List<Map<String, Object>>) ((Spinner)v).getTag(R.id.tag_ssDownFirst);
				String aName = listItems_downlist.get(0).get("FKVALUE").toString().trim();
				if(!"请选择".equals(aName)){
					listItems_downlist = null;
					listItems_downlist = new ArrayList<Map<String,Object>>();
					listItems_downlist.addAll(T.getChoice());
				}
				textAdapter_downlist3 = null;
				textAdapter_downlist3 = new TextAdapter3(this, listItems_downlist);
				textAdapter_downlist3.notifyDataSetChanged();
				spinner_downlist.setAdapter(textAdapter_downlist3);
				// Without loaded definitions there is nothing to look up, so "暂无数据" is shown
				// instead.
				if(list_table!= null){
					//获取字段信息
					listItemBeans = DealData.getData(list_table);
					//获取下拉列表值
					SharedPreferences p = getSharedPreferences(MapApps.IP_Info, Activity.MODE_PRIVATE);
					String p_dept_id = p.getString("DEPT_ID", "null");
					try {
						list_downlist = null;
						JsonService jsonService = new JsonService();
						// Options are first read from the local menu. The online reply, if any,
						// replaces them in the adapter.
						String str_downlist = MenuManager.getMeNU(this,Integer.parseInt(listfield),dept_id,listrelationfield,val2);
						list_downlist = jsonService.JsontoListMaps(str_downlist);
					} catch (Exception e) {
						list_downlist = null;
						e.printStackTrace();
					}
					//网络查询
					WebServicesMap servicesParameters_down = new WebServicesMap();
					// Parameters: field id, user, department, relation field and relation value.
					// The listfield and relation values are also kept for the offline fallback.
					servicesParameters_down.put("Integer", Integer.parseInt(field));
					servicesParameters_down.put("String", user_id);
					servicesParameters_down.put("String", dept_id);
					servicesParameters_down.put("String", listrelationfield);
					servicesParameters_down.put("String", val2);
					listfieldnetWork = Integer.parseInt(listfield);
					downRelationField = listrelationfield;
					downRelationValue = val2;
					if (GetNetWork.getDecideNetwork(this)) {
						new CurrencyTask("getDownListInfo",servicesParameters_down, handler_tbl, this) {
						}.execute();
					} else {
						Intent intent = new Intent(this,NetworkPromptActivity.class);
						startActivity(intent);
					}
				}else{
					Toast.makeText(this, "暂无数据", 2).show();
				}

				if(listrelationfield != null && !"".equals(listrelationfield)){
					listItems_downlist = (List<Map<String, Object>>) ((Spinner)v).getTag(R.id.tag_ssDownFirst);
					aName = listItems_downlist.get(0).get("FKVALUE").toString().trim();
					if(!"请选择".equals(aName)){
						listItems_downlist = null;
						listItems_downlist = new ArrayList<Map<String,Object>>();
						listItems_downlist.addAll(T.getChoice());
					}
					textAdapter_downlist3 = null;
					textAdapter_downlist3 = new TextAdapter3(this, listItems_downlist);
					textAdapter_downlist3.notifyDataSetChanged();
					spinner_downlist.setAdapter(textAdapter_downlist3);

					if(list_table!= null){
						//获取字段信息
						listItemBeans = DealData.getData(list_table);
						//获取下拉列表值
						SharedPreferences p = getSharedPreferences(MapApps.IP_Info, Activity.MODE_PRIVATE);
						String p_dept_id = p.getString("DEPT_ID", "null");
						try {
							list_downlist = null;
							JsonService jsonService = new JsonService();
							String str_downlist = MenuManager.getMeNU(this,Integer.parseInt(listfield),dept_id,listrelationfield,val2);
							list_downlist = jsonService.JsontoListMaps(str_downlist);
						} catch (Exception e) {
							list_downlist = null;
							e.printStackTrace();
						}
						//网络查询
						WebServicesMap servicesParameters_down = new WebServicesMap();
						servicesParameters_down.put("Integer", Integer.parseInt(field));
						servicesParameters_down.put("String", user_id);
						servicesParameters_down.put("String", dept_id);
						servicesParameters_down.put("String", listrelationfield);
						servicesParameters_down.put("String", val2);
						listfieldnetWork = Integer.parseInt(listfield);
						downRelationField = listrelationfield;
						downRelationValue = val2;
						if (GetNetWork.getDecideNetwork(this)) {
							new CurrencyTask("getDownListInfo",servicesParameters_down, handler_tbl, this) {
							}.execute();
						} else {
							Intent intent = new Intent(this,NetworkPromptActivity.class);
							startActivity(intent);
						}
					}else{
						Toast.makeText(this, "暂无数据", 2).show();
					}

				}
			}
			break;
		// First spinner: times from 0:00 up to the second spinner's time, or up to 24:00 while the
		// second has none.
		case R.id.yysj1_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner1 = (Spinner) v;
				if(hour2 != 0){
					initSpinnertime(spinner1,0,0,hour2,minute2);
				}else{
					initSpinnertime(spinner1,0,0,24,0);
				}
			}
			break;
		// Second spinner: from the first spinner's time up to the third's time, or 24:00.
		case R.id.yysj2_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner2 = (Spinner) v;
				if(hour3 != 0){
					initSpinnertime(spinner2,hour1,minute1,hour3,minute3);
				}else{
					initSpinnertime(spinner2,hour1,minute1,24,0);
				}
				// spinner1 is assigned only when its own button is touched. If the previous spinner
				// is still on "请选择" or at hour 24, this spinner is passed to initSpinnertimeData.
				if((spinner1 != null && spinner1.getSelectedItem().equals("请选择")) || hour1 == 24){
					initSpinnertimeData(spinner2);
				}
			}
			break;
		// Third spinner: from the second spinner's time to the fourth's, or 24:00, blanked when
		// the second is unset or at 24:00.
		case R.id.yysj3_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner3 = (Spinner) v;
				if(hour4 != 0){
					initSpinnertime(spinner3,hour2,minute2,hour4,minute4);
				}else{
					initSpinnertime(spinner3,hour2,minute2,24,0);
				}
				if((spinner2 != null && spinner2.getSelectedItem().equals("请选择")) || hour2 == 24){
					initSpinnertimeData(spinner3);
				}
			}
			break;
		// Fourth spinner: from the third spinner's time to 24:00, blanked when the third is unset
		// or at 24:00.
		case R.id.yysj4_btn:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner4 = (Spinner) v;
				initSpinnertime(spinner4,hour3,minute3,24,0);
				if((spinner3 != null && spinner3.getSelectedItem().equals("请选择")) || hour3 == 24){
					initSpinnertimeData(spinner4);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Hour spinners hold "H:mm" text or "请选择". Example: "9:30" gives hour 9 and minute 30, "24:00"
	 * gives 24 and 0, and "请选择" resets both to 0.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long Id) {
		switch (parent.getId()) {
		case R.id.yysj1_btn:
			  selectedItem1 = (String) parent.getSelectedItem();
			  if(selectedItem1.equals("请选择")){
				  hour1=0;minute1=0;
			  }else{
			   String[] time =selectedItem1.split(":");
			    hour1 = Integer.parseInt(time[0]);
			    minute1 = Integer.parseInt(time[1]);
			  }
			break;
		case R.id.yysj2_btn:
			  selectedItem2 = (String) parent.getSelectedItem();
			  if(selectedItem2.equals("请选择")){
				  hour2=0;minute2=0;
			  }else{
			  String[] time =selectedItem2.split(":");
			  hour2 = Integer.parseInt(time[0]);
			  minute2 = Integer.parseInt(time[1]);
			  }
			break;
		case R.id.yysj3_btn:
			 selectedItem3 = (String) parent.getSelectedItem();
			  if(selectedItem3.equals("请选择")){
				  hour3=0;minute3=0;
			  }else{
				  String[] time =selectedItem3.split(":");
				  hour3 = Integer.parseInt(time[0]);
				  minute3 = Integer.parseInt(time[1]);
			  }
			
			break;
		case R.id.yysj4_btn:
			 selectedItem4 = (String) parent.getSelectedItem();
			  if(selectedItem4.equals("请选择")){
				  hour4=0;minute4=0;
			  }else{
				  String[] time =selectedItem4.split(":");
				  hour4 = Integer.parseInt(time[0]);
				  minute4 = Integer.parseInt(time[1]);
			  }
			break;
		// The selected option map is stored as the spinner's tag. The SQL builders, the dependency
		// lookups and later touches read PKID and FKVALUE from that tag.
		case 666://商户类型
			selectedItemText = parent.getItemAtPosition(position).toString();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
			parent.setTag(map);//取得选中项的值。
			// The item view sits one level deeper than the spinner, so the row index is three
			// parents up here and two in onTouch. With a null view the previous index is reused.
			if(view!=null){
				index = (Integer)((View) view.getParent().getParent().getParent()).getTag(R.id.tag_first);
			}
			ItemBean itemBean = listItemBeans.get(index);
			field = itemBean.getFIELD_ID()+"";
			String isinherit = itemBean.getIsinherit();
			String listrelation=itemBean.getListrelation();
			String listrelationfield = "";
			itemBean.getSeqid();
			if(!selectedItemText.contains("请选择")){
				ISspfl = true;
			}//选取商品分类 标志
			listItems.clear();//清除原有数据
			if(selectedItemText.contains("暂无数据")){listItems.add("");listItems.add("暂无数据");}
			if(ISShangHuLeiXing){
				// Merchant type "个人" stores TYPE_LEIXING "2" and rebuilds the form without
				// definitions whose isUpdateimportant is "3". "企业" stores "1" and rebuilds with
				// the full list. Either way the coordinates are filled in again.
				if(selectedItemText.contains("个人")){
					ISShangHuLeiXing=false;
				/*********储存单点的类型值**********/	
				UtilTool.storeString(TableAdd.this, "TYPE_LEIXING", "2");
					List<ItemBean> listItemBeans_add = new ArrayList<ItemBean>();
					for(int i=0;i<listItemBeans_new.size();i++){
						ItemBean itemBean_new = listItemBeans_new.get(i);
						if(!itemBean_new.getIsUpdateimportant().equals("3")){
							listItemBeans_add.add(itemBean_new);
						}
					}
					listItemBeans=listItemBeans_add;
					tableLayout.removeAllViews();
					new MyTable_Register(tableLayout,tableRow_style,linearLayout,this,tableLayout_tv,tableLayout_et,listItemBeans,tableLayout_spinner,user_name,layerCode,OP_ID,local_file_name,title_bstype,true,handler_tbl,type_leixing);
						String xpoint_add="";String ypoint_add="";
						/*********新增单点定位经纬度*********/
						if(getIntent().getStringExtra("latitude")!=null&&!"".equals(getIntent().getStringExtra("latitude"))&&getIntent().getStringExtra("longitude")!=null&&!"".equals(getIntent().getStringExtra("longitude"))){
							xpoint_add = getIntent().getStringExtra("longitude");
							ypoint_add = getIntent().getStringExtra("latitude");
						}else{
							xpoint_add = UtilTool.getString(TableAdd.this, "G_longitude");
							ypoint_add = UtilTool.getString(TableAdd.this, "G_latitude");
						}
						/*********新增单点定位经纬度*********/
						for(int i=0;i<tableLayout.getChildCount();i++){
							if(listItemBeans.size()==i||listItemBeans.get(i).getDataType().equals("PICTURE")){break;}//如果为照片,跳出循环
							TableRow view_tl = (TableRow)tableLayout.getChildAt(i);
							if("5".equals(listItemBeans.get(i).getSeqid())){
								EditText et = (EditText) view_tl.getChildAt(1);
								 et.setText(xpoint_add+"");
							}else if("6".equals(listItemBeans.get(i).getSeqid())){
								EditText et = (EditText) view_tl.getChildAt(1);
								et.setText(ypoint_add+"");
							}
						}//自动获取经纬度
				}else if(selectedItemText.contains("企业")){
					ISShangHuLeiXing=false;
					/*********储存单点的类型值**********/	
					UtilTool.storeString(TableAdd.this, "TYPE_LEIXING", "1");
					listItemBeans=listItemBeans_new;
					tableLayout.removeAllViews();
					new MyTable_Register(tableLayout,tableRow_style,linearLayout,this,tableLayout_tv,tableLayout_et,listItemBeans,tableLayout_spinner,user_name,layerCode,OP_ID,local_file_name,title_bstype,true,handler_tbl,type_leixing);
					String xpoint_add="";String ypoint_add="";
					/*********新增单点定位经纬度*********/
					if(getIntent().getStringExtra("latitude")!=null&&!"".equals(getIntent().getStringExtra("latitude"))&&getIntent().getStringExtra("longitude")!=null&&!"".equals(getIntent().getStringExtra("longitude"))){
						xpoint_add = getIntent().getStringExtra("longitude");
						ypoint_add = getIntent().getStringExtra("latitude");
					}else{
						xpoint_add = UtilTool.getString(TableAdd.this, "G_longitude");
						ypoint_add = UtilTool.getString(TableAdd.this, "G_latitude");
					}
					/*********新增单点定位经纬度*********/
					for(int i=0;i<tableLayout.getChildCount();i++){
						if(listItemBeans.size()==i||listItemBeans.get(i).getDataType().equals("PICTURE")){break;}//如果为照片,跳出循环
						TableRow view_tl = (TableRow)tableLayout.getChildAt(i);
						if("5".equals(listItemBeans.get(i).getSeqid())){
							EditText et = (EditText) view_tl.getChildAt(1);
							et.setText(xpoint_add+"");
						}else if("6".equals(listItemBeans.get(i).getSeqid())){
							EditText et = (EditText) view_tl.getChildAt(1);
							et.setText(ypoint_add+"");
						}
					}
				}
			}//商户类型判断
			// For an inheriting field that depends on another, val2 becomes the parent's value,
			// either its PKID or its typed text. val1 is the PKID just chosen.
			try {
				if(isinherit!=null&&"1".equals(isinherit)){
					if("1".equals(listrelation)){listrelationfield=itemBean.getListrelationfield();}
				}
			 val1=((Map<String, Object>)parent.getTag()).get("PKID").toString().trim();
			for(int i=0;i<listItemBeans.size();i++){//遍历设置的区域下面的数据
				ItemBean itemBean2 = listItemBeans.get(i);
				String parentFieldId = itemBean2.getFIELD_ID()+"";
				if(listrelationfield!=null&&!T.isBlank(parentFieldId)&&listrelationfield.equals(parentFieldId)){//联动 填写 父级 
					TableRow view_tl = (TableRow)tableLayout.getChildAt(i);
					if("1".equals(listItemBeans.get(i).getDownlistType())){
						LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
						Map<String, Object> map2 = (Map<String, Object>) ll.getChildAt(0).getTag();
						val2=map2.get("PKID").toString().trim();
						break;
					}else{
						EditText et = (EditText) view_tl.getChildAt(1);
						val2=et.getText().toString().trim();
					}
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An inheriting field asks getDefaultValue with OP_ID, field id, val1 and val2, and
			// the reply fills the matching rows. The copies in val3, val4 and val5 allow the
			// offline fallback if the call fails.
			if("1".equals(isinherit)){
				//继承单点表单
				WebServicesMap servicesParameter = new WebServicesMap();
				servicesParameter.put("Integer", OP_ID);
				servicesParameter.put("Integer", Integer.parseInt(field));
				servicesParameter.put("String", val1);
				servicesParameter.put("String", val2);
				ival = "true";
				val3 = val1;
				val4 = val2;
				val5=Integer.parseInt(field);
				if(GetNetWork.getDecideNetwork(TableAdd.this)){
					
					new CurrencyTask("getDefaultValue",servicesParameter,handler_tbl,TableAdd.this){}.execute();
				}else{
					Intent intent = new Intent(TableAdd.this, NetworkPromptActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
		
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 商品描述
            case 258:
                Intent intent_spms = new Intent(this, ShangPinMiaoShuActivity.class);
                intent_spms.putExtra("OP_ID", OP_ID + "");
                intent_spms.putExtra("FID", FID);
                intent_spms.setAction("ShangPinMiaoShu");
                startActivity(intent_spms);
                break;

            // 支付方式
            case 987:
                this.index = (Integer) ((View) v.getParent()).getTag(R.id.tag_first);
                IScheckzhifu = true;
                //判断弹出列表的类型
                ItemBean itemBean = listItemBeans.get(this.index);
                //查询获取字段名称
                String Cstring = itemBean.getListfield();
                String fieldId = itemBean.getFIELD_ID() + "";      // 获取字段ID
                String listrelation = itemBean.getListrelation();     //获取传递的字段

                WebServicesMap WebParameters_down = new WebServicesMap();
                WebParameters_down.put("Integer",
                        Integer.parseInt(fieldId));
                WebParameters_down.put("String", user_id);
                WebParameters_down.put("String", dept_id);
                WebParameters_down.put("String", listrelation);
                // 限定的规则
                WebParameters_down.put("String", null);

                // 判断网络连接状况
                boolean isConnected = GetNetWork.getDecideNetwork(this);

                if (isConnected) {
                    // 调用获取字段值的WebService
                    new CurrencyTask("getDownListInfo", WebParameters_down, handler_tbl, this) {

                    }.execute();

                } else {
                    // 无网络连接跳转到无网提醒页面
                    Intent intent1 = new Intent(this, NetworkPromptActivity.class);
                    startActivity(intent1);
                }
                btn_zhifu = (Button) v;

                break;


            // 地图标注按钮
            case 12345:

                Intent intent_bcdt = new Intent(
                        this, TableAdd_Map.class);
                SharedPreferences sett2 = this.getSharedPreferences(
                        StrUtils.SHARE_ip_info, Activity.MODE_PRIVATE);
                latitude = sett2
                        .getString("latitude",
                                "");
                longitude = sett2
                        .getString("longitude",
                                "");
                intent_bcdt.putExtra("latitude", latitude);
                intent_bcdt.putExtra("longitude", longitude);
                this.startActivityForResult(intent_bcdt,
                        110000);

                break;

            // Date button in a form row: the dialog writes its result onto currency_btn.
            case 555:  // 选择时间的按钮
                this.index = (Integer) ((View) v.getParent()).getTag(R.id.tag_first);
                btn_text = (Button) v;
                ItemBean bean = listItemBeans.get(this.index);
                String dataType1 = bean.getDataType();
                currency_btn = (Button) v;
                if (timeShowDialog == null) {
                    timeShowDialog = showDayShowDialog(R.string.choosetime);
                }
                timeShowDialog.show();
                break;
            case R.id.btn_tianjiazhonglei:
                Intent intent_btn_tianjiazhonglei = new Intent(this, CaiDanTianJiaZhongLei.class);
                Bundle bundle_btn_tianjiazhonglei = new Bundle();
                bundle_btn_tianjiazhonglei.putString("Zhonglei_dept_id",
                        dept_id);
                intent_btn_tianjiazhonglei.putExtras(bundle_btn_tianjiazhonglei);
                startActivity(intent_btn_tianjiazhonglei);
                break;
            // Album pick; the result arrives as request 150001 and goes to cropping.
            case R.id.pri_add_bendi:
                ll_img_dialog_new.dismiss();
                try {
                    Intent intent_5 = new Intent(Intent.ACTION_PICK, null);
                    intent_5.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent_5, 150001);
                } catch (Exception e) {
                    Toast.makeText(this,
                            "手机系统中未找到相册",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 实现"照片"维护业务
            case 888:
                currentClickPicName = (String) v.getTag();
                currentShowPicGallery = (LinearLayout) v.getTag(R.id.btn);


                // 判断当前画廊中是否已经有MapApps.MOST_NUM 张图片
                @SuppressWarnings(value = {})
                List<String> hasPicUrl_ = (List<String>) currentShowPicGallery.getTag();
                String picCname_ = (String) currentShowPicGallery.getTag(R.id.Cname);
                if (picCname_ != null && !"".equals(picCname_) && "null".equals(picCname_)) {
                }
                if (hasPicUrl_ != null && hasPicUrl_.size() == MapApps.MOST_NUM) {
                    Toast.makeText(TableAdd.this, "最多可上传" + MapApps.MOST_NUM + "张", Toast.LENGTH_LONG).show();
                } else {
                    if (ll_img_dialog_new != null && !ll_img_dialog_new.isShowing()) {
                        try {
                            ll_img_dialog_new.show();
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            case R.id.start_time:
                btn_text = (Button) v;  // 向下转
                currency_btn = (Button) v;
                if (timeShowDialog == null) {
                    timeShowDialog = showDayShowDialog(R.string.choosetime);
                }
                timeShowDialog.show();
                break;

            case R.id.end_time:
                btn_text = (Button) v;  // 向下转
                currency_btn = (Button) v;
                if (timeShowDialog == null) {
                    timeShowDialog = showDayShowDialog(R.string.choosetime);
                }
                timeShowDialog.show();
                break;
            // 拍照
            case R.id.pri_add_shouji:
                ll_img_dialog_new.dismiss();
                //判断当前画廊中是否已经有MapApps.MOST_NUM 张图片
                @SuppressWarnings(value = {})
                List<String> hasPicUrl = (List<String>) currentShowPicGallery.getTag();
                String tag = (String) currentShowPicGallery.getTag(R.id.Cname);

                if (hasPicUrl != null && hasPicUrl.size() == MapApps.MOST_NUM) {
                    Toast.makeText(TableAdd.this, "当前最多支持同时上传" + MapApps.MOST_NUM + "张图片", Toast.LENGTH_LONG).show();
                } else {
                    //用于保存调用摄像头返回图片
                    tmpFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());

                    intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // 判断存储卡是否可以用，可用进行存储
                    if (SDCardUtil.checkSDCardPresent()) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, // 保存到指定路径
                                Uri.fromFile(tmpFile));
                    }

                    //  通过手机系统中相机获取照片
                    startActivityForResult(intent, 101);
                }

                break;


            // --------------------------删除按钮
            case R.id.pub_imgdel_del:
                final int indexGallery = (Integer) v.getTag(R.id.tag_del);
                v.setBackgroundResource(R.drawable.img_del_close);

                if (UtilTool.getString(this, "img_fail_flag") != null) {
                    img_fail.remove(indexGallery);
                    if (img_fail.size() == 0) {
                        Intent intent_img_fail = new Intent(this, DataListPage.class);
                        intent_img_fail.putExtra("OP_ID", OP_ID + "");//页面返回上一页
                        intent_img_fail.putExtra("tableName", TBL_NAME);
                        intent_img_fail.putExtra("layerCode", layerCode);
                        intent_img_fail.putExtra("CATEGORY", CATEGORY);
                        intent_img_fail.putExtra("NAME", CATEGORY_NAME);
                        startActivity(intent_img_fail);
                        this.finish();
                        return;
                    }
                    imgFailAdapter = null;
                    imgFailAdapter = new ImgAdapter(this, img_fail, "true");//本地照片的标志
                    imgFailGallery.setAdapter(imgFailAdapter);
                    return;
                }

                String imgPath = list_imgUrl.get(indexGallery);
                list_imgUrl.remove(indexGallery);
                String insertResult = imgPath.split("/")[imgPath.split("/").length - 1];

                if (list_imgUrl.size() == 0) {
                    layout_img.removeAllViews();
                    return;
                }
                imgAdapter = null;        //  删除图片
                imgAdapter = new ImgAdapter(this, list_imgUrl);
                gallery.setAdapter(imgAdapter);
                tv_gallery.setText("您已选择 " + list_imgUrl.size() + " 张图片" + MapApps.MOST);
                break;


            case R.id.maintop_button_fh: // 页面返回
                finish();
                break;

            // 地图标注按钮
            case R.id.register_map_textview:

                Intent intent_bcd = new Intent(
                        this, TableAdd_Map.class);
                SharedPreferences sett = this.getSharedPreferences(
                        StrUtils.SHARE_ip_info, Activity.MODE_PRIVATE);
                latitude = sett
                        .getString("latitude",
                                "");
                longitude = sett
                        .getString("longitude",
                                "");
                intent_bcd.putExtra("latitude", latitude);
                intent_bcd.putExtra("longitude", longitude);
                this.startActivityForResult(intent_bcd,
                        110000);


                break;

            // Save: the "yhq" action checks the static validation flags on MyTable_Register in
            // order (user name, phone, password, phone already registered). Other actions need
            // ISspfl. Both then ask for confirmation and call getRefer("0").
            case R.id.btn_save:// 保存按钮
                // 标记列表页需要刷新
                UtilTool.storeString(this, "isRefresh_bocui", "true");

                if (getIntent().getAction() != null && getIntent().getAction().equals("yhq")) {

                    if (!MyTable_Register.isUser) {

                        Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!MyTable_Register.isPhone) {
                        Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
                        return;
                    } else if (!MyTable_Register.isPassword) {
                        Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_LONG).show();
                        return;
                    } else if (MyTable_Register.isExistPhone) {
                        Toast.makeText(this, "此号码已注册", Toast.LENGTH_LONG).show();
                        return;
                    }
                    payment_yes.setText("确定");
                    payment_cannel.setText("取消");
                    tv_payment.setText("        您确定要保存这条记录吗？");
                    payment_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            is_pay_ment.dismiss();
                            getRefer("0");
                        }
                    });
                    payment_cannel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            is_pay_ment.dismiss();
                        }
                    });

                    if (is_pay_ment != null && !is_pay_ment.isShowing()) {
                        try {
                            is_pay_ment.show();
                        } catch (Exception e) {
                        }
                    }

                    return;
                }
                if (ISspfl == false) {
                    Toast.makeText(this, "必填内容未完成", Toast.LENGTH_LONG).show();
                    return;
                }
                payment_yes.setText("确定");
                payment_cannel.setText("取消");
                tv_payment.setText("        您确定要保存这条记录吗？");
                payment_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        is_pay_ment.dismiss();
                        getRefer("0");
                    }
                });
                payment_cannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        is_pay_ment.dismiss();
                    }
                });
                if (is_pay_ment != null && !is_pay_ment.isShowing()) {
                    try {
                        is_pay_ment.show();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.quxiao:
                if (ll_img_dialog_new != null && ll_img_dialog_new.isShowing()) {
                    try {
                        ll_img_dialog_new.dismiss();
                    } catch (Exception e) {
                    }
                }
                break;
            case R.id.iv_pay_cancel:
                //叉图片
                dialog.cancel();
                break;
            // Builds the button text from the checked methods and stores each choice for next
            // time. Example: cash on delivery and WeChat checked give "货到付款、微信支付" after the
            // trailing "、" is removed. With none checked the text is null, which the button shows
            // as empty.
            case R.id.btn_pay_save:
                String id_Str = "";
                if (hdfk_rb.isChecked()) {
                    id_Str += "货到付款、";
                    UtilTool.storeString(this, "hdfk", "1");
                } else {
                    UtilTool.storeString(this, "hdfk", "");
                }
                if (wszf_rb.isChecked()) {
                    id_Str += "支付宝支付、";
                    UtilTool.storeString(this, "wszf", "1");
                } else {
                    UtilTool.storeString(this, "wszf", "");
                }
                if (wszf_wx_rb.isChecked()) {
                    id_Str += "微信支付、";
                    UtilTool.storeString(this, "wszf_wx", "1");
                } else {
                    UtilTool.storeString(this, "wszf_wx", "");
                }
                if (ylzf_rb.isChecked()) {
                    id_Str += "银联支付、";
                    UtilTool.storeString(this, "ylzf", "1");
                } else {
                    UtilTool.storeString(this, "ylzf", "");
                }
                String s = null;
                if (id_Str != null && !id_Str.equals("")) {
                    s = id_Str.substring(0, id_Str.length() - 1);
                }
                btn_zhifu.setText(s);
                dialog.dismiss();

                break;

            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The coordinate branch runs only when the request is 110000 and the result is OK, data
        // and its extras are present, and the request is neither 150001 nor 105.
        if (requestCode != 110000 || resultCode != RESULT_OK || data == null || data.getExtras() == null
                || requestCode == 150001 || requestCode == 105) {
            // Album result: the chosen image is cropped first.
            if (requestCode == 150001 && data != null) {
                // 拿到图片部分
                startPhotoZoom(data.getData());
            } else if (requestCode == 105 && resultCode == RESULT_OK) {//保存起路径(path)
                Uri uri = Uri.fromFile(sdcardTempFile);
                if (uri != null) {
                    String picturePath = sdcardTempFile.getPath();
                    System.out.println("=========picturePath===" + picturePath);
                    new Thread() {
                        @Override
                        public void run() {
                            ArrayList<String> list = new ArrayList<String>();
                            list.add(picturePath);
                            Message msg = new Message();
                            msg.obj = list;
                            msg.arg1 = 150001;
                            handler.sendMessage(msg);
                        }
                    }.start();
                }
            } else if (requestCode == 101 && resultCode == RESULT_OK) {//拍照返回
                // 判断存储卡是否可以用，可用进行存储
                if (SDCardUtil.checkSDCardPresent()) {
                    startPhotoZoom(Uri.fromFile(tmpFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.v("intent 返回数据失败", "intent 返回数据失败");
            }
        } else {
            // 地图标注返回的坐标
            latitude = data.getExtras().getString("latitude");
            longitude = data.getExtras().getString("longitude");
            if (latitude.equals("") || longitude.equals("")) {
                Toast.makeText(this, "网络信号不佳,获取坐标失败", Toast.LENGTH_SHORT)
                        .show();
            } else {
                SharedPreferences share = getSharedPreferences(
                        StrUtils.SHARE_ip_info, Activity.MODE_PRIVATE);
                SharedPreferences.Editor edt = share.edit();
                edt.putString("longitude", longitude);
                edt.putString("latitude", latitude);
                edt.commit();
                btn_map = (Button) findViewById(12345);
                btn_map.setText("已标注 点此修改");
                // 遍历动态表单的各行，填入经纬度
                for (int i = 0; i < tableLayout.getChildCount(); i++) {
                    TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
                    if (listItemBeans.size() == i) {
                        break;
                    } else {
                        if (listItemBeans.get(i).getDataType().equals("PICTURE")) {
                            break;
                        }
                    }
                    if ("5".equals(listItemBeans.get(i).getSeqid())) {


                        EditText et = (EditText) view_tl.getChildAt(1);
                        et.setText(longitude);
                        bsService = 1;
                    } else if ("6".equals(listItemBeans.get(i).getSeqid())) {

                        EditText et = (EditText) view_tl.getChildAt(1);
                        et.setText(latitude);
                        bsService = 1;
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 拼接省市县地址，以%分隔
    public String getAddress_tableLayout(TableLayout tableLayout,
                                         List<ItemBean> listItemBeans) {

        // 三级地址都已选择时才拼接
        if (address_ssx[0] != null && address_ssx[1] != null && address_ssx[2] != null) {
            for (int i = 0; i < address_ssx.length; i++) {
                address = address + address_ssx[i] + '%';
            }
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }

	/*
	 * 无网状态
	 */
	/**
	 * 拼接插入语句，并把记录保存到本地文件
	 * @param tableLayout  添加项对象
	 * @param listItemBeans 属性列表
	 * @param list_downlist 下拉列表属性（不是下拉列表）
	 * @param OP_ID 操作ID
	 * @param dept_id 部门ID
	 * @param list_table 是普通的列表属性信息
	 * @return 插入语句；日期不合法时返回null
	 */
	public String getinsert_sql1_tableLayout_oracle(TableLayout tableLayout,List<ItemBean> listItemBeans, List<Map<String, Object>> list_downlist,int OP_ID,String dept_id,List<Map<String, Object>> list_table) {

		// Ename to FKVALUE of each dropdown, plus typed NUMBER values, used to append display
		// values to the stored memories.
		Map<String, String>downListMap=new HashMap<String, String>();//下拉列表的值
		String insert_sql1 = "insert into " + TBL_NAME + "(";//insert into
		String insert_sql1_value = ") values (?," + dept_id + ",";// 插入值，连接字符串
		String insert_sql1_values = ") values (?," + dept_id + ",";// 插入值，连接字符串

		String strField ="insert into " + TBL_NAME + " (";
		String strValue = ") values (?," + dept_id + ",";

		String insert_sql1_K = "(";//键
		String insert_sql1_V = ") values ('?','" + dept_id + "'"+",";//特殊处理，模仿mysql的处理结果

		//添加部门ID dept_id

		String idName=DealData.getIdName(list_table);//获得主键名称
		insert_sql1 += idName + ", dept_id ,";// 添加部门ID
		strField +=idName + ", dept_id ,";// 添加部门ID
		insert_sql1_K +=idName + ", dept_id ,";// 添加部门ID

		String seqid_2="";//遍历查询loacl的插入键与值


		// OP_ID 90 adds N_ROLEID with a fixed value.
		if(OP_ID==90){
			insert_sql1+="N_ROLEID,";//插入角色ID
			insert_sql1_value+=" '8',";//插入角色ID value
			insert_sql1_K+="N_ROLEID,";//插入角色ID value
			insert_sql1_V+= " '8',";//插入角色ID value
		}
		//处理日期相关信息

		if(OP_ID==88){
			Date date1 = null;
			Date date2 = null;
			for (int i = 0; i < tableLayout.getChildCount() && i < listItemBeans.size(); i++) {
				if (listItemBeans.get(i).getDataType().equals("PICTURE")) {
					break;
				}
				TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
				//处理时间，开始时间不能晚于结束时间，不能早于现在
				if (listItemBeans.get(i).getDataType().equals("DATE")) {

					if (listItemBeans.get(i).getEname().equals("V_STARTTIME")) {
						String strDate = ((Button) view_tl.getChildAt(1))
								.getText().toString().trim();
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
						try {
							date1=df.parse(strDate);//开始时间
						} catch (ParseException e) {

							e.printStackTrace();
						}
					} else if (listItemBeans.get(i).getEname().equals("V_ENDTIME")) {
						String strDate = ((Button) view_tl.getChildAt(1))
								.getText().toString().trim();
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
						try {
							date2=df.parse(strDate);//结束时间
						} catch (ParseException e) {

							e.printStackTrace();
						}
					}

				}
			}
			// Formatting and reparsing cuts today to midnight, so an end date equal to today
			// passes the check.
			Date date3 = new Date(System.currentTimeMillis());//获取当前时间
			SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
			String todayText = dayFormat.format(date3);
			try {
				date3=dayFormat.parse(todayText);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			if (date1 == null || date2 == null || date1.getTime() > date2.getTime()||date3.getTime()>date2.getTime()) {
				return null;
			}
		}

		for (int i = 0; i < tableLayout.getChildCount(); i++) {
			if (listItemBeans.size() == i)
				break;
			if (listItemBeans.get(i).getDataType().equals("PICTURE")) {
                break ;//遇到图片停止处理
			}
			TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
			if ("1".equals(listItemBeans.get(i).getDownlistType())) {//下拉列表 单选 由下拉列表列出的
				// Payment field (seqid 54): the button text becomes codes joined by "@@". Example:
				// "货到付款、微信支付" gives "6@@7@@". The value goes into the SQL unquoted.
				if(listItemBeans.get(i).getSeqid().equals("54")){
					String strzhifu = ((Button) view_tl.getChildAt(1)).getText().toString().trim();
					String zhifu = "";
					if (strzhifu.contains("货到付款")) {
						zhifu = 6+"@@";
					}
					if (strzhifu.contains("支付宝支付")) {
						zhifu += 3+"@@";
					}
					if (strzhifu.contains("微信支付")) {
						zhifu += 7+"@@";
					}
					if (strzhifu.contains("银联支付")) {
						zhifu += 1+"@@";
					}
					String pk_ename =listItemBeans.get(i).getEname();
					insert_sql1 = insert_sql1+pk_ename+",";
					insert_sql1_value =insert_sql1_value + zhifu+",";
					insert_sql1_K =insert_sql1_K+pk_ename+",";
					insert_sql1_V =insert_sql1_V+zhifu+",";
				}else {
					//为liner layout增加下拉按钮和输入框
					LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) ll.getChildAt(
							0).getTag();
					String idString = map.get("PKID").toString().trim();//对应表的ID
					String value = map.get("FKVALUE").toString().trim();//对应ID显示
					//加入downlist map 查找表的最新部门数据
					downListMap.put(listItemBeans.get(i).getEname().trim(),map.get("FKVALUE").toString().trim());
					if (!"".equals(idString)) {
						insert_sql1 += listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						insert_sql1_value += "'" + idString + "',";

						//新增语句
						insert_sql1_values += "'" + idString + "',";

						//instert key:
						strField += listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						strValue += "'" + idString + "',";
						insert_sql1_K +=listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						insert_sql1_V +="'" + map.get("FKVALUE").toString().trim()+"====" + idString + "',";

						//为了是获取任务提供更加方便的条件
						if("2".equals(listItemBeans.get(i).getSeqid())){
							seqid_2=map.get("FKVALUE").toString().trim();
						}
					} else {
						insert_sql1_K +=listItemBeans.get(i).getEname()
								.toString().trim()
								+ ",";// 用户输入的VALUE
						insert_sql1_V +="'null',";
					}
					// Dropdown PKIDs of seqid 9, 10 and 11 are kept and sent as separate
					// parameters with the insert.
					if("9".equals(listItemBeans.get(i).getSeqid().trim())){
						//地区信息 --city
						this.city_idString=idString;
					}else if("10".equals(listItemBeans.get(i).getSeqid().trim())){
						//地区信息 --xian
						this.xian_idString=idString;
					}else if("11".equals(listItemBeans.get(i).getSeqid().trim())){
						this.rmsqId=idString;
					}
				}

			} else if (listItemBeans.get(i).getDataType()
					.equals("NUMBER")
					&& (!listItemBeans.get(i).getSeqid().equals("8"))
					&&(!listItemBeans.get(i).getSeqid().equals("9"))
					&&(!listItemBeans.get(i).getSeqid().equals("10"))
					&&(!listItemBeans.get(i).getSeqid().equals("11"))
					&&(!listItemBeans.get(i).getSeqid().equals("43"))
					&&(!listItemBeans.get(i).getSeqid().equals("44"))
					&&(!listItemBeans.get(i).getSeqid().equals("45"))) {
				//选中框
				if(!"".equals(((EditText) view_tl.getChildAt(1)).getText().toString().trim())&&((EditText) view_tl.getChildAt(1)).getText().toString().trim()!=null){
					insert_sql1 += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_value += ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + ",";
					insert_sql1_values += ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + ",";
					//insertkey
					strField += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					strValue += ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + ",";

					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_V +="'" + ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + "',";// 用户输入的VALUE
					//为了是获取任务提供更加方便的条件
					if("2".equals(listItemBeans.get(i).getSeqid())){
						seqid_2=((EditText) view_tl.getChildAt(1)).getText().toString().trim();
					}
					//下拉列表中未包括进来，添加进入
					downListMap.put(listItemBeans.get(i).getEname().trim(), ((EditText) view_tl.getChildAt(1)).getText().toString().trim());
				}else{
					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_V +="'null',";// 用户输入的VALUE
				}
			}
			else if ("43".equals(listItemBeans.get(i).getSeqid().trim())) {
				String pk_ename  = listItemBeans.get(i).getEname();//获取操作ename
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value +" '"+FID+"',";//后添加多余逗号
				insert_sql1_K = insert_sql1_K+pk_ename+",";
				insert_sql1_V = insert_sql1_V +" '"+FID+"',";//后添加多余逗号
				continue;
			}
			else if (listItemBeans.get(i).getDataType().equals("DATE")) {

				String strDate = ((Button) view_tl.getChildAt(1)).getText()
						.toString().trim();
				if (strDate.equals("请选择"))
					strDate = "";
				insert_sql1 += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
				insert_sql1_value += "TO_DATE('" + strDate + "'\u7ffe\u7ffe'yyyy-mm-dd hh24:mi:ss')"
						+ ",";

				insert_sql1_values += "TO_DATE('" + strDate + "'\u7ffe\u7ffe'yyyy-mm-dd hh24:mi:ss')"+ ",";

				insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
				insert_sql1_V +="'" + strDate + "',";// 用户输入的VALUE
				//为了是获取任务提供更加方便的条件
				if("2".equals(listItemBeans.get(i).getSeqid())){
					seqid_2="TO_DATE('" + strDate + "'\u7ffe\u7ffe'yyyy-mm-dd hh24:mi:ss')";
				}
			} else if("PICTURE".equals(listItemBeans.get(i).getDataType())){
				//不处理图片
				continue;
			}else if ("MEDIA".equals(listItemBeans.get(i).getDataType())){
				//不处理语音
				continue;
			}else if (listItemBeans.get(i).getSeqid().equals("55")) {
				// 预约时间
				String yysj_str = "";
				if (!TextUtils.isEmpty(selectedItem1) && !TextUtils.isEmpty(selectedItem2) && !selectedItem1.equals("请选择") && !selectedItem2.equals("请选择")) {
					yysj_str = selectedItem1+"-"+selectedItem2;
					if (!TextUtils.isEmpty(selectedItem3) && !TextUtils.isEmpty(selectedItem4) && !selectedItem3.equals("请选择") && !selectedItem4.equals("请选择")) {
						yysj_str = selectedItem1+"-"+selectedItem2+"/"+selectedItem3+"-"+selectedItem4;
					}
				} else {
					yysj_str ="0:00"+"-"+"24:00";
				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+yysj_str+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+yysj_str+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("77")){
				// 服务标签
				ViewGroup rel = (ViewGroup)view_tl.getChildAt(1);
				LinearLayout fuwu = (LinearLayout) rel.getChildAt(0);
				String fuwuStr = "";
				for (int y = 0;y<fuwu.getChildCount();y++) {
					if (fuwu.getChildAt(y) instanceof EditText) {
						if (!TextUtils.isEmpty(((EditText)fuwu.getChildAt(y)).getText().toString().trim())) {
							if (TextUtils.isEmpty(fuwuStr)) {
								fuwuStr = ((EditText)fuwu.getChildAt(y)).getText().toString().trim();
							} else {
								fuwuStr+=","+((EditText)fuwu.getChildAt(y)).getText().toString().trim();
							}

						}
					}
				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+fuwuStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+fuwuStr+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("41")){
				// 电话号码
				ViewGroup rel = (ViewGroup)view_tl.getChildAt(1);
				LinearLayout phone = (LinearLayout) rel.getChildAt(0);
				String phoneStr = "";
				for (int h = 0;h<phone.getChildCount();h++) {
					if (phone.getChildAt(h) instanceof EditText) {
						if (!TextUtils.isEmpty(((EditText)phone.getChildAt(h)).getText().toString().trim())) {
							if (TextUtils.isEmpty(phoneStr)) {
								phoneStr = ((EditText)phone.getChildAt(h)).getText().toString().trim();
							} else {
								phoneStr+=" "+((EditText)phone.getChildAt(h)).getText().toString().trim();
							}
						}
					}

				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+phoneStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+phoneStr+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("60")){
				// 起止选择，用“至”连接
				LinearLayout dateLayout = (LinearLayout) view_tl.getChildAt(1);
				String dateRange = "";
				for (int h = 0;h<dateLayout.getChildCount();h++) {
					if (dateLayout.getChildAt(h) instanceof Button) {
						if (!TextUtils.isEmpty(((Button)dateLayout.getChildAt(h)).getText().toString().trim())) {
							if (TextUtils.isEmpty(dateRange)) {
								dateRange = ((Button)dateLayout.getChildAt(h)).getText().toString().trim();
							} else {
								dateRange+="至"+((Button)dateLayout.getChildAt(h)).getText().toString().trim();
							}
						}
					}

				}
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+dateRange+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+dateRange+"',";
			}else if(listItemBeans.get(i).getSeqid().equals("71")){
				// 短信标签
				EditText duanxin_edit = (EditText) view_tl.getChildAt(1);
				String duanxinStr = duanxin_edit.getText().toString().trim();
				String pk_ename =listItemBeans.get(i).getEname();
				insert_sql1 = insert_sql1+pk_ename+",";
				insert_sql1_value =insert_sql1_value + " '"+duanxinStr+"',";
				insert_sql1_K =insert_sql1_K+pk_ename+",";
				insert_sql1_V =insert_sql1_V +" '"+duanxinStr+"',";
			} else if(!listItemBeans.get(i).getSeqid().equals("78")){
				// 78 不写入


				if(((EditText) view_tl.getChildAt(1)).getText().toString().trim()!=null){
					insert_sql1 += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					strField  += listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					//拼接问题
					insert_sql1_value += "'"+ TableUpdate.escapeSqlLiteral(((EditText) view_tl.getChildAt(1))
							.getText().toString().trim()) + "',";
					insert_sql1_values += "'"+ ((EditText) view_tl.getChildAt(1))
							.getText().toString().trim() + "',";
					strValue +=  "'"+ ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + "',";
					//新增
					insert_sql1_V +="'" + ((EditText) view_tl.getChildAt(1)).getText().toString().trim() + "',";// 用户输入的VALUE
					//为了是获取任务提供更加方便的条件
					if("2".equals(listItemBeans.get(i).getSeqid())){
						seqid_2=((EditText) view_tl.getChildAt(1)).getText().toString().trim();
						msStr = seqid_2;
					}
				}else{
					insert_sql1_K +=listItemBeans.get(i).getEname() + ",";// 用户输入的VALUE
					insert_sql1_V +="'null',";// 用户输入的VALUE
				}

			}

		}

		//从本地读取数据，拼接insert语句。。。。
		SharedPreferences opWherePrefs = getSharedPreferences(MapApps.op_where,
				Activity.MODE_PRIVATE);
		String op_where = opWherePrefs.getString(OP_ID + "", "");
		if (op_where != null) {
			if(!op_where.equals("")&&!op_where.equals("null")){
				if (op_where.indexOf("##")==-1) {//单个字段
					//依次取出 ip_order_where 里面的字段

						String defaultEname = op_where.split("@@")[0];
						String defaultValue = op_where.split("@@")[2];
						//关联查询 后拼接
						insert_sql1 += defaultEname + ",";// 用户输入的VALUE
						insert_sql1_value += "'" + defaultValue
								+ "'"+",";

						insert_sql1_K +=defaultEname + ",";// 用户输入的VALUE
						insert_sql1_V +="'" + defaultValue
								+ "',";


				} else {
					int len = op_where.split("##").length;
					for(int i = 0;i<len ;i++){
						String info = op_where.split("##")[i];
						String defaultEname = info.split("@@")[0];
						String defaultValue = info.split("@@")[2];

						//关联查询 后拼接
						insert_sql1 += defaultEname + ", " ;// 用户输入的VALUE
						insert_sql1_value += " '" + defaultValue
								+ "'"+",";
						//key vaulue
						insert_sql1_K +=defaultEname + ", " ;// 用户输入的VALUE
						insert_sql1_V +=" '" + defaultValue+ "',";
					}
				}
			}
		}

		// OP_ID int_OP_ID_value_20 adds the current USER_ID column.
		if(OP_ID==MapApps.int_OP_ID_value_20){
			insert_sql1+="USER_ID,";//插入用户ID
			insert_sql1_value+=" '"+user_id+"',";//插入用户ID value
			insert_sql1_K+="USER_ID,";//插入用户ID
			insert_sql1_V+= " '"+user_id+"',";//插入用户ID value
		}


		// Trims the trailing comma. insert_sql keeps the column list from before n_mbid is added,
		// for the offline statement.
		insert_sql1 = insert_sql1.substring(0, insert_sql1.length() - 1);//去掉末尾逗号
		String insert_sql= insert_sql1;
		// The offline values are copied from the server values before n_mbid is appended, so the
		// offline statement has neither the column nor its value.
		insert_sql1_values = insert_sql1_value;//离线语句使用与列名一致的值列表

		// Menu-list items of OP_ID int_OP_ID_value_9 get the N_MBID extra as an unquoted final
		// value.
		if (OP_ID == MapApps.int_OP_ID_value_9) {
			if ("yes".equals(getIntent().getStringExtra("caiDanLieBiao"))) {
				// 处理增加里面包含的模板id
				insert_sql1 = insert_sql1 + ",n_mbid";
			}
		}

		insert_sql1_value = insert_sql1_value.substring(0,
				insert_sql1_value.length() - 1);
		if (OP_ID == MapApps.int_OP_ID_value_9) {
			if ("yes".equals(getIntent().getStringExtra("caiDanLieBiao"))) {
				// 处理增加里面包含的模板id
				insert_sql1_value = insert_sql1_value + "," + getIntent().getStringExtra("N_MBID");
			}
		}

		insert_sql1_values = insert_sql1_values.substring(0,
				insert_sql1_values.length() - 1);

		insert_sql1_value += ")";//插入属性列表补齐
		insert_sql1_values += ")";//插入属性列表补齐

		insert_sql1_K = insert_sql1_K.substring(0,
				insert_sql1_K.length() - 1);

		insert_sql1_V = insert_sql1_V.substring(0,
				insert_sql1_V.length() - 1);
		insert_sql1_V += ")";


		//離線同步直接插入
		insert_sql = insert_sql + insert_sql1_values;

		insert_sql1 = insert_sql1 + insert_sql1_value;
		strField = strField +strValue;//为了数据库获取字段：

		// The field names are the text between the first "(" and the first ")". The values are
		// split on commas outside single quotes (the lookahead needs an even number of quotes
		// after the comma), so "'a,b',3" gives "'a,b'" and "3".
		String tableFields[] = strField.substring(strField.indexOf("(")+1,
				strField.indexOf(")")).split(",");

		String maps[] = strField.split("values")[1].trim()
				.substring(1,strField.split("values")[1].trim().length()-1)
				.split(",(?=(?:[^']*'[^']*')*[^']*$)");//取出值


		SharedPreferences.Editor memories = settings.edit();

		 // Index 2 onward skips the key and dept_id. Each value is stored as "<OP_ID>_<column>"
		 // without quotes. Dropdown columns then get their display value appended with "," to what
		 // was stored before, so that entry grows with every save.
		 for (int j = 2; j < maps.length; j++) {//2是我补齐了主键 和 部门ID
				 if(!"sysdate".equals(maps[j])){
					 memories.putString(OP_ID +"_"+ tableFields[j].trim(),
							 maps[j].replace("'","").trim());
					 memories.commit();
					 for (String downkey: downListMap.keySet()) {
						 if(downkey.equals(tableFields[j])){
							 //取出配置文件中的数据
							 memories.putString(OP_ID +"_"+ downkey,
									 settings.getString(OP_ID +"_"+ downkey, "")+","
											 + downListMap.get(downkey));//拼接
							 //保存最终的数据：
							 memories.commit();
						 }
					 }
				 }
		 }

		DateFormateUtil dateFormateUtil = new DateFormateUtil();

		String[] keyStrings=dateFormateUtil.getTBL_YDXSJL(insert_sql1_K);//取出字段数据
		//存入本地
		DateFormateUtil dateFormateUtil2 = new DateFormateUtil();
		String[] valueStrings=dateFormateUtil2.getValues(insert_sql1_V);//存入本地
		Map<String, String> mapinser = new HashMap<String, String>();
		// Offline record format:
		// [{'key':'k1;k2;...;sqlsentence','values':[{'value':'v1;v2;...;<statement>'}]}]. The
		// single quotes inside the statement become "@" so they cannot end the quoted value.
		StringBuilder sb = new StringBuilder();
		sb.append(" [{'key':'");
		for (int j = 0; j < keyStrings.length-1; j++) {
			sb.append(keyStrings[j]+";");
		}
		sb.append(keyStrings[keyStrings.length-1]+";"+"sqlsentence"+"','values':[{'value':'");
		for (int j = 0; j < valueStrings.length-1; j++) {
			sb.append(valueStrings[j]+";");
		}
		insert_sql=insert_sql.replaceAll("'", "@");//特殊处理转成@
		sb.append(valueStrings[valueStrings.length-1]+";"+insert_sql+"'}]}]");
		SharedPreferences ipInfoPrefs = getSharedPreferences(MapApps.IP_Info, Activity.MODE_PRIVATE);
		// Offline records go to external storage under MapApps.GSKJ, the user name and OP_ID. num
		// is 0 for a new folder, otherwise the file count plus one. Example: two existing files
		// give suffix 3.
		String filename = Environment.getExternalStorageDirectory().toString()+MapApps.GSKJ+ipInfoPrefs.getString("USER_NAME", "")+File.separator+OP_ID+"";//文件名
		OutputStream output;
		File file = new File(filename);

		long num = 0;//用于计算文件数量
		if(!file.exists()){//文件不存在，创建
			file.mkdirs();
		}else {
			num=file.listFiles().length+1;
		}
		//保存
		try {
			// 创建随机数
			Random random = new Random();
			//离线名称
			name_loacl="OPID_"+OP_ID+"_"+seqid_2+"_"+num;//离线名称名称
			output = new FileOutputStream(file+File.separator+name_loacl);
			output.write(sb.toString().getBytes());
			output.close();
			// TL_LOCAL keeps the folder, the record name, a "false" sync state, the server
			// statement and the coordinates. The upload tasks update these entries later.
			SharedPreferences TL_LOCAL = this.getSharedPreferences("TL_LOCAL",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor_loacl = TL_LOCAL.edit();
			editor_loacl.putString("LOCAL_Name_file"+OP_ID, filename);//本地操作
			editor_loacl.putString("LOCAL_Name"+name_loacl, name_loacl);
			editor_loacl.putString(name_loacl, "false");//全局读取状态
			editor_loacl.putString(name_loacl+"sql", insert_sql1);//插入语句
			editor_loacl.putString(name_loacl+"X",longitude);//经度
			editor_loacl.putString(name_loacl+"Y",latitude);//纬度
			editor_loacl.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns the server statement. The offline file and preference writes above are already
		// done, even if the upload later fails.
		return insert_sql1;
	}

    
	//SQL Server 插入语句
	public String getinsert_sql1_tableLayout_sqlServer(TableLayout tableLayout,List<ItemBean> listItemBeans,List<Map<String,Object>> list_downlist,int OP_ID,String dept_id,List<Map<String,Object>> list_table2){
		String insert_sql1="insert into "+TBL_NAME+" (";
		String insert_sql1_value=") values (?,"+dept_id+",";
		String dropdownEname="";
		insert_sql1+=DealData.getIdName(list_table2)+", dept_id ,";
		for(int i=0;i<tableLayout.getChildCount();i++)
		{
			if (listItemBeans.size()==i)//表单项之外的行不插进数据库
			{
				break;
			}	
			if(listItemBeans.get(i).getDataType().equals("PICTURE")){//遇到图片项停止
				break;
			}
			TableRow view_tl= (TableRow) tableLayout.getChildAt(i);
    			 if("1".equals(listItemBeans.get(i).getDownlistType())){
        			 String value_pkid=((Map<?,?>)((LinearLayout)view_tl.getChildAt(1)).getChildAt(0).getTag()).get("PKID").toString().trim();
        			 dropdownEname=listItemBeans.get(i).getEname().toString().trim();
            		 if(!"".equals(value_pkid)){
            			 insert_sql1+=dropdownEname+",";
            			 insert_sql1_value+="'"+value_pkid.replace("'", "''")+"'"+",";
            		 }
            	}else if(listItemBeans.get(i).getDataType().equals("NUMBER")){
            		if(!"".equals(((EditText)view_tl.getChildAt(1)).getText().toString().trim())&&(((EditText)view_tl.getChildAt(1)).getText().toString().trim())!=null){
            			insert_sql1+=listItemBeans.get(i).getEname()+",";
            			insert_sql1_value+=new BigDecimal(((EditText)view_tl.getChildAt(1)).getText().toString().trim()).toPlainString()+",";
            		}
            	}
            	else if(listItemBeans.get(i).getDataType().equals("DATE"))
            	{
            		// Every DATE row gets the same date, from mYear, mMonth and mDay, not from the
            		// row's button. Example: month index 2 and day 5 give "<year>-03-05".
            		String insert_sql1_value_date= "'"+mYear+"-"+((mMonth+1)>=10 ? (mMonth+1) : "0"+(mMonth+1))+"-"+(mDay>=10 ? (mDay) : "0"+mDay)+"'";
            		insert_sql1+=listItemBeans.get(i).getEname()+",";
            		insert_sql1_value+=insert_sql1_value_date+",";
            	}
            	else
            	{
            		 if(!"".equals(((EditText)view_tl.getChildAt(1)).getText().toString().trim())&&(((EditText)view_tl.getChildAt(1)).getText().toString().trim())!=null){
            			 insert_sql1+=listItemBeans.get(i).getEname()+",";
            			 //单引号转义，防止输入内容破坏语句
            			 insert_sql1_value+="'"+((EditText)view_tl.getChildAt(1)).getText().toString().trim().replace("'", "''")+"',";
            		 }
            	}
			}
			insert_sql1=insert_sql1.substring(0,insert_sql1.length()-1);

			insert_sql1_value=insert_sql1_value.substring(0,insert_sql1_value.length()-1);
			insert_sql1_value+=")";
			return insert_sql1+insert_sql1_value;
	}
	
	//----------------------日期控件-------------------
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialog 1 is the date picker built on mDateSetListener.
        switch (id) {
        case 1:
            return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        return null;
    }
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // Each time dialog 1 is shown, it is reset to the stored year, month and day.
        switch (id) {
        case 1:
            ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
            break;
        }
    }
    
    /**
     * Formats the stored fields as "yyyy-MM-dd HH:mm:ss" with zero padding and shows the result on
     * the button. Example: month index 0, day 7, hour 9 give "<year>-01-07 09:...".
     */
    private String updateDisplay(Button btn) {
    	String str = new StringBuilder()
            // Month is 0 based so add 1
            .append(mYear).append("-")
            .append(mMonth + 1 < 10 ? "0"+(mMonth + 1) : (mMonth + 1)).append("-")
            .append(mDay < 10 ? "0"+mDay : mDay).append(" ")
            .append(mHour < 10 ? "0"+mHour:mHour).append(":")
            .append(mMinute<10 ? "0"+mMinute:mMinute).append(":")
            .append(mSecond<10 ? "0"+mSecond:mSecond).toString();
    	btn.setText(str);
    	return str;
    }
   
    public void setAdapter(Spinner downSpinner,List<String> list_acc,Context context){
    	ArrayAdapter<String> adapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list_acc);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        downSpinner.setAdapter(adapter);
    }
  
    //获取图片布局
    public void getImgLayout(Context context,LinearLayout ll,List<String> list,int itemw,int itemh)
    {
    	LinearLayout ll_gallery=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.pub_gallery,null);
    	
    	Gallery ch_gallery=(Gallery)ll_gallery.findViewById(R.id.pub_gallery_gallery);
    	ImgAdapter imgAdapter=new ImgAdapter(context,list);
    	ch_gallery.setAdapter(imgAdapter);
    	ll.addView(ll_gallery);
    	
    }
    
    
    /**
     * Date-and-time dialog. chooseTime is kept as "y-M-d H:m:0" without padding, for example
     * "<year>-3-5 9:7:0". Each listener replaces one half by splitting on the space.
     */
    private Dialog showTimeShowDialog(int id) {
    	Calendar c =Calendar.getInstance();
		final int choose_year =c.get(Calendar.YEAR),choose_month=c.get(Calendar.MONTH),choose_day=c.get(Calendar.DAY_OF_MONTH);
		final int choose_minute=c.get(Calendar.MINUTE),choose_hour=c.get(Calendar.HOUR_OF_DAY);
	   LinearLayout ll=(LinearLayout)LayoutInflater.from(TableAdd.this).inflate(R.layout.timeshow,null);
	   final TextView tv_date=(TextView)ll.findViewById(R.id.tv_date);

	   DatePicker datePicker = (DatePicker) ll.findViewById(R.id.datepicker); 
	   TimePicker timepicker=(TimePicker)ll.findViewById(R.id.timepicker);
		chooseTime=choose_year+"-"+(choose_month+1)+"-"+choose_day+" "+choose_hour+":"+choose_minute+":0";
		
		tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0)); 
		
		timepicker.setIs24HourView(true);
  	  
		//初始化日期监听事件 
	datePicker.init(choose_year, choose_month, choose_day, new DatePicker.OnDateChangedListener(){ 
	                  @Override 
	                  public void onDateChanged(DatePicker view, int year, 
	                          int monthOfYear, int dayOfMonth) { 
	                      chooseTime = year+"-"+(monthOfYear+1)+"-"+dayOfMonth + " "+chooseTime.split(" ")[1];
	                      tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
	                  }
		}); 
		timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				chooseTime= chooseTime.split(" ")[0]+" " +hourOfDay + ":"+ minute + ":0";
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});		 
    	Dialog mDialog = new AlertDialog.Builder(this)
	      .setTitle(id)
	      .setView(ll)
	      .setNegativeButton("设  置" ,new DialogInterface.OnClickListener() {
	  		
	  		@Override
	  		public void onClick(DialogInterface dialog, int which) {
	  			currency_btn.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));				
	  		}
	  	})
	     
	      .create();
    	
        return mDialog;
    }
    /**
     * Date-only dialog. The month is padded but the day is not, so month index 2 and day 5 give
     * "<year>-03-5", and month index 9 gives "10". The text reaches currency_btn only through the
     * "设  置" button.
     */
    private Dialog showDayShowDialog(int id) {
    	Calendar c =Calendar.getInstance();
		final int this_year =c.get(Calendar.YEAR),this_month=c.get(Calendar.MONTH),this_day=c.get(Calendar.DAY_OF_MONTH);
	   LinearLayout ll=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.timeshow,null);
	   final TextView tv_date=(TextView)ll.findViewById(R.id.tv_date);
	   DatePicker dp=(DatePicker)ll.findViewById(R.id.datepicker);
	   TimePicker tp=(TimePicker)ll.findViewById(R.id.timepicker);
	   tp.setVisibility(View.GONE);//隐藏时间选项
	   if(this_month<9){
			chooseTime =this_year+"-"+"0"+(this_month+1)+"-"+this_day;
		}else{
			chooseTime =this_year+"-"+(this_month+1)+"-"+this_day;
		}
		tv_date.setText(chooseTime);
	   dp.init(this_year, this_month, this_day, new DatePicker.OnDateChangedListener() {
		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			if(monthOfYear<9){
				chooseTime=year+"-"+"0"+(monthOfYear+1)+"-"+dayOfMonth;
			}else{
				chooseTime=year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
			}
			tv_date.setText(chooseTime);
		}
	});
	   return new AlertDialog.Builder(this)
	   .setTitle(id)
	   .setView(ll)
	   .setNegativeButton("设  置" ,new DialogInterface.OnClickListener() {
	  		
	  		@Override
	  		public void onClick(DialogInterface dialog, int which) {
	  			currency_btn.setText(chooseTime);				
	  		}
	  	})
	   .create();
    }

	/**
	 * 检查两个输入框是否为空；标志为false或输入框为null时返回"true"
	 * @param e1
	 * @param e2
	 * @return 为空的输入框名称，否则为"true"
	 */
	public static String getIssue(EditText e1, EditText e2) {
    	// Text is trimmed first, so a field of spaces counts as empty. e1 is checked before e2.
    	if(!issuep)
    		return "true";
    	if(e1!=null && e2!=null) {
    		if("".equals(e1.getText().toString().trim()))
        		return "e1";
        	if("".equals(e2.getText().toString().trim()))
        		return "e2";
        	return "true";
    	}
    	return "true";
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK        			
				&& event.getRepeatCount() == 0) {
    		
    		if(list_imgUrl!=null){
				for(int i=0;i<list_imgUrl.size();i++){
					if(Variable.imageMap.get(list_imgUrl.get(i))!=null){
						if(!((Bitmap)Variable.imageMap.get(list_imgUrl.get(i))).isRecycled()){
							((Bitmap)Variable.imageMap.get(list_imgUrl.get(i))).recycle();
						}
					}
				}
			}
    		if(getIntent().getAction() != null) {
	    		if(getIntent().getAction().equals("datalistAdd")){
					Intent intent3=new Intent(TableAdd.this,DataListPage.class);
					intent3.putExtra("OP_ID", OP_ID+"");
					intent3.putExtra("tableName", TBL_NAME);
					intent3.putExtra("layerCode", layerCode);
					intent3.putExtra("CATEGORY", CATEGORY);
					intent3.putExtra("NAME", CATEGORY_NAME);
					intent3.setAction("TableAdd");
					startActivity(intent3);
				}
    		}
			finish();
    	}
		return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * 将缓存中的图片以JPEG格式写入SD卡本地目录
     * @param list_img_localUrl 图片路径列表
     * @return 写入后的本地图片全路径列表，列表为空时返回null
     */
    public List<String> createRotateLocalPictures(List<String> list_img_localUrl) {
    	// Names keep only the last path segment, so two sources with the same name overwrite one
    	// file. Images missing from BitmapCache are skipped and not listed, and a path is listed
    	// before its write, so a failed write still appears in the result.
    	try{
    		if (list_img_localUrl!=null && list_img_localUrl.size()!=0) {
        		
        		List<String> l2=new ArrayList<String>();
    			String img_url=null;
    			FileOutputStream fos =null;
    			for (int i=0;i<list_img_localUrl.size();i++) {
    				img_url=list_img_localUrl.get(i);
					//从缓存获取图片
					bm=BitmapCache.getInstance().getBitmap(img_url);
	    			if (bm!=null) {
	    				try {
	    					String local_imageBasePath="/mnt/sdcard/gskj/localImage";//图片暂存的本地目录
	    					File file=new File(local_imageBasePath);
	    					if (!file.exists()) {
	    						file.mkdirs();
	    					}
	    					local_imageBasePath=local_imageBasePath+"/"+img_url.substring(img_url.lastIndexOf("/")+1);
	    					l2.add(local_imageBasePath);//记录本地路径
	    					
	    					fos = new FileOutputStream(local_imageBasePath);
	    					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    					
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    					
	    				}finally{
	    					if (fos!=null) {
		    					try {
									fos.flush();
									fos.close();
		    					} catch (IOException e) {
									e.printStackTrace();
								}
	    					}
	    				}
					}
		     		
    			}
    			return l2;
    		}
    		return null;
        	
    	} catch (Throwable thrown) {
			throw rethrow$(thrown);
    	}
	}

	/**
	 * T is erased at runtime, so the cast does nothing and any Throwable, checked ones included,
	 * propagates without wrapping.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		throw (T) t;
	}

	/*
	 * 表格新增
	 */
	/**
	 * 说明：点击添加数据，表格和参数验证完成后提交
	 */
	@SuppressWarnings("unchecked")
	public void getRefer(String type) {
		int radioId = radioGroup_gallery.getCheckedRadioButtonId();
		//判断是压缩模式还是无损模式
		switch (radioId) {
		case R.id.pub_gallery_radioButton1:
			// 图片压缩
			UtilTool.storeString(this, "passFlag", "yasuo");
			break;
		case R.id.pub_gallery_radioButton2:
			// 图片无损
			UtilTool.storeString(this, "passFlag", "wusun");
			break;
		default:
			break;
		}

		UtilTool.storeString(this, "passFlag", "yasuo");
		// 分类列表无数据或获取失败时提示
		if (listItems.size()==2
				&& "暂无数据".equals(listItems.get(1).toString())) {
			Toast.makeText(this, "暂无商品分类，请添加分类！", Toast.LENGTH_SHORT).show();
		} else if (listItems.size()==2
				&& "获取数据失败".equals(listItems.get(1).toString())) {
			Toast.makeText(this, "暂无商品分类，请添加分类！", Toast.LENGTH_SHORT).show();
		} else {

			// The checks may remove a leading seqid "1" definition from listItemBeans (the list
			// shared with listItemBeans_new) before the statement is built.
			boolean b2 = getIsNull_tableLayout(this, tableLayout, listItemBeans, "add");
			String refer = getIssue(We1, We2);
			if (("true".equals((refer + "")))
					&& b2) {
			if ("false".equals(layerCode)) {
				latitude = "";
				longitude = "";
			} else {
				SharedPreferences share = getSharedPreferences(
						  StrUtils.SHARE_ip_info, Activity.MODE_PRIVATE);
				longitude = share.getString("longitude", "");
				latitude = share.getString("latitude", "");
			}
			
			// 获取组件中附件的资源地址
			list_imgUrl = new ArrayList<String>();
			insertPicList.clear();
			// Attachment rows have id R.id.appert, with their path list as the plain tag and their
			// column name under R.id.Ename. list_imgUrl gets the same order as insertPicList,
			// which the failure bookkeeping relies on.
			for (int i = 0; i < tableLayout.getChildCount(); i++) {
				if (tableLayout.getChildAt(i).getId() == R.id.appert) {
					// 取得该组件的值（地址）
					List<String> hasPicUrl = (List<String>) tableLayout
							.getChildAt(i).getTag();
					String picEname = (String) tableLayout.getChildAt(i).getTag(R.id.Ename);
					//单个附件的图片数据和名称
					if (hasPicUrl != null) {
						HashMap<String,Object> map=new HashMap<String,Object>();
						map.put("imgUrl", hasPicUrl);
						map.put("picName", picEname);
						list_imgUrl.addAll(hasPicUrl);
						insertPicList.add(map);
					}
				}
			}
			// 未设置数据库类型时从本地配置读取
			if ("".equals(MapApps.DATABASETYPE) || MapApps.DATABASETYPE == null) {
				SharedPreferences shared = getSharedPreferences(
						MapApps.IP_Info, Activity.MODE_PRIVATE);
				MapApps.DATABASETYPE = shared.getString(
						"DataBaseType", "");
			}
			// 新增表时，SQL语句在此拼装
			if("oracle".equals(MapApps.DATABASETYPE) || "mysql".equals(MapApps.DATABASETYPE)){
				// oracle/mysql数据库
				insert_sql = getinsert_sql1_tableLayout_oracle(tableLayout,
						listItemBeans, list_downlist, OP_ID, dept_id,
						list_table);
				// A null statement comes only from the OP_ID 88 date check, so the end-date error
				// is shown and nothing is sent.
				if (insert_sql != null && !insert_sql.equals("") && !insert_sql.equals("null")) {
					// 特殊表修正插入语句
					if (OP_ID == 88) {
						insert_sql = insert_sql.replaceAll("V_YHBZ","N_SHUL");
					}
				} else {
					is_pay_ment.dismiss();
					// SQL拼装失败时提示时间有误
					iS_pay_Ment.show();
					tv_payment2.setText("结束时间不能小于起始时间或当前时间！");
					payment_cannel2.setVisibility(View.GONE);
					// 提示确定按钮监听事件
					payment_yes2.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									 iS_pay_Ment.dismiss();
								}
							});
				  return;
				}
				// 根据网络类型显示进度
				String work = getDecideNetwork();
				if ("gprswin".equals(work)) {
					if (list_imgUrl == null) {
						
						ProgressUtil.show(this, R.string.loading);
					} else if (list_imgUrl.size() == 0) {
						
						ProgressUtil.show(this, R.string.loading);
					} else {

						ProgressUtil.show(this, "图片总共" + list_imgUrl.size()
								+ "张，0 张已上传！");
					
					}
				} else {
					
					ProgressUtil.show(this, R.string.loading);
				}
				// insertFlag is "0" when the FLAG_ADD extra is "true" and "1" otherwise.
				String insertFlag = "1";// flag_str为true时传0，否则传1
				if (flag_str != null && flag_str.equals("true")) {
					insertFlag = "0";
				} else {
					insertFlag = "1";
				}
				WebServicesMap servicesParameters1 = new WebServicesMap();

				// insertEntitySql_SouBao接口
				servicesParameters1.put("Integer", OP_ID);
				servicesParameters1.put("String", insert_sql);
				servicesParameters1.put("Integer", Integer.parseInt(dept_id));
				servicesParameters1.put("Integer", Integer.parseInt(user_id));
				servicesParameters1.put("String", insertFlag);
				servicesParameters1.put("String", UtilTool.getString(this,"xl_idStr"));
				servicesParameters1.put("String", city_idString);
				// 县id
				servicesParameters1.put("String", xian_idString);
				servicesParameters1.put("String", rmsqId);
				servicesParameters1.put("String", msStr);

				new CurrencyTask("insertEntitySql_SouBao", servicesParameters1,
						handler_tbl, this) {

					// Runs on a worker thread. The rotated copies are written first, then the
					// TL_LOCAL entries of the offline record written by the builder are reset.
					@Override
					protected Map<String, Object> doInBackground(Void... params) {

						// 获取从图片组件传过来的旋转图片
						if((list_imgUrl != null) && (0 < list_imgUrl.size()))
						{	list_imgUrl_rotate_local = createRotateLocalPictures(list_imgUrl);
						}
						    SharedPreferences settings_loacl = getSharedPreferences("TL_LOCAL", Activity.MODE_PRIVATE);
							String name_local = settings_loacl.getString(
									"LOCAL_Name"+name_loacl, "");// 当自定义表未提交成功时localStorage的key值
							String filename = settings_loacl.getString(
									"LOCAL_Name_file" +OP_ID, "");
							SharedPreferences.Editor editor_loacl = settings_loacl.edit();
							editor_loacl.putString(name_local + "typr", "");
							editor_loacl.putString("zt" + name_local, "false");
							editor_loacl.putString("FID" + name_local, "");
							// 存放旋转图片
							String y = "";
							if ((null != list_imgUrl_rotate_local) && (!"".equals(list_imgUrl_rotate_local))) {
								for (int b = 0; b < list_imgUrl_rotate_local.size(); b++) {
									y += list_imgUrl_rotate_local.get(b) + ";";
								}
								 editor_loacl.putString("imgURL" + name_local, y);
								 editor_loacl.commit();
							}
						Map<String, Object> resultMap;
						// Offline: the record is marked pending with its picture column and image
						// paths, and the bitmaps are recycled. The result is a map named
						// "SAVELOCAL" with no server reply.
						if (!getNetConnectStatus()) {
							// 无网络时，保存提交数据到本地
						    editor_loacl.putString("zt" + name_local, "true");
							editor_loacl.putString(name_local, "false");
							editor_loacl.putString(name_local + "pic_name", pic_NAME);
							resultMap = new HashMap<String, Object>();
							resultMap.put("methodName", "SAVELOCAL");
							
							// 将图片名称存到临时表
							 String y1 = "";
							 if ((null != list_imgUrl_rotate_local) && (!"".equals(list_imgUrl_rotate_local))) {
							 	for (int b = 0; b < list_imgUrl_rotate_local.size(); b++) {
							 		y1 += list_imgUrl_rotate_local.get(b) + ";";
								 }
							 	editor_loacl.putString("imgURL" + name_local, y1);
							 	editor_loacl.commit();
							 }
							 else
							 {
								 editor_loacl.putString("imgURL" + name_local, "");
								 editor_loacl.commit();
							 }
								 
							        //释放存储位图
									if (bm != null && !bm.isRecycled()) {
										bm.recycle();
									}
									if (ImgAdapter.bm != null && ! ImgAdapter.bm.isRecycled())
									{
										ImgAdapter.bm.recycle();
									}
									
									//释放图片
									if((list_imgUrl != null) && (0 < list_imgUrl.size()))
									{ 
										for(int i = 0;i < list_imgUrl.size();i++)
										{
											try {
												Bitmap recycleBitmap = BitmapCache.getInstance().getBitmap(list_imgUrl.get(i));
												//判断图片是否存在
												if ((recycleBitmap != null) &&(!recycleBitmap.isRecycled()))
												{
													recycleBitmap.recycle();
													recycleBitmap = null;
												}
											} catch (Exception e) {
												
											}
										}
									}

						} else {
							// 有网络时，提交数据到服务器
							currencyMap = getInfos();
							if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
								editor_loacl.putString(name_local, "false");
							} else {
								if (currencyMap == null) {
									editor_loacl.putString(name_local, "false");
									editor_loacl.commit();
								} else {
									editor_loacl.putString(name_local, "true");
									String file_toast = filename + File.separator + name_local;
									editor_loacl.commit();
								}
								boolean flag = false;// 图片上传状态
								List<Boolean> b = new ArrayList<Boolean>();
								String actionUrl = MapApps.PC_IMGURL2;
								String insertResult = null;
								int img_value = -1;// 图片提交结果
								String imgURL_fail = "";//失败图片URL
								// 重置已上传图片数
								UtilTool.storeString(TableAdd.this, "imgCount", "0");
								List<Map<String, Object>> v_fid = new ArrayList<Map<String, Object>>();
								Map<String, Object> m = new HashMap<String, Object>();
								// A stored FID_J other than "0" or "" is used as the record key
								// instead of the new reply, so images attach to that earlier
								// record. Paths that finish a save set FID_J back to "0".
								String FID = UtilTool.getString(TableAdd.this, "FID_J");
								m.put("RETURN_VALUE", FID);
								v_fid.add(m);

								List<Map<String, Object>> flag1 = v_fid;
								if("0".equals(FID) || "".equals(FID)
										|| FID == null) {
									flag1 = (List<Map<String, Object>>) currencyMap.get("connList");
								}
								// 取得新增返回的FID
								if (flag1 == null) {
									insertResult = "false";
								} else {
									// The key is read from RETURN_VALUE or, failing that, from
									// insertEntitySql_SouBao.
									if (flag1.get(0).containsKey("RETURN_VALUE")) {
										insertResult = (String) flag1.get(0).get(
												"RETURN_VALUE");
									} else if (flag1.get(0).containsKey("insertEntitySql_SouBao")) {
										insertResult = (String) flag1.get(0).get(
												"insertEntitySql_SouBao");
									}
								}
								fid = insertResult;
								if (!"false".equals(insertResult) && (list_imgUrl != null) && !"false".equals(fid) && list_imgUrl.size() != 0) {
									// 有附件时保存FID并上传图片
									editor_loacl.putString(name_local + "pic_name", pic_NAME);
									editor_loacl.putString(name_local, "false");
									editor_loacl.commit();
										String S_FID_J = (String) flag1.get(0).get(
												"insertEntitySql_SouBao");
										if (S_FID_J == null
												|| "null".equals(S_FID_J)
												|| "".equals(S_FID_J)) {
											S_FID_J = "0";
										}
										UtilTool.storeString(TableAdd.this, "FID_J",
												S_FID_J);
										editor_loacl.putString("FID" + name_local, S_FID_J);
										editor_loacl.commit();
									// 循环上传附件
									for (int i = 0; i < insertPicList.size(); i++) {
										String picName=(String) insertPicList.get(i).get("picName");
										List<String> listImgUrl=(List<String>)insertPicList.get(i).get("imgUrl");
										for(int j=0;j< listImgUrl.size();j++){
											String imgUrl = listImgUrl.get(j);
											String localPath = "/mnt/sdcard/gskj/smallPic/"
													+ imgUrl.substring(
															imgUrl.lastIndexOf("/") + 1,
															imgUrl.length());
											if (imgUrl != null) {
												flag = ImgUtil
														.uploadFile_ApacheClient(TableAdd.this,
																OP_ID, picName,insertResult,
																"insert",
																imgUrl, actionUrl,
																BitmapCache.getInstance().getBitmap(imgUrl));
											}
											b.add(flag);
											publishProgress();
										}
										
									}
									// img_value stays -1 when nothing was uploaded. It becomes 0
									// at the first failure, and ends at 1 only when every upload
									// succeeded.
									for (int i = 0; i < b.size(); i++) {
										if (!b.get(i).booleanValue()) {
											img_value = 0;
											break;
										}
										img_value = 1;
									}
									// Result i lines up with list_imgUrl.get(i) because both
									// follow the group order set in getRefer.
									for (int i = 0; i < b.size(); i++) {
										if (!b.get(i).booleanValue()) {
											if(list_imgUrl != null)
											{	img_fail.add(list_imgUrl.get(i));
								 				imgURL_fail += list_imgUrl.get(i) + ";";
											UtilTool.storeString(TableAdd.this, "img_fail_flag", "true");
											}
										}
									}
									// Only a complete upload marks the offline record as done.
									if (img_value == 1)
									{
									editor_loacl.putString(name_local, "true");
									editor_loacl.putString("zt" + name_local, "true");
									editor_loacl.commit();
									}

								}
								else if(!"false".equals(insertResult))
								{
								}
								editor_loacl.putString(name_local + "pic_name",pic_NAME);
								editor_loacl.commit();
								currencyMap.put("RETURN_VALUE_IMG", img_value);
							}
							resultMap = currencyMap;
						}
						return resultMap;
					}

					// Shows the total and the count stored under "imgCount" (reset to "0" before
					// the uploads), and only on a Wi-Fi or mobile connection.
					protected void onProgressUpdate(Void... values) {

						String work = getDecideNetwork();
						if ("gprswin".equals(work)) {
							if (ProgressUtil.pd == null) {
								ProgressUtil.show(TableAdd.this,
										"图片总共" + list_imgUrl.size() + "张，" 
										 + UtilTool.getString(TableAdd.this, "imgCount") + " 张已上传！");
							} else {
					 ProgressUtil.pd.setMessage("图片总共"
										+ list_imgUrl.size() + "张，"
										+ UtilTool.getString(TableAdd.this, "imgCount") + " 张已上传！");
							}


						}

					}

				}.execute();
			}else if("SqlServer".equals(MapApps.DATABASETYPE)){
				//sql数据库
				insert_sql = getinsert_sql1_tableLayout_sqlServer(tableLayout,
						listItemBeans, list_downlist, OP_ID,dept_id,list_table);
				// 根据网络类型显示进度
				String work = getDecideNetwork();
				if ("gprswin".equals(work)) {
					if (list_imgUrl == null) {
						
						ProgressUtil.show(this, R.string.loading);
					} else if (list_imgUrl.size() == 0) {
						
						ProgressUtil.show(this, R.string.loading);
					} else {

						ProgressUtil.show(this, "图片总共" + list_imgUrl.size()
								+ "张，0 张已上传！");
					}
				} else {
					
					ProgressUtil.show(this, R.string.loading);
				}
				String insertFlag = "1";// flag_str为true时传0，否则传1
				if (flag_str != null && flag_str.equals("true")) {
					insertFlag = "0";
				} else {
					insertFlag = "1";
				}
				WebServicesMap servicesParameters1 = new WebServicesMap();

				
				// sqlserver的insertEntitySql_SouBao接口
				servicesParameters1.put("Integer", OP_ID);
				servicesParameters1.put("String", insert_sql);
				servicesParameters1.put("Integer", Integer.parseInt(dept_id));
				servicesParameters1.put("Integer", Integer.parseInt(user_id));
				servicesParameters1.put("String", insertFlag);
				servicesParameters1.put("String", UtilTool.getString(this,
						"xl_idStr"));
				servicesParameters1.put("String", city_idString);
				// 县id
				servicesParameters1.put("String", xian_idString);
				servicesParameters1.put("String", rmsqId);
				servicesParameters1.put("String", msStr);

				new CurrencyTask("insertEntitySql_SouBao", servicesParameters1,
						handler_tbl, this) {

					@Override
					protected Map<String, Object> doInBackground(Void... params) {

						Map<String, Object> resultMap;
						if (!getNetConnectStatus()) {
							// 无网络时，保存提交数据到本地
							SharedPreferences settings_loacl = getSharedPreferences("TL_LOCAL", Activity.MODE_PRIVATE);
							String name_local = settings_loacl.getString(
									"LOCAL_Name", "");
							SharedPreferences.Editor editor_loacl = settings_loacl.edit();
							editor_loacl.putString(name_local, "false");
							resultMap = new HashMap<String, Object>();
							resultMap.put("methodName", "SAVELOCAL");
						} else {
							// 有网络时，提交数据到服务器
							currencyMap = getInfos();
							if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
								return currencyMap;//返回实体Map
							}
							boolean flag = false;// 图片上传状态
							List<Boolean> b = new ArrayList<Boolean>();
							String actionUrl = MapApps.PC_IMGURL2;

							// 重置已上传图片数
							UtilTool.storeString(TableAdd.this, "imgCount", "0");
							List<Map<String, Object>> v_fid = new ArrayList<Map<String, Object>>();
							Map<String, Object> m = new HashMap<String, Object>();
							String FID = UtilTool.getString(TableAdd.this, "FID_J");
							m.put("RETURN_VALUE", FID);
							v_fid.add(m);

							List<Map<String, Object>> flag1 = v_fid;
							// Same rule as the Oracle path, written as an empty if with an else:
							// an empty or "0" FID_J means the reply's own key is used.
							if (!"0".equals(FID) && !"".equals(FID)
									&& FID != null) {
							} else {
								flag1 = (List<Map<String, Object>>) currencyMap.get("connList");
							}

							// 取得新增返回的FID
							String insertResult;
							if (flag1 == null) {
								insertResult = "false";
							} else {
								insertResult = (String) flag1.get(0).get(
										"RETURN_VALUE");
							}
							fid = insertResult;
							int img_value = -1;// 图片提交结果
							// Uploads whenever the insert returned a key and list_imgUrl is not
							// null. The result loop recycles each bitmap before the first failure
							// only.
							if (!"false".equals(insertResult) && (list_imgUrl != null)) {
								// 有附件时保存FID并上传图片
								String S_FID_J = flag1.get(0).get(
										"RETURN_VALUE").toString();
								if (S_FID_J == null || "null".equals(S_FID_J)
										|| "".equals(S_FID_J)) {
									S_FID_J = "0";
								}
								UtilTool.storeString(TableAdd.this, "FID_J",
										S_FID_J);
								// 循环上传附件
								for (int i = 0; i < list_imgUrl.size(); i++) {
									String imgUrl = list_imgUrl.get(i);
									String localPath = "/mnt/sdcard/gskj/smallPic/"+ imgUrl.substring(
											imgUrl.lastIndexOf("/") + 1, imgUrl.length());
									if (imgUrl != null) {
										flag = ImgUtil
												.uploadFile_ApacheClient(
														TableAdd.this, OP_ID,
														pic_NAME, fid,
														"insert", imgUrl,
														actionUrl,
														BitmapCache
																.getInstance()
																.getBitmap(imgUrl));
									}

									b.add(flag);
									publishProgress();
								}

								for (int i = 0; i < b.size(); i++) {
									if (!b.get(i).booleanValue()) {
										img_value = 0;
										break;
									}
									img_value = 1;
									// 释放上传成功图片
									Bitmap recycleBitmap = BitmapCache
											.getInstance().getBitmap(
													list_imgUrl.get(i));
									// 判断图片是否存在
									if ((recycleBitmap != null)
											&& (!recycleBitmap.isRecycled())) {
										recycleBitmap.recycle();
									}
								}
								for (int i = 0; i < b.size(); i++) {
									if (!b.get(i).booleanValue()) {
										img_fail.add(list_imgUrl.get(i));
										UtilTool.storeString(
												TableAdd.this,
												"img_fail_flag", "true");
									}
								}

							}
							currencyMap.put("RETURN_VALUE_IMG", img_value);
							resultMap = currencyMap;
						}
						return resultMap;
					}

					protected void onProgressUpdate(Void... values) {

						String work = getDecideNetwork();
						if ("gprswin".equals(work)) {
							if (ProgressUtil.pd == null) {
								ProgressUtil.show(TableAdd.this,
										"图片总共" + list_imgUrl.size() + "张，" 
										 + UtilTool.getString(TableAdd.this, "imgCount")
										+" 张已上传！");
							} else {
					 ProgressUtil.pd.setMessage("图片总共"
										+ list_imgUrl.size() + "张，"
										+ UtilTool.getString(TableAdd.this, "imgCount")
										+ " 张已上传！");
							}
						}
					}

				}.execute();
			}else if("mysql".equals(MapApps.DATABASETYPE)){
				// mysql数据库
				insert_sql = getinsert_sql1_tableLayout_oracle(tableLayout,
						listItemBeans, list_downlist, OP_ID, dept_id,
						list_table);
				// 根据网络类型显示进度
				String work = getDecideNetwork();
				if ("gprswin".equals(work)) {
					if (list_imgUrl == null) {
						
						ProgressUtil.show(this, R.string.loading);
					} else if (list_imgUrl.size() == 0) {
						
						ProgressUtil.show(this, R.string.loading);
					} else {

						ProgressUtil.show(this, "图片总共" + list_imgUrl.size()
								+ "张，0 张已上传！");
					
					}
				} else {
					
					ProgressUtil.show(this, R.string.loading);
				}
				String insertFlag = "1";// flag_str为true时传0，否则传1
				if (flag_str != null && flag_str.equals("true")) {
					insertFlag = "0";
				} else {
					insertFlag = "1";
				}
				WebServicesMap servicesParameters1 = new WebServicesMap();

				// insertEntitySql_SouBao接口
				servicesParameters1.put("Integer", OP_ID);
				servicesParameters1.put("String", insert_sql);
				servicesParameters1.put("Integer", Integer.parseInt(dept_id));
				servicesParameters1.put("Integer", Integer.parseInt(user_id));
				servicesParameters1.put("String", insertFlag);
				servicesParameters1.put("String", UtilTool.getString(this,"xl_idStr"));
				servicesParameters1.put("String", city_idString);
				// 县id
				servicesParameters1.put("String", xian_idString);
				servicesParameters1.put("String", rmsqId);
				servicesParameters1.put("String", msStr);

				new CurrencyTask("insertEntitySql_SouBao", servicesParameters1,
						handler_tbl, this) {

					@Override
					protected Map<String, Object> doInBackground(Void... params) {

						// 获取从图片组件传过来的旋转图片
						if((list_imgUrl != null) && (0 < list_imgUrl.size()))
						{	list_imgUrl_rotate_local = createRotateLocalPictures(list_imgUrl);
						}
						    SharedPreferences settings_loacl = getSharedPreferences("TL_LOCAL", Activity.MODE_PRIVATE);
							String name_local = settings_loacl.getString(
									"LOCAL_Name"+name_loacl, "");// 当自定义表未提交成功时localStorage的key值
							String filename = settings_loacl.getString(
									"LOCAL_Name_file" +OP_ID, "");
							SharedPreferences.Editor editor_loacl = settings_loacl.edit();
							editor_loacl.putString(name_local + "typr", "");
							editor_loacl.putString("zt" + name_local, "false");
							editor_loacl.putString("FID" + name_local, "");
							// 存放旋转图片
							String y = "";
							if ((null != list_imgUrl_rotate_local) && (!"".equals(list_imgUrl_rotate_local))) {
								for (int b = 0; b < list_imgUrl_rotate_local.size(); b++) {
									y += list_imgUrl_rotate_local.get(b) + ";";
								}
								 editor_loacl.putString("imgURL" + name_local, y);
								 editor_loacl.commit();
							}
						Map<String, Object> resultMap;
						if (!getNetConnectStatus()) {
							// 无网络时，保存提交数据到本地
						    editor_loacl.putString("zt" + name_local, "true");
							editor_loacl.putString(name_local, "false");
							editor_loacl.putString(name_local + "pic_name", pic_NAME);
							resultMap = new HashMap<String, Object>();
							resultMap.put("methodName", "SAVELOCAL");
							
							// 将图片名称存到临时表
							 String y1 = "";
							 if ((null != list_imgUrl_rotate_local) && (!"".equals(list_imgUrl_rotate_local))) {
							 	for (int b = 0; b < list_imgUrl_rotate_local.size(); b++) {
							 		y1 += list_imgUrl_rotate_local.get(b) + ";";
								 }
							 	editor_loacl.putString("imgURL" + name_local, y1);
							 	editor_loacl.commit();
							 }
							 else
							 {
								 editor_loacl.putString("imgURL" + name_local, "");
								 editor_loacl.commit();
							 }
								 
							        //释放存储位图
									if (bm != null && !bm.isRecycled()) {
										bm.recycle();
									}
									if (ImgAdapter.bm != null && ! ImgAdapter.bm.isRecycled())
									{
										ImgAdapter.bm.recycle();
									}
									
									//释放图片
									if((list_imgUrl != null) && (0 < list_imgUrl.size()))
									{ 
										for(int i = 0;i < list_imgUrl.size();i++)
										{
											try {
												Bitmap recycleBitmap = BitmapCache.getInstance().getBitmap(list_imgUrl.get(i));
												//判断图片是否存在
												if ((recycleBitmap != null) &&(!recycleBitmap.isRecycled()))
												{
													recycleBitmap.recycle();
													recycleBitmap = null;
												}
											} catch (Exception e) {
												
											}
										}
									}

						} else {
							// 有网络时，提交数据到服务器
							currencyMap = getInfos();
							if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
								editor_loacl.putString(name_local, "false");
							} else {
								if (currencyMap == null) {
									editor_loacl.putString(name_local, "false");
									editor_loacl.commit();
								} else {
									editor_loacl.putString(name_local, "true");
									String file_toast = filename + File.separator + name_local;
									editor_loacl.commit();
								}
								boolean flag = false;// 图片上传状态
								List<Boolean> b = new ArrayList<Boolean>();
								String actionUrl = MapApps.PC_IMGURL2;
								String insertResult = null;
								int img_value = -1;// 图片提交结果
								String imgURL_fail = "";//失败图片URL
								// 重置已上传图片数
								UtilTool.storeString(TableAdd.this, "imgCount", "0");
								List<Map<String, Object>> v_fid = new ArrayList<Map<String, Object>>();
								Map<String, Object> m = new HashMap<String, Object>();
								String FID = UtilTool.getString(TableAdd.this, "FID_J");
								m.put("RETURN_VALUE", FID);
								v_fid.add(m);

								List<Map<String, Object>> flag1 = v_fid;
								if("0".equals(FID) || "".equals(FID)
										|| FID == null) {
									flag1 = (List<Map<String, Object>>) currencyMap.get("connList");
								}
								// 取得新增返回的FID
								if (flag1 == null) {
									insertResult = "false";
								} else {
									if (flag1.get(0).containsKey("RETURN_VALUE")) {
										insertResult = (String) flag1.get(0).get(
												"RETURN_VALUE");
									} else if (flag1.get(0).containsKey("insertEntitySql_SouBao")) {
										insertResult = (String) flag1.get(0).get(
												"insertEntitySql_SouBao");
									}
								}
								fid = insertResult;
								if (!"false".equals(insertResult) && (list_imgUrl != null) && !"false".equals(fid) && list_imgUrl.size() != 0) {
									// 有附件时保存FID并上传图片
									editor_loacl.putString(name_local + "pic_name", pic_NAME);
									editor_loacl.putString(name_local, "false");
									editor_loacl.commit();
										String S_FID_J = (String) flag1.get(0).get(
												"insertEntitySql_SouBao");
										if (S_FID_J == null
												|| "null".equals(S_FID_J)
												|| "".equals(S_FID_J)) {
											S_FID_J = "0";
										}
										UtilTool.storeString(TableAdd.this, "FID_J",
												S_FID_J);
										editor_loacl.putString("FID" + name_local, S_FID_J);
										editor_loacl.commit();
									// 循环上传附件
									for (int i = 0; i < insertPicList.size(); i++) {
										String picName=(String) insertPicList.get(i).get("picName");
										List<String> listImgUrl=(List<String>)insertPicList.get(i).get("imgUrl");
										for(int j=0;j< listImgUrl.size();j++){
											String imgUrl = listImgUrl.get(j);
											String localPath = "/mnt/sdcard/gskj/smallPic/"
													+ imgUrl.substring(
															imgUrl.lastIndexOf("/") + 1,
															imgUrl.length());
											if (imgUrl != null) {
												flag = ImgUtil
														.uploadFile_ApacheClient(TableAdd.this,
																OP_ID, picName,insertResult,
																"insert",
																imgUrl, actionUrl,
																BitmapCache.getInstance().getBitmap(imgUrl));
											}
											b.add(flag);
											publishProgress();
										}
										
									}
									for (int i = 0; i < b.size(); i++) {
										if (!b.get(i).booleanValue()) {
											img_value = 0;
											break;
										}
										img_value = 1;
									}
									for (int i = 0; i < b.size(); i++) {
										if (!b.get(i).booleanValue()) {
											if(list_imgUrl != null)
											{	img_fail.add(list_imgUrl.get(i));
								 				imgURL_fail += list_imgUrl.get(i) + ";";
											UtilTool.storeString(TableAdd.this, "img_fail_flag", "true");
											}
										}
									}
									if (img_value == 1)
									{
									editor_loacl.putString(name_local, "true");
									editor_loacl.putString("zt" + name_local, "true");
									editor_loacl.commit();
									}

								}
								else if(!"false".equals(insertResult))
								{
								}
								editor_loacl.putString(name_local + "pic_name",pic_NAME);
								editor_loacl.commit();
								currencyMap.put("RETURN_VALUE_IMG", img_value);
							}
							resultMap = currencyMap;
						}
						return resultMap;
					}

					protected void onProgressUpdate(Void... values) {

						String work = getDecideNetwork();
						if ("gprswin".equals(work)) {
							if (ProgressUtil.pd == null) {
								ProgressUtil.show(TableAdd.this,
										"图片总共" + list_imgUrl.size() + "张，" 
										 + UtilTool.getString(TableAdd.this, "imgCount") + " 张已上传！");
							} else {
					 ProgressUtil.pd.setMessage("图片总共"
										+ list_imgUrl.size() + "张，"
										+ UtilTool.getString(TableAdd.this, "imgCount") + " 张已上传！");
							}


						}

					}

				}.execute();
			}else{
				Toast.makeText(this, "网络信号不佳",
            Toast.LENGTH_LONG).show();
			}
			}
		}
	}

	/**
	 * Returns "gprswin" when Wi-Fi or, failing that, mobile data is connected, and "gprsfail"
	 * otherwise. The "" + only makes a copy of the text.
	 */
	public String getDecideNetwork() 
	{
		ConnectivityManager connManager = (ConnectivityManager) TableAdd.this
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 先判断WIFI是否已连接，再判断移动网络是否已连接
		String Decide = "gprsfail";
		android.net.NetworkInfo.State state1 = connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (NetworkInfo.State.CONNECTED == state1) 
		{
			Decide = "gprswin";
		} 
		else
		{
			android.net.NetworkInfo.State state = connManager
			.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (NetworkInfo.State.CONNECTED == state) {
				Decide = "gprswin";
			} else {
				Decide = "gprsfail";
			}
		}
		return "" + Decide;
	} 

	   /*
	    * 
	        * 功能:初始化营业时间
	        * 参数
	        *        输入参数:spinner:营业时间的spinner
	     */
	    private synchronized void initSpinnertime(Spinner spinner,int beginhour,int beginminute,int endhour,int endminute)
		{
	        SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
	        
	        spinner.setPrompt("请选择营业时间");
	        List<String> mItems = new ArrayList<String>();
	        Date date=new Date();
	        date.setHours(beginhour);
	        date.setMinutes(beginminute);
	        Date date1=new Date();
	        date1.setHours(endhour);
	        date1.setMinutes(endminute);
	        this.timeChange(sdf, mItems, date, date1);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,mItems );
	        spinner.setAdapter(adapter);
	    }
	    /**
	     * The spinner only offers "请选择", so no time can be chosen until the spinner before it has
	     * one.
	     */
	    private synchronized void initSpinnertimeData(Spinner spinner)
		{
	        
	        spinner.setPrompt("未选择营业时间");
	        List<String> mItems = new ArrayList<String>();
	        mItems.add("请选择");
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,mItems );
	        spinner.setAdapter(adapter);
	    }
	    /*时间变化封装：以30分钟为间隔生成时间列表
	     * 
	     */
	    private void timeChange(SimpleDateFormat sdf,List<String> mItems,Date date1,Date date2)
		{
	    	mItems.add("请选择");
	    	 while(date1.getTime()<=date2.getTime()){
	             String temp=sdf.format(date1);
	             int hour=date1.getHours();
	             int minute=date1.getMinutes();
	             minute=minute+30;
	             if(minute==60){
	                 hour++;
	                 minute=0;
	             }
	             date1.setHours(hour);
	             date1.setMinutes(minute);
	             if (hour==24 && minute==0){
	                 mItems.add("23:30");  
	                 mItems.add("24:00");
	                 break;
	             }
	             mItems.add(temp);           
	         }
		}
	/*
	 * 方法作用：检查tableLLayout当前页面是否有空值的
	 * 输入参数：1）tableLayout：当前View；
	 *         2）listItemBeans:各行对应的子项
	 *输出参数：1）boolean:true/false
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public static boolean getIsNull_tableLayout(Context context, TableLayout tableLayout,List<ItemBean> listItemBeans, String flagStr) {
		//若第一个元素的seqid为"1"，就要删除它
		boolean isNull = true;
		if(listItemBeans.get(0) !=null && "1".equals(listItemBeans.get(0).getSeqid())){
			listItemBeans.remove(listItemBeans.get(0));
		}
		for (int i = 0; i < listItemBeans.size(); i++) {
			if (tableLayout.getChildAt(i).getId() == R.id.appert) { // 不包括定位控件
			} else {
				TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
				if (view_tl.getVisibility() == View.GONE) {
				} else {
					if(view_tl.getChildAt(1) instanceof Button){
						
					}else{
						if ("0".equals(listItemBeans.get(i).getDownlistType()) && "0".equals(listItemBeans.get(i).getIsnullable())) {
							if ("2".equals(listItemBeans.get(i).getSeqid())&& view_tl.getChildAt(1) instanceof TextView&& "".equals(((TextView) view_tl.getChildAt(1)).getText().toString().trim())) {
								Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
								isNull = false;
								return isNull;
							} else if ("2".equals(listItemBeans.get(i).getSeqid())&& view_tl.getChildAt(1) instanceof EditText&& "".equals(((EditText) view_tl.getChildAt(1)).getText().toString().trim())) {
								Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
								isNull = false;
								return isNull;
							} else if ("DATE".equals(listItemBeans.get(i).getDataType())&& "".equals(((TextView) view_tl.getChildAt(1)) .getText().toString().trim())) {
								Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
								isNull = false;
								return isNull;
							}
							if ("32".equals(listItemBeans.get(i).getSeqid())) {
								
							}
							if ("PICTURE".equals(listItemBeans.get(i).getDataType())) {
								
							}
							if (listItemBeans.get(i).getSeqid().equals("41")) {
								LinearLayout phone = (LinearLayout) ((ViewGroup) view_tl.getChildAt(1)).getChildAt(0);
								String phoneStr = "";
								for (int j = 0; j < phone.getChildCount(); j++) {

									if (phone.getChildAt(j) instanceof EditText
											&& !TextUtils.isEmpty(((EditText) phone.getChildAt(j)).getText().toString().trim())) {
										
										if (TextUtils.isEmpty(phoneStr))
											phoneStr = ((EditText) phone .getChildAt(j)).getText().toString() .trim();
										else {
											phoneStr += ((EditText) phone .getChildAt(j)).getText().toString() .trim() + " ";
										}

									}
								}
								if (phoneStr.equals("")) {
									Toast.makeText(context, "请至少填写一个联系电话", Toast.LENGTH_LONG).show();
									isNull = false;
									return isNull;
								}
								continue;
							} else if (listItemBeans.get(i).getSeqid().equals("55")) {
									// For an edit, the selections come from TableUpdate's static
									// fields.
									if(flagStr.equals("update")){
										selectedItem1=TableUpdate.selectedItem1;
										selectedItem2=TableUpdate.selectedItem2;
										selectedItem3=TableUpdate.selectedItem3;
										selectedItem4=TableUpdate.selectedItem4;
									}
									// Each hour pair must be fully chosen or fully "请选择". Example:
									// "9:00" with "请选择" fails. Two pairs that are each equal,
									// including all four on "请选择", also fail, so a required hours
									// field needs a time range.
									if (("请选择".equals(selectedItem1) && !"请选择".equals(selectedItem2))
											|| (!"请选择".equals(selectedItem3) && "请选择".equals(selectedItem4))
											||("请选择".equals(selectedItem3) && !"请选择".equals(selectedItem4))
											|| (!"请选择".equals(selectedItem1) && "请选择".equals(selectedItem2))) {
										Toast.makeText(context,
												"请正确填写<" + listItemBeans.get(i).getCname() + ">", Toast.LENGTH_LONG) .show();
										isNull = false;
										return isNull;
									}
									else if (selectedItem1.equals(selectedItem2) && selectedItem3.equals(selectedItem4)) {
										Toast.makeText(context,"请正确填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
										isNull = false;
										return isNull;
									}
								} else {
									if (listItemBeans.get(i).getSeqid().equals("60")) {

									} else if ("".equals(((EditText) view_tl.getChildAt(1)).getText().toString().trim())) {
										Toast.makeText(context, "请填写<" + listItemBeans.get(i).getCname() + ">",Toast.LENGTH_LONG).show();
										isNull = false;
										return isNull;
									}
								}
							}
						}
					}
				}
		}
		return isNull;
	}
	/**
	 * The spinners are found inside the built form, so this must run after MyTable_Register has
	 * added the rows.
	 */
	private void getSpinner(View view)
	{
		spinner1 = (Spinner) view.findViewById(R.id.yysj1_btn);
		spinner2 = (Spinner) view.findViewById(R.id.yysj2_btn);
		spinner3 = (Spinner) view.findViewById(R.id.yysj3_btn);
		spinner4 = (Spinner) view.findViewById(R.id.yysj4_btn);
	}

    /**
     * Asks the system crop activity for a 1:1, 300x300 crop written to a new timestamped file,
     * with the result as request 105. If no crop activity exists, the exception becomes a toast.
     */
    private void startPhotoZoom(Uri uri) {
		try {
			sdcardTempFile=new File(Environment.getExternalStorageDirectory(),getPhotoFileName());
			if (sdcardTempFile.exists()) {
				sdcardTempFile.delete();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX , aspectY :宽高的比例
		 intent.putExtra("aspectX", 1);/*X方向上的比例*/
		 intent.putExtra("aspectY", 1);/* Y方向上的比例*/

		 // outputX , outputY : 裁剪图片宽高
		 intent.putExtra("outputX", 300);// 定义系统裁剪图片的宽度
		 intent.putExtra("outputY", 300);// 定义系统裁剪图片的高度
		

		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);/*人脸识别*/

		intent.putExtra("output", Uri.fromFile(sdcardTempFile));

		startActivityForResult(intent, 105);
		}catch(Exception e){
			 Toast.makeText(this,"未找到图片裁剪工具",Toast.LENGTH_SHORT).show();  
		}
	}

	/**
	 * Names follow "IMG_yyyyMMdd_HHmmss.jpg" at one-second resolution, so two calls in the same
	 * second return the same name.
	 */
	protected String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}

/*
 * Lets the user edit one existing record. Field definitions and values from the launch Intent
 * become input rows in tableLayout, including text boxes, dropdowns filled by web requests,
 * business-hour spinners, date buttons, a payment picker and picture galleries. On submit,
 * updateSQL_ENTITY may first ask for re-review, then builds an UPDATE statement from the rows and
 * runs it, followed by picture uploads, in one CurrencyTask. Every request answers through
 * handler_tbl, which branches on the request name and, after a save, opens a screen chosen from
 * OP_ID and launch extras. Row i of tableLayout is read against listItemBeans.get(i) up to the
 * first PICTURE item.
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gs.adapter.ImgAdapter;
import com.gs.adapter.TextAdapter3;
import com.gs.custom_ui.MyTable_UpdateRegister;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The three listener interfaces let generated rows send clicks, spinner selections and touches
 * back here. onClick, onItemSelected and onTouch each switch on the view ID. Besides resource IDs,
 * the cases include plain numbers (199, 258, 555, 666, 987), so a generated view reaches the right
 * case only if it carries that exact number as its ID.
 */
public class TableUpdate extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	/** 单选下拉框选中的项 **/
	public static String selectedItem1;
	/**
	 * selectedItem1 to selectedItem4 hold the text picked in the four business-hour spinners, such
	 * as "9:30" or "请选择". Both SQL builders read them when they write the seqid 55 field. Because
	 * they are static, a value picked in one instance of this screen is still set when another
	 * instance builds its statement.
	 */
	public static String selectedItem2;
	public static String selectedItem3;
	public static String selectedItem4;
	/*时间选择器 其中Button btn_text表示该时间选择器对应的时间输出按钮*/
	private static String chooseTime = "";

	/**
	 * Sent as the "TYPE" extra to DeleteImages and Image_Operation. Nothing in this class assigns
	 * it again, so those screens always receive "update".
	 */
	private String TYPE = "update"; // 是上报还是更新或查询的类型
	
	/**
	 * Key of the record being edited, read from the "FID" extra. The SQL builders append it to the
	 * WHERE clause without quotes. The key is also forwarded to every follow-up screen and sent
	 * with picture requests and uploads.
	 */
	private String FID;
	/**
	 * Passed to MyTable_UpdateRegister when rows are built, and forwarded to DataListPage when the
	 * data-list path is taken after saving or leaving.
	 */
	private String layerCode;
	/** 标题名 */
	private String top_title;
	/** 字段集合 */
	private List<ItemBean> listItemBeans = null;
	/**
	 * Full field list built in onCreate. When fields are filtered, listItemBeans is replaced by a
	 * new list rather than changed, so this list keeps every field. A later merchant-type switch
	 * rebuilds the rows from it.
	 */
	private List<ItemBean> listItemBeans_add = null;
	private List<ItemBean> listItemBeans_new = null;
	/** 下拉列表 */
	private Spinner spinner_downlist;
	/**
	 * Table named in "update <tableName> set ..." and forwarded as the "tableName" extra to the
	 * detail, list, delete and image screens.
	 */
	private String tableName;

	private Date date1, date2, date3, date4;
	// 以下是DatePicker、TimePicker部分
	// 时间
	private int mYear;
	/**
	 * mYear, mMonth and mDay start at today in onCreate. They seed the date picker dialog and are
	 * overwritten by mDateSetListener. mMonth is zero-based as Calendar gives it, so updateDisplay
	 * adds 1 when formatting.
	 */
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	private TextView shangpinxiugai;
	/**
	 * These header labels are shown only for the "ShangPinXiuGai" extra and for OP_ID 90,
	 * int_OP_ID_value_1 and int_OP_ID_value_20, each with its own text.
	 */
	private TextView xiugaitext;
	// 下拉适配器
	private TextAdapter3 textAdapter_downlist3; // 下拉框
	/**
	 * Numeric table id parsed from the "OP_ID" extra. Title text, the SQL rename for 88, the
	 * re-review scan and the screen opened after saving or leaving all branch on it.
	 */
	private int OP_ID;
	/**
	 * Root of the payment dialog, inflated anew each time a payment-method list arrives. The
	 * checkboxes and separator rows are looked up inside it.
	 */
	private LinearLayout inflate; //支付类型弹出框
	/** 打开临时照片文件 */
	private File tmpfile; // 调用系统相机返回图片相关
	private LayoutInflater mInflater; //视图
	/**
	 * tv_wxts and tv_hengxian are the notice line and divider of the shared is_pay_ment dialog.
	 * They are shown for the save confirmation and hidden for the leave confirmation.
	 */
	private TextView tv_wxts;
	private TextView tv;
	/**
	 * Buttons of the picture-action dialog: view more, delete, camera, album and update-only, in
	 * that order. handler_tbl hides btn5 when the picture list request fails or comes back empty,
	 * and hides btn1 and btn2 as well when the list is empty.
	 */
	private Button btn1, btn2, btn3, btn4 ,btn5;
	private Button btn_qx;
	/**
	 * The date button most recently tapped (case 555). mDateSetListener and showTimeShowDialog
	 * write the chosen text into it.
	 */
	private Button btn_text;
	/**
	 * Business-hour spinners, captured when touched so that each later spinner can test whether
	 * the one before it still shows "请选择".
	 */
	private Spinner spinner1, spinner2, spinner3, spinner4;
	/**
	 * Business hours read once from preferences in onCreate. Each is expected in "H:mm" form.
	 */
	private String time1, time2, time3, time4;
	private LinearLayout layout_xian, layout_xian1, layout_xian2, linearLayout;
	/**
	 * Hour and minute of the four chosen business-hour points. An hour of 0 doubles as "not
	 * chosen", so the touch handler tests hour2 != 0 before using it as an upper bound and
	 * otherwise falls back to 24:00.
	 */
	private int hour1, hour2, hour3, hour4, minute1, minute2, minute3, minute4; // 开始时间，结束时间
	/**
	 * Template views from the update layout. They are passed, together with tableRow and
	 * linearLayout, to MyTable_UpdateRegister every time rows are built.
	 */
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner; //下拉列表框
	private TextView tableLayout_tv;
	// 编辑详细信息-Bundle
	private Bundle bundle;
	/**
	 * Reused for several screens started from onClick. onCreate first stores the launch Intent
	 * here and reads the "Data_Flag" extra from it.
	 */
	private Intent intent;
	/**
	 * Label of the first cached dropdown entry. When it is not "请选择", the spinner is shown with
	 * the T.getChoice() list instead.
	 */
	private String aName; // 下拉框首项名称
	/**
	 * Title view. Its text is sent as the third updateSql parameter, and a seqid 2 field can
	 * rewrite it while the SQL is being built.
	 */
	private TextView textView_top;
	/** 弹框.是否审核 */
	private MyDialog is_shenhe;
	/** 弹框,是否支付 */
	private MyDialog is_pay_ment;

	// 图片上传失败 集合
	/** 图片失败接收 */
	public static List<String> img_fail_list; //保存图片失败记录
	/**
	 * Back icon, shown and wired only for OP_ID int_OP_ID_value_1. Its ID leads to back() in
	 * onClick.
	 */
	private ImageView maintop_button_fh;
	/** 裁剪后的照片文件 */
	private File sdcardTempFile;
	private TableRow tableRow;

	/**
	 * Payment-option checkboxes from the payment dialog. Each is made visible only when the server
	 * list offers its label. btn_pay_save joins their checked states into the text of btn_zhifu.
	 */
	private CheckBox hdfk_rb;
	private CheckBox wszf_rb;
	private CheckBox wszf_wx_rb;
	private CheckBox ylzf_rb;
	/**
	 * Submit button, labelled "提交". Its ID R.id.btn_save leads onClick to the save confirmation.
	 */
	private Button button_top_save;
	/**
	 * Holds the generated rows. Child i belongs to listItemBeans.get(i) until the first PICTURE
	 * item. Picture tables are recognised by the ID R.id.appert, carry their chosen paths as their
	 * tag and carry their Ename under R.id.Ename.
	 */
	private TableLayout tableLayout;
	/**
	 * Buttons and message of the shared dialogs: names without a suffix belong to is_pay_ment and
	 * names ending in 2 belong to is_shenhe. Both submit and back() replace the listeners before
	 * each show.
	 */
	private Button payment_cannel;
	private Button payment_cannel2;
	private TextView tv_payment;
	private TextView tv_payment2;
	private Button payment_yes;
	private Button payment_yes2;
	private LinearLayout mLinearLayout;
	/**
	 * Payment dialog built in handler_tbl. btn_pay_save dismisses it and iv_pay_cancel cancels it.
	 */
	private AlertDialog dialog; // 表格中支付方式的选中框

	/** 选择层级,地址 */
	private String[] address_ssx = new String[3];
	/** 选择层级 */
	private int index = -1;

	/**
	 * Image area. It is cleared when the last path is removed through R.id.pub_imgdel_del.
	 */
	private LinearLayout layout_img;// 上传图片布局
	private LinearLayout imgLayout;
	/**
	 * Content view of the retry dialog. imgFailGallery and tv_imgFail inside it show the failed
	 * paths and how many there are.
	 */
	private LinearLayout imgFailLayout;
	private Gallery imgFailGallery = null;
	private TextView tv_imgFail = null;
	/**
	 * Compression choice. updateSQL_ENTITY stores "passFlag" as "yasuo" for the first button and
	 * "wusun" for the second; with neither checked it stores nothing.
	 */
	private RadioGroup radioGroup_gallery = null;
	/**
	 * List shown in a touched dropdown before the server answer arrives. It comes from the view's
	 * tag_ssDownFirst tag, or from T.getChoice() when that tag's first label is not "请选择".
	 */
	private List<Map<String, Object>> list_downlist2 = null; // 下拉框SpinnerItem数据
	// 获取请求到的属性信息
	// 下拉框SpinnerItem数据
	private List<Map<String, Object>> list_downlist = null;// 下拉列表数据
	private ImgAdapter imgFailAdapter = null;

	/**
	 * pCode, cCode and xCode map a field's sort value to the PKID chosen in the first, second and
	 * third region dropdowns, ordered as in MyTable_Register.getSeqId_SSX(). onCreate seeds them
	 * from regionCodes and onItemSelected updates them.
	 */
	private Map<String, String> pCode = new HashMap<String, String>();// 省
	private Map<String, String> cCode = new HashMap<String, String>();// 市
	private Map<String, String> xCode = new HashMap<String, String>();// 县

	/**
	 * Ename of the last PICTURE field in listItemBeans, or null when there is none. The save
	 * result branches on it to decide whether picture upload results matter.
	 */
	private String pic_NAME = null;
	private int img_num = 0;
	// 固定图片的显示
	// 图片显示 gallery 相关属性
	private Gallery gallery = null; // 最多图片显示
	private TextView tv_gallery = null; //最多图片显示
	/**
	 * Bitmap being rotated by the rotate buttons. It is a field because the CountDownTimer
	 * callbacks assign it.
	 */
	private Bitmap fitBitMap = null;
	private ImgAdapter imgAdapter = null;
	/** 图片url集合 */
	private List<String> list_imgUrl = null; // 未做保存操作前编辑的图片地址，即为非网络图片,包含显示的小图和大图
	/**上传图片集合*/
	private List<String> list_imgUrl_add=null;
	
	
	// 查询返回图片ID
	// IDENTIFIER
	// PICID
	// PICSMALLURL
	// PICURL
	private List<Map<String, Object>> list_imgAll = new ArrayList<Map<String, Object>>(); // 获取请求到的图片属性信息
	/**
	 * PICNAME0 values of list_imgAll, rebuilt on each downloadImg_new answer and handed to
	 * DeleteImages.
	 */
	private ArrayList<String> list_imgAll_data = null; // 保存获取请求到的图片属性信息
	//图片提示信息
	private String img_tip = null; // 图片操作属性name
	/**
	 * Broadcast action used by handler. It is only ever set to "FLAG_IMAGE_UPDATE", the action
	 * myReceiver_img is registered for.
	 */
	private String type = null; //图片广播的action
	/** 图片上传重试Dialog */
	private Dialog imgFailDialog = null;
	// 传到更多图片界面的数据的list
	private List<Map<String, Object>> list_value = null; //进入注册资料修改列表的值	
	/**
	 * Field definitions from the second element of the "list_map" extra. list_value, the first
	 * element, holds the record values. DealData turns the pair into ItemBeans, and
	 * DealData.getIdName(list_table) supplies the key column for WHERE.
	 */
	private List<Map<String, Object>> list_table = null;
	/**
	 * Picture-action dialog created in findView. Case 199 opens it and each of its actions closes
	 * it.
	 */
	private MyDialog ll_img_dialog_new; // 添加图片选择的弹出框
	private ImageView iv_pay_cancel;
	private Button btn_pay_save;//确定支付
	/**
	 * Set to true on ACTION_DOWN and to false on ACTION_MOVE over a generated dropdown (ID 666).
	 */
	private boolean onTouchFlag = true; // 触摸标志，滑动时为false
	/**
	 * Set to "0" when submit is pressed. After a full success, ISHANDLE is stored as "NO" only
	 * when this holds "1". The retry dialog passes it to getUpdate_sql1_oracle.
	 */
	private String type_update = "";
	private Bitmap bm = null;
	/**
	 * listfieldnetWork, downRelationField and downRelationValue record the listfield, parent field
	 * and parent PKID of the last dropdown refresh started by a touch.
	 */
	private int listfieldnetWork = 0;
	private String downRelationField = "", downRelationValue = "";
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
	// 选中的编辑图片的Gallery,查询或更新或新增时为当前正在添加图片的表格TEXT
	/**
	 * 当前点击的图片的字段名称
	 */
	private String currentClickPicName = "图片"; // 当前点击的图片名称

	// 保存需要上传的图片
	// path
	private List<HashMap<String, Object>> insertPicList = new ArrayList<HashMap<String, Object>>();// 上传图片详情
	/**
	 * Launch extra "Data_Flag". When it equals "true", saving or leaving returns to DataListPage
	 * instead of a detail page.
	 */
	private String Data_Flag = "";

	/**
	 * User, department, role and name read once through UtilTool. user_id and dept_id go into
	 * dropdown requests, and dept_id also goes into updateSql and the push request.
	 */
	private String user_id = ""; // 用户ID
	private String dept_id = "";
	private String n_roleid = "";
	 private String user_name ="";
	//留存url地址，用于控制图片的显示与点击
	private List<String> listSmallImgUrl = new ArrayList<String>();
	/**
	 * listSmallImgUrl and listBigImgUrl come from the third and fourth elements of "list_map" when
	 * those exist. They are passed unchanged to MoreImage.
	 */
	private List<String> listBigImgUrl = new ArrayList<String>();
	// 是否是从cailiebiao中进来的
	private boolean isCaiDanLieBiao = false; //自定义菜单列表
	// dialog提示
	private Dialog timeShowDialog = null;
	// 支付按钮
	private Button btn_zhifu = null;
	/**
	 * Payment options from the last dropdown answer received while ISZHIFu was set. Each map's
	 * FKVALUE carries the option label.
	 */
	private List<Map<String, Object>> listzhifu = null; // 获取请求到的支付方式
	// 是否支付
	private Boolean ISZHIFu = false;
	/**
	 * Set to true once the user confirms a re-review prompt. It ends the re-review scan on the
	 * next updateSQL_ENTITY call. After a successful save with OP_ID int_OP_ID_value_1, it also
	 * triggers getnewShopperRegisterPush.
	 */
	private Boolean IsUpdate = false; // 重新审核
	// 是否是商户类型
	private Boolean ISShangHuLeiXing = false;
	/**
	 * Map returned by MyTable_UpdateRegister.createRow. onCreate reads its "pCode", "cCode" and
	 * "xCode" strings, each holding a key and value separated by a comma. It stays null when no
	 * rows were built.
	 */
	Map<String, Object> regionCodes = null;

	// 接收选取的图片并显示在当前图片控件中
	private BroadcastReceiver myReceiver_img = new BroadcastReceiver() {

		// Receives the list of picture paths that handler broadcasts after a crop and adds it to
		// the tag list of currentShowPicGallery. Each gallery's tag is therefore the list of local
		// paths chosen for its field, and the SQL save later collects those tags.
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("FLAG_IMAGE_UPDATE".equals(intent.getAction())) {
				List<String> mImgUrl = intent
						.getStringArrayListExtra("FLAG_IMAGE_UPDATE");
				// currentShowPicGallery is set only when an add-picture button (ID 199) is tapped.
				// Without one there is no gallery to receive the picture.
				if (currentShowPicGallery == null) {
					Toast.makeText(TableUpdate.this, "选取图片失败，请您稍后再试！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				List<String> hasPicUrl = (List<String>) currentShowPicGallery
						.getTag();

				// The first broadcast list becomes the tag itself. Later ones are checked for
				// duplicates by their first path only and inserted at the front. For example, tag
				// [a] plus broadcast [b] gives [b, a], while broadcast [a] again only shows the
				// "already chosen" toast.
				if (null == hasPicUrl) {
					hasPicUrl = mImgUrl;
					currentShowPicGallery.setTag(hasPicUrl);
				} else {
					if (hasPicUrl.contains(mImgUrl.get(0))) {
						Toast.makeText(TableUpdate.this, "此图片已选择",
								Toast.LENGTH_SHORT).show();
						return;
					} else {
						hasPicUrl.addAll(0, mImgUrl);
						currentShowPicGallery.setTag(hasPicUrl);
					}
				}

				if (null != hasPicUrl && hasPicUrl.size() != 0) {
					currentShowPicGallery.setVisibility(View.VISIBLE);
				}
				Gallery gallery = (Gallery) currentShowPicGallery
						.findViewById(R.id.pub_gallery_gallery);
				if (null != mImgUrl) {
					if (MapApps.MOST_NUM < mImgUrl.size()) {
						mImgUrl = mImgUrl.subList(0, MapApps.MOST_NUM);
					}
					// The adapter and the count text use the whole accumulated tag list. For
					// example, two earlier pictures plus one new one give "您已选择 3 张" followed by
					// the field name.
					ImgAdapter imgAdapter = new ImgAdapter(context, hasPicUrl,
							currentShowPicGallery);
					gallery.setAdapter(imgAdapter);

					TextView tv = (TextView) currentShowPicGallery
							.findViewById(R.id.pub_gallery_textview);
					tv.setText("您已选择 " + hasPicUrl.size() + " 张"
							+ currentClickPicName + MapApps.MOST);

					// The layout three parents above the gallery must be a ScrollView, or the cast
					// throws. smoothScrollTo keeps the current vertical offset and moves
					// horizontally to 50.
					ScrollView scrollView = (ScrollView) currentShowPicGallery
							.getParent().getParent().getParent();
					scrollView.smoothScrollTo(50, scrollView.getScrollY());
				}
			}
		}
	};

	/*
	 * 属性信息修改
	 */
	WebServicesHandler handler_tbl = new WebServicesHandler(TableUpdate.this) {
		// Callbacks for the CurrencyTasks started in this class. Each branches on methodName, the
		// name passed to the task, such as "getDownListInfo", "updateSql", "getDefaultValue" or
		// "downloadImg_new".
		@Override
		public void netWorkError(Context context, String methodName) {
			isHide = false;
			if ("downloadImg_new".equals(methodName)) {
				// The picture button is hidden when the picture request cannot reach the network.
				btn5.setVisibility(View.GONE);
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			isHide = false;
			if ("getDownListInfo".equals(methodName)) {
				list_downlist = new ArrayList<Map<String, Object>>();
				list_downlist.addAll(T.getNo());
				textAdapter_downlist3.setListItems(list_downlist);
				textAdapter_downlist3.notifyDataSetChanged();

				spinner_downlist.setAdapter(textAdapter_downlist3);
			} else if ("downloadImg_new".equals(methodName)) {
				// An empty picture list hides view, delete and update-only, leaving only camera,
				// album and cancel in the dialog.
				img_tip = "当前图片 0 张";
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.GONE);
				btn5.setVisibility(View.GONE);
			}
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,String methodName) {
			isHide = false;
			if ("getDownListInfo".equals(methodName)) {

				// The payment button (ID 987) sets ISZHIFu right after starting its request. This
				// branch therefore treats the next dropdown answer as the payment list and opens
				// the payment dialog instead of filling a spinner.
				if (ISZHIFu){
					listzhifu = (List<Map<String, Object>>) connMap.get("connList");
					// When the list is null, ISZHIFu stays true and the method returns without
					// opening a dialog.
					if (listzhifu == null || listzhifu.equals("") || listzhifu.equals("null")) {
						return;
					}

					ISZHIFu = false;

					LayoutInflater inflater = LayoutInflater.from(TableUpdate.this);
					inflate = (LinearLayout) inflater.inflate(R.layout.pay_dialog_zhifu, null);
					dialog = new AlertDialog.Builder(TableUpdate.this).create();
					dialog.show();
					dialog.getWindow().setContentView(inflate);

					btn_pay_save = (Button)inflate.findViewById(R.id.btn_pay_save);
					btn_pay_save.setOnClickListener(TableUpdate.this);
					iv_pay_cancel = (ImageView) inflate.findViewById(R.id.iv_pay_cancel);
					iv_pay_cancel.setOnClickListener(TableUpdate.this);

					hdfk_rb = (CheckBox) inflate.findViewById(R.id.hdfk_rb);
					wszf_rb = (CheckBox) inflate.findViewById(R.id.wszf_rb);
					wszf_wx_rb = (CheckBox) inflate.findViewById(R.id.wszf_wx_rb);
					ylzf_rb = (CheckBox) inflate.findViewById(R.id.ylzf_rb);

					layout_xian = (LinearLayout)inflate.findViewById(R.id.layout_xian);
					layout_xian1 = (LinearLayout)inflate.findViewById(R.id.layout_xian1);
					layout_xian2 = (LinearLayout)inflate.findViewById(R.id.layout_xian2);

					String strzhifu = "";

					// Walks the rows in step with listItemBeans up to the first PICTURE item. It
					// reads the current text of the seqid 54 button, the payment field, so the
					// checkboxes can reflect choices already made.
					for (int i = 0; i < tableLayout.getChildCount(); i++) {
						if (listItemBeans.size() == i)
							break;

						if ((listItemBeans.get(i).getDataType()).equals("PICTURE"))
							break;

						final TableRow view_tl = (TableRow) tableLayout
								.getChildAt(i);
						String seqid = listItemBeans.get(i).getSeqid();

						if (seqid.equals("54")){
							strzhifu = ((Button) view_tl.getChildAt(1)).getText().toString().trim();
						}

					}

					// Each offered FKVALUE decides which checkbox appears, and the box is
					// pre-checked when the button text already contains its label. For example,
					// offers 货到付款 and 微信支付 with button text "微信支付" show two boxes with only the
					// second checked. The last three options also reveal their separator rows.
					for (int i = 0 ; i<listzhifu.size();i++) {

						if (listzhifu.get(i).get("FKVALUE").toString().contains("货到付款")){
							hdfk_rb.setVisibility(View.VISIBLE);
							hdfk_rb.setChecked(strzhifu.contains("货到付款"));
						}

						else if (listzhifu.get(i).get("FKVALUE").toString().contains("支付宝支付")){
							wszf_rb.setVisibility(View.VISIBLE);
							wszf_rb.setChecked(strzhifu.contains("支付宝支付"));
							layout_xian.setVisibility(View.VISIBLE);
						}

						else if (listzhifu.get(i).get("FKVALUE").toString().contains("微信支付")){
							wszf_wx_rb.setVisibility(View.VISIBLE);
							wszf_wx_rb.setChecked(strzhifu.contains("微信支付"));
							layout_xian1.setVisibility(View.VISIBLE);
						}

						else if (listzhifu.get(i).get("FKVALUE").toString().contains("银联支付")){
							ylzf_rb.setVisibility(View.VISIBLE);
							ylzf_rb.setChecked(strzhifu.contains("银联支付"));
							layout_xian2.setVisibility(View.VISIBLE);
						}

					}


					return;
				}

				// Any other dropdown answer replaces the items of spinner_downlist, the spinner
				// whose touch started the request.
				list_downlist = (List<Map<String, Object>>) connMap.get("connList");

				textAdapter_downlist3.setListItems(list_downlist);
				textAdapter_downlist3.notifyDataSetChanged();

				spinner_downlist.setAdapter(textAdapter_downlist3);

			} else if ("updateSql".equals(methodName)) {
				// Save result. "updateSql" is "true" or "false". RETURN_VALUE_IMG is 1 when every
				// upload succeeded or there was nothing to upload, 0 when one failed, and -1 when
				// uploads were not tried. The branches are tested in order, so the "yhq" action
				// cases come before the picture-success ones.
				List<Map<String, Object>> returnInfoList = (List<Map<String, Object>>) connMap
						.get("connList");
				String s = returnInfoList.get(0).get("updateSql").toString();
				int value_img = (Integer) connMap.get("RETURN_VALUE_IMG");
				if ("false".equals(s) && pic_NAME != null) {// 有图片
					Toast.makeText(TableUpdate.this, "保存失败", Toast.LENGTH_LONG).show();
					ProgressUtil.hide();
				}else if ("false".equals(s) && getIntent().getAction() != null && getIntent().getAction().equals("yhq")){
					ProgressUtil.hide();
					Toast.makeText(TableUpdate.this, "保存失败,请重试",
							Toast.LENGTH_LONG).show();
				}else if ("true".equals(s) && getIntent().getAction() != null && getIntent().getAction().equals("yhq")) {
					if (OP_ID == MapApps.int_OP_ID_value_1 && IsUpdate) {
						getnewShopperRegisterPush();
					}
					Toast.makeText(TableUpdate.this, "保存成功",
							Toast.LENGTH_LONG).show();
					finish();
				}else if ("true".equals(s) && pic_NAME != null && value_img == 0) {

					// Values were saved but at least one picture upload returned false. The retry
					// dialog is built once from img_fail_list and shown again on later failures.
					Toast.makeText(TableUpdate.this, "保存属性信息成功,上传图片失败",
							Toast.LENGTH_LONG).show();
					if(imgFailDialog == null){
						imgFailDialog = showImgFailDialog(MapApps.ProjectCname, img_fail_list);
					}
					imgFailDialog.show();

				}else if ("true".equals(s) && pic_NAME != null && value_img == 1) {
					//移除新增图片失败标记
					UtilTool.storeString(TableUpdate.this, "img_fail_flag", null);

					// Full success. After the toast and optional push, the next screen is chosen
					// in this order: custom menu list result, enterprise detail, goods page, data
					// list, the fixed per-OP_ID screens, and otherwise the detail page.
					Toast.makeText(TableUpdate.this, "保存成功",
							Toast.LENGTH_LONG).show();

					if (OP_ID == MapApps.int_OP_ID_value_1 && IsUpdate) {
						getnewShopperRegisterPush();
					}
					if(type_update.equals("1")) {
						UtilTool.storeString(TableUpdate.this,"ISHANDLE","NO");
					}
					// Returns to the custom menu list through setResult with code 789 and the menu
					// extras, instead of starting a new screen.
					if (OP_ID == MapApps.int_OP_ID_value_9	&& "yes".equals(getIntent().getStringExtra("caiDanLieBiao"))) {
						Intent intent=new Intent(TableUpdate.this, CaiDanLieBiao.class);
						intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
						intent.putExtra("topTip",getIntent().getStringExtra("topTip"));
						intent.putExtra("guanli", "yes");
						intent.putExtra("FID", FID);
						setResult(789, intent);
						finish();
					}else if(OP_ID == MapApps.int_OP_ID_value_20){
						// OP_ID int_OP_ID_value_20 opens the detail page with action "qiye" and
						// showdetailFlag "yes".
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						bundle.putString("showdetailFlag", "yes");
						intent.putExtras(bundle);

						intent.setAction("qiye");
						startActivity(intent);
						finish();
					}else if("yes".equals(getIntent().getStringExtra("needreturn"))){
						// needreturn calls MapApps.closeLinShiActivitys first, then reopens
						// GoodsShow2 with the extras this screen received, passing MFID as FID and
						// mTableName as tableName.
						MapApps.closeLinShiActivitys();
						Intent intent = new Intent(TableUpdate.this, GoodsShow2.class);
						intent.putExtra("FID", getIntent().getStringExtra("MFID"));
						intent.putExtra("SHANGJIADEPT_ID", getIntent().getStringExtra("SHANGJIADEPT_ID"));
						intent.putExtra("OP_ID_PK", getIntent().getStringExtra("OP_ID_PK"));
						intent.putExtra("roleId", getIntent().getStringExtra("roleId"));

						intent.putExtra("tableName", getIntent().getStringExtra("mTableName"));
						intent.putExtra("shangJiaName",getIntent().getStringExtra("shangJiaName"));

						startActivity(intent);
						finish();
					} else if (Data_Flag != null && Data_Flag.equals("true")) {
						// The data list gets OP_ID, layerCode, tableName and picture, but not FID.
						Intent intent = new Intent(TableUpdate.this, DataListPage.class);
						intent.putExtra("OP_ID",
								new StringBuilder(String.valueOf(OP_ID)).toString());
						intent.putExtra("layerCode", layerCode);
						intent.putExtra("tableName", tableName);
						intent.putExtra("picture", picUrl);
						startActivity(intent);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_101){
						// int_OP_ID_value_101, _102, _105 and _117 each open their own activity
						// without extras. The prints that follow write the saved keys to standard
						// output.
						Intent intent = new Intent(TableUpdate.this, MyXiangMuActivity.class);
						startActivity(intent);
						finish();


						System.out.println("=======TableUpdate====FID=>>>>>" + FID);
						System.out.println("=======TableUpdate====OP_ID=>>>>>" + OP_ID);
						System.out.println("=======TableUpdate====tableName=>>>>>" + tableName);
						System.out.println("=======TableUpdate====picUrl=>>>>>" + picUrl);
						System.out.println("=======TableUpdate====top_title=>>>>>" + top_title);

					}else if (OP_ID == MapApps.int_OP_ID_value_102){
						Intent intenttuandui = new Intent(TableUpdate.this,
								MyTuanDuiActivity.class);
						startActivity(intenttuandui);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_105){
						Intent intenthuiyi = new Intent(TableUpdate.this,
								MyHuiYiActivity.class);
						startActivity(intenthuiyi);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_117){
						Intent intentfhq = new Intent(TableUpdate.this,
								MyFuHuaQiActivity.class);
						startActivity(intentfhq);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_104){

						// OP_ID int_OP_ID_value_104 opens the detail page with action "touziren"
						// and myself_flag "true".
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						bundle.putString("showdetailFlag", "yes");
						bundle.putString("myself_flag", "true");
						intent.putExtras(bundle);
						intent.setAction("touziren");
						startActivity(intent);
						finish();
					}else{
						// The default path opens the detail page for the same record with its
						// title.
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						intent.putExtras(bundle);

						startActivity(intent);
						finish();
					}
				}

				else if ("false".equals(s) && pic_NAME == null) {
					// Without a picture field, "false" is reported as a weak network, and the
					// progress is hidden so the user can submit again.
					Toast.makeText(TableUpdate.this, "网络信号不佳,保存失败", Toast.LENGTH_LONG)
							.show();
					ProgressUtil.hide();
				} else if ("true".equals(s) && pic_NAME == null) {
					// Without a picture field the upload result is not checked. Success leads only
					// to the data list or the detail page.
					Toast.makeText(TableUpdate.this, "保存成功",
							Toast.LENGTH_LONG).show();

					if (Data_Flag != null && Data_Flag.equals("true")) {
						Intent intent = new Intent(TableUpdate.this, DataListPage.class);
						intent.putExtra("OP_ID",
								new StringBuilder(String.valueOf(OP_ID)).toString());
						intent.putExtra("layerCode", layerCode);
						intent.putExtra("tableName", tableName);
						intent.putExtra("picture", picUrl);
						startActivity(intent);
						finish();
					}else {
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						intent.putExtras(bundle);

						startActivity(intent);
						finish();
					}
				}
			} else if ("getDefaultValue".equals(methodName)) {
				// Answer to the inherit request sent from onItemSelected. Each returned
				// ename/value pair is matched against row enames up to the first PICTURE row, and
				// the matching dropdown gets a one-entry adapter that holds that value as PKID.
				List<Map<String, Object>> jc_list = (List<Map<String, Object>>) connMap
						.get("connList");

				for (int k = 0; k < jc_list.size(); k++) {
					Map<String, Object> mapk = jc_list.get(k);
					String jc_ename= mapk.get("ename").toString();
					String jc_value = mapk.get("value").toString();
					if(tableLayout != null && tableLayout.getChildCount() > 0){
						for (int i = 0; i < tableLayout.getChildCount(); i++) {
							if (listItemBeans.size() == i)
								break;

							if ((listItemBeans.get(i).getDataType()).equals("PICTURE"))
								break;

							final TableRow view_tl = (TableRow) tableLayout
									.getChildAt(i);
							String seqid = listItemBeans.get(i).getSeqid();
							listItemBeans.get(i).getIsAddreass();
							LinearLayout ll;
							if( jc_ename.equals(listItemBeans.get(i).getEname())){
								// For downlist type 1 the spinner in the row's cell gets a single
								// entry: the default value and its label.
								if ("1".equals(listItemBeans.get(i).getDownlistType())) {
									ll = (LinearLayout) view_tl.getChildAt(1);
									Spinner spinner = (Spinner) ll.getChildAt(0);
									List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
									Map<String,Object> map1 = new HashMap<String, Object>();

									map1.put("FKVALUE", mapk.get("downCnameValue"));
									map1.put("PKID", jc_value);

									l.add(map1);

									MyTable_Register.setAdapter(TableUpdate.this,spinner, l);

								}else if ("8".equals(seqid)
										|| "9".equals(seqid)|| "10".equals(seqid)) {// 字典表类型

									// Dictionary seqids 8, 9 and 10 take their label from
									// DBManager.getNameBySeqid(value, seqid). The returned label
									// is stored in jc_ename for the rest of the loop.
									jc_ename = DBManager.getNameBySeqid(
											jc_value, seqid, TableUpdate.this);

									ll = (LinearLayout) view_tl.getChildAt(1);
									Spinner spinner = (Spinner) ll.getChildAt(0);
									List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
									Map<String,Object> map1 = new HashMap<String, Object>();

									map1.put("FKVALUE", jc_ename);
									map1.put("PKID", jc_value);

									l.add(map1);

									MyTable_Register.setAdapter(TableUpdate.this,spinner, l);


								}
							}
						}
					}
				}
			}else if ("downloadImg_new".equals(methodName)) {
				// Picture records for the tapped field. Entries whose PICNAME0 is null or "null"
				// are removed, stepping j back after each removal so none is skipped; the rest
				// fill list_imgAll_data and img_tip. For example, three records with the middle
				// one lacking PICNAME0 leave two and "当前图片 2 张".
				list_imgAll = (List<Map<String, Object>>) connMap.get("connList");

				list_imgAll_data = null;
				list_imgAll_data = new ArrayList<String>();
				//查询图片时 删除 无图片的Map
				for(int j = 0 ; j<list_imgAll.size();j++){
					if((list_imgAll.get(j).get("PICNAME0") + "").equals("null")){
						list_imgAll.remove(j);
						j--;
					}
				}
				for(int i = 0 ; i<list_imgAll.size() ; i++){
					list_imgAll_data.add(list_imgAll.get(i).get("PICNAME0").toString());
				}
				img_tip = "当前图片 " + list_imgAll.size() + " 张";
				if(list_imgAll.size() == 0){
					btn5.setVisibility(View.GONE);
				}else{
					btn5.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			// A failed picture-list request only resets img_tip and hides update-only. A failed
			// "downloadImg" is ignored, and any other failure shows the generic error toast.
			isHide = false;
			if ("downloadImg".equals(methodName)) {
				// errors of the old image download are ignored
			} else if ("downloadImg_new".equals(methodName)) {
				img_tip = "图片操作";
				btn5.setVisibility(View.GONE);
				
			} else {
				Toast.makeText(TableUpdate.this, R.string.getDataError, Toast.LENGTH_SHORT)
						.show();
			}
			 
		}
	};

	/*
	 *@Description:修改注册信息
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Needs the launch extras FID, OP_ID as an integer string, tableName, layerCode, TOP_TITLE
		// and picture, plus "list_map" with at least two elements. OP_ID goes through
		// Integer.parseInt, so a missing or non-numeric value throws.
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.registermain_update);
		// Paired with MapApps.removeActivity in onDestroy.
		MapApps.addActivity(this);
		TabHost tabHost=(TabHost)findViewById(R.id.main_tab2);
		if(tabHost!=null)
			tabHost.setup();
		// Both confirm dialogs use the same is_pay_ment layout: is_pay_ment serves save and leave
		// confirmation, and is_shenhe serves the re-review prompt.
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

		// Read once here. Later changes to the stored user are not picked up while this screen is
		// open.
		user_id=UtilTool.getUserStr(this, "USER_ID");
		dept_id=UtilTool.getUserStr(this, "DEPT_ID");  
		n_roleid=UtilTool.getUserStr(this, "N_ROLEID");  //角色编码
		user_name = UtilTool.getUserStr(this, "USER_NAME");

		mInflater = LayoutInflater.from(this);
		intent=this.getIntent();
		Bundle bundle=intent.getExtras();
		FID=bundle.getString("FID");
		OP_ID=Integer.parseInt(bundle.getString("OP_ID"));
		tableName=bundle.getString("tableName");
		layerCode=bundle.getString("layerCode");
		top_title = bundle.getString("TOP_TITLE");
		picUrl = bundle.getString("picture");
		// Any value other than null or the text "null" shows the product-edit label.
		String shangpin=bundle.getString("ShangPinXiuGai");
		if (shangpin!=null&&!shangpin.equals("null")) {
			shangpinxiugai.setVisibility(View.VISIBLE);
			xiugaitext.setVisibility(View.VISIBLE);
			xiugaitext.setText("商品修改");
		}
		
		// Only the presence of the key matters, not its value. The flag is passed to every
		// createRow call.
		if(bundle.containsKey("isCaiDanLieBiao")){     //自定义菜单列表
		 isCaiDanLieBiao = true;
		}
		
		// Sets the header text by OP_ID. Only int_OP_ID_value_1 also gets the back icon wired to
		// back().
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
		// Registered here and unregistered in onDestroy. It receives the broadcast that handler
		// sends after each crop.
		registerReceiver(myReceiver_img, intentFilter);
		// 获取日期
		final Calendar c = Calendar.getInstance(); 
		// Starting point of the date picker. It is also unused until the first DATE button is
		// tapped.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);//获取几号
		mHour = c.get(Calendar.HOUR_OF_DAY);//小时
		mMinute = c.get(Calendar.MINUTE);//分钟
		mSecond = c.get(Calendar.SECOND);//秒 
		// Must come before rows are built, because createRow receives tableLayout and the template
		// views that findView looks up.
		findView(this);

		ProgressUtil.show(TableUpdate.this, R.string.loading);

		//------进入注册资料修改列表的值-----
		ArrayList arraylist=bundle.getParcelableArrayList("list_map");
		// Elements 0 and 1 are the value rows and the field definitions. Elements 2 and 3, the
		// small and big image URL lists, are optional.
		list_value = (List) arraylist.get(0);
		list_table = (List) arraylist.get(1);
		if(arraylist!=null&&arraylist.size()>=3){
			listSmallImgUrl = (List) arraylist.get(2);
		}
		
		if(arraylist!=null&&arraylist.size()>=4){
			listBigImgUrl = (List) arraylist.get(3);
		}
		// listItemBeans starts as the same list object as listItemBeans_add. Filtering replaces it
		// instead of changing it.
		listItemBeans_add = DealData.getData_T_V_New(list_table, list_value);
		listItemBeans=listItemBeans_add;
		System.out.println("======TableUpdate==========list_table========>>>>" + list_table);
		System.out.println("======TableUpdate==========list_value========>>>>" + list_value);

		Data_Flag = intent.getStringExtra("Data_Flag");

		if(listItemBeans != null){
			for(int i=0;i<listItemBeans.size();i++){
				// When several PICTURE fields exist, the last one's Ename is kept.
				if("PICTURE".equals(listItemBeans.get(i).getDataType())){
					pic_NAME = listItemBeans.get(i).getEname();
				}
			}
			// With no value rows, no table rows are built, regionCodes stays null and the three code maps
			// stay empty.
			if (list_value != null && list_value.size() > 0) {
				// N_SJLXID in the first value row is the merchant type. Empty or "null" builds
				// every row. "个人" first drops fields whose IsUpdateimportant is "3". "企业" and any
				// other value build every row.
				if (list_value.get(0).containsKey("N_SJLXID")) {
					String n_sjlxid = list_value.get(0).get("N_SJLXID").toString();
					if (n_sjlxid == null || n_sjlxid.equals("") || n_sjlxid.equals("null")) {
						regionCodes = new MyTable_UpdateRegister(tableLayout, tableRow, linearLayout, TableUpdate.this, tableLayout_tv, tableLayout_et, listItemBeans, tableLayout_spinner, OP_ID, layerCode).createRow(listItemBeans, isCaiDanLieBiao);
					} else {
						if(n_sjlxid.equals("个人")) {
							// 个人去除IsUpdateimportant为"3"的字段
							List<ItemBean> listItemBeans_new = new ArrayList<ItemBean>();
							for (int i = 0; i < listItemBeans_add.size(); i++) {
								ItemBean itemBean_new = listItemBeans_add.get(i);
								if (!itemBean_new.getIsUpdateimportant().equals("3")) {
									listItemBeans_new.add(itemBean_new);
								}
							}
							listItemBeans = listItemBeans_new;
						} else if(n_sjlxid.equals("企业")) {

						}
						regionCodes = new MyTable_UpdateRegister(tableLayout, tableRow, linearLayout, TableUpdate.this, tableLayout_tv, tableLayout_et, listItemBeans, tableLayout_spinner, OP_ID, layerCode).createRow(listItemBeans, isCaiDanLieBiao);
					}
				} else {
					regionCodes = new MyTable_UpdateRegister(tableLayout, tableRow, linearLayout, TableUpdate.this, tableLayout_tv, tableLayout_et, listItemBeans, tableLayout_spinner, OP_ID, layerCode).createRow(listItemBeans, isCaiDanLieBiao);
				}
			}
			// The four business hours are read and then removed at once, so a later opening of
			// this screen does not see them.
			time1 = UtilTool.getString(this, "营业上午开始时间");
			time2 = UtilTool.getString(this, "营业上午结束时间");
			time3 = UtilTool.getString(this, "营业下午开始时间");
			time4 = UtilTool.getString(this, "营业下午结束时间");
			UtilTool.removeString(this, "营业上午开始时间");
			UtilTool.removeString(this, "营业上午结束时间");
			UtilTool.removeString(this, "营业下午开始时间");
			UtilTool.removeString(this, "营业下午结束时间");
			// Each time splits at ':'. For example, "9:30" gives hour1 9 and minute1 30. A value
			// without a colon leaves str[1] missing and throws.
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
			// Each code string holds "key,value". For example, "12,3401" puts 12→3401 into its
			// map, while "12" alone maps 12 to an empty string. All three strings must be present
			// or none of the maps is seeded.
			if(regionCodes != null){
				String pCodeMap = (String) regionCodes.get("pCode");
				String cCodeMap = (String) regionCodes.get("cCode");
				String xCodeMap = (String) regionCodes.get("xCode");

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
	/**
	 * Runs on the main thread and receives the cropped picture path from the worker thread in
	 * onActivityResult. For arg1 150001 it rebroadcasts the list as "FLAG_IMAGE_UPDATE" so
	 * myReceiver_img adds it to the current gallery.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			ProgressUtil.hide();
			switch (msg.arg1) {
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
		// Stores the picked date and writes it through updateDisplay into btn_text, the date
		// button tapped last.
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay(btn_text);
		}
	};


	/**
	 * Inflates the update layout into main_tab_container and keeps the table and template views
	 * that createRow needs. It also prepares the gallery and failure-gallery layouts and builds
	 * the picture-action dialog. context must be this activity, because it is cast to
	 * View.OnClickListener for the dialog buttons.
	 */
	private void findView(Context context) {
		mLinearLayout = (LinearLayout)findViewById(R.id.main_tab_container);
		// Clears the container first so that only one update layout is ever inside it.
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
		// Falls back to MapApps.ProjectCname when no TOP_TITLE extra was given.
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
		// btn1 and btn2 keep the layout's own visibility, while btn3 to btn5 and cancel are forced
		// visible. handler_tbl later hides some of them based on the picture-list answer.
		btn3.setVisibility(View.VISIBLE);
		btn4.setVisibility(View.VISIBLE);
		btn5.setVisibility(View.VISIBLE);
		btn_qx.setVisibility(View.VISIBLE);
		btn1.setOnClickListener((View.OnClickListener) context);
		btn2.setOnClickListener((View.OnClickListener) context);
		btn3.setOnClickListener((View.OnClickListener) context);
		btn4.setOnClickListener((View.OnClickListener) context);
		btn4.setOnClickListener((View.OnClickListener) context);
		btn5.setOnClickListener((View.OnClickListener) context);
		btn_qx.setOnClickListener((View.OnClickListener) context);
	}

	/**
	 * Asks for the pictures of one picture field (Ename) of this record. The answer arrives in
	 * handler_tbl as "downloadImg_new" and sets list_imgAll, img_tip and the update-only button.
	 * The parameters go in as FID, OP_ID, 150, Ename, in that order.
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
			// Without a network nothing is requested and NetworkPromptActivity opens instead. The
			// same pattern is used by every request in this class.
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
		// Unregisters the picture receiver and deletes the camera and crop temp files if they
		// still exist.
		unregisterReceiver(myReceiver_img);
		if(sdcardTempFile != null && ! sdcardTempFile.equals("") && ! sdcardTempFile.equals("null") && sdcardTempFile.exists()){
			sdcardTempFile.delete();
		}
		if(tmpfile != null && ! tmpfile.equals("") && ! tmpfile.equals("null") && tmpfile.exists()){
			tmpfile.delete();
		}
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	/*
	 * Edits an existing table record, handling picture dialogs, payment choices, date fields and the
	 * save confirmation for views that are partly built in code with numeric IDs.
	 */
	// 更新界面
	@Override
	public void onClick(View v) {
		// A tap on a view whose ID matches no case does nothing.
		switch (v.getId()) {
		// The add-picture button carries its field's display name as its tag and its gallery
		// layout under R.id.btn. The gallery's own tag is the chosen-path list, with Ename and
		// Cname stored under keyed tags. download_img refreshes the server list for that field
		// before the dialog opens.
		case 199:// 添加图片
			currentClickPicName = (String) v.getTag();
			currentShowPicGallery = (LinearLayout) v.getTag(R.id.btn);
			List<String> hasPicUrl_ = (List<String>) currentShowPicGallery
					.getTag();// 获取点击添加图片的gallery控件加载的图片列表
			String Ename = (String) currentShowPicGallery.getTag(R.id.Ename);
			download_img(Ename);
			String picCname_ = (String) currentShowPicGallery.getTag(R.id.Cname);
			if (picCname_ != null && !"".equals(picCname_)
					&& "null".equals(picCname_)) {
			}
			// At the limit, only the toast shows and the picture dialog stays closed.
			if (hasPicUrl_ != null && hasPicUrl_.size() == MapApps.MOST_NUM) {
				Toast.makeText(this, "最多可上传" + MapApps.MOST_NUM + "张",
						Toast.LENGTH_LONG).show();
			} else if (ll_img_dialog_new != null
					&& !ll_img_dialog_new.isShowing()) {
				try {
					ll_img_dialog_new.show();
				} catch (Exception e) {
				}
			}
			break;

		// MoreImage receives one parcelable list with two elements: the small URL list and then
		// the big one.
		case R.id.pri_update_img1_btn1:// 图片：查看更多图片
			ll_img_dialog_new.dismiss();
			intent = new Intent(this, MoreImage.class);
			bundle = new Bundle();
			bundle.putString("text", "图片：查看更多图片");
			bundle.putString("FID", FID);// 表
			bundle.putString("OP_ID", OP_ID + "");
			ArrayList arraylist = new ArrayList();
			arraylist.add(listSmallImgUrl);
			arraylist.add(listBigImgUrl);
			bundle.putParcelableArrayList("listSmallImgUrl", arraylist);// 保存图片地址集合
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		// Reads the table definition file "OPID_<OP_ID>" through TableVersionUtil, parses it into
		// maps and stores the FIELD_ID of each PICTURE field as "FIELD_ID_J", so the last picture
		// field wins. It then opens DeleteImages.
		case R.id.pri_update_img1_btn2:// 删除图片
			ll_img_dialog_new.dismiss();
			String fileName = "OPID_" + OP_ID;
			TableVersionUtil vUtil = new TableVersionUtil();
			String SDCardRoot = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			new File(SDCardRoot + MapApps.SD_DOWNLOAD_DATA + fileName);
			String tblStr_xml = null;
			List<Map<String, Object>> listMaps = null;
			if (SDCardUtil.checkSDCardPresent()) {
				if (SDCardUtil.checkSDCardRead()) {
					try {
						tblStr_xml = vUtil.readXMLFile(fileName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (tblStr_xml != null) {
							JsonService jsonService = new JsonService();
							listMaps = jsonService.JsontoListMaps(tblStr_xml);
						}
					} catch (Exception e) {
					}
				}
			}
			// A missing file or a parse error leaves listMaps null, and the loop does nothing.
			for (int i = 0; listMaps != null && i < listMaps.size(); i++) {
				// 找到图片类型 的字段id
				String s_dataType = listMaps.get(i).get("DATATYPE").toString();
				if (s_dataType.equals("PICTURE")) {// 找到图片类型
					String s_FIELD_ID = listMaps.get(i).get("FIELD_ID")
							.toString();
					if (s_FIELD_ID != null && !"null".equals(s_FIELD_ID)
							&& !"".equals(s_FIELD_ID)) {
						UtilTool.storeString(this, "FIELD_ID_J", s_FIELD_ID);
					}
				}
			}


			intent = new Intent(this, DeleteImages.class);
			Bundle bundleDelete = new Bundle();
			// The PICID list is added only when pictures exist, so positions shift: with pictures
			// the list is [ids, names, values, fields], and without pictures it is [names, values,
			// fields].
			ArrayList deleteList = new ArrayList();
			ArrayList<String> picIdsList = new ArrayList<String>();
			if (list_imgAll.size() > 0) {
				for (int i = 0; i < list_imgAll.size(); i++) {
					picIdsList.add(list_imgAll.get(i).get("PICID").toString());
				}
				deleteList.add(picIdsList);// 要删除的图片的标志
			}

			deleteList.add(list_imgAll_data);// 要删除的图片集合
			deleteList.add(list_value);
			deleteList.add(list_table);

			bundleDelete.putParcelableArrayList("data", deleteList);
			bundleDelete.putString("OP_ID", OP_ID + "");// 表格的OP_ID
			bundleDelete.putString("tableName", tableName);// 表格显示名称用于更新和查询的标题
			bundleDelete.putString("FID", FID);// 表
			bundleDelete.putString("PIC_NAME", pic_NAME);
			bundleDelete.putString("TYPE", TYPE);
			intent.putExtras(bundleDelete);
			startActivity(intent);

			break;
		// Checks the limit of the current gallery, then starts the camera with request 101. The
		// picture file is named by getPhotoFileName, and onActivityResult crops it next.
		case R.id.pri_update_img1_btn3:// 添加拍照图片
			ll_img_dialog_new.cancel();

			List<String> hasPicUrl = (List<String>) currentShowPicGallery
					.getTag();// 获取点击添加图片的gallery控件加载的图片列表
			String tag = (String) currentShowPicGallery.getTag(R.id.Cname);// 获取标题
			if (hasPicUrl != null && hasPicUrl.size() == MapApps.MOST_NUM) {
				Toast.makeText(
						this,
						"当前最多支持同时上传" + MapApps.MOST_NUM
								+ "张图片",
						Toast.LENGTH_LONG).show();
			} else {
				tmpfile = new File(Environment.getExternalStorageDirectory(),
						getPhotoFileName());
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调出系统照相
				// EXTRA_OUTPUT is set only when storage is present. onActivityResult checks
				// storage again before cropping.
				if (SDCardUtil.checkSDCardPresent())
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tmpfile));
				startActivityForResult(intent, 101);
			}
			break;

		// Opens the album picker with request 150001. Its result goes through the crop (request
		// 102) and then the broadcast. A missing picker app is caught and shown as a toast.
		case R.id.pri_update_img1_btn4:// 添加相册中的图片
			ll_img_dialog_new.dismiss();
			/* 添加相片，判断是否达到规定的相片数量 */
			if (list_imgUrl != null && list_imgUrl.size() == MapApps.MOST_NUM) {
				Toast.makeText(
						this,
						"当前最多支持同时上传" + MapApps.MOST_NUM
								+ "张图片",
						Toast.LENGTH_LONG).show();
			} else {
				try {
					Intent i = new Intent(Intent.ACTION_PICK, null);
					i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					this.startActivityForResult(i, 150001);
				} catch (Exception e1) {
					Toast.makeText(this, "手机系统中未找到相册", Toast.LENGTH_SHORT).show();
				}
			}

			break;

		// An empty server list stops here with a toast, so the PICID list added below is always
		// present on this path.
		case R.id.pri_update_img1_btn5:// 仅更新图片
			ll_img_dialog_new.dismiss();
			if (list_imgAll.size() == 0) {
				Toast.makeText(this, "暂无图片", Toast.LENGTH_LONG).show();
				return;
			}

			String fileName_ = "OPID_" + OP_ID;
			TableVersionUtil vUtil_ = new TableVersionUtil();
			String SDCardRoot_ = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			new File(SDCardRoot_ + MapApps.SD_DOWNLOAD_DATA + fileName_);
			String tblStr_xml_ = null;
			List<Map<String, Object>> listMaps_ = null;
			if (SDCardUtil.checkSDCardPresent()) {
				if (SDCardUtil.checkSDCardRead()) {
					try {
						tblStr_xml_ = vUtil_.readXMLFile(fileName_);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (tblStr_xml_ != null) {
							JsonService jsonService = new JsonService();
							listMaps_ = jsonService.JsontoListMaps(tblStr_xml_);
						}
					} catch (Exception e) {
					}
				}
			}

			for (int i = 0; listMaps_ != null && i < listMaps_.size(); i++) {
				// 找到图片类型 的字段id
				String s_dataType = listMaps_.get(i).get("DATATYPE").toString();
				if (s_dataType.equals("PICTURE")) {// 找到图片类型
					String s_FIELD_ID = listMaps_.get(i).get("FIELD_ID")
							.toString();
					UtilTool.storeString(this, "FIELD_ID_J", s_FIELD_ID);
				}
			}

			// Image_Operation receives [list_imgAll, PICIDs, values, fields] as "list_imgAll" plus
			// the same keys the delete screen gets and the picture URL.
			intent = new Intent(this, Image_Operation.class);
			ArrayList<String> picIdsList_ = new ArrayList<String>();
			bundle = new Bundle();
			ArrayList list = new ArrayList();
			list.add(list_imgAll);// 要上传的图片的地址


			if (list_imgAll.size() > 0) {
				for (int i = 0; i < list_imgAll.size(); i++) {
					picIdsList_.add(list_imgAll.get(i).get("PICID").toString());
				}
				list.add(picIdsList_);// 要上传的图片的标识
			}

			list.add(list_value);
			list.add(list_table);

			bundle.putParcelableArrayList("list_imgAll", list);
			bundle.putString("OP_ID", OP_ID + "");// 表格的OP_ID
			bundle.putString("tableName", tableName);// 表格显示名称用于更新和查询的标题
			bundle.putString("FID", FID);// 表
			bundle.putString("PIC_NAME", pic_NAME);
			bundle.putString("TYPE", TYPE);
			bundle.putString("picture", picUrl);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.quxiao:
			if (ll_img_dialog_new != null && ll_img_dialog_new.isShowing()) {
				try {
					ll_img_dialog_new.dismiss();
				} catch (Exception e) {
				}

			}
			break;
		// Removes the path at tag_del from list_imgUrl and shows the rest in the single gallery.
		// When the last one is removed the image area is emptied.
		case R.id.pub_imgdel_del:// 删除图片

			int index = (Integer) v.getTag(R.id.tag_del);

			list_imgUrl.remove(index);// 当前界面展示，包含小图和大图
			if (list_imgUrl.size() == 0) {
				layout_img.removeAllViews();
			} else {
				imgAdapter = new ImgAdapter(this, list_imgUrl);

				gallery.setAdapter(imgAdapter);
			}

			break;

		// Stores isRefresh_bocui and type_update, then shows the save confirmation. Only its Yes
		// button calls updateSQL_ENTITY("0").
		case R.id.btn_save: // 更新保存按钮
			UtilTool.storeString(TableUpdate.this, "isRefresh_bocui", "true");
			type_update = "0";// 更新
			if (getIntent().getAction() == null
					|| !getIntent().getAction().equals("yhq")) {
				tv_wxts.setVisibility(View.VISIBLE);
				tv_hengxian.setVisibility(View.VISIBLE);
				payment_yes.setText("确定");
				payment_cannel.setText("取消");
				tv_payment.setText("        您确定要保存这条记录吗？");
				// The listeners are set again on every submit, because back() puts its own
				// listeners on the same dialog.
				payment_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						is_pay_ment.dismiss();

						updateSQL_ENTITY("0");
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
			} else {
				// With the "yhq" launch action, four static flags of MyTable_UpdateRegister are
				// checked in order (user name, phone format, password of at least 6, phone not
				// already registered), and the first failure stops with its toast.
				if (!MyTable_UpdateRegister.isUser) {
					Toast.makeText(this, "请输入用户名", Toast.LENGTH_LONG).show();
					return;
				}
				if (!MyTable_UpdateRegister.isPhone) {
					Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
					return;
				}
				if (!MyTable_UpdateRegister.isPassword) {
					Toast.makeText(this, "密码不能小于6位", Toast.LENGTH_LONG).show();
					return;
				}
				if (MyTable_UpdateRegister.isExistPhone) {
					Toast.makeText(this, "此号码已注册", Toast.LENGTH_LONG).show();
					return;
				}

				tv_wxts.setVisibility(View.VISIBLE);
				tv_hengxian.setVisibility(View.VISIBLE);
				payment_yes.setText("确定");
				payment_cannel.setText("取消");
				tv_payment.setText("        您确定要保存这条记录吗？");
				payment_yes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						is_pay_ment.dismiss();

						updateSQL_ENTITY("0");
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
			}

			break;
		// Reached only through the back icon, which exists for int_OP_ID_value_1.
		case R.id.maintop_button_fh:// 返回
			back();
			break;
		// Opens the description editor for the same record with OP_ID and FID.
		case 258:
			startActivity(new Intent(TableUpdate.this,
					ShangPinMiaoShuUpdateActivity.class).putExtra("OP_ID",
					OP_ID + "").putExtra("FID", FID));

			break;

		case R.id.btn_pay_save:// 支付方式保存按钮

			// The checkbox order fixes the order of the joined text, whatever order the boxes were
			// checked in.
			String zhifuNames = "";

			if (hdfk_rb.isChecked()) {
				zhifuNames += "货到付款、";
			}
			if (wszf_rb.isChecked()) {
				zhifuNames += "支付宝支付、";
			}
			if (wszf_wx_rb.isChecked()) {
				zhifuNames += "微信支付、";
			}
			if (ylzf_rb.isChecked()) {
				zhifuNames += "银联支付、";
			}
			// Each checked option is appended with a trailing "、", and the last character is cut
			// off. For example, "货到付款、微信支付、" becomes "货到付款、微信支付". With nothing checked, zhifuText stays
			// null and the button shows no text.
			String zhifuText = null;
			if (zhifuNames != null && !zhifuNames.equals("")) {
				zhifuText = zhifuNames.substring(0, zhifuNames.length() - 1);
			}
			btn_zhifu.setText(zhifuText);
			dialog.dismiss();

			break;
		case R.id.iv_pay_cancel:
			dialog.cancel();
			break;

		// The row index comes from the parent's tag_first. Only DATE fields open dialog 1, the
		// DatePickerDialog from onCreateDialog, which onPrepareDialog resets to mYear, mMonth and
		// mDay.
		case 555:
			this.index = (Integer) ((View) v.getParent())
					.getTag(R.id.tag_first);
			btn_text = (Button) v;// 获取点击的按钮
			String dataType1 = listItemBeans.get(this.index).getDataType();
			if ("DATE".equals(dataType1)) {
				this.showDialog(1);
			}

			break;


		// Payment field. It requests the dropdown list for this field's FIELD_ID and keeps the
		// button in btn_zhifu so the chosen text can be written back.
		case 987:
			btn_zhifu = (Button) v;
			this.index = (Integer) ((View) v.getParent())
					.getTag(R.id.tag_first);
			ItemBean itemBean = listItemBeans.get(this.index);
			itemBean.getListfield();
			int fIELD_ID = itemBean.getFIELD_ID();
			String str1 = "" + fIELD_ID;
			String listrelation = itemBean.getListrelation();
			WebServicesMap wsMap_down = new WebServicesMap();
			wsMap_down.put("Integer", Integer.parseInt(str1));
			wsMap_down.put("String", user_id);// 用户ID
			wsMap_down.put("String", dept_id);
			wsMap_down.put("String", listrelation);
			wsMap_down.put("String", null);
			if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断是否有网络
				new CurrencyTask("getDownListInfo", wsMap_down,
						handler_tbl, TableUpdate.this) {
				}.execute();
			} else {
				Intent intent1 = new Intent(TableUpdate.this,
						NetworkPromptActivity.class);
				startActivity(intent1);
			}
			// Set after the request starts, but before its answer can arrive on the main thread,
			// so handler_tbl sees it.
			ISZHIFu = true;
			break;


		default:
			break;
		}
	}

	/*
	 * 表单更新界面
	 */
	/**
	 * 表单内容更新，并上传图片
	 */
	public void updateSQL_ENTITY(String type_shangbao) {
		// 是否修改了需要重新审核的字段
		for (int i = 0; (i < tableLayout.getChildCount() && IsUpdate == false
				&& listItemBeans.size() > i && OP_ID == MapApps.int_OP_ID_value_1); i++) {
			// 更新图片的重新审核选项
			if (listItemBeans.size() == i
					|| listItemBeans.get(i).getDataType().equals("PICTURE")) {
				// The loop above runs only for OP_ID int_OP_ID_value_1 while IsUpdate is false. At
				// the first field with IsUpdateimportant "3" that differs, it hides the save
				// dialog and shows the re-review prompt. Confirming sets IsUpdate and calls this
				// method again, which skips the scan. A PICTURE item prompts when its row is a
				// picture table (ID R.id.appert) with the same Ename.
				if ((listItemBeans.get(i).getIsUpdateimportant()).equals("3")) {
					if (tableLayout.getChildAt(i).getId() == R.id.appert) {// 图片table
						List<String> hasPicUrl = (List<String>) tableLayout
								.getChildAt(i).getTag();
						String picEname = (String) tableLayout.getChildAt(i)
								.getTag(R.id.Ename);
						if (picEname.equals(listItemBeans.get(i).getEname())) {

							is_pay_ment.dismiss();
							tv_payment2
									.setText(listItemBeans.get(i).getCname()
											.toString());
							is_shenhe.show();
							payment_cannel2.setVisibility(View.GONE);
							ProgressUtil.hide();
							payment_yes2.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									is_shenhe.dismiss();
									IsUpdate = true;
									updateSQL_ENTITY("0");
								}
							});

							return;
						}
					}
				}
				continue;
			}

			// Dates compare the first ten characters of the stored value with the button text, so
			// a stored "yyyy-MM-dd HH:mm:ss" is cut to its "yyyy-MM-dd" part.
			TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
			if (listItemBeans.get(i).getIsUpdateimportant()
					.toString().equals("3")
					&& (listItemBeans.get(i).getDataType()).equals("DATE")) {
				String oldDate = listItemBeans.get(i).getCname_value().toString();
				if (oldDate.length() >= 10) {
					oldDate = oldDate.substring(0, 10);
				}
				String strDate = ((Button) view_tl.getChildAt(1))
						.getText().toString().trim();

				if (!oldDate.equals(strDate)) {

					is_pay_ment.dismiss();

					tv_payment2.setText("您对您的"
							+ listItemBeans.get(i).getCname().toString()
							+ "进行修改，我们需要对提交的信息进行重新审核，你确定提交新的信息吗？");
					is_shenhe.show();

					payment_cannel2.setVisibility(View.GONE);
					ProgressUtil.hide();
					payment_yes2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							is_shenhe.dismiss();
							IsUpdate = true;
							updateSQL_ENTITY("0");
						}
					});

					return;
				}

			} else if (listItemBeans.get(i).getIsUpdateimportant()
					.toString().equals("3")) {
				// Other re-review fields compare the trimmed EditText in child 1 with the stored
				// value, so this cast assumes child 1 is an EditText.
				if (!listItemBeans
						.get(i)
						.getCname_value()
						.toString()
						.equals(((EditText) view_tl.getChildAt(1)).getText()
								.toString().trim())) {

					is_pay_ment.dismiss();

					tv_payment2.setText("您对您的"
							+ listItemBeans.get(i).getCname().toString()
							+ "进行修改，我们需要对提交的信息进行重新审核，你确定提交新的信息吗？");
					is_shenhe.show();

					payment_cannel2.setVisibility(View.GONE);
					ProgressUtil.hide();
					payment_yes2.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							is_shenhe.dismiss();
							IsUpdate = true;
							updateSQL_ENTITY("0");
						}
					});

					return;

				} else {
					System.out.println("===========Button==" + "" + ((EditText) view_tl.getChildAt(1)).getText().toString().trim());
				}

			} else {
				continue;
			}

		}

		/**
		 * 更新 一：更新事件信息---
		 */

		UtilTool.storeString(TableUpdate.this, "page_Flag", "true");
		/* 根据所选的压缩方式保存图片标记 */
		int radioId = radioGroup_gallery.getCheckedRadioButtonId();
		// The chosen compression is stored as "passFlag" before the upload.
		switch (radioId) {
		case R.id.pub_gallery_radioButton1:
			UtilTool.storeString(TableUpdate.this, "passFlag", "yasuo");
			break;
		case R.id.pub_gallery_radioButton2:
			UtilTool.storeString(TableUpdate.this, "passFlag", "wusun");
			break;
		}

		// Nothing is saved unless TableAdd.getIssue returns "true" and getIsNull_tableLayout
		// returns true. "e1" and "e2" show toasts asking for the problem or the result text; a
		// false b_tl or any other value ends silently.
		boolean b_tl = TableAdd.getIsNull_tableLayout(this, tableLayout,
				listItemBeans, "update");

		/** 是否 填了发现问题/处理结果 **/
		String refer = TableAdd.getIssue(TableAdd.We1,
				TableAdd.We2);

		if ("true".equals(refer + "")) {

			if (b_tl) {

				/** 图片集合 **/
				list_imgUrl = new ArrayList<String>();
				// Collects each picture table's path list with its Ename into insertPicList, and
				// all paths into list_imgUrl in the same order, before the background task reads
				// them.
				insertPicList.clear();
				for (int i = 0; i < tableLayout.getChildCount(); i++) {
					if (tableLayout.getChildAt(i).getId() == R.id.appert) {

						List<String> hasPicUrl = (List<String>) tableLayout
								.getChildAt(i).getTag();
						String picEname = (String) tableLayout.getChildAt(i)
								.getTag(R.id.Ename);
						if (hasPicUrl != null) {

							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("imgUrl", hasPicUrl);
							map.put("picName", picEname);
							// list_imgUrl存储所有图片url
							list_imgUrl.addAll(hasPicUrl);
							insertPicList.add(map);
						}

					}
				}

				if ("".equals(MapApps.DATABASETYPE)
						|| MapApps.DATABASETYPE == null) {
					MapApps.DATABASETYPE = getSharedPreferences(
							MapApps.IP_Info, Activity.MODE_PRIVATE).getString(
							"DataBaseType", "");
				}

				String DATABASETYPE = "oracle";
				if (DATABASETYPE.equals("oracle")) {
					// The progress shows the picture total only when wifi or mobile is connected
					// and there are paths, for example "图片总共3张，0 张已上传！".
					String work = getDecideNetwork();
					if ("gprswin".equals(work)) {
						if (list_imgUrl == null) {
							ProgressUtil.show(TableUpdate.this,
									R.string.loading);
						} else {
							if (list_imgUrl.size() == 0) {
								ProgressUtil.show(TableUpdate.this,
										R.string.loading);
							} else {
								ProgressUtil.show(TableUpdate.this, "图片总共"
										+ list_imgUrl.size() + "张，" + 0
										+ " 张已上传！");
							}
						}
					} else {
						ProgressUtil.show(TableUpdate.this, R.string.loading);
					}

					// 更新事件源类型信息
					if (!ISShangHuLeiXing) {

						// While ISShangHuLeiXing is false, a type field (listfield "1368") with a
						// value different from the record's N_SJLXID is reset from it: "企业" gives
						// "企业", and any other type gives "个人". ISShangHuLeiXing is false before
						// the type dropdown is touched and again after onItemSelected rebuilds the
						// rows.
						if ((list_value.get(0)).containsKey("N_SJLXID")) {
							String n_sjlxid = list_value.get(0)
									.get("N_SJLXID").toString();

							List<ItemBean> list_entitySate = new ArrayList<ItemBean>();

							for (int t = 0; t < listItemBeans.size(); t++) {
								ItemBean itemBean_new = listItemBeans.get(t);
								if (itemBean_new.getCname_value() != null
										&& !itemBean_new.getCname_value()
												.equals("")
										&& !itemBean_new.getCname_value()
												.equals("null")) {
									// 1368：商户类型字段
									if (!itemBean_new.getCname_value().equals(
											n_sjlxid)
											&& itemBean_new
													.getListfield()
													.equals("1368")) {
										// 更新本次 更新 的事件源类型
										if (n_sjlxid.equals("企业")) {
											itemBean_new
													.setCname_value("企业");
										}else{
											itemBean_new
											.setCname_value("个人");
										}
									}
								}
							}
						}

					}
					
					// The statement is built before the parameters, so a seqid 2 field has already
					// updated the title text sent as the third parameter.
					String update_sql = getUpdate_sql1_oracle(tableLayout,
							listItemBeans, FID, list_table, type_shangbao);

					// For OP_ID 88 every V_YHBZ in the statement becomes N_SHUL.
					if (OP_ID == 88) {
						update_sql = update_sql.replaceAll("V_YHBZ", "N_SHUL");
					}

					if (update_sql == null || update_sql.equals("")
							|| update_sql.equals("null")) {
						return;
					}

					// The parameters are the SQL, OP_ID, the title text and dept_id, in that
					// order.
					WebServicesMap servicesParameters1 = new WebServicesMap();
					servicesParameters1.put("String", update_sql);
					servicesParameters1.put("String", OP_ID);
					servicesParameters1.put("String", this.textView_top
							.getText().toString().trim());
					servicesParameters1.put("String", dept_id);

					// One background task runs the update and then, on the same worker thread,
					// uploads the pictures one call per path. It publishes progress after each
					// path, and the returned map carries RETURN_VALUE_IMG for handler_tbl.
					new CurrencyTask("updateSql", servicesParameters1,
							handler_tbl, TableUpdate.this) {
						@Override
						protected void onProgressUpdate(Void... values) {
							// The uploaded count is read from the "imgCount_list" preference,
							// which is reset to "0" before the uploads start.
							if (ProgressUtil.pd == null) {
								ProgressUtil.show(TableUpdate.this, "图片总共"
										+ list_imgUrl.size()
										+ "张，"
										+ UtilTool.getString(TableUpdate.this,
												"imgCount_list") + " 张已上传！");
							} else {
								ProgressUtil.pd.setMessage("图片总共"
										+ list_imgUrl.size()
										+ "张，"
										+ UtilTool.getString(TableUpdate.this,
												"imgCount_list") + " 张已上传！");
							}
						}

						@Override
						protected Map<String, Object> doInBackground(
								Void... params) {
							// Without a connection it returns createDefaultMap() and neither the
							// update nor any upload runs.
							if (!getNetConnectStatus()) {
								return this.createDefaultMap();
							}

							UtilTool.storeString(TableUpdate.this,
									"imgCount_list", "0");
							boolean flag1 = false;
							int img_value = -1;
							List<Boolean> uploadFlags = new ArrayList<>();
							String actionUrl = MapApps.PC_IMGURL2;
							UtilTool.storeString(TableUpdate.this,
									"imgCount_list", "0");
							List<Map<String, Object>> v_fid = new ArrayList<Map<String, Object>>();
							Map<String, Object> m = new HashMap<String, Object>();
							String FID_list = UtilTool.getString(
									TableUpdate.this, "FID_J");
							m.put("RETURN_VALUE", FID_list);
							v_fid.add(m);
							// The update runs here. Pictures are sent only after its answer, and
							// only when that answer is not "false".
							currencyMap = getInfos(); // 执行update操作
							if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
								return currencyMap;
							}
							String r_flag1 = (String) (((List<Map<String, Object>>) currencyMap
									.get("connList"))).get(0).get("updateSql");

							/**
							 * 更新图片信息---封装 图片信息
							 */
							if (!"false".equals(r_flag1) && list_imgUrl!=null && list_imgUrl.size() != 0) {

								// The outer loop runs once per picture field and the inner loop
								// once per path. uploadFlags gets one entry per path in the same
								// order as list_imgUrl, because both were filled from the same
								// gallery tags in the same order; the index lookups below depend
								// on this.
								for (int i = 0; i < insertPicList.size(); i++) {
									// key是图片名
									String picName = (String) insertPicList.get(
											i).get("picName");
									// values是图片path集合
									List<String> listImgUrl = (List<String>) insertPicList
											.get(i).get("imgUrl");
									for (int j = 0; j < listImgUrl.size(); j++) {

										String imgUrl = listImgUrl.get(j);
										String smallPicPath = "/mnt/sdcard/gskj/smallPic/"
												+ imgUrl.substring(imgUrl
														.lastIndexOf("/") + 1);

										if (imgUrl != null) {
											flag1 = ImgUtil
													.uploadFile_ApacheClient(
															TableUpdate.this,
															OP_ID, picName,
															FID, "update",
															imgUrl, actionUrl,
															 BitmapCache.getInstance().getBitmap(imgUrl));
										}
										uploadFlags.add(flag1);
										publishProgress();
									}
								}

								// Stops at the first failure. For example, flags [true, false,
								// true] free the first bitmap and then set img_value to 0. All
								// true gives 1 and frees every cached bitmap.
								for(int i=0;i<uploadFlags.size();i++){
									if(uploadFlags.get(i)==false){
										img_value = 0;
										break;
									}else{
										img_value = 1;
										Bitmap bmap = BitmapCache.getInstance().getBitmap(list_imgUrl.get(i));
										if(bmap!=null&&!bmap.isRecycled()){
											bmap.recycle();//销毁
										}
										BitmapCache.getInstance().hashRefs
												.remove(list_imgUrl.get(i));
									}
								
								}
								
								for(int j=0;j<uploadFlags.size();j++){
								
									// Failed paths go to img_fail_list only when that static list
									// exists. The retry dialog is later built from it.
									if(uploadFlags.get(j)==false){//存那些没成功的 
										if(img_fail_list!=null){
											if(list_imgUrl.get(j)!=null){//过滤不成功的 存上去
											img_fail_list.add(list_imgUrl.get(j));
											String img_fail_flag = UtilTool.getString(TableUpdate.this, "img_fail_flag");
											}
										}
									}
								}
							}else if(!"false".equals(r_flag1) && (list_imgUrl==null || list_imgUrl.size() == 0)){
								// A successful update with no pictures counts as a full success.
								img_value = 1 ;
							}

							currencyMap.put("RETURN_VALUE_IMG", img_value);
							return currencyMap;

						}
					}.execute();
					return;

				}

				// This branch builds the statement with getUpdate_sql1_sqlServer and uploads each
				// path of list_imgUrl under the single field name pic_NAME. Each failure also
				// stores img_fail_flag as "true".
				if ("SqlServer".equals(MapApps.DATABASETYPE)) {

					if (list_imgUrl == null) {
						ProgressUtil.show(TableUpdate.this, R.string.loading);
					} else {
						if (list_imgUrl.size() == 0) {
							ProgressUtil.show(TableUpdate.this, R.string.loading);
						} else {
							ProgressUtil.show(TableUpdate.this, "图片总共"
									+ list_imgUrl.size() + "张，" + 0 + " 张已上传！");
						}
					}

					String update_sql = getUpdate_sql1_sqlServer(tableLayout,
							listItemBeans, FID, list_table);

					WebServicesMap servicesParameters1 = new WebServicesMap();
					servicesParameters1.put("String", update_sql);
					servicesParameters1.put("String", OP_ID);
					servicesParameters1.put("String", this.textView_top
							.getText().toString().trim());
					servicesParameters1.put("String", dept_id);

					new CurrencyTask("updateSql", servicesParameters1,
							handler_tbl, TableUpdate.this) {

						@Override
						protected void onProgressUpdate(Void... values) {
							if (ProgressUtil.pd == null) {
								ProgressUtil.show(TableUpdate.this, "图片总共"
										+ list_imgUrl.size()
										+ "张，"
										+ UtilTool.getString(TableUpdate.this,
												"imgCount_list") + " 张已上传！");
							} else {
								ProgressUtil.pd.setMessage("图片总共"
										+ list_imgUrl.size()
										+ "张，"
										+ UtilTool.getString(TableUpdate.this,
												"imgCount_list") + " 张已上传！");
							}
						}

						@Override
						protected Map<String, Object> doInBackground(
								Void... params) {
							if (!getNetConnectStatus()) {
								return this.createDefaultMap();
							}

							UtilTool.storeString(TableUpdate.this,
									"imgCount_list", "0");
							boolean flag1 = false;
							int img_value = -1;
							List<Boolean> uploadFlags = new ArrayList<>();
							String actionUrl = MapApps.PC_IMGURL2;
							UtilTool.storeString(TableUpdate.this,
									"imgCount_list", "0");
							List<Map<String, Object>> v_fid = new ArrayList<Map<String, Object>>();
							Map<String, Object> m = new HashMap<String, Object>();
							String FID_list = UtilTool.getString(
									TableUpdate.this, "FID_J");
							m.put("RETURN_VALUE", FID_list);
							v_fid.add(m);

							String r_flag1 = (String) (((List<Map<String, Object>>) currencyMap
									.get("connList"))).get(0).get("updateSql");

							if (!"false".equals(r_flag1) && pic_NAME != null
									&& list_imgUrl != null) {

								for (int i = 0; i < list_imgUrl.size(); i++) {
									String imgUrl = list_imgUrl.get(i);

									String smallPicPath = "/mnt/sdcard/gskj/smallPic/"
											+ imgUrl.substring(imgUrl
													.lastIndexOf("/") + 1);

									if (imgUrl != null) {
										flag1 = ImgUtil
												.uploadFile_ApacheClient(
														TableUpdate.this,
														OP_ID, pic_NAME, FID,
														"update", imgUrl,
														actionUrl, BitmapCache.getInstance()
                                                                .getBitmap(imgUrl));
									}

									uploadFlags.add(flag1);
									publishProgress();
								}

								for (int i = 0; i < uploadFlags.size(); i++) {
									/** 检查是不是全部图片上传成功 **/
									if (uploadFlags.get(i) == false) {
										img_value = 0;
										break;
									} else {
										img_value = 1;
										Bitmap bmap = (Bitmap) Variable.imageMap
												.get(list_imgUrl.get(i));
										if (bmap != null && !bmap.isRecycled()) {
											bmap.recycle();// 销毁
										}
										BitmapCache.getInstance().hashRefs
												.remove(list_imgUrl.get(i));
									}
								}

								/** 记录上传失败的图片地址 **/
								for (int j = 0; j < uploadFlags.size(); j++) {
									if (uploadFlags.get(j) == false) {
										img_fail_list.add(list_imgUrl.get(j));
										UtilTool.storeString(
												TableUpdate.this,
												"img_fail_flag", "true");
									}
								}

							}
							currencyMap.put("RETURN_VALUE_IMG", img_value);
							return currencyMap;

						}

					}.execute();
					return;

				}

			}

		} else if ("e1".equals(refer + "")) {
			Toast.makeText(this, "请把发现问题填写完整", Toast.LENGTH_LONG).show();
			return;
		} else if ("e2".equals(refer + "")) {
			Toast.makeText(this, "请把处理结果填写完整", Toast.LENGTH_LONG).show();
			return;
		}
	}

	/**
	 * Touches on generated views. The delete and rotate icons switch backgrounds and run their
	 * action 100 ms after release. Dropdowns with ID 666 refresh their list, and the business-hour
	 * spinners get their ranges. Every path returns false, so the view still handles the touch
	 * itself and a spinner still opens.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		// The delete icon carries its index under tag_del and its gallery under tag_view. When the
		// gallery becomes empty it is hidden and its tag set to null; otherwise it is rebuilt and
		// the count text updated.
		case R.id.pub_imgdel_del: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.img_del_close_new);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.img_del_new);
				// The action runs in onFinish, 100 ms after release, once the normal background is
				// back.
				new CountDownTimer(100, 100) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						int index = (Integer) v.getTag(R.id.tag_del);
						currentShowPicGallery = (LinearLayout) v
								.getTag(R.id.tag_view);
						List<String> mImgUrl = (List<String>) currentShowPicGallery
								.getTag();
						mImgUrl.remove(index);
						if (mImgUrl.size() == 0) {
							currentShowPicGallery.setVisibility(View.GONE);
							currentShowPicGallery.setTag(null);
						} else {
							Gallery gallery = (Gallery) currentShowPicGallery
									.findViewById(R.id.pub_gallery_gallery);
							ImgAdapter imgAdapter = new ImgAdapter(
									TableUpdate.this, mImgUrl,
									currentShowPicGallery);
							gallery.setAdapter(imgAdapter);
							TextView tv = (TextView) currentShowPicGallery
									.findViewById(R.id.pub_gallery_textview);
							tv.setText("您已选择 " + mImgUrl.size() + " 张"
									+ "<" + currentClickPicName + ">,"
									+ MapApps.MOST);
						}
					}
				}.start();
			}
		}
			break;
		// The rotate button carries the path as its tag, the bitmap under tag_view, its partner
		// button under R.id.button_zheng and the ImageView under tag_del. The rotated bitmap goes
		// onto both buttons and into BitmapCache under the path, and the upload is later handed
		// BitmapCache's bitmap for that path.
		case R.id.button_zheng: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.img_zheng_close_new);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.img_zheng_new);
				new CountDownTimer(100, 100) {
					@Override
					public void onFinish() {
						String imgUrl = v.getTag().toString();
						fitBitMap = (Bitmap) v.getTag(R.id.tag_view);
						fitBitMap = Rotate_utils.rotateBitmap(fitBitMap, 90);
						v.setTag(R.id.tag_view, fitBitMap);
						View v1 = (View) v.getTag(R.id.button_zheng);
						v1.setTag(R.id.tag_view, fitBitMap);
						ImageView image = (ImageView) v.getTag(R.id.tag_del);
						image.setImageBitmap(fitBitMap);
						BitmapCache.getInstance().addCacheBitmap(imgUrl,
								fitBitMap);
						Animation animation = AnimationUtils.loadAnimation(
								TableUpdate.this, R.anim.rotate_zheng);
						image.startAnimation(animation);
					}

					@Override
					public void onTick(long millisUntilFinished) {

					}
				}.start();
			}
		}
			break;
		// Same as the clockwise button but by -90 degrees. Any exception here becomes a "try
		// later" toast.
		case R.id.button_fan: {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(R.drawable.img_fan_close_new);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(R.drawable.img_fan_new);
				new CountDownTimer(100, 100) {
					@Override
					public void onFinish() {
						String imgUrl = v.getTag().toString();

						try {
							fitBitMap = (Bitmap) v.getTag(R.id.tag_view);
							fitBitMap = Rotate_utils.rotateBitmap(fitBitMap,
									-90);
							v.setTag(R.id.tag_view, fitBitMap);
							View v1 = (View) v.getTag(R.id.button_fan);
							v1.setTag(R.id.tag_view, fitBitMap);
							ImageView image = (ImageView) v.getTag(R.id.tag_del);
							image.setImageBitmap(fitBitMap);

							BitmapCache.getInstance().addCacheBitmap(imgUrl,
									fitBitMap);

							Animation animation = AnimationUtils.loadAnimation(
									TableUpdate.this, R.anim.rotate_fan);
							image.startAnimation(animation);

						} catch (Exception e) {
							Toast.makeText(TableUpdate.this, "抱歉，请稍后再试",
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onTick(long arg0) {

					}
				}.start();
			}
		}
			break;
		// ACTION_DOWN and ACTION_MOVE only update onTouchFlag. On ACTION_UP the dropdown's list is
		// requested again, filtered by its parent field when it has one.
		case 666: {// 下拉框
			// 在这里面进行当内容改变后所对应的数据进行相应的查询
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				onTouchFlag = true;
			}
			// Touching a dropdown takes focus from the EditText being typed in.
			if (MyTable_UpdateRegister.getCurrentEt() != null) {// 只要点击SpinnerView就清除EditText的焦点
				MyTable_UpdateRegister.getCurrentEt().clearFocus();
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				onTouchFlag = false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {

				String[] seqId_SSX = MyTable_Register.getSeqId_SSX();

				int i;
				List<String> sortList = new ArrayList<String>();
				for (i = 0; i < listItemBeans.size(); i++) {
					if (listItemBeans.get(i).getSeqid().equals(seqId_SSX[0])) {
						sortList.add(listItemBeans.get(i).getSort());
					}
				}
				// A touched spinner sits two levels below the row view that holds tag_first. A
				// selected item view sits three levels below, which is why onItemSelected goes one
				// level higher.
				index = (Integer) ((View) v.getParent().getParent()).getTag(R.id.tag_first);
				spinner_downlist = (Spinner) v;
				ItemBean itemBean = listItemBeans.get(index);
				String listfield_new = itemBean.getListfield();
				String field = itemBean.getFIELD_ID() + "";
				String listrelation = itemBean.getListrelation();
				itemBean.getSeqid();

				// Touching the merchant-type dropdown (listfield 1368) sets ISShangHuLeiXing.
				// onItemSelected needs it before it rebuilds rows for a new type, and
				// updateSQL_ENTITY checks it before aligning the type field.
				if (listfield_new.equals("1368")) {
					ISShangHuLeiXing = true;
				}

				String listrelationfield = null;
				String val2 = null;
				// For a dependent dropdown (listrelation "1"), the parent row matched by FIELD_ID
				// must already have a PKID. Otherwise the toast asks to complete the form and the
				// touch ends.
				if ("1".equals(listrelation)) {
					listrelationfield = itemBean.getListrelationfield();
					for (i = 0; i < listItemBeans.size(); i++) {
						ItemBean itemBean2 = listItemBeans.get(i);
						if (listrelationfield != null
								&& listrelationfield.equals(itemBean2
										.getFIELD_ID() + "")) {

							TableRow view_tl = (TableRow) tableLayout
									.getChildAt(i);
							LinearLayout ll = (LinearLayout) view_tl
									.getChildAt(1);
							Map<String, Object> map2 = (Map<String, Object>) ll
									.getChildAt(0).getTag();
							val2 = map2.get("PKID").toString().trim();
							if ("".equals(val2) || val2 == null) {
								Toast.makeText(TableUpdate.this,
										"请把必填项补充完整！", 2).show();
								return false;
							}
						}
					}
				}

				// tag_ssDown holds the listfield. A count of 1 means only the cached first entry
				// is loaded, so the cached entry, or T.getChoice(), is shown first and the full
				// list is then requested.
				String listfield = (String) v.getTag(R.id.tag_ssDown);
				int count = spinner_downlist.getAdapter().getCount();
				if (count == 1 && listfield != null) {// 缓存的直接拿来显示

					list_downlist2 = (List<Map<String, Object>>) v
							.getTag(R.id.tag_ssDownFirst);
					aName = list_downlist2.get(0).get("FKVALUE").toString()
							.trim();
					if (!"请选择".equals(aName)) {// 首项不是“请选择”时换成默认选项
						list_downlist2 = null;
						list_downlist2 = T.getChoice();
					}

					textAdapter_downlist3 = null;
					textAdapter_downlist3 = new TextAdapter3(TableUpdate.this,
							list_downlist2);
					textAdapter_downlist3.notifyDataSetChanged();
					spinner_downlist.setAdapter(textAdapter_downlist3);

					// 判断当前是哪一个工程
					getSharedPreferences(StrUtils.SHARE_ip_info,
							Context.MODE_PRIVATE);
					SharedPreferences setting = getSharedPreferences(
							StrUtils.SHARE_ip_info, Context.MODE_PRIVATE);
					String project = setting.getString("project", "");
					// Projects other than the three listed codes only record the request
					// parameters here. The three listed projects also rebuild listItemBeans, load
					// list_downlist through MenuManager and send one request of their own. Every
					// case then sends the request below, so those projects send two.
					if (!"ARC_TL_TLYDJC".equals(project)
							&& !"ARC_SY_NMGSY".equals(project)
							&& !"ARC_WS_ZGNJ".equals(project)) {// 不是以上三个工程

						WebServicesMap servicesParameters_down = new WebServicesMap();
						servicesParameters_down.put("Integer", Integer
								.parseInt(field));
						servicesParameters_down.put("String", user_id);
						servicesParameters_down.put("String", dept_id);
						servicesParameters_down.put("String",
								listrelationfield);
						servicesParameters_down.put("String", val2);

						listfieldnetWork = Integer.parseInt(listfield);
						downRelationField = listrelationfield;
						downRelationValue = val2;

					} else {

						// 是以上三个工程，走下面
						if (list_table != null) {
							// listItemBeans is replaced by DealData.getData(list_table) on this
							// path.
							listItemBeans = DealData.getData(list_table);
							SharedPreferences p = getSharedPreferences(
									MapApps.IP_Info, Context.MODE_PRIVATE);
							p.getString("DEPT_ID", "null");

							try {
								list_downlist = null;
								new JsonService();
								list_downlist = JsonService.JsontoListMaps(MenuManager
										.getMeNU(TableUpdate.this,
												Integer.parseInt(listfield),
												dept_id, listrelationfield,
												val2));
							} catch (Exception e) {
								list_downlist = null;
								e.printStackTrace();
							}

							WebServicesMap servicesParameters_down = new WebServicesMap();
							servicesParameters_down.put("Integer", Integer
									.parseInt(field));
							servicesParameters_down.put("String", user_id);
							servicesParameters_down.put("String", dept_id);
							servicesParameters_down.put("String",
									listrelationfield);
							servicesParameters_down.put("String", val2);

							listfieldnetWork = Integer.parseInt(listfield);
							downRelationField = listrelationfield;
							downRelationValue = val2;

							if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断网络
								CurrencyTask task = new CurrencyTask(
										"getDownListInfo",
										servicesParameters_down, handler_tbl,
										TableUpdate.this) {
								};
								task.execute();
								task = null;
							} else {
								Intent intent = new Intent(TableUpdate.this,
										NetworkPromptActivity.class);
								TableUpdate.this.startActivity(intent);
							}

						} else {
							Toast.makeText(TableUpdate.this, "暂无数据",
									2).show();
						}

					}

					// This request always goes out on this path. Its answer replaces
					// spinner_downlist's items in handler_tbl.
					WebServicesMap servicesParameters = new WebServicesMap();

					servicesParameters.put("Integer", Integer
							.parseInt(field));
					servicesParameters.put("String", user_id);
					servicesParameters.put("String", dept_id);
					servicesParameters.put("String", listrelationfield);
					servicesParameters.put("String", val2);

					if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断网络
						CurrencyTask task = new CurrencyTask("getDownListInfo",
								servicesParameters, handler_tbl,
								TableUpdate.this) {
						};
						task.execute();
						task = null;

					} else {
						Intent intent = new Intent(TableUpdate.this,
								NetworkPromptActivity.class);
						TableUpdate.this.startActivity(intent);
					}

				}

				// A dependent dropdown whose list was loaded before (count not 1) is reset to its
				// cached first entry and reloaded with the current parent PKID, so a changed
				// parent gives a fresh child list.
				if (!(listrelationfield == null || "".equals(listrelationfield))
						&& count != 1) {// 子项有值，但没有缓存全部的

					list_downlist2 = (List<Map<String, Object>>) v
							.getTag(R.id.tag_ssDownFirst);
					String aName = list_downlist2.get(0).get("FKVALUE")
							.toString().trim();
					if (!"请选择".equals(aName)) {
						list_downlist2 = null;
						list_downlist2 = new ArrayList<Map<String, Object>>();
						list_downlist2.addAll(T.getChoice());
					}
					textAdapter_downlist3 = null;
					textAdapter_downlist3 = new TextAdapter3(TableUpdate.this,
							list_downlist2);
					textAdapter_downlist3.notifyDataSetChanged();
					spinner_downlist.setAdapter(textAdapter_downlist3);

					WebServicesMap servicesParameters_down = new WebServicesMap();
					servicesParameters_down.put("Integer", Integer
							.parseInt(field));
					servicesParameters_down.put("String", user_id);
					servicesParameters_down.put("String", dept_id);

					servicesParameters_down.put("String", listrelationfield);
					servicesParameters_down.put("String", val2);

					if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断网络
						CurrencyTask task = new CurrencyTask("getDownListInfo",
								servicesParameters_down, handler_tbl,
								TableUpdate.this) {
						};
						task.execute();
						task = null;
					} else {
						Intent intent = new Intent(TableUpdate.this,
								NetworkPromptActivity.class);
						TableUpdate.this.startActivity(intent);
						return false;
					}

				}
			}
		}
			break;
		// The four business-hour spinners form a chain. Each offers half-hour slots from the
		// previous pick up to the next pick, or up to 24:00 when the next one is unset (hour 0).
		// For example, with nothing else set, spinner1 lists 0:00 to 24:00.
		case R.id.yysj1_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner1 = (Spinner) v;
				if (hour2 != 0) {
					initSpinnertime(spinner1, 0, 0, hour2, minute2);
				} else {
					initSpinnertime(spinner1, 0, 0, 24, 00);
				}
			}
		}
			break;
		case R.id.yysj2_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner2 = (Spinner) v;
				if (hour3 != 0) {
					initSpinnertime(spinner2, hour1, minute1, hour3, minute3);
				} else {
					initSpinnertime(spinner2, hour1, minute1, 24, 00);
				}
				// 上个时间段未选择或为24点时,重设本spinner的数据
				if (spinner1 != null && !spinner1.equals("")
						&& !spinner1.equals("null")) {
					// If the previous spinner still shows "请选择" or ended at 24, this one is
					// reduced to "请选择" only. For example, spinner1 left unset empties spinner2's
					// choices.
					if (spinner1.getSelectedItem().equals("请选择")
							|| hour1 == 24) {
						initSpinnertimeData(spinner2);
					}
				}
			}
		}
			break;
		case R.id.yysj3_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				spinner3 = (Spinner) v;
				if (hour4 != 0) {
					initSpinnertime(spinner3, hour2, minute2, hour4, minute4);
				} else {
					initSpinnertime(spinner3, hour2, minute2, 24, 00);
				}
				// 上个时间段未选择或为24点时,重设本spinner的数据
				if ((spinner2 != null && spinner2.getSelectedItem().equals("请选择")) || hour2 == 24) {
					initSpinnertimeData(spinner3);
				}
			}
		}
			break;
		case R.id.yysj4_btn: {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The last spinner always runs from the third pick up to 24:00.
				spinner4 = (Spinner) v;
				initSpinnertime(spinner4, hour3, minute3, 24, 00);
				// 上个时间段未选择或为24点时,重设本spinner的数据
				if ((spinner3 != null && spinner3.getSelectedItem().equals("请选择")) || hour3 == 24) {
					initSpinnertimeData(spinner4);
				}
			}
		}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Stores the chosen business hours, and for generated dropdowns (ID 666) stores the chosen map
	 * as the spinner's tag. The SQL builders read FKVALUE and PKID from that tag.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
			
		
		// "13:30" sets hour1 13 and minute1 30. "请选择" resets both to 0, which the touch handler
		// reads as unset.
		case R.id.yysj1_btn: // 营业时间1
			selectedItem1 = (String) parent.getSelectedItem();
			if (!selectedItem1.equals("请选择")) {
				String[] time1 = selectedItem1.split(":");
				hour1 = Integer.parseInt(time1[0]);
				minute1 = Integer.parseInt(time1[1]);
			}else {
				hour1=0;
				minute1=0;
			}
			break;
		case R.id.yysj2_btn: // 营业时间2
			selectedItem2 = (String) parent.getSelectedItem();
			if (!selectedItem2.equals("请选择")) {
				String[] time2 = selectedItem2.split(":");
				hour2 = Integer.parseInt(time2[0]);
				minute2 = Integer.parseInt(time2[1]);
			}else {
				hour2=0;
				minute2=0;
			}
			break;
		case R.id.yysj3_btn: // 营业时间3
			selectedItem3 = (String) parent.getSelectedItem();
			if (!selectedItem3.equals("请选择")) {
				String[] time3 = selectedItem3.split(":");
				hour3 = Integer.parseInt(time3[0]);
				minute3 = Integer.parseInt(time3[1]);
			}else {
				hour3=0;
				minute3=0;
			}
			break;
		case R.id.yysj4_btn: // 营业时间4
			selectedItem4 = (String) parent.getSelectedItem();
			if (!selectedItem4.equals("请选择")) {
				String[] time4 = selectedItem4.split(":");
				hour4 = Integer.parseInt(time4[0]);
				minute4 = Integer.parseInt(time4[1]);
			}else {
				hour4=0;
				minute4=0;
			}
			break;
			// The tag is set from the chosen item before any other work, so the SQL builders see
			// the new choice even if the code below stops early.
			case 666:{
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
				parent.setTag(map);
				@SuppressWarnings("unchecked")
				Map<String, Object> map1 = (Map<String, Object>) parent.getAdapter().getItem(position);
				parent.setTag(map);
	
				//获得当前行的index的值
				if(view != null){
					// When view is null, index keeps the value from the last touch.
					View view2 = (View) view.getParent().getParent().getParent();
					
					 	index = (Integer) view2.getTag(R.id.tag_first);
				}
				// index starts at -1 and stays there until a row with tag_first is touched or
				// selected.
				if (index != -1) {
					
					ItemBean itemBean = listItemBeans.get(index);
					String fieldId = itemBean.getFIELD_ID() + "";
					String isinherit = itemBean.getIsinherit();
					String listrelation   = itemBean.getListrelation();
					String LISTFIELD=itemBean.getListfield();
					String listrelationfield = null;
					
					List<ItemBean> listItemBeans_new;
					//++++++++++++++++++++++++++ 再那些字段改变时，重新刷新页面======= -----start-----
					System.out.println("========77777==listItemBeans_add=="+listItemBeans_add);
					// Switching the merchant type rebuilds every row from listItemBeans_add. "个人"
					// drops fields with IsUpdateimportant "3" and relabels a type field that says
					// "企业". "企业" keeps every field and relabels "个人". Clearing ISShangHuLeiXing
					// means one touch allows only one rebuild.
					if(ISShangHuLeiXing  && LISTFIELD.equals("1368")){
						if(map1.toString().contains("个人")){ // 类型改为个人
							ISShangHuLeiXing=false;
							listItemBeans_new  = new ArrayList<ItemBean>();
							for( int j=0;j<listItemBeans_add.size();j++){
								ItemBean itemBean_new = listItemBeans_add.get(j);
								if( !itemBean_new.getIsUpdateimportant().equals("3")){
									if(itemBean_new.getListfield().equals("1368") && itemBean_new.getCname_value().equals("企业"))
										itemBean_new.setCname_value("个人");
									listItemBeans_new.add(itemBean_new);
								}
							}
							listItemBeans = listItemBeans_new;
							tableLayout.removeAllViews();
							regionCodes = new MyTable_UpdateRegister(tableLayout,tableRow,linearLayout,TableUpdate.this,tableLayout_tv, tableLayout_et,listItemBeans, tableLayout_spinner,OP_ID,layerCode).createRow(listItemBeans, isCaiDanLieBiao);
							System.out.println("========8888==listItemBeans_add=="+listItemBeans_add);
						}else if(map1.toString().contains("企业")){  //类型改为企业

								ISShangHuLeiXing=false;
								listItemBeans_new  = new ArrayList<ItemBean>();
								for( int j=0;j<listItemBeans_add.size();j++){
									ItemBean itemBean_new = listItemBeans_add.get(j);
									if(itemBean_new.getListfield().equals("1368") && itemBean_new.getCname_value().equals("个人"))
										itemBean_new.setCname_value("企业");
									listItemBeans_new.add(itemBean_new);

								}
								listItemBeans = listItemBeans_new;
								tableLayout.removeAllViews();
								regionCodes = new MyTable_UpdateRegister(tableLayout,tableRow,linearLayout,TableUpdate.this,tableLayout_tv, tableLayout_et,listItemBeans, tableLayout_spinner,OP_ID,layerCode).createRow(listItemBeans, isCaiDanLieBiao);

						}

					}
					//++++++++++++++++++++++++++ 再那些字段改变时，重新刷新页面======= -----end-----
					
					// 级联子段id
					if (!T.isBlank(isinherit) && "1".equals(isinherit)) {
						// Only fields with isinherit "1" and listrelation "1" get a parent field.
						// one_ID is the chosen PKID, and two_ID is the parent's PKID for dropdown
						// parents or its text otherwise.
						if (!T.isBlank(listrelation) && "1".equals(listrelation)) {
							listrelationfield = itemBean.getListrelationfield();
						}
					}

					String one_ID = map1.get("PKID") == null ? null :map1.get("PKID").toString().trim();
					String two_ID = null;
					for (int i = 0; i < listItemBeans.size(); i++) {
						ItemBean parentBean = listItemBeans.get(i);
						String parentFieldId = parentBean.getFIELD_ID() + "";
						if (!T.isBlank(listrelationfield)
								&& !T.isBlank(parentFieldId)
								&& listrelationfield.equals(parentFieldId)) {
							TableRow view_tl = (TableRow) tableLayout
									.getChildAt(i);
							// A dropdown parent ends the search. A text parent keeps looking, so a
							// later matching row would overwrite two_ID.
							if ("1".equals(listItemBeans.get(i)
									.getDownlistType())) {
								LinearLayout ll = (LinearLayout) view_tl
										.getChildAt(1);
								Map<String, Object> map2 = (Map<String, Object>) ll
										.getChildAt(0).getTag();
								two_ID = map2.get("PKID").toString().trim();
								break;
							} else {
								EditText et = (EditText) view_tl
										.getChildAt(1);
								two_ID = et.getText().toString().trim();
							}
						}
					}
					
					
					// The default-value request goes out only when both ids are all digits: "305"
					// passes, while "" and "3a" do not. Its answer fills dependent dropdowns in
					// handler_tbl.
					if (!T.isBlank(isinherit) && "1".equals(isinherit)) {
						WebServicesMap servicesParameter = new WebServicesMap();
						String regexe = "^\\d*\\d+?\\d*$";
						if( one_ID != null && two_ID != null && one_ID.matches(regexe) && two_ID.matches(regexe)){
							servicesParameter.put("Integer", OP_ID);
							servicesParameter.put("Integer", Integer.parseInt(fieldId));
							servicesParameter.put("String", one_ID);
							servicesParameter.put("String", two_ID);
							if (GetNetWork.getDecideNetwork(this)) {
								 new CurrencyTask("getDefaultValue",servicesParameter,handler_tbl,TableUpdate.this) {}.execute();
							} else {
								Intent intent = new Intent(TableUpdate.this, NetworkPromptActivity.class);
								startActivity(intent);
							}
						}
					}
					
					
					// 收集与第一个行政区序列相同的字段的sort值，并从小到大排序
					String[] seqId_SSX = MyTable_Register.getSeqId_SSX();
					// Sort values of fields with the first region seqid are put in ascending order
					// by a pairwise exchange sort, for example [7, 5, 6] becomes [5, 6, 7]. The
					// loop stops one bean short of the end.
					List<Integer> sortArray = new ArrayList<Integer>(); 
					for(int i=0;i<listItemBeans.size()-1;i++){
						if(listItemBeans.get(i).getSeqid().equals(seqId_SSX[0])){
							sortArray.add(Integer.parseInt(listItemBeans.get(i).getSort()));
						}
					}
					for(int k=0;k<sortArray.size();k++){
						for(int m=k+1;m<sortArray.size();m++){
							if(sortArray.get(k) > sortArray.get(m)){
								int temp = sortArray.get(k);
								sortArray.set(k, sortArray.get(m));
								sortArray.set(m, temp);
							}
						}
					}
					// The chosen field's sort decides the level. Equal to the smallest fills
					// address_ssx[0], plus one fills [1], and plus two fills [2]. The first two
					// levels get a trailing "%". With [5, 6, 7], a field of sort 6 stores PKID
					// followed by "%" in address_ssx[1].
					if(!"请选择".equals(map1.get("FKVALUE"))){
						if(sortArray != null && sortArray.size()>0){
							if(listItemBeans.get(index).getSort().equals("" + sortArray.get(0)))
							address_ssx[0] = map1.get("PKID")+"%";
							else if(  listItemBeans.get(index).getSort().equals( (sortArray.get(0)+1)+""))
								address_ssx[1] = map1.get("PKID")+"%"; 
							else if(  listItemBeans.get(index).getSort().equals( (sortArray.get(0)+2)+"") )
								address_ssx[2] = ""+map1.get("PKID");
						}
					}
					// Matches the field's seqid against the region seqids in order: position 0
					// updates pCode, 1 updates cCode and 2 updates xCode, each keyed by the
					// field's sort.
					if(listItemBeans != null && !listItemBeans.equals("") && !listItemBeans.equals("null")){
						for (int i = 0;i<seqId_SSX.length;i++) {
							if(!"".equals(listItemBeans.get(index).getSort()) && listItemBeans.get(index).getSort()!=null ){
								if(seqId_SSX[i].equals(listItemBeans.get(index).getSeqid())){
									switch (i) {
									case 0:
										pCode.put(listItemBeans.get(index).getSort(), (String) map1.get("PKID"));
										break;
									case 1:
										cCode.put(listItemBeans.get(index).getSort(), (String) map1.get("PKID"));
										break;
									case 2:
										xCode.put(listItemBeans.get(index).getSort(), (String) map1.get("PKID"));
										break;
									default:
										break;
									}
								}
							}
						}
					}
					
				} else {
					Toast.makeText(this, "网络信号不佳，请重新拍照上传！", 100).show();
				}
				
				break;
			}
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
    
    
    // 返回时弹出信息未提交的确认对话框
    private void back() {
			// Reuses is_pay_ment as a leave confirmation. It hides the notice rows and replaces
			// the listeners that submit set. Yes goes to a screen chosen by OP_ID and launch
			// extras, mostly the same targets as after a successful save.
			tv_wxts.setVisibility(View.GONE);
			tv_hengxian.setVisibility(View.GONE);
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			tv_payment.setText("        信息未提交，确定退出？");
			payment_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The custom menu case and OP_ID 90 just finish. Enterprise and goods cases
					// reopen their pages as after saving.
					if( OP_ID == MapApps.int_OP_ID_value_9
							&& "yes".equals(TableUpdate.this.getIntent().getStringExtra("caiDanLieBiao"))){
						finish();
					}else  if (OP_ID == MapApps.int_OP_ID_value_20) {
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						bundle = new Bundle();
						bundle.putString("FID", FID + "");
						bundle.putString("OP_ID", OP_ID + "");
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						bundle.putString("showdetailFlag", "yes");
						
						intent.putExtras(bundle);
						intent.setAction("qiye");
						startActivity(intent);
						finish();
						
					}else if("yes".equals(TableUpdate.this.getIntent().getStringExtra("needreturn"))){
						MapApps.closeLinShiActivitys(); 
						Intent intent = new Intent(TableUpdate.this, GoodsShow2.class);
						intent.putExtra("FID", TableUpdate.this.getIntent().getStringExtra("MFID"));
						intent.putExtra("SHANGJIADEPT_ID", TableUpdate.this.getIntent().getStringExtra("SHANGJIADEPT_ID"));
						intent.putExtra("OP_ID_PK",TableUpdate.this.getIntent().getStringExtra("OP_ID_PK"));
						intent.putExtra("roleId", TableUpdate.this.getIntent().getStringExtra("roleId"));
						intent.putExtra("tableName", TableUpdate.this.getIntent().getStringExtra("mTableName"));
						intent.putExtra("shangJiaName", TableUpdate.this.getIntent().getStringExtra("shangJiaName"));
						startActivity(intent);
						
						finish();
					}else if(OP_ID == 90 ){
							finish();
					}else {
						// 释放bitmap占用的内存空间
						 if(list_imgUrl != null)
						   {
							   // Before leaving on the remaining paths, bitmaps in
							   // Variable.imageMap are recycled for the paths gathered at the last
							   // submit. If no submit happened, list_imgUrl is null and nothing is
							   // recycled.
							   for(int i = 0; i < list_imgUrl.size(); i++)
							   {
								   if(Variable.imageMap.get(list_imgUrl.get(i)) != null)
								   {
									   if(!((Bitmap) Variable.imageMap.get(list_imgUrl.get(i))).isRecycled())
									   {
										   ((Bitmap) Variable.imageMap.get(list_imgUrl.get(i))).recycle();
									   }		      
								   }
							   }
						   }
						// Data_Flag "true" wins over every OP_ID check that follows.
						if( Data_Flag != null && Data_Flag.equals("true"))
						{
							
							Intent intent = new Intent(TableUpdate.this, DataListPage.class);
							intent.putExtra("OP_ID", OP_ID + "");
							intent.putExtra("layerCode", layerCode);
							intent.putExtra("tableName", tableName);
							intent.putExtra("picture", picUrl);
							startActivity(intent);
							finish();
						}else if(OP_ID == MapApps.int_OP_ID_value_102){ //判断外包团队
							   Intent intenttuandui=new Intent(TableUpdate.this,MyTuanDuiActivity.class);
			                    startActivity(intenttuandui);
			                    finish();
		               }else if(OP_ID == MapApps.int_OP_ID_value_105){ //判断会议 
		            	   Intent intenthuiyi=new Intent(TableUpdate.this,MyHuiYiActivity.class);
		            	   startActivity(intenthuiyi);
		            	   finish();
		            	   
		               }else if(OP_ID == MapApps.int_OP_ID_value_117){  //判断孵化器
		            	   Intent intentfhq=new Intent(TableUpdate.this,MyFuHuaQiActivity.class);
		            	   startActivity(intentfhq);
		            	   finish();
		            	   
		               }else if(OP_ID == MapApps.int_OP_ID_value_101){  //判断项目
		            	   Intent intent = new Intent(TableUpdate.this, MyXiangMuActivity.class);
		            	   startActivity(intent);
		            	   finish();
		            	   
		               }else if(OP_ID == MapApps.int_OP_ID_value_104){  //判断项目 
		            	   Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
		            	   Bundle bundle = new Bundle();
		            	   bundle.putString("OP_ID", OP_ID+"");
		            	   bundle.putString("FID", FID+"");
		            	   bundle.putString("tableName",tableName);
		            	   bundle.putString("layerCode","false");
		            	   bundle.putString("showdetailFlag","yes");
		            	   bundle.putString("myself_flag", "true");//是自己发布的项目
		            	   intent.putExtras(bundle);
		            	   intent.setAction("touziren");
		            		startActivity(intent);
		            	   finish();
		            	   
		               }else{
							Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
							bundle = new Bundle();
							bundle.putString("FID", FID + "");
							bundle.putString("OP_ID", OP_ID + "");
							bundle.putString("tableName", tableName);
							bundle.putString("picture", picUrl);
							bundle.putString("TOP_TITLE", top_title);

							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
						 

					}
				}
			});
			payment_cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					is_pay_ment.dismiss();
				}
			});
			// Shown only if not already visible. An exception from show is swallowed.
			if (is_pay_ment != null&&is_pay_ment.isShowing()==false) {
				try { 
					is_pay_ment.show();
				} catch (Exception e) {
				}
			}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) shows the leave confirmation and consumes the key.
		// Held-key repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds a date-and-time dialog. The title is the string resource id. "设  置" writes the
	 * formatted choice into btn_text.
	 */
	private Dialog showTimeShowDialog(int id){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.timeshow,null);
		final TextView tv_date = (TextView)layout.findViewById(R.id.tv_date);
		DatePicker datePicker = (DatePicker)layout.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker)layout.findViewById(R.id.timepicker);

		// chooseTime has no zero padding, for example hour 9 and minute 5 end in " 9:5:0". Each
		// picker replaces only its half, split at the space.
		chooseTime = year+"-"+(month+1)+"-"+day+" "+hour+":"+minute+":0";
		tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
		timePicker.setIs24HourView(true);

		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
				chooseTime = years+"-"+(monthOfYear+1)+"-"+dayOfMonth+" "+chooseTime.split(" ")[1];
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});
		
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				chooseTime = chooseTime.split(" ")[0]+" "+hourOfDay+":"+minute+":0";
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});
		
		// The only button is the negative one. Dismissing the dialog in any other way leaves
		// btn_text unchanged.
		Dialog dialog = new AlertDialog.Builder(this).setTitle(id)

				.setView(layout)
				.setNegativeButton("设  置", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btn_text.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
					}
				}).create();
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id,Bundle values) {
		// Dialog 1 is a DatePickerDialog that reports to mDateSetListener; any other id yields
		// null. Both onCreateDialog overloads build it the same way.
		Dialog dialog = null;
		switch (id) {
		case 1:

			dialog = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);

			break;
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// showDialog keeps the created dialog, so each time it opens it is moved to the last
		// picked date.
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	 private String updateDisplay(Button btn) {
		 // Zero-pads month and day and ends with a space. For example, mMonth 2 and mDay 7 give
		 // "-03-07 " after the year. getUpdate_sql1_oracle trims the button text before using it.
		 String aString = new StringBuilder().append(mYear).append("-")  
         .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))  
         .append("-")  
         .append((mDay < 10) ? "0" + mDay : mDay).append(" ").toString();
		 btn.setText(aString);
		 return aString;
	 }

	/**
	 * 转义sql字符串常量中的单引号
	 */
	static String escapeSqlLiteral(String value) {
		// Doubles every single quote so the text stays inside one '...' literal, for example it's
		// becomes it''s. null gives an empty string.
		return value == null ? "" : value.replace("'", "''");
	}
	
	/**
	 * 构建更新的sql语句
	 * 
	 * @return 更新的sql语句
	 */
	public String getUpdate_sql1_oracle(TableLayout tableLayout,
										List<ItemBean> listItemBeans, String id,
										List<Map<String, Object>> list_table, String type_shangbao) {
		// Builds "update <table> set a='x',b='y' where <key>=<id>" from the rows in step with
		// listItemBeans. It stops at the first PICTURE item or when the beans run out, and then
		// removes the trailing comma. Child 1 of a row is normally its input.
		String content = "update " + tableName + " set ";
		String idname = DealData.getIdName(list_table);
		// The id is appended without quotes.
		String sqlwhere = " where "+idname+"="+id;
		Map<String, Object> table_map;

		for (int tableRowIndex = 0; tableRowIndex < tableLayout
				.getChildCount(); tableRowIndex++) {
			// Ending at the first PICTURE item means fields after it are never written.
			if(listItemBeans.size() == tableRowIndex || listItemBeans.get(tableRowIndex).getDataType().equals("PICTURE")){
				break;
			}
			TableRow tableRow = (TableRow) tableLayout
					.getChildAt(tableRowIndex);
			// seqid为5、6的字段不论是否可见都直接取输入框内容
			if(listItemBeans.get(tableRowIndex).getSeqid().equals(
					"5")
					|| listItemBeans.get(tableRowIndex).getSeqid()
					.equals("6")){
				EditText vetEdit = (EditText) tableRow.getChildAt(1);
				String vetStr = vetEdit.getText().toString().trim();
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='" + escapeSqlLiteral(vetStr) + "'" + ",";
				continue;
			}
				else if (tableRow.getVisibility() == View.GONE) {
				continue;
			}
			if (listItemBeans.size() == tableRowIndex) {
				break;
			}
			// Hidden rows other than seqid 5 and 6, and every seqid 1 row, are left out of the
			// statement.
			if ("1".equals(listItemBeans.get(tableRowIndex).getSeqid())) {
				continue;
			}

			// 下拉类型的控件值发生改变，则内容改变
			if ("1".equals(listItemBeans.get(tableRowIndex)
					.getDownlistType())) {
				// Payment field (seqid 54). Each label in the button text adds a code followed by
				// "@@", in a fixed order, so "货到付款、微信支付" gives "6@@7@@". The value is written
				// without quotes.
				if (listItemBeans.get(tableRowIndex).getSeqid()
						.equals("54")) {       //如果是支付方式的布局
					Button button = (Button)tableRow.getChildAt(1);
					String str = button.getText().toString().trim();
					String value="";
					if(str.contains("货到付款")){
						value+="6@@";
					}
					if(str.contains("支付宝支付")){
						value+="3@@";
					}
					if(str.contains("微信支付")){
						value+="7@@";
					}
					if(str.contains("银联支付")){
						value+="1@@";
					}
					content += listItemBeans.get(tableRowIndex).getEname()
							+ "=" + value + ",";
				}else{//除了支付方式以外的其他下拉布局
					LinearLayout editLayout = (LinearLayout) tableRow.getChildAt(1);
					View view_s = editLayout.getChildAt(0);
					table_map = (Map<String, Object>) view_s.getTag();
					String str = table_map.get("FKVALUE").toString()
							.trim();
					// Other dropdowns are written only when the shown FKVALUE differs from the
					// stored value, and then by PKID.
					if (str.equals(listItemBeans.get(tableRowIndex)
							.getCname_value())) {
						continue;
					} else {
						// 根据数据库主键值而不是显示的内容更新数据库
						String ValueString ="";
						// The merchant type (listfield 1368) is written as "2" when the bean's
						// value is "企业" and as "1" otherwise, judged from the bean's value rather
						// than from the spinner.
						if(listItemBeans.get(tableRowIndex).getListfield().equals("1368")){
							if(listItemBeans.get(tableRowIndex).getCname_value().equals("企业")){
								ValueString="2";
							}
							else{
								ValueString="1";
							}
						}else{
							ValueString = table_map.get("PKID")
									.toString().trim();
						}

						if(!"".equals(ValueString)){
							// For project ARC_SY_NMGSY the label and PKID are joined by "******"
							// inside the literal.
							if(MapApps.Project.equals("ARC_SY_NMGSY")){
								content += listItemBeans
										.get(tableRowIndex)
										.getEname()
										+ "='"
										+ table_map.get("FKVALUE")
										.toString().trim()+"******"+ValueString + "',";
							}else{
								content += listItemBeans
										.get(tableRowIndex)
										.getEname()
										+ "='"
										+ ValueString + "',";
							}
							// Records on the cell which field and choice were written.
							editLayout.setTag(R.id.tag_first,listItemBeans.get(tableRowIndex).getEname());
							editLayout.setTag(R.id.tag_second,table_map);
						}
					}
				}

			}
			else if(listItemBeans.get(tableRowIndex).getSeqid().equals("5") || listItemBeans.get(tableRowIndex).getSeqid().equals("6")){
				EditText editText = (EditText) tableRow.getChildAt(1);
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"
						+ escapeSqlLiteral(editText.getText().toString().trim())
						+ "',";
			}
			else if (listItemBeans.get(tableRowIndex).getDataType()
					.equals("NUMBER")&&!(listItemBeans.get(tableRowIndex).getSeqid().equals("8")||listItemBeans.get(tableRowIndex).getSeqid().equals("9")||listItemBeans.get(tableRowIndex).getSeqid().equals("10")||listItemBeans.get(tableRowIndex).getSeqid().equals("11"))) {
				// NUMBER fields other than seqids 8 to 11 are quoted like text. A seqid 2 field
				// other than V_CASEID takes its value from child 0 and copies child 1 into the
				// title.
				if("2".equals(listItemBeans.get(tableRowIndex).getSeqid())&&!"V_CASEID".equals(listItemBeans.get(tableRowIndex).getEname())){
						EditText vetEdit = (EditText) tableRow.getChildAt(0);
						String vetStr = vetEdit.getText().toString().trim();
						content += listItemBeans.get(tableRowIndex).getEname()
								+ "='" + escapeSqlLiteral(vetStr) + "'" + ",";
				        EditText editText = (EditText)tableRow.getChildAt(1);
				        textView_top.setText(editText.getText().toString().trim());

				}
				else{
					EditText vetEdit = (EditText) tableRow.getChildAt(1);
					String vetStr = vetEdit.getText().toString().trim();
					content += listItemBeans.get(tableRowIndex).getEname()
							+ "='" + escapeSqlLiteral(vetStr) + "'" + ",";
				}

				continue;
			}
			// 图片、视频等字段不写入sql语句
			else if("14".equals(listItemBeans.get(tableRowIndex).getSeqid())||
					"PICTURE".equals(listItemBeans.get(tableRowIndex).getDataType())||
					"MEDIA".equals(listItemBeans.get(tableRowIndex).getDataType())||
					this.listItemBeans.get(tableRowIndex).getSeqid().equals("78"))
			{
				continue;

			}
			else if (listItemBeans.get(tableRowIndex).getDataType()
					.equals("DATE")) {
				// Dates are written as TO_DATE with the trimmed button text.
				Button vetBtn = (Button) tableRow.getChildAt(1);
				String vetStr = vetBtn.getText().toString().trim();
				content += listItemBeans.get(tableRowIndex).getEname() + "="
						+"TO_DATE('"+ vetStr +"'翾翾'yyyy-mm-dd hh24:mi:ss')"  + ",";

			}
			else if("13".equals(this.listItemBeans.get(tableRowIndex).getSeqid())){
				// 该字段不写入sql语句
			}
			else if(this.listItemBeans.get(tableRowIndex).getSeqid().equals("55")){
				// 由两段时间范围拼接，未选择时默认为0:00-24:00
				String yysj_str;
				// Both pairs picked, such as 9:00, 12:00, 14:00 and 18:00, give
				// '9:00-12:00/14:00-18:00'. Only the first pair gives '9:00-12:00'. A missing
				// first pair gives '0:00-24:00' even if the second pair is set.
				if(!TextUtils.isEmpty(selectedItem1)&&!TextUtils.isEmpty(selectedItem2)
						&&!selectedItem1.equals("请选择")&&!selectedItem2.equals("请选择")){
					yysj_str = selectedItem1+"-"+selectedItem2;
					if(!TextUtils.isEmpty(selectedItem3)&&!TextUtils.isEmpty(selectedItem4)
							&&!selectedItem3.equals("请选择")&&!selectedItem4.equals("请选择")){
						yysj_str = selectedItem1+"-"+selectedItem2+"/"+selectedItem3+"-"+selectedItem4;
					}
				}else{
					yysj_str = "0:00-24:00";
				}
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"+yysj_str+"',";
			}
			else if(this.listItemBeans.get(tableRowIndex).getSeqid().equals("77"))
			{  LinearLayout fuwu=((LinearLayout)((ViewGroup)tableRow.getChildAt(1)).getChildAt(0));
				// Seqid 77 joins the non-empty EditTexts of the inner layout with commas, so "a",
				// "" and "b" give "a,b". Other child types are ignored.
				String vetStr="";
				for(int j=0;j<fuwu.getChildCount();j++){
					if(fuwu.getChildAt(j) instanceof EditText) {
						if(!TextUtils.isEmpty(((EditText) fuwu.getChildAt(j)).getText().toString().trim())) {
							if (TextUtils.isEmpty(vetStr)) {
								vetStr = ((EditText) fuwu.getChildAt(j)).getText().toString().trim();
							} else {
								vetStr = vetStr + "," + ((EditText) fuwu.getChildAt(j)).getText().toString().trim();
							}
						}
					}
				}
				this.listItemBeans.get(tableRowIndex).getEname();
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"+escapeSqlLiteral(vetStr)+"',";
			}
			else if(this.listItemBeans.get(tableRowIndex).getSeqid().equals("41"))
			{  LinearLayout phone=((LinearLayout)((ViewGroup)tableRow.getChildAt(1)).getChildAt(0));
				// Seqid 41 joins the same way but with spaces, so "a" and "b" give "a b".
				String vetStr="";
				for(int j=0;j<phone.getChildCount();j++){
					if(phone.getChildAt(j) instanceof EditText) {
						if(!TextUtils.isEmpty(((EditText) phone.getChildAt(j)).getText().toString().trim())) {
							if (TextUtils.isEmpty(vetStr)) {
								vetStr = ((EditText) phone.getChildAt(j)).getText().toString().trim();
							} else {
								vetStr = vetStr + " " + ((EditText) phone.getChildAt(j)).getText().toString().trim();
							}
						}
					}
				}
				this.listItemBeans.get(tableRowIndex).getEname();
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"+escapeSqlLiteral(vetStr)+"',";
			}
			else {
				// Region dropdowns (seqids from MyTable_Register.getSeqId_SSX()) compare the PKID,
				// not the label, with the stored value and write it when they differ. Every other
				// field is quoted from the EditText in child 1, except PICTURE, MEDIA, DATE,
				// V_CASEID and V_APPID.
				String seqId[] = MyTable_Register.getSeqId_SSX();

				List<String> order  = new ArrayList<String>();
				for(int j=0; j<listItemBeans.size();j++){
					if(listItemBeans.get(j).getSeqid().equals(seqId[0])){
						order.add(listItemBeans.get(j).getSort());
					}
				}
				boolean flag = true;
				for (int j = 0; j < seqId.length; j++) {
					if(listItemBeans.get(tableRowIndex).getSort()!=null&&listItemBeans.get(tableRowIndex).getSeqid().equals(seqId[j])){

						if("11".equals(seqId[j])){
						}
						LinearLayout editLayout = (LinearLayout) tableRow
								.getChildAt(1);
						Spinner spinner = (Spinner)editLayout.getChildAt(0);
						table_map = (Map<String, Object>) spinner.getTag();
						String str = table_map.get("PKID").toString()
								.trim();
						if (!str.equals(listItemBeans.get(tableRowIndex)
								.getCname_value())) {
							// 根据数据库主键值而不是显示的内容更新数据库
							String ValueString = table_map.get("PKID")
									.toString().trim();
							if(!"".equals(ValueString))
								content += listItemBeans.get(tableRowIndex).getEname()
										+ "='"
										+ ValueString + "',";
						}
						flag = false;
					}
				}
				if(flag && !listItemBeans.get(tableRowIndex).getDataType().equals("PICTURE") && !listItemBeans.get(tableRowIndex).getDataType().equals("MEDIA")
						&& !"V_CASEID".equals(listItemBeans.get(tableRowIndex).getEname())&& !"V_APPID".equals(listItemBeans.get(tableRowIndex).getEname())
						&&!listItemBeans.get(tableRowIndex).getDataType().equals("DATE")){
					// A seqid 2 field also updates the title view and top_title, so the title sent
					// with updateSql and passed to later screens is the new name.
					if("2".equals(listItemBeans.get(tableRowIndex).getSeqid())&&!"V_CASEID".equals(listItemBeans.get(tableRowIndex).getEname())&&!"V_APPID".equals(listItemBeans.get(tableRowIndex).getEname())){
						EditText editText = (EditText)tableRow.getChildAt(1);
						textView_top.setText(editText.getText().toString().trim());
						top_title = editText.getText().toString().trim();

					}

					content += listItemBeans.get(tableRowIndex).getEname()
							+ "='"
							+ escapeSqlLiteral(((EditText) tableRow.getChildAt(1)).getText().toString().trim()) + "',";

				}
				continue;
			}
		}
		// Removes the last comma. If no field was added, it removes the space after "set" instead.
		content = content.substring(0, content.length() - 1);
		content += sqlwhere;
		return content;
	}

	/*
	 * 数据上报编辑页面-更新页面
	 */
	
	@SuppressWarnings("unchecked")
	public String getUpdate_sql1_sqlServer(TableLayout tableLayout,
			List<ItemBean> list, String fid, List<Map<String, Object>> list_table) {
		// Writes only changed values: dropdowns by PKID when the label changed, NUMBER unquoted,
		// DATE never, region dropdowns by PKID, other text quoted, and seqid 55 always. A seqid 2
		// field is read from child 0.
		String update_sql1 = "update " + tableName + " set ";

		String idName = DealData.getIdName(list_table);
		String sqlwhere = " where " + idName + "=" + fid;
		for (int i = 0; i < tableLayout.getChildCount(); i++) {
			if (list.size() == i) {
				break;
			}
			// 遇到图片字段即结束
			if (list.get(i).getDataType().equals("PICTURE")) {
				break;
			} else {
				TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
				if (list.size() == i) {
					break;
				}
				// The chosen map sits as the tag of the first child of the row's LinearLayout.
				if ("1".equals(list.get(i).getDownlistType())) {
					Map<String, Object> map = 
							(Map<String, Object>) ((LinearLayout)view_tl.getChildAt(1)).getChildAt(0).getTag();
					String selectStr = map.get("FKVALUE").toString().trim();
					if (!selectStr.equals(list.get(i).getCname_value())) {
						String idString = map.get("PKID").toString().trim();
						update_sql1 = update_sql1 + list.get(i).getEname()
								+ "='" + idString + "',";
					}
				} else if (list.get(i).getDataType().equals("NUMBER")) {
					// DataType类型为数字,包含外键
					if (!list.get(i).getCname_value()
							.equals(((EditText) view_tl.getChildAt(1)).getText()
									.toString().trim())) {
						// NUMBER values go in unquoted, and a seqid 2 field reads child 0 instead
						// of child 1.
						if("2".equals(list.get(i).getSeqid())){
							update_sql1 = update_sql1 + list.get(i).getEname()
									+ "="
									+ ((EditText) view_tl.getChildAt(0)).getText()
											.toString().trim() + ",";
						}else{
							update_sql1 = update_sql1 + list.get(i).getEname()
									+ "="
									+ ((EditText) view_tl.getChildAt(1)).getText()
											.toString().trim() + ",";
						}
						
					}
				} else if (list.get(i).getDataType().equals("DATE")) {
					// DataType类型为日期,不更新
				} else {
					if("2".equals(list.get(i).getSeqid())){
						if (!list.get(i).getCname_value()
								.equals(((EditText) view_tl.getChildAt(0)).getText()
										.toString().trim())) {
							update_sql1 = update_sql1 + list.get(i).getEname()
									+ "='"
									+ ((EditText) view_tl.getChildAt(0)).getText()
											.toString().trim() + "',";
						}
					}else{
						// Seqid 55 is always written, even when the hours did not change.
						if(!listItemBeans.get(i).getSeqid().equals("55")){
							String[] seqId_SSX = MyTable_Register.getSeqId_SSX();
							List<String> sortList = new ArrayList<String>();
							int j=0;
							for(j=0;j<list.size();j++){
								if(list.get(j).getSeqid().equals(seqId_SSX[0])){
									sortList.add(list.get(j).getSort());
								}
							}
							boolean flag_SSX = true;
							for(j=0;j<seqId_SSX.length;j++){
								if(list.get(i).getSort() != null && list.get(i).getSeqid().equals(seqId_SSX[j])){
									Map<String, Object> map = 
											(Map<String, Object>)((Spinner)((LinearLayout)view_tl.getChildAt(1)).getChildAt(0)).getTag();
									String selectStr = map.get("PKID").toString().trim();
									if (!selectStr.equals(list.get(i).getCname_value())) {
										String idString = map.get("PKID").toString().trim();
										update_sql1 = update_sql1 + 
												list.get(i).getEname() + "='" + idString + "',";
									}
									//循环到下拉框字段时,flag置为false,解决循环上的问题
									flag_SSX = false;
								}
							}
							
							if(flag_SSX){
								if (!list.get(i).getCname_value()
										.equals(((EditText) view_tl.getChildAt(1)).getText()
												.toString().trim())) {
									update_sql1 = update_sql1 + list.get(i).getEname()
											+ "='"
											+ ((EditText) view_tl.getChildAt(1)).getText()
													.toString().trim() + "',";
								}
							}
						}else{
							//operating_time字段处理
							String yysj_str = "";
							if (!TextUtils.isEmpty(selectedItem1)&&!TextUtils.isEmpty(selectedItem2) 
			    					&& !selectedItem1.equals("请选择") && !selectedItem2.equals("请选择")) {
		    					// 上午营业时间
		    					yysj_str = selectedItem1+"-"+ selectedItem2;
		    					
			    				if(!TextUtils.isEmpty(selectedItem3)&&!TextUtils.isEmpty(selectedItem4) 
			    						&& !selectedItem3.equals("请选择") && !selectedItem4.equals("请选择")){
			    					// 下午营业时间
			    					yysj_str = selectedItem1+"-"+ selectedItem2 +"/" +selectedItem3+"-"+selectedItem4;
			    				}
			    			}else{
			    				yysj_str = "0:00-24:00";
			    			}
							update_sql1 = update_sql1 + list.get(i).getEname()+"='"+ yysj_str +"',";
						}
						
					}
				}
			}
			// Ends after the last child, the same bound as the loop condition.
			if (!(i + 1 < tableLayout.getChildCount())) {
				break;
			}
		}
		update_sql1 = update_sql1.substring(0, update_sql1.length() - 1);
		update_sql1 = update_sql1 + sqlwhere;
		return update_sql1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Three request codes chain the picture flow. Camera (101) and album (150001) both go to
		// startPhotoZoom, and its result (102) hands the cropped path to handler.
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否是从图片库中取得图片
		if (requestCode == 150001 && resultCode == RESULT_OK
				&& data != null) {
			
			startPhotoZoom(data.getData());// 开始对图片进行裁剪处理
			
		} else if (requestCode == 102 && resultCode == RESULT_OK) { // 用于裁剪过的图片
			// A worker thread sends the path as a message with arg1 150001, and handler turns it
			// into the broadcast on the main thread.
			if (Uri.fromFile(sdcardTempFile) != null) {
				final String picturePath = sdcardTempFile.getPath();
				new Thread() {
					@Override
					public void run() {
						List<String> list = new ArrayList<String>();
						list.add(picturePath);// 手机中的图片地址
						Message msg = new Message();
						msg.obj = list;
						msg.arg1 = 150001;
						handler.sendMessage(msg);
					}
				}.start();
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
			// Without storage, the camera was started without EXTRA_OUTPUT, so there is no file to
			// crop.
			if (SDCardUtil.checkSDCardPresent()) {
				startPhotoZoom(Uri.fromFile(tmpfile));// 开始对图片进行裁剪处理
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 显示图片上传重试Dialog
	 * 
	 * @param title
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Dialog showImgFailDialog(String title, List<String> list1) {
		
		// Stores img_fail_flag and shows the failed paths. No clears the flag and opens the detail
		// page. Yes reruns the update with SQL rebuilt from the current rows and uploads only
		// list1's paths under pic_NAME.
		UtilTool.storeString(this, "img_fail_flag", "true");
		final String img_flag = "true";
		final List<String> list_img = list1;
		imgFailAdapter = null;
		imgFailAdapter = new ImgAdapter(this, list_img, img_flag);
		imgFailGallery.setAdapter(imgFailAdapter);
		try{
			if (tv_imgFail != null && list_img != null) {
				tv_imgFail.setText("您有 "+list_img.size()+" 张图片上传失败,是否重新尝试上传？");
			}
		}catch(Exception e){}
		
		
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(title)
				.setView(imgFailLayout)
				.setNegativeButton("否",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								UtilTool.storeString(TableUpdate.this, "img_fail_flag", null);
								// 跳转到详细信息页面
								Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
								bundle = new Bundle();
								bundle.putString("FID", FID + "");
								bundle.putString("OP_ID", OP_ID + "");
								bundle.putString("tableName", tableName);
								bundle.putString("picture", picUrl);
								bundle.putString("TOP_TITLE", top_title);
								intent.putExtras(bundle);
								startActivity(intent);
								finish();
							}
						})
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The dialog kept in imgFailDialog is the one closed here. The
								// builder only creates it.
								imgFailDialog.dismiss();
								if(list_img != null && list_img.size()>0){
									ProgressUtil.show(TableUpdate.this, "图片总共" + list_img.size()+"张，0 张已上传！");
								}
								
								
								// This statement is sent as the only parameter, without OP_ID,
								// title or dept_id.
								String update_sql = getUpdate_sql1_oracle(
										tableLayout, listItemBeans, FID, list_table, type_update);
								WebServicesMap servicesParameters = new WebServicesMap();
								servicesParameters.put("String", update_sql);
								new CurrencyTask("updateSql", servicesParameters, handler_tbl,
										TableUpdate.this) {
									@Override
									protected void onProgressUpdate(Void... values) {
										if(ProgressUtil.pd==null){
											ProgressUtil.show(TableUpdate.this, "图片总共" + list_img.size()+"张，"
													+ UtilTool.getString(TableUpdate.this, "imgCount_list")+" 张已上传！");
										}else{
											ProgressUtil.pd.setMessage("图片总共" + list_img.size()+"张，"
													+ UtilTool.getString(TableUpdate.this, "imgCount_list")+" 张已上传！");
										}
										
									}
									@SuppressWarnings("unchecked")
									@Override
									protected Map<String, Object> doInBackground(Void... value) {
										if (getNetConnectStatus() == false) {
											return createDefaultMap();
										} else {
											// The update runs before any upload. A NO_NETWORK
											// message returns its map without uploading.
											currencyMap = getInfos();
											if (currencyMessage.arg1 == CurrencyTask.NO_NETWORK) {
												return currencyMap;
											} else {
												UtilTool.storeString(TableUpdate.this, "imgCount_list", "0");
												boolean flag1 = false;
												List<Boolean> b = new ArrayList<Boolean>();
												String actionUrl = MapApps.PC_IMGURL2;
												UtilTool.storeString(TableUpdate.this, "imgCount_list", "0");
												List<Map<String, Object>> v_fid = new ArrayList<Map<String, Object>>();
												Map<String, Object> m = new HashMap<String, Object>();
												String FID_list = UtilTool.getString(TableUpdate.this, "FID_J");
												m.put("RETURN_VALUE", FID_list);
												v_fid.add(m);
												String r_flag1 = (String) ((List<Map<String, Object>>) currencyMap
														.get("connList")).get(0).get("updateSql");
												int img_value = -1;
												// Uploads happen only when the update did not answer
												// "false". Otherwise RETURN_VALUE_IMG stays -1.
												if (!"false".equals(r_flag1)) {
													// 文件上传
													if (list_img != null) {
														for (int i = 0; i < list_img
																.size(); i++) {
															String imgUrl = list_img
																	.get(i);
															String s = "/mnt/sdcard/gskj/smallPic/"
																	+ imgUrl.substring(imgUrl
																			.lastIndexOf("/") + 1);
															if (imgUrl != null) {
																flag1 = ImgUtil.uploadFile_ApacheClient(
																		TableUpdate.this, OP_ID,
																		pic_NAME, FID, "update", imgUrl,
																		actionUrl,
																		BitmapCache.getInstance()
																				.getBitmap(imgUrl));
															}
															b.add(flag1);
															// 更新上传进度
															publishProgress();
														}

														// img_value becomes 0 at the first failed upload,
														// otherwise 1. Failed paths are added to
														// img_fail_list again, and the flag is stored again.
														for (int i = 0; i < b.size(); i++) {
															if (!b.get(i)) {
																img_value = 0;
																break;
															}
															img_value = 1;
															Bitmap recycleBitmap = (Bitmap) Variable.imageMap
																	.get(list_imgUrl.get(i));
															if (recycleBitmap != null) {
																if (!recycleBitmap.isRecycled()) {
																	recycleBitmap.recycle();
																}
															}
															BitmapCache.getInstance().hashRefs
																	.remove(list_imgUrl.get(i));
														}
														for (int i = 0; i < b.size(); i++) {
															if (!b.get(i)) {
																img_fail_list.add(list_img
																		.get(i));
																UtilTool.storeString(TableUpdate.this,
																		"img_fail_flag", "true");
															}
														}
													}

												}
												// 判断照片能否上传
												currencyMap.put(
														"RETURN_VALUE_IMG",
														img_value);
												return currencyMap;
											}
										}
									}

								}.execute();
							}
						}).create();
		return dialog;
	}
	
	/**
	 * 将缓存中的图片以JPEG格式重新保存到本地目录
	 * 
	 * @param imgFileList
	 * @return 重新保存后的地址
	 */
	public List<String> createRotateLocalPictures(List<String> imgFileList) {
		// Writes each cached bitmap for the given paths as JPEG at quality 100 into
		// /mnt/sdcard/gskj/localImage under the same file name, and returns the new paths. Null or
		// empty input gives null.
		if (imgFileList == null || imgFileList.size() == 0) {
			return null;
		}
		List<String> imgPaths = new ArrayList<String>();
		String imgPath;
		String path;
		String fullPath;
		FileOutputStream fos = null;
		for (int i = 0; i < imgFileList.size(); i++) {
			imgPath = imgFileList.get(i);
			bm = BitmapCache.getInstance().getBitmap(imgPath);
			// Paths with no cached bitmap are left out of the result.
			if (bm != null) {
				try {
					path = "/mnt/sdcard/gskj/localImage";
					File file = new File(path);
					if (!file.exists()) {
						file.mkdirs();
					}
					fullPath = path
							+ "/"
							+ imgPath.substring(imgPath.lastIndexOf("/") + 1);
					// The path is added before the write, so it is listed even when the write
					// fails.
					imgPaths.add(fullPath);
					fos = new FileOutputStream(fullPath);
					bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return imgPaths;
	}
	
	/**
	 * 判断网络状态，wifi或移动网络已连接返回gprswin，否则返回gprsfail
	 * 
	 * @return
	 */
	public String getDecideNetwork() {
		String Decide = "";
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wifi is checked before mobile. updateSQL_ENTITY uses the result only to choose the
		// progress text.
		if (NetworkInfo.State.CONNECTED == connManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState()) {
			Decide = Decide
					+ "gprswin";// 判断wifi网络方式是否打开
		} else if (NetworkInfo.State.CONNECTED == connManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE).getState()) {
			Decide = Decide
					+ "gprswin";// 判断gprs网络方式是否打开
		} else {
			Decide = Decide
					+ "gprsfail";
		}
		return Decide;
	}

	/**
	 * 根据给定的时间点生成营业时间段
	 * 
	 * @param beginhour
	 * @param beginminute
	 * @param endhour
	 * @param endminute
	 */
	@SuppressWarnings("deprecation")
	private void initSpinnertime(Spinner spinner, int beginhour,
			int beginminute, int endhour, int endminute) {
		// The list is "请选择" plus half-hour steps from the begin time to the end time in "H:mm",
		// built by timeChange. Today's Date is used with its hours and minutes overwritten.
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		spinner.setPrompt("请选择营业时间");
		List<String> mItems = new ArrayList<String>();
		Date date = new Date();
		// Date lets the hours overflow, so endhour 24 becomes 0:00 of the next day and the list
		// can reach 24:00.
		date.setHours(beginhour);
		date.setMinutes(beginminute);

		Date date1 = new Date();
		date1.setHours(endhour);
		date1.setMinutes(endminute);
		timeChange(sdf, mItems, date, date1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		spinner.setAdapter(adapter);
	}

	/**
	 * 初始化时间Spinner
	 */
	@SuppressWarnings("deprecation")
	private synchronized void initSpinnertimeData(Spinner spinner) {
		// Leaves only "请选择", which the touch handler uses when the earlier spinner has no usable
		// time.
		spinner.setPrompt("未选择营业时间");
		List<String> mItems = new ArrayList<String>();
		mItems.add("请选择");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		spinner.setAdapter(adapter);
	}

	@SuppressWarnings("deprecation")
	private void timeChange(SimpleDateFormat sdf, List<String> mItems,
			Date date1, Date date2) {
		/**
		 *  第一个下拉框默认选项
		 */
		mItems.add("请选择");
		// Each pass formats date1 and then advances it 30 minutes by hand. From 22:30 to 24:00 it
		// adds "22:30" and "23:00". At 23:30 the step lands on hour 24, so "23:30" and "24:00" are
		// added and the loop ends.
		while (date1.getTime() <= date2.getTime()) {
			String temp = sdf.format(date1);
			
			int hour = date1.getHours();
			int minute = date1.getMinutes();
			minute = minute + 30;
			if (minute == 60) {
				hour = hour + 1;
				minute = 0;
			}
			date1.setHours(hour);
			/**
			 * 0点做特殊处理,显示0:00后数据为0:30,需要改为显示24:00
			 */
			date1.setMinutes(minute);
			// Only a step landing exactly on hour 24 minute 0 ends this way, which needs a start
			// on a :00 or :30 minute.
			if(hour == 24 && minute == 0){
				mItems.add("23:30");
				mItems.add("24:00");
				break;
			}
			mItems.add(temp);
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Makes a fresh crop target named by time and asks the system crop activity for a 1:1,
		// 300x300 result saved to that file instead of returned as data, under request 102. If no
		// app handles the crop action, the exception becomes a toast.
		try {
			// 使用系统中自带的图片剪裁功能
			// 创建文件，用来存储裁剪后的图片
			sdcardTempFile = new File(Environment.getExternalStorageDirectory(),
					getPhotoFileName());
			if (sdcardTempFile.exists()) {
				sdcardTempFile.delete();
			}
			Intent intent = new Intent("com.android.camera.action.CROP"); // 调用Android系统自带的一个图片剪裁页面,
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");// 进行修剪
			intent.putExtra("aspectX", 1); // 裁剪框宽高比
			intent.putExtra("aspectY", 1); // 裁剪框宽高比
			// return-data为false时，不会返回bitmap，裁剪结果保存到sdcardTempFile中

			intent.putExtra("outputX", 300); // 这个300是裁剪图片后生成的图片大小
			intent.putExtra("outputY", 300); // 这个300是裁剪图片后生成的图片大小
			intent.putExtra("return-data", false); // 是否将数据保留在Bitmap中返回
			intent.putExtra("noFaceDetection", true); // 关闭人脸识别
			// 用来存储图片的Uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardTempFile));
			startActivityForResult(intent, 102); // 102用来区分
		} catch (Exception e) {
			// 防止没有安装支持该Action的应用程序时，会崩溃，在这里弹出一个Toast提示
			Toast.makeText(this, "未找到图片裁剪工具", Toast.LENGTH_SHORT).show();
		}
	}
	
	protected String getPhotoFileName() {

		// Names look like IMG_yyyyMMdd_HHmmss.jpg. Two calls within one second give the same name,
		// and startPhotoZoom deletes an existing file of that name before cropping.
		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat dateFormat = new SimpleDateFormat(

		"'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";

	}

};

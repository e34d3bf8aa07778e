package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.adapter.ImgAdapter;
import com.gs.adapter.TextAdapter3;
import com.gs.baidu.util.BaiduServiceUtil;
import com.gs.model.ItemBean;
import com.gs.view.MyDialog;
import com.alnevio.sj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener {

	private Spinner spinner1, spinner2, spinner3, spinner4;
	private Spinner spinner_downlist;
	private CheckBox ylzf_rb, hdfk_rb, wszf_rb, wszf_wx_rb;
	private Spinner btn1, btn2, btn3, btn4;
	private Button payment_yes, payment_yes2, payment_cannel, payment_cannel2;
	public static EditText We1, We2;
	private Date date1, date2, date3, date4;
	private int hour3, minute3, hour4, minute4;
	private LinearLayout layout_xian, layout_xian1, layout_xian2;
	private static String selectedItem1, selectedItem2, selectedItem3,
			selectedItem4;
	private static String chooseTime = "";
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;
	/**
	 * Static flag shared by every instance of the activity.
	 */
	public static boolean issuep = true;
	private MyDialog iS_pay_Ment;
	private TextView tv_hengxian, tv_payment, tv_payment2, tv_wxts, xiugaitext;
	/**
	 * Being static, this list outlives any single instance of the activity and is shared by all of
	 * them.
	 */
	public static List<String> img_fail = new ArrayList<String>();// 上传失败的照片地址
	private List<Map<String, Object>> list, list_table;
	private Map<String, Object> maps;
	private LinearLayout inflate;
	private LinearLayout layout_img, imgFailLayout,linearLayout;// 展示图片的部分，上传失败的图片
	private LinearLayout imgLayout;
	private LinearLayout layout_map_register;
	private ImageView maitop_iv_back,iv_pay_cancel;
	private TextView tableLayout_tv, textView_map;
	private Button btn_text,btn_pay_save;
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner;
	private TableLayout tableLayout;
	private TableRow tableRow_style;
	private LayoutInflater mInflater;
	/**
	 * Static, so the last recorded coordinates carry over between instances and can be compared
	 * with newly located ones.
	 */
	public static String G_longitude_old = "", G_latitude_old = ""; // 用于判断是否更新了经纬度坐标
	private BaiduServiceUtil baiduServiceUtil;// 判断百度定位的工具类
	private AlertDialog dialog;
	public String upo = "false";
	private MyDialog ll_img_dialog_new,is_pay_ment;
	private File sdcardTempFile, tmpFile;
	private RelativeLayout btn_tianjiazhonglei;
	private Intent intent;
	private String flag_inhert;
	private String title_bstype;// 标题
	private SharedPreferences settings;
	private String s;
	private List<ItemBean> listItemBeans;
	private List<ItemBean> listItemBeans_new;

	private TextAdapter3 textAdapter_downlist3;

	/**
	 * 点击图片，添加图片路径
	 */
	private BroadcastReceiver myReceiver_img = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the FLAG_IMAGE_INSERT action is handled, and its path list is read from an
			// extra under the same key.
			if ("FLAG_IMAGE_INSERT".equals(intent.getAction())) {
				List<String> mImgUrl = intent
						.getStringArrayListExtra("FLAG_IMAGE_INSERT");
				// Without a target gallery there is nowhere to store or show the picked paths, so
				// the pick is reported as failed.
				if (TableAdd.this.currentShowPicGallery == null) {
					// The 0 passed here is Toast.LENGTH_SHORT.
					Toast.makeText(TableAdd.this, "选取图片失败，请您稍后再试！", 0)
							.show();
				} else {
					// The gallery's tag holds the paths picked so far for that gallery, so each
					// gallery keeps its own selection.
					List<String> hasPicUrl = (List<String>) TableAdd.this.currentShowPicGallery
							.getTag();
					if (null == hasPicUrl) {
						// On the first pick the received list itself becomes the stored list.
						hasPicUrl = mImgUrl;
						if (TableAdd.this.currentShowPicGallery != null) {
							TableAdd.this.currentShowPicGallery
									.setTag(hasPicUrl);
						}
					} else {
						// 如果此图片已选择过
						if (hasPicUrl.contains(mImgUrl.get(0))) {
							// Only the first received path is checked. If it is already present,
							// the whole batch is dropped and the display is left unchanged.
							Toast.makeText(TableAdd.this, "此图片已选择", 0).show();
							return;
						} else {
							// New paths are inserted at the front, so the newest picks show first.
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
							// The adapter is rebuilt from the full stored list on every pick, so
							// the gallery always shows the whole selection.
							ImgAdapter imgAdapter = new ImgAdapter(context,
									hasPicUrl, currentShowPicGallery);
							gallery.setAdapter(imgAdapter);

							TextView tv = (TextView) currentShowPicGallery
									.findViewById(R.id.pub_gallery_textview);

							// The count is the total stored for this gallery, not the size of this
							// batch.
							tv.setText("您已选择 " + hasPicUrl.size() + " 张"
									+ TableAdd.this.currentClickPicName
									+ MapApps.MOST);

							// This relies on the gallery sitting exactly three parents below a
							// ScrollView. Changing that nesting makes this cast fail.
							ScrollView scrollView = (ScrollView) currentShowPicGallery
									.getParent().getParent().getParent();
							// Only the horizontal offset changes; the current vertical scroll
							// position is kept.
							scrollView.smoothScrollTo(50,
									scrollView.getScrollY());
						}
					}
				}
			}
		}

	};
	String ival = "false";
	public int bsService = 0;
	private String latitude = "", longitude = "";
	private int OP_ID = 0;
	private String OP_ID_PK = "";
	private String TBL_NAME = null; // 用于更新时，表名
	private String insert_sql = "";
	private String address = "";
	private String[] address_ssx = new String[3];
	private List<Map<String, Object>> list_downlist = null; // 下拉列表的数据
	private List<Map<String, Object>> listItems_downlist = null; // 下拉列表的集合
	private List<Map<String, Object>> listms = null;
	private List<Map<String, Object>> listzhifu = null;


    private List<String> listItems = new ArrayList<String>();
	private boolean IScheckzhifu = false;
	// 开始、结束时间
	private int hour1 = 0, minute1 = 0, hour2 = 24, minute2 = 0;
	// 所有省名、市名、县名转换成编码
	public Map<String, String> pCode = new HashMap<String, String>(), cCode = new HashMap<String, String>(), xCode = new HashMap<String, String>();
	private int index = -1;
	private String layerCode = "";
	private String pic_NAME = null; // 上传文件夹的大路径
	private String fid = "0";
	private String type = "";
	// 标志是否加载了自己的照片
	private List<String> list_imgUrl = null;
	// 标志是否加载了自己的照片的地址
	private List<String> list_imgUrl_add = null;
	// 旋转后的图片地址
	private List<String> list_imgUrl_rotate_local = null;

	private Gallery gallery = null, imgFailGallery = null;
	private TextView tv_gallery = null, tv_imgFail = null;
	private RadioGroup radioGroup_gallery = null;
	private ImgAdapter imgAdapter = null, imgFailAdapter = null;
	private Bitmap fitBitMap = null;

	private String province = null, city = null, district = null;
	private Dialog imgFailDialog = null, timeShowDialog = null;
	private Button btn_map = null, currency_btn = null;

	private String local_file_name = null;
	private String AncryptArgument = "railwayitem";
	// 存放本地添加的图片路径
	private ArrayList<String> list_img_local_add = null;

	// 0表示网络不同 1表示网络通
	private int listfieldnetWork = 0;
	// 网络数据
	private List<Map<String, Object>> listMaps_network = null;
	private String y1 = "";
	private String y2 = "";
	private boolean onTouchFlag = false;

	private Button button_top_save = null;
	private String name_loacl = "";
	String val1 = null;
	String val2 = null;
	String val3 = null;
	String val4 = null;
	int val5 = 0;
	String field = "";
	String issue = "";
	private EditText e1 = null;
	private EditText e2 = null;
	private String databaseType = "";
	private Bitmap bm = null;

	private String CATEGORY = "";

	private String CATEGORY_NAME = "";
	// 点击图片，标题显示，用于绑定适配器，同时拼接信息
	private String currentClickPicName = "图片";
	// 图片显示的位置
	private LinearLayout currentShowPicGallery = null;
	/**
	 * Starts empty rather than null, so it can be added to without a null check.
	 */
	private List<HashMap<String, Object>> insertPicList = new ArrayList<HashMap<String, Object>>();

	private String flag_str = "";

	private String city_idString = "";
	private String rmsqId = "";
	private String xian_idString = "";
	private String msStr = "";
	private int position1 = 1;
	private int position2 = 48;
	private int position3 = 34;
	private int position4 = 44;

	// 用户ID，部门ID，角色ID，用户名称，FID
	private String user_id = "", dept_id = "", n_roleid = "", user_name = "", FID = "";

	private Button btn_zhifu = null;
	/**
	 * Starts empty rather than null, so it can be added to without a null check.
	 */
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	private String date_ms = "";

	private Boolean ISspfl=false; //是否有商家分类
	private Boolean ISShangHuLeiXing=false; //是否是选择商户类型
	private HashMap<String,Object> type_leixing=new HashMap<String, Object>();
}

/*
 * Drives one screen for applying for an advertisement slot: the user picks an ad image by camera
 * or gallery, picks start and end times, and submits them through named web-service calls. The
 * Intent extra TYPE_HADAENumber picks the mode: 1 loads an existing application through
 * getOneAEInformation for viewing or editing, any other value shows the empty form. Every remote
 * result comes back through the single handler field wsh, which dispatches on the method name,
 * keeps the returned N_PICID and uploads the chosen picture once an add or update reports success.
 * Fields such as picPath_new, n_picid, n_canuse, Ischeck, startData and endData carry state
 * between the click handlers, the picker dialog and these callbacks.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.DateFormateUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.alnevio.sj.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself, so one onClick switch on view id serves the back button, both
 * time fields, the image tile and the submit button.
 */
public class ShenQingGuangGaoYe_Activity extends Activity implements OnClickListener {

	private TextView tv_kaishishijian;
	private TextView tv_jieshushijian;
	private ImageView add_image;
	private TextView xiugaitext;
	private Button add_guanggaoshenqing;
	private ImageView iv_imageView;
	private RelativeLayout rel_layout_shenqing;
	private RelativeLayout relat_shenqing;
	private LinearLayout layout_shenqing;
	private ImageView iv_back;
	/**
	 * Read from the launching Intent and passed as a parameter to both the detail query and the
	 * add call.
	 */
	private String FID;
	private View view;
	private PopupWindow popupWindow;
	private Button men_button;
	private Button women_button;
	private Button cannel_button;
	private Button item;
	/**
	 * Row lists taken from the connList entry of each reply; only the first row of each is ever
	 * read.
	 */
	private List<Map<String, Object>> list_add;
	private List<Map<String, Object>> list_del;
	private List<Map<String, Object>> list_update;
	private String fileName;
	/**
	 * Set only by zhuanhuanshijian and compared with startData in onClick before a submit is
	 * allowed.
	 */
	private Date endData;
	private Bitmap bm;
	private String picturePath;
	Date startData;
	private File photoPath;
	/**
	 * Full path of the camera output file, built before the camera starts and read back under
	 * request code 108.
	 */
	private String strImgPath;
	private String pl_image;
	private String type_number;
	/**
	 * Parsed from the TYPE_HADAENumber extra; 1 means an existing application is shown and submit
	 * updates it, other values mean submit adds a new one.
	 */
	private int hadaenumber;
	/**
	 * Picture id from the server, filled by the add or detail reply and used by every later
	 * upload, update and delete.
	 */
	private String n_picid;
	private TextView tv_guanggao;
	/**
	 * Static, so a value picked in one dialog is still there for the next, but ShowShiJian
	 * overwrites it each time it opens. Format is "y-M-d H:m:0" with no zero padding.
	 */
	private static String chooseTime = "";
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private Bitmap image = null;
	/**
	 * Path of the picture picked for this screen; stays null until a camera or gallery result
	 * arrives, and the add flow refuses to submit while it is empty.
	 */
	private String picPath_new = null;
	/**
	 * Outcome of the most recent upload call; it is never reset, so a branch that skips the upload
	 * sees the previous value.
	 */
	Boolean ISuser = false;
	/**
	 * Copied from N_CANUSE in the detail reply. At 1 the time fields ignore taps and the image
	 * tile opens a replace-or-delete menu instead of a picker.
	 */
	private int n_canuse = 0;
	/**
	 * Set true only in the replace path of the menu, so onActivityResult uploads the new picture
	 * at once as an "update" instead of just previewing it.
	 */
	private Boolean Ischeck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanggaoshenqing_activity);

		tv_kaishishijian = (TextView) findViewById(R.id.tv_kaishishijian);
		tv_jieshushijian = (TextView) findViewById(R.id.tv_jieshushijian);
		iv_imageView = (ImageView) findViewById(R.id.iv_imageView);
		add_guanggaoshenqing = (Button) findViewById(R.id.add_guanggaoshenqing);
		rel_layout_shenqing = (RelativeLayout) findViewById(R.id.rel_layout_shenqing);
		relat_shenqing = (RelativeLayout) findViewById(R.id.relat_shenqing);
		layout_shenqing = (LinearLayout) findViewById(R.id.layout_shenqing);
		tv_guanggao = (TextView) findViewById(R.id.tv_guanggao);
		xiugaitext = (TextView) findViewById(R.id.xiugaitext);
		add_image = (ImageView) findViewById(R.id.add_image);
		iv_back = (ImageView) findViewById(R.id.ggsq_back);

		add_image.setOnClickListener(this);
		tv_kaishishijian.setOnClickListener(this);
		tv_jieshushijian.setOnClickListener(this);
		add_guanggaoshenqing.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		FID = getIntent().getStringExtra("FID");
		type_number = getIntent().getStringExtra("TYPE_NUMBER");
		// Integer.parseInt throws NumberFormatException if the extra is missing or not numeric, so
		// the launcher must always send it.
		hadaenumber = Integer.parseInt(getIntent().getStringExtra(
				"TYPE_HADAENumber"));
		// One popup is inflated once and reused for every menu; its title and button labels and
		// listeners are rewritten each time it is shown.
		view = getLayoutInflater().inflate(R.layout.sex_popup_window, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable background goes with setOutsideTouchable so a tap outside can
		// close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		men_button = (Button) view.findViewById(R.id.men);
		women_button = (Button) view.findViewById(R.id.women);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
		// Edit mode loads the stored application first, and the form is made visible later by the
		// reply handler. Add mode shows the form straight away.
		if (hadaenumber == 1) {
			xiugaitext.setText("广告详情");
			GetOneAEInformation();
		} else {
			layout_shenqing.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ggsq_back:// 返回
			finish();
			break;
		case R.id.tv_kaishishijian:
			// Index 1 writes the start time and 0 the end time; both are blocked once the ad is
			// marked usable.
			if (n_canuse == 0) {
				ShowShiJian(1);
			}
			break;
		case R.id.tv_jieshushijian:
			if (n_canuse == 0) {
				ShowShiJian(0);
			}
			break;
		case R.id.add_image:// 选择图片
			// For a usable ad the first menu offers replace or delete. Choosing replace reshows
			// the same popup relabelled as a camera/gallery picker and rebinds all three buttons.
			if (n_canuse == 1) {
				item.setText("选择图片操作");
				men_button.setText("替换图片");
				women_button.setText("删除图片");
				popupWindow.showAtLocation(rel_layout_shenqing, Gravity.BOTTOM,
						0, 0);
				men_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						item.setText("获取图片方式");
						men_button.setText("拍照");
						women_button.setText("从手机相册里选择");
						popupWindow.showAtLocation(rel_layout_shenqing,
								Gravity.BOTTOM, 0, 0);
						men_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// 拍照
								Ischeck =true;
								Intent cameraintent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								pl_image = Environment
										.getExternalStorageDirectory()
										.toString() + MapApps.SD_CAMERAIMG_2;
								// The photo file is named by capture time, 14 digits followed by
								// ".jpg", inside the camera folder under external storage.
								SimpleDateFormat dateFormat = new SimpleDateFormat(
										"yyyyMMddHHmmss");
								fileName = dateFormat.format(new Date())
										+ ".jpg";
								File photoDir = new File(pl_image);
								if (!photoDir.exists()) {
									photoDir.mkdirs();
								}
								strImgPath = pl_image + fileName;
								photoPath = new File(strImgPath);
								// EXTRA_OUTPUT is added only when the storage card is present; the
								// 108 branch of onActivityResult checks the card again before it
								// reads strImgPath.
								if (SDCardUtil.checkSDCardPresent()) {
									Uri outputFileUri = Uri
											.fromFile(photoPath);
									cameraintent.putExtra(
											MediaStore.EXTRA_OUTPUT,
											outputFileUri);
								}
								// Request code 108 is handled as the camera branch in
								// onActivityResult.
								startActivityForResult(cameraintent, 108);
								popupWindow.dismiss();
							}
						});
						women_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
								Ischeck =true;
								try {
									Intent intent = new Intent(
											Intent.ACTION_PICK, null);
									intent.setDataAndType(
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											"image/*");
									// Request code 109 is handled as the gallery branch; the catch
									// shows a toast when no album app can take the ACTION_PICK
									// intent.
									startActivityForResult(intent, 109);
								} catch (Exception e) {
									Toast.makeText(
											ShenQingGuangGaoYe_Activity.this,
											"手机系统中未找到相册", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});
						cannel_button.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
					}
				});
				women_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// Deletes the picture whose id came from the detail reply; the
						// deleteAdvertise reply closes the screen on success.
						DeleteAdvertise(n_picid);
					}
				});
				cannel_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			} else {
				// Picker for a new or pending ad. These listeners leave Ischeck unchanged, so with
				// it still false the result is only previewed by ImageView_Add.
				item.setText("获取图片方式");
				men_button.setText("拍照");
				women_button.setText("从手机相册里选择");
				popupWindow.showAtLocation(rel_layout_shenqing, Gravity.BOTTOM,
						0, 0);
				men_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 拍照
						Intent cameraintent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						pl_image = Environment.getExternalStorageDirectory()
								.toString() + MapApps.SD_CAMERAIMG_2;
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmss");
						fileName = dateFormat.format(new Date()) + ".jpg";
						File photoDir = new File(pl_image);
						if (!photoDir.exists()) {
							photoDir.mkdirs();
						}
						strImgPath = pl_image + fileName;
						photoPath = new File(strImgPath);
						if (SDCardUtil.checkSDCardPresent()) {
							Uri outputFileUri = Uri.fromFile(photoPath);
							cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
									outputFileUri);
						}
						startActivityForResult(cameraintent, 108);
						popupWindow.dismiss();
					}
				});
				women_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						try {
							Intent intent = new Intent(Intent.ACTION_PICK,
									null);
							intent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(intent, 109);
						} catch (Exception e) {
							Toast.makeText(ShenQingGuangGaoYe_Activity.this,
									"手机系统中未找到相册", Toast.LENGTH_SHORT).show();
						}
					}
				});
				cannel_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
			break;
		case R.id.add_guanggaoshenqing:
			// Edit mode checks only the two times, because the picture is already on the server.
			// Add mode also requires a picked image before any time checks.
			if (hadaenumber == 1) {
				if (!Check(tv_kaishishijian.getText().toString())) {
					Toast.makeText(this, "请先选择开始时间再进行申请", 1000).show();
				} else if (!Check(tv_jieshushijian.getText().toString())) {
					Toast.makeText(this, "请先选择结束时间再进行申请", 1000).show();
				} else if (startData.getTime() > endData.getTime()) {
					Toast.makeText(this, "您输入的开始时间大于停止时间", 1000).show();
				} else {
					UpdateAeinformation();
				}
			} else {
				if (!Check(picPath_new)) {
					Toast.makeText(this, "请先选择广告图片再进行申请", 1000).show();
				} else if (!Check(tv_kaishishijian.getText().toString())) {
					Toast.makeText(this, "请先选择开始时间再进行申请", 1000).show();
				} else if (!Check(tv_jieshushijian.getText().toString())) {
					Toast.makeText(this, "请先选择结束时间再进行申请", 1000).show();
				} else if (startData.getTime() > endData.getTime()) {
					Toast.makeText(this, "您输入的开始时间大于停止时间", 1000).show();
				} else {
					GetByIdAddAE();
				}
			}
			break;
		}
	}

	/**
	 * 显示获取详细广告信息
	 * */
	public void GetOneAEInformation() {
		// Parameters are added in call order with a type tag: type_number, FID and the constant
		// 118, which is also the number passed to every image upload here.
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", type_number);
		param.put("String", FID);
		param.put("String", "118");

		// With no network the call is skipped and a prompt screen opens instead; otherwise the
		// reply arrives in wsh under "getOneAEInformation".
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getOneAEInformation", param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 删除广告
	 * */
	public void DeleteAdvertise(String n_picid) {
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", n_picid);// N_PICID(广告标识)
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("deleteAdvertise", param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 判断字符串是否非空
	 * */
	public Boolean Check(String date) {
		Boolean bol = false;
		// Treats null, the empty string and the literal text "null" all as missing; that last case
		// covers values that were stringified from null.
		if (date != null && !date.equals("") && !date.equals("null")) {
			bol = true;
		} else {
			bol = false;
		}
		return bol;

	}

	/**
	 * 修改广告申请
	 * */
	public void UpdateAeinformation() {
		WebServicesMap param = new WebServicesMap();
		// Sends the on-screen text of both time fields, i.e. the formatted form the dialog or
		// detail reply wrote, not the Date fields.
		param.put("String", n_picid);// N_PICID(图片标识)
		param.put("String", tv_kaishishijian.getText().toString());
		param.put("String", tv_jieshushijian.getText().toString());
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("updateAEInformation", param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 申请广告页
	 * */
	public void GetByIdAddAE() {
		// The progress indicator is shown before the network check, so it also appears when the
		// call is replaced by the network prompt.
		ProgressUtil.show(this, "加载中，请稍候...");
		WebServicesMap param = new WebServicesMap();
		param.put("String", "118");
		param.put("String", type_number);
		param.put("String", FID);
		param.put("String", tv_kaishishijian.getText().toString());
		param.put("String", tv_jieshushijian.getText().toString());

		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask("getByidAddAE", param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * Opens a date and time picker dialog that starts at the current moment; index 1 targets the
	 * start field and any other value the end field.
	 */
	public void ShowShiJian(final int index) {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		LinearLayout timeShowLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.timeshow, null);
		final TextView tv_date = (TextView) timeShowLayout
				.findViewById(R.id.tv_date);
		DatePicker datePicker = (DatePicker) timeShowLayout
				.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) timeShowLayout
				.findViewById(R.id.timepicker);

		// Calendar months are zero-based, hence the +1. For example, month 2, day 5 at 9:07 gives
		// "<year>-3-5 9:7:0", which the yyyy-MM-dd HH:mm:ss parser in zhuanhuanshijian still reads
		// because numeric fields are parsed without fixed width.
		chooseTime = year + "-" + (month + 1) + "-" + day + " "
				+ hour + ":" + minute + ":0";
		tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
		timePicker.setIs24HourView(true);
		datePicker.init(year, month, day,
				new OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int choose_year,
							int choose_month, int choose_day) {
						// Replaces only the date half and keeps the time half after the space, so
						// the two pickers can be changed in either order.
						chooseTime = choose_year + "-" + (choose_month + 1)
								+ "-" + choose_day + " "
								+ chooseTime.split(" ")[1];
						tv_date.setText(DateFormateUtil.getDateShowStr(
								chooseTime, 0));
					}
				});

		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int choose_hour,
					int choose_minute) {
				// Keeps the date half before the space and rebuilds the time with seconds fixed at
				// 0.
				chooseTime = chooseTime.split(" ")[0] + " " + choose_hour + ":"
						+ choose_minute + ":0";
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});

		Dialog dialog = new AlertDialog.Builder(ShenQingGuangGaoYe_Activity.this)
				.setTitle("选择时间")
				.setView(timeShowLayout)
				.setNegativeButton("设  置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						System.err.println("====chooseTime" + chooseTime);
						// The Date is parsed before the field text is set, so the ordering check
						// in onClick sees the same value the user sees.
						zhuanhuanshijian(index, chooseTime);
						if (index == 1) {
							tv_kaishishijian.setText(DateFormateUtil
									.getDateShowStr(chooseTime, 0));
						} else {
							tv_jieshushijian.setText(DateFormateUtil
									.getDateShowStr(chooseTime, 0));
						}
					}
				}).create();
		dialog.show();
	}

	/**
	 * Parses into startData when type is 1 and endData otherwise; on a ParseException the old
	 * Date, possibly null, stays in place and only a stack trace is printed.
	 */
	public void zhuanhuanshijian(int type, String time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			if (type == 1) {
				startData = df.parse(time);
			} else {
				endData = df.parse(time);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充网页回传数据
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		// One handler serves every CurrencyTask here. Each branch matches the method name given
		// when the task was created, and all of them read the connList rows from the reply map.
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {

			/**
			 * 申请广告页
			 * */
			if ("getByidAddAE".equals(methodName)) {
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("============list======>>>>>"+String.valueOf(list));
				// Only the first row is read; its N_PICID becomes the id the new picture is
				// uploaded under, with the "insert" action.
				if (list != null && list.get(0).containsKey("N_PICID")) {
					n_picid = list.get(0).get("N_PICID").toString();
				}

				if (picPath_new != null) {
					ISuser = ImgUtil.uploadFile_ApacheClient(ShenQingGuangGaoYe_Activity.this,
							118, "V_PICTURE",
							n_picid, "insert", picPath_new, picPath_new,
							BitmapCache.getInstance().getBitmap(picPath_new));

				}
				// The caller receives result code 54321 only when the upload succeeded; otherwise
				// the screen stays open.
				if (ISuser) {
					setResult(54321);
					finish();
				}
			}
			/**
			 * 显示详细广告
			 * */
			else if ("getOneAEInformation".equals(methodName)) {
				list_add = (List<Map<String, Object>>) connMap.get("connList");
				if (list_add != null) {
					// Parsing D_START and D_END here fills the Date fields, so an edit can be
					// submitted without reopening the picker.
					zhuanhuanshijian(1, list_add.get(0).get("D_START")
							.toString());
					zhuanhuanshijian(0, list_add.get(0).get("D_END").toString());
					tv_kaishishijian.setText(list_add.get(0).get("D_START")
							.toString());
					tv_jieshushijian.setText(list_add.get(0).get("D_END")
							.toString());
					n_picid = list_add.get(0).get("N_PICID").toString();
					n_canuse = Integer.parseInt(list_add.get(0).get("N_CANUSE").toString());

					// N_CANUSE 1 hides the form sections. Any other value shows the pending-review
					// notice and keeps both the form and the time fields editable.
					if (n_canuse == 1) {
						relat_shenqing.setVisibility(View.GONE);
						layout_shenqing.setVisibility(View.GONE);

					} else {
						tv_guanggao.setText("您的广告图片申请平台管理员还未进行处理，您还可以对申请数据进行修改并提交");
						relat_shenqing.setVisibility(View.VISIBLE);
						layout_shenqing.setVisibility(View.VISIBLE);
					}
					final String ImgUrl = list_add.get(0).get("PICNAME")
							.toString();
					if (StrUtils.isNotNull(ImgUrl)) {

						// A CurrencyTask with no method name whose doInBackground is overridden to
						// download the stored picture off the UI thread instead of calling a web
						// method.
						new CurrencyTask(null, null, null, ShenQingGuangGaoYe_Activity.this) {
							@Override
							protected Map<String, Object> doInBackground(
									Void... series) {
								String isYuMing = UtilTool.getString(
										this.context, "ISYUMING");
								Bitmap bitMap = ImgUtil
										.downloadImageByUrl_ApacheClient(
												ImgUrl, isYuMing);
								// A failed download caches the bundled nopic drawable under the
								// URL, and records the marker "nopic" in Variable.imageMap.
								if (bitMap == null) {
									Variable.imageMap.put(ImgUrl, "nopic");
									bitMap = BitmapFactory.decodeResource(
											this.context.getResources(),
											R.drawable.nopic);
									BitmapCache.getInstance().addCacheBitmap(
											ImgUrl, bitMap);
								} else {
									Variable.imageMap.put(ImgUrl, bitMap);
									BitmapCache.getInstance().addCacheBitmap(
											ImgUrl, bitMap);
								}
								currencyMap.put("pic", bitMap);
								return currencyMap;
							}

							@Override
							protected void onPostExecute(
									Map<String, Object> result) {
								// Reads the bitmap from the task's currencyMap, the same map
								// doInBackground filled and returned, and shows it at 300 by 250
								// pixels.
								image = (Bitmap) currencyMap.get("pic");
								if (image != null && !image.equals("")
										&& !image.equals("null")) {
									iv_imageView.setLayoutParams(new LinearLayout.LayoutParams(
											300, 250));
									iv_imageView
											.setScaleType(ScaleType.FIT_CENTER);
									iv_imageView.setImageBitmap(image);
								}
							};
						}.execute();
					}
				}
			}
			/**
			 * 修改广告申请
			 * */
			else if ("updateAEInformation".equals(methodName)) {
				list_update = (List<Map<String, Object>>) connMap
						.get("connList");
				System.out.println("============list_update====>>>"+String.valueOf(list_update));
				if (list_update != null && list_update.get(0).containsKey("mark")) {
					// Only a mark of "true" moves on. A newly picked picture is then uploaded as
					// "update", and the detail reload runs when ISuser is true.
					if (list_update.get(0).get("mark").equals("true")) {
						if (picPath_new != null) {
							ISuser = ImgUtil.uploadFile_ApacheClient(ShenQingGuangGaoYe_Activity.this,
									118, "V_PICTURE",
									n_picid, "update", picPath_new,
									picPath_new, BitmapCache.getInstance()
											.getBitmap(picPath_new));
						}
						if (ISuser) {
							GetOneAEInformation();
						}
					}

				}

			}/**
			 * 删除图片
			 * */
			else if ("deleteAdvertise".equals(methodName)) {
				list_del = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("========list_del=====>>>>"+String.valueOf(list_del));
				// A status of "true" closes the screen; any other reply leaves it open.
				if (list_del != null
						&& list_del.get(0).get("status").equals("true")) {
					finish();
				}

			}

		};

		// noInfos, netWorkError and getDataError only log, so the screen stays as it was and no
		// message is shown.
		@Override
		public void noInfos(Context context, String methodName) {
			Log.e("zz", "+++++++noInfos+++++");
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Log.e("zz", "+++++++netWorkError+++++");
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Log.e("zz", "+++++++getDataError+++++");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled pickers return a result other than RESULT_OK and are ignored; super is still
		// called for every result.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 109:
				if (data != null) {
					// The gallery result is resolved to a file path by ImgUtil.getImagePath.
					picturePath = ImgUtil.getImagePath(this, data);
					picPath_new = picturePath;
					// In the replace flow the picture goes up immediately under the current
					// n_picid and the detail is reloaded. In the add flow it is only previewed and
					// waits for submit.
					if (Ischeck) {
						if (picPath_new != null) {
							ISuser = ImgUtil.uploadFile_ApacheClient(this,
									118,
									"V_PICTURE", n_picid, "update",
									picPath_new, picPath_new,
									BitmapCache.getInstance().getBitmap(
											picPath_new));
						}
						if (ISuser) {
							GetOneAEInformation();
						}
					}else{
						ImageView_Add(picPath_new);
					}
					System.out.println("====picturePath====" + picturePath);
				}
				break;
			case 108:
				if (SDCardUtil.checkSDCardPresent()) {
					// The camera result is read from the path fixed before launch, not from the
					// Intent, which is why the card-present check repeats here.
					picPath_new = strImgPath;
					if (Ischeck) {
						if (picPath_new != null) {
							ISuser = ImgUtil.uploadFile_ApacheClient(this,
									118,
									"V_PICTURE", n_picid, "update",
									picPath_new, picPath_new,
									BitmapCache.getInstance().getBitmap(
											picPath_new));
						}
						if (ISuser) {
							GetOneAEInformation();
						}
					} else {
						ImageView_Add(picPath_new);
					}

					System.out.println("====picturePath====" + strImgPath);
				} else {
					Toast.makeText(ShenQingGuangGaoYe_Activity.this,
							"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Loads the picked image for preview through BitmapCache. The add and update uploads later
	 * read the same cache entry by this path.
	 */
	public void ImageView_Add(String picPath_new){
		bm = BitmapCache.getInstance().getBitmap(picPath_new);
		// On a cache miss it decodes a reduced bitmap with getSmallBitmap and caches it. If that
		// throws, the whole cache is cleared and the user is asked to pick again.
		if (BitmapCache.getInstance().getBitmap(picPath_new) == null) {
			try {
				bm = ImgUtil.getSmallBitmap(picPath_new);
				BitmapCache.getInstance().addCacheBitmap(picPath_new, bm);
			} catch (Exception e) {
				BitmapCache.getInstance().cleanCache();
				Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A cached bitmap that has been recycled cannot be drawn, so it is decoded again and
			// stored back under the same path.
			if (BitmapCache.getInstance().getBitmap(picPath_new) instanceof Bitmap
					&& BitmapCache.getInstance().getBitmap(picPath_new)
							.isRecycled()) {
				bm = ImgUtil.getSmallBitmap(picPath_new);
				BitmapCache.getInstance().addCacheBitmap(picPath_new, bm);
			} else {
				bm = BitmapCache.getInstance().getBitmap(picPath_new);
			}
		}
		// The preview is fixed at 300 by 300 pixels, while the loaded server image uses 300 by
		// 250.
		iv_imageView.setLayoutParams(new LinearLayout.LayoutParams(
				300, 300));
		iv_imageView
				.setScaleType(ScaleType.FIT_CENTER);
		iv_imageView.setImageBitmap(bm);
		
	}
}

/*
 * Edits a product description made of text blocks and pictures, held in two parallel lists:
 * texts[0] comes before the first picture, and texts[i+1] follows images[i]. onCreate restores the
 * lists from the local table "miaoshu". Camera results, gallery picks and the delete and replace
 * actions change the lists and then call initImages, which rebuilds every view from them. The
 * finish button writes the lists back to the table. One popup with shared buttons serves both the
 * add-picture menu and the per-picture menu, so its labels and listeners are reset each time it
 * opens. getProductData and getDataMS exchange the same lists with a web service as one encoded
 * string, which is parsed in wsh.successGetInfos.
 */
package com.alnevio.sj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.gs.db.DBUtils;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.alnevio.sj.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品描述页面
 */
@SuppressLint("SdCardPath")
public class ShangPinMiaoShuActivity extends Activity implements
		OnClickListener {

	private ArrayList<String> pathList = new ArrayList<String>();
	/**
	 * Rows read from the local "miaoshu" table in onCreate; also cleared when a server reply is
	 * parsed.
	 */
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	/**
	 * Rows of the getProductImages reply; only the "key" value of the first row is used.
	 */
	private List<Map<String, Object>> list_sql = new ArrayList<Map<String, Object>>();

	/**
	 * Picture paths or http URLs in display order. Picture i sits between texts.get(i) and
	 * texts.get(i+1), so texts is kept one entry longer than this list; saving, encoding and
	 * deleting all index texts at i+1 and depend on that.
	 */
	private List<String> images = new ArrayList<String>();
	private List<String> texts = new ArrayList<String>();

	private LinearLayout top_shangpinmiaoshu_back;
	private Button btn_tianjiatupian;
	private Button btn_wancheng;
	/**
	 * Parsed from the string extra "OP_ID"; Integer.parseInt throws NumberFormatException when the
	 * extra is absent or not numeric, which ends onCreate.
	 */
	private int OP_ID;
	private String FID;
	private String strImgPath; // 记录即将拍下图片的地址，方便后面随时取用
	private File photoPath;
	/**
	 * Bitmap decoded for the most recent local picture in initImages; it is reassigned for each
	 * picture.
	 */
	private Bitmap bm = null;
	private LinearLayout imageLayout;

	private String fileName;
	/**
	 * Directory under external storage where camera shots are written; fileName is appended to it
	 * to form strImgPath.
	 */
	private String pl_image;

	private View view;
	private PopupWindow popupWindow;
	private Button men_button;
	private Button women_button;
	private Button cannel_button;
	private Button item;
	private RelativeLayout layout_spms;
	private EditText tv_miaoshuwenzi;
	/**
	 * Index of the picture last tapped; onActivityResult overwrites images at this index when
	 * IsTiHuan is true instead of appending.
	 */
	private int replacePosition;
	private int width;
	/**
	 * 判断是替换或者是新增 <br>
	 * true 为替换已有对象，<br>
	 * false 为新增
	 */
	boolean IsTiHuan = false;
	private int position;
	private List<Map<String, Object>> list_data = null;
	/**
	 * Set true when a server reply has been parsed, and false on any web-service failure and
	 * whenever the add-picture button is pressed.
	 */
	boolean ISproduct = false;
	/**
	 * True until the add-picture button is first pressed.
	 */
	private Boolean ISfir = true;
	/**
	 * Encoded description built by getDataMS.
	 */
	private String date_ms = "";
	private String miaoshuwenzi;
	private String user_id;
	Boolean ISuser = false;

	private LinkedHashMap<String, Object> pathLists;
	private LinkedHashMap<String, Object> pathinput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpinmiaoshu);
		width = getWindowManager().getDefaultDisplay().getWidth();
		top_shangpinmiaoshu_back = (LinearLayout) findViewById(R.id.top_shangpinmiaoshu_back);
		top_shangpinmiaoshu_back.setOnClickListener(this);

		btn_tianjiatupian = (Button) findViewById(R.id.btn_tianjiatupian);
		btn_tianjiatupian.setOnClickListener(this);

		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
		btn_wancheng.setOnClickListener(this);

		layout_spms = (RelativeLayout) findViewById(R.id.layout_spms);
		tv_miaoshuwenzi = (EditText) findViewById(R.id.tv_miaoshuwenzi);

		ISproduct = false;
		// 加载弹出窗口的布局
		view = getLayoutInflater().inflate(R.layout.sex_popup_window, null);
		// On older platform versions a PopupWindow only dismisses on outside touches when it has a
		// background drawable, hence the empty BitmapDrawable.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// These buttons belong to the one popup view, so both menus relabel them and bind new
		// listeners before showing it.
		men_button = (Button) view.findViewById(R.id.men);
		women_button = (Button) view.findViewById(R.id.women);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
		OP_ID = Integer.parseInt(getIntent().getStringExtra("OP_ID"));
		FID = getIntent().getStringExtra("FID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		// Rows are stored as (text, picture) pairs, and the last row holds only the trailing text,
		// so the picture column of the last row is not read.
		lists = DBUtils.selectAllms("miaoshu", this);
		if (lists != null) {
			for (int i = 0; i < lists.size(); i++) {
				texts.add((String) lists.get(i).get("list_item_inputvalue"));
				if (i != lists.size() - 1) {
					images.add((String) lists.get(i).get("tupian"));
				}
			}
			
			// An empty or missing table still gets one leading text entry, because later code
			// reads texts.get(0) without checking the size.
			if(lists.size() == 0){
				texts.add("");
			}
		} else {
			texts.add("");
		}
		initImages();
	}

	/**
	 * Requests the description of product OP_ID/FID from "getProductImages"; the reply arrives in
	 * wsh.successGetInfos. Without a network, NetworkPromptActivity is opened and nothing is
	 * requested.
	 */
	private synchronized void getProductData() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", FID);
		if (GetNetWork.getDecideNetwork(ShangPinMiaoShuActivity.this)) {
			new CurrencyTask("getProductImages", servicesParameters, wsh,
					ShangPinMiaoShuActivity.this) {
			}.execute();
		} else {
			Intent intenta = new Intent(ShangPinMiaoShuActivity.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}

	/**
	 * Encodes the two lists into date_ms and sends it to "updateProductImages"; with no network it
	 * opens NetworkPromptActivity instead.
	 */
	private synchronized void getDataMS() {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", MapApps.int_OP_ID_value_9);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id);
		date_ms = texts.get(0);

		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).contains("http://")) {
				date_ms = date_ms + "&&" + images.get(i) + "@@"
						+ texts.get(i + 1);
			} else {
				date_ms = date_ms + "&&" + user_id + "_" + i + ".jpg" + "@@"
						+ texts.get(i + 1);
			}
		}

		servicesParameters.put("String", date_ms);
		servicesParameters.put("String", "V_SPXX");
		servicesParameters.put("String", null);

		if (GetNetWork.getDecideNetwork(ShangPinMiaoShuActivity.this)) {
			new CurrencyTask("updateProductImages", servicesParameters, wsh,
					ShangPinMiaoShuActivity.this) {
			}.execute();
		} else {
			Intent intenta = new Intent(ShangPinMiaoShuActivity.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}

	/**
	 * webservice回调接口
	 */
	@SuppressWarnings("unchecked")
	WebServicesHandler wsh = new WebServicesHandler(this) {

		// Every failure callback clears ISproduct; only the success path sets it.
		@Override
		public void netWorkError(Context context, String methodName) {
			ISproduct = false;
		}

		@Override
		public void noInfos(Context context, String methodName) {
			ISproduct = false;
		}

		// Handles only the "getProductImages" reply by rebuilding texts and images from the
		// encoded "key" string and then redrawing.
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if ("getProductImages".equals(methodName)) {
				list_sql = (List<Map<String, Object>>) connMap.get("connList");
				if (list_sql != null && !list_sql.equals("")
						&& !list_sql.equals("null")) {
					// The server copy replaces what onCreate loaded locally, so the lists are
					// emptied before parsing.
					lists.clear();
					images.clear();
					texts.clear();
					// This splitting reverses getDataMS: splitting on "@@" gives segments
					// "text&&picture", and the last segment holds only text. Example:
					// "a&&p1@@b&&p2@@c" gives segments a&&p1, b&&p2 and c, so texts becomes [a, b,
					// c] and images becomes [p1, p2].
					String[] keys = list_sql.get(0).get("key").toString()
							.split("@@");
					ISproduct = true;
					if (keys == null || keys.length == 0) {
						texts.add("");
						initImages();
					} else {
						keys[0].split("&&");
						for (int i = 0; i < keys.length; i++) {
							pathinput = new LinkedHashMap<String, Object>();
							// 每段格式为 文字&&图片地址
							String[] parts = keys[i].split("&&");
							if (parts.length > 1) {
								if (parts[1].length() > 0 && parts[1] != null
										&& !parts[1].equals("null")
										&& !parts[1].equals("")) {
									images.add(parts[1]);
								}
							}
							// Blank text or the literal "null" is stored as "", so each segment
							// still adds one text entry.
							if (parts[0] != null && !parts[0].equals("null")
									&& !parts[0].equals("")) {
								texts.add(parts[0]);
							} else {
								texts.add("");
							}
						}

						String ts = "";
						for (String s : texts) {
							ts = ts + s + ",";
						}
						System.out.println("=====texts=======>>>>>  " + ts);

						ts = "";
						for (String s : images) {
							ts = ts + s + ",";
						}
						System.out.println("=====images=======>>>>>  " + ts);
						initImages();
					}
				}
			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			ISproduct = false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_shangpinmiaoshu_back:
			this.finish();
			break;
		case R.id.btn_tianjiatupian:
			// Only the first press captures the text field's content. The field is then hidden.
			if (ISfir) {
				miaoshuwenzi = tv_miaoshuwenzi.getText().toString().trim();
				ISfir = false;
				if (miaoshuwenzi.length() > 0) {
					// Typed text goes in front of any existing leading text, separated by CRLF.
					// Example: typed "x" with texts[0] "y" gives "x\r\ny".
					String first = texts.get(0);
					texts.set(0, first.length() == 0 ? miaoshuwenzi
							: miaoshuwenzi + "\r\n" + first);
					initImages();
				}
			} else {
				miaoshuwenzi = "";
			}
			tv_miaoshuwenzi.setVisibility(View.GONE);
			ISproduct = false;
			// Relabel the shared popup as the add-picture menu before showing it.
			item.setText("获取图片方式");
			men_button.setText("拍照");
			women_button.setText("从手机相册里选择");
			popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
			// 拍照
			men_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// This path adds a picture, so the result will be appended rather than replace
					// one.
					IsTiHuan = false;
				
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// 先创建一个保存图片的文件夹
					pl_image = Environment.getExternalStorageDirectory()
							.toString() + MapApps.SD_CAMERAIMG_2;
					// The name is the current time in yyyyMMddHHmmss form plus ".jpg". strImgPath
					// keeps the full path because the camera result reads it instead of the
					// returned intent.
					fileName = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date()) + ".jpg";
					File file = new File(pl_image);
					if (!file.exists()) {
						file.mkdirs();
					}
					strImgPath = pl_image + fileName;
					photoPath = new File(strImgPath);
					// The output extra is attached only when external storage is present; the
					// result handler checks the same condition before using strImgPath.
					if (SDCardUtil.checkSDCardPresent()) {
						cameraintent.putExtra("output", Uri.fromFile(photoPath));
					}
					// Request code 108 marks a camera result in onActivityResult.
					startActivityForResult(cameraintent, 108);
					popupWindow.dismiss();
				}
			});
			// 从手机相册选择
			women_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					IsTiHuan = false;
					try {
						// 选取所有类型的图片：image/*
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								"image/*");
						// Request code 109 marks a gallery pick in onActivityResult.
						startActivityForResult(intent, 109);
					} catch (Exception e) {
						Toast.makeText(ShangPinMiaoShuActivity.this,
								"手机系统中未找到相册", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// 取消一个popup
			cannel_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.btn_wancheng:
			// 保存数据
			DBUtils.delete("miaoshu", this);
			int i = 0;
			for (i = 0; i < images.size(); i++) {
				DBUtils.insertms("miaoshu", texts.get(i), images.get(i), this);
			}
			// After the loop, i equals images.size(), so this row holds the trailing text; this
			// needs texts to be one entry longer than images.
			DBUtils.insertms("miaoshu", texts.get(i), "", this);
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results leave the lists unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 108:// 拍照
				if (SDCardUtil.checkSDCardPresent()) {
					System.out.println("====picturePath===="+strImgPath);
				  // IsTiHuan chooses between overwriting the tapped picture and appending a new
				  // picture with an empty text after it, which keeps texts one entry longer than
				  // images.
				  if(IsTiHuan){
					images.set(replacePosition, strImgPath);
					IsTiHuan = false;
				  }else{
					images.add(strImgPath);
					texts.add("");
				  }
				  // createNewPicture fills the bitmap cache before initImages rebuilds the views.
				  createNewPicture();
					initImages();
				} else {
					// 提示用户系统未找到SD卡，无法存储照片！
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 109:
				if (data != null) {
					Uri selectedImage = data.getData();
					int index = selectedImage.toString().indexOf("content://");
					System.err.println("========" + index);
					if (index < 0) {
						String file = selectedImage.toString().replaceAll(
								"file://", "");
						if(IsTiHuan){
							images.set(replacePosition, file);
							IsTiHuan = false;
						  }else{
							images.add(file);
							texts.add("");
						  }
					} else {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(
								selectedImage, filePathColumn, null, null,
								null);
						String picturePath = null;
						if (cursor != null) {
							try {
								if (cursor.moveToFirst()) {
									int columnIndex = cursor
											.getColumnIndex(filePathColumn[0]);
									if (columnIndex >= 0) {
										picturePath = cursor.getString(columnIndex);
									}
								}
							} finally {
								cursor.close();
							}
						}
						// When no path can be resolved the lists stay as they are; break leaves
						// the switch and skips the refresh below.
						if (picturePath == null) {
							Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT).show();
							break;
						}
						if(IsTiHuan){
							images.set(replacePosition, picturePath);
							IsTiHuan = false;
						  }else{
							images.add(picturePath);
							texts.add("");
						  }
					}
					createNewPicture();
					initImages();// 刷新已选图片
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes all child views and rebuilds them from the lists: an EditText tagged 0, then for
	 * each picture j an ImageView tagged j and an EditText tagged j+1. The picture click listener
	 * and MyTextWatcher_djz use these tags as list indexes, so each list change must be followed
	 * by this call to keep them aligned.
	 */
	public void initImages() {
		if (imageLayout.getChildCount() > 0) {
			imageLayout.removeAllViews();
		}
		EditText leadingText = new EditText(this);
		LayoutParams tvParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		leadingText.setLayoutParams(tvParams);
		leadingText.setTag(0);
		if(texts.size()>=1){
		// An empty leading text is shown as one space; the watcher is attached after setText, so
		// this placeholder is not written back into texts.
		leadingText.setText("".equals(texts.get(0))?" ":texts.get(0));
		}else{
			leadingText.setText(" ");
		}
		imageLayout.addView(leadingText);
		leadingText.addTextChangedListener(new MyTextWatcher_djz(leadingText));
		for (int j = 0; j < images.size(); j++) {
			final ImageView imageView = new ImageView(this);
			imageView.setTag(j);
			String UrlImage = images.get(j).toString();
			
			imageLayout.addView(imageView);
			// Remote pictures are downloaded on a background task; local ones are decoded at once
			// on this thread.
			if (UrlImage.indexOf("http:") > -1) {
				final String ImgUrl = UrlImage + "";
				new CurrencyTask(null, null, null, ShangPinMiaoShuActivity.this) {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {

						Bitmap bitMap;
						String isYuMing = UtilTool.getString(context,
								"ISYUMING");
						bitMap = ImgUtil.downloadImageByUrl_ApacheClient(
								ImgUrl, isYuMing);
						// A failed download falls back to the nopic drawable, records "nopic" in
						// Variable.imageMap and still caches the fallback under the URL.
						if (bitMap == null) {
							Variable.imageMap.put(ImgUrl, "nopic");
							bitMap = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.nopic);
							BitmapCache.getInstance().addCacheBitmap(ImgUrl,
									bitMap);
						} else {
							Variable.imageMap.put(ImgUrl, bitMap);
							BitmapCache.getInstance().addCacheBitmap(ImgUrl,
									bitMap);
						}
						currencyMap.put("pic", bitMap);
						return currencyMap;

					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Bitmap bitMap = (Bitmap) currencyMap.get("pic");
						// Pictures are shown in a fixed 500 by 300 pixel frame and scaled to fit.
						imageView.setLayoutParams(new LayoutParams(500, 300));
						imageView.setScaleType(ScaleType.FIT_CENTER);
						imageView.setImageBitmap(bitMap);
					}
				}.execute();
			}else {
				String imgUrl = images.get(j);
				System.out.println("====获取本地图片picturePath===="+imgUrl);
				// A bitmap missing from the cache is decoded as a reduced-size copy and cached; a
				// cached but recycled bitmap is decoded again; otherwise the cached one is reused.
				// A decode exception clears the entire cache.
				bm = BitmapCache.getInstance().getBitmap(imgUrl);
				if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
					try {
						// 生成一个小图存储，避免内存溢出
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
					} catch (Exception e) {
						BitmapCache.getInstance().cleanCache();
						Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT).show();
					}
				} else {
					if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap
							&& BitmapCache.getInstance().getBitmap(imgUrl)
									.isRecycled()) {
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
					} else {
						bm = BitmapCache.getInstance().getBitmap(imgUrl);
					}
				}

				/* 将Bitmap设定到ImageView */
				imageView.setLayoutParams(new LayoutParams(500, 300));
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bm);
			}
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index comes from the tag set when the view was built, and it is stored
					// in replacePosition for the replace path.
					final int position = (Integer) v.getTag();
					item.setText("选择图片操作");
					men_button.setText("删除图片");
					women_button.setText("替换图片");
					replacePosition = position;
					popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0,
							0);
					// 删除指定图片
					men_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							popupWindow.dismiss();
							// 把图片前后两段文字合并
							String str = texts.get(position);
							String str2 = texts.get(position + 1);
							// The two texts are joined with CRLF only when both are non-empty.
							// Example: texts [a, b, c], images [p, q]; deleting picture 0 gives
							// texts [a\r\nb, c] and images [q]. Removing the picture together with
							// the text after it keeps the lists paired.
							if(str2.length()!=0&&str.length()!=0){
								texts.set(position, str + "\r\n" + str2);
							}else{
								texts.set(position, str + str2);
							}
							
							images.remove(position);
							texts.remove(position + 1);
							initImages();
						}
					});
					// 替换指定图片
					women_button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							// Replace reuses the add-picture menu, but sets IsTiHuan so the result
							// overwrites images[replacePosition].
							item.setText("获取图片方式");
							men_button.setText("拍照");
							women_button.setText("从手机相册里选择");
							popupWindow.showAtLocation(layout_spms,
									Gravity.BOTTOM, 0, 0);
							// 拍照
							men_button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									IsTiHuan = true;
								
										Intent cameraintent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										
										// 先创建一个保存图片的文件夹
										pl_image = Environment
												.getExternalStorageDirectory()
												.toString()
												+ MapApps.SD_CAMERAIMG_2;
										fileName = new SimpleDateFormat(
												"yyyyMMddHHmmss").format(new Date())
												+ ".jpg";
										File file = new File(pl_image);
										if (!file.exists()) {
											file.mkdirs();
										}
										strImgPath = pl_image + fileName;
										photoPath = new File(strImgPath);
										if (SDCardUtil.checkSDCardPresent()) {
											cameraintent.putExtra("output",
													Uri.fromFile(photoPath));
										}
										startActivityForResult(cameraintent, 108);
									popupWindow.dismiss();
								}
							});
							// 从手机相册选择
							women_button.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									popupWindow.dismiss();
									IsTiHuan = true;
									try {
										// 选取所有类型的图片：image/*
										Intent intent = new Intent(
												Intent.ACTION_PICK, null);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(intent, 109);
									} catch (Exception e) {
										Toast.makeText(
												ShangPinMiaoShuActivity.this,
												"手机系统中未找到相册", Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
							// 取消一个popup
							cannel_button
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											popupWindow.dismiss();
										}
									});
						}
					});
					// 取消一个popup
					cannel_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				}
			});

			final EditText followingText = new EditText(this);
			LayoutParams tvParams1 = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			followingText.setLayoutParams(tvParams1);
			
			// A missing following text is padded with "". Example: two pictures with texts [a]
			// become texts [a, "", ""].
			if (texts.size() <= j + 1) {
				followingText.setText(" ");
				texts.add("");
			} else {
				followingText.setText(texts.get(j + 1));
			}

			followingText.setTag(j + 1);
			followingText.addTextChangedListener(new MyTextWatcher_djz(followingText));
			imageLayout.addView(followingText);

		}
	}
	/**
	 * Makes sure every entry in images has a usable cached bitmap without touching the views,
	 * following the same missing and recycled rules as initImages. When the reduced decode returns
	 * null it falls back to a full BitmapFactory.decodeFile. Any exception clears the entire cache
	 * and asks the user to pick again.
	 */
	public void createNewPicture() {
		for (int j = 0; j < images.size(); j++) {
			String imgUrl = images.get(j);
			if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
				try {
					// 生成一个小图存储，避免内存溢出
					Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
					if(bm == null){
						try {
							bm = BitmapFactory.decodeFile(imgUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} catch (Exception e) {
					BitmapCache.getInstance().cleanCache();
					Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT).show();
				}
			} else {
				if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap
						&& BitmapCache.getInstance().getBitmap(imgUrl)
								.isRecycled()) {
					Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
				} else {
					BitmapCache.getInstance().getBitmap(imgUrl);
				}
			}
		}

	}
	/**
	 * Pairs one picture view with one text field.
	 */
	class ViewHolder {
		ImageView iv_miaoshu;
		EditText ed_miaoshu;
	}
	/**
	 * Copies each edit of a text field back into texts at the index held in that field's tag.
	 */
	class MyTextWatcher_djz implements TextWatcher {
		private EditText editText;

		public MyTextWatcher_djz(EditText tv) {
			super();
			this.editText = tv;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) editText.getTag();
			System.out.println("===========position+++" + position);
			System.out.println("===========position2+++" + s);
			System.out.println("===========position+5++" + s.toString());
			// Empty input and the literal "null" are both stored as "", the same way the server
			// parse stores blanks.
			if (s != null && !s.toString().equals("")
					&& !s.toString().equals("null")) {
				texts.set(position, s.toString());
			} else {
				texts.set(position, "");
			}

		}
	}
}

/*
 * Edits a product description stored as text segments with pictures between them, where texts[0]
 * comes first and texts[i+1] follows images[i]. onCreate reads OP_ID and FID from the intent and
 * sends getProductImages. The reply reaches the wsh handler, which splits the stored string into
 * images and texts and calls initImages to rebuild the column of EditTexts and ImageViews. Adding
 * or replacing a picture goes through one shared popup that starts camera request 108 or gallery
 * request 109, and onActivityResult updates the lists and rebuilds the column. The done button
 * uploads local pictures, then getDataMS encodes both lists back into one string and sends
 * updateProductImages.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.BitmapCache;
import com.gs.util.FileCache50;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself so the back area, the add and done buttons and the list rows'
 * iv_miaoshu images all go through the one onClick switch on the view id.
 */
public class ShangPinMiaoShuUpdateActivity extends Activity implements OnClickListener {
	
	/**
	 * 文件上传
	 */
	private View view;
	/**
	 * Buttons of the single popup: item is the title, men and women are the two choices. Their
	 * labels and listeners are replaced each time a menu opens, so the menu shown last decides
	 * what a tap does.
	 */
	private Button item;
	private PopupWindow popupWindow;
	private Button cannel_button;
	private Button men_button;
	private Button women_button;
	private RelativeLayout layout_spms;
	/**
	 * 商品描述编辑
	 */
	private LinearLayout top_shangpinmiaoshu_back;
	private Button btn_tianjiatupian;
	private Button btn_wancheng;
	/**
	 * Parsed from a string intent extra, so a missing or non-numeric extra makes parseInt throw in
	 * onCreate. It is sent with getProductImages, while the update request sends
	 * MapApps.int_OP_ID_value_9 instead.
	 */
	private int OP_ID;
	private String FID;
	private String user_id;
	/**
	 * 照片上传
	 */
	private String pl_image; // 照片存储的目录
	private File photoPath; // 相机拍照后的照片保存路径
	/**
	 * Set when the camera is launched and read back for request 108; onActivityResult never reads
	 * the result Intent for that request, so this field is the only record of where the photo was
	 * written.
	 */
	private String strImgPath;	//保存图片的路径
	private String fileName;
	/**
	 * Index of the adapter row whose iv_miaoshu was tapped, read from its R.id.shangpinMiaoShu
	 * tag.
	 */
	private int position;
	/**
	 * Index in images that a replacement overwrites. It is set when an image built by initImages
	 * is tapped and read in onActivityResult while IsTiHuan is true.
	 */
	private int replacePosition;
	/**
	 * Screen width in pixels, the target width when a bitmap is scaled to fill a row.
	 */
	private int width;
	MiaoShuAdapter imgAdapter;

	private ArrayList<String> pathList = new ArrayList<String>();
	private LinkedHashMap<String, Object> pathLists,pathinput;
	/**
	 * Rows for MiaoShuAdapter: each map may hold tupian (a path, a URL, or "1" for no picture) and
	 * list_item_inputvalue (the row's text).
	 */
	private List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
	/**
	 * Raw rows of the last getProductImages reply.
	 */
	private List<Map<String, Object>> list_sql = new ArrayList<Map<String, Object>>();
	/**
	 * Raw rows of the last updateProductImages reply, checked in successGetInfos.
	 */
	private List<Map<String, Object>> listms = null;
	private List<String> images = new ArrayList<String>(); // 图片路径或地址
	/**
	 * Text segments around the pictures: texts[0] precedes images[0] and texts[i+1] follows
	 * images[i]. getDataMS needs at least images.size()+1 entries, and initImages tops the list up
	 * with empty strings.
	 */
	private List<String> texts = new ArrayList<String>();
	private LinearLayout imageLayout; 
	/**
	 * Adapter row whose EditText was last touched, set on ACTION_UP.
	 */
	private Integer index = -1;
	/**
	 * The replace menus set it true and the add menu sets it false before the picker starts.
	 * onActivityResult then overwrites images[replacePosition] instead of appending, and resets
	 * it.
	 */
	boolean IsTiHuan = false;                  //判断是否是替换或修改
	
	private List<Map<String, Object>> list_data = null;
	
	/**
	 * True once a getProductImages reply has been parsed; false after a handler error or when the
	 * add or row menu opens. MiaoShuAdapter.getView uses it to choose between sending every tupian
	 * through FileCache50 and decoding local paths itself.
	 */
	boolean ISproduct=false;
	private String date_ms = ""; 
	
	/**
	 * Last bitmap resolved by initImages for a local path, shared across loop iterations; each
	 * ImageView receives it right after it is set.
	 */
	private Bitmap bm = null;
	
	Boolean ISuser = false;  //判断图片是否上传成功
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shangpinmiaoshu);
		top_shangpinmiaoshu_back = (LinearLayout) findViewById(R.id.top_shangpinmiaoshu_back);
		top_shangpinmiaoshu_back.setOnClickListener(this);
		btn_tianjiatupian = (Button) findViewById(R.id.btn_tianjiatupian);
		btn_tianjiatupian.setOnClickListener(this);
		btn_wancheng = (Button) findViewById(R.id.btn_wancheng);
		btn_wancheng.setOnClickListener(this);
		
		/**
		 * 文件上传
		 */
		layout_spms=(RelativeLayout) findViewById(R.id.layout_spms);
		ISproduct=false;
		// The popup is built once and shown again for every menu. A background drawable is set so
		// that touches outside it dismiss it.
		view = getLayoutInflater().inflate(R.layout.sex_popup_window, null);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		men_button = (Button) view.findViewById(R.id.men);
		women_button = (Button) view.findViewById(R.id.women);
		cannel_button = (Button) view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
		OP_ID=Integer.parseInt(getIntent().getStringExtra("OP_ID"));
		FID=getIntent().getStringExtra("FID");
		user_id = UtilTool.getUserStr(this, "USER_ID");
		imageLayout = (LinearLayout) findViewById(R.id.imageLayout);
		width = this.getWindowManager().getDefaultDisplay().getWidth();
		
		// Starts the first load. The result arrives later in wsh, which already exists because
		// field initializers run before onCreate.
		getProductData();
	}
	
	/**
	 * Sends getProductImages with OP_ID and FID, and the CurrencyTask reports to wsh, whose
	 * successGetInfos parses the reply. Without a network it only opens NetworkPromptActivity and
	 * nothing is loaded.
	 */
	private synchronized void getProductData() {
		String methodName = "getProductImages";
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", OP_ID);
		servicesParameters.put("String", FID);
		
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask task = new CurrencyTask(methodName, servicesParameters,
					wsh, ShangPinMiaoShuUpdateActivity.this) 
			{};
			task.execute();
		} else {
			Intent intenta = new Intent(this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}
		
	}
	
	private synchronized void  getDataMS(){
		String methodName = "updateProductImages";
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", MapApps.int_OP_ID_value_9);
		servicesParameters.put("String", FID);
		servicesParameters.put("String", user_id);
		// With no text segment at all nothing is encoded or sent; this check runs after the first
		// parameters were already put.
		if (texts.isEmpty()) {
			return;
		}
		date_ms = texts.get(0);
		// texts.get(i + 1) needs one more text than images, which initImages keeps true by
		// appending empty strings.
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).contains("http://")) {
				date_ms += "&&" + images.get(i) + "@@" + texts.get(i + 1);
			} else {
				date_ms += "&&" + user_id + "_" + i + ".jpg" + "@@" + texts.get(i + 1);
			}
		}
		// The encoded string is followed by the table name V_SPXX, the same one the done handler
		// uploads under, and then a null final parameter.
		servicesParameters.put("String", date_ms);
		servicesParameters.put("String", "V_SPXX");
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(this)) {
			CurrencyTask task = new CurrencyTask(methodName, servicesParameters,	wsh, ShangPinMiaoShuUpdateActivity.this) {};
			task.execute();
		} else {
			Intent intenta = new Intent(this,NetworkPromptActivity.class);
			startActivity(intenta);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_shangpinmiaoshu_back:
			/**
			 * 返回
			 */
			this.finish();
			break;
		
		case R.id.btn_tianjiatupian:
			/**
			 * 添加图片
			 */
			ISproduct=false;
			// The title and labels are rewritten because the same buttons also serve the delete
			// and replace menu.
			item.setText("获取图片方式");
			men_button.setText("拍照");
			women_button.setText("从手机相册里选择");
			popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
			// 拍照
			men_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Clearing IsTiHuan makes onActivityResult append the new picture, with an
					// empty text after it, instead of replacing one.
					IsTiHuan = false;
					Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// The photo goes to a timestamped .jpg under the camera folder on external
					// storage. The folder is created first so the camera app has somewhere to
					// write.
					pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
					fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
					File file = new File(pl_image);
					if (!file.exists()) {
						file.mkdirs();
					}
					strImgPath = pl_image+ fileName;
					photoPath = new File(strImgPath);
					// EXTRA_OUTPUT is attached only when a card is present; for request 108
					// onActivityResult likewise uses strImgPath only in that case and otherwise
					// shows a toast.
					if (SDCardUtil.checkSDCardPresent()) {
						cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoPath));
					}
					// Request code 108 marks a camera result and 109 a gallery pick in
					// onActivityResult.
					startActivityForResult(cameraintent, 108);
					popupWindow.dismiss();
				}
			});
			// 从相册中选择
			women_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					IsTiHuan = false;
					// startActivityForResult throws when no app handles ACTION_PICK for images,
					// and the catch turns that into a toast.
					try {
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
								"image/*");
						startActivityForResult(intent, 109);
					} catch (Exception e) {
						Toast.makeText(
								ShangPinMiaoShuUpdateActivity.this,
								"手机系统中未找到相册",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			cannel_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
			
		case R.id.btn_wancheng:
			// allRemote stays true only when every picture is already remote, in which case nothing
			// is uploaded. ISuser stays true only when every upload succeeds. The description is
			// sent when allRemote is true or that result is true.
			Boolean allRemote=true;
			ISuser = true;
			// The upload call stands before && ISuser so that every local picture is still
			// uploaded after an earlier one failed.
			for (int i = 0; i < images.size(); i++) {
				if (!images.get(i).contains("http://")) {//没有http表示本地有图片要上传
					allRemote=false;
					String imgUrl = images.get(i);
					// The server name user_id_i.jpg uses the picture's index in images, and
					// getDataMS repeats that index when encoding, so both must run over the same
					// list order. The bitmap comes from BitmapCache, filled by createNewPicture or
					// initImages.
					ISuser = ImgUtil.uploadFile(this, MapApps.int_OP_ID_value_9, "V_SPXX", FID,"insert",user_id + "_" + i + ".jpg", imgUrl,
							BitmapCache.getInstance().getBitmap(imgUrl)) && ISuser;
				}
			}
			// When some upload failed nothing further happens: no description is sent and the
			// screen stays open.
			if (!ISuser && !allRemote) {
				
			}else{
				getDataMS();
			}
			break;
			
		// Reached from MiaoShuAdapter rows; the row index comes from the R.id.shangpinMiaoShu tag
		// that getView refreshes on every bind.
		case R.id.iv_miaoshu:
			/**
			 * 图片两种操作： 1.替换  2.删除
			 */
			position = (Integer)v.getTag(R.id.shangpinMiaoShu);
			ISproduct=false;
			item.setText("选择图片操作");
			men_button.setText("删除图片");
			women_button.setText("替换图片");
			popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
			// 删除
			men_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					// Deleting a row first appends its text to the previous row's text, so the
					// typed text moves up instead of being dropped.
					if(position<lists.size()){
						if(lists.get(position) .containsKey("list_item_inputvalue") ){
							String s0 = lists.get(position).get("list_item_inputvalue").toString();
							if(s0==null && s0.equals("") && s0.equals("null")){s0="";}
							String s_0 =  lists.get(position-1).get("list_item_inputvalue").toString();
							if(s_0==null && s_0.equals("") && s_0.equals("null")){s_0="";}
							String ss = s_0  + s0;
							lists.get(position-1).put("list_item_inputvalue", ss);
						}
						lists.remove(position);	
					}
				}
			});
			// 替换
			women_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
					item.setText("获取图片方式");
					men_button.setText("拍照");
					women_button.setText("从手机相册里选择");
					popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
					// 拍照
					men_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							IsTiHuan = true;
							Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
							pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
							fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
							File file = new File(pl_image);
							if (!file.exists()) {
								file.mkdirs();
							}
							strImgPath = pl_image+ fileName;
							photoPath = new File(strImgPath);
							if (SDCardUtil.checkSDCardPresent()) {
								cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoPath));
							}
							startActivityForResult(cameraintent, 108);
							popupWindow.dismiss();
						}
					});
					// 从相册中选择
					women_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							popupWindow.dismiss();
							IsTiHuan = true;
							try {
								Intent intent = new Intent(Intent.ACTION_PICK, null);
								intent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intent, 109);
							} catch (Exception e) {
								Toast.makeText(
										ShangPinMiaoShuUpdateActivity.this,
										"手机系统中未找到相册",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
					cannel_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				}
			});
			cannel_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed picker results are ignored, leaving images, texts and the screen as
		// they were; IsTiHuan keeps its value until the next menu sets it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 108: // 拍照
				// Without a card the camera branch only warns and skips the rebuild.
				if (SDCardUtil.checkSDCardPresent()) {
					String picturePath = strImgPath;
					System.out.println("====picturePath====" + picturePath);
					if (IsTiHuan) {                         //替换
						// A replacement changes only the picture at replacePosition; the text
						// segments stay as they are.
						images.set(replacePosition, picturePath);
						IsTiHuan = false;
					}else{												 //不是替换
							// A new picture goes to the end with an empty text after it, so texts
							// stays one longer than images.
							images.add(picturePath); // 图片路径
							texts.add("");
						}
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",Toast.LENGTH_SHORT).show();
					break;
				}
				// Bitmaps are cached before the rebuild so initImages finds them in BitmapCache
				// instead of decoding them itself.
				createNewPicture();
				initImages();
				break;
			case 109: // 选择相册
				String picturePath = "";
				if (data != null) {
					// The picked item is turned into a path by ImgUtil.getImagePath and then
					// stored exactly like a camera path.
					picturePath = ImgUtil.getImagePath(this, data);
				} else {
					break;
				}
				System.out.println("====picturePath====" + picturePath);
				if (IsTiHuan) {                         //替换
					images.set(replacePosition, picturePath);
					IsTiHuan = false;
				}else{														 //不是替换
						images.add(picturePath); // 图片路径
						texts.add("");
					}
				createNewPicture();
				initImages();
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建图片并缓存
	 */
	public void createNewPicture() {
		// Makes sure each entry of images has a usable bitmap in the shared BitmapCache. A missing
		// one is decoded with ImgUtil.getSmallBitmap, falling back to BitmapFactory.decodeFile
		// when that returns null. Any exception clears the whole cache, not just the failed entry.
		for (int i = 0; i < images.size(); i++) {
			String imgUrl = images.get(i);
			if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
				try {
				Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
				if (bm == null) {
					try {
						bm = BitmapFactory.decodeFile(imgUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				BitmapCache.getInstance().addCacheBitmap(imgUrl,bm);
				} catch (Exception e) {
					BitmapCache.getInstance().cleanCache();
					Toast.makeText(this,"请重新选取图片", Toast.LENGTH_SHORT);
				}
			} else {
				// A recycled Bitmap can no longer be drawn, so it is decoded again and stored
				// under the same key.
				if(BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap && BitmapCache.getInstance().getBitmap(imgUrl)!=null &&BitmapCache.getInstance().getBitmap(imgUrl).isRecycled() ){
					Bitmap bm = ImgUtil.getSmallBitmap(imgUrl);
					BitmapCache.getInstance().addCacheBitmap(imgUrl,bm);
				}else{
					BitmapCache.getInstance().getBitmap(imgUrl);
				}
			}
		}
	}
	
	
	/**
	 * Appends one TextView holding value and one ImageView whose bitmap is fetched from imgurl.
	 * Unlike initImages it leaves images and texts untouched; its delete works on the layout's
	 * children.
	 */
	public void initSingle(final String imgurl, String value) {
		TextView te = new TextView(ShangPinMiaoShuUpdateActivity.this);
		LayoutParams tvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		te.setLayoutParams(tvParams);
		te.setText(value);
		imageLayout.addView(te, imageLayout.getChildCount() + 1);
		
		final ImageView imageView = new ImageView(ShangPinMiaoShuUpdateActivity.this);
		final String ImgUrl = new StringBuilder(String.valueOf(imgurl)).toString();
		// doInBackground stores the downloaded bitmap, or the nopic resource with a "nopic" marker
		// in Variable.imageMap when the download fails, in both Variable.imageMap and BitmapCache.
		// onPostExecute then sizes and fills the ImageView.
		new CurrencyTask(null, null, null, this) {
			@Override
			protected Map<String, Object> doInBackground(Void... params) {
				String isYuMing = UtilTool.getString(context, "ISYUMING");// 判断域名是否可用
				Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(ImgUrl, isYuMing);// 调用ApacheClient方法
				if (bitMap == null) {
					Variable.imageMap.put(ImgUrl, "nopic");
					bitMap = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.nopic);
					BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
				} else {
					Variable.imageMap.put(ImgUrl, bitMap);
					BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
				}
				currencyMap.put("pic", bitMap);
				return currencyMap;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				Bitmap bitMap = (Bitmap) currencyMap.get("pic");
				// scale is an integer ratio: with width 720 and a 360-pixel-wide bitmap it is 2,
				// so the view gets twice the bitmap's height.
				int scale = width / bitMap.getWidth();
				int height_bitmap = bitMap.getHeight() * scale;
				imageView.setLayoutParams(new LinearLayout.LayoutParams(width,
						height_bitmap));
				imageView.setImageBitmap(bitMap);
			}
		}.execute();
		imageLayout.addView(imageView, imageLayout.getChildCount() + 1);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View tappedImage = v;
				item.setText("选择图片操作");
				men_button.setText("删除图片");
				women_button.setText("替换图片");
				popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
				// 删除
				men_button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
						// Delete relies on the children alternating text, picture, text. It joins
						// the texts on both sides into the one before, then removes the one after
						// along with the picture.
						int locationIndex = imageLayout.indexOfChild(tappedImage);
						TextView textBefore = (TextView) imageLayout.getChildAt(locationIndex - 1);
						String firstTv = textBefore.getText().toString();
						TextView textAfter = (TextView) imageLayout.getChildAt(locationIndex + 1);
						String nextTv = textAfter.getText().toString();
						textBefore.setText(firstTv+nextTv);
						imageLayout.removeView(textAfter);
						imageLayout.removeView(tappedImage);
					}
				});
				// 替换
				women_button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
						item.setText("获取图片方式");
						men_button.setText("拍照");
						women_button.setText("从手机相册里选择");
						popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
						// 拍照
						men_button.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								IsTiHuan = true;
								Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
								fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
								File file = new File(pl_image);
								if (!file.exists()) {
									file.mkdirs();
								}
								strImgPath = pl_image+ fileName;
								photoPath = new File(strImgPath);
								if (SDCardUtil.checkSDCardPresent()) {
									cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoPath));
								}
								startActivityForResult(cameraintent, 108);
								popupWindow.dismiss();
							}
						});
						// 从相册中选择
						women_button.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								popupWindow.dismiss();
								IsTiHuan = true;
								try {
									Intent intent = new Intent(Intent.ACTION_PICK, null);
									intent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
											"image/*");
									startActivityForResult(intent, 109);
								} catch (Exception e) {
									Toast.makeText(
											ShangPinMiaoShuUpdateActivity.this,
											"手机系统中未找到相册",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						cannel_button.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
					}
				});
				cannel_button.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
			}
		});
	}

	public void initImages() {
		// Rebuilds the whole column from texts and images: a leading EditText tagged 0, then for
		// each picture j an ImageView tagged j and an EditText tagged j+1. These tags are the list
		// indexes the click and text listeners use, so every change to either list must be
		// followed by another initImages.
		if (imageLayout.getChildCount() > 0) {
			imageLayout.removeAllViews();
		}
		EditText leadingText = new EditText(ShangPinMiaoShuUpdateActivity.this);
		LayoutParams tvParams = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		leadingText.setLayoutParams(tvParams);
		leadingText.setTag(0);								//第一段文字的tag设为第0段
		// A blank segment shows one space, but texts keeps the empty string because setText runs
		// before the watcher is attached.
		if(texts.size()>=1){
			leadingText.setText("".equals(texts.get(0))?" ":texts.get(0));
		}else{
			leadingText.setText(" ");
		}
		imageLayout.addView(leadingText);
		leadingText.addTextChangedListener(new MyTextWatcher_djz(leadingText));

		for (int j=0;j<images.size();j++) {
			final ImageView imageView = new ImageView(ShangPinMiaoShuUpdateActivity.this);
			imageView.setTag(j);
			String UrlImage = images.get(j).toString();
			imageLayout.addView(imageView);
			// Paths containing http: are fetched in the background with the nopic resource as
			// fallback; all others are treated as local files.
			if (UrlImage.indexOf("http:") > -1) {
				final String ImgUrl = new StringBuilder(String.valueOf(UrlImage)).toString();
				new CurrencyTask(null, null, null, this) {
					@Override
					protected Map<String, Object> doInBackground(Void... params) {
						String isYuMing = UtilTool.getString(context, "ISYUMING");// 判断域名是否可用
						Bitmap bitMap = ImgUtil.downloadImageByUrl_ApacheClient(
								ImgUrl, isYuMing);// 调用ApacheClient方法
						if (bitMap == null) {
							Variable.imageMap.put(ImgUrl, "nopic");
							bitMap = BitmapFactory.decodeResource(
									context.getResources(), R.drawable.nopic);
							BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
							
						} else {
							Variable.imageMap.put(ImgUrl, bitMap);
							BitmapCache.getInstance().addCacheBitmap(ImgUrl, bitMap);
						}
						currencyMap.put("pic", bitMap);
						return currencyMap;
					}

					@Override
					protected void onPostExecute(Map<String, Object> result) {
						Bitmap bitMap = (Bitmap) currencyMap.get("pic");
						// Remote and local pictures alike get a fixed 500 by 300 pixel box with
						// FIT_CENTER, which keeps the aspect ratio inside it.
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								500, 300));
						imageView.setScaleType(ScaleType.FIT_CENTER);
						imageView.setImageBitmap(bitMap);
					}
				}.execute();
			} else {
				String imgUrl = images.get(j);
				System.out.println("====获取本地图片picturePath====" + imgUrl);
				// bm is read from the cache first. A miss is decoded and cached and a recycled
				// entry is decoded again; on an exception the whole cache is cleared and bm may
				// stay null.
				bm = BitmapCache.getInstance().getBitmap(imgUrl);
				if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
					try {
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
					} catch (Exception e) {
						BitmapCache.getInstance().cleanCache();
						Toast.makeText(this, "请重新选取图片", Toast.LENGTH_SHORT);
					}
				} else {
					if(BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap && BitmapCache.getInstance().getBitmap(imgUrl)!=null &&BitmapCache.getInstance().getBitmap(imgUrl).isRecycled() ){
						bm = ImgUtil.getSmallBitmap(imgUrl);
						BitmapCache.getInstance().addCacheBitmap(imgUrl,bm);
					}else{
						bm = BitmapCache.getInstance().getBitmap(imgUrl);
					}
				}
				
				imageView.setLayoutParams(new LinearLayout.LayoutParams(500,
						300));
				imageView.setScaleType(ScaleType.FIT_CENTER);
				imageView.setImageBitmap(bm);
			}
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is the tag set to j when the view was built, so it is correct only
					// while the column is rebuilt after each list change.
					final int position = (Integer)v.getTag();
					item.setText("选择图片操作");
					men_button.setText("删除图片");
					women_button.setText("替换图片");
					// Recorded as soon as the menu opens, before replace is chosen, so a later
					// picker result knows which picture to overwrite.
					replacePosition = position;
					popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
					// 删除
					men_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							popupWindow.dismiss();
							// Deleting picture position joins the text before it and the text
							// after it, with a CRLF only when both are non-empty. Example: texts
							// [a, b, c] and images [p0, p1]; deleting 0 gives texts [a\r\nb, c]
							// and images [p1].
							String str = texts.get(position);
							String str2 = texts.get(position+1);
							if(str2.length()==0 || str.length()==0){
								texts.set(position, str + str2);
							}else{
								texts.set(position, str + "\r\n" + str2);
							}
							// images loses one entry and texts loses the following one, so texts
							// stays one longer than images before the rebuild.
							images.remove(position);
							texts.remove(position+1);
							initImages();
						}
					});
					// 替换
					women_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							popupWindow.dismiss();
							item.setText("获取图片方式");
							men_button.setText("拍照");
							women_button.setText("从手机相册里选择");
							popupWindow.showAtLocation(layout_spms, Gravity.BOTTOM, 0, 0);
							// 拍照
							men_button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									IsTiHuan = true;
									Intent cameraintent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
									pl_image = Environment.getExternalStorageDirectory().toString()+ MapApps.SD_CAMERAIMG_2;
									fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
									File file = new File(pl_image);
									if (!file.exists()) {
										file.mkdirs();
									}
									strImgPath = pl_image+ fileName;
									photoPath = new File(strImgPath);
									if (SDCardUtil.checkSDCardPresent()) {
										cameraintent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoPath));
									}
									startActivityForResult(cameraintent, 108);
									popupWindow.dismiss();
								}
							});
							// 从相册中选择
							women_button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									popupWindow.dismiss();
									IsTiHuan = true;
									try {
										Intent intent = new Intent(Intent.ACTION_PICK, null);
										intent.setDataAndType(Media.EXTERNAL_CONTENT_URI,
												"image/*");
										startActivityForResult(intent, 109);
									} catch (Exception e) {
										Toast.makeText(
												ShangPinMiaoShuUpdateActivity.this,
												"手机系统中未找到相册",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							cannel_button.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									popupWindow.dismiss();
								}
							});
						}
					});
					cannel_button.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							popupWindow.dismiss();
						}
					});
				}
			});
					
			EditText followingText = new EditText(ShangPinMiaoShuUpdateActivity.this);
			LayoutParams tvParams1 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			followingText.setLayoutParams(tvParams1);
			// When texts is short, the field shows a space and an empty segment is appended, so
			// texts.get(j + 1) exists for getDataMS and the delete handler.
			if (texts.size() <= j + 1) {
				followingText.setText(" ");
				texts.add("");
			} else {
				followingText.setText(texts.get(j + 1));
			}
			// The watcher writes every edit to texts at this tag's index.
			followingText.setTag(j + 1);
			followingText.addTextChangedListener(new MyTextWatcher_djz(followingText));
			imageLayout.addView(followingText);
		}
	}
	
	/**        存放商品详情的适配器
	 * 
	 */
	class MiaoShuAdapter extends BaseAdapter {
		/**
		 * Must be the activity, since getView casts it to OnClickListener for the row images.
		 */
		private Context context;
		private LayoutInflater inflater;
		/**
		 * The list passed in, whose tupian bitmaps the constructor caches; getCount, getItem and
		 * several getView checks read the activity's lists field instead.
		 */
		public List<Map<String, Object>> list;
		private AsyncImageLoader asyncImageLoader;
		private Bitmap bm = null;
		/**
		 * defaultBmp (nopic) is the placeholder for FileCache50 loads; defaultBmp1 goes into rows
		 * whose tupian is 1, which are then hidden.
		 */
		private Bitmap defaultBmp, defaultBmp1;

		/**
		 * Caches bitmaps for every tupian before any row is shown, then takes the two placeholder
		 * bitmaps from resources.
		 */
		public MiaoShuAdapter(Context context, List<Map<String, Object>> lista) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			list = lista;
			createNewPicture(lista);
			asyncImageLoader = new AsyncImageLoader();
			
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.nopic);
			BitmapDrawable bdd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.updatepass);
			defaultBmp = bd.getBitmap();
			defaultBmp1 = bdd.getBitmap();
		}
		
		/**
		 * Same cache rules as the activity's createNewPicture, applied to the tupian values of the
		 * given rows but without the decodeFile fallback. Rows without tupian are skipped.
		 */
		public void createNewPicture(List<Map<String, Object>> listItems) {
			for (int i = 0; i < listItems.size(); i++) {
				if (listItems.get(i).containsKey("tupian")) {
					String imgUrl = listItems.get(i).get("tupian").toString();
					if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
						try {
							bm = ImgUtil.getSmallBitmap(imgUrl);
							BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
						} catch (Exception e) {
							BitmapCache.getInstance().cleanCache();
							Toast.makeText(context, "请重新选取图片", Toast.LENGTH_SHORT);
						}
					} else {
						if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap
								&& BitmapCache.getInstance().getBitmap(imgUrl) != null
								&& BitmapCache.getInstance().getBitmap(imgUrl).isRecycled()) {
							bm = ImgUtil.getSmallBitmap(imgUrl);
							BitmapCache.getInstance().addCacheBitmap(imgUrl, bm);
						} else {
							bm = BitmapCache.getInstance().getBitmap(imgUrl);
						}
					}
				}
			}
		}

		@Override
		public int getCount() {
			// The row count follows the activity's lists and is zero when it is null.
			return lists != null ? lists.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group) {
			// A new holder is made on each call, but for a recycled view it is replaced by the one
			// stored in the view's tag, so the listeners attached at creation stay bound to that
			// holder.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(
						R.layout.miaoshu_item, null);
				viewHolder.iv_miaoshu = (ImageView) convertView
						.findViewById(R.id.iv_miaoshu);
				viewHolder.ed_miaoshu = (EditText) convertView
						.findViewById(R.id.ed_miaoshu);
				
				// Every row image calls back into the activity's onClick, which handles it under
				// R.id.iv_miaoshu.
				viewHolder.iv_miaoshu.setOnClickListener((OnClickListener)context);
				viewHolder.ed_miaoshu.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// Records which row's text is being edited. Returning false leaves the
							// touch to the EditText so focus and cursor still work.
							index = (Integer) v.getTag();
						}
						return false;
					}
				});
				viewHolder.ed_miaoshu.addTextChangedListener(new MyTextWatcher(viewHolder));
				
				convertView.setTag(viewHolder);
				viewHolder.ed_miaoshu.setTag(position);
				viewHolder.iv_miaoshu.setTag(position);
				viewHolder.iv_miaoshu.setTag(R.id.shangpinMiaoShu,position);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// Tags are refreshed before setText, so the watcher fired by setText writes to the
				// row being bound, not the one the view last showed.
				viewHolder.ed_miaoshu.setTag(position);
				viewHolder.iv_miaoshu.setTag(position);
				viewHolder.iv_miaoshu.setTag(R.id.shangpinMiaoShu,position);
			}
			
			if (lists.get(position).containsKey("list_item_inputvalue") ) {
				String name = list.get(position).get("list_item_inputvalue").toString();
				if(name==null && name.equals("") && name.equals("null")){name="";}
				viewHolder.ed_miaoshu.setText(name);
			}
			File file = new File("/mnt/sdcard/gskj/smallPic");
			if (!file.exists()) {
				file.mkdirs();
			}
			if(ISproduct){
				if (list.get(position).get("tupian").toString().equals("1")) {
					viewHolder.iv_miaoshu.setImageBitmap(defaultBmp1);
					viewHolder.iv_miaoshu.setVisibility(View.INVISIBLE);
				} else {
					FileCache50.initPhoto(viewHolder.iv_miaoshu,
							list.get(position).get("tupian").toString(),
							defaultBmp, context, asyncImageLoader, width);
				}
			}else{
				if (lists.get(position).containsKey("tupian")) {
					String imgUrl = lists.get(position).get("tupian").toString();
					// tupian 1 marks a row without a picture: the placeholder is set but the view
					// is made INVISIBLE, so it still keeps its space.
					if (imgUrl.equals("1")) {
						viewHolder.iv_miaoshu.setImageBitmap(defaultBmp1);
						viewHolder.iv_miaoshu.setVisibility(View.INVISIBLE);
					} else if (imgUrl.contains("http://")) {
						FileCache50.initPhoto(viewHolder.iv_miaoshu,
								list.get(position).get("tupian").toString(),
								defaultBmp, context, asyncImageLoader, width);
					} else {
						String s = "/mnt/sdcard/gskj/smallPic/small_"
								+ imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
						bm = BitmapCache.getInstance().getBitmap(imgUrl);
						if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {
							try {
								bm = ImgUtil.getSmallBitmap(imgUrl);
								BitmapCache.getInstance().addCacheBitmap(
										imgUrl, bm);
							} catch (Exception e) {
								BitmapCache.getInstance().cleanCache();
								Toast.makeText(context, "请重新选取图片",
										Toast.LENGTH_SHORT);
							}
						} else {
							if (BitmapCache.getInstance().getBitmap(imgUrl) instanceof Bitmap
									&& BitmapCache.getInstance().getBitmap(imgUrl) != null
									&& BitmapCache.getInstance().getBitmap(
											imgUrl).isRecycled()) {
								bm = ImgUtil.getSmallBitmap(imgUrl);
								BitmapCache.getInstance().addCacheBitmap(imgUrl,
										bm);
							} else {
								bm = BitmapCache.getInstance().getBitmap(imgUrl);
							}
						}

						// The same integer scaling as initSingle: a 360-pixel-wide bitmap on a
						// 720-pixel screen gets scale 2 and double height.
						int scale = width / bm.getWidth();
						int height_bitmap = bm.getHeight() * scale;
						viewHolder.iv_miaoshu.setLayoutParams(new LinearLayout.LayoutParams(
								width, height_bitmap));
						viewHolder.iv_miaoshu.setImageBitmap(bm);
					}
				}
			}
			
			return convertView;
		}
	}
	
	/**
	 * Holds one row's two views so a recycled row view need not look them up again.
	 */
	class ViewHolder {
		EditText ed_miaoshu;
		ImageView iv_miaoshu;
	}
	
	/**
	 * Writes an adapter row's text, trimmed, into lists under list_item_inputvalue, at the index
	 * currently in the EditText's tag.
	 */
	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) (mHolder.ed_miaoshu.getTag());
			lists.get(position).put("list_item_inputvalue", s.toString().trim());
		}
	}
	
	/**
	 * Writes a column EditText's text untrimmed into texts at the index in its tag, so getDataMS
	 * sends exactly what was typed.
	 */
	class MyTextWatcher_djz implements TextWatcher {
		private EditText editText;

		public MyTextWatcher_djz(EditText tv) {
			editText = tv;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			int position = (Integer) (editText.getTag());
			texts.set(position, s.toString());

		}
	}
	
	/**
	 * Receives every web call this screen makes and dispatches on methodName. netWorkError,
	 * noInfos and getDataError only clear ISproduct and show no message.
	 */
	WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void netWorkError(Context _context, String methodName) {
			ISproduct=false;
		}

		@Override
		public void noInfos(Context _context, String methodName) {
			ISproduct=false;
		}

		@Override
		public void successGetInfos(Context _context,Map<String, Object> connResult, String methodName) {
			if ("getProductImages".equals(methodName)) {
				// The first row's key holds the string in the format getDataMS writes.
				list_sql = (List<Map<String, Object>>) connResult.get("connList");
				if (list_sql != null && !list_sql.equals("") && !list_sql.equals("null")) {
					/**
					 * 将数据分别添加到对应 集合
					 */
					
					lists.clear();
					images.clear();
					texts.clear();
					String[] pieces = null;
					String str = list_sql.get(0).get("key").toString();    //商品详情字符串
					// Splitting on @@ gives one piece per text segment, and each piece is split on
					// && into a text and an optional picture. Example: intro&&U@@tail gives texts
					// [intro, tail] and images [U].
					pieces = str.split("@@");
					
					ISproduct=true;
					if (pieces == null || pieces.length == 0) {
						texts.add("");
						initImages();
					} else {
						String FF[] = pieces[0].split("&&");
						for (int i=0;i<pieces.length;i++) {
							pathinput = new LinkedHashMap<String, Object>();
							String[] parts = pieces[i].split("&&");
							// A picture is recorded only when the part after && is present,
							// non-empty and not the text null.
							if(parts.length>1 && parts[1].length()>0 && parts[1]!= null && !parts[1].equals("null") && !parts[1].equals("")){
								images.add(parts[1]);	//图片
							}
							// Every piece adds exactly one text, empty when it is missing or null,
							// so text indexes line up with the pieces.
							if(parts[0]!= null && !parts[0].equals("null") && !parts[0].equals("")){
								texts.add(parts[0]);//文本
							}else{
								texts.add("");
							}
						}
						
						String ts="";
						for(String s :  texts){
							ts +=s + ",";
						}
						System.out.println("=====texts=======>>>>>  " + ts);
						
						ts="";
						for(String s : images){
							ts +=s + ",";
						}
						System.out.println("=====images=======>>>>>  " + ts);
						
						// The column is built from the freshly parsed lists, with ISproduct
						// already true.
						initImages();
						
					}
					
				}
				
			}else if ("updateProductImages".equals(methodName)) {
				listms = (List<Map<String, Object>>) connResult.get("connList");
				if (listms != null && !listms.equals("") && !listms.equals("null")) {
					// Success means the first row's updateProductImages value is the string true.
					// The activity then finishes and the toast is still shown.
					if (listms.get(0).get("updateProductImages").equals("true")) {
						finish();
						Toast.makeText(ShangPinMiaoShuUpdateActivity.this,"商品信息上传成功！",1000).show();
					} else {
						Toast.makeText(ShangPinMiaoShuUpdateActivity.this,"商品信息上传失败！",1000).show();
					}
				}
				
			}
		}

		@Override
		public void getDataError(Context _context, String methodName) {
			ISproduct=false;
		}
	};
	
}

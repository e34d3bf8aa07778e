/*
 * Shows the advertising image list returned by the getFirstPageRunningImageList web service for
 * the user's department, and lets the user add an image from the camera or gallery, open the
 * ordering screen, or replace or delete a listed image. onResume reads the department id and calls
 * initData, and every web-service reply comes back to the shared handler wsh, which branches on
 * the method name. One popup is reused for every menu: each time a menu opens, the texts and
 * listeners of its buttons are rewritten, so what a button does depends on the menu shown last.
 * Adding takes two round trips: the image result first requests a new picture id, and only the
 * reply to that request triggers the upload, while replacing uploads at once using the N_PICID
 * recorded when the row's menu opened.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.GuangGaoGuanLiAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/*
 * 广告栏目管理处
 * 功能：管理员可以查看广告图片；
 * 		可以对广告图片进行添加、排序、替换、删除
 */
public class GuangGaoGanLiActivity extends Activity implements OnClickListener{
	
	private Button gggl_btn_add,gggl_btn_paixu;
	private ListView gggl_lv;
	/**
	 * Rows from the last list reply; successGetInfos replaces the whole list, and it is also
	 * handed to the adapter and the ordering screen and indexed by row position to find N_PICID.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	private ImageView gggl_iv_back;
	private TextView gggl_tv_zanwu;
	
	private PopupWindow popupWindow;
	private LinearLayout layout_guangaoguanli;
	private View view;
	/**
	 * Popup title (item) and its three buttons, looked up once in onCreate; men_button and
	 * women_button get new texts and listeners for each menu.
	 */
	private Button men_button,women_button,cannel_button,item;
	
	/**
	 * Result of the most recent upload call; while true, each upload branch reloads the list a
	 * second time.
	 */
	Boolean ISuser=false;
	/**
	 * Row position read from the clicked view's tag; stays -1 until a row menu has been opened.
	 */
	private int index = -1;
	/**
	 * Set true by the replace menu's camera and gallery buttons and false by the add menu's;
	 * onActivityResult reads it to choose between an "update" upload and requesting a new id for
	 * an "insert".
	 */
	boolean IsTiHuan=false;//是否需要替换
	
	private File photoPath;
	/**
	 * strImgPath is the camera output path fixed before the camera starts; picturePath and
	 * picPath_new are set in onActivityResult to the path actually used for decoding and upload.
	 */
	private String strImgPath, fileName,cameraDir,picturePath,picPath_new;
	/**
	 * deptId is null until onResume has run; N_PICID is the id of the row whose menu was opened
	 * last and is used for both replace and delete.
	 */
	private String deptId,N_PICID;
	/**
	 * Id returned by getIdByInsertFirstPagePic, used as the target of the insert upload.
	 */
	private String picid;
	/**
	 * Last decoded or cached bitmap; it is passed to the upload call only when it is not null.
	 */
	private Bitmap bm=null; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guang_gao_gan_li);
		//获取屏幕宽度
		width = getWindowManager().getDefaultDisplay().getWidth();
		// The popup is inflated once and reused by every menu in onClick.
		view = getLayoutInflater().inflate(R.layout.sex_popup_window,null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// On older platform versions a PopupWindow only dismisses on an outside touch when it has
		// a background, so an empty BitmapDrawable is set together with setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		men_button=(Button)view.findViewById(R.id.men);
		women_button=(Button)view.findViewById(R.id.women);
		cannel_button=(Button)view.findViewById(R.id.popup_cannel);
		item = (Button) view.findViewById(R.id.item);
		// Runs after the popup buttons are found; the list itself is loaded later, in onResume.
		initUI();
	}
	// Set once the network prompt has been opened for the current outage, so returning from it
	// does not open it again until a request has gone out.
	private boolean networkPrompted = false;

	/**
	 * 获取服务器数据
	 */
	private void initData() {
		ProgressUtil.show(this, "加载中，请稍候...");
		WebServicesMap param=new WebServicesMap();
		param.put("Integer",0);
		param.put("Integer",10);
		param.put("Integer", 150);
		param.put("String",deptId);

		// When offline no request is sent, so the progress shown above is hidden here.
		if (GetNetWork.getDecideNetwork(this)) {
			networkPrompted = false;
			new CurrencyTask("getFirstPageRunningImageList", param, wsh,this) {
			}.execute();
		} else {
			ProgressUtil.hide();
			if (!networkPrompted) {
				networkPrompted = true;
				Intent intent = new Intent();
				intent.setClass(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
	}
		// webservice访问添加图片返回id方法
		public void GetIdByInsertFirstPagePic() {
			// Called only from onActivityResult when adding; the wsh branch for this method name
			// decodes the chosen image and uploads it under the returned id.
			ProgressUtil.show(this, "加载中，请稍候...");
			WebServicesMap param = new WebServicesMap();
			param.put("String",deptId);
			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask("getIdByInsertFirstPagePic", param, wsh, this) {

				}.execute();
			} else {
				// This prompt has no once-only flag, unlike the one in initData.
				ProgressUtil.hide();
				Intent intent = new Intent();
				intent.setClass(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
		
		//删除广告图片
		public void DeleteAdvertise(String n_picid) {
			// The id string is put under the "Integer" type key; no progress dialog is shown for a
			// delete.
			WebServicesMap param = new WebServicesMap();
			param.put("Integer", n_picid);
			if (GetNetWork.getDecideNetwork(this)) {
				new CurrencyTask("deleteAdvertise", param, wsh,this) {

				}.execute();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, NetworkPromptActivity.class);
				startActivity(intent);
			}
		}

	private int width;
	//异步加载回调
		private WebServicesHandler wsh = new WebServicesHandler(this) {
			
			private List<Map<String, Object>> list_add;
			private List<Map<String, Object>> list_del;
			
			
			@SuppressWarnings("unchecked")
			@Override
			public void successGetInfos(Context context,
					Map<String, Object> connMap, String methodName) {
				// Each reply is matched to its request only by the method name passed to
				// CurrencyTask.
				if ("getFirstPageRunningImageList".equals(methodName)) {
					list = (List<Map<String, Object>>) connMap.get("connList");
					System.out.println("============list======>>>>>" + list);
					// A new adapter is built from the fresh rows on every reply.
					adapter = new GuangGaoGuanLiAdapter(GuangGaoGanLiActivity.this, list, width);
					// A reply with no data is recognised by the method name appearing in the first
					// row's string form; in that case the empty-state text is shown and the list
					// hidden. The reply must hold at least one row.
					int noDataMarkAt = list.get(0).toString().indexOf("getFirstPageRunningImageList");
					if (noDataMarkAt >= 0) {
						gggl_tv_zanwu.setVisibility(View.VISIBLE);
						gggl_lv.setVisibility(View.GONE);
					} else {
						gggl_tv_zanwu.setVisibility(View.GONE);
						gggl_lv.setVisibility(View.VISIBLE);
					}
					// The adapter is set in both cases, so the hidden list still holds the marker
					// row.
					gggl_lv.setAdapter(adapter);
				} else if ("getIdByInsertFirstPagePic".equals(methodName)) {
					list_add = (List<Map<String, Object>>) connMap
							.get("connList");
					System.out.println("==========GuanGao=====>>>>"
							+ list_add);
					// If the reply is null or its mark is not "true", no id was given and
					// nothing is uploaded.
					if (list_add != null && list_add.get(0).get("mark").equals("true")) {
						// Stored before the upload below, which sends it as the target id of the
						// "insert".
						picid = list_add.get(0).get("picId").toString();
					} else {
						return;
					}
					// picPath_new and picturePath were set in onActivityResult before this id
					// request was sent.
					if (picPath_new != null) {
						String imgUrl = picturePath;
						// Three cases: nothing cached means decode a reduced bitmap and cache it,
						// a cached but recycled bitmap is decoded and cached again, otherwise the
						// cached bitmap is reused.
						if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {// 从内存中读取bitmap对象
							try {
								bm = ImgUtil.getSmallBitmap(imgUrl);
								BitmapCache.getInstance().addCacheBitmap(
										imgUrl, bm);
							} catch (Exception e) {
								// If decoding throws, the whole cache is emptied and the user is
								// asked to pick the image again.
								BitmapCache.getInstance().cleanCache();
								Toast.makeText(GuangGaoGanLiActivity.this,
										"请重新选取图片", Toast.LENGTH_SHORT).show();

							}
						} else if (BitmapCache.getInstance().getBitmap(
								imgUrl) instanceof Bitmap
								&& BitmapCache.getInstance().getBitmap(
										imgUrl).isRecycled()) {
							bm = ImgUtil.getSmallBitmap(imgUrl);
							BitmapCache.getInstance().addCacheBitmap(
									imgUrl, bm);
						} else {
							bm = BitmapCache.getInstance().getBitmap(imgUrl);
						}
						if (bm != null) {

							// 118 and "V_PICTURE" are passed as they stand; the upload returns a
							// boolean kept in ISuser.
							ISuser = ImgUtil.uploadFile_ApacheClient(
									GuangGaoGanLiActivity.this, 118,
									"V_PICTURE", picid, "insert",
									picPath_new, picPath_new, bm);
							// Reloads the list after the upload.
							initData();
						}
					}
					if (ISuser) {
						initData();
					}
				} else if ("deleteAdvertise".equals(methodName)) {
					list_del = (List<Map<String, Object>>) connMap
							.get("connList");
					System.out.println("========list_del=====>>>>" + list_del);
					Toast.makeText(GuangGaoGanLiActivity.this, "图片删除成功", Toast.LENGTH_SHORT).show();
					// Recreating the activity runs onResume again, which reloads the list without
					// the deleted image.
					recreate();
				}
			}

			@Override
			public void noInfos(Context context, String methodName) {
				// Failures are only logged; none of these callbacks shows a message to the user.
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

	//页面控件获取
	private GuangGaoGuanLiAdapter adapter;
	private void initUI() {
		gggl_btn_add=(Button)findViewById(R.id.gggl_btn_add);
		gggl_btn_paixu=(Button)findViewById(R.id.gggl_btn_paixu);
		gggl_lv=(ListView)findViewById(R.id.gggl_lv);
		layout_guangaoguanli=(LinearLayout)findViewById(R.id.layout_guangaoguanli);
		gggl_tv_zanwu=(TextView)findViewById(R.id.gggl_tv_zanzu);
		gggl_iv_back=(ImageView)findViewById(R.id.gggl_iv_back);
		
		setOnclick();
	}
	/**
	 * Only these three controls are registered here; the 11119 case in onClick is reached only by
	 * a view with that id that has this activity as its listener.
	 */
	private void setOnclick() {
		gggl_btn_add.setOnClickListener(this);
		gggl_btn_paixu.setOnClickListener(this);
		gggl_iv_back.setOnClickListener(this);
	}
	/**
	 * 当每个页面 被点出去回来时，这里要通过onresume一下，然后再getdata getintent，不要再oncreate里面getdata和getintent
	 */
	@Override
	protected void onResume() {
		// Read on each resume before loading, so every reload uses the currently stored department
		// id.
		deptId = UtilTool.getUserStr(this, "DEPT_ID");
		initData();
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.gggl_iv_back:
			finish();
			break;
		//添加图片
		case R.id.gggl_btn_add:
			// Texts are reset because the shared popup may still show the replace or delete menu.
			item.setText("获取图片方式");
			men_button.setText("拍照");
			women_button.setText("从手机相册里选择");
			popupWindow.showAtLocation(layout_guangaoguanli, Gravity.BOTTOM, 0, 0);
			// Listeners are replaced on every opening; the latest ones win.
			men_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					IsTiHuan=false;
					Intent cameraintent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					cameraDir = Environment.getExternalStorageDirectory()
							.toString() + MapApps.SD_CAMERAIMG_2;

					// The file name is the current time as fourteen digits (year down to second)
					// plus ".jpg", so two photos taken in the same second get the same name.
					fileName = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date()) + ".jpg";

					File file = new File(cameraDir);
					if (!file.exists()) {
						file.mkdirs();
					}

					strImgPath = cameraDir + fileName;
					photoPath = new File(strImgPath);
					// Without storage the camera is still launched, just without an output file;
					// the result case 108 checks storage again.
					if (SDCardUtil.checkSDCardPresent()) {

						cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(photoPath));

					} else {

						Toast.makeText(GuangGaoGanLiActivity.this, "找不到存储卡",
								Toast.LENGTH_LONG).show();
					}

					// Request code 108 marks the camera and 109 the gallery in onActivityResult.
					startActivityForResult(cameraintent,
							108);
					popupWindow.dismiss();
				}
			});
			women_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					IsTiHuan=false;
					try {
						Intent photointent = new Intent(Intent.ACTION_PICK,
								null);
						photointent
								.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
						startActivityForResult(photointent,
								109);
					} catch (Exception E) {
						Toast.makeText(GuangGaoGanLiActivity.this, "手机系统中未找到相册",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			cannel_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		//排序
		case R.id.gggl_btn_paixu:
			// The ordering screen receives the whole current list; the cast requires the list
			// object to be serializable.
			Intent p=new Intent(this,GuangGaPaiXuActivity.class);
			p.putExtra("ADMIN", "0");
			p.putExtra("lists", (Serializable) list);
			startActivity(p);
			break;
		//替换图片
		case 11119:
			// The clicked row view must carry its position under the R.id.guanggaoweihui tag; a
			// missing tag fails the unboxing.
			index = (Integer) v.getTag(R.id.guanggaoweihui);//强转
			if(list!=null){
			N_PICID = list.get(index).get("N_PICID").toString();
			}
			item.setText("选择图片操作");
			men_button.setText("替换图片");
			women_button.setText("删除图片");
			popupWindow.showAtLocation(layout_guangaoguanli, Gravity.BOTTOM, 0, 0);
			// The replace button opens a second menu on the same popup, whose camera and gallery
			// buttons set IsTiHuan to true.
			men_button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					item.setText("获取图片方式");
					men_button.setText("拍照");
					women_button.setText("从手机相册里选择");
					popupWindow.showAtLocation(layout_guangaoguanli, Gravity.BOTTOM, 0, 0);
					
					
					men_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							IsTiHuan=true;
							Intent cameraintent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							cameraDir = Environment.getExternalStorageDirectory()
									.toString() + MapApps.SD_CAMERAIMG_2;

							fileName = new SimpleDateFormat("yyyyMMddHHmmss")
									.format(new Date()) + ".jpg";

							File file = new File(cameraDir);
							if (!file.exists()) {
								file.mkdirs();
							}

							strImgPath = cameraDir + fileName;
							photoPath = new File(strImgPath);
							if (SDCardUtil.checkSDCardPresent()) {
								// 判断内部或外部SDCard是否存在
								// 这里将图片流放到Uri中，一般情况下在android中实现图片的显示可以用ImageView通过setImageBitmap设置一个Bitmap即可。但是因为Android
								// 中Bitmap所占内存的限制。所以当获取的图片比较大时容易报错。故而采用Uri的方法：
								cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(photoPath));

							}
							
							startActivityForResult(cameraintent,
									108);
							popupWindow.dismiss();
						}
					});
					women_button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							
							IsTiHuan=true;
							
							try {
								Intent photointent = new Intent(Intent.ACTION_PICK,
										null);
								photointent
										.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
								startActivityForResult(photointent,
										109);
							} catch (Exception E) {
								Toast.makeText(GuangGaoGanLiActivity.this, "手机系统中未找到相册",
										Toast.LENGTH_SHORT).show();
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
			// Delete uses the N_PICID captured when this menu was opened.
			women_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					DeleteAdvertise(N_PICID);
				}
			});
			cannel_button.setOnClickListener(new OnClickListener() {
				@Override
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, and IsTiHuan keeps whatever value the menu set.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 拍照
			case 108:
				// 判断SD卡是否存在
				if (SDCardUtil.checkSDCardPresent()) {
					System.out.println("====strImgPath===="+strImgPath);
					// The camera result carries no path, so the path chosen before launch is used.
					picturePath = strImgPath;
					picPath_new=strImgPath;
					if(IsTiHuan){
						if (picPath_new != null) {
							// The camera replace branch passes whatever the cache holds for this
							// path, without decoding the file first as the gallery branch does.
							ISuser = ImgUtil.uploadFile_ApacheClient(
									GuangGaoGanLiActivity.this, 118,
									"V_PICTURE", N_PICID, "update",
									picPath_new, picPath_new, BitmapCache
											.getInstance().getBitmap(picPath_new));
							initData();
						}
						if (ISuser) {
							initData();
						}
						// Reset after the upload, so a later result is treated as an add unless a
						// replace option is chosen again.
						IsTiHuan=false;
					}else{
						
						// Adding first asks the server for a new picture id; the upload happens in
						// wsh when the id arrives.
						GetIdByInsertFirstPagePic();
					}
				} else {

					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();

				}

				break;
			// 从相册选取
			case 109:
				if (data != null) {
					// The gallery result's path is resolved by ImgUtil.getImagePath and used for
					// both decoding and upload.
					picturePath = ImgUtil.getImagePath(GuangGaoGanLiActivity.this, data);
					picPath_new=picturePath;
					System.out.println("====picturePath===="+picturePath);
					if(IsTiHuan){
						// Unlike the camera branch, the flag is cleared before the upload.
						IsTiHuan=false;
						if (picPath_new != null) {
							String imgUrl = picturePath;
							if (BitmapCache.getInstance().getBitmap(imgUrl) == null) {// 从内存中读取bitmap对象
								try {
									bm = ImgUtil.getSmallBitmap(imgUrl);
									BitmapCache.getInstance().addCacheBitmap(
											imgUrl, bm);
								} catch (Exception e) {
									BitmapCache.getInstance().cleanCache();
									Toast.makeText(GuangGaoGanLiActivity.this,
											"请重新选取图片",Toast.LENGTH_SHORT).show();

								}
							} else if (BitmapCache.getInstance().getBitmap(
									imgUrl) instanceof Bitmap
									&& BitmapCache.getInstance().getBitmap(
											imgUrl).isRecycled()) {
								bm = ImgUtil.getSmallBitmap(imgUrl);
								BitmapCache.getInstance().addCacheBitmap(
										imgUrl, bm);
							} else {
								bm = BitmapCache.getInstance()
										.getBitmap(imgUrl);
							}
							
							if (bm != null) {
								ISuser = ImgUtil.uploadFile_ApacheClient(
										GuangGaoGanLiActivity.this, 118,
										"V_PICTURE", N_PICID, "update",
										picPath_new, picPath_new, bm);
								initData();
							}
						}
						if (ISuser) {
							initData();
						}
					}else{
						
						// Same two-step add as in the camera case.
						GetIdByInsertFirstPagePic();
					}
				}

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Runs a screen that shows a grid of original-image paths taken from the launching intent and
 * offers three modes from a pop menu: batch delete, rotate and reorder. The chosen mode is kept in
 * rotateModel together with the public static flags showDelete and isPaixu, and grid taps are
 * handled according to that mode. The two menu ids 1001 and 1003 either submit or undo the work of
 * the current mode. Submitting starts a CurrencyTask, and its reply comes back to wsh, which
 * branches on the web method name. listBigImage holds the on-screen order, while
 * listBigImage_backups holds the last committed order.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.ImageOperationAdapter;
import com.gs.adapter.ImageOperationAdapter.ViewHolder;
import com.gs.custom_ui.PopMenu;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.FileCache2;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.Rotate_utils;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 图片操作：批量删除、旋转、排序
 */
public class Image_Operation extends Activity implements OnClickListener{
	private ImageOperationAdapter imgOperationAdapter;
	private GridView gridView;
	private PopMenu popMenu;
	/**
	 * These three arrays are parallel and handed to PopMenu. Index 0 is a blank slot, and indexes
	 * 1 to 3 each pair an icon, a label and a view id, so the arrays must keep the same length and
	 * order.
	 */
	private int[] menuImgSource = {0,R.drawable.shanchu,R.drawable.gengxin,R.drawable.gengxin};
	private String[] menuImgName = {"","批量删除","旋转图片","图片排序"};
	private int[] menuIds = {0,R.id.radio_button0,R.id.radio_button1,R.id.radio_button3};
	/**
	 * Holds the per-image maps from the intent, read through the keys "PICNAME0" and
	 * "FormerPICNAME0". The delete path uses indexes found in this list to read picIdsList, so the
	 * two lists are treated as aligned by index.
	 */
	private List<Map<String, Object>> updateImageList;
	/** 小图地址、原图地址及原图顺序备份 集合*/
	private List<String> listSmallImage = new ArrayList<String>(),listBigImage = new ArrayList<String>(),listBigImage_backups = new ArrayList<String>();
	/** 已经旋转图片 地址   针对旋转功能*/
	private Map<String, Object> mapRotate = new HashMap<String, Object>();
	private List<ImageView> imgRotate = new ArrayList<ImageView>();
	public static boolean showDelete = false;
	/**
	 * Holds "" for delete mode or no mode, or else "zheng", "fan" or "paixu". Both onItemClick and
	 * the submit and undo cases branch on this value.
	 */
	public String rotateModel = "";
	private String OP_ID = "";
	private String FID = "";
	private String pic_NAME;
	private String tableName;
	private String layerCode;
	private String top_title;
	private List<String> picIdsList = new ArrayList<String>();
	private String picUrl = "";
	
	/**
	 * This list is static, so checked positions outlive the activity. Any reply to a delete
	 * request clears it.
	 */
	public static List<Integer> checkedPositions = new ArrayList<Integer>();
	private FileCache2 fileCache2;
	private Bundle bundle;
	/**
	 * Becomes true after the first swap in reorder mode. Submitting sends the order only while it
	 * is true, and a successful order reply sets it back to false.
	 */
	private boolean isCheckPaixu;
	public static boolean isPaixu = false;
	
	List<Map<String, Object>> list_value  = null;
	List<Map<String, Object>> list_table  = null;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.img_operation);
		// The menu arrays are assigned before initMenu is called, and the undo branch repeats this
		// same sequence whenever it rebuilds the normal menu.
		popMenu = new PopMenu(this,"normal");
		popMenu.menuIds = menuIds;
		popMenu.menuImgName = menuImgName;
		popMenu.menuImgSource = menuImgSource;
		popMenu.initMenu();
		fileCache2 = FileCache2.getInstance();
		// Paired with MapApps.removeActivity in onDestroy.
		MapApps.addActivity(this);
		
		Intent intent = getIntent();  //得到从值传递过来的intent      
		Bundle extras = intent.getExtras();  //得到bundle 
		// 用于获取其他属性(id fid) 
		OP_ID = extras.getString("OP_ID");    
		FID = extras.getString("FID");   
		pic_NAME = extras.getString("pic_NAME"); 
		layerCode = extras.getString("layerCode");
		tableName = extras.getString("tableName");
		top_title = extras.getString("TOP_TITLE");
		pic_NAME = extras.getString("pic_NAME");
		picUrl = extras.getString("picture");
		
	    // "list_imgAll" is read by position: entry 0 holds the image maps, entry 1 the picture
	    // ids, and entries 2 and 3 further map lists. The casts are unchecked, which is why
	    // onCreate suppresses that warning.
	    List list = new ArrayList<Object>();
		list = extras.getParcelableArrayList("list_imgAll");
	    updateImageList = (List<Map<String, Object>>)list.get(0);
	    picIdsList = (List<String>)list.get(1);
	    
	    
	    list_value = (List<Map<String, Object>>)list.get(2);
	    list_table = (List<Map<String, Object>>)list.get(3);
	    
	    
	    // Fills the thumbnail and original path lists in the same order. Because of the +""
	    // concatenation, a missing key becomes the text "null" rather than a null entry.
	    for (int i = 0; i < updateImageList.size(); i++) {
			listSmallImage.add(updateImageList.get(i).get("PICNAME0")+"");  //小图
			listBigImage.add(updateImageList.get(i).get("FormerPICNAME0")+"");  // 原图
			System.out.println(updateImageList.get(i).get("FormerPICNAME0")+"");
		}
	    //完整的集合
	    listBigImage_backups.addAll(listBigImage);
	    // Each change to listBigImage is followed by notifyDataSetChanged on this adapter so the
	    // grid redraws.
	    imgOperationAdapter = new ImageOperationAdapter(listBigImage,Image_Operation.this);
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(imgOperationAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long arg3) {
				// The view's tags carry the tap state: the plain tag holds the image path,
				// R.id.bmapView the current bitmap, R.id.degree the accumulated angle and
				// R.id.textView1 the angle label.
				if(rotateModel.equals("zheng")){
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					String ImgUrl = (String) viewHolder.iv.getTag();  //显示图片路径
					// A null path tag means the image has not finished loading, so the tap only
					// shows a toast.
					if(ImgUrl== null){
						Toast.makeText(Image_Operation.this, "当前图片未加载完,请稍候", Toast.LENGTH_SHORT).show();
					}else {
						
					Bitmap bitmap = (Bitmap)viewHolder.iv.getTag(R.id.bmapView);
					
					Bitmap rotateBitmap_ImageView = Rotate_utils.rotateBitmap(bitmap, 90f);
					
					ImageView image = viewHolder.iv;
					
					int degree = (Integer) image.getTag(R.id.degree);
					TextView text = (TextView) image.getTag(R.id.textView1);
					// Taps step the angle through 90, 180, 270 and 360. At 360 the label is
					// hidden, and the next tap resets the angle to 0 before adding 90, which gives
					// 90 again.
					if(degree==360){
						degree = 0;
					}
					degree +=90;
					image.setTag(R.id.degree,degree);
					
					// Each turned image keeps two entries in mapRotate: its path maps to the
					// turned bitmap, and path+"_imageView" maps to the view. When the angle
					// returns to a full turn, both entries are dropped, so that image is neither
					// uploaded nor undone.
					if(degree%360!=0){
						text.setVisibility(View.VISIBLE);
						text.setText((degree%360)+"°");
						mapRotate.put(ImgUrl, rotateBitmap_ImageView);
						mapRotate.put(ImgUrl+"_imageView", image);
					}else {
						text.setVisibility(View.GONE);
						mapRotate.remove(ImgUrl);
						mapRotate.remove(ImgUrl+"_imageView");
					}
					
					//将其存入旋转后的Bitmap集合
					image.setTag(R.id.bmapView, rotateBitmap_ImageView);
					image.setImageBitmap(rotateBitmap_ImageView);
					// The cache entry for this path is replaced with the turned bitmap, which is
					// the bitmap the upload later reads.
					BitmapCache.getInstance().addCacheBitmap(ImgUrl, rotateBitmap_ImageView);
					Animation loadAnimation = AnimationUtils.loadAnimation(Image_Operation.this, R.anim.rotate_zheng);
					image.startAnimation(loadAnimation);
				}}else if(rotateModel.equals("fan")){
					
					// Mirrors the "zheng" branch with -90 steps, but leaves mapRotate unchanged.
					// Java's % keeps the sign, so the label reads "-90°", "-180°" and so on, and
					// at -360 the angle resets to 0 and then becomes -90.
					ViewHolder viewHolder = (ViewHolder) view.getTag();
					String ImgUrl = (String) viewHolder.iv.getTag();  //显示图片路径
					
					Bitmap bitmap = (Bitmap)viewHolder.iv.getTag(R.id.bmapView);
					
					Bitmap rotateBitmap_ImageView = Rotate_utils.rotateBitmap(bitmap, -90f);
					
					ImageView image = viewHolder.iv;
					
					int degree = (Integer) image.getTag(R.id.degree);
					TextView text = (TextView) image.getTag(R.id.textView1);
					if(degree==-360){
						degree = 0;
					}
					degree -=90;
					image.setTag(R.id.degree,degree);
					
					if(degree%360!=0){
						text.setVisibility(View.VISIBLE);
						text.setText((degree%360)+"°");
					}else {
						text.setVisibility(View.GONE);
					}
					
					//将其存入旋转后的Bitmap集合
					image.setTag(R.id.bmapView, rotateBitmap_ImageView);
					image.setImageBitmap(rotateBitmap_ImageView);
					BitmapCache.getInstance().addCacheBitmap(ImgUrl, rotateBitmap_ImageView);
					Animation loadAnimation = AnimationUtils.loadAnimation(Image_Operation.this, R.anim.rotate_fan);
					image.startAnimation(loadAnimation);
				
				}else if(rotateModel.equals("paixu")){
					// Each tap swaps the tapped item with the one before it. For example, tapping
					// position 3 in [a,b,c,d] gives [a,b,d,c]; position 0 has nothing before it,
					// so the tap is refused.
					if(position==0){
						Toast.makeText(Image_Operation.this, "已经在第一个位置!", Toast.LENGTH_SHORT).show();
						return;
					}
					isCheckPaixu = true;
					String temp = listBigImage.get(position);
					String temp2 = listBigImage.get(position-1);
					listBigImage.set(position, temp2);
					listBigImage.set(position-1, temp);
					imgOperationAdapter.notifyDataSetChanged();
				}
				
			}
		});
	}
	
	/**
	 * Receives the replies of the CurrencyTask runs started in onClick and dispatches on
	 * methodName.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if("deleteImage".equals(methodName)){
				List<Map<String, Object>> connList = (List<Map<String,Object>>)connMap.get("connList");
				String mark = null;
				// A null connList counts as failure. Otherwise only the string "true" under
				// "deleteImage" in the first row counts as success.
				if(connList == null){
					mark = "false";
				}else {
					mark =(String) connList.get(0).get("deleteImage");
				}
				if("true".equals(mark)){
					Toast.makeText(Image_Operation.this, "删除照片  成功", Toast.LENGTH_SHORT).show();
					
					// Positions are removed largest first so that earlier removals do not shift
					// later ones. With checked [1,3], removing 1 first would move the item at 3
					// down to 2, but removing 3 and then 1 hits both intended items. intValue()
					// selects remove(int), so removal is by index and not by value.
					checkedPositions = sortList(checkedPositions);  //从大到小 排列 要不然数字一变先删前面的 那么后面的数字就变位置了
					for (int i = 0; i < checkedPositions.size(); i++) {
						updateImageList.remove(checkedPositions.get(i).intValue());
					}
					//清空
					checkedPositions.clear();
					showDelete = false;
				}else {
					Toast.makeText(Image_Operation.this, "删除照片  失败", Toast.LENGTH_SHORT).show();
					checkedPositions.clear();
					showDelete = false;
				}
				// The screen finishes whether the delete succeeded or failed.
				finish();
			}else if("updateImg".equals(methodName)){
				Toast.makeText(Image_Operation.this, "图片更改成功", Toast.LENGTH_SHORT).show();
				finish();
			}else if("updateGoodPicOrder".equals(methodName)){
				List<Map<String, Object>> connList = (List<Map<String,Object>>)connMap.get("connList");
				
				String mark = null;
				if(connList == null){
					mark = "false";
				}else {
					// The order reply reports its result under "mark" instead of the method name.
					mark =(String) connList.get(0).get("mark");
				}
				if("true".equals(mark)){
					Toast.makeText(Image_Operation.this, "图片排序更新成功", Toast.LENGTH_SHORT).show();
					// On success, the sent order becomes the committed order that a later undo
					// restores. On failure, listBigImage keeps the unsent order and isCheckPaixu
					// stays true.
					listBigImage_backups.clear();
					listBigImage_backups.addAll(listBigImage);
					isCheckPaixu = false;
					isPaixu = false;
				}else {
					Toast.makeText(Image_Operation.this, "图片排序更新失败", Toast.LENGTH_SHORT).show();
					isPaixu = false;
				}	
			}
			
		}
		@Override
		public void noInfos(Context context, String methodName) {
			// These three callbacks only show a toast, so the mode and all lists stay as they
			// were.
			Toast.makeText(Image_Operation.this, "数据返回为空", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(Image_Operation.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(Image_Operation.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case 1003:   //点击取消
			popMenu.closePopMenuWindow();
			
			// Undo in "zheng" mode: only the ImageView values are acted on, which skips the bitmap
			// entry kept for each image. Each view's bitmap is turned by 360 minus its angle; for
			// example, 90° gets a further 270° turn, which brings it back upright.
			if(rotateModel.equals("zheng")){
				
				Iterator<String> iterator = mapRotate.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object object = mapRotate.get(key);
					if(object instanceof ImageView){
						ImageView image = (ImageView)object;
						
						int degree = (Integer) image.getTag(R.id.degree);
						String ImgUrl = (String) image.getTag();
						Bitmap bitmap = (Bitmap)image.getTag(R.id.bmapView);
						Bitmap rotateBitmap_ImageView = null;
						rotateBitmap_ImageView = Rotate_utils.rotateBitmap(bitmap, 360-degree);
						// The old bitmap is recycled once the turned copy exists, and from then on
						// the view and the cache hold only the new one.
						if(bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
						//将其存入旋转后的Bitmap集合
						TextView text = (TextView) image.getTag(R.id.textView1);
						text.setVisibility(View.GONE);
						image.setTag(R.id.bmapView, rotateBitmap_ImageView);
						image.setImageBitmap(rotateBitmap_ImageView);
						BitmapCache.getInstance().addCacheBitmap(ImgUrl, rotateBitmap_ImageView);
						// The angle is reset to 0 so the next tap counts from upright. The
						// animation is chosen by angle: 90 uses rotate_zheng_270, 180 uses
						// rotate_zheng_180 and 270 uses rotate_zheng, while other values play
						// none.
						if(degree!=0){
							image.setTag(R.id.degree,0);
							Animation loadAnimation;
							switch (degree) {
							case 90:
								loadAnimation = AnimationUtils.loadAnimation(Image_Operation.this, R.anim.rotate_zheng_270);
								image.startAnimation(loadAnimation);
								break;
							case 180:
								loadAnimation = AnimationUtils.loadAnimation(Image_Operation.this, R.anim.rotate_zheng_180);
								image.startAnimation(loadAnimation);
								break;
							case 270:
								loadAnimation = AnimationUtils.loadAnimation(Image_Operation.this, R.anim.rotate_zheng);
								image.startAnimation(loadAnimation);
								break;
							}
							
						}
					}
					
					
				}
				mapRotate.clear();
				rotateModel = "";
			}else if(rotateModel.equals("paixu")){
				// Undo in reorder mode copies the committed order back over the on-screen list.
				isPaixu = false;
				listBigImage.clear();
				listBigImage.addAll(listBigImage_backups);
				imgOperationAdapter.notifyDataSetChanged();
				rotateModel = "";
			}else {
				// Covers delete mode and no mode: hiding the delete state needs a redraw of the
				// grid.
				showDelete = false;
				imgOperationAdapter.notifyDataSetChanged();
			}
			// Every undo rebuilds the normal menu, so the three mode entries come back.
			popMenu = new PopMenu(this,"normal");
			popMenu.menuIds = menuIds;
			popMenu.menuImgName = menuImgName;
			popMenu.menuImgSource = menuImgSource;
			popMenu.initMenu();
			break;
			
		case R.id.radio_button0:  //批量删除
			// Clearing rotateModel makes onItemClick ignore taps while delete mode is on, and the
			// menu switches to the "yn" kind.
			this.rotateModel = "";
			showDelete = true;
			popMenu.closePopMenuWindow();
			popMenu = new PopMenu(this,"yn");
			popMenu.initMenu();
			imgOperationAdapter.notifyDataSetChanged();
			Toast.makeText(Image_Operation.this, "点击菜单执行后续操作", Toast.LENGTH_LONG).show();
			break;
			
		case R.id.radio_button1:
			Toast.makeText(Image_Operation.this, "点击图片旋转,点击菜单做后续操作", Toast.LENGTH_LONG).show();
			rotateModel = "zheng";
			popMenu.closePopMenuWindow();
			popMenu = new PopMenu(this,"yn");
			popMenu.initMenu();
			break;
		case R.id.radio_button2:
			Toast.makeText(Image_Operation.this, "当前为反向旋转模式", Toast.LENGTH_LONG).show();
			rotateModel = "fan";
			break;
		case R.id.radio_button3:
			Toast.makeText(Image_Operation.this, "点击图片进行排序,点击菜单做后续操作", Toast.LENGTH_LONG).show();
			// isPaixu is set before the adapter refresh so the redraw already sees reorder mode.
			isPaixu = true;
			imgOperationAdapter.notifyDataSetChanged();
			rotateModel = "paixu";
			popMenu.closePopMenuWindow();
			popMenu = new PopMenu(this,"yn");
			popMenu.initMenu();
			break;
		case 1001:   //点击确定
			popMenu.closePopMenuWindow();
			
			if(rotateModel.equals("zheng")){
				new AlertDialog.Builder(this).setTitle("提示").setMessage("确定提交旋转过的图片？").setPositiveButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// An empty mapRotate means no image is turned away from upright. Otherwise
						// the count is the size halved, because each image has two entries: for
						// example, two turned images give 4 entries and the text shows 2.
						if(mapRotate.size() == 0 ){
							Toast.makeText(Image_Operation.this, "请旋转需要提交的图片", Toast.LENGTH_LONG).show();
						}else {
							ProgressUtil.show(Image_Operation.this, "旋转的图片共"+mapRotate.size()/2+"张"+",0 张已上传！");
							new CurrencyTask("updateImg", new WebServicesMap(), wsh,Image_Operation.this){
								// Runs once per publishProgress. It shows the dialog again if it
								// is gone, or else updates its text with the counter stored under
								// "imgCount_list", which the background step sets to 0 before
								// uploading.
								protected void onProgressUpdate(Void... values) {
									if(ProgressUtil.pd == null){
										ProgressUtil.show(Image_Operation.this, "旋转的图片共"+mapRotate.size()/2+"张"+","+
									UtilTool.getString(context, "imgCount_list")+ " 张已上传！");
								}else {
									ProgressUtil.pd.setMessage("旋转的图片共"+mapRotate.size()/2+"张"+","+
											UtilTool.getString(context, "imgCount_list")+ " 张已上传！");
								}
							}
							// With no connection, a default map is returned. If
							// currencyMessage.arg1 is 100001, the getInfos result is returned
							// without any upload.
							protected Map<String, Object> doInBackground(Void... p1) {
								if(!getNetConnectStatus()){
									return createDefaultMap();
								}else {
									currencyMap = getInfos();
									if(currencyMessage.arg1 == 100001){
										return currencyMap;
									}else {
										UtilTool.storeString(context, "imgCount_list", 0+"");
										String url = MapApps.PC_IMGURL2;
										List<TextView> showTexts = new ArrayList<TextView>();
										// Walks the grid order and clears the file cache entry for
										// every path, but uploads only paths that have a mapRotate
										// entry, sending the turned bitmap from BitmapCache. The
										// thumbnail path at the same index is then dropped from
										// Variable.imageMap and from hashRefs.
										for (int i = 0; i < listBigImage.size(); i++) {
											
											String url_imageView = listBigImage.get(i);
											fileCache2.clearImgByImgUrl(url_imageView);
											
											// 只上传旋转过的图片
											if(mapRotate.get(url_imageView)!=null){
												ImgUtil.uploadFile(Image_Operation.this,Integer.parseInt(OP_ID), 
														pic_NAME,FID,"spin",url_imageView,url,BitmapCache.getInstance().getBitmap(url_imageView));
												
												Variable.imageMap.remove(listSmallImage.get(i));	//全局更新缓存
												BitmapCache.getInstance().hashRefs.remove(listSmallImage.get(i));
												
												// On the AsyncTask model, this call makes
												// onProgressUpdate run on the UI thread after each
												// upload.
												publishProgress();
											}
										}
										//清除当前旋转的集合
										mapRotate.clear();
										currencyMap.put("showTexts", showTexts);
									}
								}
								return currencyMap;
							}
							protected void onPostExecute(Map<String, Object> result) {
		                        Iterator it=result.keySet().iterator();
		                        while(it.hasNext()){
		                        	String key = (String) it.next();
		                        }
								// The result travels to currencyHandler as the message's obj
								// field.
								currencyMessage.obj = result;
								currencyHandler.sendMessage(currencyMessage);
							}
						}.execute();
								
						}
						
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//这里没操作直接关闭对话框了
						}
					}).show();
				
			}else if(rotateModel.equals("paixu")){
				if(isCheckPaixu){
					//这里需要sb 拼接
					StringBuffer sb = new StringBuffer();
					// Joins the bare file names of the grid order with "@@". For example,
					// "dir/p1.jpg" followed by "dir/p2.jpg" yields "p1@@p2@@".
					for (Iterator iterator = listBigImage.iterator(); iterator.hasNext();) {
						sb.append(getSubString((String) iterator.next())+"@@");
					}
					sb.subSequence(0, sb.lastIndexOf("@@"));
					
					WebServicesMap servicesParameters = new WebServicesMap();
					
					
					// The four values go in under the same key in a fixed order: OP_ID, FIELD_ID,
					// FID, then the joined names. The deleteImage call below uses a different
					// order.
					servicesParameters.put("String", OP_ID+"");
					String FIELD_ID = UtilTool.getString(this, "FIELD_ID_J");
					servicesParameters.put("String", FIELD_ID);
					servicesParameters.put("String",FID);
					servicesParameters.put("String",sb.toString());
					System.out.println(sb.toString());
					
					 // With no network, no task starts; the progress dialog is hidden and
					 // NetworkPromptActivity opens.
					 if(GetNetWork.getDecideNetwork(this)){
							new CurrencyTask
							("updateGoodPicOrder", servicesParameters, wsh, this) {}.execute();
					 }else {
						 ProgressUtil.hide();
					    	Intent intent = new Intent(this, NetworkPromptActivity.class);
							startActivity(intent);
						}
				}
				
			}else {
				//判断集合里是否有东西
				
				if(checkedPositions.size()==0){
					Toast.makeText(this, "请选择要删除的图片", Toast.LENGTH_LONG).show();
				}else {
					String picIds = "";
					// Each grid position is mapped to its index in updateImageList and then to
					// picIdsList, skipping any index past that list's end. The ids are joined with
					// "#": for example, "11" and "12" give "11#12#", and the trailing "#" is then
					// cut to leave "11#12".
					for (int i = 0; i < checkedPositions.size(); i++) {
						int number = getOriginalIndex(checkedPositions.get(i).intValue());
						//跳过超出picIdsList范围的序号
						if(picIdsList.size()-1 >=number ){
							picIds+=picIdsList.get(number)+"#";
						}
					}
					// If no id was collected, indexOf returns -1 and picIds stays empty.
					if(picIds.indexOf("#")>0){
						picIds = picIds.substring(0,picIds.length()-1);
					}
					ProgressUtil.show(this, "删除中...");
					WebServicesMap servicesParameters = new WebServicesMap();
					
					servicesParameters.put("String",picIds);
					servicesParameters.put("String",FID);
					servicesParameters.put("String",OP_ID+"");
					String FIELD_ID = UtilTool.getString(this, "FIELD_ID_J");
					servicesParameters.put("String", FIELD_ID);
					 if(GetNetWork.getDecideNetwork(this)){
							new CurrencyTask
							("deleteImage", servicesParameters, wsh, this) {}.execute();
					 }else {
						 ProgressUtil.hide();
					    	Intent intent = new Intent(this, NetworkPromptActivity.class);
							startActivity(intent);
						}
				}
				
			      
			}
		
			break;
		default:
			break;
		}
		
	}
	
	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If this call reports true, the method returns false and leaves the key unhandled here.
		// Otherwise the menu key opens the pop menu and the back key ends the screen.
		if(!popMenu.closePopMenuWindow()){
			if(keyCode == KeyEvent.KEYCODE_MENU){
				popMenu.openPopMenuWindow();
			}else if(keyCode == KeyEvent.KEYCODE_BACK){
				// Both flags are static, so they must be reset here or they would carry into the
				// next launch of this screen.
				showDelete = false;
				isPaixu = false;
				// Back undoes each rotation in BitmapCache and shows the turned-back bitmap in each
				// view before the screen finishes.
				Iterator<String> iterator = mapRotate.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object object = mapRotate.get(key);
					if(object instanceof ImageView){
						ImageView image = (ImageView)object;
						
						int degree = (Integer) image.getTag(R.id.degree);
						String ImgUrl = (String) image.getTag();
						Bitmap bitmap = (Bitmap)image.getTag(R.id.bmapView);
						// Works like the undo branch: an angle of 180 gets another 180° turn. The
						// angle tag and label are left as they are because the screen finishes
						// next.
						Bitmap rotateBitmap_ImageView = Rotate_utils.rotateBitmap(bitmap, 360-degree);
						if(bitmap!=null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
						//将其存入旋转后的Bitmap集合
						BitmapCache.getInstance().addCacheBitmap(ImgUrl, rotateBitmap_ImageView);
						image.setImageBitmap(rotateBitmap_ImageView);
					}
					
				}
				rotateModel = "";
				this.finish();
			}
			return true;
		}
		return false;
	}
	

	
	/**
	 * 
	 * @param oldList
	 * 倒序排序
	 * @return
	 */
	public List<Integer> sortList(List<Integer> oldList){
		// Copies the values into an int array, so oldList is left untouched, then swap-sorts them
		// in descending order. For example, [1,3,2] gives [3,2,1]; duplicates are kept, and an
		// empty list returns empty.
		List<Integer> newList = new ArrayList<Integer>();
		int sorted[] =  new int[oldList.size()];
		for (int i = 0; i < sorted.length; i++) {
			sorted[i] = oldList.get(i).intValue();
		}
		for (int i = 0; i < sorted.length-1; i++) {
			for (int j = i+1; j < sorted.length; j++) {
					if(sorted[i]<sorted[j]){
						
						int temp = sorted[i];
						sorted[i] = sorted[j];
						sorted[j] = temp;
						
					}
				}
		}
		
		for (int i = 0; i < sorted.length; i++) {
			
			newList.add(sorted[i]);
			
		}
		
		return newList;
	}

	/**
	 * Maps a grid position back to its index in updateImageList by matching the path under
	 * "FormerPICNAME0". After positions 0 and 1 are swapped, position 0 returns 1. A position past
	 * the end of listBigImage, or a path with no match, returns the position unchanged, and
	 * duplicate paths resolve to the first match.
	 */
	private int getOriginalIndex(int position){
		if(position >= listBigImage.size()){
			return position;
		}
		String img = listBigImage.get(position);
		for (int i = 0; i < updateImageList.size(); i++) {
			if(img.equals(updateImageList.get(i).get("FormerPICNAME0")+"")){
				return i;
			}
		}
		return position;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Returns the text between the last "/" and the last "."; for example, "dir/p1.jpg" gives
	 * "p1". A path with no "/" starts at index 0. A path with no ".", or whose last "." comes
	 * before its last "/", makes substring throw StringIndexOutOfBoundsException.
	 */
	String getSubString(String data){
		int start = data.lastIndexOf("/");
		int end = data.lastIndexOf(".");
		return data.substring(start+1,end);
		
	}
	
}

package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.ImgAdapter;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.MyTable_Register;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据上报编辑页面-更新页面
 */
public class TableUpdate extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {
	
	public static List<String> img_fail_list = null;
	private String FID;
	private int OP_ID;
	private Intent intent;
	private List<ItemBean> listItemBeans;
	private TableLayout tableLayout;
	private String tableName;
	private LinearLayout imgFailLayout = null;
	private Gallery imgFailGallery = null;
	private TextView tv_imgFail = null;
	private ImgAdapter imgFailAdapter = null;
	private String pic_NAME = null;
	private List<String> list_imgUrl = null;
	/** 图片上传重试Dialog */
	private Dialog imgFailDialog = null;
	private List<Map<String, Object>> list_table = null;
	private String type_update = "";

	private Bitmap bm = null;
	private String picUrl = "";
	// 编辑详细信息-Bundle
	private Bundle bundle;
	private String top_title;
	
	/** 打开临时照片文件 */
	private File tmpfile;
	/** 裁剪后的照片文件 */
	private File sdcardTempFile;
	/** 单选下拉框选中的项 **/
	public static String selectedItem1, selectedItem2, selectedItem3,
			selectedItem4;

	
	@SuppressWarnings("unchecked")
	public String getUpdate_sql1_sqlServer(TableLayout tableLayout,
			List<ItemBean> list, String fid, List<Map<String, Object>> list_table) {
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
		super.onActivityResult(requestCode, resultCode, data);
		// 判断是否是从图片库中取得图片
		if (requestCode == 150001 && resultCode == RESULT_OK
				&& data != null) {
			
			startPhotoZoom(data.getData());// 开始对图片进行裁剪处理
			
		} else if (requestCode == 102 && resultCode == RESULT_OK) { // 用于裁剪过的图片
			if (Uri.fromFile(sdcardTempFile) != null) {
				final String picturePath = sdcardTempFile.getPath();
				new Thread() {
					@Override
					public void run() {
						List<String> list = new ArrayList<String>();
						String Android_imgUrl = picturePath;// 手机中的图片地址
						list.add(Android_imgUrl);
						Message msg = new Message();
						msg.obj = list;
						msg.arg1 = 150001;
						handler.sendMessage(msg);
					}
				}.start();
			}
		} else if (requestCode == 101 && resultCode == RESULT_OK) {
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
	 * @param titleId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private Dialog showImgFailDialog(String titleId, List<String> list1) {
		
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
				.setTitle(titleId)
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
								imgFailDialog.dismiss();
								if(list_img != null && list_img.size()>0){
									ProgressUtil.show(TableUpdate.this, "图片总共" + list_img.size()+"张，0 张已上传！");
								}
								
								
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
											currencyMap = getInfos();
											if (currencyMessage.arg1 == 100001) {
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
												String r_flag1 = (String) ((Map<String, Object>) ((List<Map<String, Object>>) currencyMap
														.get("connList")).get(0)).get("updateSql");
												int img_value = -1;
												if (!"false".equals(r_flag1)) {
													// 文件上传
													if (list_img != null) {
														for (int i = 0; i < list_img
																.size(); i++) {
															String imgUrl = (String) list_img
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
																	.remove((Object) list_imgUrl.get(i));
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
		SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
		spinner.setPrompt("请选择营业时间");
		List<String> mItems = new ArrayList<String>();
		Date date = new Date();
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

		Date date = new Date(System.currentTimeMillis());

		SimpleDateFormat dateFormat = new SimpleDateFormat(

		"'IMG'_yyyyMMdd_HHmmss");

		return dateFormat.format(date) + ".jpg";

	}
}

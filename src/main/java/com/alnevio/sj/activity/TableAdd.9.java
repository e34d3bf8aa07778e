package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.adapter.ImgAdapter;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表格新增
 */
public class TableAdd extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, View.OnTouchListener {
	public static EditText We1;
	public static EditText We2;
	public static List<String> img_fail = new ArrayList<String>();
	private Button payment_yes2,payment_cannel2;
	private TextView tv_payment2;
	private String s;
	private String latitude = "";
	private String longitude = "";
	private int OP_ID = 0;
	private String insert_sql = "";
	private List<Map<String, Object>> list_downlist = null;
	private List<String> listItems = new ArrayList<String>();
	private MyDialog is_pay_ment,iS_pay_Ment;
	// 图层
	private String layerCode = "";
	private TableLayout tableLayout;
	private List<ItemBean> listItemBeans;// 组件列表集合
	private List<Map<String, Object>> list_table;// 需要新增的的表集合
	private String pic_NAME = null;// 获取表PIC_NAME字段
	private String fid = "0";// 获取表FID字段
	// 上传的图片集合
	private List<String> list_imgUrl = null;
	// 旋转后本地的图片图片集合
	private List<String> list_imgUrl_rotate_local = null;

	private RadioGroup radioGroup_gallery = null;// 图片压缩或无损
	private String y1 = "";
    private  String name_loacl = "";
    private Bitmap bm = null;
    //存储附件字段的图片路经和图片名称
    private List<HashMap<String, Object>> insertPicList=new ArrayList<HashMap<String, Object>>();

	private String flag_str = "";
	// 城市、县等ID
	private String city_idString = "",rmsqId = "",xian_idString= "",msStr = "";
	private String user_id = "", dept_id = "";
	//获取表FID字段
	private String FID="";

	/**
	 * 说明：点击添加数据，表格和参数验证完成后提交
	 */
	@SuppressWarnings("unchecked")
	public void getRefer(String typr) {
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
			Toast.makeText(this, "暂无商品分类，请添加分类！", 0).show();
		} else if (listItems.size()==2
				&& "获取数据失败".equals(listItems.get(1).toString())) {
			Toast.makeText(this, "暂无商品分类，请添加分类！", 0).show();
		} else {

			boolean b2 = getIsNull_tableLayout(this, tableLayout, listItemBeans, "add");
			String refer = getIssue(We1, We2);
			if (("true".equals((refer + "")))
					&& b2) {
			if ("false".equals(layerCode)) {
				latitude = "";
				longitude = "";
			} else {
				SharedPreferences share = getSharedPreferences(
						  StrUtils.SHARE_ip_info, 0);
				longitude = share.getString("longitude", "");
				latitude = share.getString("latitude", "");
			}
			
			// 获取组件中附件的资源地址
			list_imgUrl = new ArrayList<String>();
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
						MapApps.IP_Info, 0);
				MapApps.DATABASETYPE = shared.getString(
						"DataBaseType", "");
			}
			// 新增表时，SQL语句在此拼装
			if("oracle".equals(MapApps.DATABASETYPE) || "mysql".equals(MapApps.DATABASETYPE)){
				// oracle/mysql数据库
				insert_sql = getinsert_sql1_tableLayout_oracle(tableLayout,
						listItemBeans, list_downlist, OP_ID, dept_id,
						list_table);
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
						    SharedPreferences settings_loacl = getSharedPreferences("TL_LOCAL", 0);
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
							if (currencyMessage.arg1 == 100001) {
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
							SharedPreferences settings_loacl = getSharedPreferences("TL_LOCAL", 0);
							String name_local = settings_loacl.getString(
									"LOCAL_Name", "");
							SharedPreferences.Editor editor_loacl = settings_loacl.edit();
							editor_loacl.putString(name_local, "false");
							resultMap = new HashMap<String, Object>();
							resultMap.put("methodName", "SAVELOCAL");
						} else {
							// 有网络时，提交数据到服务器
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
						    SharedPreferences settings_loacl = getSharedPreferences("TL_LOCAL", 0);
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
							if (currencyMessage.arg1 == 100001) {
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
}

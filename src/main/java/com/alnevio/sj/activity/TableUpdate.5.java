package com.alnevio.sj.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.BitmapCache;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.util.Variable;
import com.gs.view.MyDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单更新界面
 */
public class TableUpdate extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	private TableLayout tableLayout;
	private RadioGroup radioGroup_gallery = null;
	private String pic_NAME = null;
	private List<String> list_imgUrl = null;
	private List<Map<String, Object>> list_value = null;
	private List<Map<String, Object>> list_table = null;
	private List<ItemBean> listItemBeans;
	private List<HashMap<String, Object>> insertPicList = new ArrayList<HashMap<String, Object>>();// 保存需要上传的图片
																									// path
	private String FID;
	private String dept_id = "";
	private int OP_ID;
	private Boolean IsUpdate = false;// 重新审核
	private TextView textView_top;
	private MyDialog is_pay_ment, is_shenhe;
	private Button payment_cannel2, payment_yes2;
	private TextView tv_payment2;
	public static List<String> img_fail_list; // 图片上传失败 集合
	private Boolean ISShangHuLeiXing = false;

	/**
	 * 表单内容更新，并上传图片
	 */
	public void updateSQL_ENTITY(String type_shangbao) {
		// 是否修改了需要重新审核的字段
		for (int i = 0; (i < tableLayout.getChildCount() && IsUpdate == false
				&& listItemBeans.size() > i && OP_ID == 1); i++) {
			// 更新图片的重新审核选项
			if (listItemBeans.size() == i
					|| listItemBeans.get(i).getDataType().equals("PICTURE")) {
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

			TableRow view_tl = (TableRow) tableLayout.getChildAt(i);
			if (listItemBeans.get(i).getIsUpdateimportant()
					.toString().equals("3")
					&& (listItemBeans.get(i).getDataType()).equals("DATE")) {
				String gg = listItemBeans.get(i).getCname_value().toString();
				if (gg.length() >= 10) {
					gg = gg.substring(0, 10);
				}
				String strDate = (String) ((Button) view_tl.getChildAt(1))
						.getText().toString().trim();

				if (!gg.equals(strDate)) {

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
		switch (radioId) {
		case R.id.pub_gallery_radioButton1:
			UtilTool.storeString(TableUpdate.this, "passFlag", "yasuo");
			break;
		case R.id.pub_gallery_radioButton2:
			UtilTool.storeString(TableUpdate.this, "passFlag", "wusun");
			break;
		}

		boolean b_tl = TableAdd.getIsNull_tableLayout(this, tableLayout,
				listItemBeans, "update");

		/** 是否 填了发现问题/处理结果 **/
		String refer = TableAdd.getIssue(TableAdd.We1,
				TableAdd.We2);

		if ("true".equals(refer + "")) {

			if (b_tl) {

				/** 图片集合 **/
				list_imgUrl = new ArrayList<String>();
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
					MapApps.DATABASETYPE = (String) getSharedPreferences(
							MapApps.IP_Info, Activity.MODE_PRIVATE).getString(
							"DataBaseType", "");
				}

				String DATABASETYPE = "oracle";
				if (DATABASETYPE.equals("oracle")) {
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
					
					String update_sql = getUpdate_sql1_oracle(tableLayout,
							listItemBeans, FID, list_table, type_shangbao);

					if (OP_ID == 88) {
						update_sql = update_sql.replaceAll("V_YHBZ", "N_SHUL");
					}

					if (update_sql == null || update_sql.equals("")
							|| update_sql.equals("null")) {
						return;
					}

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
							currencyMap = getInfos(); // 执行update操作
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
							String r_flag1 = (String) (((List<Map<String, Object>>) currencyMap
									.get("connList"))).get(0).get("updateSql");

							/**
							 * 更新图片信息---封装 图片信息
							 */
							if (!"false".equals(r_flag1) && list_imgUrl!=null && list_imgUrl.size() != 0) {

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
								img_value = 1 ;
							}

							currencyMap.put("RETURN_VALUE_IMG", img_value);
							return currencyMap;

						}
					}.execute();
					return;

				}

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

}

package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.ImgAdapter;
import com.gs.custom_ui.MyTable_UpdateRegister;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Edits an existing table record, handling picture dialogs, payment choices, date fields and the
 * save confirmation for views that are partly built in code with numeric IDs.
 */
public class TableUpdate extends Activity implements View.OnClickListener,// 更新界面
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	private String TYPE = "update";// 是上报还是更新或查询的类型
	private int index = -1;
	private String pic_NAME = null;

	private LinearLayout currentShowPicGallery = null;
	// 选中的编辑图片的Gallery,查询或更新或新增时为当前正在添加图片的表格TEXT
	private String currentClickPicName = "图片";// 当前点击的图片名称

	// 图片显示 gallery 相关属性
	private Gallery gallery = null;
	private ImgAdapter imgAdapter = null;
	private List<String> list_imgUrl = null;// 未做保存操作前编辑的图片地址，即为非网络图片,包含显示的小图和大图
	private List<Map<String, Object>> list_imgAll = new ArrayList<Map<String, Object>>();// 查询返回图片ID
																							// IDENTIFIER
																							// PICID
																							// PICSMALLURL
																							// PICURL
	private ArrayList<String> list_imgAll_data = null;

	// 传到更多图片界面的数据的list
	private List<Map<String, Object>> list_value = null;
	private List<Map<String, Object>> list_table = null;

	private MyDialog ll_img_dialog_new;// 添加图片选择的弹出框

	private Intent intent;
	private Bundle bundle;
	private String type_update = "";
	private String picUrl = "";

	private String user_id = "";// 用户ID
	private String dept_id = "";

	private List<String> listSmallImgUrl = new ArrayList<String>();
	private List<String> listBigImgUrl = new ArrayList<String>();

	private String tableName;
	private ImageView maintop_button_fh;
	private int OP_ID;
	private String FID;

	private List<ItemBean> listItemBeans;
	private LinearLayout layout_img;

	private File tmpfile;// 调用系统相机返回图片相关
	private Button btn_pay_save, btn_text;
	private MyDialog is_pay_ment;

	private AlertDialog dialog;// 表格中支付方式的选中框

	private CheckBox hdfk_rb, wszf_rb, ylzf_rb, wszf_wx_rb;
	private ImageView iv_pay_cancel;
	private Button payment_yes, payment_cannel;
	private TextView tv_payment, tv_wxts, tv_hengxian;
	private Button btn_zhifu = null;
	private Boolean ISZHIFu = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add button carries the picture name as its plain tag and its target gallery under
		// R.id.btn. The gallery holds its loaded URL list as its plain tag, and Ename and Cname
		// under their own keys. Whatever builds these views must set all of them, or the casts
		// below fail.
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
			// The dialog is withheld only when the list holds exactly MapApps.MOST_NUM URLs. A
			// gallery with no list counts as having room.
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

		case R.id.pri_update_img1_btn1:// 图片：查看更多图片
			ll_img_dialog_new.dismiss();
			intent = new Intent(this, MoreImage.class);
			bundle = new Bundle();
			bundle.putString("text", "图片：查看更多图片");
			bundle.putString("FID", FID);// 表
			bundle.putString("OP_ID", OP_ID + "");
			// MoreImage expects small URLs at index 0 and large URLs at index 1.
			ArrayList arraylist = new ArrayList();
			arraylist.add(listSmallImgUrl);
			arraylist.add(listBigImgUrl);
			bundle.putParcelableArrayList("listSmallImgUrl", arraylist);// 保存图片地址集合
			intent.putExtras(bundle);
			startActivity(intent);

			break;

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
			// Every PICTURE field in the cached table file overwrites FIELD_ID_J, so the last one
			// in the file wins. If the SD card is absent or unreadable, or the JSON fails to
			// parse, listMaps stays null and the previously stored value is kept.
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
			ArrayList deleteList = new ArrayList();
			ArrayList<String> picIdsList = new ArrayList<String>();
			// DeleteImages gets a list whose layout depends on list_imgAll. With two images it is
			// [picIds, list_imgAll_data, list_value, list_table]. With none the ID list is left
			// out, giving [list_imgAll_data, list_value, list_table], so every later element moves
			// one place forward.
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
		case R.id.pri_update_img1_btn3:// 添加拍照图片
			ll_img_dialog_new.cancel();

			List<String> hasPicUrl = (List<String>) currentShowPicGallery
					.getTag();// 获取点击添加图片的gallery控件加载的图片列表
			String tag = (String) currentShowPicGallery.getTag(R.id.Cname);// 获取标题
			// This checks the tapped gallery's own list, while the album branch checks
			// list_imgUrl.
			if (hasPicUrl != null && hasPicUrl.size() == MapApps.MOST_NUM) {
				Toast.makeText(
						this,
						"当前最多支持同时上传" + MapApps.MOST_NUM
								+ "张图片",
						Toast.LENGTH_LONG).show();
			} else {
				// tmpfile is kept in a field so the result for request 101 can find the photo.
				// EXTRA_OUTPUT is set only when the SD card is present; otherwise the camera
				// returns its small image in the result data instead.
				tmpfile = new File(Environment.getExternalStorageDirectory(),
						getPhotoFileName());
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调出系统照相
				if (SDCardUtil.checkSDCardPresent())
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(tmpfile));
				startActivityForResult(intent, 101);
			}
			break;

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
					// Request code 150001 keeps the album result apart from the camera's 101.
					// ACTION_PICK with no handler throws, which ends in the toast.
					this.startActivityForResult(i, 150001);
				} catch (Exception e1) {
					Toast.makeText(this, "手机系统中未找到相册", Toast.LENGTH_SHORT).show();
				}
			}

			break;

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
					// Unlike the delete branch, this stores FIELD_ID even when it is empty or the
					// text "null".
					UtilTool.storeString(this, "FIELD_ID_J", s_FIELD_ID);
				}
			}

			intent = new Intent(this, Image_Operation.class);
			ArrayList<String> picIdsList_ = new ArrayList<String>();
			bundle = new Bundle();
			ArrayList list = new ArrayList();
			list.add(list_imgAll);// 要上传的图片的地址


			// The empty case returned earlier, so the ID list is always added here and
			// Image_Operation always gets [list_imgAll, picIds, list_value, list_table].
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
		case R.id.pub_imgdel_del:// 删除图片

			// The tag is unboxed to int, so remove(int) drops the entry at that position rather
			// than searching for a matching Integer.
			int index = (Integer) v.getTag(R.id.tag_del);

			list_imgUrl.remove(index);// 当前界面展示，包含小图和大图
			// When the last image goes, the whole image layout is emptied instead of being given
			// an empty adapter.
			if (list_imgUrl.size() == 0) {
				layout_img.removeAllViews();
			} else {
				imgAdapter = new ImgAdapter(this, list_imgUrl);

				gallery.setAdapter(imgAdapter);
			}

			break;

		case R.id.btn_save: // 更新保存按钮
			// The refresh flag is stored before confirmation, so it stays set even if the user
			// cancels.
			UtilTool.storeString(TableUpdate.this, "isRefresh_bocui", "true");
			type_update = "0";// 更新
			// The "yhq" action selects the registration path. Its static checks run in this order,
			// the first failure returns before the dialog shows, so only one message appears at a
			// time.
			if (getIntent().getAction() == null
					|| !getIntent().getAction().equals("yhq")) {
				tv_wxts.setVisibility(View.VISIBLE);
				tv_hengxian.setVisibility(View.VISIBLE);
				payment_yes.setText("确定");
				payment_cannel.setText("取消");
				tv_payment.setText("        您确定要保存这条记录吗？");
				// The shared dialog's buttons are reassigned on every save, so they always run the
				// latest update.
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
		case R.id.maintop_button_fh:// 返回
			back();
			break;
		case 258:
			startActivity(new Intent(TableUpdate.this,
					ShangPinMiaoShuUpdateActivity.class).putExtra("OP_ID",
					OP_ID + "").putExtra("FID", FID));

			break;

		case R.id.btn_pay_save:// 支付方式保存按钮

			String Str = "";

			if (hdfk_rb.isChecked()) {
				Str += "货到付款、";
			}
			if (wszf_rb.isChecked()) {
				Str += "支付宝支付、";
			}
			if (wszf_wx_rb.isChecked()) {
				Str += "微信支付、";
			}
			if (ylzf_rb.isChecked()) {
				Str += "银联支付、";
			}
			// Each checked option is appended with a trailing "、", and the last character is cut
			// off. For example, "货到付款、微信支付、" becomes "货到付款、微信支付". With nothing checked, Str2 stays
			// null and the button shows no text.
			String Str2 = null;
			if (Str != null && !Str.equals("")) {
				Str2 = Str.substring(0, Str.length() - 1);
			}
			btn_zhifu.setText(Str2);
			dialog.dismiss();

			break;
		case R.id.iv_pay_cancel:
			dialog.cancel();
			break;

		case 555:
			// The row position comes from the parent's R.id.tag_first tag and indexes
			// listItemBeans. It is stored in the shared index field for the dialog and request
			// handlers.
			this.index = (Integer) ((View) v.getParent())
					.getTag(R.id.tag_first);
			btn_text = (Button) v;// 获取点击的按钮
			String dataType1 = listItemBeans.get(this.index).getDataType();
			// Only DATE fields open dialog 1; a tap on any other type does nothing.
			if ("DATE".equals(dataType1)) {
				this.showDialog(1);
			}

			break;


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
			// Offline, the user is sent to NetworkPromptActivity; online, the dropdown data
			// arrives through handler_tbl.
			if (GetNetWork.getDecideNetwork(TableUpdate.this)) {// 判断是否有网络
				new CurrencyTask("getDownListInfo", wsMap_down,
						handler_tbl, TableUpdate.this) {
				}.execute();
			} else {
				Intent intent1 = new Intent(TableUpdate.this,
						NetworkPromptActivity.class);
				startActivity(intent1);
			}
			// The flag is set whether or not a request was started.
			ISZHIFu = true;
			break;


		default:
			break;
		}
	}
}

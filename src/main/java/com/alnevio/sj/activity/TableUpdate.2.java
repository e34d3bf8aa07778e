package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;
import com.gs.adapter.TextAdapter3;
import com.gs.model.ItemBean;
import com.gs.task.WebServicesHandler;
import com.gs.util.DBManager;
import com.gs.util.MyTable_Register;
import com.gs.util.ProgressUtil;
import com.gs.util.T;
import com.gs.util.UtilTool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 属性信息修改
 */
public class TableUpdate extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		View.OnTouchListener {
	public static List<String> img_fail_list;//保存图片失败记录
	private TextAdapter3 textAdapter_downlist3;
	private Bundle bundle;
	private TableLayout tableLayout;
	private Intent intent;
	private List<ItemBean> listItemBeans;
	private String top_title,FID,tableName,layerCode;
	private String pic_NAME = null;
	private List<Map<String, Object>> list_downlist = null;// 获取请求到的属性信息
	private  int OP_ID;

	private Spinner spinner_downlist;

	private Button btn1,btn2,btn5,btn_pay_save;

	private CheckBox hdfk_rb,wszf_rb,wszf_wx_rb,ylzf_rb;
	private ImageView iv_pay_cancel;


	private List<Map<String, Object>> list_imgAll = new ArrayList<Map<String, Object>>();// 获取请求到的图片属性信息
	private ArrayList<String> list_imgAll_data = null;// 保存获取请求到的图片属性信息

	private String img_tip = null;// 图片操作属性name
	private Dialog imgFailDialog = null;

	private String type_update="";
	private String picUrl = "";
	private  String Data_Flag = "";

	private List<Map<String, Object>> listzhifu = null;// 获取请求到的支付方式
	private Boolean ISZHIFu = false;
	private  Boolean IsUpdate = false;

	private AlertDialog dialog;
	private LinearLayout layout_xian,layout_xian1,layout_xian2;


	private  LinearLayout inflate;//支付类型弹出框


	/**
	 * One handler serves every request of this screen, so each callback branches on methodName and
	 * ignores names it does not know.
	 */
	WebServicesHandler handler_tbl = new WebServicesHandler(TableUpdate.this) {
		@Override
		public void netWorkError(Context context, String methodName) {
			isHide = false;
			if ("downloadImg_new".equals(methodName)) {
				// 8 is View.GONE; the picture button is hidden when the picture request cannot
				// reach the network.
				btn5.setVisibility(8);
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			isHide = false;
			if ("getDownListInfo".equals(methodName)) {
				// With no options returned, the spinner gets the list from T.getNo(), so it is
				// never left empty.
				list_downlist = new ArrayList<Map<String, Object>>();
				list_downlist.addAll(T.getNo());
				textAdapter_downlist3.setListItems(list_downlist);
				textAdapter_downlist3.notifyDataSetChanged();

				spinner_downlist.setAdapter(textAdapter_downlist3);
			} else if ("downloadImg_new".equals(methodName)) {
				// With no pictures on record the picture buttons are all hidden.
				img_tip = "当前图片 0 张";
				btn1.setVisibility(8);
				btn2.setVisibility(8);
				btn5.setVisibility(8);
			}
		}

		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap,String methodName) {
			isHide = false;
			if ("getDownListInfo".equals(methodName)) {

				// A getDownListInfo reply is read as the payment list while ISZHIFu is set. This
				// branch returns early so the field spinner's adapter is left alone.
				if (ISZHIFu){
					listzhifu = (List<Map<String, Object>>) connMap.get("connList");
					if (listzhifu == null || listzhifu.equals("") || listzhifu.equals("null")) {
						// ISZHIFu stays set on a null list, so the next getDownListInfo reply is
						// read as the payment list again.
						return;
					}

					ISZHIFu = false;

					LayoutInflater inflater = LayoutInflater.from(TableUpdate.this);
					inflate = (LinearLayout) inflater.inflate(R.layout.pay_dialog_zhifu, null);
					dialog = new AlertDialog.Builder(TableUpdate.this).create();
					dialog.show();
					dialog.getWindow().setContentView(inflate);

					btn_pay_save = (Button)inflate.findViewById(R.id.btn_pay_save);
					btn_pay_save.setOnClickListener(TableUpdate.this);
					iv_pay_cancel = (ImageView) inflate.findViewById(R.id.iv_pay_cancel);
					iv_pay_cancel.setOnClickListener(TableUpdate.this);

					hdfk_rb = (CheckBox) inflate.findViewById(R.id.hdfk_rb);
					wszf_rb = (CheckBox) inflate.findViewById(R.id.wszf_rb);
					wszf_wx_rb = (CheckBox) inflate.findViewById(R.id.wszf_wx_rb);
					ylzf_rb = (CheckBox) inflate.findViewById(R.id.ylzf_rb);

					layout_xian = (LinearLayout)inflate.findViewById(R.id.layout_xian);
					layout_xian1 = (LinearLayout)inflate.findViewById(R.id.layout_xian1);
					layout_xian2 = (LinearLayout)inflate.findViewById(R.id.layout_xian2);

					String strzhifu = "";

					// Rows are matched to listItemBeans by index. The walk stops at the end of the
					// beans or at the first PICTURE item, so no row after a picture item is read.
					for (int i = 0; i < tableLayout.getChildCount(); i++) {
						if (listItemBeans.size() == i)
							break;

						if ((listItemBeans.get(i).getDataType()).equals("PICTURE"))
							break;

						final TableRow view_tl = (TableRow) tableLayout
								.getChildAt(i);
						String seqid = listItemBeans.get(i).getSeqid();

						// The row with seqid 54 shows the payment methods chosen so far as button
						// text. That text decides which boxes start checked.
						if (seqid.equals("54")){
							strzhifu = ((Button) view_tl.getChildAt(1)).getText().toString().trim();
						}

					}

					// A payment box and its divider appear only when the server lists that method.
					// The match is by substring on FKVALUE. Because the tests are else-if, an
					// entry naming two methods shows only the first.
					for (int i = 0 ; i<listzhifu.size();i++) {

						if (listzhifu.get(i).get("FKVALUE").toString().contains("货到付款")){
							hdfk_rb.setVisibility(View.VISIBLE);
							hdfk_rb.setChecked(strzhifu.contains("货到付款"));
						}

						else if (listzhifu.get(i).get("FKVALUE").toString().contains("支付宝支付")){
							wszf_rb.setVisibility(View.VISIBLE);
							wszf_rb.setChecked(strzhifu.contains("支付宝支付"));
							layout_xian.setVisibility(View.VISIBLE);
						}

						else if (listzhifu.get(i).get("FKVALUE").toString().contains("微信支付")){
							wszf_wx_rb.setVisibility(View.VISIBLE);
							wszf_wx_rb.setChecked(strzhifu.contains("微信支付"));
							layout_xian1.setVisibility(View.VISIBLE);
						}

						else if (listzhifu.get(i).get("FKVALUE").toString().contains("银联支付")){
							ylzf_rb.setVisibility(View.VISIBLE);
							ylzf_rb.setChecked(strzhifu.contains("银联支付"));
							layout_xian2.setVisibility(View.VISIBLE);
						}

					}


					return;
				}

				list_downlist = (List<Map<String, Object>>) connMap.get("connList");

				textAdapter_downlist3.setListItems(list_downlist);
				textAdapter_downlist3.notifyDataSetChanged();

				spinner_downlist.setAdapter(textAdapter_downlist3);

			} else if ("updateSql".equals(methodName)) {
				List<Map<String, Object>> returnInfoList = (List<Map<String, Object>>) connMap
						.get("connList");
				// The reply must hold at least one row and an Integer RETURN_VALUE_IMG, or this
				// throws before any branch runs.
				String s = returnInfoList.get(0).get("updateSql").toString();
				int value_img = (Integer) connMap.get("RETURN_VALUE_IMG");
				// Branch order matters here. A failure with a picture is caught first, whatever
				// the intent action. A "yhq" success only finishes and never reaches the picture
				// branches or the navigation below.
				if ("false".equals(s) && pic_NAME != null) {// 有图片
					Toast.makeText(TableUpdate.this, "保存失败", 1).show();
					ProgressUtil.hide();
				}else if ("false".equals(s) && getIntent().getAction() != null && getIntent().getAction().equals("yhq")){
					ProgressUtil.hide();
					Toast.makeText(TableUpdate.this, "保存失败,请重试",
							1).show();
				}else if ("true".equals(s) && getIntent().getAction() != null && getIntent().getAction().equals("yhq")) {
					if (OP_ID == 1 && IsUpdate) {
						getnewShopperRegisterPush();
					}
					Toast.makeText(TableUpdate.this, "保存成功",
							1).show();
					finish();
				}else if ("true".equals(s) && pic_NAME != null && value_img == 0) {

					Toast.makeText(TableUpdate.this, "保存属性信息成功,上传图片失败",
							1).show();
					// The dialog is built on the first upload failure only and shown again on
					// later ones.
					if(imgFailDialog == null){
						imgFailDialog = showImgFailDialog(MapApps.ProjectCname, img_fail_list);
					}
					imgFailDialog.show();

				}else if ("true".equals(s) && pic_NAME != null && value_img == 1) {
					//移除新增图片失败标记
					UtilTool.storeString(TableUpdate.this, "img_fail_flag", null);

					Toast.makeText(TableUpdate.this, "保存成功",
							1).show();

					if (OP_ID == 1 && IsUpdate) {
						getnewShopperRegisterPush();
					}
					if(type_update.equals("1")) {
						UtilTool.storeString(TableUpdate.this,"ISHANDLE","NO");
					}
					// Only the first matching target is used. Check order is OP_ID 9 with
					// caiDanLieBiao, then OP_ID 20, needreturn, Data_Flag, OP_ID 101, 102, 105,
					// 117, 104, then the detail page.
					if (OP_ID == MapApps.int_OP_ID_value_9	&& "yes".equals(getIntent().getStringExtra("caiDanLieBiao"))) {
						Intent intent=new Intent(TableUpdate.this, CaiDanLieBiao.class);
						intent.putExtra("N_MBID", getIntent().getStringExtra("N_MBID"));
						intent.putExtra("topTip",getIntent().getStringExtra("topTip"));
						intent.putExtra("guanli", "yes");
						intent.putExtra("FID", FID);
						// This hands FID back to the caller with result code 789 instead of
						// starting a new screen.
						setResult(789, intent);
						finish();
					}else if(OP_ID == MapApps.int_OP_ID_value_20){
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						bundle.putString("showdetailFlag", "yes");
						intent.putExtras(bundle);

						intent.setAction("qiye");
						startActivity(intent);
						finish();
					}else if("yes".equals(getIntent().getStringExtra("needreturn"))){
						MapApps.closeLinShiActivitys();
						Intent intent = new Intent(TableUpdate.this, GoodsShow2.class);
						intent.putExtra("FID", getIntent().getStringExtra("MFID"));
						intent.putExtra("SHANGJIADEPT_ID", getIntent().getStringExtra("SHANGJIADEPT_ID"));
						intent.putExtra("OP_ID_PK", getIntent().getStringExtra("OP_ID_PK"));
						intent.putExtra("roleId", getIntent().getStringExtra("roleId"));

						intent.putExtra("tableName", getIntent().getStringExtra("mTableName"));
						intent.putExtra("shangJiaName",getIntent().getStringExtra("shangJiaName"));

						startActivity(intent);
						finish();
					} else if (Data_Flag != null && Data_Flag.equals("true")) {
						Intent intent = new Intent(TableUpdate.this, DataListPage.class);
						intent.putExtra("OP_ID",
								new StringBuilder(String.valueOf(OP_ID)).toString());
						intent.putExtra("layerCode", layerCode);
						intent.putExtra("tableName", tableName);
						intent.putExtra("picture", picUrl);
						startActivity(intent);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_101){
						Intent intent = new Intent(TableUpdate.this, MyXiangMuActivity.class);
						startActivity(intent);
						finish();


						System.out.println("=======TableUpdate====FID=>>>>>" + FID);
						System.out.println("=======TableUpdate====OP_ID=>>>>>" + OP_ID);
						System.out.println("=======TableUpdate====tableName=>>>>>" + tableName);
						System.out.println("=======TableUpdate====picUrl=>>>>>" + picUrl);
						System.out.println("=======TableUpdate====top_title=>>>>>" + top_title);

					}else if (OP_ID == MapApps.int_OP_ID_value_102){
						Intent intenttuandui = new Intent(TableUpdate.this,
								MyTuanDuiActivity.class);
						startActivity(intenttuandui);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_105){
						Intent intenttuandui = new Intent(TableUpdate.this,
								MyHuiYiActivity.class);
						startActivity(intenttuandui);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_117){
						Intent intentfhq = new Intent(TableUpdate.this,
								MyFuHuaQiActivity.class);
						startActivity(intentfhq);
						finish();
					}else if (OP_ID == MapApps.int_OP_ID_value_104){

						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						bundle.putString("showdetailFlag", "yes");
						bundle.putString("myself_flag", "true");
						intent.putExtras(bundle);
						intent.setAction("xiangmu");
						startActivity(intent);
						finish();
					}else{
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						intent.putExtras(bundle);

						startActivity(intent);
						finish();
					}
				}

				else if ("false".equals(s) && pic_NAME == null) {
					Toast.makeText(TableUpdate.this, "网络信号不佳,保存失败", 1)
							.show();
					ProgressUtil.hide();
				} else if ("true".equals(s) && pic_NAME == null) {
					Toast.makeText(TableUpdate.this, "保存成功",
							1).show();

					if (Data_Flag != null && Data_Flag.equals("true")) {
						Intent intent = new Intent(TableUpdate.this, DataListPage.class);
						intent.putExtra("OP_ID",
								new StringBuilder(String.valueOf(OP_ID)).toString());
						intent.putExtra("layerCode", layerCode);
						intent.putExtra("tableName", tableName);
						intent.putExtra("picture", picUrl);
						startActivity(intent);
						finish();
					}else {
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						Bundle bundle = new Bundle();
						bundle.putString("FID",
								new StringBuilder(String.valueOf(FID))
										.toString());
						bundle.putString("OP_ID",
								new StringBuilder(String.valueOf(OP_ID))
										.toString());
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						intent.putExtras(bundle);

						startActivity(intent);
						finish();
					}
				}
			} else if ("getDefaultValue".equals(methodName)) {
				List<Map<String, Object>> jc_list = (List<Map<String, Object>>) connMap
						.get("connList");

				for (int k = 0; k < jc_list.size(); k++) {
					Map<String, Object> mapk = jc_list.get(k);
					// Both keys must be present in every entry, or toString throws.
					String jc_ename= mapk.get("ename").toString();
					String jc_value = mapk.get("value").toString();
					// Each default value is applied to the row whose ename matches, using the same
					// index walk as above. It stops at the first PICTURE item.
					if(tableLayout != null && tableLayout.getChildCount() > 0){
						for (int i = 0; i < tableLayout.getChildCount(); i++) {
							if (listItemBeans.size() == i)
								break;

							if ((listItemBeans.get(i).getDataType()).equals("PICTURE"))
								break;

							final TableRow view_tl = (TableRow) tableLayout
									.getChildAt(i);
							String seqid = listItemBeans.get(i).getSeqid();
							listItemBeans.get(i).getIsAddreass();
							LinearLayout ll;
							if( jc_ename.equals(listItemBeans.get(i).getEname())){
								// For downlist type 1 the spinner is the second child and is given
								// a single entry whose label is the ename itself.
								if ("1".equals(listItemBeans.get(i).getDownlistType())) {
									ll = (LinearLayout) view_tl.getChildAt(1);
									Spinner spinner = (Spinner) ll.getChildAt(1);
									List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
									Map<String,Object> map1 = new HashMap<String, Object>();

									map1.put("FKVALUE", jc_ename);
									map1.put("PKID", jc_value);

									l.add(map1);

									MyTable_Register.setAdapter(TableUpdate.this,spinner, l);

								}else if ("8".equals(seqid)
										|| "9".equals(seqid)|| "10".equals(seqid)) {// 字典表类型

									// jc_ename is overwritten here, so any later row in this same
									// pass is compared against the looked-up name, not the ename
									// from the reply.
									jc_ename = DBManager.getNameBySeqid(
											jc_value, seqid, TableUpdate.this);

									ll = (LinearLayout) view_tl.getChildAt(1);
									Spinner spinner = (Spinner) ll.getChildAt(0);
									List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
									Map<String,Object> map1 = new HashMap<String, Object>();

									map1.put("FKVALUE", jc_ename);
									map1.put("PKID", jc_value);

									l.add(map1);

									MyTable_Register.setAdapter(TableUpdate.this,spinner, l);


								}
							}
						}
					}
				}
			}else if ("downloadImg_new".equals(methodName)) {
				list_imgAll = (List<Map<String, Object>>) connMap.get("connList");

				list_imgAll_data = null;
				list_imgAll_data = new ArrayList<String>();
				//查询图片时 删除 无图片的Map
				for(int j = 0 ; j<list_imgAll.size();j++){
					if((list_imgAll.get(j).get("PICNAME0") + "").equals("null")){
						list_imgAll.remove(j);
						// The index steps back after a removal so the element that shifted into
						// slot j is still checked.
						j--;
					}
				}
				for(int i = 0 ; i<list_imgAll.size() ; i++){
					list_imgAll_data.add(list_imgAll.get(i).get("PICNAME0").toString());
				}
				// With 3 pictures left this reads "当前图片 3 张".
				img_tip = "当前图片 " + list_imgAll.size() + " 张";
				// The picture button is shown only when at least one picture remains after
				// filtering.
				if(list_imgAll.size() == 0){
					btn5.setVisibility(View.GONE);
				}else{
					btn5.setVisibility(View.VISIBLE);
				}

			}
		}

		@Override
		public void getDataError(Context context, String methodName) {
			isHide = false;
			if ("downloadImg".equals(methodName)) {
				// errors of the old image download are ignored
			} else if ("downloadImg_new".equals(methodName)) {
				// A failed picture request resets the tip and hides the picture button. Other
				// request names show the generic error toast.
				img_tip = "图片操作";
				btn5.setVisibility(View.GONE);
				
			} else {
				Toast.makeText(TableUpdate.this, R.string.getDataError, 0)
						.show();
			}
			 
		}
	};

}

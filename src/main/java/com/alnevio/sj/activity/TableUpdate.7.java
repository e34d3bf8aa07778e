package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import com.gs.custom_ui.MyTable_UpdateRegister;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.MyTable_Register;
import com.gs.util.T;
import com.gs.util.Variable;
import com.gs.view.MyDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableUpdate extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, View.OnTouchListener {

	private MyDialog is_pay_ment;
	private TextView tv_payment, tv_wxts, tv_hengxian;
	private Button payment_yes, payment_cannel;

	private LinearLayout linearLayout;
	private TableLayout tableLayout;
	private TableRow tableRow;
	private TextView tableLayout_tv;
	private EditText tableLayout_et;
	private Spinner tableLayout_spinner;
	private List<ItemBean> listItemBeans;
	private List<ItemBean> listItemBeans_add;
	private List<ItemBean> listItemBeans_new;

	private String layerCode;
	private String tableName;
	private String picUrl = "";
	private String FID;
	private int OP_ID;
	private String top_title;
	private String Data_Flag = "";

	private Bundle bundle;
	private Intent intent;

	/**
	 * These are static, so the latest selections are shared across instances and kept after this
	 * screen closes.
	 */
	public static String selectedItem1, selectedItem2, selectedItem3,
			selectedItem4;
	/**
	 * -1 means no row index has been resolved yet.
	 */
	private int index = -1;
	private String time1, time2, time3, time4;
	private int hour1,hour2,hour3,hour4;
	private int minute1,minute2,minute3,minute4;

	private Map<String, String> pCode = new HashMap<String, String>();
	private Map<String, String> cCode = new HashMap<String, String>();
	private Map<String, String> xCode = new HashMap<String, String>();
	private List<String> list_imgUrl = null;
	private boolean isCaiDanLieBiao = false;
	private Boolean ISShangHuLeiXing = false;
	Map<String, Object> map5 = null;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		switch (parent.getId()) {
			
		
		// A selection in "HH:MM" form, such as "08:30", gives hour 8 and minute 30. The
		// placeholder 请选择 resets both to 0. Any other text without two numeric parts throws.
		case R.id.yysj1_btn: // 营业时间1
			selectedItem1 = (String) parent.getSelectedItem();
			if (!selectedItem1.equals("请选择")) {
				String[] time1 = selectedItem1.split(":");
				hour1 = Integer.parseInt(time1[0]);
				minute1 = Integer.parseInt(time1[1]);
			}else {
				hour1=0;
				minute1=0;
			}
			break;
		case R.id.yysj2_btn: // 营业时间2
			selectedItem2 = (String) parent.getSelectedItem();
			if (!selectedItem2.equals("请选择")) {
				String[] time2 = selectedItem2.split(":");
				hour2 = Integer.parseInt(time2[0]);
				minute2 = Integer.parseInt(time2[1]);
			}else {
				hour2=0;
				minute2=0;
			}
			break;
		case R.id.yysj3_btn: // 营业时间3
			selectedItem3 = (String) parent.getSelectedItem();
			if (!selectedItem3.equals("请选择")) {
				String[] time3 = selectedItem3.split(":");
				hour3 = Integer.parseInt(time3[0]);
				minute3 = Integer.parseInt(time3[1]);
			}else {
				hour3=0;
				minute3=0;
			}
			break;
		case R.id.yysj4_btn: // 营业时间4
			selectedItem4 = (String) parent.getSelectedItem();
			if (!selectedItem4.equals("请选择")) {
				String[] time4 = selectedItem4.split(":");
				hour4 = Integer.parseInt(time4[0]);
				minute4 = Integer.parseInt(time4[1]);
			}else {
				hour4=0;
				minute4=0;
			}
			break;
			// Spinners created for form rows use the id 666. The selected item's map is stored as
			// the spinner's tag, so another row can later read its PKID back from the view.
			case 666:{
				@SuppressWarnings("unchecked")
				Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
				parent.setTag(map);
				@SuppressWarnings("unchecked")
				Map<String, Object> map1 = (Map<String, Object>) parent.getAdapter().getItem(position);
				parent.setTag(map);
	
				//获得当前行的index的值
				if(view != null){
					// The row view three parents up carries the row's index under R.id.tag_first.
					// If the callback has no view, the index from the previous selection is kept.
					View view2 = (View) view.getParent().getParent().getParent();
					
					 	index = (Integer) view2.getTag(R.id.tag_first);
				}
				if (index != -1) {
					
					ItemBean itemBean = listItemBeans.get(index);
					String fieldId = itemBean.getFIELD_ID() + "";
					String isinherit = itemBean.getIsinherit();
					String listrelation   = itemBean.getListrelation();
					String LISTFIELD=itemBean.getListfield();
					String listrelationfield = null;
					
					List<ItemBean> listItemBeans_new;
					//++++++++++++++++++++++++++ 再那些字段改变时，重新刷新页面======= -----start-----
					System.out.println("========77777==listItemBeans_add=="+listItemBeans_add);
					// Changing field 1368 rebuilds the whole form from listItemBeans_add.
					// Switching to 个人 drops items whose IsUpdateimportant is "3", while 企业 keeps
					// every item. The flag is cleared, so only the first change rebuilds. The
					// value is rewritten on the shared item objects, so listItemBeans_add changes
					// too.
					if(ISShangHuLeiXing  && LISTFIELD.equals("1368")){
						if(map1.toString().contains("个人")){ // 类型改为个人
							ISShangHuLeiXing=false;
							listItemBeans_new  = new ArrayList<ItemBean>();
							for( int j=0;j<listItemBeans_add.size();j++){
								ItemBean itemBean_new = listItemBeans_add.get(j);
								if( !itemBean_new.getIsUpdateimportant().equals("3")){
									if(itemBean_new.getListfield().equals("1368") && itemBean_new.getCname_value().equals("企业"))
										itemBean_new.setCname_value("个人");
									listItemBeans_new.add(itemBean_new);
								}
							}
							listItemBeans = listItemBeans_new;
							tableLayout.removeAllViews();
							map5 = new MyTable_UpdateRegister(tableLayout,tableRow,linearLayout,TableUpdate.this,tableLayout_tv, tableLayout_et,listItemBeans, tableLayout_spinner,OP_ID,layerCode).createRow(listItemBeans, isCaiDanLieBiao);
							System.out.println("========8888==listItemBeans_add=="+listItemBeans_add);
						}else if(map1.toString().contains("企业")){  //类型改为企业

								ISShangHuLeiXing=false;
								listItemBeans_new  = new ArrayList<ItemBean>();
								for( int j=0;j<listItemBeans_add.size();j++){
									ItemBean itemBean_new = listItemBeans_add.get(j);
									if(itemBean_new.getListfield().equals("1368") && itemBean_new.getCname_value().equals("个人"))
										itemBean_new.setCname_value("企业");
									listItemBeans_new.add(itemBean_new);

								}
								listItemBeans = listItemBeans_new;
								tableLayout.removeAllViews();
								map5 = new MyTable_UpdateRegister(tableLayout,tableRow,linearLayout,TableUpdate.this,tableLayout_tv, tableLayout_et,listItemBeans, tableLayout_spinner,OP_ID,layerCode).createRow(listItemBeans, isCaiDanLieBiao);

						}

					}
					//++++++++++++++++++++++++++ 再那些字段改变时，重新刷新页面======= -----end-----
					
					// 级联子段id
					if (!T.isBlank(isinherit) && "1".equals(isinherit)) {
						if (!T.isBlank(listrelation) && "1".equals(listrelation)) {
							listrelationfield = itemBean.getListrelationfield();
						}
					}

					String one_ID = map1.get("PKID") == null ? null :map1.get("PKID").toString().trim();
					String two_ID = null;
					// This assumes child i of tableLayout is the row for listItemBeans item i. For
					// a dropdown row, the PKID is read from the tag set above. For a text row, its
					// trimmed text is used, and scanning continues, so a later matching text row
					// replaces an earlier value.
					for (int i = 0; i < listItemBeans.size(); i++) {
						ItemBean cierItemBean = listItemBeans.get(i);
						String cierFieldId = cierItemBean.getFIELD_ID() + "";
						if (!T.isBlank(listrelationfield)
								&& !T.isBlank(cierFieldId)
								&& listrelationfield.equals(cierFieldId)) {
							TableRow view_tl = (TableRow) tableLayout
									.getChildAt(i);
							if ("1".equals(listItemBeans.get(i)
									.getDownlistType())) {
								LinearLayout ll = (LinearLayout) view_tl
										.getChildAt(1);
								Map<String, Object> map2 = (Map<String, Object>) ll
										.getChildAt(0).getTag();
								two_ID = map2.get("PKID").toString().trim();
								break;
							} else {
								EditText et = (EditText) view_tl
										.getChildAt(1);
								two_ID = et.getText().toString().trim();
							}
						}
					}
					
					
					if (!T.isBlank(isinherit) && "1".equals(isinherit)) {
						WebServicesMap servicesParameter = new WebServicesMap();
						// This pattern accepts only strings of one or more digits. The
						// default-value request is sent only when both IDs are all digits, with
						// parameters in the order OP_ID, field id, one_ID, two_ID.
						String regexe = "^\\d*\\d+?\\d*$";
						if( one_ID != null && two_ID != null && one_ID.matches(regexe) && two_ID.matches(regexe)){
							servicesParameter.put("Integer", OP_ID);
							servicesParameter.put("Integer", Integer.parseInt(fieldId));
							servicesParameter.put("String", one_ID);
							servicesParameter.put("String", two_ID);
							if (GetNetWork.getDecideNetwork(this)) {
								 new CurrencyTask("getDefaultValue",servicesParameter,handler_tbl,TableUpdate.this) {}.execute();
							} else {
								Intent intent = new Intent(TableUpdate.this, NetworkPromptActivity.class);
								startActivity(intent);
							}
						}
					}
					
					
					// 收集与第一个行政区序列相同的字段的sort值，并从小到大排序
					String[] seqId_SSX = MyTable_Register.getSeqId_SSX();
					// This collects the sort values of rows in the first region sequence and
					// orders them ascending. For example, sorts 12, 10, 11 become 10, 11, 12.
					List<Integer> sortArray = new ArrayList<Integer>(); 
					for(int i=0;i<listItemBeans.size()-1;i++){
						if(listItemBeans.get(i).getSeqid().equals(seqId_SSX[0])){
							sortArray.add(Integer.parseInt(listItemBeans.get(i).getSort()));
						}
					}
					for(int k=0;k<sortArray.size();k++){
						for(int m=k+1;m<sortArray.size();m++){
							if(sortArray.get(k) > sortArray.get(m)){
								int temp = sortArray.get(k);
								sortArray.set(k, sortArray.get(m));
								sortArray.set(m, temp);
							}
						}
					}
					// The region slot comes from the offset from the smallest sort. With sorts 10,
					// 11, 12, choosing PKID 62 on the sort-11 row sets address_ssx[1] to "62%".
					// The first two slots get a "%" suffix and the third is exact. The placeholder
					// choice leaves every slot as it was.
					if(!"请选择".equals(map1.get("FKVALUE"))){
						if(sortArray != null && sortArray.size()>0){
							if(listItemBeans.get(index).getSort().equals("" + sortArray.get(0)))
							address_ssx[0] = map1.get("PKID")+"%";
							else if(  listItemBeans.get(index).getSort().equals( (sortArray.get(0)+1)+""))
								address_ssx[1] = map1.get("PKID")+"%"; 
							else if(  listItemBeans.get(index).getSort().equals( (sortArray.get(0)+2)+"") )
								address_ssx[2] = ""+map1.get("PKID");
						}
					}
					if(listItemBeans != null && !listItemBeans.equals("") && !listItemBeans.equals("null")){
						// The chosen PKID is stored under the row's sort in pCode, cCode or xCode,
						// depending on whether the row's seqid matches entry 0, 1 or 2 of
						// seqId_SSX. Any further entries are ignored.
						for (int i = 0;i<seqId_SSX.length;i++) {
							if(!"".equals(listItemBeans.get(index).getSort()) && listItemBeans.get(index).getSort()!=null ){
								if(seqId_SSX[i].equals(listItemBeans.get(index).getSeqid())){
									switch (i) {
									case 0:
										pCode.put(listItemBeans.get(index).getSort(), (String) map1.get("PKID"));
										break;
									case 1:
										cCode.put(listItemBeans.get(index).getSort(), (String) map1.get("PKID"));
										break;
									case 2:
										xCode.put(listItemBeans.get(index).getSort(), (String) map1.get("PKID"));
										break;
									default:
										break;
									}
								}
							}
						}
					}
					
				} else {
					// This runs only when no row index has been resolved.
					Toast.makeText(this, "网络信号不佳，请重新拍照上传！", 100).show();
				}
				
				break;
			}
		default:
			break;
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
    /**
     * Slots 0–2 are filled by region selections in onItemSelected.
     */
    private String[] address_ssx = new String[3];
    
    
    // 返回时弹出信息未提交的确认对话框
    private void back() {
			tv_wxts.setVisibility(View.GONE);
			tv_hengxian.setVisibility(View.GONE);
			payment_yes.setText("确定");
			payment_cannel.setText("取消");
			tv_payment.setText("        信息未提交，确定退出？");
			payment_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The checks run in order and the first match decides where to go: menu-list
					// 9, then 20, then needreturn, then 90, then the rest.
					if( OP_ID == MapApps.int_OP_ID_value_9
							&& "yes".equals(TableUpdate.this.getIntent().getStringExtra("caiDanLieBiao"))){
						finish();
					}else  if (OP_ID == MapApps.int_OP_ID_value_20) {
						Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
						bundle = new Bundle();
						bundle.putString("FID", FID + "");
						bundle.putString("OP_ID", OP_ID + "");
						bundle.putString("tableName", tableName);
						bundle.putString("picture", picUrl);
						bundle.putString("TOP_TITLE", top_title);
						bundle.putString("showdetailFlag", "yes");
						
						intent.putExtras(bundle);
						intent.setAction("qiye");
						startActivity(intent);
						finish();
						
					}else if("yes".equals(TableUpdate.this.getIntent().getStringExtra("needreturn"))){
						// Values are copied from the launching intent. MFID is passed on as FID
						// and mTableName as tableName.
						MapApps.closeLinShiActivitys(); 
						Intent intent = new Intent(TableUpdate.this, GoodsShow2.class);
						intent.putExtra("FID", TableUpdate.this.getIntent().getStringExtra("MFID"));
						intent.putExtra("SHANGJIADEPT_ID", TableUpdate.this.getIntent().getStringExtra("SHANGJIADEPT_ID"));
						intent.putExtra("OP_ID_PK",TableUpdate.this.getIntent().getStringExtra("OP_ID_PK"));
						intent.putExtra("roleId", TableUpdate.this.getIntent().getStringExtra("roleId"));
						intent.putExtra("tableName", TableUpdate.this.getIntent().getStringExtra("mTableName"));
						intent.putExtra("shangJiaName", TableUpdate.this.getIntent().getStringExtra("shangJiaName"));
						startActivity(intent);
						
						finish();
					}else if(OP_ID == 90 ){
							finish();
					}else {
						// 释放bitmap占用的内存空间
						 if(list_imgUrl != null)
						   {
							   // Cached bitmaps for this form are recycled but not removed from
							   // Variable.imageMap. Later readers must check isRecycled() before
							   // drawing them.
							   for(int i = 0; i < list_imgUrl.size(); i++)
							   {
								   if(Variable.imageMap.get(list_imgUrl.get(i)) != null)
								   {
									   if(!((Bitmap) Variable.imageMap.get(list_imgUrl.get(i))).isRecycled())
									   {
										   ((Bitmap) Variable.imageMap.get(list_imgUrl.get(i))).recycle();
									   }		      
								   }
							   }
						   }
						// A data-list launch returns to the list page. Otherwise the destination
						// is chosen by OP_ID, and any OP_ID not listed falls back to the detail
						// page.
						if( Data_Flag != null && Data_Flag.equals("true"))
						{
							
							Intent intent = new Intent(TableUpdate.this, DataListPage.class);
							intent.putExtra("OP_ID", OP_ID + "");
							intent.putExtra("layerCode", layerCode);
							intent.putExtra("tableName", tableName);
							intent.putExtra("picture", picUrl);
							startActivity(intent);
							finish();
						}else if(OP_ID == MapApps.int_OP_ID_value_102){ //判断外包团队
							   Intent intenttuandui=new Intent(TableUpdate.this,MyTuanDuiActivity.class);
			                    startActivity(intenttuandui);
			                    finish();
		               }else if(OP_ID == MapApps.int_OP_ID_value_105){ //判断会议 
		            	   Intent intenttuandui=new Intent(TableUpdate.this,MyHuiYiActivity.class);
		            	   startActivity(intenttuandui);
		            	   finish();
		            	   
		               }else if(OP_ID == MapApps.int_OP_ID_value_117){  //判断孵化器
		            	   Intent intentfhq=new Intent(TableUpdate.this,MyFuHuaQiActivity.class);
		            	   startActivity(intentfhq);
		            	   finish();
		            	   
		               }else if(OP_ID == MapApps.int_OP_ID_value_101){  //判断项目
		            	   Intent intent = new Intent(TableUpdate.this, MyXiangMuActivity.class);
		            	   startActivity(intent);
		            	   finish();
		            	   
		               }else if(OP_ID == MapApps.int_OP_ID_value_104){  //判断项目 
		            	   Intent intent = new Intent(TableUpdate.this, DataDetailPage.class);
		            	   Bundle bundle = new Bundle();
		            	   bundle.putString("OP_ID", OP_ID+"");
		            	   bundle.putString("FID", FID+"");
		            	   bundle.putString("tableName",tableName);
		            	   bundle.putString("layerCode","false");
		            	   bundle.putString("showdetailFlag","yes");
		            	   bundle.putString("myself_flag", "true");//是自己发布的项目
		            	   intent.putExtras(bundle);
		            	   intent.setAction("xiangmu");
		            		startActivity(intent);
		            	   finish();
		            	   
		               }else{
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
						 

					}
				}
			});
			payment_cannel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					is_pay_ment.dismiss();
				}
			});
			// The dialog is shown only if it exists and is not already visible. An exception from
			// show() is swallowed, which leaves the screen open without a prompt.
			if (is_pay_ment != null&&is_pay_ment.isShowing()==false) {
				try { 
					is_pay_ment.show();
				} catch (Exception e) {
				}
			}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press opens the confirmation. Returning true stops the system from
		// closing the activity directly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}

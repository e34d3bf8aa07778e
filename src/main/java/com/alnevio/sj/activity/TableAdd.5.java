package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.MyTable_Register;
import com.gs.util.T;
import com.gs.util.UtilTool;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form for adding a record, built row by row from ItemBean definitions, with one listener handling
 * the opening-time spinners and the merchant-type spinner.
 */
public class TableAdd extends Activity implements  AdapterView.OnItemSelectedListener,View.OnClickListener,View.OnTouchListener{
	private LinearLayout linearLayout; 
	private EditText tableLayout_et;
	private TextView tableLayout_tv;
	private Spinner tableLayout_spinner;
	private TableLayout tableLayout;
	private TableRow tableRow_style;
	private List<ItemBean> listItemBeans;//台账数据源
	private List<ItemBean> listItemBeans_new;//全部台账数据源
	private Intent intent;
	/**
	 * These are static, so the last selection is shared by every instance of this activity.
	 */
	private static String selectedItem1;//营业时间组件
	private static String selectedItem2;
	private static String selectedItem3;
	private static String selectedItem4;
	private int hour1=0;
	private int minute1=0;
	/**
	 * The second time starts at 24:00, but choosing the "请选择" placeholder resets it to 0:00, not
	 * back to 24.
	 */
	private int hour2=24;
	private int minute2=0;
	private int hour3 = 0;
	private int hour4 = 0;
	private int minute3 = 0;
	private int minute4 = 0; 
	private String title_bstype;
	 
	/******表单递归参数值*********/
	String ival = "false";
	private int OP_ID=0;
	
	private String layerCode="";
	private String local_file_name=null;
	/******表单递归参数值*********/
	String val1 = null;	String val2 = null;String val3 = null;String val4 = null;
	int val5=0;

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long Id) {
		switch (parent.getId()) {
		case R.id.yysj1_btn:
			  selectedItem1 = (String) parent.getSelectedItem();
			  if(selectedItem1.equals("请选择")){
				  hour1=0;minute1=0;
			  }else{
			   // Items are "HH:mm"; "08:30" gives hour 8, minute 30. Any other non-placeholder
			   // text throws NumberFormatException.
			   String[] time =selectedItem1.split(":");
			    hour1 = Integer.parseInt(time[0]);
			    minute1 = Integer.parseInt(time[1]);
			  }
			break;
		case R.id.yysj2_btn:
			  selectedItem2 = (String) parent.getSelectedItem();
			  if(selectedItem2.equals("请选择")){
				  hour2=0;minute2=0;
			  }else{
			  String[] time =selectedItem2.split(":");
			  hour2 = Integer.parseInt(time[0]);
			  minute2 = Integer.parseInt(time[1]);
			  }
			break;
		case R.id.yysj3_btn:
			 selectedItem3 = (String) parent.getSelectedItem();
			  if(selectedItem3.equals("请选择")){
				  hour3=0;minute3=0;
			  }else{
				  String[] time =selectedItem3.split(":");
				  hour3 = Integer.parseInt(time[0]);
				  minute3 = Integer.parseInt(time[1]);
			  }
			
			break;
		case R.id.yysj4_btn:
			 selectedItem4 = (String) parent.getSelectedItem();
			  if(selectedItem4.equals("请选择")){
				  hour4=0;minute4=0;
			  }else{
				  String[] time =selectedItem4.split(":");
				  hour4 = Integer.parseInt(time[0]);
				  minute4 = Integer.parseInt(time[1]);
			  }
			break;
		case R.id.shlx_btn://商户类型
			issue = parent.getItemAtPosition(position).toString();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) ((Adapter)parent.getAdapter()).getItem(position);
			parent.setTag(map);//取得选中项的值。
			if(view!=null){
				// The row index comes from the great-grandparent's tag. When view is null, index
				// keeps the previous selection's value, starting at -1.
				index = (Integer)((View) view.getParent().getParent().getParent()).getTag(R.id.tag_first);
			}
			ItemBean itemBean = listItemBeans.get(index);
			field = itemBean.getFIELD_ID()+"";
			String isinherit = itemBean.getIsinherit();
			String listrelation=itemBean.getListrelation();
			String listrelationfield = "";
			itemBean.getSeqid();
			if(!issue.contains("请选择")){
				ISspfl = true;
			}//选取商品分类 标志
			listItems.clear();//清除原有数据
			if(issue.contains("暂无数据")){listItems.add("");listItems.add("暂无数据");}
			// Cleared after a match, so the form is rebuilt for a merchant type only once per time
			// this flag is set.
			if(ISShangHuLeiXing){
				if(issue.contains("个人")){
					ISShangHuLeiXing=false;
				/*********储存单点的类型值**********/	
				UtilTool.storeString(TableAdd.this, "TYPE_LEIXING", "2");
					// The personal form drops every field whose isUpdateimportant is "3". The
					// enterprise branch keeps the full list.
					List<ItemBean> listItemBeans_add = new ArrayList<ItemBean>();
					for(int i=0;i<listItemBeans_new.size();i++){
						ItemBean itemBean_new = listItemBeans_new.get(i);
						if(!itemBean_new.getIsUpdateimportant().equals("3")){
							listItemBeans_add.add(itemBean_new);
						}
					}
					listItemBeans=listItemBeans_add;
					// Old rows must be removed before rebuilding. The loops below read row i as
					// listItemBeans[i], so rows and beans must stay in the same order.
					tableLayout.removeAllViews();
					new MyTable_Register(tableLayout,tableRow_style,linearLayout,this,tableLayout_tv,tableLayout_et,listItemBeans,tableLayout_spinner,user_name,layerCode,OP_ID,local_file_name,title_bstype,true,handler_tbl,type_leixing);
						String xpoint_add="";String ypoint_add="";
						/*********新增单点定位经纬度*********/
						if(getIntent().getStringExtra("latitude")!=null&&!"".equals(getIntent().getStringExtra("latitude"))&&getIntent().getStringExtra("longitude")!=null&&!"".equals(getIntent().getStringExtra("longitude"))){
							// Intent coordinates are used only when both are non-empty; otherwise
							// the stored G_ values are used. x is longitude and y is latitude.
							xpoint_add = getIntent().getStringExtra("longitude");
							ypoint_add = getIntent().getStringExtra("latitude");
						}else{
							xpoint_add = UtilTool.getString(TableAdd.this, "G_longitude");
							ypoint_add = UtilTool.getString(TableAdd.this, "G_latitude");
						}
						/*********新增单点定位经纬度*********/
						for(int i=0;i<tableLayout.getChildCount();i++){
							// Filling stops at the first PICTURE field, so location fields placed
							// after a picture stay empty.
							if(listItemBeans.size()==i||listItemBeans.get(i).getDataType().equals("PICTURE")){break;}//如果为照片,跳出循环
							TableRow view_tl = (TableRow)tableLayout.getChildAt(i);
							// Seqid "5" receives longitude and "6" latitude. Column 1 of those
							// rows must be an EditText.
							if("5".equals(listItemBeans.get(i).getSeqid())){
								EditText et = (EditText) view_tl.getChildAt(1);
								 et.setText(xpoint_add+"");
							}else if("6".equals(listItemBeans.get(i).getSeqid())){
								EditText et = (EditText) view_tl.getChildAt(1);
								et.setText(ypoint_add+"");
							}
						}//自动获取经纬度
				}else if(issue.contains("企业")){
					ISShangHuLeiXing=false;
					/*********储存单点的类型值**********/	
					UtilTool.storeString(TableAdd.this, "TYPE_LEIXING", "1");
					listItemBeans=listItemBeans_new;
					tableLayout.removeAllViews();
					new MyTable_Register(tableLayout,tableRow_style,linearLayout,this,tableLayout_tv,tableLayout_et,listItemBeans,tableLayout_spinner,user_name,layerCode,OP_ID,local_file_name,title_bstype,true,handler_tbl,type_leixing);
					String xpoint_add="";String ypoint_add="";
					/*********新增单点定位经纬度*********/
					if(getIntent().getStringExtra("latitude")!=null&&!"".equals(getIntent().getStringExtra("latitude"))&&getIntent().getStringExtra("longitude")!=null&&!"".equals(getIntent().getStringExtra("longitude"))){
						xpoint_add = getIntent().getStringExtra("longitude");
						ypoint_add = getIntent().getStringExtra("latitude");
					}else{
						xpoint_add = UtilTool.getString(TableAdd.this, "G_longitude");
						ypoint_add = UtilTool.getString(TableAdd.this, "G_latitude");
					}
					/*********新增单点定位经纬度*********/
					for(int i=0;i<tableLayout.getChildCount();i++){
						if(listItemBeans.size()==i||listItemBeans.get(i).getDataType().equals("PICTURE")){break;}//如果为照片,跳出循环
						TableRow view_tl = (TableRow)tableLayout.getChildAt(i);
						if("5".equals(listItemBeans.get(i).getSeqid())){
							EditText et = (EditText) view_tl.getChildAt(1);
							et.setText(xpoint_add+"");
						}else if("6".equals(listItemBeans.get(i).getSeqid())){
							EditText et = (EditText) view_tl.getChildAt(1);
							et.setText(ypoint_add+"");
						}
					}
				}
			}//商户类型判断
			try {
				// The parent field is known only when isinherit and listrelation are both "1".
				// Otherwise listrelationfield stays "" and matches no non-blank field.
				if(isinherit!=null&&"1".equals(isinherit)){
					if("1".equals(listrelation)){listrelationfield=itemBean.getListrelationfield();}
				}
			 // The PKID of the chosen item, taken from the tag set above.
			 val1=((Map<String, Object>)parent.getTag()).get("PKID").toString().trim();
			for(int i=0;i<listItemBeans.size();i++){//遍历设置的区域下面的数据
				ItemBean itemBean2 = listItemBeans.get(i);
				String fieds = itemBean2.getFIELD_ID()+"";
				if(listrelationfield!=null&&!T.isBlank(fieds)&&listrelationfield.equals(fieds)){//联动 填写 父级 
					TableRow view_tl = (TableRow)tableLayout.getChildAt(i);
					// A dropdown parent gives its PKID and ends the search. A text parent gives
					// its text and the search goes on, so a later match overwrites val2.
					if("1".equals(listItemBeans.get(i).getDownlistType())){
						LinearLayout ll = (LinearLayout) view_tl.getChildAt(1);
						Map<String, Object> map2 = (Map<String, Object>) ll.getChildAt(0).getTag();
						val2=map2.get("PKID").toString().trim();
						break;
					}else{
						EditText et = (EditText) view_tl.getChildAt(1);
						val2=et.getText().toString().trim();
					}
				}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only inheriting fields ask the server for defaults. Parameters go in order: OP_ID,
			// field id, selected PKID, parent value.
			if("1".equals(isinherit)){
				//继承单点表单
				WebServicesMap servicesParameter = new WebServicesMap();
				servicesParameter.put("Integer", OP_ID);
				servicesParameter.put("Integer", Integer.parseInt(field));
				servicesParameter.put("String", val1);
				servicesParameter.put("String", val2);
				ival = "true";
				val3 = val1;
				val4 = val2;
				val5=Integer.parseInt(field);
				// Without a network the request is not sent or retried; the prompt screen opens
				// instead.
				if(GetNetWork.getDecideNetwork(TableAdd.this)){
					
					new CurrencyTask("getDefaultValue",servicesParameter,handler_tbl,TableAdd.this){}.execute();
				}else{
					Intent intent = new Intent(TableAdd.this, NetworkPromptActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
		
	}

	private List<String> listItems = new ArrayList<String>();//商圈类型数据源
	private int index = -1;
	String field = "";
	
	String issue = "";
	private Boolean ISspfl = false;//判断选取类型的的标志

	private String user_name = "";
	
	private Boolean ISShangHuLeiXing = false;//判断选取类型的的标志
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	private HashMap<String , Object> type_leixing = new HashMap<String,Object>();

}

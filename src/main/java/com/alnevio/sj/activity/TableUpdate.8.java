package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import com.gs.model.ItemBean;
import com.gs.util.DateFormateUtil;
import com.gs.util.MyTable_Register;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TableUpdate extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,View.OnTouchListener{
	
	public static String selectedItem1;
	public static String selectedItem2;
	public static String selectedItem3;
	public static String selectedItem4;
	private LinearLayout inflate;
	private List<ItemBean> listItemBeans;
	private int mDay;
	private int mMonth;
	private int mYear;
	private String tableName;
	private TextView textView_top;
	private String top_title;
	private List<Map<String, Object>> list_table = null;

	/*时间选择器 其中Button btn_text表示该时间选择器对应的时间输出按钮*/
	private static String chooseTime = "";
	private Button btn_text;
	private Dialog showTimeShowDialog(int id){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.timeshow,null);
		final TextView tv_date = (TextView)layout.findViewById(R.id.tv_date);
		DatePicker datePicker = (DatePicker)layout.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker)layout.findViewById(R.id.timepicker);

		chooseTime = year+"-"+(month+1)+"-"+day+" "+hour+":"+minute+":0";
		tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
		timePicker.setIs24HourView(true);

		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
				chooseTime = years+"-"+(monthOfYear+1)+"-"+dayOfMonth+" "+chooseTime.split(" ")[1];
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});
		
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				chooseTime = chooseTime.split(" ")[0]+" "+hourOfDay+":"+minute+":0";
				tv_date.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
			}
		});
		
		Dialog dialog = new AlertDialog.Builder(this).setTitle(id)

				.setView(layout)
				.setNegativeButton("设  置", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						btn_text.setText(DateFormateUtil.getDateShowStr(chooseTime, 0));
					}
				}).create();
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id,Bundle values) {
		Dialog dialog = null;
		switch (id) {
		case 1:

			dialog = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);

			break;
		}
		return dialog;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			dialog = new DatePickerDialog(this,
                    mDateSetListener,
                    mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}
	
	 private String updateDisplay(Button btn) {
		 String aString = new StringBuilder().append(mYear).append("-")  
         .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))  
         .append("-")  
         .append((mDay < 10) ? "0" + mDay : mDay).append(" ").toString();
		 btn.setText(aString);
		 return aString;
	 }

	/**
	 * 转义sql字符串常量中的单引号
	 */
	private static String escapeSqlLiteral(String value) {
		return value == null ? "" : value.replace("'", "''");
	}
	
	/**
	 * 构建更新的sql语句
	 * 
	 * @return 更新的sql语句
	 */
	public String getUpdate_sql1_oracle(TableLayout tableLayout,
										List<ItemBean> listItemBeans, String id,
										List<Map<String, Object>> list_table, String sbDsr) {
		String content = "update " + tableName + " set ";
		String idname = DealData.getIdName(list_table);
		String sqlwhere = " where "+idname+"="+id;
		Map<String, Object> table_map;

		for (int tableRowIndex = 0; tableRowIndex < tableLayout
				.getChildCount(); tableRowIndex++) {
			if(listItemBeans.size() == tableRowIndex || listItemBeans.get(tableRowIndex).getDataType().equals("PICTURE")){
				break;
			}
			TableRow tableRow = (TableRow) tableLayout
					.getChildAt(tableRowIndex);
			// seqid为5、6的字段不论是否可见都直接取输入框内容
			if(listItemBeans.get(tableRowIndex).getSeqid().equals(
					"5")
					|| listItemBeans.get(tableRowIndex).getSeqid()
					.equals("6")){
				EditText vetEdit = (EditText) tableRow.getChildAt(1);
				String vetStr = vetEdit.getText().toString().trim();
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='" + escapeSqlLiteral(vetStr) + "'" + ",";
				continue;
			}
				else if (tableRow.getVisibility() == View.GONE) {
				continue;
			}
			if (listItemBeans.size() == tableRowIndex) {
				break;
			}
			if ("1".equals(listItemBeans.get(tableRowIndex).getSeqid())) {
				continue;
			}

			// 下拉类型的控件值发生改变，则内容改变
			if ("1".equals(listItemBeans.get(tableRowIndex)
					.getDownlistType())) {
				if (listItemBeans.get(tableRowIndex).getSeqid()
						.equals("54")) {       //如果是支付方式的布局
					Button button = (Button)tableRow.getChildAt(1);
					String str = button.getText().toString().trim();
					String value="";
					if(str.contains("货到付款")){
						value+="6@@";
					}
					if(str.contains("支付宝支付")){
						value+="3@@";
					}
					if(str.contains("微信支付")){
						value+="7@@";
					}
					if(str.contains("银联支付")){
						value+="1@@";
					}
					content += listItemBeans.get(tableRowIndex).getEname()
							+ "=" + value + ",";
				}else{//除了支付方式以外的其他下拉布局
					LinearLayout editLayout = (LinearLayout) tableRow.getChildAt(1);
					View view_s = editLayout.getChildAt(0);
					table_map = (Map<String, Object>) view_s.getTag();
					String str = table_map.get("FKVALUE").toString()
							.trim();
					if (str.equals(listItemBeans.get(tableRowIndex)
							.getCname_value())) {
						continue;
					} else {
						// 根据数据库主键值而不是显示的内容更新数据库
						String ValueString ="";
						if(listItemBeans.get(tableRowIndex).getListfield().equals("1368")){
							if(listItemBeans.get(tableRowIndex).getCname_value().equals("企业")){
								ValueString="2";
							}
							else{
								ValueString="1";
							}
						}else{
							ValueString = table_map.get("PKID")
									.toString().trim();
						}

						if(!"".equals(ValueString)){
							if(MapApps.Project.equals("ARC_SY_NMGSY")){
								content += listItemBeans
										.get(tableRowIndex)
										.getEname()
										+ "='"
										+ table_map.get("FKVALUE")
										.toString().trim()+"******"+ValueString + "',";
							}else{
								content += listItemBeans
										.get(tableRowIndex)
										.getEname()
										+ "='"
										+ ValueString + "',";
							}
							editLayout.setTag(R.id.tag_first,listItemBeans.get(tableRowIndex).getEname());
							editLayout.setTag(R.id.tag_second,table_map);
						}
					}
				}

			}
			else if(listItemBeans.get(tableRowIndex).getSeqid().equals("5") || listItemBeans.get(tableRowIndex).getSeqid().equals("6")){
				EditText editText = (EditText) tableRow.getChildAt(1);
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"
						+ escapeSqlLiteral(editText.getText().toString().trim())
						+ "',";
			}
			else if (listItemBeans.get(tableRowIndex).getDataType()
					.equals("NUMBER")&&!(listItemBeans.get(tableRowIndex).getSeqid().equals("8")||listItemBeans.get(tableRowIndex).getSeqid().equals("9")||listItemBeans.get(tableRowIndex).getSeqid().equals("10")||listItemBeans.get(tableRowIndex).getSeqid().equals("11"))) {
				if("2".equals(listItemBeans.get(tableRowIndex).getSeqid())&&!"V_CASEID".equals(listItemBeans.get(tableRowIndex).getEname())){
						EditText vetEdit = (EditText) tableRow.getChildAt(0);
						String vetStr = vetEdit.getText().toString().trim();
						content += listItemBeans.get(tableRowIndex).getEname()
								+ "='" + escapeSqlLiteral(vetStr) + "'" + ",";
				        EditText editText = (EditText)tableRow.getChildAt(1);
				        textView_top.setText(editText.getText().toString().trim());

				}
				else{
					EditText vetEdit = (EditText) tableRow.getChildAt(1);
					String vetStr = vetEdit.getText().toString().trim();
					content += listItemBeans.get(tableRowIndex).getEname()
							+ "='" + escapeSqlLiteral(vetStr) + "'" + ",";
				}

				continue;
			}
			// 图片、视频等字段不写入sql语句
			else if("14".equals(listItemBeans.get(tableRowIndex).getSeqid())||
					"PICTURE".equals(listItemBeans.get(tableRowIndex).getDataType())||
					"MEDIA".equals(listItemBeans.get(tableRowIndex).getDataType())||
					this.listItemBeans.get(tableRowIndex).getSeqid().equals("78"))
			{
				continue;

			}
			else if (listItemBeans.get(tableRowIndex).getDataType()
					.equals("DATE")) {
				Button vetBtn = (Button) tableRow.getChildAt(1);
				String vetStr = vetBtn.getText().toString().trim();
				content += listItemBeans.get(tableRowIndex).getEname() + "="
						+"TO_DATE('"+ vetStr +"'翾翾'yyyy-mm-dd hh24:mi:ss')"  + ",";

			}
			else if("13".equals(this.listItemBeans.get(tableRowIndex).getSeqid())){
				// 该字段不写入sql语句
			}
			else if(this.listItemBeans.get(tableRowIndex).getSeqid().equals("55")){
				// 由两段时间范围拼接，未选择时默认为0:00-24:00
				String yysj_str;
				if(!TextUtils.isEmpty(selectedItem1)&&!TextUtils.isEmpty(selectedItem2)
						&&!selectedItem1.equals("请选择")&&!selectedItem2.equals("请选择")){
					yysj_str = selectedItem1+"-"+selectedItem2;
					if(!TextUtils.isEmpty(selectedItem3)&&!TextUtils.isEmpty(selectedItem4)
							&&!selectedItem3.equals("请选择")&&!selectedItem4.equals("请选择")){
						yysj_str = selectedItem1+"-"+selectedItem2+"/"+selectedItem3+"-"+selectedItem4;
					}
				}else{
					yysj_str = "0:00-24:00";
				}
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"+yysj_str+"',";
			}
			else if(this.listItemBeans.get(tableRowIndex).getSeqid().equals("77"))
			{  LinearLayout phone=((LinearLayout)((ViewGroup)tableRow.getChildAt(1)).getChildAt(0));
				String vetStr="";
				for(int j=0;j<phone.getChildCount();j++){
					if(phone.getChildAt(j) instanceof EditText) {
						if(!TextUtils.isEmpty(((EditText) phone.getChildAt(j)).getText().toString().trim())) {
							if (TextUtils.isEmpty(vetStr)) {
								vetStr = ((EditText) phone.getChildAt(j)).getText().toString().trim();
							} else {
								vetStr = vetStr + "," + ((EditText) phone.getChildAt(j)).getText().toString().trim();
							}
						}
					}
				}
				this.listItemBeans.get(tableRowIndex).getEname();
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"+escapeSqlLiteral(vetStr)+"',";
			}
			else if(this.listItemBeans.get(tableRowIndex).getSeqid().equals("41"))
			{  LinearLayout phone=((LinearLayout)((ViewGroup)tableRow.getChildAt(1)).getChildAt(0));
				String vetStr="";
				for(int j=0;j<phone.getChildCount();j++){
					if(phone.getChildAt(j) instanceof EditText) {
						if(!TextUtils.isEmpty(((EditText) phone.getChildAt(j)).getText().toString().trim())) {
							if (TextUtils.isEmpty(vetStr)) {
								vetStr = ((EditText) phone.getChildAt(j)).getText().toString().trim();
							} else {
								vetStr = vetStr + " " + ((EditText) phone.getChildAt(j)).getText().toString().trim();
							}
						}
					}
				}
				this.listItemBeans.get(tableRowIndex).getEname();
				content += listItemBeans.get(tableRowIndex).getEname()
						+ "='"+escapeSqlLiteral(vetStr)+"',";
			}
			else {
				String seqId[] = MyTable_Register.getSeqId_SSX();

				List<String> order  = new ArrayList<String>();
				for(int j=0; j<listItemBeans.size();j++){
					if(listItemBeans.get(j).getSeqid().equals(seqId[0])){
						order.add(listItemBeans.get(j).getSort());
					}
				}
				boolean flag = true;
				for (int j = 0; j < seqId.length; j++) {
					if(listItemBeans.get(tableRowIndex).getSort()!=null&&listItemBeans.get(tableRowIndex).getSeqid().equals(seqId[j])){

						if("11".equals(seqId[j])){
						}
						LinearLayout editLayout = (LinearLayout) tableRow
								.getChildAt(1);
						Spinner spinner = (Spinner)editLayout.getChildAt(0);
						table_map = (Map<String, Object>) spinner.getTag();
						String str = table_map.get("PKID").toString()
								.trim();
						if (!str.equals(listItemBeans.get(tableRowIndex)
								.getCname_value())) {
							// 根据数据库主键值而不是显示的内容更新数据库
							String ValueString = table_map.get("PKID")
									.toString().trim();
							if(!"".equals(ValueString))
								content += listItemBeans.get(tableRowIndex).getEname()
										+ "='"
										+ ValueString + "',";
						}
						flag = false;
					}
				}
				if(flag && !listItemBeans.get(tableRowIndex).getDataType().equals("PICTURE") && !listItemBeans.get(tableRowIndex).getDataType().equals("MEDIA")
						&& !"V_CASEID".equals(listItemBeans.get(tableRowIndex).getEname())&& !"V_APPID".equals(listItemBeans.get(tableRowIndex).getEname())
						&&!listItemBeans.get(tableRowIndex).getDataType().equals("DATE")){
					if("2".equals(listItemBeans.get(tableRowIndex).getSeqid())&&!"V_CASEID".equals(listItemBeans.get(tableRowIndex).getEname())&&!"V_APPID".equals(listItemBeans.get(tableRowIndex).getEname())){
						EditText editText = (EditText)tableRow.getChildAt(1);
						textView_top.setText(editText.getText().toString().trim());
						top_title = editText.getText().toString().trim();

					}

					content += listItemBeans.get(tableRowIndex).getEname()
							+ "='"
							+ escapeSqlLiteral(((EditText) tableRow.getChildAt(1)).getText().toString().trim()) + "',";

				}
				continue;
			}
		}
		content = content.substring(0, content.length() - 1);
		content += sqlwhere;
		return content;
	}
}

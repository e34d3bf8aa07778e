/*
 * Lets the user pick a year, month and day of recorded online time for their department, then
 * hands the choice to FDTimeSupervise. onCreate reads DEPT_ID and requests "getYearByTimeType"
 * with type "3". Each reply carries '#'-separated year, month and day strings that fill three list
 * views. Because one handler serves every reply, the flags isFirst, isYear and isMonth decide
 * which lists a reply refreshes. The first reply fills all three lists and sets the title to
 * yesterday's date. Picking a year asks for type "2" and reloads the months; picking a month asks
 * for type "3" and reloads the days.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.ZaiXianTimeAdapter;
import com.gs.adapter.ZaiXianTimeAdapterD;
import com.gs.adapter.ZaiXianTimeAdapterY;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.UtilTool;
import com.alnevio.sj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ZaiXianTongJi extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Rows of the latest reply; set back to null once a reply with data has been handled.
	 */
	private List<Map<String,Object>> list1=null;
	private ZaiXianTimeAdapter yearAdapter;
	private ZaiXianTimeAdapterY monthAdapter;
	private ZaiXianTimeAdapterD dayAdapter;
	/**
	 * These three lists are filled by splitting reply strings on '#', and are set to null on
	 * clicks so that taps on old rows are ignored until new data arrives.
	 */
	private ArrayList<String> listYear=null;//年份
	private ArrayList<String> listMonth=null;//月份
	private ArrayList<String> listDay=null;//日数
	private ListView yearListView,monthListView,dayListView;
	private LinearLayout ll_tijiao;//提交
	/**
	 * isFirst is only true until the first reply with data; isYear is set by a year tap and
	 * cleared by the reply that handles it.
	 */
	private boolean isFirst=true;
	private boolean isYear=false;
	/**
	 * isMonth starts true and is only ever set to true, so any reply that is neither the first nor
	 * a year reply refreshes the day list.
	 */
	private boolean isMonth=true;
	/**
	 * True for month search (the default) and false for day search; it is set by the two search
	 * buttons.
	 */
	private boolean MonthSearch=true;
	private LinearLayout ll_1;
	private LinearLayout ll_2;
	private LinearLayout ll_3;
	private TextView monthSearch;
	private TextView daySearch;
	private TextView titleTime1;
	private TextView titleTime2;
	private TextView titleTime3;
	private String dept_id;
	/**
	 * The selected parts as strings, which are sent to FDTimeSupervise. They start empty and are
	 * set to yesterday by the first reply.
	 */
	private String monthTime="";
	private String dayTime="";
	private String YearTime="";
	private LinearLayout top_back_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yingyetongji);
		initView();
		initData();
		// initData must run first so dept_id is set; the first request passes empty year and
		// month.
		getZXTime(dept_id,"3","",""); 
	}
	//初始化
	private void initData() {
		// The department id comes from the logged-in user's values stored through UtilTool.
		dept_id=UtilTool.getUserStr(this, "DEPT_ID");
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	//初始化布局
	private void initView() {
		titleTime1=(TextView) findViewById(R.id.titleTime1);
		titleTime2=(TextView) findViewById(R.id.titleTime2);
		titleTime3=(TextView) findViewById(R.id.titleTime3);
		ll_1=(LinearLayout) findViewById(R.id.ll_1);
		ll_2=(LinearLayout) findViewById(R.id.ll_2);
		ll_3=(LinearLayout) findViewById(R.id.ll_3);
		monthSearch=(TextView) findViewById(R.id.monthSearch);
		daySearch=(TextView) findViewById(R.id.daySearch);
		ll_tijiao=(LinearLayout) findViewById(R.id.ll_tijiao);
		yearListView=(ListView)findViewById(R.id.yysj_year_lv);
		monthListView=(ListView)findViewById(R.id.yysj_month_lv);
		dayListView=(ListView)findViewById(R.id.yysj_day_lv);
		top_back_left=(LinearLayout) findViewById(R.id.top_back_left);
		yearListView.setSelected(true);
		monthListView.setSelected(true);
		dayListView.setSelected(true);
		
		yearListView.setOnItemClickListener(this);
		monthListView.setOnItemClickListener(this);
		dayListView.setOnItemClickListener(this);
		top_back_left.setOnClickListener(this);
		ll_tijiao.setOnClickListener(this);
		monthSearch.setOnClickListener(this);
		daySearch.setOnClickListener(this);
	}
	
	/**
	 * 查询在线时间的保存月份、日期的方法
	 * @param deptid
	 */
	private synchronized void getZXTime(String deptid,String timeType,String Pyear,String Pmonth) {
		WebServicesMap servicesParameters=new WebServicesMap();
		servicesParameters.put("String", deptid);
		servicesParameters.put("String", timeType);
		servicesParameters.put("String", Pyear);
		servicesParameters.put("String", Pmonth);
		servicesParameters.put("String", null);
		// Without a network, the prompt screen opens but this screen stays open, and no callback
		// runs.
		if(GetNetWork.getDecideNetwork(this)){
			 new CurrencyTask("getYearByTimeType", servicesParameters, wsh, this){}.execute();
		}else{
			 Intent intenta=new Intent(this, NetworkPromptActivity.class);
			 this.startActivity(intenta);
		 }
	}
	
	/**
	 * 请求返回的json数据的处理类
	 */
	WebServicesHandler wsh = new WebServicesHandler(this){

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String methodName) {
			if("getYearByTimeType".equals(methodName)){
				 list1 = (List<Map<String,Object>>) connMap.get("connList");
				 if (list1!=null&&list1.size()>0) {
					 // The first reply with data fills all three lists at once.
					 if (isFirst) {
						 // 获取前一天的年、月、日
						 Calendar cal = Calendar.getInstance();
						 cal.setTime(new Date());
						 // Stepping back one day crosses month and year ends. For example, on the
						 // 1st of a month the title shows the last day of the previous month.
						 cal.add(Calendar.DATE, -1);
						 int year = cal.get(Calendar.YEAR);//年份
						 int month = cal.get(Calendar.MONTH);//月份（从0开始）
						 int day = cal.get(Calendar.DATE);//日数
						 YearTime=year+"";
						 // Calendar.MONTH counts from 0, so January (0) becomes "1".
						 monthTime=(month+1)+"";
						 dayTime=day+"";
						 titleTime1.setText(YearTime+"年");
						 titleTime2.setText(monthTime+"月");
						 titleTime3.setText(dayTime+"日");
						 isFirst=false;
						 String years = (String) list1.get(0).get("year");  // 年
						 String months = (String) list1.get(0).get("month"); // 月
						 String days = (String) list1.get(0).get("day");   // 日数
						 if (years!=null&&!"".equals(years)) {
							 // For example, "2022#2023" gives two entries. String.split drops
							 // trailing empty pieces, so "2022#" gives a single entry.
							 String[] s = years.split("#");
							 listYear=new ArrayList<String>();
							 for (int i = 0; i < s.length; i++) {
								 listYear.add(s[i]);
							 }
							 if(listYear!=null&&listYear.size()>0){
								 	yearListView.setVisibility(View.VISIBLE);
								 	yearAdapter=new ZaiXianTimeAdapter(ZaiXianTongJi.this, listYear, "年");
									yearListView.setAdapter(yearAdapter);
							 }
								 
						 }else{
							 // Missing years only show a toast; the month and day strings are
							 // still processed.
							 Toast.makeText(ZaiXianTongJi.this, "暂无年份统计数据！", Toast.LENGTH_SHORT).show();
						 }
						 
						 if (months!=null&&!"".equals(months)) {
							 String[] s = months.split("#");
							 listMonth=new ArrayList<String>();
							 for (int i = 0; i < s.length; i++) {
								 listMonth.add(s[i]);
							 }
							 if(listMonth!=null&&listMonth.size()>0){
								 	monthListView.setVisibility(View.VISIBLE);
								 	monthAdapter=new ZaiXianTimeAdapterY(ZaiXianTongJi.this, listMonth, "月");
									monthListView.setAdapter(monthAdapter);
							 }
						 }
						 
						 if (days!=null&&!"".equals(days)) {
							 String[] s = days.split("#");
							 listDay=new ArrayList<String>();
							 for (int i = 0; i < s.length; i++) {
								 listDay.add(s[i]);
							 }
							 if(listDay!=null&&listDay.size()>0){
								 	dayListView.setVisibility(View.VISIBLE);
								 	dayAdapter=new ZaiXianTimeAdapterD(ZaiXianTongJi.this, listDay, "日");
									dayListView.setAdapter(dayAdapter);
							 }
						 }
					}else if(isYear){
						isYear=false;
						String months = (String) list1.get(0).get("month"); // 月
						if (months!=null&&!"".equals(months)) {
							 String[] s = months.split("#");
							 listMonth=new ArrayList<String>();
							 for (int i = 0; i < s.length; i++) {
								 listMonth.add(s[i]);
							 }
							 if(listMonth!=null&&listMonth.size()>0){
								 	monthListView.setVisibility(View.VISIBLE);
								 	monthAdapter=new ZaiXianTimeAdapterY(ZaiXianTongJi.this, listMonth, "月");
									monthListView.setAdapter(monthAdapter);
							 }
						 }
					}else if(isMonth){
						String days = (String) list1.get(0).get("day");   // 日数
						// The list is created before the empty check, so a reply with no days
						// leaves an empty list that the day tap ignores, while the view stays
						// hidden.
						listDay=new ArrayList<String>();
						if (days!=null&&!"".equals(days)) {
							 String[] s = days.split("#");
							for (int i = 0; i < s.length; i++) {
								listDay.add(s[i]);
							}
							if(listDay!=null&&listDay.size()>0){
								dayListView.setVisibility(View.VISIBLE);
								dayAdapter=new ZaiXianTimeAdapterD(ZaiXianTongJi.this, listDay, "日");
								dayListView.setAdapter(dayAdapter);
							}
						}
					}
					
					// The flags are not reset in the no-data branch below, so a pending isYear
					// carries over to the next reply that has data.
					list1=null;
				 }else{
					 Toast.makeText(ZaiXianTongJi.this, "暂无数据！", Toast.LENGTH_SHORT).show();
				 } 
				 
			}
		}

		// Data errors, network errors and empty results are ignored here, so no toast is shown.
		@Override
		public void getDataError(Context context, String methodName) {
		}

		@Override
		public void netWorkError(Context context, String methodName) {
		}

		@Override
		public void noInfos(Context context, String methodName) {
		}};
		
	int prePositionY = 0;
	int proPositionM = 0;
	int proPositionDay = 0;
	@Override
	public void onItemClick(AdapterView<?> parentView, View view, int position,
			long id) {
		switch (parentView.getId()) {
		//年单击项
		case R.id.yysj_year_lv:
			if(listYear!=null&&listYear.size()>0){
				// select marks the highlighted row; notifyDataSetChanged redraws the list so the
				// highlight moves.
				yearAdapter.select = position;
				yearAdapter.notifyDataSetChanged();
				// Clearing both lists makes month and day taps do nothing until the month reply
				// arrives.
				listMonth=null;
				listDay=null;
				isYear=true;
				YearTime=listYear.get(position);
				titleTime1.setText(YearTime+"年");
				titleTime2.setText("");
				titleTime3.setText("");
				
				monthListView.setVisibility(View.GONE);
				ll_2.setVisibility(View.VISIBLE);
				if(MonthSearch){
					ll_3.setVisibility(View.VISIBLE);
					dayListView.setVisibility(View.GONE);
				}else{
					ll_3.setVisibility(View.VISIBLE);
					dayListView.setVisibility(View.GONE);
				}
				
				// Type "2" with a null month asks for the months of YearTime; isYear routes the
				// reply to the month list.
				getZXTime(dept_id,"2",YearTime,null);
			}
			
			break;
		//月单击项
		case R.id.yysj_month_lv:
			// Cleared before the check, so day taps are ignored until the new day list arrives.
			listDay=null;
			if(listMonth!=null&&listMonth.size()>0){
				monthAdapter.select = position;
				monthAdapter.notifyDataSetChanged();
				monthTime=listMonth.get(position);
				isMonth=true;
				getZXTime(dept_id,"3",YearTime,monthTime);
				
				titleTime2.setText(monthTime+"月");
				// "日" is a placeholder until a day is picked.
				titleTime3.setText("日");
				dayListView.setVisibility(View.GONE);
				ll_3.setVisibility(View.VISIBLE);
			}
			break;
		//日单击项
		case R.id.yysj_day_lv:
			if(listDay!=null&&listDay.size()>0){
				dayAdapter.select = position;
				dayAdapter.notifyDataSetChanged();
				// Picking a day sends no request; it only updates dayTime and the title.
				dayTime=listDay.get(position);
				
				titleTime3.setText(dayTime+"日");
			}
			break;

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tijiao:
			// The values sent are the current strings. After a year tap, monthTime and dayTime
			// keep their earlier values even though the title shows them blank.
			Intent intent=new Intent(this,FDTimeSupervise.class);
			intent.putExtra("dept_id", dept_id);
			intent.putExtra("YearTime", YearTime);
			intent.putExtra("monthTime", monthTime);
			intent.putExtra("dayTime", dayTime);
			startActivity(intent);
			break;
		case R.id.top_back_left:
			finish();
			break;
		case R.id.monthSearch:
			yearListView.setVisibility(View.VISIBLE);
			ll_1.setVisibility(View.VISIBLE);
			monthListView.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			dayListView.setVisibility(View.GONE);
			ll_3.setVisibility(View.VISIBLE);
			daySearch.setTextColor(Color.BLACK);
			// Month mode highlights monthSearch in red and clears the day part of the title.
			monthSearch.setTextColor(Color.RED);
			titleTime1.setText("年");
			titleTime2.setText("月");
			titleTime3.setText("");
			MonthSearch=true;
			break;
		case R.id.daySearch:
			yearListView.setVisibility(View.VISIBLE);
			ll_1.setVisibility(View.VISIBLE);
			dayListView.setVisibility(View.GONE);
			ll_2.setVisibility(View.VISIBLE);
			monthListView.setVisibility(View.GONE);
			ll_3.setVisibility(View.VISIBLE);
			monthSearch.setTextColor(Color.BLACK);
			titleTime1.setText("年");
			titleTime2.setText("月");
			titleTime3.setText("日");
			// Day mode keeps all three lists hidden until they are chosen again and shows "日" in
			// the title.
			MonthSearch=false;
			break;
		}
		
	}

}

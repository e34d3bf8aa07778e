/*
 * Shows delivery workload statistics as a scrolling list with one table per user name, backed by
 * paged calls to the "countSenderWorkload" web service. On creation it reads the stored user ID,
 * builds the views, labels the date button with today's date and runs a first query. The date
 * dialog, pull-to-refresh and load-more all funnel into loadData, which records the query so it
 * can be replayed and hands page, page size, user ID, date and type to CurrencyTask. The wsh
 * handler appends each returned page to list_new and regroups every accumulated row by USER_NAME
 * into map_value and keyList, which the adapter turns into table rows.
 */
package com.alnevio.sj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.gs.SelectTime.JudgeDate;
import com.gs.SelectTime.ScreenInfo;
import com.gs.SelectTime.WheelMain;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.XListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * 配送统计主页
 * 
 * 
 */
public class CountManagerActivity extends Activity implements XListView.IXListViewListener
{
	private XListView deliver_list;
	private LinearLayout back;// 返回按钮
	private TextView nodata_warn;
	/**
	 * Keys are user names in first-seen order; each value is the List of row maps for that user,
	 * rebuilt from list_new on every successful response.
	 */
	private LinkedHashMap<String,Object> map_value=new LinkedHashMap<String,Object>();// 按用户名分组的订单
	/**
	 * Holds only the page most recently returned by the server.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();// 配送员订单List
	/**
	 * Accumulates rows from every page loaded since page was last reset to 0; a page-0 success
	 * clears it before appending.
	 */
	private List<Map<String, Object>> list_new = new ArrayList<Map<String, Object>>();// 配送员订单List
	private String n_roleid = "";// 用户角色ID
	private TextView title;
	/**
	 * Zero-based page index sent with each request; refresh and a date choice reset it to 0,
	 * load-more increments it, and the offline path undoes that increment.
	 */
	private int page = 0;
	private int pagecount = 10;
	/**
	 * True when no load-more is pending; onLoadMore clears it, and every handler callback and the
	 * offline path set it back so the next pull can proceed.
	 */
	boolean is_load_flag=true;
	/**
	 * User names in the same order as map_value's keys; the adapter's positions index into this
	 * list.
	 */
	ArrayList<String> keyList = new ArrayList<String>();
	ViewHolder viewHolder = new ViewHolder();
	private CountListAdapter adapter;
	private Button btn_select_date;
	private TableLayout count_manager_datagrid;
	private LinearLayout count_manager_datagrid_space;
	private WheelMain wheelMain;
	/**
	 * Colon-separated year:month:day string used only to seed the date picker; it is assigned only
	 * in initView.
	 */
	private String payment_date;
	private DateFormat dateFormat;
	private String deptId;
	private String userId;
	Calendar date;
	/**
	 * Last date and type passed to loadData, replayed by onRefresh and onLoadMore so paging stays
	 * on the same query.
	 */
	private String query_date;
	private int query_type;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature去掉窗口标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.count_manager_activity);
		n_roleid=UtilTool.getUserStr(CountManagerActivity.this,"N_ROLEID");
		deptId=UtilTool.getUserStr(CountManagerActivity.this, "DEPT_ID");
		// userId is sent with every workload query.
		userId=UtilTool.getUserStr(CountManagerActivity.this, "USER_ID");

		// Must follow setContentView because initView looks up views by ID.
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@SuppressLint("SimpleDateFormat")
	private void initView()
	{
		title = (TextView) findViewById(R.id.count_manager_center_title);
		// 返回
		back = (LinearLayout) findViewById(R.id.count_manager_top_back_left);

		// 选择日期
		btn_select_date=(Button)findViewById(R.id.btn_select_date);
		btn_select_date.setVisibility(View.VISIBLE);
		
		
		date=Calendar.getInstance();
		date.setTime(new Date());
		System.out.println(">>>>>>>month1>>"+date.get(Calendar.MONTH));
		// Calendar.MONTH is zero-based, so MONTH<9 covers displayed months 1 to 9, which get a
		// leading zero; for example MONTH=2 shows "03" and day 7 shows "07".
		btn_select_date.setText(new StringBuilder(String.valueOf(date.get(Calendar.YEAR))).append("-")
				.append((date.get(Calendar.MONTH)<9?("0"+(date.get(Calendar.MONTH)+1)):(date.get(Calendar.MONTH)+1))).append("-")
				.append(date.get(Calendar.DAY_OF_MONTH)<10?("0"+date.get(Calendar.DAY_OF_MONTH)):(date.get(Calendar.DAY_OF_MONTH)))
				.toString());
		btn_select_date.setBackgroundDrawable(null);
		System.out.println("====="+date.get(Calendar.YEAR)+"-"+date.get(Calendar.MONTH)+"-"+date.get(Calendar.DAY_OF_MONTH)+" "+date.get(Calendar.HOUR_OF_DAY)+":"+date.get(Calendar.MINUTE)+":"+date.get(Calendar.SECOND));
		// The first query string is not zero-padded; month index 2, day 7 at 9:05:03 gives "-3-7
		// 9:5:3" after the year. It is sent with type 3.
		loadData(new StringBuilder(String.valueOf(date.get(Calendar.YEAR))).append("-").append(date.get(Calendar.MONTH)+1).append("-")
				.append(date.get(Calendar.DAY_OF_MONTH)).append(" ").append(date.get(Calendar.HOUR_OF_DAY))
				.append(":").append(date.get(Calendar.MINUTE)).append(":").append(date.get(Calendar.SECOND)).toString(),3);
		payment_date=new StringBuilder(String.valueOf(date.get(Calendar.YEAR))).append(':').append(date.get(Calendar.MONTH)+1).append(':').append(date.get(Calendar.DAY_OF_MONTH))
				.toString();//这参数定义的是年/月/日
		// Parses payment_date when the picker opens; it is set here, before setClick attaches the
		// listener that uses it.
		dateFormat=new SimpleDateFormat("yyyy:MM:dd");

		nodata_warn = (TextView) findViewById(R.id.count_manager_nodata_warn);

		deliver_list = (XListView) findViewById(R.id.deliver_list);
		deliver_list.setPullLoadEnable(true);// 设置true为上拉加载
		deliver_list.setPullRefreshEnable(true);// 设置true为下拉刷新
		deliver_list.setXListViewListener(CountManagerActivity.this);// 设置监听器
		deliver_list.setHeadViewVisible(true);
		deliver_list.setIsHasData(true);
		// On a scroll-state change that reaches position count-2, load-more and the footer are
		// re-enabled; while scrolling, if every item fits on screen (visible equals total and
		// total exceeds 2), the footer is hidden and the list is told there is no more data.
		deliver_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if ((view.getLastVisiblePosition() == view.getCount() - 2))
				{
					deliver_list.setPullLoadEnable(true);
					deliver_list.setFootViewVisible(true);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstid_item,
					int visible_item, int total_item)
			{
				// 当所有的数据都在一页加载完后 底部布局应该设置为INVISIBLE
				if (total_item > 2 && visible_item == total_item)
				{
					deliver_list.setFootViewVisible(false);
					deliver_list.setIsHasData(false);
				}
			}
		});
		// The adapter gets the same map_value and keyList instances that the handler clears and
		// refills in place.
		adapter = new CountListAdapter(CountManagerActivity.this,
				map_value, keyList);
		deliver_list.setAdapter(adapter);
		
		this.setClick();
	}

	private void setClick()
	{

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CountManagerActivity.this.finish();
			}
		});
		btn_select_date.setOnClickListener(new View.OnClickListener()
		{
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v)
			{
				View timepickerview = LayoutInflater.from(CountManagerActivity.this).inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(CountManagerActivity.this);
				wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();
				String time =payment_date;
				Calendar calendar = Calendar.getInstance();
				// If payment_date matches the pattern the picker starts on that date at midnight;
				// otherwise, or if parsing fails, the calendar stays at the current time.
				if (JudgeDate.isDate(time, "yyyy:MM:dd")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minute = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker_TIME(year, month, day,hour,minute);
				new AlertDialog.Builder(CountManagerActivity.this)
						.setTitle("选择时间")
						.setView(timepickerview)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										System.out.println("===wheelMain.getTime()===="+wheelMain.getTime());
										// getTime must return a type and a date joined by "@@";
										// the date part becomes the button label whatever the
										// type.
										String dateStr = wheelMain.getTime();
										String dateType=dateStr.split("@@")[0];
										System.out.println("===dateType===="+dateType);
										String date=dateStr.split("@@")[1];
										btn_select_date.setText(date);
										// Type "1" appends " 00:00:00" and queries type 1, "2"
										// sends the date unchanged as type 2, "3" appends "-01
										// 00:00:00" (a yyyy-MM value becomes yyyy-MM-01 00:00:00)
										// as type 3, and "0" appends "-01-01 00:00:00" as type 4.
										// Any other type only changes the label. Each branch sets
										// page to 0 first so the result replaces the old rows.
										if("1".equals(dateType)){
											System.out.println("===dateType1===="+dateType);
											page=0;
											date=date+" 00:00:00";
											loadData(date,1);
										}else if("2".equals(dateType)){
											System.out.println("===dateType2===="+dateType);
											page=0;
											loadData(date,2);
										}else if("3".equals(dateType)){
											System.out.println("===dateType3===="+dateType);
											page=0;
											date=date+"-01 00:00:00";
											loadData(date,3);
										}
										else if("0".equals(dateType)){
											date=date+"-01-01 00:00:00";
											page=0;
											loadData(date,4);
											System.out.println("===dateType4===="+dateType);	
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {						
									}
								}).show();
				
				
			}
		});
		
	}
	
	/**
	 * Shows the loading dialog, records the query for replay, then puts page, page size, user ID,
	 * date and type into the parameter map in that order.
	 */
	private synchronized void loadData(String date,int beginDateType)
	{	
		ProgressUtil.show(CountManagerActivity.this, R.string.loading);
		query_date=date;
		query_type=beginDateType;
		WebServicesMap param = new WebServicesMap();
		param.put("Integer", page);
		System.err.println("===="+"page===="+page);
		param.put("Integer", pagecount);
		param.put("String", userId);
		param.put("String", date);
		param.put("Integer", beginDateType);
		
		if (GetNetWork.getDecideNetwork(CountManagerActivity.this))
		{
			new CurrencyTask("countSenderWorkload", param, wsh,
					this)
			{
			}.execute();
		} else
		{
			ProgressUtil.hide();
			// If a load-more was in flight, restore the flag, undo its page++ and stop the footer
			// so the same page is requested again next time.
			if(!is_load_flag){
				is_load_flag=true;
				page--;
				deliver_list.stopLoadMore();
			}
			// 进入网络设置
			Intent intent = new Intent(CountManagerActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}
	
	
	/** 下拉刷新时,会调用此方法 */
	@Override
	public void onRefresh()
	{
		// Page 0 makes the success handler clear list_new, so refresh replaces rather than
		// appends.
		page = 0;
		loadData(query_date,query_type);
	}
	/** 上拉加载时，会调用此方法 */
	@Override
	public void onLoadMore()
	{
		// Ignores load-more while one is pending; otherwise advances the page and repeats the last
		// query.
		if(is_load_flag){
			is_load_flag=false;
			page++;
			// Refresh and load more repeat the date and type of the last query.
			loadData(query_date,query_type);
			// 网络操作
			}
	}
	
	/*
	 * 服务器交互类
	 */
	WebServicesHandler wsh = new WebServicesHandler(this)
	{
		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String method)
		{
			if ("countSenderWorkload".equals(method))
			{
				deliver_list.setVisibility(View.VISIBLE);
				nodata_warn.setVisibility(View.GONE);
				// map_value is rebuilt from all of list_new, so grouping spans every page loaded
				// so far.
				map_value.clear();
				list = (List<Map<String, Object>>) connMap.get("connList");
				System.out.println("=====+_+_+_+_+_"+list);
				System.out.println("=====+_+_+_+_+_"+list.size());
				if(page==0&&list_new.size()!=0){
					list_new.clear();
				}
				if(keyList.size()!=0){
					keyList.clear();
				}
				list_new.addAll(list);
				is_load_flag=true;
				deliver_list.stopRefresh();
				deliver_list.stopLoadMore();
				// Rows sharing a USER_NAME are appended under the first-seen key; for rows A, B, A
				// this gives keyList [A, B] and map_value A→[row1, row3], B→[row2].
				for (int j = 0; j < list_new.size(); j++)
				{
					Map<String, Object> map = list_new.get(j);
					if (map_value.containsKey(map.get("USER_NAME")))
					{
						List<Map<String, Object>> listTemp = (List<Map<String, Object>>) map_value
								.get(map.get("USER_NAME"));
						listTemp.add(map);
					} else
					{
						// keyList里面存储用户名
						keyList.add(map.get("USER_NAME").toString());
						List<Map<String, Object>> listTemp = new ArrayList<Map<String, Object>>();
						listTemp.add(map);
						map_value.put(map.get("USER_NAME").toString(),
								listTemp);
					}
				}

				adapter.notifyData(map_value, keyList);
			}
		}

		@Override
		public void netWorkError(Context context, String method)
		{
			// Both error callbacks restore the flag and stop the refresh and load-more indicators
			// without changing the shown rows.
			is_load_flag=true;
			deliver_list.stopRefresh();
			deliver_list.stopLoadMore();
		}

		@Override
		public void getDataError(Context context, String method)
		{
			is_load_flag=true;
			deliver_list.stopRefresh();
			deliver_list.stopLoadMore();
		}

		@Override
		public void noInfos(Context context, String method)
		{
			is_load_flag=true;
			deliver_list.stopRefresh();
			deliver_list.stopLoadMore();
			// Only an empty first page swaps the list for the no-data message; an empty later page
			// leaves the loaded rows visible.
			if ("countSenderWorkload".equals(method) && page==0)
			{
				deliver_list.setVisibility(View.GONE);
				nodata_warn.setVisibility(View.VISIBLE);
			}

		}
	};

	class CountListAdapter extends BaseAdapter
	{
		Context context;
		LinkedHashMap<String,Object> listMap;
		ArrayList<String> keyList;
		public CountListAdapter(Context context,LinkedHashMap<String,Object> listMap,ArrayList<String> keyList)
		{
			this.context = context;
			this.listMap=listMap;
			this.keyList=keyList;
		}

		public void notifyData(LinkedHashMap<String,Object> listMap,ArrayList<String> keyList)
		{
			this.listMap=listMap;
			this.keyList=keyList;
			this.notifyDataSetChanged();

		}

		@Override
		public int getCount()
		{
			// One list item per distinct user name.
			return listMap!=null?listMap.size():0;
		}

		@Override
		public Object getItem(int position)
		{
			return listMap.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			LinearLayout view = null;

			// Inflates a fresh item on every call, ignoring convertView, and fills its table from
			// the rows of the user at this position.
			view = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.count_manager_grid_item, null);
			count_manager_datagrid=(TableLayout)view.findViewById(R.id.count_manager_datagrid);
			count_manager_datagrid_space=(LinearLayout)view.findViewById(R.id.count_manager_datagrid_space);
			view.setTag(viewHolder);

			count_manager_datagrid.setTag(position);
			count_manager_datagrid_space.setTag(position);
			System.out.println("====listMap.size()=="+listMap.size());
			// Looks up this position's user through keyList, so keyList and map_value must stay in
			// step.
			List<Map<String,Object>> listTemp=(List<Map<String,Object>>)listMap.get(keyList.get(position));
			Map<String, Object> maptemp;
			// 第一项先多加一行表头
			int i = 0;
			// Only position 0 starts at -1, so the column header row appears once, above the first
			// user's rows.
			if(position==0){
				i=-1;
			}
			for (; i < listTemp.size(); i++)
			{
				if(i==-1){
					maptemp= new HashMap<String, Object>();
				}else{
					maptemp=listTemp.get(i);
				}
					
				TableRow tableItem = new TableRow(context);
				TextView tv_userName = new TextView(context);
				tv_userName.setBackgroundResource(R.drawable.table_border);
				tv_userName.setEms(5);
				tv_userName.setGravity(Gravity.CENTER);
				if (i == -1)
				{
					tv_userName.setText("用户名");
				} else
				{
					String userName=maptemp.get("USER_NAME").toString();
					// Values of 5 or more characters are cut to their first 4 plus "..", so a
					// 6-character name shows as 4 characters and "..".
					if(userName.length()>=5){
						userName=userName.substring(0, 4)+"..";
					}tv_userName.setText(userName);

				}
				TextView tv_payName = new TextView(context);
				tv_payName.setBackgroundResource(R.drawable.table_border);
				tv_payName.setEms(5);
				tv_payName.setGravity(Gravity.CENTER);
				if (i == -1)
				{
					tv_payName.setText("支付方式");
				} else
				{
					String payName=maptemp.get("V_ZFZTNAME").toString();
					if(payName.length()>=5){
						payName=payName.substring(0, 4)+"..";
					}tv_payName.setText(payName);

				}
				TextView tv_orderNumber = new TextView(context);
				tv_orderNumber.setBackgroundResource(R.drawable.table_border);
				tv_orderNumber.setEms(5);
				tv_orderNumber.setGravity(Gravity.CENTER);
				if (i == -1)
				{
					tv_orderNumber.setText("订单数量");
				} else
				{
					// Order count and amount are shown exactly as the server returned them.
					tv_orderNumber.setText(maptemp.get("acceptNum").toString());
				}
				TextView tv_totalPrice = new TextView(context);
				tv_totalPrice.setBackgroundResource(R.drawable.table_border);
				tv_totalPrice.setEms(5);
				tv_totalPrice.setGravity(Gravity.CENTER);
				if (i == -1)
				{
					tv_totalPrice.setText("金额");
				} else
				{
					tv_totalPrice.setText(maptemp.get("orderPrice").toString());
				}
				
				
				tableItem.addView(tv_userName);
				tableItem.addView(tv_payName);
				tableItem.addView(tv_orderNumber);
				tableItem.addView(tv_totalPrice);
				count_manager_datagrid.addView(tableItem);
			}
			return view;
		}
	}

	class ViewHolder
	{
		TableLayout count_manager_datagrid;
		LinearLayout count_manager_datagrid_space;
	}
}

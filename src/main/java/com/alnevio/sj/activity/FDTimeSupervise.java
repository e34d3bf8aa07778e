/*
 * Shows a list of shops fetched from a web service, filtered by department and by the year, month
 * and day passed in the launching intent. onCreate reads those extras and at once asks for status
 * NG. Two text tabs re-run the same query with NG or OK and mark the chosen tab red. Each query
 * runs as a CurrencyTask only when a network is reported; otherwise a network prompt screen opens.
 * The shared handler wsh fills or hides the one list view according to the method name it gets
 * back.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gs.adapter.ShenHeAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;

import java.util.List;
import java.util.Map;

public class FDTimeSupervise extends Activity implements View.OnClickListener {
	private LinearLayout top_back_left, ll_shaixuan;
	private TextView titleTime, monthSearch, daySearch;
	private ListView monthListView, yearListView, dayListView;
	private String monthTime = "";
	private String dayTime = "";
	private String YearTime = "";
	private String dept_id;
	private Intent intent;
	private ShenHeAdapter Adapter1,Adapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tongjishow);
		initView();
		initData();
		searchFDOnTime(dept_id, YearTime, monthTime, dayTime, "NG");
	}

	/**
	 * 未准时门店
	 * 
	 * @param dept_id
	 * @param year
	 * @param monthly
	 * @param days
	 */
	private synchronized void searchFDNotOnTime(String dept_id,
			String year, String monthly, String days) {

		// Parameters are positional; this query sends null as its fifth value, where
		// searchFDOnTime sends a status.
		WebServicesMap servicesParameters = new WebServicesMap();
		// 注意顺序，错了会有异常
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", year);
		servicesParameters.put("String", monthly);
		servicesParameters.put("String", days);
		servicesParameters.put("String", null);
		if (GetNetWork.getDecideNetwork(FDTimeSupervise.this)) {

			// Results arrive in wsh under the method name search_fendianNotOnTime.
			new CurrencyTask("search_fendianNotOnTime",
					servicesParameters, wsh, FDTimeSupervise.this) {

			}.execute();

		} else {
			Intent intenta = new Intent(FDTimeSupervise.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}

	}
	
	/**
	 * 按状态查询门店上线时间
	 * 
	 * @param dept_id
	 * @param year
	 * @param monthly
	 * @param days
	 * @param status
	 */
	private synchronized void searchFDOnTime(String dept_id,
			String year, String monthly, String days,String status) {

		WebServicesMap servicesParameters = new WebServicesMap();
		// 注意顺序，错了会有异常
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", year);
		servicesParameters.put("String", monthly);
		servicesParameters.put("String", days);
		servicesParameters.put("String", status);
		// Offline, no query is sent and the user is taken to the network prompt instead.
		if (GetNetWork.getDecideNetwork(FDTimeSupervise.this)) {

			new CurrencyTask("queryShopOnlineTime",
					servicesParameters, wsh, FDTimeSupervise.this) {

			}.execute();

		} else {
			Intent intenta = new Intent(FDTimeSupervise.this,
					NetworkPromptActivity.class);
			startActivity(intenta);
		}

	}

	/**
	 * 从上一个界面获取检索字段
	 */
	private void initData() {
		// Missing extras come back as null and are passed to the service unchanged.
		intent = getIntent();
		dept_id = intent.getStringExtra("dept_id");
		monthTime = intent.getStringExtra("monthTime");
		dayTime = intent.getStringExtra("dayTime");
		YearTime = intent.getStringExtra("YearTime");

	}

	private void initView() {
		titleTime = (TextView) findViewById(R.id.titleTime);
		monthSearch = (TextView) findViewById(R.id.monthSearch);
		daySearch = (TextView) findViewById(R.id.daySearch);
		// The filter layout is looked up by R.id.ll_tijiao, which is also the id onClick tests for
		// it.
		ll_shaixuan = (LinearLayout) findViewById(R.id.ll_tijiao);
		yearListView = (ListView) findViewById(R.id.showListView);
		top_back_left = (LinearLayout) findViewById(R.id.top_back_left);
		top_back_left.setOnClickListener(this);
		ll_shaixuan.setOnClickListener(this);
		monthSearch.setOnClickListener(this);
		daySearch.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_left:
			FDTimeSupervise.this.finish();
			break;
		// Opens the statistics screen and closes this one, so pressing back does not return here.
		case R.id.ll_tijiao:
			Intent intent = new Intent(FDTimeSupervise.this,
					ZaiXianTongJi.class);
			startActivity(intent);
			finish();
			break;
		// The two tabs query the same data: month asks for status NG, day asks for OK, and the
		// colours mark the active tab.
		case R.id.monthSearch:	
			monthSearch.setTextColor(Color.RED);
			daySearch.setTextColor(Color.BLACK);
			searchFDOnTime(dept_id, YearTime, monthTime, dayTime, "NG");
			break;
		case R.id.daySearch:
			monthSearch.setTextColor(Color.BLACK);
			daySearch.setTextColor(Color.RED);
			searchFDOnTime(dept_id, YearTime, monthTime, dayTime, "OK");
			break;
		default:
			break;
		}
	}

	/**
	 * Holds the latest response list only until it is handed to an adapter, after which it is
	 * reset to null.
	 */
	private List<Map<String, Object>> list1= null;

	/**
	 * This field initializer runs when the object is built, before onCreate, so wsh is ready when
	 * the first query starts.
	 */
	WebServicesHandler wsh = new WebServicesHandler(FDTimeSupervise.this) {
		@Override
		public void successGetInfos(Context context, Map<String, Object> map,
				String method) {
			if ("search_fendianNotOnTime".equals(method)) {
				list1 = (List<Map<String, Object>>) map
						.get("connList");
				// A missing or empty list hides the view instead of setting an empty adapter.
				if (list1 != null && list1.size() > 0) {
					yearListView.setVisibility(View.VISIBLE);
					Adapter1 = new ShenHeAdapter(
							FDTimeSupervise.this, "FD", list1);
					yearListView.setAdapter(Adapter1);
					list1 = null;
				} else {
					yearListView.setVisibility(View.GONE);
				}
			}else if("queryShopOnlineTime".equals(method)){
				list1 = (List<Map<String, Object>>) map
						.get("connList");
				if (list1 != null && list1.size() > 0) {
					yearListView.setVisibility(View.VISIBLE);
					Adapter2 = new ShenHeAdapter(
							FDTimeSupervise.this, "FD", list1);
					yearListView.setAdapter(Adapter2);
					list1 = null;
				} else {
					yearListView.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void noInfos(Context context, String method) {
			yearListView.setVisibility(View.GONE);

		}

		@Override
		public void netWorkError(Context context, String method) {
			yearListView.setVisibility(View.GONE);

		}

		@Override
		public void getDataError(Context context, String method) {
			yearListView.setVisibility(View.GONE);

		}

	};

}

/*
 * Lists newly registered members (state 1) or merchants (state 2) in a pull-to-refresh XListView,
 * fetching pages from the getNewerByAdmin web service. initData sends a CurrencyTask whose result
 * reaches the wsh callbacks. On success, wsh adds the rows to listMap_new, rebuilds the bean list
 * for the current tab and hands it to the adapter. Tab switches and refreshes set isClear so the
 * next reply replaces the gathered rows instead of appending. tabSeq drops replies from a tab
 * already left, and is_load_flag blocks overlapping load-more requests. Without a network, the
 * user is sent to NetworkPromptActivity instead.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*
 *  新人管理
 */
public class NewPersonActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private ImageButton np_ib_back;
	private Button btn_newp, btn_news;
	private XListView np_ls_newperson;
	private NewPersonAdapter adapter;

	/**
	 * state is also sent as the request's third parameter and picks which bean list the reply
	 * fills.
	 */
	private int state = 2;// 1新会员 2商家
	/**
	 * page is zero-based; with pagecount 20, page 2 asks for the third block of 20 rows.
	 */
	private int page = 0, pagecount = 20;
	private ArrayList<NewpersonBean> persons = new ArrayList<NewPersonActivity.NewpersonBean>();
	private ArrayList<NewpersonBean> shops = new ArrayList<NewPersonActivity.NewpersonBean>();
	/**
	 * listMap holds only the latest reply; listMap_new gathers all pages so far, and the beans are
	 * rebuilt from it.
	 */
	public List<Map<String, Object>> listMap;
	public List<Map<String, Object>> listMap_new = new ArrayList<Map<String, Object>>();

	private int x = 1;
	/** XListView是否在数据加载中刷新 **/
	boolean is_load_flag = true;

	/**
	 * Set by refresh and tab switches, then consumed and reset by the next successful reply.
	 */
	private boolean isClear = false;

	/** 切换标签时递增，旧标签的请求结果不再处理 **/
	private int tabSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_person);
		initUI();
		initData(0, 2);
		initListViewSet();
		// state starts at 2, so the adapter first binds to shops. Later responses swap list and
		// mode through setData.
		if (state == 2) {
			adapter = new NewPersonAdapter(NewPersonActivity.this, shops, 2);
		} else {
			adapter = new NewPersonAdapter(NewPersonActivity.this, persons, 1);
		}
		np_ls_newperson.setAdapter(adapter);
	}

	/**
	 * 初始化加载listview
	 * 
	 */
	private void initListViewSet() {
		np_ls_newperson.setPullLoadEnable(true);
		np_ls_newperson.setPullRefreshEnable(true);
		np_ls_newperson.setXListViewListener(this);
		np_ls_newperson.setHeadViewVisible(true);
		np_ls_newperson.setIsHasData(true);
	}

	private void initData(int page, int state) {
		WebServicesMap servicesParameters = new WebServicesMap();
		// Parameters are added in the order page, pagecount, state.
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pagecount);
		servicesParameters.put("String", state);
		if (GetNetWork.getDecideNetwork(NewPersonActivity.this)) {
			final int seq = tabSeq;
			new CurrencyTask("getNewerByAdmin", servicesParameters, wsh, NewPersonActivity.this) {
				// A reply for a tab left before it arrived is dropped.
				@Override
				protected void onPostExecute(Map<String, Object> result) {
					if (seq == tabSeq) {
						super.onPostExecute(result);
					}
				}
			}.execute();
		} else {
			// No request is made here; the user is sent to the network prompt screen.
			Intent intent = new Intent(NewPersonActivity.this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Every callback ends by setting is_load_flag true and stopping both list indicators, so
	 * load-more is re-armed however the request ends.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(NewPersonActivity.this) {

		@Override
		public void netWorkError(Context mContext, String methodName) {
			is_load_flag = true;
			np_ls_newperson.stopRefresh();
			np_ls_newperson.stopLoadMore();
		}

		@Override
		public void noInfos(Context mContext, String methodName) {
			is_load_flag = true;
			np_ls_newperson.stopRefresh();
			np_ls_newperson.stopLoadMore();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context mContext, Map<String, Object> connMap, String methodName) {
			if ("getNewerByAdmin".equals(methodName)) {
				listMap = (List<Map<String, Object>>) connMap.get("connList");
				// A first row that has a key named after the method is not used as data. The
				// callback returns and leaves the shown list as it was.
				if (listMap.get(0).containsKey("getNewerByAdmin")) {
					is_load_flag = true;
					np_ls_newperson.stopRefresh();
					np_ls_newperson.stopLoadMore();
					return;
				}
				// Example: a refresh sets isClear and page 0, and a 20-row reply replaces
				// everything. A following load-more for page 1 appends 20 more, giving 40 beans.
				if (isClear) {
					listMap_new.clear();
					isClear = false;
				}
				listMap_new.addAll(listMap);

				// Both lists are rebuilt from scratch on every reply, and only the current tab's
				// list is filled.
				persons.clear();
				shops.clear();

				for (int j = 0; j < listMap_new.size(); j++) {
					Map<String, Object> m = listMap_new.get(j);
					NewpersonBean bean = new NewpersonBean();
					String name = m.get("user_name").toString();
					String n_tel = m.get("n_tel").toString();
					String zctime = m.get("D_REGISTERDATE").toString();

					// Only merchant rows read v_dizhi; member beans leave address null.
					if (state == 2) {
						String dizhi = m.get("v_dizhi").toString();
						bean.name = name;
						System.err.println(bean.name);
						bean.address = dizhi;
						bean.zc_time = zctime;
						bean.telNum = n_tel;
						shops.add(bean);
					} else {
						bean.name = name;
						bean.zc_time = zctime;
						bean.telNum = n_tel;
						persons.add(bean);
					}
				}
				if (state == 2) {
					adapter.setData(shops, 2);
				} else {
					adapter.setData(persons, 1);
				}
			}
			is_load_flag = true;
			np_ls_newperson.stopRefresh();
			np_ls_newperson.stopLoadMore();
		}

		@Override
		public void getDataError(Context mContext, String methodName) {
			is_load_flag = true;
			np_ls_newperson.stopRefresh();
			np_ls_newperson.stopLoadMore();
		}
	};

	private void initUI() {
		np_ls_newperson = (XListView) findViewById(R.id.xls_newperson);
		btn_newp = (Button) findViewById(R.id.btn_newp);
		btn_news = (Button) findViewById(R.id.btn_news);
		np_ib_back = (ImageButton) findViewById(R.id.np_ib_back);

		btn_newp.setTextColor(Color.BLACK);
		btn_news.setTextColor(getResources().getColor(R.color.txt_xzzm));
		btn_newp.setOnClickListener(this);
		btn_news.setOnClickListener(this);
		np_ib_back.setOnClickListener(this);
	}

	/**
	 * Keeps a reference to the list it is given, not a copy. The activity clears and refills that
	 * same list, and setData then repoints the adapter and redraws.
	 */
	class NewPersonAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<NewpersonBean> list;
		private int state;
		private LayoutInflater inflater;
		private ViewHolder viewHolder;

		public NewPersonAdapter(Context context, ArrayList<NewpersonBean> list, int state) {
			this.context = context;
			this.list = list;
			this.state = state;
		}

		public void setData(ArrayList<NewpersonBean> list, int state) {
			this.list = list;
			this.state = state;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is offered. Its child views are
			// cached in a ViewHolder stored as the view's tag.
			if (convertView == null) {
				inflater = LayoutInflater.from(context);
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_newperson, null);
				viewHolder.np_tv_name = (TextView) convertView.findViewById(R.id.np_tv_name);
				viewHolder.np_tv_time = (TextView) convertView.findViewById(R.id.np_tv_time);
				viewHolder.np_tv_tel = (TextView) convertView.findViewById(R.id.np_tv_tel);
				viewHolder.ll_np_address_gone = (LinearLayout) convertView.findViewById(R.id.ll_np_address_gone);
				viewHolder.np_tv_name_before = (TextView) convertView.findViewById(R.id.np_tv_name_before);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A recycled row may come from the other mode, so each call sets the label and address
			// visibility again.
			if (state == 1) {
				viewHolder.np_tv_name_before.setText("用户名称：");
				viewHolder.ll_np_address_gone.setVisibility(View.GONE);
			} else {
				viewHolder.np_tv_name_before.setText("商家名称：");
			}

			viewHolder.np_tv_name.setText(list.get(position).name);

			viewHolder.np_tv_time.setText(list.get(position).zc_time);

			// A phone number that is present but empty shows the placeholder text.
			boolean hasTel = (list.get(position).telNum != null & list.get(position).telNum.length() != 0) ? true : false;
			if (hasTel) {
				viewHolder.np_tv_tel.setText(list.get(position).telNum);
			} else {
				viewHolder.np_tv_tel.setText("该用户没有留下电话");
			}

			// 只有商家才有地址
			if (state == 2) {
				// 复用的会员行没有取地址控件
				if (viewHolder.np_tv_address == null) {
					viewHolder.np_tv_address = (TextView) convertView.findViewById(R.id.np_tv_address);
				}
				boolean hasAddress = (list.get(position).address != null & list.get(position).address.length() != 0) ? true : false;
				if (hasAddress) {
					viewHolder.ll_np_address_gone.setVisibility(View.VISIBLE);
					viewHolder.np_tv_address.setVisibility(View.VISIBLE);
					viewHolder.np_tv_address.setText(list.get(position).address);
				} else {
					viewHolder.ll_np_address_gone.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * np_tv_address is filled lazily in merchant mode, so member rows may carry it as null.
	 */
	class ViewHolder {
		private TextView np_tv_name_before;
		private TextView np_tv_name;
		private TextView np_tv_time;
		private TextView np_tv_address;
		private TextView np_tv_tel;
		private LinearLayout ll_np_address_gone;
	}

	class NewpersonBean {
		private String name;
		private String zc_time;
		private String telNum;
		private String address;

		public NewpersonBean() {

		}

		public NewpersonBean(String name, String zc_time, String telNum, String address) {
			this.name = name;
			this.zc_time = zc_time;
			this.telNum = telNum;
			this.address = address;
		}

		public NewpersonBean(String name, String zc_time, String telNum) {
			this.name = name;
			this.zc_time = zc_time;
			this.telNum = telNum;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.np_ib_back:
			finish();
			break;
		case R.id.btn_news:
			// Switching only happens when the tab changes. It resets paging, marks the rows for
			// replacement and bumps tabSeq before requesting, so a late reply for the old tab is
			// dropped.
			if (state != 2) {
				isClear = true;
				page = 0;
				state = 2;
				tabSeq++;
				initData(0, 2);
				btn_newp.setTextColor(Color.BLACK);
				btn_news.setTextColor(getResources().getColor(R.color.txt_xzzm));
			}
			break;
		case R.id.btn_newp:
			if (state != 1) {
				isClear = true;
				page = 0;
				state = 1;
				tabSeq++;
				initData(0, 1);
				btn_newp.setTextColor(getResources().getColor(R.color.txt_xzzm));
				btn_news.setTextColor(Color.BLACK);
			}
			break;
		}

	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads page 0 of the current tab and replaces the gathered rows.
		isClear = true;
		page = 0;
		initData(page, state);
	}

	@Override
	public void onLoadMore() {
		// A load-more is ignored while a request is pending; the wsh callbacks re-arm
		// is_load_flag.
		if (is_load_flag) {
			is_load_flag = false;
			++page;
			initData(page, state);
		}
	}

}

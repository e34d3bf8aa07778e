/*
 * Pages through the reviews of one product from getPingJiaXinXi and shows them in an XListView.
 * Pull-to-refresh reloads page 0, and pull-up loads the next page. page and is_load_flag are
 * shared between the requests and the handler callbacks: onLoadMore raises page before the call,
 * and an empty reply or a failure lowers it back so the next attempt asks for the same page. Each
 * reply with rows either replaces listPingLun (page 0) or appends to it, and PingLunAdapter draws
 * rows from that list, passing each field through value().
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.GoodsAdapterCollect;
import com.gs.custom_ui.MyGallery;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.DateFormatUtil;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;
import com.gs.view.CircleImageView;
import com.gs.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部评论：分页列出一个商品（extra "FID"）的所有评价。
 */
public class SearchPingLunActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;
	private TextView tv_empty;
	private PingLunAdapter adapter;
	/**
	 * Backs the adapter; it is cleared and appended in place and never reassigned, so the adapter
	 * always reads the same list.
	 */
	private List<Map<String, Object>> listPingLun = new ArrayList<Map<String, Object>>();

	private String FID = "";
	/**
	 * Zero-based page index sent with each request.
	 */
	private int page = 0;
	private int pageCount = 10;
	/**
	 * True when no load-more request is pending; onLoadMore clears it, and every callback and the
	 * offline branch set it again.
	 */
	private boolean is_load_flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchpinglunactivity);
		MapApps.addActivity(this);

		FID = getIntent().getStringExtra("FID");
		findViewById(R.id.top_back_left).setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.pinglun_empty);
		listView = (XListView) findViewById(R.id.pinglun_listview);
		adapter = new PingLunAdapter(this);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setHeadViewVisible(true);
		listView.setIsHasData(true);

		// First request, with page 0.
		getPingJiaXinXi();
	}

	@Override
	protected void onDestroy() {
		MapApps.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 参数和 DataDetailPage_Goods.getPingJiaXinXi 相同；商家部门用保存的 sj_dept_id。
	 */
	private void getPingJiaXinXi() {
		WebServicesMap param = new WebServicesMap();
		param.put("String", "95");
		param.put("String", FID);
		// page is read when the call is built, so callers must set it first.
		param.put("Integer", page);
		param.put("Integer", pageCount);
		param.put("Integer", 150);
		param.put("String", UtilTool.getString(this, "sj_dept_id"));
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.getPingJiaXinXi, param, wsh, this) {
			}.execute();
		} else {
			// When offline, allow loading again and stop both indicators so the list can be pulled
			// again.
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Back to page 0, so the reply replaces the list instead of appending to it.
		page = 0;
		listView.setRefreshTime(DateFormatUtil.getCurrentDateEN());
		getPingJiaXinXi();
	}

	@Override
	public void onLoadMore() {
		// 一次只取一页，结果回来后才可以再取
		if (is_load_flag) {
			// Example: with page 0 shown, a pull-up sets page to 1 and asks for it; further pulls
			// are ignored until a callback sets the flag again.
			is_load_flag = false;
			page++;
			getPingJiaXinXi();
		}
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			if (WebServicesMethodNames.getPingJiaXinXi.equals(methodName)) {
				is_load_flag = true;
				List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
				// 第一页替换原来的评论，以后的页接在后面
				if (page == 0) {
					listPingLun.clear();
				}
				// The rows are copied into listPingLun, so the reply's own list is not kept.
				listPingLun.addAll(list);
				adapter.notifyDataSetChanged();
				// A reply with rows always hides the empty label, even after an earlier empty page
				// 0.
				tv_empty.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			is_load_flag = true;
			listView.stopRefresh();
			listView.stopLoadMore();
			// On page 0 an empty reply clears the list and shows the empty label. On a later page
			// it rolls back: an empty page 3 sets page to 2, so the next pull asks for 3 again.
			if (page == 0) {
				listPingLun.clear();
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				page--;
				Toast.makeText(SearchPingLunActivity.this, "没有更多的评论了！", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			loadFailed();
			Toast.makeText(SearchPingLunActivity.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			loadFailed();
			Toast.makeText(SearchPingLunActivity.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
		}
	};

	/** 取失败时退回原来的页 */
	private void loadFailed() {
		is_load_flag = true;
		// The guard keeps page at 0 when a refresh or the first load fails.
		if (page > 0) {
			page--;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/** null 和 "null" 当作没有值 */
	private static String value(Map<String, Object> row, String key) {
		// Converts through toString, so numbers come back as text; a rating of 4 becomes "4" for
		// the star check.
		Object o = row.get(key);
		if (o == null || "null".equals(o.toString())) {
			return "";
		}
		return o.toString();
	}

	/**
	 * 评论行，和 DataDetailPage_Goods 的评论行一样（pinglunshangpin）：头像、用户名、日期、星级、内容、图片、商家回复。
	 */
	class PingLunAdapter extends BaseAdapter {
		private Context context;

		public PingLunAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reads the activity's listPingLun directly, so changes appear after
			// notifyDataSetChanged.
			return listPingLun.size();
		}

		@Override
		public Object getItem(int position) {
			return listPingLun.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated once per recycled row, and their children are cached in a
			// ViewHolder set as the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pinglunshangpin, null);
				viewHolder.iv_pinglunrentupain = (CircleImageView) convertView.findViewById(R.id.iv_pinglunrentupain);
				viewHolder.commit_start = (ImageView) convertView.findViewById(R.id.commit_start);
				viewHolder.tv_pinglunmingc = (TextView) convertView.findViewById(R.id.tv_pinglunmingc);
				viewHolder.tv_pinglunneirong = (TextView) convertView.findViewById(R.id.tv_pinglunneirong);
				viewHolder.layout_pingluntupian = (LinearLayout) convertView.findViewById(R.id.layout_pingluntupian);
				viewHolder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				viewHolder.layout_huifu = (LinearLayout) convertView.findViewById(R.id.layout_huifu);
				viewHolder.tv_shangjiahuifu = (TextView) convertView.findViewById(R.id.tv_shangjiahuifu);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, Object> row = listPingLun.get(position);

			// 头像：userPicture 里第一个 ### 前的地址
			String userPicture = value(row, "userPicture");
			// Example: "a.jpg###b.jpg" becomes "a.jpg"; text without ### is used whole.
			if (userPicture.indexOf("###") >= 0) {
				userPicture = userPicture.substring(0, userPicture.indexOf("###"));
			}
			if (!"".equals(userPicture)) {
				ImgUtil.img(userPicture, viewHolder.iv_pinglunrentupain);
			} else {
				// A placeholder is set explicitly so a recycled row does not keep the previous
				// user's picture.
				viewHolder.iv_pinglunrentupain.setImageResource(R.drawable.nopicname);
			}

			// 日期：只显示“日期 时间”的日期
			viewHolder.tv_datetime.setText(value(row, "D_PJSJ").split(" ")[0]);
			viewHolder.tv_pinglunmingc.setText(value(row, "userName"));

			// 星级：-1 不显示，0 到 5 显示对应的星
			String stars = value(row, "N_XJPJ");
			// Reset to visible first, because a recycled row may have been hidden by a -1 rating.
			viewHolder.commit_start.setVisibility(View.VISIBLE);
			if ("-1".equals(stars)) {
				viewHolder.commit_start.setVisibility(View.GONE);
			} else if ("0".equals(stars)) {
				viewHolder.commit_start.setImageResource(R.drawable.start0);
			} else if ("1".equals(stars)) {
				viewHolder.commit_start.setImageResource(R.drawable.start1);
			} else if ("2".equals(stars)) {
				viewHolder.commit_start.setImageResource(R.drawable.start2);
			} else if ("3".equals(stars)) {
				viewHolder.commit_start.setImageResource(R.drawable.start3);
			} else if ("4".equals(stars)) {
				viewHolder.commit_start.setImageResource(R.drawable.start4);
			} else if ("5".equals(stars)) {
				viewHolder.commit_start.setImageResource(R.drawable.start5);
			}

			// Carriage returns become line breaks, so "\r\n" becomes two breaks.
			viewHolder.tv_pinglunneirong.setText(value(row, "V_PJNR").replace("\r", "\n"));

			String huifu = value(row, "V_SJHFPJNR");
			// The reply block is shown or hidden on every bind so a recycled row does not keep
			// another row's reply.
			if (!"".equals(huifu)) {
				viewHolder.layout_huifu.setVisibility(View.VISIBLE);
				viewHolder.tv_shangjiahuifu.setText(huifu);
			} else {
				viewHolder.layout_huifu.setVisibility(View.GONE);
			}

			// 评论图片：picture 用 ### 分开
			viewHolder.layout_pingluntupian.removeAllViews();
			// Old galleries were just removed because a recycled row may still hold another
			// review's pictures; a new gallery is added only when picture has text.
			String picture = value(row, "picture");
			if (!"".equals(picture)) {
				ArrayList<String> picUrls = new ArrayList<String>();
				// Empty pieces are dropped, so "a###b###" and "###a###b" both give a and b.
				for (String url : picture.split("###")) {
					if (!"".equals(url)) {
						picUrls.add(url);
					}
				}
				// A new gallery is built on every bind, with 15 pixels between pictures.
				MyGallery mGallery = new MyGallery(context);
				mGallery.setAdapter(new GoodsAdapterCollect(context, picUrls));
				mGallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				mGallery.setSpacing(15);
				viewHolder.layout_pingluntupian.addView(mGallery);
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's child views and is stored as the row view's tag.
	 */
	class ViewHolder {
		CircleImageView iv_pinglunrentupain;
		ImageView commit_start;
		TextView tv_pinglunmingc;
		TextView tv_pinglunneirong;
		LinearLayout layout_pingluntupian;
		TextView tv_datetime;
		LinearLayout layout_huifu;
		TextView tv_shangjiahuifu;
	}
}

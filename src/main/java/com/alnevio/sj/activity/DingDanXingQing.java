/*
 * Shows one order, identified by the "ddid" extra, and lets the shop move it forward: accept
 * (status 9) or complete (status 8). getDetail loads the order and showDetail fills the header and
 * one row per item. The status code in the first row decides which action button is visible. After
 * a successful accept, the page fetches the ticket text, prints it, then reloads the detail; after
 * a completion it only reloads. Both actions also store isRefresh_dingdan so the order list
 * reloads later.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.PrinterUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.util.List;
import java.util.Map;

/**
 * 订单详情：显示一个订单（extra "ddid"）的信息和商品；未处理的订单可以接单（接单后打印小票），已接单的订单可以完成。
 */
public class DingDanXingQing extends Activity implements View.OnClickListener {

	private TextView tv_ddh, tv_xdsj, tv_khmc, tv_dz, tv_dh, tv_zj, tv_zt;
	private LinearLayout ll_goods;
	private Button btn_jiedan, btn_wancheng;

	private String ddid = "";
	private String user_id = "";
	/** 最近一次提交的订单状态：9 接单，8 完成 */
	private String control_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdanxingqing);
		MapApps.addActivity(this);

		ddid = getIntent().getStringExtra("ddid");
		user_id = UtilTool.getUserStr(this, "USER_ID");

		findViewById(R.id.top_back_left).setOnClickListener(this);
		tv_ddh = (TextView) findViewById(R.id.ddxq_ddh);
		tv_xdsj = (TextView) findViewById(R.id.ddxq_xdsj);
		tv_khmc = (TextView) findViewById(R.id.ddxq_khmc);
		tv_dz = (TextView) findViewById(R.id.ddxq_dz);
		tv_dh = (TextView) findViewById(R.id.ddxq_dh);
		tv_zj = (TextView) findViewById(R.id.ddxq_zj);
		tv_zt = (TextView) findViewById(R.id.ddxq_zt);
		ll_goods = (LinearLayout) findViewById(R.id.ddxq_goods);
		btn_jiedan = (Button) findViewById(R.id.ddxq_jiedan);
		btn_wancheng = (Button) findViewById(R.id.ddxq_wancheng);
		btn_jiedan.setOnClickListener(this);
		btn_wancheng.setOnClickListener(this);

		// 小票打印机先打开，接单时 PrinterUtil.print 才能直接打印
		PrinterUtil.initPrinter(this);

		getDetail();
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
		case R.id.ddxq_jiedan:// 接单
			// Accepting sends status 9, and a success then leads to ticket printing; completing
			// sends status 8.
			update_ddzt("9");
			break;
		case R.id.ddxq_wancheng:// 完成
			update_ddzt("8");
			break;
		default:
			break;
		}
	}

	/********************************** 获取订单详情 **********************************/
	private void getDetail() {
		WebServicesMap param = new WebServicesMap();
		param.put("String", ddid);
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.GETSJDDXX_DETAIL_LP, param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/********************************** 修改订单状态 **********************************/
	private void update_ddzt(String type) {
		// Stored before the request goes out so the reply can be matched to the action.
		control_type = type;
		WebServicesMap param = new WebServicesMap();
		param.put("String", ddid);
		param.put("String", user_id);
		param.put("String", type);
		if (GetNetWork.getDecideNetwork(this)) {
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(WebServicesMethodNames.UPDATE_DDZT, param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/********************************** 获取小票内容 **********************************/
	private void getPrintText() {
		WebServicesMap param = new WebServicesMap();
		param.put("String", ddid);
		if (GetNetWork.getDecideNetwork(this)) {
			new CurrencyTask(WebServicesMethodNames.getSjDdxx_detail_print_lp, param, wsh, this) {
			}.execute();
		} else {
			Intent intent = new Intent(this, NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 每一行是订单的一个商品，订单的信息在每一行里都有，从第一行读。
	 */
	private void showDetail(List<Map<String, Object>> list) {
		// Order-level fields repeat in every item row, so the first row stands for the order; an
		// empty reply arrives through noInfos, not here.
		Map<String, Object> row0 = list.get(0);
		tv_ddh.setText(value(row0, "N_DINGDANID"));
		tv_xdsj.setText(value(row0, "D_SCSJ"));
		tv_khmc.setText(value(row0, "username"));
		tv_dz.setText(value(row0, "V_XXDZ"));
		tv_dh.setText(value(row0, "n_tel"));
		tv_zj.setText(value(row0, "orderPrice") + "元");

		// Clearing first lets a reload after accept or complete redraw the items without
		// duplicating them.
		ll_goods.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (Map<String, Object> row : list) {
			View item = inflater.inflate(R.layout.dingdanxingqing_item, ll_goods, false);
			((TextView) item.findViewById(R.id.ddxq_item_name)).setText(value(row, "V_CAIMING"));
			((TextView) item.findViewById(R.id.ddxq_item_num)).setText("x" + value(row, "N_SHULIANG"));
			((TextView) item.findViewById(R.id.ddxq_item_price)).setText(value(row, "N_CAIJIA") + "元");
			ll_goods.addView(item);
		}

		// 状态：1 未处理（可接单），4 待处理，9 已接单（可完成），8 已完成，6 已删除
		String ddzt = value(row0, "N_DDZTID");
		// Both buttons start hidden, so at most one shows: accept for status 1 and complete for
		// status 9.
		btn_jiedan.setVisibility(View.GONE);
		btn_wancheng.setVisibility(View.GONE);
		if ("1".equals(ddzt)) {
			tv_zt.setText("待处理");
			btn_jiedan.setVisibility(View.VISIBLE);
		} else if ("9".equals(ddzt)) {
			tv_zt.setText("已接单");
			btn_wancheng.setVisibility(View.VISIBLE);
		} else if ("4".equals(ddzt)) {
			tv_zt.setText("待处理");
		} else if ("8".equals(ddzt)) {
			tv_zt.setText("已完成");
		} else if ("6".equals(ddzt)) {
			tv_zt.setText("已删除");
		} else {
			// Any other code is shown as the raw value.
			tv_zt.setText(ddzt);
		}
	}

	/** null 和 "null" 显示为空 */
	private String value(Map<String, Object> row, String key) {
		Object o = row.get(key);
		if (o == null || "null".equals(o.toString())) {
			return "";
		}
		return o.toString();
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {

		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context ctx, Map<String, Object> connMap, String methodName) {
			// isHide is set true at the start of each callback; branches that start another
			// request set it false before doing so.
			isHide = true;
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			if (WebServicesMethodNames.GETSJDDXX_DETAIL_LP.equals(methodName)) {
				showDetail(list);
			} else if (WebServicesMethodNames.UPDATE_DDZT.equals(methodName)) {
				// The update counts as done only when the first row's "bool" is the text "true".
				if ("true".equals(list.get(0).get("bool"))) {
					// 订单列表回来时重新加载
					UtilTool.storeString(DingDanXingQing.this, "isRefresh_dingdan", "true");
					isHide = false;
					if ("9".equals(control_type)) {
						// 接单成功：先取小票内容打印，再刷新详情
						getPrintText();
					} else {
						Toast.makeText(DingDanXingQing.this, "订单已完成", Toast.LENGTH_SHORT).show();
						getDetail();
					}
				} else {
					// A failed update leaves control_type as it is and does not reload the detail.
					Toast.makeText(DingDanXingQing.this, "9".equals(control_type) ? "接单失败" : "操作失败",
							Toast.LENGTH_SHORT).show();
				}
			} else if (WebServicesMethodNames.getSjDdxx_detail_print_lp.equals(methodName)) {
				// 打印 FENSHU 份，PrinterUtil 显示“接单成功!正在打印小票...”；没有份数时它关闭本页
				PrinterUtil.print(DingDanXingQing.this, new StringBuffer(value(list.get(0), "printStr")));
				// PrinterUtil may already have closed the page, so the detail is reloaded only
				// when the activity is still open.
				if (!isFinishing()) {
					isHide = false;
					getDetail();
				}
			}
		}

		@Override
		public void noInfos(Context ctx, String methodName) {
			isHide = true;
			if (WebServicesMethodNames.GETSJDDXX_DETAIL_LP.equals(methodName)) {
				Toast.makeText(DingDanXingQing.this, "暂无订单信息", Toast.LENGTH_SHORT).show();
			} else if (WebServicesMethodNames.getSjDdxx_detail_print_lp.equals(methodName)) {
				// An empty ticket reply still follows a successful accept, so the detail is
				// reloaded to show the new status.
				Toast.makeText(DingDanXingQing.this, "接单成功!", Toast.LENGTH_SHORT).show();
				isHide = false;
				getDetail();
			}
		}

		@Override
		public void netWorkError(Context ctx, String methodName) {
			isHide = true;
			Toast.makeText(DingDanXingQing.this, "请检查您的网络设置", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context ctx, String methodName) {
			isHide = true;
			Toast.makeText(DingDanXingQing.this, "数据异常，请重试", Toast.LENGTH_SHORT).show();
		}
	};
}

/*
 * Shows a paged, pull-to-refresh list of records for operation 105 (table TBL_CYHY) fetched from a
 * web service, and sends the user to the detail, add, edit, map and delete flows. searchData sends
 * the list request, and every web call goes through a CurrencyTask that reports back to the shared
 * handler wsh. That handler branches on the method name to update huiyi_listMap, arm the delete
 * confirmation, or chain getDetailInformation into getTableFormation before opening the edit
 * screen. The fields page, is_load_flag and pos are shared by the list callbacks, the dialogs and
 * the handler, so a row index picked in one callback is read later in another.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.json.JsonService;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.AsyncImageLoader;
import com.gs.util.GetNetWork;
import com.gs.util.ImgUtil;
import com.gs.util.ProgressUtil;
import com.gs.util.SDCardUtil;
import com.gs.util.TableVersionUtil;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.view.XListView;
import com.gs.view.XListView.IXListViewListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHuiYiActivity extends Activity implements IXListViewListener,
		OnClickListener {
	/**
	 * Holds only the rows of the most recent list response, not the accumulated rows; those live
	 * in huiyi_listMap.
	 */
	private List<Map<String, Object>> list;
	private XListView tv_myhuiyi;
	private String dept_id;
	private HuiYiAdapter huiyiAdapter;
	/**
	 * Zero-based page index sent to the list request; refresh and a successful delete reset it to
	 * 0, and load-more increments it.
	 */
	private int page = 0;
	private WebServicesMap servicesParameters;
	/**
	 * Rows requested per page, so page 2 asks for rows 30 to 44 of the result set.
	 */
	private int pageCount = 15;
	/**
	 * Blocks overlapping load-more requests: onLoadMore clears it, and each handler callback for
	 * the list request sets it back to true.
	 */
	boolean is_load_flag = true;
	/**
	 * Every row loaded so far across pages, in display order; the adapter binds it, and the click,
	 * edit and delete paths index it.
	 */
	public List<Map<String, Object>> huiyi_listMap = new ArrayList<Map<String, Object>>();
	private Button add_tuandui;
	/**
	 * dialog is the long-press menu holding the delete button; dialog_new offers the
	 * property-edit, location-edit and cancel choices.
	 */
	private MyDialog dialog, dialog_new;
	private TextView tv_caozuo;
	private Button update, delete;
	private String FID;
	private Boolean Isclick = false;
	private List<Map<String, Object>> list_value;
	private List<Map<String, Object>> list_table;
	/**
	 * Selected row index, set in two different ways: the long-press stores the raw list position,
	 * while the row's update button stores the adapter position from its tag.
	 */
	private int pos;
	private String n_roleid;
	/**
	 * False for the first delete request; the handler sets it to true when the server answers with
	 * a non-success status, so the next press of delete resends with the force flag.
	 */
	private Boolean Isshangchu = false;
	private List<Map<String, Object>> listdel;
	private String tableName = "TBL_CYHY";
	/**
	 * Operation id and table name reused in the intents built by the location-edit path and the
	 * map button.
	 */
	private int OP_ID = MapApps.int_OP_ID_value_105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huiyi_activity);
		tv_myhuiyi = (XListView) findViewById(R.id.tv_myhuiyi);
		add_tuandui = (Button) findViewById(R.id.add_tuandui);
		dept_id = UtilTool.getUserStr(MyHuiYiActivity.this, "DEPT_ID");
		n_roleid = UtilTool.getUserStr(MyHuiYiActivity.this, "N_ROLEID");
		// The first page is requested before the adapter exists; the adapter below is built with
		// list, which is still null here, so it shows zero rows until the handler calls
		// setListMap.
		searchData();
		// 创建dialog
		dialog = MyDialog.createDialog(MyHuiYiActivity.this,
				R.layout.caidanliebiao_caozuo);
		/* 功能列表 */
		tv_caozuo = (TextView) dialog.findViewById(R.id.tv_caozuo);
		update = (Button) dialog.findViewById(R.id.xiugaimingcheng);
		update.setVisibility(View.GONE);
		delete = (Button) dialog.findViewById(R.id.shanchucitiao);
		// 设置dialog_new
		dialog_new = MyDialog.createDialog(MyHuiYiActivity.this,
				R.layout.pri_update_img1);
		Button btn_sx = (Button) dialog_new.findViewById(R.id.pri_update_shuxing);
		Button btn_wz = (Button) dialog_new.findViewById(R.id.pri_update_weizhi);
		Button btn_qx = (Button) dialog_new.findViewById(R.id.quxiao);
		btn_sx.setVisibility(View.VISIBLE);
		btn_wz.setVisibility(View.VISIBLE);
		btn_qx.setVisibility(View.VISIBLE);
		btn_qx.setOnClickListener(this);
		btn_sx.setOnClickListener(this);
		btn_wz.setOnClickListener(this);
		// Replacing the location button's id lets onClick handle it through the 987 case instead
		// of its layout id.
		btn_wz.setId(987);
		huiyiAdapter = new HuiYiAdapter(MyHuiYiActivity.this, list);
		tv_myhuiyi.setAdapter(huiyiAdapter);
		tv_myhuiyi.setPullLoadEnable(true);
		tv_myhuiyi.setPullRefreshEnable(true);
		tv_myhuiyi.setXListViewListener(this);
		tv_myhuiyi.setHeadViewVisible(true);
		tv_myhuiyi.setIsHasData(true);
		tv_myhuiyi.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When the last visible row is two from the end, for example row 15 of 17,
				// pull-to-load and the footer are switched back on.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					tv_myhuiyi.setPullLoadEnable(true);
					tv_myhuiyi.setFootViewVisible(true);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// When every item fits on screen, with more than two in total, there is nothing
				// left to scroll to, so the footer is hidden and the list is marked as having no
				// more data.
				if (totalItemCount > 2 && visibleItemCount == totalItemCount) {
					tv_myhuiyi.setFootViewVisible(false);
					tv_myhuiyi.setIsHasData(false);
				}
			}
		});
		/** 长按弹出删除对话框 */
		tv_myhuiyi.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Raw list position, read later as pos - 1 by the delete request.
				pos = position;
				Isshangchu = false;
				dialog.show();
				return true;
			}
		});

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The menu is closed before the request so that the handler can show it again with
				// the confirmation text.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (!Isshangchu) {
					// 首次删除请求
					getStatusDeletePj(null);
				} else {
					// 服务器提示后再次确认删除
					getStatusDeletePj("2");
				}
			}

		});

		/** 点击条目详细 */
		tv_myhuiyi.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one, so tapping list position 1 opens row 0 of
				// huiyi_listMap; the list screen is finished after launching the detail page.
				if (huiyi_listMap.size() > 0) {
					Intent detailIntent = new Intent(MyHuiYiActivity.this,
							DataDetailPage.class);
					Bundle bundle = new Bundle();
					bundle.putString("OP_ID", "" + MapApps.int_OP_ID_value_105);
					bundle.putString("FID", huiyi_listMap.get(position - 1)
							.get("FID").toString());
					bundle.putString("tableName", "TBL_CYHY");
					bundle.putString("layerCode", "false");
					bundle.putString("showdetailFlag", "yes");
					bundle.putString("myself_flag", "true");
					detailIntent.putExtras(bundle);
					detailIntent.setAction("huiyi");
					startActivity(detailIntent);
					finish();
				}
			}
		});
		// 新增按钮
		add_tuandui.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the add form for operation 105 and finishes this screen, so the list is
				// built again on return.
				Intent addIntent = new Intent(MyHuiYiActivity.this,
						TableAdd.class);
				addIntent.putExtra("OP_ID", "105");
				addIntent.putExtra("tableName", "TBL_CYHY");
				addIntent.putExtra("layerCode", "false");
				startActivity(addIntent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quxiao:
			// dismiss is wrapped in try/catch so that a failure to close the dialog does not abort
			// the click.
			if (dialog_new != null && dialog_new.isShowing()) {
				try {
					dialog_new.dismiss();
				} catch (Exception ex) {
					// do nothing
				}
			}
			break;

		case R.id.updateBtn:
			// The tag holds the adapter position written in getView, which makes the edit choices
			// below read huiyi_listMap.get(pos) with no offset.
			pos = (Integer) v.getTag();
			if (dialog_new != null) {
				if (!dialog_new.isShowing()) {
					try {
						dialog_new.show();
					} catch (Exception e) {
					}
				}
			}
			break;

		case R.id.pri_update_shuxing:
			if (dialog_new != null && dialog_new.isShowing()) {
				try {
					dialog_new.dismiss();
				} catch (Exception ex) {
				}
			}
			// Asks for the record's field values by FID, operation id and role; the reply reaches
			// wsh as getDetailInformation, which goes on to fetch the table layout.
			WebServicesMap servicesParameters = new WebServicesMap();
			servicesParameters.put("String", huiyi_listMap.get(pos).get("FID")
					.toString());
			servicesParameters.put("Integer", MapApps.int_OP_ID_value_105);
			servicesParameters.put("String", n_roleid);
			servicesParameters.put("Integer", 150);
			if (GetNetWork.getDecideNetwork(MyHuiYiActivity.this)) {
				new CurrencyTask("getDetailInformation", servicesParameters,
						wsh, MyHuiYiActivity.this) {

				}.execute();
			} else {
				// Without a network the progress indicator is hidden and a prompt screen is shown
				// instead of sending the request.
				ProgressUtil.hide();
				Intent intent = new Intent(MyHuiYiActivity.this,
						NetworkPromptActivity.class);
				startActivity(intent);
			}
			break;
		case 987:
			if (dialog_new != null && dialog_new.isShowing()) {
				try {
					dialog_new.dismiss();
				} catch (Exception ex) {
				}
			}
			// Edits the row's location: it passes the stored coordinates, the key and coordinate
			// column names, and the picture name to the map editor, then finishes this screen.
			Intent tableUpdateMapIntent = new Intent(MyHuiYiActivity.this,
					TableUpdate_Map.class);
			String longitude = (String) huiyi_listMap.get(pos).get("X_POINT");
			String latitude = (String) huiyi_listMap.get(pos).get("Y_POINT");
			String tbl_id_ename = (String) huiyi_listMap.get(pos).get("PKENAME");
			String x_ename = (String) huiyi_listMap.get(pos).get("XENAME");
			String y_ename = (String) huiyi_listMap.get(pos).get("YENAME");
			FID = huiyi_listMap.get(pos).get("FID") + "";
			tableUpdateMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			tableUpdateMapIntent.putExtra("FID", FID);
			tableUpdateMapIntent.putExtra("OP_ID", OP_ID + "");
			tableUpdateMapIntent.putExtra("tableName", tableName);
			tableUpdateMapIntent.putExtra("layerCode", "false");
			tableUpdateMapIntent.putExtra("Data_Flag", "true");
			tableUpdateMapIntent.putExtra("picture",
					huiyi_listMap.get(pos).get("PICNAME") + "");
			tableUpdateMapIntent.putExtra("title", "");
			tableUpdateMapIntent.putExtra("tbl_id_ename", tbl_id_ename);
			tableUpdateMapIntent.putExtra("x", x_ename);
			tableUpdateMapIntent.putExtra("y", y_ename);
			tableUpdateMapIntent.putExtra("latitude", latitude);
			tableUpdateMapIntent.putExtra("longitude", longitude);
			startActivity(tableUpdateMapIntent);
			finish();
			break;
		}
	}

	/**
	 * @descr 将选中条目的编号提交到后台WebService的删除方法
	 * @param isforce
	 */
	private synchronized void getStatusDeletePj(String isforce) {
		// Reads the FID at pos - 1 to match the raw list position stored by the long-press;
		// isforce is null on the first attempt and "2" on the confirmed retry.
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", huiyi_listMap.get(pos - 1).get("FID"));
		servicesParameters.put("String", isforce);
		if (GetNetWork.getDecideNetwork(MyHuiYiActivity.this)) {
			new CurrencyTask("deleteParty", servicesParameters, wsh,
					MyHuiYiActivity.this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent intent = new Intent(MyHuiYiActivity.this,
					NetworkPromptActivity.class);
			startActivity(intent);
		}
	}

	public void searchData() {
		// Each put pairs a type tag with a value in a fixed sequence; only page changes between
		// successive list requests.
		servicesParameters = new WebServicesMap();
		servicesParameters.put("Integer", MapApps.int_OP_ID_value_105);
		servicesParameters.put("Integer", page);
		servicesParameters.put("Integer", pageCount);
		servicesParameters.put("String", null);
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", "");
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", null);
		servicesParameters.put("String", "1#asc");
		servicesParameters.put("String", "附近不限距离");

		// Coordinates are chosen in three steps: the stored search point if its longitude is
		// non-empty and not the text "null"; then any Longitude and Latitude passed in the intent,
		// when both are present; otherwise the stored G_longitude and G_latitude.
		String G_longitude = "";
		String G_latitude = "";
		// 定位获取位置
		String lon = UtilTool.getString(this, "SearchPoint_lon");
		String lat = UtilTool.getString(this, "SearchPoint_lat");
		// 判断获取的位置是否为空
		if (lon != null && !lon.equals("") && !lon.equals("null")) {
			G_longitude = lon;
			G_latitude = lat;
		}
		// 优先使用Intent传入的坐标
		if (getIntent().getStringExtra("Longitude") != null && getIntent().getStringExtra("Latitude") != null) {
			// For example, with a stored search point and an intent carrying both coordinates, the
			// intent values win.
			G_longitude = getIntent().getStringExtra("Longitude");
			G_latitude = getIntent().getStringExtra("Latitude");
		}
		// 判断G_longitude是否为空值
		if(G_longitude == null ||"".equals(G_longitude) || "null".equals(G_longitude))
		{
			servicesParameters.put("String", UtilTool.getString(
					MyHuiYiActivity.this, "G_longitude"));
			servicesParameters.put("String", UtilTool.getString(
					MyHuiYiActivity.this, "G_latitude"));
		} else {
			servicesParameters.put("String", G_longitude);
			servicesParameters.put("String", G_latitude);
		}
		
		servicesParameters.put("String", null);
		servicesParameters.put("Integer", 150);
		servicesParameters.put("String", UtilTool.getUserStr(MyHuiYiActivity.this, "DEPT_ID"));
		servicesParameters.put("String", "1");
		servicesParameters.put("String", "0");
		if (GetNetWork.getDecideNetwork(MyHuiYiActivity.this)) {
			new CurrencyTask("getDataList_souBao_lpdc", servicesParameters,
					wsh, MyHuiYiActivity.this) {

			}.execute();
		} else {
			ProgressUtil.hide();
			Intent promptIntent = new Intent(MyHuiYiActivity.this,
					NetworkPromptActivity.class);
			startActivity(promptIntent);
		}
	}

	/** handler更新主页面数据 */
	WebServicesHandler wsh = new WebServicesHandler(MyHuiYiActivity.this) {

		@Override
		public void successGetInfos(Context context,
				Map<String, Object> connMap, final String methodName) {
			// A list reply re-arms load-more and stops both the refresh and the load-more
			// indicators.
			if ("getDataList_souBao_lpdc".equals(methodName)) {
				is_load_flag = true;
				list = (List<Map<String, Object>>) connMap.get("connList");
				// The first page replaces the rows; later page results are appended, so rows
				// accumulate across load-more calls.
				if (page == 0) {
					huiyi_listMap.clear();
				}
				huiyi_listMap.addAll(list);
				huiyiAdapter.setListMap(huiyi_listMap);
				tv_myhuiyi.stopRefresh();
				tv_myhuiyi.stopLoadMore();
				System.out
						.println("========MyHuiYiActivity==list+=====>>>>>" + list);

			} else if ("deleteParty".equals(methodName)) {
				listdel = (List<Map<String, Object>>) connMap.get("connList");
				// A null reply does nothing. Any status other than success shows the server's
				// status text in the menu and arms the forced delete. Success reloads from page 0
				// so that the deleted row disappears.
				if (listdel == null || listdel.equals("")
						|| listdel.equals("null")) {

				} else if (!listdel.get(0).get("status").equals("success")) {
					Isshangchu = true;
					tv_caozuo.setText(listdel.get(0).get("status").toString());
					delete.setText("确认删除吗？");
					dialog.show();
				} else {
					// 调用删除成功接口
					if (listdel.get(0).get("status").equals("success")) {
						Isclick = true;
						page = 0;
						searchData();
						Toast.makeText(MyHuiYiActivity.this, "删除成功！！",
								1000).show();
					} else {
						Toast.makeText(MyHuiYiActivity.this, "删除失败！！",
								1000).show();
					}
				}
			} else if("getDetailInformation".equals(methodName))
			{
				isHide=false;
				// The record's values are kept in list_value until the table layout arrives, and
				// both are then combined in the getTableFormation branch.
				list_value = (List<Map<String, Object>>) connMap.get("connList");
				String n_roleid = UtilTool.getUserStr(MyHuiYiActivity.this,
						"N_ROLEID");
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer",
						MapApps.int_OP_ID_value_105);
				servicesParameters.put("String", n_roleid);
				new CurrencyTask("getTableFormation", servicesParameters, wsh,
						MyHuiYiActivity.this) {
					@Override
					protected Map<String, Object> doInBackground(
							Void... params) {
						// The layout for the operation is cached on external storage as OPID_105.
						// If that file is missing, or it cannot be read or parsed into a non-empty
						// list, the layout is fetched with getInfos. Otherwise the cached JSON
						// fills connXML, connList and methodName, so the handler sees the same
						// shape either way.
						if (!getNetConnectStatus()) {
							return createDefaultMap();
						}
						String fileName = "OPID_"
								+ MapApps.int_OP_ID_value_105;
						TableVersionUtil vUtil = new TableVersionUtil();
						String SDCardRoot = null;
						if (SDCardUtil.checkSDCardPresent()) {
							SDCardRoot = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
						}
						File XMLFile = new File(SDCardRoot
								+ MapApps.SD_DOWNLOAD_DATA + fileName);
						String tblStr_xml = null;
						List<Map<String, Object>> listMaps = null;
						if (!XMLFile.exists()) {
							currencyMap = getInfos();
							if (currencyMessage.arg1 == 100001) {
								return currencyMap;
							}
						} else if (SDCardUtil.checkSDCardPresent()
								&& SDCardUtil.checkSDCardRead()) {// SD卡存在
							try {
								tblStr_xml = vUtil.readXMLFile(fileName);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (tblStr_xml != null) {// 得到表信息
								currencyMessage.arg1 = 100000;
								try {
									new JsonService();
									listMaps = JsonService
											.JsontoListMaps(tblStr_xml);// 转利用maps集合
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (listMaps != null
										&& listMaps.size() != 0) {

									currencyMap.put("connXML",
											tblStr_xml);
									currencyMap.put("connList", listMaps);
									currencyMap.put("methodName",
											"getTableFormation");
								} else {
									currencyMap = getInfos();
									if (currencyMessage.arg1 == 100001) {
										return currencyMap;
									}
								}
							} else {
								currencyMap = getInfos();
								if (currencyMessage.arg1 == 100001) {
									return currencyMap;
								}
							}
						}
						return currencyMap;
					}
				}.execute();
			}else if ("getTableFormation".equals(methodName)) {
				isHide=true;
				String sstrXMl = (String) connMap.get("connXML");
				TableVersionUtil vUtil = new TableVersionUtil();
				String fileName = "OPID_" + MapApps.int_OP_ID_value_105;
				String SDCardRoot = "";
				if (SDCardUtil.checkSDCardPresent()) {
					SDCardRoot = Environment.getExternalStorageDirectory()
							.getAbsolutePath();
				}
				File XMLFile = new File(SDCardRoot
						+ MapApps.SD_DOWNLOAD_DATA + fileName);
				// The layout text is written to the cache file only when none exists yet, so later
				// edits read it from disk instead of asking the server.
				if (!XMLFile.exists()) {
					try {
						vUtil.saveTableStr(fileName, sstrXMl);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				list_table = (List<Map<String, Object>>) connMap
						.get("connList");
				// DealData.getData_T_V matches the layout against the record's values. An empty
				// result shows a toast. Otherwise both lists are bundled and the edit form opens
				// for the row at pos.
				if (DealData.getData_T_V(list_table, list_value)
						.size() == 0) {
					Toast.makeText(MyHuiYiActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				} else {
					Intent tableUpdateIntent = new Intent(
							MyHuiYiActivity.this, TableUpdate.class);
					Bundle bundle = new Bundle();
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(list_value);
					bundlelist.add(list_table);
					bundle.putParcelableArrayList("list_map", bundlelist);
					bundle.putString("FID", huiyi_listMap.get(pos)
							.get("FID").toString());
					bundle.putString("OP_ID",
							MapApps.int_OP_ID_value_105 + "");
					bundle.putString("tableName", "TBL_CYHY");
					bundle.putString("layerCode", "false");
					tableUpdateIntent.putExtras(bundle);
					startActivity(tableUpdateIntent);
					finish();
				}
			}
		}

		// An empty result clears the loaded rows only for the first page; an empty load-more
		// keeps them.
		public void noInfos(Context context, String methodName) {
			// is_load_flag is restored on every path so that load-more stays usable after an empty
			// reply.
			if (page == 0) {
				huiyi_listMap.clear();
				huiyiAdapter.setListMap(huiyi_listMap);
				huiyiAdapter.notifyDataSetChanged();
			}
			is_load_flag = true;
			tv_myhuiyi.stopRefresh();
			tv_myhuiyi.stopLoadMore();

		}

		@Override
		public void netWorkError(Context context, String methodName) {
			// A failed list request undoes the increment made by onLoadMore, so a load-more from
			// page 2 that moved to 3 and failed leaves page at 2, and the next attempt asks for
			// page 3 again.
			if ("getDataList_souBao_lpdc".equals(methodName) && page > 0) {
				page--;
			}
			is_load_flag = true;
			tv_myhuiyi.stopRefresh();
			tv_myhuiyi.stopLoadMore();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			if ("getDataList_souBao_lpdc".equals(methodName) && page > 0) {
				page--;
			}
			is_load_flag = true;
			tv_myhuiyi.stopRefresh();
			tv_myhuiyi.stopLoadMore();
		}
	};

	@Override
	public void onRefresh() {
		// A refresh restarts from page 0, which makes the handler replace the rows instead of
		// appending to them.
		page = 0;
		searchData();
	}

	@Override
	public void onLoadMore() {
		// While a request is outstanding the flag is false, so repeated load-more triggers neither
		// skip pages nor send duplicate requests.
		if (is_load_flag) {
			is_load_flag = false;
			++page;
			searchData();
		}
	}

	/**
	 * Binds rows from items, which setListMap replaces. A null list yields zero rows.
	 */
	class HuiYiAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> items;
		private Context context;
		/**
		 * defaultBmp is decoded once from the nopic drawable when the adapter is built.
		 */
		private AsyncImageLoader asyncImageLoader;
		private Bitmap defaultBmp;

		public HuiYiAdapter(Context context, List<Map<String, Object>> list) {
			inflater = LayoutInflater.from(context);
			this.items = list;
			this.context = context;
			asyncImageLoader = new AsyncImageLoader();
			BitmapDrawable bd = (BitmapDrawable) context.getResources()
					.getDrawable(R.drawable.nopic);
			defaultBmp = bd.getBitmap();
		}

		public void setListMap(List<Map<String, Object>> listMap) {
			this.items = listMap;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// New row views are inflated and their child views cached in a ViewHolder stored as
			// the view's tag; recycled views reuse that holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = (LinearLayout) inflater.inflate(
						R.layout.layout_tuandui_item, null);
				viewHolder.si_image = (ImageView) convertView
						.findViewById(R.id.si_image);
				viewHolder.tv_huiyimingc = (TextView) convertView
						.findViewById(R.id.tv_huiyimingc);
				viewHolder.tv_huiyijieshao = (TextView) convertView
						.findViewById(R.id.tv_huiyijieshao);
				viewHolder.tv_kaishi = (TextView) convertView
						.findViewById(R.id.tv_kaishi);
				viewHolder.tv_jieshu = (TextView) convertView
						.findViewById(R.id.tv_jieshu);
				viewHolder.tuandui_button_map = (LinearLayout) convertView
						.findViewById(R.id.tuandui_button_map);
				viewHolder.updateBtn = (LinearLayout) convertView.findViewById(R.id.updateBtn);
				// The context is the activity, so update clicks go to MyHuiYiActivity.onClick
				// under R.id.updateBtn.
				viewHolder.updateBtn.setOnClickListener((OnClickListener) context);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position tag and the map listener are set on every bind, because a recycled view
			// may have shown another row.
			viewHolder.updateBtn.setTag(position);
			String name = items.get(position).get("FNAME").toString();
			//点击地图按钮
			viewHolder.tuandui_button_map
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The map button saves the row's coordinates under dedicated keys,
							// sets hasPoint, and opens MapLabel with a one-row list for this
							// record.
							ProgressUtil.show(context, R.string.loading);
							Intent mapIntent = new Intent(context,
									MapLabel.class);
							UtilTool.storeString(context, "G_longitude_new1",items.get(position).get("X_POINT").toString());
							UtilTool.storeString(context, "G_latitude_new1", items.get(position).get("Y_POINT").toString());
							Bundle bundle = new Bundle();
							ArrayList bundlelist = new ArrayList();
							List<Map<String, Object>> array = new ArrayList<Map<String, Object>>();
							array.add(items.get(position));
							bundlelist.add(array);
							bundle.putParcelableArrayList("list_mapapp",bundlelist);
							bundle.putString("top_button", "true");
							bundle.putString("OP_ID",OP_ID + "");
							bundle.putString("tableName", tableName);
							mapIntent.putExtras(bundle);
							UtilTool.storeString(context, "hasPoint", "true");
							context.startActivity(mapIntent);
						}
					});
			// 会议名称
			String huiyiname = name.substring(name.indexOf(":") , name.indexOf("#"));
			viewHolder.tv_huiyimingc.setText(huiyiname);
			// 结束日期
			String name1 = items.get(position).get("FNAME1").toString();
			String huiyijieshu = name1.substring(name1.indexOf(":"),name1.indexOf("#"));
			viewHolder.tv_jieshu.setText(huiyijieshu);
			// 会议介绍
			String name2 = items.get(position).get("FNAME2").toString();
			String huiyijieshao = name2.substring(name2.indexOf(":"),name2.indexOf("#"));
			viewHolder.tv_huiyijieshao.setText(huiyijieshao);
			// 开始日期
			String name0 = items.get(position).get("FNAME0").toString();
			String huiyikaishi = name0.substring(name0.indexOf(":"),name0.indexOf("#"));
			viewHolder.tv_kaishi.setText(huiyikaishi);
			// 图片路径
			String path = items.get(position).get("PICNAME").toString();
			// ImgUtil loads the picture named in PICNAME into the row's image view.
			ImgUtil.img(path, viewHolder.si_image);
				
			return convertView;
		}
	}

	/**
	 * Caches the child views of one row so that getView does not look them up again for recycled
	 * views.
	 */
	class ViewHolder {
		ImageView si_image;
		TextView tv_huiyimingc;
		TextView tv_huiyijieshao;
		TextView tv_kaishi;
		TextView tv_jieshu;
		LinearLayout tuandui_button_map;
		LinearLayout updateBtn;
	}
}

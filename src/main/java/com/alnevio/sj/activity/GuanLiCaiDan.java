/*
 * Lists a department's menu templates from a web service and lets the user add, rename, copy and
 * delete them, each as a request whose reply arrives in the shared handler wsh. The load in getCD
 * runs on every onResume and again when the detail screen reports a change. Handlers write the
 * touched row index into position (and a pending name into updateName) before sending;
 * successGetInfos branches on returnCode and edits listMap at that same index, so position must
 * not move while a reply is pending. Popups are chained: each step dismisses the current
 * PopupWindow before initPopWindow replaces the single popupWindow field with the next one.
 */
package com.alnevio.sj.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.UtilTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 菜单模板管理
 */
public class GuanLiCaiDan extends Activity implements OnTouchListener,
		OnClickListener, OnItemClickListener, OnItemLongClickListener {
	private LinearLayout tvLL;
	private LinearLayout addCaidan_ll;
	/**
	 * Built in onCreate over the same list object as listMap, so in-place edits to listMap
	 * (addAll, remove, put) show up after adapter.notify.
	 */
	private CaiDanAdapter adapter;

	private TextView userTextView;// 用户显示

	/**
	 * Read from stored user data; the greeting treats empty, null and the literal text "null"
	 * alike as no name.
	 */
	private String user_name = "";// 用户名称

	/**
	 * Department id from stored user data; sent with the load, add and copy requests.
	 */
	private String dept_id = "";

	/**
	 * Holds only the most recently built popup, because initPopWindow overwrites it; handlers
	 * dismiss the shown one first so it is not left open without a reference.
	 */
	private PopupWindow popupWindow;

	private Button btn_save_address;

	private ImageView back;

	private ListView listView;
	/**
	 * Rows of the template list, each keyed by "N_MBID", "V_MBNAME" and "COUNT"; replaced
	 * wholesale by a load reply and edited in place by the other replies.
	 */
	List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guanlicaidan_main);
		// 将该页面添加到栈内，以备随时退出系统
		MapApps.addActivity(this);

		// Also serves as the anchor view for every popup in this screen, which all show centred on
		// it.
		LinearLayout main_ll = (LinearLayout) findViewById(R.id.main_tab_container);

		RelativeLayout caiDanLL = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.guanlicaidan, null);

		main_ll.addView(caiDanLL);
		main_ll.setBackgroundColor(GuanLiCaiDan.this.getResources().getColor(
				R.color.gouwuche_gray));

		dept_id = UtilTool.getUserStr(this, "DEPT_ID");
		user_name = UtilTool.getUserStr(this, "USER_NAME");
		userTextView = (TextView) caiDanLL.findViewById(R.id.usertv);

		btn_save_address = (Button) findViewById(R.id.btn_save_address);
		btn_save_address.setOnClickListener(this);

		// The empty-string check comes first and is null-safe, so a null name falls through to the
		// generic greeting without a NullPointerException.
		if ("".equals(user_name) || user_name == null
				|| "null".equals(user_name)) {
			userTextView.setText("尊敬的 用户" + "您好！");
		} else {
			userTextView.setText("尊敬的 " + user_name + " 您好！");
		}
		// 操作
		tvLL = (LinearLayout) caiDanLL.findViewById(R.id.tvLL);
		addCaidan_ll = (LinearLayout) caiDanLL.findViewById(R.id.addCaidan_ll);

		// 返回
		back = (ImageView) findViewById(R.id.maintop_button_fh);
		// Back is handled on touch rather than click, finishing the screen only on ACTION_UP.
		back.setVisibility(View.VISIBLE);
		back.setOnTouchListener(this);

		listView = (ListView) findViewById(R.id.caiDanListView);
		// A short tap opens the template's goods screen; a long press opens the operation menu
		// (see onItemLongClick).
		listView.setOnItemClickListener(this);// 点击事件
		listView.setOnItemLongClickListener(this);

		// Starts empty; the first getCD reply fills it through adapter.notify.
		adapter = new CaiDanAdapter(GuanLiCaiDan.this, listMap);
		listView.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 加载数据显示进度框
		ProgressUtil.show(this, "加载中，请稍候...");
		// Runs on every return to the foreground, including from the network prompt and from the
		// goods screen, so the list is reloaded each time.
		getCD();
	}

	// Set once the network prompt has been opened for the current outage, so returning from it
	// does not open it again until a request has gone out.
	private boolean networkPrompted = false;

	/**
	 * Sends dept_id, the operator id and a null third value under "getCD_new"; the reply reaches
	 * wsh.successGetInfos with that returnCode. When offline it hides the progress shown by
	 * onResume and opens the network prompt only once per outage, because returning from the
	 * prompt resumes this screen and calls getCD again.
	 */
	private synchronized void getCD() {
		// 请求参数
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", dept_id);
		servicesParameters.put("String", MapApps.int_OP_ID_value_1);
		servicesParameters.put("String", null);

		// Example: offline at onResume, so the prompt opens and the flag becomes true; back from
		// the prompt, still offline, the flag blocks a second prompt; once online a request goes
		// out and the flag clears for the next outage.
		if (GetNetWork.getDecideNetwork(GuanLiCaiDan.this)) {
			networkPrompted = false;

			new CurrencyTask("getCD_new", servicesParameters, wsh,
					GuanLiCaiDan.this) {
			}.execute();

		} else {
			// 如果当前网络,不可用.则弹出连接网络Activity
			// 请设置
			ProgressUtil.hide();
			if (!networkPrompted) {
				networkPrompted = true;
				Intent intent = new Intent(GuanLiCaiDan.this,
						NetworkPromptActivity.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Index of the row being acted on; set by the edit button tag, a long press or a tap, and read
	 * when the delete, rename or copy reply arrives.
	 */
	private int position = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the listened views, including ones it does not
		// act on.
		switch (v.getId()) {
		case R.id.maintop_button_fh:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			break;
		// Same add-template popup as the btn_save_address case in onClick.
		case R.id.btn_save_address:

			View popupWindow_view = initPopWindow(R.layout.guanlicaidan_add);
			final EditText et = (EditText) popupWindow_view
					.findViewById(R.id.caidanmingcheng);
			// 只是作为小标号到提交的操作
			popupWindow_view.findViewById(R.id.mb_add_tiJiao)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if ("".equals("" + et.getText())) {
								Toast.makeText(GuanLiCaiDan.this, "模板名称不能为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// 显示进度条
							ProgressUtil.show(GuanLiCaiDan.this, "加载中，请稍候...");
							// 请求参数
							WebServicesMap servicesParameters = new WebServicesMap();
							servicesParameters.put("String", et.getText());
							servicesParameters.put("String", dept_id);
							servicesParameters.put("String",
									MapApps.OP_ID_value_1);
							servicesParameters.put("String", "");

							if (GetNetWork.getDecideNetwork(GuanLiCaiDan.this)) {

								new CurrencyTask("addCaiDanMoBan_new",
										servicesParameters, wsh,
										GuanLiCaiDan.this) {
								}.execute();

							} else {
								// 如果当前网络,不可用.则弹出连接网络Activity
								// 请设置
								ProgressUtil.hide();
								Intent intent = new Intent(GuanLiCaiDan.this,
										NetworkPromptActivity.class);
								startActivity(intent);
							}

							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
								UtilTool.hideSoftInput(GuanLiCaiDan.this, v);// 隐藏输入法
							}
						}
					});

			popupWindow_view.findViewById(R.id.mb_add_quXiao)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});

			popupWindow.showAtLocation(
					(View) GuanLiCaiDan.this.findViewById(R.id.main_tab_container),
					Gravity.CENTER, 0, 0);
			break;
		}
		return true;
	}

	/**
	 * Inflates the layout full screen as a focusable popup, stores it in popupWindow and returns
	 * the inflated view so the caller can wire its buttons and then call showAtLocation; the
	 * caller must show it, as this method does not.
	 */
	public View initPopWindow(int resourceId) {
		View popupWindow_view = getLayoutInflater().inflate(resourceId, null,
				false);
		// Black background then alpha 100 out of 255 gives a translucent dimming layer behind the
		// popup content.
		popupWindow_view.setBackgroundColor(Color.BLACK);
		// 设置背景透明
		popupWindow_view.getBackground().setAlpha(100);
		// Focusable is needed so EditText fields inside the popup can take keyboard input.
		popupWindow = new PopupWindow(popupWindow_view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setFocusable(true);
		// 不影响后边布局的内容的焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Resizes the popup when the keyboard opens so the name field and buttons stay reachable.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return popupWindow_view;
	}

	/**
	 * Dialog variant of adding a template: the name is trimmed and passed through StringFilter
	 * before it is sent, unlike the popup variants, which send the raw text.
	 */
	public void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		final EditText et = new EditText(this);
		LinearLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		et.setLayoutParams(layoutParams);
		et.setHint("请输入模板名称");
		dialog.setView(et);
		dialog.setMessage("请您输入要添加的模板名称");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimming first means a name of only spaces is rejected as empty.
				if ("".equals(et.getText().toString().trim())) {
					Toast.makeText(GuanLiCaiDan.this, "模板名称不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 显示进度条
				ProgressUtil.show(GuanLiCaiDan.this, "加载中，请稍候...");
				// 请求参数
				WebServicesMap servicesParameters = new WebServicesMap();
				// Example: "早餐！" is trimmed, then the full-width exclamation is stripped, so "早餐"
				// is sent.
				servicesParameters.put("String",
						StringFilter(et.getText().toString().trim()));
				servicesParameters.put("String", dept_id);
				servicesParameters.put("String", MapApps.OP_ID_value_1);
				servicesParameters.put("String", "");

				if (GetNetWork.getDecideNetwork(GuanLiCaiDan.this)) {
					new CurrencyTask("addCaiDanMoBan_new", servicesParameters,
							wsh, GuanLiCaiDan.this) {
					}.execute();

				} else {
					// 如果当前网络,不可用.则弹出连接网络Activity
					// 请设置
					ProgressUtil.hide();
					Intent intent = new Intent(GuanLiCaiDan.this,
							NetworkPromptActivity.class);
					startActivity(intent);
				}
			}
		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Handles the add button and the per-row edit button; the edit button's listener is this
	 * activity, attached in CaiDanAdapter.getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Add flow: a name popup whose submit sends "addCaiDanMoBan_new"; the new row comes back
		// in the reply and is appended in successGetInfos.
		case R.id.btn_save_address:
			View popupWindow_view = initPopWindow(R.layout.guanlicaidan_add);
			final EditText et = (EditText) popupWindow_view
					.findViewById(R.id.caidanmingcheng);
			// 只是作为小标号到提交的操作
			popupWindow_view.findViewById(R.id.mb_add_tiJiao)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only a completely empty field is rejected; a name made of spaces
							// passes and is sent as typed.
							if ("".equals("" + et.getText())) {
								Toast.makeText(GuanLiCaiDan.this, "模板名称不能为空",
										Toast.LENGTH_SHORT).show();
								return;
							}
							// 显示进度条
							ProgressUtil.show(GuanLiCaiDan.this, "加载中，请稍候...");
							// 请求参数
							WebServicesMap servicesParameters = new WebServicesMap();
							// Parameter order is name, department, operator id, then an empty
							// string; the values are added in sequence to one map.
							servicesParameters.put("String", et.getText());
							servicesParameters.put("String", dept_id);
							servicesParameters.put("String",
									MapApps.OP_ID_value_1);
							servicesParameters.put("String", "");

							if (GetNetWork.getDecideNetwork(GuanLiCaiDan.this)) {

								new CurrencyTask("addCaiDanMoBan_new",
										servicesParameters, wsh,
										GuanLiCaiDan.this) {
								}.execute();

							} else {
								// 如果当前网络,不可用.则弹出连接网络Activity
								// 请设置
								ProgressUtil.hide();
								Intent intent = new Intent(GuanLiCaiDan.this,
										NetworkPromptActivity.class);
								startActivity(intent);
							}

							// The popup is closed and the keyboard hidden whether the request went
							// out or the network prompt opened; the field is nulled so later
							// checks see no popup.
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
								UtilTool.hideSoftInput(GuanLiCaiDan.this, v);// 隐藏输入法
							}
						}
					});

			popupWindow_view.findViewById(R.id.mb_add_quXiao)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popupWindow != null && popupWindow.isShowing()) {
								popupWindow.dismiss();
								popupWindow = null;
							}
						}
					});

			popupWindow.showAtLocation(
					(View) GuanLiCaiDan.this.findViewById(R.id.main_tab_container),
					Gravity.CENTER, 0, 0);
			break;
		// The tag is the row index that getView stores on each bind; saving it in position ties
		// the later reply to this row.
		case R.id.bianji:
			position = (Integer) v.getTag();
			Map<String, Object> map = listMap.get(position);

			// String concatenation turns a missing key into the text "null" rather than throwing.
			final String ID = "" + map.get("N_MBID");
			final String name = "" + map.get("V_MBNAME");
			// Operation menu with three actions (rename, copy, delete), each of which swaps this
			// popup for a second one.
			View popupWindow_view2 = initPopWindow(R.layout.guanlicaidan_caozuo);
			popupWindow_view2.findViewById(R.id.xiugaimingcheng)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Dismissed before initPopWindow replaces the field, since afterwards
							// there is no reference left to close it.
							if (popupWindow != null
									&& popupWindow.isShowing()) {
								popupWindow.dismiss();
							}

							View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo_xiugai);
							final EditText et = (EditText) popupWindow_view
									.findViewById(R.id.caidanmingcheng);
							et.setText(name);
							// Pre-fills the current name and puts the cursor at its end.
							et.setSelection(name.length());
							// 只是作为小标号到提交的操作
							popupWindow_view.findViewById(R.id.add_tiJiao)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if ("".equals("" + et.getText())) {

												Toast.makeText(
														GuanLiCaiDan.this,
														"模板名称不能为空",
														Toast.LENGTH_SHORT)
														.show();
												return;
											}

											// Kept in a field because the reply handler writes
											// this name into the row at position on success.
											updateName = ""+et.getText();
											// 显示进度条
											ProgressUtil.show(GuanLiCaiDan.this, "加载中，请稍候...");
											// 请求参数
											WebServicesMap servicesParameters = new WebServicesMap();
											// Rename sends template id, new name, operator id and
											// an empty string, in that order.
											servicesParameters.put("String",
													ID);
											servicesParameters.put("String",
													et.getText());
											servicesParameters.put("String",
													MapApps.OP_ID_value_1);
											servicesParameters.put("String","");

											if (GetNetWork
													.getDecideNetwork(GuanLiCaiDan.this)) {

												new CurrencyTask(
														"updateCaiDanMoBan_new",
														servicesParameters,
														wsh,
														GuanLiCaiDan.this) {
												}.execute();

											} else {
												// 如果当前网络,不可用.则弹出连接网络Activity
												// 请设置
												ProgressUtil.hide();
												Intent intent = new Intent(
														GuanLiCaiDan.this,
														NetworkPromptActivity.class);
												startActivity(intent);
											}

											if (popupWindow != null
													&& popupWindow
															.isShowing()) {
												popupWindow.dismiss();
											}
											UtilTool.hideSoftInput(
													GuanLiCaiDan.this, v);// 隐藏输入法
										}
									});

							popupWindow_view.findViewById(R.id.add_quXiao)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (popupWindow != null
													&& popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									});

							popupWindow
									.showAtLocation(
											(View) GuanLiCaiDan.this
													.findViewById(R.id.main_tab_container),
											Gravity.CENTER, 0, 0);

						}
					});

			// Copy flow: asks for a name for the copy of this template and sends
			// "copyCaiDanMoBan_new_new"; the reply reports a duplicate name or appends the new
			// row.
			popupWindow_view2.findViewById(R.id.caidanlingcun)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if (popupWindow != null
									&& popupWindow.isShowing()) {
								popupWindow.dismiss();
							}

							View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo_lingcun);
							final EditText et = (EditText) popupWindow_view
									.findViewById(R.id.caidanmingcheng);
							// 只是作为小标号到提交的操作
							popupWindow_view.findViewById(R.id.add_tiJiao)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if ("".equals("" + et.getText())) {

												Toast.makeText(
														GuanLiCaiDan.this,
														"模板名称不能为空",
														Toast.LENGTH_SHORT)
														.show();
												return;
											}

											// 显示进度条
											ProgressUtil
													.show(GuanLiCaiDan.this,
															"正在保存模板，请稍候...");
											// 请求参数
											WebServicesMap servicesParameters = new WebServicesMap();
											// Copy sends source id, new name, department, operator
											// id and an empty string, in that order.
											servicesParameters.put("String",
													ID);
											servicesParameters.put(
													"String",
													""
															+ et.getText());
											servicesParameters.put("String",
													dept_id);
											servicesParameters.put("String",
													MapApps.OP_ID_value_1);
											servicesParameters.put("String",
													"");

											if (GetNetWork
													.getDecideNetwork(GuanLiCaiDan.this)) {

												new CurrencyTask(
														"copyCaiDanMoBan_new_new",
														servicesParameters,
														wsh,
														GuanLiCaiDan.this) {
												}.execute();

											} else {
												// 如果当前网络,不可用.则弹出连接网络Activity
												// 请设置
												ProgressUtil.hide();
												Intent intent = new Intent(
														GuanLiCaiDan.this,
														NetworkPromptActivity.class);
												startActivity(intent);
											}

											if (popupWindow != null
													&& popupWindow
															.isShowing()) {
												popupWindow.dismiss();
											}
											UtilTool.hideSoftInput(
													GuanLiCaiDan.this, v);// 隐藏输入法
										}
									});

							popupWindow_view.findViewById(R.id.add_quXiao)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (popupWindow != null
													&& popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									});

							popupWindow
									.showAtLocation(
											(View) GuanLiCaiDan.this
													.findViewById(R.id.main_tab_container),
											Gravity.CENTER, 0, 0);

						}
					});

			// Delete flow: a confirmation popup with no input; the row at position is removed only
			// when the reply's flag is "true".
			popupWindow_view2.findViewById(R.id.shanchucitiao)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (popupWindow != null
									&& popupWindow.isShowing()) {
								popupWindow.dismiss();
							}

							View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo_shanchu);
							// 只是作为小标号到提交的操作
							popupWindow_view.findViewById(R.id.add_tiJiao)
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// 显示进度条
											ProgressUtil
													.show(GuanLiCaiDan.this,
															"正在删除，请稍候...");
											// 请求参数
											WebServicesMap servicesParameters = new WebServicesMap();
											// Delete sends template id, operator id and an empty
											// string.
											servicesParameters.put("String",
													ID);
											servicesParameters.put("String",
													MapApps.OP_ID_value_1);
											servicesParameters.put("String","");

											if (GetNetWork
													.getDecideNetwork(GuanLiCaiDan.this)) {

												new CurrencyTask(
														"deleteCaiDanMoBan_new",
														servicesParameters,
														wsh,
														GuanLiCaiDan.this) {
												}.execute();

											} else {
												// 如果当前网络,不可用.则弹出连接网络Activity
												// 请设置
												ProgressUtil.hide();
												Intent intent = new Intent(
														GuanLiCaiDan.this,
														NetworkPromptActivity.class);
												startActivity(intent);
											}

											if (popupWindow != null
													&& popupWindow
															.isShowing()) {
												popupWindow.dismiss();
											}
											UtilTool.hideSoftInput(
													GuanLiCaiDan.this, v);// 隐藏输入法
										}
									});

							popupWindow_view.findViewById(R.id.add_quXiao)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											if (popupWindow != null
													&& popupWindow.isShowing()) {
												popupWindow.dismiss();
											}
										}
									});

							popupWindow
									.showAtLocation(
											(View) GuanLiCaiDan.this
													.findViewById(R.id.main_tab_container),
											Gravity.CENTER, 0, 0);

						}
					});

			// Shows the operation menu; its buttons only act once tapped, using the ID and name
			// captured above.
			popupWindow.showAtLocation(
					(View) GuanLiCaiDan.this.findViewById(R.id.main_tab_container),
					Gravity.CENTER, 0, 0);
			break;
		}
	}

	// 当前操作的条目视图
	private View currentView;

	/**
	 * Same operation menu as the edit button, reached by long-pressing a row; position and the row
	 * view are recorded before any request is sent.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// ID and name are captured now as finals, so the nested handlers keep this row's values
		// even if the list changes before a button is pressed.
		Map<String, Object> map = listMap.get(position);

		final String ID = "" + map.get("N_MBID");
		final String name = "" + map.get("V_MBNAME");

		// Written before the popup opens so the reply handlers act on this row.
		this.position = position;
		this.currentView = view;

		View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo);
		popupWindow_view.findViewById(R.id.xiugaimingcheng).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo_xiugai);
						final EditText et = (EditText) popupWindow_view
								.findViewById(R.id.caidanmingcheng);
						et.setText(name);
						et.setSelection(name.length());
						// 只是作为小标号到提交的操作
						popupWindow_view.findViewById(R.id.add_tiJiao)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if ("".equals("" + et.getText())) {

											Toast.makeText(GuanLiCaiDan.this,
													"模板名称不能为空",
													Toast.LENGTH_SHORT).show();
											return;
										}

										updateName = ""+et.getText();
										
										
										// 显示进度条
										ProgressUtil.show(GuanLiCaiDan.this,
												"加载中，请稍候...");
										// 请求参数
										WebServicesMap servicesParameters = new WebServicesMap();
										servicesParameters.put("String", ID);
										servicesParameters.put("String",
												et.getText());
										servicesParameters.put("String",
												MapApps.OP_ID_value_1);
										servicesParameters.put("String","");

										if (GetNetWork
												.getDecideNetwork(GuanLiCaiDan.this)) {

											new CurrencyTask(
													"updateCaiDanMoBan_new",
													servicesParameters, wsh,
													GuanLiCaiDan.this) {
											}.execute();

										} else {
											// 如果当前网络,不可用.则弹出连接网络Activity
											// 请设置
											ProgressUtil.hide();
											Intent intent = new Intent(
													GuanLiCaiDan.this,
													NetworkPromptActivity.class);
											startActivity(intent);
										}

										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
										UtilTool.hideSoftInput(
												GuanLiCaiDan.this, v);// 隐藏输入法
									}
								});

						popupWindow_view.findViewById(R.id.add_quXiao)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
									}
								});

						popupWindow.showAtLocation((View) GuanLiCaiDan.this
								.findViewById(R.id.main_tab_container),
								Gravity.CENTER, 0, 0);

					}
				});

		popupWindow_view.findViewById(R.id.caidanlingcun).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo_lingcun);
						final EditText et = (EditText) popupWindow_view
								.findViewById(R.id.caidanmingcheng);
						// 只是作为小标号到提交的操作
						popupWindow_view.findViewById(R.id.add_tiJiao)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if ("".equals("" + et.getText())) {

											Toast.makeText(GuanLiCaiDan.this,
													"模板名称不能为空",
													Toast.LENGTH_SHORT).show();
											return;
										}

										// 显示进度条
										ProgressUtil.show(GuanLiCaiDan.this,
												"正在保存模板，请稍候...");
										// 请求参数
										WebServicesMap servicesParameters = new WebServicesMap();
										servicesParameters.put("String", ID);
										servicesParameters.put("String", ""
												+ et.getText());
										servicesParameters.put("String",
												dept_id);
										servicesParameters.put("String",
												MapApps.OP_ID_value_1);
										servicesParameters.put("String","");

										if (GetNetWork
												.getDecideNetwork(GuanLiCaiDan.this)) {

											new CurrencyTask(
													"copyCaiDanMoBan_new_new",
													servicesParameters, wsh,
													GuanLiCaiDan.this) {
											}.execute();

										} else {
											// 如果当前网络,不可用.则弹出连接网络Activity
											// 请设置
											ProgressUtil.hide();
											Intent intent = new Intent(
													GuanLiCaiDan.this,
													NetworkPromptActivity.class);
											startActivity(intent);
										}

										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
										UtilTool.hideSoftInput(
												GuanLiCaiDan.this, v);// 隐藏输入法
									}
								});

						popupWindow_view.findViewById(R.id.add_quXiao)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
									}
								});
						popupWindow.showAtLocation((View) GuanLiCaiDan.this
								.findViewById(R.id.main_tab_container),
								Gravity.CENTER, 0, 0);
					}
				});

		popupWindow_view.findViewById(R.id.shanchucitiao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing()) {
							popupWindow.dismiss();
						}

						View popupWindow_view = initPopWindow(R.layout.guanlicaidan_caozuo_shanchu);
						// 只是作为小标号到提交的操作
						popupWindow_view.findViewById(R.id.add_tiJiao)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// 显示进度条
										ProgressUtil.show(GuanLiCaiDan.this,
												"正在删除，请稍候...");
										// 请求参数
										WebServicesMap servicesParameters = new WebServicesMap();
										servicesParameters.put("String", ID);
										servicesParameters.put("String",
												MapApps.OP_ID_value_1);
										servicesParameters.put("String","");

										if (GetNetWork
												.getDecideNetwork(GuanLiCaiDan.this)) {

											new CurrencyTask(
													"deleteCaiDanMoBan_new",
													servicesParameters, wsh,
													GuanLiCaiDan.this) {
											}.execute();

										} else {
											// 如果当前网络,不可用.则弹出连接网络Activity
											// 请设置
											ProgressUtil.hide();
											Intent intent = new Intent(
													GuanLiCaiDan.this,
													NetworkPromptActivity.class);
											startActivity(intent);
										}

										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
										UtilTool.hideSoftInput(
												GuanLiCaiDan.this, v);// 隐藏输入法
									}
								});

						popupWindow_view.findViewById(R.id.add_quXiao)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (popupWindow != null
												&& popupWindow.isShowing()) {
											popupWindow.dismiss();
										}
									}
								});

						popupWindow.showAtLocation((View) GuanLiCaiDan.this
								.findViewById(R.id.main_tab_container),
								Gravity.CENTER, 0, 0);

					}
				});

		popupWindow.showAtLocation(
				(View) GuanLiCaiDan.this.findViewById(R.id.main_tab_container),
				Gravity.CENTER, 0, 0);

		// Returning true consumes the long press so onItemClick does not also open the goods
		// screen.
		return true;
	}

	// 修改名字
	private String updateName = "";

	/**
	 * Single reply handler for all five requests; every callback posts a Toast on this activity.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(GuanLiCaiDan.this) {

		@Override
		public void netWorkError(Context context, String returnCode) {
			Toast.makeText(GuanLiCaiDan.this, "请检查您的网络设置", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void noInfos(Context context, String returnCode) {
			Toast.makeText(GuanLiCaiDan.this, "您还没有添加模板数据",
					Toast.LENGTH_SHORT).show();
			// When the service reports no templates, the adapter is still attached so the list
			// shows as empty.
			if (adapter == null) {
				adapter = new CaiDanAdapter(GuanLiCaiDan.this, listMap);
			}
			if (listView.getAdapter() == null) {
				listView.setAdapter(adapter);
			}
		}

		@Override
		public void getDataError(Context context, String returnCode) {
		}

		@Override
		@SuppressWarnings("unchecked")
		public void successGetInfos(Context context,
				Map<String, Object> connMap, String returnCode) {

			// Each reply carries its rows under "connList"; the add, delete, rename and copy
			// branches read status from the first row, so they need at least one row.
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap
					.get("connList");

			// A load reply replaces listMap with the returned list and repoints the adapter at it,
			// so both keep referring to the same list.
			if ("getCD_new".equals(returnCode)) {
				listMap = list;
				adapter.notify(listMap);
			} else if ("addCaiDanMoBan_new".equals(returnCode)) {
				// For add, anything other than the text "false" counts as success, whereas delete,
				// rename and copy need "true".
				if ("false".equals(list.get(0).get("flag"))) {
					Toast.makeText(GuanLiCaiDan.this, "添加模板出错！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(GuanLiCaiDan.this, "添加成功！", Toast.LENGTH_SHORT)
							.show();
					listMap.addAll(list);
					adapter.notify(listMap);
					// Example: with 3 rows, adding one gives 4 and setSelection(3) scrolls to the
					// new last row.
					listView.setSelection(adapter.getCount() - 1);
				}

			} else if ("deleteCaiDanMoBan_new".equals(returnCode)) {
				if ("true".equals(list.get(0).get("flag"))) {
					Toast.makeText(GuanLiCaiDan.this, "删除成功！", Toast.LENGTH_SHORT)
							.show();
					// Removes by the index saved when the delete began; the rows after it shift up
					// by one.
					listMap.remove(position);
					adapter.notify(listMap);
				} else {
					// A failed delete is told apart by the first row's "status" text, which names
					// a template still in use.
					if ("模板已被使用".equals(list.get(0).get("status"))) {
						Toast.makeText(GuanLiCaiDan.this, "模板已被使用！删除失败！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(GuanLiCaiDan.this, "删除模板失败！",
								Toast.LENGTH_SHORT).show();
					}

				}
			} else if ("updateCaiDanMoBan_new".equals(returnCode)) {
				if ("true".equals(list.get(0).get("flag"))) {
					Toast.makeText(GuanLiCaiDan.this, "修改模板成功！",
							Toast.LENGTH_SHORT).show();
					// Updates the name locally instead of reloading, using the index and name
					// saved when the rename was sent.
					listMap.get(position).put("V_MBNAME", updateName);
					adapter.notify(listMap);
				} else {
					Toast.makeText(GuanLiCaiDan.this, "修改模板出错！",
							Toast.LENGTH_SHORT).show();
				}
			} else if ("copyCaiDanMoBan_new_new".equals(returnCode)) {

				// The duplicate-name check is made before the flag, so a duplicate shows its own
				// message whatever the flag says.
				if ("true".equals(list.get(0).get("isChong"))) {
					Toast.makeText(GuanLiCaiDan.this, "已有重名模板，请重新填写！",
							Toast.LENGTH_SHORT).show();
				} else {

					if ("true".equals(list.get(0).get("flag"))) {
						Toast.makeText(GuanLiCaiDan.this, "复制模板成功！",
								Toast.LENGTH_SHORT).show();

						// The copied row takes the COUNT of the source row at position, so the new
						// row shows the same item count.
						Map<String, Object> map = listMap.get(position);
						list.get(0).put("COUNT", map.get("COUNT"));

						if (adapter == null) {
							listMap = list;
							adapter = new CaiDanAdapter(GuanLiCaiDan.this,
									listMap);
						} else {
							listMap.addAll(list);
						}

						adapter.notify(listMap);
						listView.setSelection(adapter.getCount() - 1);
					} else if ("false".equals(list.get(0).get("flag"))) {
						Toast.makeText(GuanLiCaiDan.this, "复制模板失败！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		}
	};

	/**
	 * List adapter for template rows: shows the row number, name and item count, and tags each
	 * row's edit button with its index for GuanLiCaiDan.onClick.
	 */
	class CaiDanAdapter extends BaseAdapter {
		private Context context;
		public List<Map<String, Object>> listMap;

		/**
		 * Swaps in the given list and redraws; callers pass the activity's listMap so both sides
		 * keep the same list.
		 */
		public void notify(List<Map<String, Object>> list) {
			listMap = list;
			notifyDataSetChanged();
		}

		public CaiDanAdapter(Context context, List<Map<String, Object>> list) {
			this.context = context;
			this.listMap = list;
		}

		@Override
		public int getCount() {
			return listMap.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on every call but replaced by the tagged one when the view
			// is reused, so only new views keep it.
			ViewHolder viewHolder = new ViewHolder();
			final int index = position;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.guanlicaidan_item, null);
				viewHolder.bianHao_tv = (TextView) convertView
						.findViewById(R.id.bianhao);
				viewHolder.mingCheng_tv = (TextView) convertView
						.findViewById(R.id.mingcheng);
				viewHolder.caiShu_tv = (TextView) convertView
						.findViewById(R.id.caishu);
				viewHolder.bianji = (TextView) convertView
						.findViewById(R.id.bianji);
				// The context is cast to an OnClickListener, so the adapter must be created with
				// an activity that implements it, as GuanLiCaiDan does.
				viewHolder.bianji.setOnClickListener((OnClickListener) context);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Set on every bind, not only on inflation, because a reused row view still holds the
			// index of the row it showed before.
			viewHolder.bianji.setTag(index);

			// Numbers shown are 1-based: position 0 shows "1".
			viewHolder.bianHao_tv.setText((position + 1) + "");
			viewHolder.mingCheng_tv.setText("" + listMap.get(position).get("V_MBNAME"));
			// A missing count shows as "0" rather than "null".
			viewHolder.caiShu_tv.setText(listMap.get(position).get("COUNT") == null ? "0" : ""+ listMap.get(position).get("COUNT"));
			return convertView;
		}

		/**
		 * Row view references kept in the row's tag so reuse skips the findViewById lookups.
		 */
		public class ViewHolder {
			TextView bianHao_tv;
			TextView mingCheng_tv;
			TextView caiShu_tv;
			TextView bianji;
			EditText mingchengEt;
		}
	}

	/**
	 * Opens the goods screen for the tapped template with its id, a caption naming it, and
	 * "guanli" set to "yes"; the result comes back in onActivityResult under request code 890.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.position = position;
		Intent intent = new Intent(this, CaiDanLieBiao.class);
		// The cast selects the Serializable overload of putExtra; the stored id must really be
		// Serializable or the cast throws.
		intent.putExtra("N_MBID", (Serializable) listMap.get(position).get(
				"N_MBID"));
		intent.putExtra("topTip", "您正在浏览模板 "
				+ (Serializable) listMap.get(position).get("V_MBNAME") + " 的商品");
		// 标记来自模板管理
		intent.putExtra("guanli", "yes");
		startActivityForResult(intent, 890);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 刷新
		if (requestCode == 890 && resultCode == 890 && data != null
				&& "true".equals(data.getStringExtra("isChecked"))
				&& adapter != null) {

			// Reloads the whole list only when the goods screen returns result 890 with
			// "isChecked" set to "true"; any other result keeps the current rows.
			if (adapter != null && listMap != null) {
				getCD();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate, so the activity stack no longer holds this
		// finished screen.
		MapApps.removeActivity(this);
	}

	/**
	 * @function:过滤特殊字符
	 * @param:STR
	 * @return:String
	 * */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// Every character inside the brackets is removed wherever it appears, covering ASCII and
		// full-width punctuation, and the result is trimmed; for example "（午餐）" becomes "午餐".
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

}

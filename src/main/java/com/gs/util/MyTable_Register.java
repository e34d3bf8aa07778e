/*
 * Builds a data-entry form inside a TableLayout from a list of ItemBean field descriptions, one
 * TableRow per field. The constructor may read a local file, decrypt it and parse it as JSON, then
 * calls createTableRow, which does all the building. Each row becomes a spinner, an EditText, a
 * date button, an upload button or a composite widget, chosen from the bean's downlist type, data
 * type, seqid, data length and Chinese name. Clicks, touches and spinner selections go to the
 * Context, which therefore has to implement View.OnClickListener, View.OnTouchListener and
 * AdapterView.OnItemSelectedListener, or the casts fail. The listeners added by
 * setTextNullListener and setEtListenerForAddGoods check input and write the result into public
 * static flags; a phone number is also sent to the tellIsEmploied web service through
 * phonePanDuan, and the answer comes back in wsh.
 */
package com.gs.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.TextAdapter2;
import com.gs.json.JsonService;
import com.gs.model.ItemBean;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.alnevio.sj.activity.MapApps;
import com.alnevio.sj.activity.NetworkPromptActivity;
import com.alnevio.sj.activity.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyTable_Register {

	/**
	 * Static, so each new instance replaces the context that every instance and the static
	 * listeners use.
	 */
	private static Context context;

	private LinearLayout linearLayout;

	private int OP_ID;

	private TextView textView;

	private EditText editText;

	private EditText editText1;

	private EditText editText2;

	private EditText editText3;

	private Spinner tableLayout_spinner;

	private TableLayout tableLayout;

	private TableRow tableRow_style;

	/**
	 * Holds the connList from the last tellIsEmploied response.
	 */
	private List<Map<String, Object>> list;

	private List<ItemBean> listItemBeans;

	/**
	 * Keyed by "1" and "2"; the value picked by the TYPE_LEIXING preference feeds T.getFirstValue
	 * for the spinner whose listfield is "1368". It is consulted only when the map is not empty.
	 */
	private HashMap<String, Object> type_leixing;

	private String user_account;

	private String layerCode;

	private String title;

	private String localfile_name;

	private boolean flag_inhert;

	/**
	 * Key passed to EncryptUtil.decrypt when the constructor reads the local file.
	 */
	private String AncryptArgument = "ENCRYPT_KEY_PLACEHOLDER";

	private String user_id = "";

	/**
	 * Seqids whose type-2 rows get a province/city/district style spinner in the fallback branch
	 * of createTableRow. The field is static, so setSeqId_SSX changes it for every instance.
	 */
	private static String[] seqId_SSX = { "8", "9", "10", "11" };

	/**
	 * Set only from the tellIsEmploied response: true when the server reports the number as taken.
	 */
	public static boolean isExistPhone;

	/**
	 * Phone, user-name and password validity flags, written by the text watcher in
	 * setTextNullListener and reset by createTableRow for id 123, 234, 345 and 159 fields.
	 */
	public static boolean isPhone;

	public static boolean isPassword;

	public static boolean isUser;

	/**
	 * Raw string form of the server's tellIsEmploied value; only an exact "true" counts as taken.
	 */
	public static String tellIsEmploied_flag = "false";

	/**
	 * True once an 11-length field passes its check; false after a failed check or a form rebuild.
	 */
	public static boolean length11_flag = false;

	/**
	 * True once a 40-length field holds at least 6 trimmed characters (more than 5 for fields
	 * other than id 345).
	 */
	public static boolean length40_flag = false;

	private WebServicesHandler handler_tbl;

	/**
	 * Last EditText clicked or focused. The text watcher reads its tags, not those of the field it
	 * is attached to, so the checks follow whichever field has focus.
	 */
	private static EditText currentEt;
	/**
	 * Set to the id 234 field when its text changes, so successGetInfos can put the "already
	 * exists" error on it. Until then it is null, and the catch in successGetInfos absorbs the
	 * resulting NullPointerException.
	 */
	private EditText phone;

	/**
	 * Receives the result of the tellIsEmploied call started by phonePanDuan, plus its failure
	 * callbacks.
	 */
	private WebServicesHandler wsh = new WebServicesHandler(context) {

		@Override
		public void netWorkError(Context mcontext, String methodName) {
			Toast.makeText(context, R.string.netWorkError, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void noInfos(Context mcontext, String methodName) {
			// Hides the progress indicator before showing the error, unlike the other failure
			// callbacks.
			ProgressUtil.hide();
			Toast.makeText(context, R.string.netWorkError, Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void successGetInfos(Context mcontext,
				Map<String, Object> connMap, String methodName) {
			// Only the first map of connList is read. Its tellIsEmploied value decides
			// isExistPhone and whether the phone field gets an error.
			list = (List<Map<String, Object>>) connMap.get("connList");

			tellIsEmploied_flag = list.get(0).get("tellIsEmploied").toString();
			try {
				if ("true".equals(tellIsEmploied_flag)) {
					isExistPhone = true;
					phone.setError(getErrorInfoStr("电话号码已存在"));
				} else {
					isExistPhone = false;
				}
			} catch (NullPointerException e) {

			}
		}

		@Override
		public void getDataError(Context mcontext, String methodName) {
			Toast.makeText(context, "IP/端口号设置有误或网络状态不佳",
					Toast.LENGTH_SHORT).show();
		}
	};

	public MyTable_Register(TableLayout tableLayout,
			TableRow tableRow_style, LinearLayout linearLayout, Context context,
			TextView textView, EditText editText, List<ItemBean> listItemBeans,
			Spinner tableLayout_spinner, String user_account, String layerCode,
			int OP_ID, String localfile_name, String title,
			boolean flag_inhert, WebServicesHandler handler_tbl,
			HashMap<String, Object> type_leixing) {
		// Every field has to be assigned before createTableRow runs at the end, because it reads
		// them all.
		this.tableLayout = tableLayout;
		this.tableRow_style = tableRow_style;
		this.linearLayout = linearLayout;
		MyTable_Register.context = context;
		this.textView = textView;
		this.editText = editText;
		this.listItemBeans = listItemBeans;
		this.tableLayout_spinner = tableLayout_spinner;
		this.user_account = user_account;
		this.layerCode = layerCode;
		this.OP_ID = OP_ID;
		this.localfile_name = localfile_name;
		this.title = title;
		this.flag_inhert = flag_inhert;
		this.handler_tbl = handler_tbl;
		this.type_leixing = type_leixing;
		// Read back at the end of createTableRow: when OP_ID is 33 it is written into the hidden
		// USER_ID row.
		user_id = UtilTool.getUserStr(context, "USER_ID");
		SharedPreferences d = context.getSharedPreferences(MapApps.IP_Info, 0);
		List<Map<String, Object>> listMaps_local = null;
		String xmlPath = null;
		// The path is external storage + MapApps.GSKJ + the USER_NAME preference + separator +
		// file name. A read failure is swallowed, so xmlPath stays null and no decryption is
		// tried.
		if (localfile_name != null) {
			try {
				xmlPath = TableVersionUtil.readXML_local(Environment
						.getExternalStorageDirectory().toString()
						+ MapApps.GSKJ
						+ d.getString("USER_NAME", "文件查找失败")
						+ File.separator + localfile_name);
			} catch (Exception e) {

			}
		}
		if (xmlPath != null) {
			// The file content is decrypted and the result is parsed as JSON into a list of maps.
			// Any exception leaves listMaps_local null.
			try {
				new EncryptUtil();
				String json_xmlPathnew = EncryptUtil.decrypt(AncryptArgument, xmlPath);
				new JsonService();
				listMaps_local = JsonService.JsontoListMaps(json_xmlPathnew);
			} catch (Exception e) {

			}
		}

		createTableRow(listMaps_local);

	}

	/**
	 * Returns 1 (spinner row) only when downlistType is exactly "1"; any other value, including
	 * null, gives 2 (text and other widgets).
	 */
	public int getItemViewType(int position) {
		return ("1".equals(listItemBeans.get(position).getDownlistType())) ? 1
				: 2;
	}

	/**
	 * Acts only on the two price fields built in createTableRow: id 10065 (seqid 65, stored as
	 * editText1) and id 10042 (seqid 42, stored as editText2). Either watcher writes the
	 * difference into editText3, the disabled seqid-68 field. The watchers read these fields when
	 * the text changes, not when they are attached, so fields assigned later are still seen.
	 */
	public void setEtListenerForAddGoods(EditText et) {
		if (et.getId() == 10065) {
			et.addTextChangedListener(new TextWatcher() {
				private DecimalFormat formatVal = new DecimalFormat("##.#");

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable editable) {

					// Nothing happens until the seqid-42 and seqid-68 fields both exist.
					if (editText2 != null && editText3 != null) {

						String str_42 = editText2.getText().toString().trim();

						String str_65 = editable.toString().trim();

						// If either side is blank the result is cleared, and the hint says which
						// value is missing, or both.
						if (str_42.equals("") || str_65.equals("")) {
							editText3.setText("");
							if (str_42.equals("") && !str_65.equals("")) {
								editText3.setHint("当前还未填写原价");
							} else if (!str_42.equals("") && str_65.equals("")) {
								editText3.setHint("当前还未填写现价");
							} else {
								editText3.setHint("请填写原价和现价");
							}
						} else {
							// parseDouble throws NumberFormatException on text such as a lone ".";
							// the result is then cleared until the text parses.
							double d_42;
							double d_65;
							try {
								d_42 = Double.parseDouble(str_42);
								d_65 = Double.parseDouble(str_65);
							} catch (NumberFormatException e) {
								editText3.setText("");
								return;
							}

							// The result is the seqid-65 value minus the seqid-42 value, formatted
							// "##.#". For example 12.5 and 10 give "2.5", and 15 and 10 give "5",
							// because the pattern drops a trailing zero. Equal values show hint
							// "0" with empty text; a smaller seqid-65 value clears the result and
							// shows a hint.
							if (d_65 >= d_42) {
								if (d_65 == d_42) {
									editText3.setText("");
									editText3.setHint("0");
								} else {
									double d_cha = d_65 - d_42;

									editText3.setText(formatVal.format(d_cha));
								}
							} else {
								editText3.setText("");
								editText3.setHint("原价不能大于现价");
							}

						}
					}
				}

			});
		}

		if (et.getId() == 10042) {
			et.addTextChangedListener(new TextWatcher() {
				private DecimalFormat formatVal = new DecimalFormat("##.#");

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable editable) {

					// Mirror of the id 10065 watcher, used when the seqid-42 field is the one
					// edited. The seqid-65 value is read from editText1, and the subtraction order
					// and formatting are the same.
					if (editText1 != null && editText3 != null) {
						String str_65 = editText1.getText().toString().trim();

						String str_42 = editable.toString().trim();
						if (str_42.equals("") || str_65.equals("")) {
							editText3.setText("");
							if (str_65.equals("") && !str_42.equals("")) {
								editText3.setHint("当前还未填写商超价");
							} else if (!str_65.equals("") && str_42.equals("")) {
								editText3.setHint("当前还未填写柏翠价");
							} else {
								editText3.setHint("请填写柏翠家及商超价");
							}
						} else {
							// Same NumberFormatException handling as the other watcher: text that
							// does not parse clears the result.
							double d_65;
							double d_42;
							try {
								d_65 = Double.parseDouble(str_65);
								d_42 = Double.parseDouble(str_42);
							} catch (NumberFormatException e) {
								editText3.setText("");
								return;
							}

							if (d_65 >= d_42) {
								if (d_65 == d_42) {
									editText3.setText("");
									editText3.setHint("0");
								} else {
									double d_cha = d_65 - d_42;

									editText3.setText(formatVal.format(d_cha));
								}
							} else {
								editText3.setText("");
								editText3.setHint("当前柏翠价大于商超价");
							}
						}
					}
				}

			});
		}
	}

	/**
	 * Called only for rows whose isnullable is "0", so string is "0" and each empty-field check
	 * below can fire. Click and focus record currentEt, the text watcher runs the field-specific
	 * checks, and the key listener guards deletes.
	 */
	public void setTextNullListener(final EditText et, final String string) {
		// EditText中的点击事件
		et.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				currentEt = (EditText) view;
			}
		});

		// EditText中的焦点拦截器
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// On gaining focus, an empty required field shows its "cannot be empty" error at
				// once.
				if (hasFocus) {
					currentEt = (EditText) v;
					if (currentEt.getText().toString().length() == 0
							&& "0".equals(string)) {
						currentEt.setError(getErrorInfoStr("此处不能为空"));
					}
				}
			}
		});

		// EditText中输入文字的监听器
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				if (currentEt != null) {
					if (currentEt.getText().toString().length() == 0
							&& "0".equals(string)) {
						currentEt.setError(getErrorInfoStr("此处不能为空"));
					}

					// The int_11 tag is set on 11-length fields, and id 234 marks the "手机号" row.
					// When Constant.strReg_num accepts the trimmed text, the flags are set and the
					// number is sent to the server. When it fails and the text is at most 11
					// characters, the error is shown and both flags are cleared.
					if ("11".equals(currentEt.getTag(R.id.int_11))) {
						if (et.getId() == 234) {
							phone = et;
							isPhone = Constant.strReg_num(et.getText()
									.toString().trim());
							if (Constant.strReg_num(et.getText().toString()
									.trim())) {
								isPhone = true;

								length11_flag = true;

								phonePanDuan(et.getText().toString().trim());
							} else if (currentEt.getText().toString().trim()
									.length() <= 11) {
								et.setError(getErrorInfoStr("请输入正确手机号"));
								isPhone = false;
								length11_flag = false;
							}
						} else {
							// Any other 11-length field triggers the server check only at exactly
							// 11 trimmed characters; any other length clears length11_flag.
							if (currentEt.getText().toString().trim().length() == 11) {
								length11_flag = true;

								phonePanDuan(currentEt.getText().toString()
										.trim());
							} else {
								length11_flag = false;
							}
						}
					}
					// 优惠名称输入框的检测
					if ("50".equals(currentEt.getTag(R.id.int_50))) {
						if (et.getId() == 159) {
							if (et.getText().toString().trim().length() > 0) {
								isUser = true;
							} else {
								isUser = false;
								et.setError(getErrorInfoStr("请输入优惠名称"));
							}
						}
					}
					if ("40".equals(currentEt.getTag(R.id.int_40))) {
						// Id 123 covers the 姓名 and 用户名 rows, which must be non-blank. Id 345 is
						// the default password, which needs at least 6 trimmed characters; for
						// example "abc12" fails and "abc123" passes.
						if (et.getId() == 123 || et.getId() == 345) {
							if (et.getId() == 123) {
								if (et.getText().toString().trim().length() > 0) {
									isUser = true;
								} else {
									isUser = false;
									et.setError(getErrorInfoStr("请输入用户名"));
								}
							}
							if (et.getId() == 345) {
								if (et.getText().toString().trim().length() >= 6) {
									isPassword = true;
									length40_flag = true;
								} else {
									et.setError(getErrorInfoStr("密码不能小于6位"));
									isPassword = false;
									length40_flag = false;
								}
							}
						} else {
							// Other 40-length fields only toggle length40_flag: true above 5
							// trimmed characters, false otherwise.
							if (currentEt.getText().toString().trim().length() <= 5) {
								length40_flag = false;
							} else if (currentEt.getText().toString().trim()
									.length() > 5) {
								length40_flag = true;
							}
						}
					}

				}
			}
		});

		// EditText中的键盘事件
		et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Delete on an empty required field shows the error, and the true return consumes
				// the key event; any other key falls through to normal handling.
				if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					if (currentEt.getText().toString().length() == 0
							&& "0".equals(string)) {
						currentEt.setError(getErrorInfoStr("此处不能为空"));
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Wraps the choice maps in a TextAdapter2 and sets it on the spinner.
	 */
	public static void setAdapter(Context context, Spinner spinner,
			List<Map<String, Object>> list) {
		TextAdapter2 adapter = new TextAdapter2(context, list);
		spinner.setAdapter(adapter);
	}

	/**
	 * Walks listItemBeans in order and appends one row per bean. A "查看地图" row comes next, and the
	 * picture rows, which were held back, are added last, each followed by an inflated gallery.
	 */
	private void createTableRow(List<Map<String, Object>> listMaps_local) {

		// This method assigns i only 0 and testStr only null, so the checks on them below take the
		// i == 0 path.
		String testStr = null;
		int i = 0;
		context.getSharedPreferences(MapApps.add_newMessage1,
				Context.MODE_PRIVATE);

		// Picture rows are collected here instead of being added in the loop, so they end up after
		// the map row.
		List<TableRow> tableRow_pic = new ArrayList<TableRow>();
		for (int row = 0; row < listItemBeans.size(); row++) {

			if ("有无问题".equals(listItemBeans.get(row).getCname())) {
				i = 0;
				testStr = null;
			} else if ("发现问题".equals(listItemBeans.get(row).getCname())) {
				i = 0;
				testStr = null;
			} else if ("处理结果".equals(listItemBeans.get(row).getCname())) {
				i = 0;
				testStr = null;
			} else if ("5".equals(listItemBeans.get(row).getSeqid())) {
				i = 0;
				testStr = null;
			} else if ("6".equals(listItemBeans.get(row).getSeqid())) {
				i = 0;
				testStr = null;

			} else if ("备注".equals(listItemBeans.get(row).getCname())) {
				i = 0;
				testStr = null;
			} else if ("REMARK".equalsIgnoreCase(listItemBeans.get(row)
					.getCname())) {
				i = 0;
				testStr = null;

			}

			// Fresh widgets are made for every row, but only the ones added to tableRow are shown.
			final TableRow tableRow = new TableRow(context);
			final TextView tv = new TextView(context);
			final Spinner spinner = new Spinner(context);
			final EditText et = new EditText(context);
			Button btn = new Button(context);
			String seqid;
			LinearLayout ll_for_spinner = new LinearLayout(context);
			switch (getItemViewType(row)) {
			case 1: // 普通的带"："的TextView,不定高度

				tv.setText(listItemBeans.get(row).getCname() + ":");
				tv.setLayoutParams(textView.getLayoutParams());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(15.0f);
				tv.setEms(5);
				tableRow.addView(tv);
				tableRow.setBackgroundResource(R.drawable.bg_bottom);

				List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
				seqid = listItemBeans.get(row).getSeqid();
				// A seqid-54 spinner-type row becomes a "请选择" button with id 987, handled by the
				// context's click listener.
				if (listItemBeans.get(row).getSeqid().equals("54")) {
					et.setVisibility(8);
					btn.setVisibility(0);
					btn.setId(987);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText("请选择");
					tableRow.addView(btn);
				} else {
					// Choices come from the province, city and district names saved by UtilTool,
					// with codes looked up at levels 0, 1 and 2. When a name or its code is
					// missing, a fixed code/name pair is used instead.
					if ("".equals(testStr) || "null".equals(testStr) || i == 0) {
						String province = UtilTool.getString(context, "province");
						String city = UtilTool.getString(context, "city");
						String district = UtilTool.getString(context,"district");

						String provinceCode = DBManager
								.getCodeByName_SouBao(province, 0, context);
						String cityCode = DBManager.getCodeByName_SouBao(
								city, 1, context);
						String districtCode = DBManager.getCodeByName_SouBao(
								district, 2, context);
						if (seqid.equals("8")) {

							if (province != null && !"".equals(province) && provinceCode != null && !"".equals(provinceCode)) {
								l.addAll(T.getChoice(provinceCode, province));
							} else {
								l.addAll(T.getChoice("11000000", "北京"));
							}

						} else if (seqid.equals("9")) {

							if (city != null && !"".equals(city) && cityCode != null && !"".equals(cityCode)) {
								l.addAll(T.getChoice(cityCode, city));
							} else {
								l.addAll(T.getChoice("11010000", "北京"));
							}

						} else if (seqid.equals("10")) {

							if (district != null && !"".equals(district) && districtCode != null && !"".equals(districtCode)) {
								l.addAll(T.getChoice(districtCode, district));
							} else {
								l.addAll(T.getChoice("11010800", "海淀"));
							}

						} else if (listItemBeans.get(row).getListfield()
								.equals("1368")) {
							if (type_leixing.size() > 0) {
								String type_xing = UtilTool.getString(context, "TYPE_LEIXING");
								if (type_xing != null
										&& !type_xing.equals("")
										&& !type_xing.equals("null")) {

									if (type_xing.equals("1")) {
										l.addAll(T.getFirstValue(
												type_leixing.get("1").toString(),
												"1"));
									} else if (type_xing.equals("2")) {
										l.addAll(T.getFirstValue(
												type_leixing.get("2").toString(),
												"2"));
									} else {
										l.addAll(T.getChoice());
									}
								} else {
									l.addAll(T.getChoice());
								}
							} else {
								l.addAll(T.getChoice());
							}
						} else {
							l.addAll(T.getChoice());

						}
						spinner.setEnabled(true);
					} else {

						if (testStr.split(",").length > 1
								&& (testStr.split(",")[1] == null
										|| "".equals(testStr.split(",")[1])
										|| "null".equals(testStr.split(",")[1]))) {
							l.addAll(T.getChoice());
							spinner.setEnabled(true);
						} else {
							try {
								l.addAll(T.getFirstValue(testStr.split(",")[1],
										testStr.split(",")[0]));
							} catch (Exception e) {
								l.addAll(T.getFirstValue("", testStr.split(",")[0]));
							}
							spinner.setEnabled(true);
						}

					}
					// The spinner reports to the context and gets id 666. tag_ssDownFirst holds
					// the full choice list and the plain tag holds its first entry, so the list
					// must not be empty or l.get(0) throws.
					setAdapter(context, spinner, l);
					spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
					spinner.setOnTouchListener((View.OnTouchListener) context);

					spinner.setId(666);
					spinner.setTag(R.id.tag_ssDownFirst, l);
					spinner.setTag(l.get(0));
					spinner.setLayoutParams(tableLayout_spinner
							.getLayoutParams());
					spinner.setBackgroundResource(R.drawable.spinner_style);
					ll_for_spinner.setLayoutParams(linearLayout
							.getLayoutParams());
					ll_for_spinner.setGravity(Gravity.CENTER);

					ll_for_spinner.addView(spinner);
					tableRow.addView(ll_for_spinner);
				}

				break;
			case 2:
				if ("5".equals(listItemBeans.get(row).getSeqid())) {
				} else if ("6".equals(listItemBeans.get(row).getSeqid())) {
				}

				tv.setText(listItemBeans.get(row).getCname() + ":");
				tv.setLayoutParams(textView.getLayoutParams());
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.BLACK);

				tv.setTextSize(15.0f);
				tv.setEms(6);
				tableRow.addView(tv);
				tableRow.setBackgroundResource(R.drawable.bg_bottom);

				et.setBackgroundResource(R.drawable.edit_login);
				et.setLayoutParams(editText.getLayoutParams());
				et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				et.setEms(5);

				// A data length of 0 means no length filter and none of the special tags or ids
				// below.
				if (listItemBeans.get(row).getDataLength() != 0) {
					et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							listItemBeans.get(row).getDataLength()) });

					// Also records the length in the static length_11 and isRun_11. The tag value
					// "11" is what the text watcher compares.
					if (listItemBeans.get(row).getDataLength() == 11) {
						length_11 = listItemBeans.get(row).getDataLength();

						isRun_11 = true;
						et.setTag(R.id.int_11, length_11 + "");

						if (listItemBeans.get(row).getCname().equals("手机号")) {
							et.setId(234);
							et.setText("");
						}
					}

					// 姓名 and 用户名 both get id 123, so both get the non-blank user-name check; 默认密码
					// gets id 345 and the 6-character rule.
					if (listItemBeans.get(row).getDataLength() == 40) {
						length_40 = listItemBeans.get(row).getDataLength();

						isRun_40 = true;
						et.setTag(R.id.int_40, length_40 + "");

						if (listItemBeans.get(row).getCname().equals("默认密码")) {
							et.setId(345);
							et.setText("");
						}
						if (listItemBeans.get(row).getCname().equals("姓名")) {
							et.setId(123);
							et.setText("");
						}
						if (listItemBeans.get(row).getCname().equals("用户名")) {
							et.setId(123);
							et.setText("");
						}
					}
					
					if (listItemBeans.get(row).getDataLength() == 50) {
						length_50 = listItemBeans.get(row).getDataLength();

						et.setTag(R.id.int_50, length_50 + "");

						if (listItemBeans.get(row).getCname().equals("优惠名称")) {
							et.setId(159);
							et.setText("");
						}
					}

					// Seqids 65 and 42 are the two price inputs with watchers; seqid 68 is the
					// disabled result field they write into.
					if (listItemBeans.get(row).getDataLength() == 10) {
						if (listItemBeans.get(row).getSeqid().equals("65")) {
							et.setId(10065);
							et.setText("");
							setEtListenerForAddGoods(et);
							editText1 = et;
						} else if (listItemBeans.get(row).getSeqid().equals("42")) {
							et.setId(10042);
							et.setText("");
							setEtListenerForAddGoods(et);
							editText2 = et;
						} else if (listItemBeans.get(row).getSeqid().equals("68")) {
							et.setId(10068);
							et.setText("");
							et.setEnabled(false);
							editText3 = et;
						}
					}
				}

				// 为必填项设置输入监听
				if ("0".equals(listItemBeans.get(row).getIsnullable())) {
					setTextNullListener(et, listItemBeans.get(row)
							.getIsnullable());
				}

				// Required fields start out showing the "cannot be empty" error.
				if ("0".equals(listItemBeans.get(row).getIsnullable())) {
					if ("".equals(testStr) || i == 0) {
						et.setError(getErrorInfoStr("此处不能为空"));
					} else {
						et.setText(testStr);
					}
				}

				// NUMBER fields, other than the seqid 8–11 fields, accept unsigned decimals only:
				// DigitsKeyListener(false, true) takes digits and a decimal point but no sign.
				if ("NUMBER".equals(listItemBeans.get(row).getDataType())
						&& !listItemBeans.get(row).getSeqid().equals("8")
						&& !listItemBeans.get(row).getSeqid().equals("9")
						&& !listItemBeans.get(row).getSeqid().equals("10")
						&& !listItemBeans.get(row).getSeqid().equals("11")) {
					et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
					et.setKeyListener(new DigitsKeyListener(false, true));
					if (i != 0 && !"null".equals(testStr)) {
						et.setText(testStr.split(",")[0]);
					} else {
						et.setText("");
					}

					tableRow.addView(et);

				} else if ("DATE".equals(listItemBeans.get(row).getDataType())) {
					et.setVisibility(8);
					btn.setVisibility(0);

					Calendar c = Calendar.getInstance(Locale.CHINA);
					int mYear = c.get(Calendar.YEAR); // 获取当前年份
					int mMonth = c.get(Calendar.MONTH);// 获取当前月份
					int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
					int mHour = c.get(Calendar.HOUR_OF_DAY);
					int mMinute = c.get(Calendar.MINUTE);
					int mSecond = c.get(Calendar.SECOND);

					String hour;
					String minute;
					String second;

					if (mHour < 10) {
						hour = "0" + mHour;
					} else {
						hour = mHour + "";
					}

					if (mMinute < 10) {
						minute = "0" + mMinute;
					} else {
						minute = mMinute + "";
					}

					if (mSecond < 10) {
						second = "0" + mSecond;
					} else {
						second = mSecond + "";
					}

					String total_time = mYear + "-" + (mMonth + 1) + "-" +mDay;

					btn.setText(total_time);
					btn.setId(555);
					btn.setOnClickListener((View.OnClickListener) context);
					tableRow.addView(btn);

				} else if (listItemBeans.get(row).getSeqid().equals("60")) {
					// 选择时间

					LinearLayout yh_time = (LinearLayout) LayoutInflater.from(
							context).inflate(R.layout.yh_time, null);

					Button start_time = (Button) yh_time
							.findViewById(R.id.start_time);

					Button end_time = (Button) yh_time
							.findViewById(R.id.end_time);

					Calendar c = Calendar.getInstance(Locale.CHINA);
					int mYear = c.get(Calendar.YEAR); // 获取当前年份
					int mMonth = c.get(Calendar.MONTH);// 获取当前月份
					int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

					String total_time = "";
					if (mMonth < 9) {
						total_time = mYear + "-" + "0" + (mMonth + 1) + "-"
								+ mDay;
					} else {
						total_time = mYear + "-" + (mMonth + 1) + "-" + mDay;
					}
					start_time.setText(total_time);
					end_time.setText(total_time);

					start_time.setOnClickListener((View.OnClickListener) context);
					end_time.setOnClickListener((View.OnClickListener) context);

					tableRow.addView(yh_time);
				} else if ("PICTURE".equals(listItemBeans.get(row).getDataType())) {
					et.setVisibility(8);
					btn.setVisibility(0);
					btn.setId(888);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText("上传图片");
					btn.setTag(listItemBeans.get(row).getCname());
					tableRow.addView(btn);
					tableRow.setTag(R.id.Ename, listItemBeans.get(row)
							.getEname());
					tableRow.setTag(R.id.Cname, listItemBeans.get(row)
							.getCname());
					tableRow_pic.add(tableRow);
				} else if ("MEDIA".equals(listItemBeans.get(row).getDataType())) {
					et.setVisibility(8);
					btn.setVisibility(0);
					btn.setId(888);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText("上传视频");
					tableRow.addView(btn);
				} else if (listItemBeans.get(row).getSeqid().equals("54")) {
				} else if (listItemBeans.get(row).getSeqid().equals("78")) {
					et.setVisibility(8);
					btn.setVisibility(0);
					btn.setId(258);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText("添加描述");
					tableRow.addView(btn);
				} else if (listItemBeans.get(row).getSeqid().equals("77")) {
					// 添加服务范畴
					final ViewGroup.LayoutParams tigong = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					ViewGroup.LayoutParams fuwu = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					final LinearLayout fuwull = new LinearLayout(context);
					fuwull.setOrientation(LinearLayout.VERTICAL);
					final LinearLayout phone = new LinearLayout(context);
					phone.setOrientation(LinearLayout.VERTICAL);
					fuwull.setLayoutParams(linearLayout.getLayoutParams());
					phone.setLayoutParams(tigong);

					Button phoneBtn = new Button(context);
					phoneBtn.setText("添加服务范畴");
					phoneBtn.setLayoutParams(fuwu);
					phoneBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final EditText phoneEt = new EditText(context);
							phoneEt.setLayoutParams(tigong);
							phoneEt.setHint("请输入服务");
							phone.addView(phoneEt);
						}

					});
					final EditText phoneEt = new EditText(context);
					phoneEt.setLayoutParams(tigong);
					phoneEt.setHint("请输入服务");
					phone.addView(phoneEt);

					fuwull.addView(phone);
					fuwull.addView(phoneBtn);
					tableRow.addView(fuwull);
				} else if (listItemBeans.get(row).getSeqid().equals("55")) {

					LinearLayout yysj = (LinearLayout) LayoutInflater.from(
							context).inflate(R.layout.yiyeshijian, null);

					Spinner yysj1_btn = (Spinner) yysj
							.findViewById(R.id.yysj1_btn);

					Spinner yysj2_btn = (Spinner) yysj
							.findViewById(R.id.yysj2_btn);

					Spinner yysj3_btn = (Spinner) yysj
							.findViewById(R.id.yysj3_btn);

					Spinner yysj4_btn = (Spinner) yysj
							.findViewById(R.id.yysj4_btn);

					List<String> mItems1 = new ArrayList<String>();
					mItems1.add("0:00");

					List<String> mItems2 = new ArrayList<String>();
					mItems2.add("24:00");

					List<String> mItems3 = new ArrayList<String>();
					mItems3.add("请选择");

					List<String> mItems4 = new ArrayList<String>();
					mItems4.add("请选择");

					ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
							context, android.R.layout.simple_spinner_item,
							mItems1);
					yysj1_btn.setAdapter(adapter1);

					ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(
							context, android.R.layout.simple_spinner_item,
							mItems2);
					yysj2_btn.setAdapter(adapter2);

					ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(
							context, android.R.layout.simple_spinner_item,
							mItems3);
					yysj3_btn.setAdapter(adapter3);

					ArrayAdapter<String> adapter4 = new ArrayAdapter<String>(
							context, android.R.layout.simple_spinner_item,
							mItems4);
					yysj4_btn.setAdapter(adapter4);

					yysj1_btn.setOnTouchListener((View.OnTouchListener) context);
					yysj2_btn.setOnTouchListener((View.OnTouchListener) context);
					yysj3_btn.setOnTouchListener((View.OnTouchListener) context);
					yysj4_btn.setOnTouchListener((View.OnTouchListener) context);

					yysj1_btn.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
					yysj2_btn.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
					yysj3_btn.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
					yysj4_btn.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);

					tableRow.addView(yysj);
				} else if (listItemBeans.get(row).getSeqid().equals("41")) {

					final ViewGroup.LayoutParams phonelp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					ViewGroup.LayoutParams phonelp2 = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);

					final LinearLayout phonell = new LinearLayout(context);
					phonell.setOrientation(LinearLayout.VERTICAL);
					final LinearLayout phone = new LinearLayout(context);
					phone.setOrientation(LinearLayout.VERTICAL);
					phonell.setLayoutParams(linearLayout.getLayoutParams());
					phone.setLayoutParams(phonelp);

					Button phoneBtn = new Button(context);
					phoneBtn.setText("添加新电话");
					phoneBtn.setLayoutParams(phonelp2);
					phoneBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							final EditText phoneEt = new EditText(context);
							phoneEt.setLayoutParams(phonelp);
							phoneEt.setHint("请输入电话号码");
							phone.addView(phoneEt);
						}

					});
					final EditText phoneEt = new EditText(context);
					phoneEt.setLayoutParams(phonelp);
					phoneEt.setHint("请输入电话号码");
					phone.addView(phoneEt);

					phonell.addView(phone);
					phonell.addView(phoneBtn);
					tableRow.addView(phonell);

				} else {
					// When the seqid is in seqId_SSX, a spinner with T.getChoice() entries goes in
					// before the text field and is set to its last entry for seqids 8–11. The
					// EditText is added after it in every case.
					for (int i2 = 0; i2 < seqId_SSX.length; i2++) {
						// 省市县类字段使用下拉框
						if (listItemBeans.get(row).getSeqid() != null
								&& !"".equals(listItemBeans.get(row).getSeqid())
								&& listItemBeans.get(row).getSeqid()
								.equals(seqId_SSX[i2])) {

							List<Map<String, Object>> l1 = new ArrayList<Map<String, Object>>();
							l1.addAll(T.getChoice());
							setAdapter(context, spinner, l1);
							String seqId = listItemBeans.get(row).getSeqid();
							if ("8".equals(seqId) || "9".equals(seqId)
									|| "10".equals(seqId) || "11".equals(seqId)) {
								spinner.setSelection(spinner.getAdapter().getCount() - 1);
							}

							spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
							spinner.setOnTouchListener((View.OnTouchListener) context);

							spinner.setId(666);
							spinner.setEnabled(true);

							spinner.setTag(R.id.tag_ssDownFirst, l1);
							spinner.setTag(l1.get(0));
							spinner.setLayoutParams(tableLayout_spinner
									.getLayoutParams());
							spinner.setBackgroundResource(R.drawable.spinner_style);

							ll_for_spinner.setLayoutParams(linearLayout.getLayoutParams());
							ll_for_spinner.setGravity(Gravity.CENTER);
							ll_for_spinner.addView(spinner);
							tableRow.addView(ll_for_spinner);

						}
					}
					et.setText(testStr);
					tableRow.addView(et);
				}

				if ("5".equals(listItemBeans.get(row).getSeqid())
						|| "6".equals(listItemBeans.get(row).getSeqid())) {
					et.setText("");
				}
				if ("30".equals(listItemBeans.get(row).getSeqid())
						|| "31".equals(listItemBeans.get(row).getSeqid())) {
					et.setText("");
				}
				// Rows with id 123, 234 or 345 reset every validity flag to false and start with
				// an error, so the form counts as invalid until they are filled in. Flags are
				// overwritten row by row, so the last such row wins.
				if (et.getId() == 123 || et.getId() == 234
						|| et.getId() == 345) {
					et.setText("");
					isUser = false;
					isPhone = false;
					isPassword = false;
					length11_flag = false;
					length40_flag = false;
					et.setError(getErrorInfoStr("此处不能为空"));
				}

				// The discount-name row (id 159) leaves isUser as the only false flag and marks
				// the rest true.
				if (et.getId() == 159) {
					isUser = false;
					isPhone = true;
					isPassword = true;
					length11_flag = true;
					length40_flag = true;
					et.setError(getErrorInfoStr("此处不能为空"));
				}

				break;
			}
			// Required fields get a distinct label colour.
			if ("0".equals(listItemBeans.get(row).getIsnullable())) {
				tv.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
			}
			// Seqid 40 is prefilled from the saved G_address value.
			if ("40".equals(listItemBeans.get(row).getSeqid())) {
				et.setText(UtilTool.getString(context,"G_address"));
			}

			tableRow.setBackgroundResource(R.drawable.bg_bottom);
			tableRow.setLayoutParams(tableRow_style.getLayoutParams());
			tableRow.setGravity(Gravity.CENTER);

			// The tag holds the bean index, linking the row back to listItemBeans.
			tableRow.setTag(R.id.tag_first, row);
			// Picture rows are skipped here; the loop after the map row adds them.
			if (!"PICTURE".equals(listItemBeans.get(row).getDataType())) {
				tableLayout.addView(tableRow);
			}
			// Seqids 14 and 43 stay in the table but are hidden (8 is View.GONE).
			if ("14".equals(listItemBeans.get(row).getSeqid())) {
				tableRow.setVisibility(8);
			}
			if("43".equals(listItemBeans.get(row).getSeqid())){
				tableRow.setVisibility(8);
			}
			// For OP_ID 33 the USER_ID row is filled with the stored user id and hidden.
			if (OP_ID == 33 && "USER_ID".equals(listItemBeans.get(row).getEname())) {
				et.setText(user_id);
				tableRow.setVisibility(8);
			}
		}

		final TableRow tr = new TableRow(context);
		Button btn1 = new Button(context);
		TextView tv_map = new TextView(context);
		tv_map.setText("查看地图：");
		tv_map.setLayoutParams(textView.getLayoutParams());
		tv_map.setGravity(Gravity.CENTER);
		tv_map.setTextColor(Color.BLACK);

		tv_map.setTextSize(15.0f);
		tv_map.setEms(6);

		btn1.setText("点此查看");
		// Id 12345 lets the context's click listener recognise the map button.
		btn1.setId(12345);
		btn1.setOnClickListener((View.OnClickListener) context);
		tr.setBackgroundResource(R.drawable.bg_bottom);
		tr.addView(tv_map);
		tr.addView(btn1);
		tableLayout.addView(tr);

		// 根据是否允许地图查询修改可见性
		if (layerCode != null) {
			if ("false".equals(layerCode.trim())) {
				tr.setVisibility(8);
			} else {
				tr.setVisibility(0);
			}
		}

		// Each picture row is followed by an inflated pub_gallery with the same Ename/Cname tags
		// and id appert. The upload button is child 1 (after the label at 0) and gets an R.id.btn
		// tag pointing to that gallery.
		for (int i2 = 0; i2 < tableRow_pic.size(); i2++) {
			tableLayout.addView(tableRow_pic.get(i2));
			Button btn = (Button) tableRow_pic.get(i2).getChildAt(1);
			LinearLayout galleryLayout = (LinearLayout) LayoutInflater.from(
					context).inflate(R.layout.pub_gallery, null);

			galleryLayout.setTag(R.id.Ename, tableRow_pic.get(i2)
					.getTag(R.id.Ename));
			galleryLayout.setTag(R.id.Cname, tableRow_pic.get(i2)
					.getTag(R.id.Cname));
			galleryLayout.setId(R.id.appert);
			tableLayout.addView(galleryLayout);
			btn.setTag(R.id.btn, galleryLayout);
		}

	}

	public static String[] getSeqId_SSX() {
		return seqId_SSX;
	}

	/**
	 * An instance method, but it replaces the static array shared by all instances.
	 */
	public void setSeqId_SSX(String[] seqId_SSX) {
		MyTable_Register.seqId_SSX = seqId_SSX;
	}

	public static EditText getCurrentEt() {
		return currentEt;
	}

	public static void setCurrentEt(EditText currentEt) {
		MyTable_Register.currentEt = currentEt;
	}

	/**
	 * Static record of the 11, 40 and 50 field lengths, written by createTableRow.
	 */
	public static int length_11;

	public static boolean isRun_11 = false;

	public static int length_40;

	public static boolean isRun_40 = false;
	
	public static int length_50;

	/**
	 * With a network, starts a CurrencyTask calling tellIsEmploied with the number under key
	 * "String", whose result goes to wsh. Without one, it opens NetworkPromptActivity instead.
	 * Synchronized on this instance.
	 */
	private synchronized void phonePanDuan(String tell) {
		WebServicesMap servicesParameters = new WebServicesMap();
		servicesParameters.put("String", tell);

		if (GetNetWork.getDecideNetwork(context)) {
			CurrencyTask currTask = new CurrencyTask("tellIsEmploied",
					servicesParameters, wsh, context) {
			};
			currTask.execute();
		} else {
			Intent intent = new Intent(context, NetworkPromptActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * Wraps the message in a grey (#808183) font tag and returns the Html.fromHtml result for use
	 * with setError.
	 */
	private CharSequence getErrorInfoStr(String infoStr) {
		return Html.fromHtml("<font color=" + "#808183" + ">" + infoStr
				+ "</font>");
	}
}

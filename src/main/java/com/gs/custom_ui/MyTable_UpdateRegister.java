/*
 * Builds an edit form into the given TableLayout, one row per ItemBean, prefilled from each item's
 * current value. The constructor gives the superclass an empty list and a throwaway table, then
 * keeps its own copies of the views and settings. createRow does the real work: it picks a widget
 * per row from the downlist type, data type and seqid, and returns the province/city/county codes.
 * After the table is built, setPriceListener links the price fields through their fixed ids.
 */
package com.gs.custom_ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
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

import com.gs.model.ItemBean;
import com.gs.util.DBManager;
import com.gs.util.MyTable_Register;
import com.gs.util.T;
import com.gs.util.UtilTool;
import com.alnevio.sj.activity.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 修改页的表单：每个字段一行，填上记录现有的值。输入校验、静态标志（isUser、isPhone、isPassword、
 * isExistPhone）和 getCurrentEt 沿用 MyTable_Register。
 *
 * 第 i 个字段对应表里第 i 个子控件：图片字段先放图片框（R.id.appert），再放“图片操作”按钮行（id 199），
 * 所以图片字段须排在最后。没有地图行。
 */
public class MyTable_UpdateRegister extends MyTable_Register {

	private Context context;

	private TableLayout tableLayout;

	private TableRow tableRow_style;

	private LinearLayout linearLayout;

	private TextView textView;

	private EditText editText;

	private Spinner tableLayout_spinner;

	private List<ItemBean> listItemBeans;

	private int OP_ID;

	/** "false" 表示不用地图，经纬度两行（seqid 5、6）不显示 */
	private String layerCode;

	public MyTable_UpdateRegister(TableLayout tableLayout,
			TableRow tableRow_style, LinearLayout linearLayout, Context context,
			TextView textView, EditText editText, List<ItemBean> listItemBeans,
			Spinner tableLayout_spinner, int OP_ID, String layerCode) {
		// 父类在构造时就建表；给它一个空字段列表和一张不显示的表，这里只借用它的校验监听和静态标志
		super(new TableLayout(context), tableRow_style, linearLayout, context,
				textView, editText, new ArrayList<ItemBean>(),
				tableLayout_spinner, null, "false", OP_ID, null, null, false,
				null, new HashMap<String, Object>());
		// createRow reads these private fields, so the table passed in is filled only by this
		// class.
		this.tableLayout = tableLayout;
		this.tableRow_style = tableRow_style;
		this.linearLayout = linearLayout;
		this.context = context;
		this.textView = textView;
		this.editText = editText;
		this.listItemBeans = listItemBeans;
		this.tableLayout_spinner = tableLayout_spinner;
		this.OP_ID = OP_ID;
		this.layerCode = layerCode;
	}

	/**
	 * "1" 为下拉框行，其余为 2
	 */
	@Override
	public int getItemViewType(int position) {
		// Any downlist type other than the string "1", including null, gives 2.
		return ("1".equals(listItemBeans.get(position).getDownlistType())) ? 1
				: 2;
	}

	/**
	 * 建表并填上现有的值。
	 *
	 * @param isCaiDanLieBiao 从菜单列表修改商品时为 true，此时才有“修改描述”按钮（seqid 78）
	 * @return 省、市、县字段的 "sort,PKID"，键为 pCode、cCode、xCode；没有该字段时没有该键
	 */
	public Map<String, Object> createRow(List<ItemBean> listItemBeans,
			boolean isCaiDanLieBiao) {
		// The list passed here replaces the one from the constructor, and getItemViewType reads
		// this one during the loop.
		this.listItemBeans = listItemBeans;
		Map<String, Object> codeMap = new HashMap<String, Object>();
		// Only the first three entries of getSeqId_SSX map to pCode, cCode and xCode. Later
		// entries mark a field as region-like but give it no code key.
		String[] seqId_SSX = getSeqId_SSX();
		String[] codeKeys = { "pCode", "cCode", "xCode" };

		// 布局里的样板行不留在表里，让第 i 行对应第 i 个字段
		tableLayout.removeAllViews();
		// 已有的记录先当作通过校验，改动后由输入监听重新判断
		isUser = true;
		isPhone = true;
		isPassword = true;
		isExistPhone = false;
		length11_flag = true;
		length40_flag = true;
		setCurrentEt(null);

		for (int row = 0; row < listItemBeans.size(); row++) {
			ItemBean itemBean = listItemBeans.get(row);
			String seqid = itemBean.getSeqid();
			String value = getValue(itemBean);

			if ("PICTURE".equals(itemBean.getDataType())) {
				// This adds two children to the table, and the continue skips the shared row
				// styling and the hidden-row checks below.
				addPictureRows(itemBean, row);
				continue;
			}

			final TableRow tableRow = new TableRow(context);
			TextView tv = new TextView(context);
			tv.setText(itemBean.getCname() + ":");
			tv.setLayoutParams(textView.getLayoutParams());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.BLACK);
			tv.setTextSize(15.0f);
			tableRow.addView(tv);

			// 省市县类字段（seqId_SSX）；其中省、市、县的序号为 0、1、2，其余为 -1
			boolean isSSX = false;
			int level = -1;
			// The loop does not break, so if a seqid appears more than once the last match wins;
			// for example, a match only at index 1 gives level 1 and key cCode.
			for (int k = 0; k < seqId_SSX.length; k++) {
				if (seqId_SSX[k].equals(seqid)) {
					isSSX = true;
					if (k < codeKeys.length) {
						level = k;
					}
				}
			}

			if (getItemViewType(row) == 1) {
				tv.setEms(5);
				if ("54".equals(seqid)) {
					// 支付方式：按钮上显示已选的方式，点按由 context 处理
					Button btn = new Button(context);
					btn.setId(987);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText(getPayText(value));
					tableRow.addView(btn);
				} else {
					Map<String, Object> first = null;
					// For region fields the stored value is a name, so its PKID is looked up. A
					// failed lookup leaves PKID as "", but the name still shows as the first
					// entry.
					if (!"".equals(value)) {
						String pkid = "";
						if (level != -1) {
							pkid = DBManager.getCodeByName_SouBao(value, level, context);
							if (pkid == null) {
								pkid = "";
							}
						}
						first = new HashMap<String, Object>();
						first.put("PKID", pkid);
						first.put("FKVALUE", value);
					}
					// With no value, first stays null and addSpinner fills the list from
					// T.getChoice, so the returned PKID comes from that list's first entry.
					String pkid = addSpinner(tableRow, first, itemBean.getListfield());
					if (level != -1 && itemBean.getSort() != null
							&& !"".equals(itemBean.getSort())) {
						// Stored as "sort,PKID"; for example, sort "3" and PKID "45" give "3,45".
						codeMap.put(codeKeys[level], itemBean.getSort() + "," + pkid);
					}
				}
			} else {
				tv.setEms(6);
				final EditText et = new EditText(context);
				et.setBackgroundResource(R.drawable.edit_login);
				et.setLayoutParams(editText.getLayoutParams());
				et.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				et.setEms(5);
				// Runs before the branches, so every EditText gets its length filter and fixed id,
				// even though only the number and plain-text branches add it to the row.
				setLengthAndId(et, itemBean);

				// Region fields typed NUMBER skip this branch and get the spinner in the isSSX
				// branch below.
				if ("NUMBER".equals(itemBean.getDataType()) && !isSSX) {
					et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
					et.setKeyListener(new DigitsKeyListener(false, true));
					addEditText(tableRow, et, itemBean, value);
				} else if ("DATE".equals(itemBean.getDataType())) {
					// 日期按钮：显示日期部分，点按由 context 弹出日期框
					Button btn = new Button(context);
					btn.setText(getDateText(value));
					btn.setId(555);
					btn.setOnClickListener((View.OnClickListener) context);
					tableRow.addView(btn);
				} else if ("MEDIA".equals(itemBean.getDataType())) {
					Button btn = new Button(context);
					btn.setId(888);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText("上传视频");
					tableRow.addView(btn);
				} else if ("54".equals(seqid)) {
					// 与新增表单相同：不是下拉类型的支付方式行只有标签
				} else if ("78".equals(seqid)) {
					Button btn = new Button(context);
					btn.setId(258);
					btn.setOnClickListener((View.OnClickListener) context);
					btn.setText("修改描述");
					tableRow.addView(btn);
					// The row is still added, so the row index keeps matching the item index; it
					// is only hidden outside the menu-list path.
					if (!isCaiDanLieBiao) {
						tableRow.setVisibility(View.GONE);
					}
				} else if ("77".equals(seqid)) {
					// 服务范畴：现有的每项一个输入框，按钮再加一个
					tableRow.addView(createMultiInput(value, ",", "请输入服务", "添加服务范畴"));
				} else if ("55".equals(seqid)) {
					tableRow.addView(createBusinessHours(value));
				} else if ("41".equals(seqid)) {
					// 联系电话：多个号码以空格分开
					tableRow.addView(createMultiInput(value, " ", "请输入电话号码", "添加新电话"));
				} else if (isSSX) {
					// 不是下拉类型的省市县字段也用下拉框，首项为现有的值
					Map<String, Object> first = null;
					if (!"".equals(value)) {
						first = new HashMap<String, Object>();
						// Here the raw value is used as both PKID and display text, unlike the
						// dropdown branch above, which looks the PKID up by name.
						first.put("PKID", value);
						first.put("FKVALUE", value);
					}
					String pkid = addSpinner(tableRow, first, itemBean.getListfield());
					if (level != -1 && itemBean.getSort() != null
							&& !"".equals(itemBean.getSort())) {
						codeMap.put(codeKeys[level], itemBean.getSort() + "," + pkid);
					}
				} else {
					addEditText(tableRow, et, itemBean, value);
				}

				// 经纬度：不用地图时不显示，更新时仍照原值写回
				if (("5".equals(seqid) || "6".equals(seqid))
						&& layerCode != null && "false".equals(layerCode.trim())) {
					tableRow.setVisibility(View.GONE);
				}
			}

			// 必填项的标签换颜色
			if ("0".equals(itemBean.getIsnullable())) {
				tv.setTextColor(context.getResources().getColor(R.color.txt_xzzm));
			}

			tableRow.setBackgroundResource(R.drawable.bg_bottom);
			tableRow.setLayoutParams(tableRow_style.getLayoutParams());
			tableRow.setGravity(Gravity.CENTER);
			// 行号，监听者据此找到对应的字段
			tableRow.setTag(R.id.tag_first, row);
			tableLayout.addView(tableRow);

			// seqid 14、43 的行在表里但不显示
			if ("14".equals(seqid) || "43".equals(seqid)) {
				tableRow.setVisibility(View.GONE);
			}
			if (OP_ID == 33 && "USER_ID".equals(itemBean.getEname())) {
				// Hiding rather than skipping keeps each row at the same index as its item.
				tableRow.setVisibility(View.GONE);
			}
		}
		// Runs once, after all rows exist, because it finds the price fields by id in the finished
		// table.
		setPriceListener();
		return codeMap;
	}

	/**
	 * 商品的原价（seqid 42）或现价（seqid 65）改动时重算差价（seqid 68），同新增表单
	 */
	private void setPriceListener() {
		// Ids 10065, 10042 and 10068 are set only for length-10 fields in setLengthAndId; if any
		// of the three is missing, no watcher is attached.
		final EditText et65 = (EditText) tableLayout.findViewById(10065);
		final EditText et42 = (EditText) tableLayout.findViewById(10042);
		final EditText et68 = (EditText) tableLayout.findViewById(10068);
		if (et65 == null || et42 == null || et68 == null) {
			return;
		}
		TextWatcher watcher = new TextWatcher() {
			// "##.#" keeps at most one decimal place: a difference of 10.0 shows as "10", and 9.25
			// shows as "9.2" under the default half-even rounding.
			private DecimalFormat formatVal = new DecimalFormat("##.#");

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String str_42 = et42.getText().toString().trim();
				String str_65 = et65.getText().toString().trim();
				// Clearing first means an earlier difference never survives a later invalid input;
				// only one branch below writes text, and the others set a hint.
				et68.setText("");
				if (str_42.equals("") || str_65.equals("")) {
					et68.setHint("请填写原价和现价");
					return;
				}
				double d_42;
				double d_65;
				try {
					d_42 = Double.parseDouble(str_42);
					d_65 = Double.parseDouble(str_65);
				} catch (NumberFormatException e) {
					et68.setHint("请填写原价和现价");
					return;
				}
				if (d_65 > d_42) {
					et68.setText(formatVal.format(d_65 - d_42));
				} else if (d_65 == d_42) {
					et68.setHint("0");
				} else {
					et68.setHint("原价不能大于现价");
				}
			}
		};
		// One watcher instance serves both fields and rereads both on every change, so it does not
		// matter which field fired.
		et65.addTextChangedListener(watcher);
		et42.addTextChangedListener(watcher);
	}

	/**
	 * 字段现有的值，没有时为 ""
	 */
	private static String getValue(ItemBean itemBean) {
		String value = itemBean.getCname_value();
		// The literal text "null" is treated the same as a missing value.
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value;
	}

	/**
	 * 输入框填上现有的值后放进行里；必填项加上 MyTable_Register 的输入校验
	 */
	private void addEditText(TableRow tableRow, EditText et, ItemBean itemBean,
			String value) {
		et.setText(value);
		// 先填值再加监听，填值不触发校验
		if ("0".equals(itemBean.getIsnullable())) {
			setTextNullListener(et, itemBean.getIsnullable());
			if ("".equals(value)) {
				et.setError(getErrorInfoStr("此处不能为空"));
				// Ids 123 and 159 are the name and discount-name fields set in setLengthAndId. An
				// empty value in either starts the form with isUser false.
				if (et.getId() == 123 || et.getId() == 159) {
					isUser = false;
				}
			}
		}
		tableRow.addView(et);
	}

	/**
	 * 与新增表单相同：按字段长度限制输入，并给手机号、姓名、密码、优惠名称和价格输入框固定的 id 和标记
	 */
	private void setLengthAndId(EditText et, ItemBean itemBean) {
		// A length of 0 means no filter and no fixed id, so such fields can never be found by id
		// later.
		int length = itemBean.getDataLength();
		if (length == 0) {
			return;
		}
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		String cname = itemBean.getCname();
		String seqid = itemBean.getSeqid();
		// Ids depend on both length and label; for example, a phone field whose length is not 11
		// never gets id 234.
		if (length == 11) {
			et.setTag(R.id.int_11, "11");
			if ("手机号".equals(cname)) {
				et.setId(234);
			}
		} else if (length == 40) {
			et.setTag(R.id.int_40, "40");
			if ("默认密码".equals(cname)) {
				et.setId(345);
			}
			if ("姓名".equals(cname) || "用户名".equals(cname)) {
				et.setId(123);
			}
		} else if (length == 50) {
			et.setTag(R.id.int_50, "50");
			if ("优惠名称".equals(cname)) {
				et.setId(159);
			}
		} else if (length == 10) {
			// Price fields get ids only at length 10, and setPriceListener needs all three to be
			// present.
			if ("65".equals(seqid)) {
				et.setId(10065);
			} else if ("42".equals(seqid)) {
				et.setId(10042);
			} else if ("68".equals(seqid)) {
				// 差价只是算出来的，不能改
				et.setId(10068);
				et.setEnabled(false);
			}
		}
	}

	/**
	 * 下拉框行：首项为现有的值（没有值时为“请选择”），选项在点按时由 context 取来。
	 *
	 * @return 首项的 PKID
	 */
	private String addSpinner(TableRow tableRow, Map<String, Object> first,
			String listfield) {
		Spinner spinner = new Spinner(context);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		// A known current value becomes the only entry. Otherwise the entries come from
		// T.getChoice, and the first of them becomes the initial tag and the returned PKID.
		if (first != null) {
			l.add(first);
		} else {
			l.addAll(T.getChoice());
		}
		setAdapter(context, spinner, l);
		// The casts require the host context to implement OnItemSelectedListener and
		// OnTouchListener; otherwise a ClassCastException is thrown here.
		spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
		spinner.setOnTouchListener((View.OnTouchListener) context);
		// 同新增表单：id 666；tag_ssDownFirst 为首项列表，tag 为选中项，tag_ssDown 为下拉字段号
		spinner.setId(666);
		spinner.setEnabled(true);
		spinner.setTag(R.id.tag_ssDownFirst, l);
		spinner.setTag(l.get(0));
		spinner.setTag(R.id.tag_ssDown, listfield);
		spinner.setLayoutParams(tableLayout_spinner.getLayoutParams());
		spinner.setBackgroundResource(R.drawable.spinner_style);

		LinearLayout ll_for_spinner = new LinearLayout(context);
		ll_for_spinner.setLayoutParams(linearLayout.getLayoutParams());
		ll_for_spinner.setGravity(Gravity.CENTER);
		ll_for_spinner.addView(spinner);
		tableRow.addView(ll_for_spinner);

		Object pkid = l.get(0).get("PKID");
		return pkid == null ? "" : pkid.toString();
	}

	/**
	 * 图片字段：先放图片框（选的图片由修改页放进来，没有图片时不显示），再放“图片操作”按钮行
	 */
	private void addPictureRows(ItemBean itemBean, int row) {
		LinearLayout galleryLayout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.pub_gallery, null);
		galleryLayout.setTag(R.id.Ename, itemBean.getEname());
		galleryLayout.setTag(R.id.Cname, itemBean.getCname());
		// The button keeps a direct reference to its box in tag R.id.btn, so the click handler can
		// reach the right box without looking it up by id.
		galleryLayout.setId(R.id.appert);
		galleryLayout.setVisibility(View.GONE);
		tableLayout.addView(galleryLayout);

		TableRow tableRow = new TableRow(context);
		TextView tv = new TextView(context);
		tv.setText(itemBean.getCname() + ":");
		tv.setLayoutParams(textView.getLayoutParams());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15.0f);
		tv.setEms(6);
		tableRow.addView(tv);

		Button btn = new Button(context);
		btn.setId(199);
		btn.setText("图片操作");
		btn.setTag(itemBean.getCname());
		btn.setTag(R.id.btn, galleryLayout);
		btn.setOnClickListener((View.OnClickListener) context);
		tableRow.addView(btn);

		tableRow.setBackgroundResource(R.drawable.bg_bottom);
		tableRow.setLayoutParams(tableRow_style.getLayoutParams());
		tableRow.setGravity(Gravity.CENTER);
		tableRow.setTag(R.id.tag_first, row);
		tableRow.setTag(R.id.Ename, itemBean.getEname());
		tableRow.setTag(R.id.Cname, itemBean.getCname());
		tableLayout.addView(tableRow);
	}

	/**
	 * 可加多个输入框的一格（电话、服务范畴）：现有的值按 separator 分开，每项一个输入框
	 */
	private LinearLayout createMultiInput(String value, String separator,
			final String hint, String btnText) {
		// One params object is shared by every input field, including fields added later by the
		// button.
		final ViewGroup.LayoutParams lpEt = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams lpBtn = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		LinearLayout outer = new LinearLayout(context);
		outer.setOrientation(LinearLayout.VERTICAL);
		outer.setLayoutParams(linearLayout.getLayoutParams());
		final LinearLayout inputs = new LinearLayout(context);
		inputs.setOrientation(LinearLayout.VERTICAL);
		inputs.setLayoutParams(lpEt);

		// String.split treats separator as a regular expression, and both "," and " " match
		// literally. Blank parts are skipped, so "123  456" yields two fields, not three.
		for (String part : value.split(separator)) {
			if (part.trim().length() == 0) {
				continue;
			}
			EditText et = new EditText(context);
			et.setLayoutParams(lpEt);
			et.setHint(hint);
			et.setText(part.trim());
			inputs.addView(et);
		}
		// 没有值时留一个空框
		if (inputs.getChildCount() == 0) {
			EditText et = new EditText(context);
			et.setLayoutParams(lpEt);
			et.setHint(hint);
			inputs.addView(et);
		}

		Button addBtn = new Button(context);
		addBtn.setText(btnText);
		addBtn.setLayoutParams(lpBtn);
		// Fields added here start empty and have no validation listener.
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText et = new EditText(context);
				et.setLayoutParams(lpEt);
				et.setHint(hint);
				inputs.addView(et);
			}
		});

		outer.addView(inputs);
		outer.addView(addBtn);
		return outer;
	}

	/**
	 * 营业时间：值形如 "8:30-12:00/14:00-22:00"。四个下拉框的首项为现有的时间，
	 * 同时存入“营业上午开始时间”等四项，修改页建表后读取
	 */
	private LinearLayout createBusinessHours(String value) {
		// These defaults apply when the value has no valid part: the morning pair shows 0:00 to
		// 24:00, and the afternoon pair shows the 请选择 placeholder.
		String[] times = { "0:00", "24:00", "请选择", "请选择" };
		String[] keys = { "营业上午开始时间", "营业上午结束时间", "营业下午开始时间", "营业下午结束时间" };
		for (int k = 0; k < keys.length; k++) {
			// The four keys are cleared first, so if a part is invalid its keys stay absent
			// instead of keeping times from an earlier record.
			UtilTool.removeString(context, keys[k]);
		}
		String[] parts = value.split("/");
		// Only the first two slash-separated parts are read. For example, "9:00-18:00" alone fills
		// only the morning pair, and a part without a dash keeps its defaults.
		for (int p = 0; p < parts.length && p < 2; p++) {
			String[] se = parts[p].split("-");
			if (se.length == 2 && se[0].trim().contains(":")
					&& se[1].trim().contains(":")) {
				times[p * 2] = se[0].trim();
				times[p * 2 + 1] = se[1].trim();
				UtilTool.storeString(context, keys[p * 2], times[p * 2]);
				UtilTool.storeString(context, keys[p * 2 + 1], times[p * 2 + 1]);
			}
		}

		LinearLayout yysj = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.yiyeshijian, null);
		int[] ids = { R.id.yysj1_btn, R.id.yysj2_btn, R.id.yysj3_btn, R.id.yysj4_btn };
		for (int s = 0; s < ids.length; s++) {
			Spinner spinner = (Spinner) yysj.findViewById(ids[s]);
			List<String> items = new ArrayList<String>();
			// Each spinner starts with a single entry, the current or default time; its touch and
			// selection events go to the host context.
			items.add(times[s]);
			spinner.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_item, items));
			spinner.setOnTouchListener((View.OnTouchListener) context);
			spinner.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) context);
		}
		return yysj;
	}

	/**
	 * 支付方式的按钮文字：值是 "6@@3@@" 这样的代码时换成名称，以“、”分开；没有值为“请选择”
	 */
	private static String getPayText(String value) {
		if ("".equals(value)) {
			return "请选择";
		}
		if (!value.contains("@@")) {
			return value;
		}
		String text = "";
		// Unknown codes are dropped. For example, "6@@9@@7@@" gives the names for 6 and 7 joined
		// by 、, and a value with only unknown codes falls back to 请选择.
		for (String code : value.split("@@")) {
			String name = null;
			if ("6".equals(code.trim())) {
				name = "货到付款";
			} else if ("3".equals(code.trim())) {
				name = "支付宝支付";
			} else if ("7".equals(code.trim())) {
				name = "微信支付";
			} else if ("1".equals(code.trim())) {
				name = "银联支付";
			}
			if (name != null) {
				text += "".equals(text) ? name : "、" + name;
			}
		}
		return "".equals(text) ? "请选择" : text;
	}

	/**
	 * 日期按钮的文字：现有值的日期部分（前 10 个字符）；没有值时为今天
	 */
	private static String getDateText(String value) {
		if (!"".equals(value)) {
			return value.length() >= 10 ? value.substring(0, 10) : value;
		}
		// Calendar months are zero-based, hence the +1; month and day are zero-padded, so month
		// index 8 becomes "09".
		Calendar c = Calendar.getInstance(Locale.CHINA);
		int mMonth = c.get(Calendar.MONTH) + 1;
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		return c.get(Calendar.YEAR) + "-" + (mMonth < 10 ? "0" + mMonth : "" + mMonth)
				+ "-" + (mDay < 10 ? "0" + mDay : "" + mDay);
	}

	/**
	 * 灰色的错误提示文字
	 */
	private CharSequence getErrorInfoStr(String infoStr) {
		return Html.fromHtml("<font color=" + "#808183" + ">" + infoStr
				+ "</font>");
	}
}

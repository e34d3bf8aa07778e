/*
 * Reformats picker dates into zero-padded display text and splits the column and value lists of an
 * insert statement into trimmed strings; the formatter is static while the two splitters are
 * instance methods.
 */
package com.gs.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 日期显示格式，以及从插入语句里拆出字段名和值（离线保存用）。
 */
public class DateFormateUtil {

	/**
	 * 把选择器拼出的 "2024-3-5 9:7:0" 变成显示用的文字：mode 0 为 "2024-03-05 09:07:00"，
	 * 其他为 "2024-03-05"。不是这种格式时原样返回。
	 */
	public static String getDateShowStr(String date, int mode) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US);
			// Strict parsing makes out-of-range parts such as month 13 fail, so the input is
			// returned unchanged instead of rolling over.
			in.setLenient(false);
			String pattern = mode == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
			return new SimpleDateFormat(pattern, Locale.US).format(in.parse(date));
		} catch (ParseException e) {
			return date;
		}
	}

	/** 字段列表 "(ID, dept_id ,V_NAME,N_TYPE" → {"ID","dept_id","V_NAME","N_TYPE"}。 */
	public String[] getTBL_YDXSJL(String keys) {
		String[] names = keys.replace("(", "").replace(")", "").split(",");
		for (int i = 0; i < names.length; i++) {
			names[i] = names[i].trim();
		}
		return names;
	}

	/** 值列表 ") values ('?','12','abc',5)" → {"?","12","abc","5"}，去掉引号。 */
	public String[] getValues(String values) {
		String s = values.substring(values.indexOf("values") + "values".length()).trim();
		if (s.startsWith("(")) {
			s = s.substring(1);
		}
		if (s.endsWith(")")) {
			s = s.substring(0, s.length() - 1);
		}
		// Splits only on commas followed by an even number of quotes, so a comma inside a quoted
		// value such as 'a,b' stays in one item.
		String[] items = s.split(",(?=(?:[^']*'[^']*')*[^']*$)");
		for (int i = 0; i < items.length; i++) {
			items[i] = items[i].trim().replace("'", "");
		}
		return items;
	}
}

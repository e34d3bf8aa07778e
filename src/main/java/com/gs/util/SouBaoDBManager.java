/*
 * Public entry to the package-private SouBaoDB.query, always asking for upper-case column names;
 * the varargs become the bound arguments in order.
 */
package com.gs.util;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 本地字典库（区划 INI_SHENG/INI_SHI/INI_XIAN、菜品类别等）的查询：列名转成大写，值为字符串。
 */
public class SouBaoDBManager {

	/** 执行调用者给出的查询语句（其中的 ? 依次取 args 的值）；例如 select n_shiid from ini_shi 的结果用 "N_SHIID" 取值。 */
	public static List<Map<String, Object>> getAreaInfos(Context context, String sql, String... args) {
		return SouBaoDB.query(context, sql, args, true);
	}
}

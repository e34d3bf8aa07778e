/*
 * Looks up division codes and names in the local dictionary through SouBaoDB.query, choosing table
 * and columns by level or seqid, and returns "" when the input or the lookup yields nothing.
 * getResult runs a statement built by the caller and copies each row into a String map.
 */
package com.gs.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地字典库的省市区查询：名称和编码互查，以及调用者拼好的查询语句（表 province、city、district，列 code、name）。
 */
public class DBManager {

	/** 各级区划的表和列：0 省、1 市、2 区县。 */
	private static final String[][] LEVELS = {
			{ "INI_SHENG", "N_SHENGID", "V_SHENGNAME" },
			{ "INI_SHI", "N_SHIID", "V_SHINAME" },
			{ "INI_XIAN", "N_XIANID", "V_XIANNAME" } };

	/**
	 * 名称找编码。level：0 省、1 市、2 区县。名称按前缀匹配，"北京" 和 "北京市" 都找到 11000000。
	 * 没有名称或找不到时返回 ""。
	 */
	public static String getCodeByName_SouBao(String name, int level, Context context) {
		if (name == null || "".equals(name.trim())) {
			return "";
		}
		// A level outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		String[] t = LEVELS[level];
		// The LIKE pattern is the trimmed name followed by %, bound as a parameter; ordering by
		// code with limit 1 means that when several names start with the search text, the row with
		// the smallest code wins.
		List<Map<String, Object>> rows = SouBaoDB.query(context, "select " + t[1] + " from " + t[0] + " where "
				+ t[2] + " like ? order by " + t[1] + " limit 1", new String[] { name.trim() + "%" }, false);
		return rows.size() == 0 ? "" : (String) rows.get(0).get(t[1]);
	}

	/**
	 * 编码找名称。seqid 是表单字段的类型：8 省、9 市、10 区县、11 商圈。找不到时返回 ""。
	 */
	public static String getNameBySeqid(String code, String seqid, Context context) {
		String sql;
		if ("8".equals(seqid)) {
			sql = "select V_SHENGNAME from INI_SHENG where N_SHENGID = ?";
		} else if ("9".equals(seqid)) {
			sql = "select V_SHINAME from INI_SHI where N_SHIID = ?";
		} else if ("10".equals(seqid)) {
			sql = "select V_XIANNAME from INI_XIAN where N_XIANID = ?";
		} else if ("11".equals(seqid)) {
			sql = "select V_SQNAME from INI_SQ where N_SQID = ?";
		} else {
			return "";
		}
		// A null code is bound as the empty string so the argument array holds no null.
		List<Map<String, Object>> rows = SouBaoDB.query(context, sql, new String[] { code == null ? "" : code }, true);
		if (rows.size() == 0) {
			return "";
		}
		// Each statement selects a single column, so the first value of the row map is the name.
		return (String) rows.get(0).values().iterator().next();
	}

	/** 执行查询语句，每行一个 Map：列名 → 值。 */
	public static List<Map<String, String>> getResult(Context context, String sql) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		for (Map<String, Object> row : SouBaoDB.query(context, sql, null, false)) {
			Map<String, String> map = new HashMap<String, String>();
			for (Map.Entry<String, Object> e : row.entrySet()) {
				map.put(e.getKey(), (String) e.getValue());
			}
			result.add(map);
		}
		return result;
	}
}

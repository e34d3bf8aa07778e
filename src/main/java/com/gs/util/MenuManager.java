/*
 * Offline form data read from the local dictionary database through SouBaoDB.query. getMeNU turns
 * TBL_MENU rows into the JSON option array a dropdown consumes, and getDefaultValue turns
 * TBL_DEFAULTVALUE rows into the values to fill once an option is picked. Both bind null arguments
 * as empty strings. Both read columns by upper-case names, so they depend on query being called
 * with upperCase true.
 */
package com.gs.util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 没有网络时表单下拉框用的本地菜单（TBL_MENU）和选中后带出的默认值（TBL_DEFAULTVALUE）。
 */
public class MenuManager {

	/**
	 * 下拉菜单 listfield 的选项，JSON 数组 [{"PKID":…,"FKVALUE":…}]。
	 * 依赖别的字段时 parentValue 是那个字段选中的 PKID，只取它下面的选项；
	 * listrelationfield（所依赖字段的 FIELD_ID）已由 parentValue 体现。
	 */
	public static String getMeNU(Context context, int listfield, String dept_id, String listrelationfield,
			String parentValue) {
		// coalesce makes a null PARENT equal to '', so a null or empty parentValue selects the
		// top-level options; a null dept_id becomes '', and then only rows whose DEPT_ID is null
		// or empty match.
		List<Map<String, Object>> rows = SouBaoDB.query(context,
				"select PKID, FKVALUE from TBL_MENU where N_LISTFIELD = ? and (DEPT_ID is null or DEPT_ID = ?)"
						+ " and coalesce(PARENT, '') = ? order by N_SORT",
				new String[] { String.valueOf(listfield), dept_id == null ? "" : dept_id,
						parentValue == null ? "" : parentValue }, true);
		JSONArray array = new JSONArray();
		try {
			for (Map<String, Object> row : rows) {
				JSONObject item = new JSONObject();
				// JSONObject.put with a null value drops the key, so a row with a null column
				// yields an item without that key.
				item.put("PKID", row.get("PKID"));
				item.put("FKVALUE", row.get("FKVALUE"));
				array.put(item);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return array.toString();
	}

	/**
	 * 表单 OP_ID 的字段 fieldId 选中 pkid 后要填的值：每行 {ename, value, downCnameValue}。
	 * parentValue 是所依赖字段的值，没有规定依赖值的行不看它。
	 */
	public static List<Map<String, Object>> getDefaultValue(Context context, int OP_ID, int fieldId, String pkid,
			String parentValue) {
		List<Map<String, Object>> rows = SouBaoDB.query(context,
				"select ENAME, VALUE, DOWNCNAMEVALUE from TBL_DEFAULTVALUE where N_OPID = ? and N_FIELDID = ?"
						+ " and PKID = ? and (PARENT is null or PARENT = ?)",
				new String[] { String.valueOf(OP_ID), String.valueOf(fieldId), pkid == null ? "" : pkid,
						parentValue == null ? "" : parentValue }, true);
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ename", row.get("ENAME"));
			map.put("value", row.get("VALUE") == null ? "" : row.get("VALUE"));
			map.put("downCnameValue", row.get("DOWNCNAMEVALUE") == null ? "" : row.get("DOWNCNAMEVALUE"));
			result.add(map);
		}
		return result;
	}
}

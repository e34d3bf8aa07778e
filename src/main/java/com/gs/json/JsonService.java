/*
 * Parses JSON array text into one map per object, recursing into nested arrays so that each nested
 * array becomes its own list of row maps.
 */
package com.gs.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON 数组转成 List<Map>：每个对象一行，值为字符串，JSON 的 null 为 null，值是数组时为下一层的 List<Map>。
 */
public class JsonService {

	/** 不是 JSON 数组时抛出 IllegalArgumentException。 */
	public static List<Map<String, Object>> JsontoListMaps(String json) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				Map<String, Object> row = new HashMap<String, Object>();
				for (Iterator<String> keys = object.keys(); keys.hasNext();) {
					String key = keys.next();
					// isNull is tested first because get would return the JSONObject.NULL marker
					// rather than Java null. getString turns numbers and booleans into text, so 5
					// is stored as "5", and a nested object is stored as its JSON text.
					Object value = object.isNull(key) ? null : object.get(key);
					row.put(key, value instanceof JSONArray ? JsontoListMaps(value.toString())
							: value == null ? null : object.getString(key));
				}
				rows.add(row);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return rows;
	}
}

/*
 * Fixed single-entry option lists for dropdowns, built by row in the same {PKID, FKVALUE} shape
 * that MenuManager.getMeNU produces, plus a blank check and a view holder for image list items.
 * Each call returns a new mutable list, so a caller can append real options after the placeholder
 * without affecting other callers.
 */
package com.gs.util;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉框的固定选项（每项 {PKID, FKVALUE}）、空串判断，以及图片列表项的 ViewHolder3。
 */
public class T {

	/** 只有 "请选择" 一项，PKID 为空（提交时跳过这个字段）。 */
	public static List<Map<String, Object>> getChoice() {
		return row("", "请选择");
	}

	/** 只有一项：编码 code，名称 name。 */
	public static List<Map<String, Object>> getChoice(String code, String name) {
		return row(code, name);
	}

	/** 只有一项：名称 name，编码 code（参数顺序与 getChoice 相反）。 */
	public static List<Map<String, Object>> getFirstValue(String name, String code) {
		return row(code, name);
	}

	/** 只有 "暂无数据" 一项，PKID 为空。 */
	public static List<Map<String, Object>> getNo() {
		return row("", "暂无数据");
	}

	/** null、空串或只有空白时为 true。 */
	public static boolean isBlank(String str) {
		// trim strips every character up to and including space, so a string of only tabs or
		// newlines also counts as blank.
		return str == null || str.trim().length() == 0;
	}

	private static List<Map<String, Object>> row(String pkid, String fkvalue) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("PKID", pkid);
		map.put("FKVALUE", fkvalue);
		list.add(map);
		return list;
	}

	/** 图片列表项：图片和删除、左转、右转按钮。 */
	public static class ViewHolder3 {
		public ImageView img_iv;
		public ImageView img_del;
		public ImageView img_fan;
		public ImageView img_zheng;
	}
}

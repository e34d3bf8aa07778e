/*
 * Builds the hot business-area data from the local dictionary database. initCategoryData must run
 * first, since initStoreData counts only shops in the category ids it loaded. initStoreData then
 * refills siteData (district to area to shop count) and hm (first letter to area names) from one
 * grouped query. The getters hand out these live maps, not copies.
 */
package com.gs.util;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 热门商圈数据（本地字典库）：城市各区县的商圈及其商家数，按拼音首字母分组的商圈名。
 * 可序列化，整个对象作为 "VISIT_DATA" 传给 MoreHotStore。
 */
public class VisitSQL implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 区县下没有有商家的商圈时放的一项 */
	private static final String NO_HOT = "目前没有热点";
	/** 没有城市编码又没有保存城市名时用北京 */
	private static final String DEFAULT_SHI_ID = "11010000";

	/** 商家类别编号，按显示顺序 */
	private ArrayList<String> categoryIds = new ArrayList<String>();
	/** 区县名 → (商圈名 → 商家数)，商家多的商圈在前 */
	private LinkedHashMap<String, LinkedHashMap<String, Integer>> siteData = new LinkedHashMap<String, LinkedHashMap<String, Integer>>();
	/** 'A'…'Z' → 这个首字母的商圈名；每个字母都有，没有商圈时为空列表 */
	private HashMap<Character, ArrayList<String>> hm = new HashMap<Character, ArrayList<String>>();

	/** 读商家类别；之后 initStoreData 只统计这些类别的商家。 */
	public void initCategoryData(Activity activity) {
		categoryIds.clear();
		for (Map<String, Object> row : SouBaoDB.query(activity, "select N_LBID from INI_SJLB order by N_SORT", null, true)) {
			categoryIds.add((String) row.get("N_LBID"));
		}
	}

	/**
	 * 读城市 shiId 各区县的商圈和商家数。shiId 为空时按保存的城市名（"city"）找，找不到用北京。
	 */
	public void initStoreData(String shiId, Activity activity) {
		if (shiId == null || "".equals(shiId)) {
			shiId = DBManager.getCodeByName_SouBao(UtilTool.getString(activity, "city"), 1, activity);
			if ("".equals(shiId)) {
				shiId = DEFAULT_SHI_ID;
			}
		}
		StringBuilder in = new StringBuilder();
		List<String> args = new ArrayList<String>();
		// One placeholder per category id, bound in the same order; with three ids the list reads
		// "?,?,?" and args becomes [id1, id2, id3, shiId], shiId last because its ? comes after
		// the IN list.
		for (String id : categoryIds) {
			in.append(in.length() == 0 ? "?" : ",?");
			args.add(id);
		}
		args.add(shiId);
		// The left joins keep a district even with no areas or no matching shops, and
		// count(s.N_SJID) counts only joined shops, so such rows arrive with count 0; sorting by
		// count descending within each district gives the LinkedHashMap its busiest-first order.
		List<Map<String, Object>> rows = SouBaoDB.query(activity,
				"select x.V_XIANNAME, q.V_SQNAME, q.V_SZM, count(s.N_SJID) as N_COUNT from INI_XIAN x"
						+ " left join INI_SQ q on q.N_XIANID = x.N_XIANID"
						+ " left join TBL_SJ s on s.N_SQID = q.N_SQID and s.N_LBID in (" + in + ")"
						+ " where x.N_SHIID = ? group by x.N_XIANID, q.N_SQID"
						+ " order by x.N_XIANID, N_COUNT desc, q.N_SQID",
				args.toArray(new String[args.size()]), true);

		siteData.clear();
		hm.clear();
		// All 26 letters get a fresh empty list on every call, so hm.get for A to Z never returns
		// null.
		for (char c = 'A'; c <= 'Z'; c++) {
			hm.put(c, new ArrayList<String>());
		}
		for (Map<String, Object> row : rows) {
			String xian = (String) row.get("V_XIANNAME");
			LinkedHashMap<String, Integer> sites = siteData.get(xian);
			if (sites == null) {
				sites = new LinkedHashMap<String, Integer>();
				siteData.put(xian, sites);
			}
			int count = Integer.parseInt((String) row.get("N_COUNT"));
			if (count > 0) {
				String name = (String) row.get("V_SQNAME");
				sites.put(name, count);
				// An area is listed under the upper-cased first character of its V_SZM; the same
				// name in two districts is added twice.
				hm.get(((String) row.get("V_SZM")).toUpperCase().charAt(0)).add(name);
			}
		}
		for (LinkedHashMap<String, Integer> sites : siteData.values()) {
			if (sites.isEmpty()) {
				sites.put(NO_HOT, 0);
			}
		}
	}

	public HashMap<Character, ArrayList<String>> getHm() {
		return hm;
	}

	public LinkedHashMap<String, LinkedHashMap<String, Integer>> getSiteData() {
		return siteData;
	}

	public static ArrayList<String> changeSetToList(Set<String> set) {
		return new ArrayList<String>(set);
	}
}

/*
 * Converts the rows of a table layout (keyed by upper-case column names) into ItemBean objects or
 * plain maps, and joins them with the values of one record, looked up by each field's ENAME. The
 * field marked SEQID "1" is treated as the primary key. getData leaves it out, getIdName returns
 * its column name, and getData_T_V_New builds on getData, so it leaves it out too. Only the first
 * row of list_value is ever read as the record.
 */
package com.alnevio.sj.activity;

import com.gs.model.ItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表单结构（getTableFormation 的行，键为大写列名 SEQID、CNAME、ENAME…）转成 ItemBean，
 * 并与一条记录的值（getDetailInformation 的第一行，键为 ENAME）合并。
 */
public class DealData {

	/**
	 * 表单结构的每一行转成一个 ItemBean，顺序不变。主键行（SEQID "1"）不是表单字段，不转：
	 * 主键由后台填（见 getIdName），表单的第 i 行对应第 i 个 ItemBean。
	 */
	public static ArrayList<ItemBean> getData(List<Map<String, Object>> list_table) {
		ArrayList<ItemBean> beans = new ArrayList<ItemBean>();
		for (Map<String, Object> row : list_table) {
			// Skipping the key row keeps form index i aligned with bean i, as the Javadoc
			// requires.
			if ("1".equals(str(row, "SEQID"))) {
				continue;
			}
			ItemBean bean = new ItemBean();
			bean.setSeqid(str(row, "SEQID"));
			bean.setCname(str(row, "CNAME"));
			bean.setEname(str(row, "ENAME"));
			bean.setDataType(str(row, "DATATYPE"));
			// DATALENGTH and FIELD_ID go through num, so a missing or non-numeric value becomes 0
			// rather than throwing.
			bean.setDataLength(num(row, "DATALENGTH"));
			bean.setIsnullable(str(row, "ISNULLABLE"));
			bean.setSort(str(row, "SORT"));
			bean.setTblrow(str(row, "TBLROW"));
			bean.setListfield(str(row, "LISTFIELD"));
			bean.setDownlistType(str(row, "DOWNLISTTYPE"));
			bean.setIsUpdateimportant(str(row, "ISUPDATEIMPORTANT"));
			bean.setFIELD_ID(num(row, "FIELD_ID"));
			bean.setListrelation(str(row, "LISTRELATION"));
			bean.setListrelationfield(str(row, "LISTRELATIONFIELD"));
			bean.setIsinherit(str(row, "ISINHERIT"));
			bean.setIsAddreass(str(row, "ISADDREASS"));
			bean.setColumnColor(str(row, "COLUMNCOLOR"));
			bean.setFontSize(str(row, "FONTSIZE"));
			bean.setIsBold(str(row, "ISBOLD"));
			bean.setLeftAttachInfo(str(row, "LEFTATTACHINFO"));
			bean.setRightAttachInfo(str(row, "RIGHTATTACHINFO"));
			bean.setTblisshowcolunmname(str(row, "TBLISSHOWCOLUNMNAME"));
			bean.setTbllocation(str(row, "TBLLOCATION"));
			beans.add(bean);
		}
		return beans;
	}

	/**
	 * 表单结构的每一行加上记录里这一列的值（键 VALUE，没有值时为 ""）。没有记录时为空列表。
	 */
	public static List<Map<String, Object>> getData_T_V(List<Map<String, Object>> list_table,
			List<Map<String, Object>> list_value) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		// With no record nothing is built, even though list_table has rows.
		if (list_value == null || list_value.size() == 0) {
			return result;
		}
		Map<String, Object> record = list_value.get(0);
		for (Map<String, Object> row : list_table) {
			// A copy is made so list_table's maps are not changed; unlike getData, this keeps
			// every row, including the SEQID "1" key row.
			Map<String, Object> map = new HashMap<String, Object>(row);
			map.put("VALUE", value(record, str(row, "ENAME")));
			result.add(map);
		}
		return result;
	}

	/** 同 getData，每个字段带上记录里的值（没有值时为 ""）。没有记录时为空列表。 */
	public static List<ItemBean> getData_T_V_New(List<Map<String, Object>> list_table,
			List<Map<String, Object>> list_value) {
		List<ItemBean> beans = new ArrayList<ItemBean>();
		if (list_value == null || list_value.size() == 0) {
			return beans;
		}
		Map<String, Object> record = list_value.get(0);
		// Reusing getData keeps the same order and the same key-row skip; the value comes from the
		// record column whose name is the bean's ENAME.
		for (ItemBean bean : getData(list_table)) {
			bean.setCname_value(value(record, bean.getEname()));
			beans.add(bean);
		}
		return beans;
	}

	/** 主键列名：SEQID 为 "1" 的字段的 ENAME；没有时为 null。 */
	public static String getIdName(List<Map<String, Object>> list_table) {
		for (Map<String, Object> row : list_table) {
			if ("1".equals(str(row, "SEQID"))) {
				return str(row, "ENAME");
			}
		}
		return null;
	}

	private static String value(Map<String, Object> record, String ename) {
		// A field with no ENAME, or a column the record lacks, both give "".
		Object v = ename == null ? null : record.get(ename);
		return v == null ? "" : v.toString();
	}

	private static String str(Map<String, Object> row, String key) {
		Object v = row.get(key);
		return v == null ? null : v.toString();
	}

	/** 不是数字时为 0。 */
	private static int num(Map<String, Object> row, String key) {
		try {
			// String.valueOf makes a missing key "null", which fails to parse and gives 0; " 12 "
			// is trimmed and gives 12.
			return Integer.parseInt(String.valueOf(row.get(key)).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

/*
 * Stand-in backend: the dynamic forms (TableAdd, TableUpdate, the detail and list pages) and the
 * images of records. Form descriptions, dropdown options and linked defaults are rows of
 * Forms.sql; records live in the tables of Core.sql; images in SYS_IMAGE, served by BackendServer
 * at /o2oljx/ImageHTTPClient?name=.
 */
package backend;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Forms extends Backend {
	/** Address of an image, as the app fetches it (MapApps.PIC_PATH + "?name="). */
	static final String PIC_URL = "http://www.server.example/o2oljx/ImageHTTPClient?name=";

	/** Form row keys sent by getTableFormation, as DealData reads them. */
	private static final String FIELD_KEYS = "SEQID, ENAME, CNAME, DATATYPE, DATALENGTH, FIELD_ID, DOWNLISTTYPE,"
			+ " ISNULLABLE, LISTFIELD, LISTRELATION, LISTRELATIONFIELD, ISINHERIT, ISADDREASS, ISUPDATEIMPORTANT, SORT,"
			+ " TBLROW, TBLLOCATION, TBLISSHOWCOLUNMNAME, COLUMNCOLOR, LEFTATTACHINFO, RIGHTATTACHINFO, ISBOLD, FONTSIZE";

	/** Payment codes the client writes for seqid 54, and their names. */
	private static final String[][] PAY = { { "6", "货到付款" }, { "3", "支付宝支付" }, { "7", "微信支付" }, { "1", "银联支付" } };

	public Forms(Connection db) {
		super(db);
	}

	/** (OP_ID, role): the form's rows in display order. */
	public List<Map<String, Object>> getTableFormation(Args a) throws SQLException {
		List<Map<String, Object>> rows = query("SELECT " + FIELD_KEYS + " FROM SYS_FORMFIELD WHERE OP_ID = ? ORDER BY N_ORDER",
				a.num(0));
		for (Map<String, Object> row : rows) {
			// the detail page joins these texts to the value, so they must not be null
			for (String key : new String[] { "LEFTATTACHINFO", "RIGHTATTACHINFO" }) {
				if (row.get(key) == null) {
					row.put(key, "");
				}
			}
		}
		return rows;
	}

	/**
	 * (FIELD_ID, user, dept, related field, parent PKID): a dropdown's options {PKID, FKVALUE}; with a
	 * parent value, only the options under it. Field 115 is the shop's goods categories.
	 */
	public List<Map<String, Object>> getDownListInfo(Args a) throws SQLException {
		return options(a.num(0), a.str(2), a.str(4));
	}

	/** (OP_ID, FIELD_ID, chosen PKID, parent value): the values other fields take, {ename, value, downCnameValue}. */
	public List<Map<String, Object>> getDefaultValue(Args a) throws SQLException {
		return query("SELECT ENAME AS \"ename\", V_VALUE AS \"value\", DOWNCNAMEVALUE AS \"downCnameValue\""
				+ " FROM SYS_DEFAULTVALUE WHERE OP_ID = ? AND FIELD_ID = ? AND PKID = ? AND (PARENT IS NULL OR PARENT = ?)",
				a.num(0), a.num(1), a.str(2), a.str(3));
	}

	/** (phone): "true" when a user already signs in with that number. */
	public List<Map<String, Object>> tellIsEmploied(Args a) throws SQLException {
		boolean taken = !query("SELECT 1 FROM TBL_USER WHERE V_USERNAME = ?", a.str(0)).isEmpty();
		return row("tellIsEmploied", taken ? "true" : "false");
	}

	/**
	 * (OP_ID, insert SQL, dept, user, flag, category, city, county, 商圈, title): runs the client's
	 * INSERT with a new key for its "?"; the reply is the new key, or "false".
	 */
	public List<Map<String, Object>> insertEntitySql_SouBao(Args a) throws SQLException {
		String sql = a.str(1);
		if (sql == null || !sql.trim().toLowerCase().startsWith("insert")) {
			return row("insertEntitySql_SouBao", "false");
		}
		String id = String.valueOf(query("SELECT SEQ_ID.NEXTVAL AS ID FROM DUAL").get(0).get("ID"));
		try {
			update(clientSql(sql, id));
		} catch (SQLException e) {
			return row("insertEntitySql_SouBao", "false");
		}
		if (a.num(0) == 1) {
			update("UPDATE TBL_MEISHI SET USER_ID = ? WHERE FID = ?", a.num(3), id);
		}
		return row("insertEntitySql_SouBao", id);
	}

	/** (update SQL[, OP_ID, title, dept]): runs the client's UPDATE; "true" when it ran. */
	public List<Map<String, Object>> updateSql(Args a) throws SQLException {
		String sql = a.str(0);
		if (sql == null || !sql.trim().toLowerCase().startsWith("update")) {
			return row("updateSql", "false");
		}
		try {
			update(clientSql(sql, null));
		} catch (SQLException e) {
			return row("updateSql", "false");
		}
		return row("updateSql", "true");
	}

	/** (dept, "1" added / "2" changed): the shop of the dept waits for a new review. */
	public List<Map<String, Object>> newShopperRegisterPush(Args a) throws SQLException {
		int n = update("UPDATE TBL_MEISHI SET N_SHZT = '0' WHERE DEPT_ID = ?", a.str(0));
		return row("newShopperRegisterPush", n > 0 ? "true" : "false");
	}

	/** (FID, OP_ID, role, size): the record's values by ENAME, for the edit form. */
	public List<Map<String, Object>> getDetailInformation(Args a) throws SQLException {
		return record(a.num(1), a.str(0));
	}

	/**
	 * (FID, OP_ID, role, size): the record's values by ENAME, for the detail pages; goods also
	 * carry name, price, sales and the shop's address, a shop its keys for the map screens.
	 */
	public List<Map<String, Object>> getDetailInformation_new(Args a) throws SQLException {
		Integer op = a.num(1);
		List<Map<String, Object>> rows = record(op, a.str(0));
		if (!rows.isEmpty() && op == 9) {
			Map<String, Object> goods = rows.get(0);
			List<Map<String, Object>> more = query("SELECT C.CAIMING, C.JIAGE, C.N_SALE, M.V_DIZHI FROM TBL_CAIDAN C"
					+ " LEFT JOIN TBL_MEISHI M ON M.DEPT_ID = C.DEPT_ID WHERE C.ID = ?", a.str(0));
			goods.put("V_CAIMING", text(more.get(0).get("CAIMING")));
			goods.put("N_CAIJIA", text(more.get(0).get("JIAGE")));
			goods.put("saleGoodsNum", text(more.get(0).get("N_SALE")));
			goods.put("v_dizhi", text(more.get(0).get("V_DIZHI")));
		} else if (!rows.isEmpty() && op == 1) {
			// the detail page hands this row to the map screens (MapLabel, GoogleMapLabel), which read
			// it as a shop of a shop list: FNAME "商家名称:<name>" and the shop's keys of getOnlyOneShopData
			Map<String, Object> shop = rows.get(0);
			shop.put("FNAME", "商家名称:" + shop.get("FNAME"));
			query("SELECT DEPT_ID AS \"data_deptId\", N_MBID AS \"data_mbid\", N_SCF AS \"scf_value\","
					+ " N_MJYF AS \"mjyf_value\", V_ZFFS AS \"zfzt_value\", V_LXDH AS \"sjdh_value\", N_QSJG AS \"qsjg_value\","
					+ " '0' AS \"distance_d\", COALESCE(V_SCFW, '0') AS \"scfw_value\", N_PLUSMINUTES AS \"n_plusminutes\","
					+ " N_YHPF AS \"N_XINGJIPF_value\", CASE WHEN EXISTS (SELECT 1 FROM TBL_YHQ Y WHERE Y.DEPT_ID = M.DEPT_ID"
					+ " AND Y.N_FBZT = '1') THEN '1' ELSE '0' END AS \"isYHQ\" FROM TBL_MEISHI M WHERE FID = ?", a.str(0))
					.get(0).forEach((k, v) -> shop.put(k, text(v)));
		}
		return rows;
	}

	/** (FID, OP_ID, size, picture ENAME): the record's images of that field, {PICID, PICNAME0, FormerPICNAME0}. */
	public List<Map<String, Object>> downloadImg_new(Args a) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> image : images(a.num(1), a.str(0), a.str(3))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("PICID", text(image.get("PICID")));
			row.put("PICNAME0", PIC_URL + image.get("NAME"));
			row.put("FormerPICNAME0", PIC_URL + image.get("NAME"));
			rows.add(row);
		}
		return rows;
	}

	/** (PICIDs "12#15", FID, OP_ID, field id): deletes those images of the record. */
	public List<Map<String, Object>> deleteImage(Args a) throws SQLException {
		int n = 0;
		for (String picId : a.str(0) == null ? new String[0] : a.str(0).split("#")) {
			if (!picId.trim().isEmpty()) {
				n += update("DELETE FROM SYS_IMAGE WHERE PICID = ? AND RECORD_ID = ? AND OP_ID = ?", picId.trim(),
						a.str(1), a.num(2));
			}
		}
		return row("deleteImage", n > 0 ? "true" : "false");
	}

	/** (OP_ID, field id, FID, "name@@name@@…" without extensions): the record's images in that order. */
	public List<Map<String, Object>> updateGoodPicOrder(Args a) throws SQLException {
		int order = 0;
		int n = 0;
		for (String name : a.str(3) == null ? new String[0] : a.str(3).split("@@")) {
			String base = name.substring(name.indexOf("name=") < 0 ? 0 : name.indexOf("name=") + 5).trim();
			if (!base.isEmpty()) {
				n += update("UPDATE SYS_IMAGE SET N_ORDER = ? WHERE OP_ID = ? AND RECORD_ID = ? AND (NAME = ? OR NAME LIKE ?)",
						++order, a.num(0), a.str(2), base, base + ".%");
			}
		}
		return row("mark", n > 0 ? "true" : "false");
	}

	/** (): the rotated images follow as "spin" uploads; this only answers. */
	public List<Map<String, Object>> updateImg(Args a) {
		return row("updateImg", "true");
	}

	/** (OP_ID, FID): the goods description, "text&&imageUrl@@text…". */
	public List<Map<String, Object>> getProductImages(Args a) throws SQLException {
		List<Map<String, Object>> rows = query("SELECT V_SPXX FROM TBL_CAIDAN WHERE ID = ?", a.str(1));
		String desc = rows.isEmpty() ? "" : text(rows.get(0).get("V_SPXX"));
		return row("key", withImageUrls(a.num(0), a.str(1), desc));
	}

	/**
	 * (OP_ID, FID, user, "text&&image@@text…", column, null): stores the description; images named
	 * as uploaded (user_i.jpg) become their addresses.
	 */
	public List<Map<String, Object>> updateProductImages(Args a) throws SQLException {
		String desc = withImageUrls(a.num(0), a.str(1), a.str(3) == null ? "" : a.str(3));
		int n = update("UPDATE TBL_CAIDAN SET V_SPXX = ? WHERE ID = ?", desc, a.str(1));
		return row("updateProductImages", n == 1 ? "true" : "false");
	}

	/** (OP_ID, longitude, latitude, FID): moves the record's point. */
	public List<Map<String, Object>> updatePointSde_SouBao(Args a) throws SQLException {
		return row("updatePointSde_SouBao", movePoint(a.num(0), a.str(1), a.str(2), a.str(3)) ? "true" : "false");
	}

	/** (OP_ID, longitude, latitude, 0, FID): sets the record's point. */
	public List<Map<String, Object>> insertPointSde(Args a) throws SQLException {
		return row("insertPointSde", movePoint(a.num(0), a.str(1), a.str(2), a.str(4)) ? "true" : "false");
	}

	/**
	 * (OP_ID, page, page size, state, dept, search, …, lon, lat, …): a page of the dept's records,
	 * {FID, FNAME (the title) and FNAME0–2 as "label:value", PICNAME, X_POINT, Y_POINT}. The courier
	 * form (90) shares TBL_USER with the other users: its records are the ones it adds, with role 8.
	 */
	public List<Map<String, Object>> getDataList_souBao(Args a) throws SQLException {
		Integer op = a.num(0);
		String table = table(op);
		String pk = column(op, "1");
		List<Map<String, Object>> result = new ArrayList<>();
		if (table == null || pk == null) {
			return result;
		}
		int size = a.num(2) == null ? 15 : a.num(2);
		int page = a.num(1) == null ? 0 : a.num(1);
		String title = column(op, "2");
		String search = a.str(5) == null ? "" : a.str(5).trim();
		List<Map<String, Object>> ids = query("SELECT " + pk + " AS ID FROM " + table + " WHERE DEPT_ID = ?"
				+ (op == 90 ? " AND N_ROLEID = '8'" : "")
				+ (search.isEmpty() || title == null ? "" : " AND " + title + " LIKE ?") + " ORDER BY " + pk
				+ " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", search.isEmpty() || title == null
						? new Object[] { a.str(4), page * size, size }
						: new Object[] { a.str(4), "%" + search + "%", page * size, size });
		List<Map<String, Object>> fields = query("SELECT SEQID, ENAME, CNAME, DATATYPE FROM SYS_FORMFIELD WHERE OP_ID = ?"
				+ " ORDER BY N_ORDER", op);
		for (Map<String, Object> id : ids) {
			Map<String, Object> values = record(op, text(id.get("ID"))).get(0);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("FID", text(id.get("ID")));
			int shown = 0;
			for (Map<String, Object> f : fields) {
				String value = text(values.get(f.get("ENAME")));
				if ("2".equals(f.get("SEQID"))) {
					row.put("FNAME", f.get("CNAME") + ":" + value);
				} else if ("5".equals(f.get("SEQID"))) {
					row.put("X_POINT", value);
				} else if ("6".equals(f.get("SEQID"))) {
					row.put("Y_POINT", value);
				} else if (shown < 3 && !"1".equals(f.get("SEQID")) && !"PICTURE".equals(f.get("DATATYPE"))
						&& !value.isEmpty()) {
					row.put("FNAME" + shown++, f.get("CNAME") + ":" + value);
				}
			}
			String pics = text(values.get("PICNAME"));
			row.put("PICNAME", pics.contains("#") ? pics.substring(0, pics.indexOf('#')) : pics);
			result.add(row);
		}
		return result;
	}

	/**
	 * ("95", goods id, page, page size, size, shop dept): a page of the goods' reviews, newest first,
	 * {D_PJSJ, N_XJPJ, V_PJNR, V_SJHFPJNR, picture, userName, userPicture}.
	 */
	public List<Map<String, Object>> getPingJiaXinXi(Args a) throws SQLException {
		int size = a.num(3) == null ? 10 : a.num(3);
		int page = a.num(2) == null ? 0 : a.num(2);
		List<Map<String, Object>> rows = query("SELECT N_PJID, TO_CHAR(D_PJSJ, 'YYYY-MM-DD HH24:MI:SS') AS D_PJSJ, N_XJPJ,"
				+ " V_PJNR, V_SJHFPJNR, USERNAME FROM TBL_PINGJIA WHERE N_CAIID = ? ORDER BY D_PJSJ DESC, N_PJID DESC"
				+ " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", a.str(1), page * size, size);
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("N_PJID", text(r.get("N_PJID")));
			row.put("D_PJSJ", text(r.get("D_PJSJ")));
			row.put("N_XJPJ", text(r.get("N_XJPJ")));
			row.put("V_PJNR", text(r.get("V_PJNR")));
			row.put("V_SJHFPJNR", text(r.get("V_SJHFPJNR")));
			row.put("picture", String.join("###", urls(query("SELECT NAME FROM SYS_IMAGE WHERE OP_ID = 95"
					+ " AND RECORD_ID = ? ORDER BY N_ORDER, PICID", text(r.get("N_PJID"))))));
			row.put("userName", text(r.get("USERNAME")));
			row.put("userPicture", "");
			result.add(row);
		}
		return result;
	}

	/** ("110", message, OP_ID, "1", dept, FID): asks to meet the record's owner; the reply carries N_YTID. */
	public List<Map<String, Object>> getTouchAroundStatus(Args a) throws SQLException {
		if (!query("SELECT 1 FROM TBL_YUETAN WHERE N_OPID = ? AND V_FID = ? AND DEPT_ID = ? AND N_YTZTID = '1'",
				a.str(2), a.str(5), a.str(4)).isEmpty()) {
			return row("status", "已约谈，请等待回复");
		}
		String id = String.valueOf(query("SELECT SEQ_ID.NEXTVAL AS ID FROM DUAL").get(0).get("ID"));
		update("INSERT INTO TBL_YUETAN (N_YTID, N_OPID, V_FID, DEPT_ID, V_NR, N_YTZTID) VALUES (?, ?, ?, ?, ?, ?)", id,
				a.str(2), a.str(5), a.str(4), a.str(1), a.str(3));
		return row("N_YTID", id);
	}

	/**
	 * Trigger on TBL_USER: the forms write a user's shop as DEPT_ID, the rest of the backend reads
	 * N_DEPTID; whichever a row is given, the other takes the same value.
	 */
	public static class UserDept implements org.h2.api.Trigger {
		private int dept = -1, deptId = -1;

		@Override
		public void init(Connection conn, String schema, String trigger, String table, boolean before, int type)
				throws SQLException {
			try (java.sql.ResultSet rs = conn.getMetaData().getColumns(null, schema, table, null)) {
				while (rs.next()) {
					if ("DEPT_ID".equals(rs.getString("COLUMN_NAME"))) {
						dept = rs.getInt("ORDINAL_POSITION") - 1;
					} else if ("N_DEPTID".equals(rs.getString("COLUMN_NAME"))) {
						deptId = rs.getInt("ORDINAL_POSITION") - 1;
					}
				}
			}
		}

		@Override
		public void fire(Connection conn, Object[] oldRow, Object[] newRow) {
			boolean deptIdSet = oldRow == null ? newRow[deptId] != null
					: !java.util.Objects.equals(oldRow[deptId], newRow[deptId]);
			if (deptIdSet) {
				newRow[dept] = newRow[deptId];
			} else {
				newRow[deptId] = newRow[dept];
			}
		}
	}

	/** SJ_TO_DATE(text, mask): "yyyy-M-d[ H:m:s]" as "yyyy-MM-dd[ HH:mm:ss]"; null for empty text. */
	public static String toDate(String text, String mask) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		Matcher m = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})(?:\\s+(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?")
				.matcher(text.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("date " + text);
		}
		String date = String.format("%s-%02d-%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
		if (m.group(4) == null) {
			return date;
		}
		return date + String.format(" %02d:%02d:%02d", Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
	}

	/**
	 * The client's SQL made runnable: U+7FFE U+7FFE is a comma, TO_DATE is the lenient SJ_TO_DATE,
	 * the "?" of an INSERT is the new key, and bare payment codes (6@@3@@, or nothing) are quoted.
	 */
	static String clientSql(String sql, String key) {
		sql = sql.replace("\u7ffe\u7ffe", ",");
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < sql.length()) {
			int quote = sql.indexOf('\'', i);
			String plain = sql.substring(i, quote < 0 ? sql.length() : quote);
			plain = plain.replaceAll("(?i)\\bTO_DATE\\s*\\(", "SJ_TO_DATE(");
			plain = plain.replaceAll("([,=]\\s*)((?:\\d+@@)*)(?=\\s*(?:,|\\)|\\s+where\\b))", "$1'$2'");
			if (key != null) {
				plain = plain.replace("?", key);
			}
			out.append(plain);
			if (quote < 0) {
				break;
			}
			int end = sql.indexOf('\'', quote + 1);
			while (end >= 0 && end + 1 < sql.length() && sql.charAt(end + 1) == '\'') {
				end = sql.indexOf('\'', end + 2);
			}
			end = end < 0 ? sql.length() - 1 : end;
			out.append(sql, quote, end + 1);
			i = end + 1;
		}
		return out.toString();
	}

	/** The form's table, or null. */
	private String table(Integer op) throws SQLException {
		List<Map<String, Object>> rows = query("SELECT V_TABLE FROM SYS_FORM WHERE OP_ID = ?", op);
		return rows.isEmpty() ? null : (String) rows.get(0).get("V_TABLE");
	}

	/** The table column of the form's first row with that SEQID, or null. */
	private String column(Integer op, String seqid) throws SQLException {
		List<Map<String, Object>> rows = query("SELECT COALESCE(V_COLUMN, ENAME) AS C FROM SYS_FORMFIELD"
				+ " WHERE OP_ID = ? AND SEQID = ? ORDER BY N_ORDER", op, seqid);
		return rows.isEmpty() ? null : (String) rows.get(0).get("C");
	}

	/**
	 * One record's values keyed by ENAME: dropdowns by name, payment codes as names joined by "、",
	 * dates as yyyy-MM-dd; PICNAME = image addresses joined by "#", FORMERPICNAME =
	 * "url@picture label###…". No rows when the record is missing.
	 */
	private List<Map<String, Object>> record(Integer op, String fid) throws SQLException {
		String table = table(op);
		String pk = column(op, "1");
		List<Map<String, Object>> result = new ArrayList<>();
		if (table == null || pk == null) {
			return result;
		}
		List<Map<String, Object>> fields = query("SELECT SEQID, ENAME, CNAME, DATATYPE, DOWNLISTTYPE, FIELD_ID,"
				+ " COALESCE(V_COLUMN, ENAME) AS C FROM SYS_FORMFIELD WHERE OP_ID = ? ORDER BY N_ORDER", op);
		StringBuilder select = new StringBuilder("SELECT DEPT_ID");
		for (Map<String, Object> f : fields) {
			if (!"PICTURE".equals(f.get("DATATYPE")) && !"78".equals(f.get("SEQID"))) {
				select.append(", ").append(f.get("C")).append(" AS \"").append(f.get("ENAME")).append('"');
			}
		}
		List<Map<String, Object>> rows = query(select + " FROM " + table + " WHERE " + pk + " = ?", fid);
		if (rows.isEmpty()) {
			return result;
		}
		Map<String, Object> raw = rows.get(0);
		String dept = text(raw.get("DEPT_ID"));
		Map<String, Object> record = new LinkedHashMap<>();
		List<String> pics = new ArrayList<>();
		List<String> former = new ArrayList<>();
		for (Map<String, Object> f : fields) {
			String ename = (String) f.get("ENAME");
			if ("PICTURE".equals(f.get("DATATYPE"))) {
				for (String url : urls(images(op, fid, ename))) {
					pics.add(url);
					former.add(url + "@" + f.get("CNAME"));
				}
				continue;
			}
			if ("78".equals(f.get("SEQID"))) {
				continue;
			}
			Object v = raw.get(ename);
			String value = v instanceof java.util.Date ? v.toString().substring(0, 10) : text(v);
			if ("54".equals(f.get("SEQID"))) {
				value = payNames(value);
			} else if ("1".equals(f.get("DOWNLISTTYPE")) && !value.isEmpty()) {
				for (Map<String, Object> o : options(Integer.valueOf((String) f.get("FIELD_ID")), dept, null)) {
					if (value.equals(text(o.get("PKID")))) {
						value = text(o.get("FKVALUE"));
					}
				}
			}
			record.put(ename, value);
		}
		record.put("PICNAME", String.join("#", pics));
		record.put("FORMERPICNAME", String.join("###", former));
		result.add(record);
		return result;
	}

	/** Options of a dropdown field, {PKID, FKVALUE}; under parent when it is given. */
	private List<Map<String, Object>> options(Integer field, String dept, String parent) throws SQLException {
		if (field != null && field == Goods.CATEGORY_FIELD) {
			return Goods.categories(this, dept);
		}
		List<Map<String, Object>> lists = query("SELECT LISTFIELD FROM SYS_FORMFIELD WHERE FIELD_ID = ?", String.valueOf(field));
		Object list = lists.isEmpty() ? field : lists.get(0).get("LISTFIELD");
		if (parent == null) {
			return query("SELECT PKID, FKVALUE FROM SYS_DOWNLIST WHERE N_LISTFIELD = ? ORDER BY N_ORDER", list);
		}
		return query("SELECT PKID, FKVALUE FROM SYS_DOWNLIST WHERE N_LISTFIELD = ? AND PARENT = ? ORDER BY N_ORDER",
				list, parent);
	}

	/** The record's images of a picture field, in their order. */
	private List<Map<String, Object>> images(Integer op, String fid, String field) throws SQLException {
		return query("SELECT PICID, NAME FROM SYS_IMAGE WHERE OP_ID = ? AND RECORD_ID = ? AND FIELD = ?"
				+ " ORDER BY N_ORDER, PICID", op, fid, field);
	}

	private static List<String> urls(List<Map<String, Object>> images) {
		List<String> urls = new ArrayList<>();
		for (Map<String, Object> image : images) {
			urls.add(PIC_URL + image.get("NAME"));
		}
		return urls;
	}

	/** "text&&name@@…" with each image named as uploaded for the goods' description replaced by its address. */
	private String withImageUrls(Integer op, String fid, String desc) throws SQLException {
		StringBuilder out = new StringBuilder();
		for (String part : desc.split("@@", -1)) {
			int amp = part.indexOf("&&");
			if (out.length() > 0) {
				out.append("@@");
			}
			if (amp < 0 || part.substring(amp + 2).startsWith("http://")) {
				out.append(part);
				continue;
			}
			String name = part.substring(amp + 2);
			List<Map<String, Object>> image = query("SELECT NAME FROM SYS_IMAGE WHERE OP_ID = ? AND RECORD_ID = ?"
					+ " AND FIELD = 'V_SPXX' AND V_UPNAME = ? ORDER BY PICID DESC", op, fid, name);
			out.append(part, 0, amp + 2).append(image.isEmpty() ? name : PIC_URL + image.get(0).get("NAME"));
		}
		return out.toString();
	}

	private boolean movePoint(Integer op, String lon, String lat, String fid) throws SQLException {
		String table = table(op);
		String pk = column(op, "1");
		String x = column(op, "5");
		String y = column(op, "6");
		if (table == null || pk == null || x == null || y == null) {
			return false;
		}
		return update("UPDATE " + table + " SET " + x + " = ?, " + y + " = ? WHERE " + pk + " = ?", lon, lat, fid) == 1;
	}

	/** "6@@7@@" as "货到付款、微信支付". */
	private static String payNames(String codes) {
		StringBuilder names = new StringBuilder();
		for (String code : codes.split("@@")) {
			for (String[] p : PAY) {
				if (p[0].equals(code.trim())) {
					names.append(names.length() > 0 ? "、" : "").append(p[1]);
				}
			}
		}
		return names.toString();
	}

	private static String text(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof java.sql.Clob) {
			try {
				java.sql.Clob clob = (java.sql.Clob) v;
				return clob.getSubString(1, (int) clob.length());
			} catch (SQLException e) {
				throw new IllegalStateException(e);
			}
		}
		return v instanceof BigDecimal ? ((BigDecimal) v).toPlainString() : String.valueOf(v);
	}
}

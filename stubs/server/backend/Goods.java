/*
 * Stand-in backend: the web methods of the goods area (menu templates, goods of a template, goods
 * categories, the shop front), one Java method each, named as the app calls them.
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Goods extends Backend {
	/** Where the app fetches images: the picture values in rows are this plus "?name=". */
	static final String PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";

	/** The dropdown field id of the goods categories. */
	static final int CATEGORY_FIELD = 115;

	/** The record of the shop front's goods in childInfo: label, OP, table, layer code. */
	private static final String GOODS_RECORD = "商户-商品-菜单@@9@@TBL_CAIDAN@@null@@";

	/** One goods row as the goods list reads it; hadAENumber 1 when the goods has an ad page. */
	private static final String GOODS_ROW = "SELECT C.ID, C.VALID, C.CAIMING, C.JIAGE, C.CAILEI, C.N_RECOMMEND,"
			+ " (SELECT COUNT(*) FROM TBL_AE A WHERE A.N_ADDRESS_TYPE = '2' AND A.V_ADDRESSID = CAST(C.ID AS VARCHAR))"
			+ " AS \"hadAENumber\" FROM TBL_CAIDAN C";

	public Goods(Connection db) {
		super(db);
	}

	/** The goods categories of a dept (dropdown field 115): rows PKID, FKVALUE. */
	public static List<Map<String, Object>> categories(Backend b, String deptId) throws SQLException {
		return b.query("SELECT PKID, FKVALUE FROM TBL_DIC_CAITYPE WHERE DEPT_ID = ? ORDER BY PKID", deptId);
	}

	/** (dept, OP, unused): the dept's menu templates with their goods count. */
	public List<Map<String, Object>> getCD_new(Args a) throws SQLException {
		return query("SELECT M.N_MBID, M.V_MBNAME, (SELECT COUNT(*) FROM TBL_CAIDAN C WHERE C.N_MBID = M.N_MBID)"
				+ " AS \"COUNT\" FROM TBL_CAIDANMB M WHERE M.DEPT_ID = ? AND M.N_TYPE = ? ORDER BY M.N_MBID",
				a.str(0), a.str(1));
	}

	/** (name, dept, OP, unused): a new empty template; flag false for a blank or taken name. */
	public List<Map<String, Object>> addCaiDanMoBan_new(Args a) throws SQLException {
		String name = a.str(0) == null ? "" : a.str(0).trim();
		if (name.isEmpty() || templateNamed(name, a.str(1), a.str(2))) {
			return row("flag", "false");
		}
		Object id = nextId();
		update("INSERT INTO TBL_CAIDANMB (N_MBID, DEPT_ID, V_MBNAME, N_TYPE) VALUES (?, ?, ?, ?)", id, a.str(1), name, a.str(2));
		return row("N_MBID", id, "V_MBNAME", name, "COUNT", "0", "flag", "true");
	}

	/** (template id, name, OP, unused): renames the template. */
	public List<Map<String, Object>> updateCaiDanMoBan_new(Args a) throws SQLException {
		String name = a.str(1) == null ? "" : a.str(1).trim();
		int n = name.isEmpty() ? 0 : update("UPDATE TBL_CAIDANMB SET V_MBNAME = ? WHERE N_MBID = ?", name, a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/**
	 * (template id, name, dept, OP, unused): a new template with copies of the source's goods;
	 * isChong true when the dept already has a template of that name.
	 */
	public List<Map<String, Object>> copyCaiDanMoBan_new_new(Args a) throws SQLException {
		String name = a.str(1) == null ? "" : a.str(1).trim();
		if (templateNamed(name, a.str(2), a.str(3))) {
			return row("isChong", "true", "flag", "false");
		}
		if (name.isEmpty() || query("SELECT 1 FROM TBL_CAIDANMB WHERE N_MBID = ?", a.str(0)).isEmpty()) {
			return row("isChong", "false", "flag", "false");
		}
		Object id = nextId();
		update("INSERT INTO TBL_CAIDANMB (N_MBID, DEPT_ID, V_MBNAME, N_TYPE) VALUES (?, ?, ?, ?)", id, a.str(2), name, a.str(3));
		for (Map<String, Object> goods : query("SELECT ID FROM TBL_CAIDAN WHERE N_MBID = ? ORDER BY ID", a.str(0))) {
			update("INSERT INTO TBL_CAIDAN (ID, DEPT_ID, N_MBID, CAIMING, YUANJIA, JIAGE, CAILEI, VALID, N_RECOMMEND,"
					+ " N_ORDER, V_JS, V_SPXX, N_SALE) SELECT ?, DEPT_ID, ?, CAIMING, YUANJIA, JIAGE, CAILEI, VALID,"
					+ " N_RECOMMEND, N_ORDER, V_JS, V_SPXX, 0 FROM TBL_CAIDAN WHERE ID = ?", nextId(), id, goods.get("ID"));
		}
		return row("N_MBID", id, "V_MBNAME", name, "isChong", "false", "flag", "true");
	}

	/** (template id, OP, unused): deletes the template and its goods, unless a shop uses it. */
	public List<Map<String, Object>> deleteCaiDanMoBan_new(Args a) throws SQLException {
		if (!query("SELECT 1 FROM TBL_MEISHI WHERE N_MBID = ?", a.str(0)).isEmpty()) {
			return row("flag", "false", "status", "模板已被使用");
		}
		update("DELETE FROM SYS_IMAGE WHERE OP_ID = 9 AND RECORD_ID IN"
				+ " (SELECT CAST(ID AS VARCHAR) FROM TBL_CAIDAN WHERE N_MBID = ?)", a.str(0));
		update("DELETE FROM TBL_CAIDAN WHERE N_MBID = ?", a.str(0));
		int n = update("DELETE FROM TBL_CAIDANMB WHERE N_MBID = ?", a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (page from 0, rows per page, template, category or null, OP, unused): a page of the template's goods. */
	public List<Map<String, Object>> getCaiByPage(Args a) throws SQLException {
		int size = a.num(1);
		List<Map<String, Object>> rows = query(GOODS_ROW + " WHERE C.N_MBID = ? AND (CAST(? AS VARCHAR) IS NULL OR C.CAILEI = ?)"
				+ " ORDER BY C.N_ORDER, C.ID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				a.str(2), a.str(3), a.str(3), a.num(0) * size, size);
		return withPictures(rows);
	}

	/** (template, category or null, goods id, OP, unused): the one goods row, after an add or edit. */
	public List<Map<String, Object>> getCaiNew_new(Args a) throws SQLException {
		return withPictures(query(GOODS_ROW + " WHERE C.N_MBID = ? AND (CAST(? AS VARCHAR) IS NULL OR C.CAILEI = ?) AND C.ID = ?",
				a.str(0), a.str(1), a.str(1), a.str(2)));
	}

	/** (goods id, 1 on sale / 0 off sale). */
	public List<Map<String, Object>> updateGoogsState(Args a) throws SQLException {
		int n = update("UPDATE TBL_CAIDAN SET VALID = ? WHERE ID = ?", String.valueOf(a.num(1)), a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (goods id, OP, unused): deletes the goods, unless an order with it is still open. */
	public List<Map<String, Object>> deleteCai_new(Args a) throws SQLException {
		if (!query("SELECT 1 FROM TBL_DINGDAN_MX M JOIN TBL_DINGDAN D ON D.N_DINGDANID = M.N_DINGDANID"
				+ " WHERE M.N_CAIID = ? AND D.N_DDZTID NOT IN ('8', '6')", a.str(0)).isEmpty()) {
			return row("flag", "false");
		}
		update("DELETE FROM SYS_IMAGE WHERE OP_ID = 9 AND RECORD_ID = ?", a.str(0));
		int n = update("DELETE FROM TBL_CAIDAN WHERE ID = ?", a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (goods id, unused): recommends the goods, or takes the recommendation back. */
	public List<Map<String, Object>> updateGoodRecommendStatus(Args a) throws SQLException {
		int n = update("UPDATE TBL_CAIDAN SET N_RECOMMEND = CASE WHEN N_RECOMMEND = '1' THEN '0' ELSE '1' END"
				+ " WHERE ID = ?", a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (template, category, OP, unused): the goods of one category in their order, for reordering. */
	public List<Map<String, Object>> getCai_new(Args a) throws SQLException {
		return withPictures(query("SELECT ID, CAIMING, JIAGE FROM TBL_CAIDAN WHERE N_MBID = ? AND CAILEI = ?"
				+ " ORDER BY N_ORDER, ID", a.str(0), a.str(1)));
	}

	/** (template, category, "id@@id@@…"): the goods take the given order. */
	public List<Map<String, Object>> updateGoodOrder(Args a) throws SQLException {
		String[] ids = a.str(2) == null ? new String[0] : a.str(2).split("@@");
		int n = 0;
		for (int i = 0; i < ids.length; i++) {
			n += update("UPDATE TBL_CAIDAN SET N_ORDER = ? WHERE ID = ? AND N_MBID = ? AND CAILEI = ?",
					i + 1, ids[i].trim(), a.str(0), a.str(1));
		}
		return row("mark", ids.length > 0 && n == ids.length ? "true" : "false");
	}

	/** (name, dept): a new goods category, unless the dept has one of that name. */
	public List<Map<String, Object>> addCaiType(Args a) throws SQLException {
		String name = a.str(0) == null ? "" : a.str(0).trim();
		if (name.isEmpty() || !query("SELECT 1 FROM TBL_DIC_CAITYPE WHERE DEPT_ID = ? AND FKVALUE = ?",
				a.str(1), name).isEmpty()) {
			return row("status", "exists");
		}
		update("INSERT INTO TBL_DIC_CAITYPE (PKID, DEPT_ID, FKVALUE) VALUES (?, ?, ?)", nextId(), a.str(1), name);
		return row("status", "success");
	}

	/** (category id): deletes the category, unless goods belong to it. */
	public List<Map<String, Object>> deleteCaiType(Args a) throws SQLException {
		if (!query("SELECT 1 FROM TBL_CAIDAN WHERE CAILEI = ?", a.str(0)).isEmpty()) {
			return row("status", "used");
		}
		int n = update("DELETE FROM TBL_DIC_CAITYPE WHERE PKID = ?", a.str(0));
		return row("status", n == 1 ? "success" : "false");
	}

	/** (shop dept, template, OP, unused): the categories that have goods on sale in the template. */
	public List<Map<String, Object>> searchLabel_ty_online(Args a) throws SQLException {
		return query("SELECT T.PKID AS \"n_cailei\", T.FKVALUE AS \"v_caileiname\" FROM TBL_DIC_CAITYPE T"
				+ " WHERE T.DEPT_ID = ? AND EXISTS (SELECT 1 FROM TBL_CAIDAN C WHERE C.N_MBID = ? AND C.VALID = '1'"
				+ " AND C.CAILEI = CAST(T.PKID AS VARCHAR)) ORDER BY T.PKID", a.str(0), a.str(1));
	}

	/**
	 * (shop id, OP, role, size, page from 0, rows per page, shop dept, template, 0, category): a page
	 * of the goods on sale in one category of the shop front, as row childInfo
	 * "LABEL@@9@@TBL_CAIDAN@@LAYERCODE@@goods~~goods…@#@", each goods
	 * "ID&&pictures(###)&&properties(^^)&&category&&dept"; a property as com.gs.util.GoodsProperty reads it.
	 */
	public List<Map<String, Object>> getChildTableInfo_souBao(Args a) throws SQLException {
		int size = a.num(5);
		List<Map<String, Object>> goods = withPictures(query("SELECT ID, CAIMING, JIAGE, YUANJIA, CAILEI, DEPT_ID"
				+ " FROM TBL_CAIDAN WHERE DEPT_ID = ? AND N_MBID = ? AND CAILEI = ? AND VALID = '1'"
				+ " ORDER BY N_ORDER, ID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				a.str(6), a.str(7), a.str(9), a.num(4) * size, size));
		StringBuilder children = new StringBuilder();
		for (Map<String, Object> g : goods) {
			children.append(children.length() > 0 ? "~~" : "").append(text(g.get("ID"))).append("&&")
					.append(text(g.get("PICTURES"))).append("&&").append(showInfo(g)).append("&&")
					.append(text(g.get("CAILEI"))).append("&&").append(text(g.get("DEPT_ID")));
		}
		return row("childInfo", GOODS_RECORD + children + "@#@");
	}

	/** (shop id): the shop's data that opens its shop front. */
	public List<Map<String, Object>> getOnlyOneShopData(Args a) throws SQLException {
		// No viewer position comes with the call, so the distance is 0 (always within the range).
		List<Map<String, Object>> rows = query("SELECT FID, X_POINT, Y_POINT, DEPT_ID AS \"data_deptId\","
				+ " N_MBID AS \"data_mbid\", N_IFFP AS \"iffp_value\", N_SCF AS \"scf_value\", N_MJYF AS \"mjyf_value\","
				+ " V_ZFFS AS \"zfzt_value\", V_LXDH AS \"sjdh_value\", N_QSJG AS \"qsjg_value\", '0' AS \"distance_d\","
				+ " COALESCE(V_SCFW, '0') AS \"scfw_value\", N_DATETYPE, N_PLUSMINUTES AS \"n_plusminutes\", N_WAITTIME,"
				+ " '1' AS OP_ID, '店铺名称:' || FNAME AS FNAME FROM TBL_MEISHI WHERE FID = ?",
				a.str(0) == null ? null : a.str(0).trim());
		for (Map<String, Object> shop : rows) {
			List<String> pictures = pictures(1, shop.get("FID"));
			shop.put("PICNAME", pictures.isEmpty() ? "" : pictures.get(0));
			// the callers read every value as text
			shop.replaceAll((k, v) -> v == null ? "" : v);
		}
		return rows;
	}

	private boolean templateNamed(String name, Object dept, Object op) throws SQLException {
		return !query("SELECT 1 FROM TBL_CAIDANMB WHERE DEPT_ID = ? AND N_TYPE = ? AND V_MBNAME = ?", dept, op, name).isEmpty();
	}

	private Object nextId() throws SQLException {
		return query("SELECT SEQ_ID.NEXTVAL AS ID FROM DUAL").get(0).get("ID");
	}

	/** The URLs of a record's pictures, not those of its description (V_SPXX, V_SPXQ). */
	private List<String> pictures(int op, Object recordId) throws SQLException {
		List<String> urls = new ArrayList<>();
		for (Map<String, Object> image : query("SELECT NAME FROM SYS_IMAGE WHERE OP_ID = ? AND RECORD_ID = ?"
				+ " AND FIELD NOT IN ('V_SPXX', 'V_SPXQ') ORDER BY N_ORDER, PICID", op, text(recordId))) {
			urls.add(PIC_PATH + "?name=" + image.get("NAME"));
		}
		return urls;
	}

	/** Adds PICPATH and PICNAME (the first picture's URL) and PICTURES (all, "###") to goods rows. */
	private List<Map<String, Object>> withPictures(List<Map<String, Object>> rows) throws SQLException {
		for (Map<String, Object> row : rows) {
			List<String> urls = pictures(9, row.get("ID"));
			row.put("PICPATH", urls.isEmpty() ? null : urls.get(0));
			row.put("PICNAME", urls.isEmpty() ? null : urls.get(0));
			row.put("PICTURES", String.join("###", urls));
		}
		return rows;
	}

	/**
	 * The goods' properties: name (2), price (42), original price (65) and saving (68), each
	 * "name:value,row,sort,side,show name,bold,size,colour,id".
	 */
	private static String showInfo(Map<String, Object> g) {
		List<String> props = new ArrayList<>();
		props.add("商品名称:" + clean(g.get("CAIMING")) + ",1,1,0,0,1,15,333333,2");
		String price = clean(g.get("JIAGE"));
		props.add("价格:" + price + "元,2,1,0,0,1,15,FF6600,42");
		String old = clean(g.get("YUANJIA"));
		if (!old.isEmpty()) {
			props.add("原价:" + old + "元,2,2,1,0,0,12,999999,65");
			try {
				java.math.BigDecimal saving = new java.math.BigDecimal(old).subtract(new java.math.BigDecimal(price));
				if (saving.signum() > 0) {
					props.add("差价:" + saving.stripTrailingZeros().toPlainString() + "元,3,1,0,0,0,12,FF0000,68");
				}
			} catch (NumberFormatException e) {
				// a price that is no number has no saving
			}
		}
		return String.join("^^", props);
	}

	/** A value without the separators of childInfo. */
	private static String clean(Object value) {
		return value == null ? "" : String.valueOf(value).replace(',', '，').replace(':', '：')
				.replaceAll("[\\^~&@#]", "").trim();
	}

	private static String text(Object value) {
		return value == null ? "" : value instanceof java.math.BigDecimal
				? ((java.math.BigDecimal) value).toPlainString() : String.valueOf(value);
	}
}

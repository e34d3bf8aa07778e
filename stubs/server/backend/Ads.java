/*
 * Stand-in backend: the web methods of the ads (TBL_AE, pictures of OP 118 in SYS_IMAGE), the
 * coupons (TBL_YHQ) and the merchant review screens (shops TBL_MEISHI, enterprises INI_SJSQ_QY).
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ads extends Backend {
	/** Where the stand-in serves stored pictures (MapApps.PIC_PATH). */
	private static final String PIC_URL = "http://www.server.example/o2oljx/ImageHTTPClient?name=";

	/** An ad's picture: the latest stored image of its V_PICTURE (OP 118), as a full URL. */
	private static final String AD_PICTURE = "(SELECT CAST(? AS VARCHAR) || I.NAME FROM SYS_IMAGE I WHERE I.OP_ID = 118"
			+ " AND I.FIELD = 'V_PICTURE' AND I.RECORD_ID = TO_CHAR(A.N_PICID) ORDER BY I.N_ORDER DESC, I.PICID DESC"
			+ " FETCH FIRST 1 ROWS ONLY)";

	/** What an ad advertises: the goods' name for a goods ad, else the shop's name. */
	private static final String AD_NAME = "CASE WHEN A.N_ADDRESS_TYPE = '2'"
			+ " THEN (SELECT C.CAIMING FROM TBL_CAIDAN C WHERE TO_CHAR(C.ID) = A.V_ADDRESSID)"
			+ " ELSE (SELECT M.FNAME FROM TBL_MEISHI M WHERE TO_CHAR(M.FID) = A.V_ADDRESSID) END";

	public Ads(Connection db) {
		super(db);
	}

	/** The app reads every value with toString(): nulls become empty text. */
	private static List<Map<String, Object>> texts(List<Map<String, Object>> rows) {
		for (Map<String, Object> row : rows) {
			row.replaceAll((k, v) -> v == null ? "" : v);
		}
		return rows;
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	// ---- 广告 ----

	/**
	 * (page, rows per page, picture size, dept or null): the running ads (approved, not ended) in
	 * their order, of one dept or of all. No ads gives one row keyed by the method name.
	 */
	public List<Map<String, Object>> getFirstPageRunningImageList(Args a) throws SQLException {
		int size = a.num(1) == null ? 10 : a.num(1);
		int page = a.num(0) == null ? 0 : a.num(0);
		String dept = a.str(3);
		List<Map<String, Object>> rows = query("SELECT A.N_PICID, A.N_ADDRESS_TYPE, A.V_ADDRESSID, A.D_START, A.D_END,"
				+ " " + AD_NAME + " AS \"commonName\", " + AD_PICTURE + " AS PICNAME FROM TBL_AE A"
				+ " WHERE A.N_CANUSE = '1' AND (A.D_END IS NULL OR A.D_END >= ?)"
				+ " AND (CAST(? AS VARCHAR) IS NULL OR TO_CHAR(A.DEPT_ID) = ?) ORDER BY A.N_ORDER, A.N_PICID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				PIC_URL, today(), dept, dept, page * size, size);
		return rows.isEmpty() ? row("getFirstPageRunningImageList", "false") : texts(rows);
	}

	/** (dept): a new home-page ad of the dept's shop, running, last in order; its id for the picture upload. */
	public List<Map<String, Object>> getIdByInsertFirstPagePic(Args a) throws SQLException {
		Object id = query("SELECT SEQ_ID.NEXTVAL AS ID FROM DUAL").get(0).get("ID");
		List<Map<String, Object>> shop = query("SELECT FID FROM TBL_MEISHI WHERE TO_CHAR(DEPT_ID) = ? ORDER BY FID", a.str(0));
		update("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE, V_ADDRESSID, N_CANUSE, N_ORDER)"
				+ " SELECT ?, ?, '0', ?, '1', COALESCE(MAX(N_ORDER), 0) + 1 FROM TBL_AE",
				id, a.num(0), shop.isEmpty() ? null : ((java.math.BigDecimal) shop.get(0).get("FID")).toPlainString());
		return row("mark", "true", "picId", String.valueOf(id));
	}

	/** (ad id): removes the ad and its pictures. */
	public List<Map<String, Object>> deleteAdvertise(Args a) throws SQLException {
		int n = update("DELETE FROM TBL_AE WHERE N_PICID = ?", a.num(0));
		update("DELETE FROM SYS_IMAGE WHERE OP_ID = 118 AND RECORD_ID = ?", a.str(0));
		String ok = n == 1 ? "true" : "false";
		return row("flag", ok, "status", ok);
	}

	/** ("id@@id@@…"): the ads take this order. */
	public List<Map<String, Object>> updateAdvertiseOrder(Args a) throws SQLException {
		String[] ids = a.str(0) == null ? new String[0] : a.str(0).split("@@");
		int order = 0;
		for (String id : ids) {
			if (!id.isBlank()) {
				update("UPDATE TBL_AE SET N_ORDER = ? WHERE TO_CHAR(N_PICID) = ?", ++order, id.trim());
			}
		}
		return row("status", order > 0 ? "true" : "false");
	}

	/**
	 * (page, rows per page, picture size, type "1" shop / "2" goods): the ad applications waiting for
	 * review. None gives one row keyed by the method name.
	 */
	public List<Map<String, Object>> getAEList(Args a) throws SQLException {
		int size = a.num(1) == null ? 20 : a.num(1);
		int page = a.num(0) == null ? 0 : a.num(0);
		List<Map<String, Object>> rows = query("SELECT A.N_PICID, A.V_ADDRESSID, A.DEPT_ID AS \"dept_id\", A.D_START, A.D_END,"
				+ " " + AD_NAME + " AS \"commonName\", " + AD_PICTURE + " AS PICNAME FROM TBL_AE A"
				+ " WHERE A.N_CANUSE = '0' AND A.N_ADDRESS_TYPE = ? ORDER BY A.N_PICID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				PIC_URL, a.str(3), page * size, size);
		return rows.isEmpty() ? row("getAEList", "false") : texts(rows);
	}

	/** (ad id): the application is approved; the ad runs, last in order. */
	public List<Map<String, Object>> passApplyAdvertiseZT(Args a) throws SQLException {
		int n = update("UPDATE TBL_AE SET N_CANUSE = '1', N_ORDER = (SELECT COALESCE(MAX(N_ORDER), 0) + 1 FROM TBL_AE)"
				+ " WHERE N_PICID = ? AND N_CANUSE = '0'", a.num(0));
		return row("status", n == 1 ? "true" : "false");
	}

	/**
	 * ("118", type "1" shop / "2" goods, record id, start, end): a new ad application of the record's
	 * dept, waiting for review; its id for the picture upload.
	 */
	public List<Map<String, Object>> getByidAddAE(Args a) throws SQLException {
		List<Map<String, Object>> owner = "2".equals(a.str(1))
				? query("SELECT DEPT_ID FROM TBL_CAIDAN WHERE TO_CHAR(ID) = ?", a.str(2))
				: query("SELECT DEPT_ID FROM TBL_MEISHI WHERE TO_CHAR(FID) = ?", a.str(2));
		Object id = query("SELECT SEQ_ID.NEXTVAL AS ID FROM DUAL").get(0).get("ID");
		update("INSERT INTO TBL_AE (N_PICID, DEPT_ID, N_ADDRESS_TYPE, V_ADDRESSID, D_START, D_END, N_CANUSE)"
				+ " VALUES (?, ?, ?, ?, ?, ?, '0')", id, owner.isEmpty() ? null : owner.get(0).get("DEPT_ID"),
				a.str(1), a.str(2), a.str(3), a.str(4));
		return row("N_PICID", String.valueOf(id));
	}

	/** (type, record id, "118"): the record's latest ad (application or approved). */
	public List<Map<String, Object>> getOneAEInformation(Args a) throws SQLException {
		return texts(query("SELECT A.N_PICID, A.D_START, A.D_END, A.N_CANUSE, " + AD_PICTURE + " AS PICNAME FROM TBL_AE A"
				+ " WHERE A.N_ADDRESS_TYPE = ? AND A.V_ADDRESSID = ? ORDER BY A.N_PICID DESC FETCH FIRST 1 ROWS ONLY",
				PIC_URL, a.str(0), a.str(1)));
	}

	/** (ad id, start, end): new times for an application still waiting for review. */
	public List<Map<String, Object>> updateAEInformation(Args a) throws SQLException {
		int n = update("UPDATE TBL_AE SET D_START = ?, D_END = ? WHERE TO_CHAR(N_PICID) = ? AND N_CANUSE = '0'",
				a.str(1), a.str(2), a.str(0));
		return row("mark", n == 1 ? "true" : "false");
	}

	// ---- 优惠券 ----

	/** (dept, 88, "1" published / "0" not): the dept's coupons, with the shop name and how many were claimed. */
	public List<Map<String, Object>> myYHQ_sj(Args a) throws SQLException {
		return texts(query("SELECT Y.N_YHID, Y.V_YHNAME, Y.N_YHQJE, Y.N_YHTJ, Y.V_STARTTIME, Y.V_ENDTIME, Y.N_SHUL,"
				+ " Y.N_FBZT, Y.N_USED AS \"usedshul\", D.V_DEPTNAME AS \"explain\" FROM TBL_YHQ Y"
				+ " LEFT JOIN TBL_DEPT D ON D.N_DEPTID = Y.DEPT_ID"
				+ " WHERE TO_CHAR(Y.DEPT_ID) = ? AND Y.N_FBZT = ? ORDER BY Y.N_YHID DESC", a.str(0), a.str(2)));
	}

	/** (coupon id, dept): publishes the dept's coupon. */
	public List<Map<String, Object>> changeYHQFbzt(Args a) throws SQLException {
		int n = update("UPDATE TBL_YHQ SET N_FBZT = '1' WHERE TO_CHAR(N_YHID) = ? AND TO_CHAR(DEPT_ID) = ?", a.str(0), a.str(1));
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (coupon id, dept): deletes the dept's coupon only once it has ended and nobody has claimed it. */
	public List<Map<String, Object>> delShangJiaYHQ(Args a) throws SQLException {
		int n = update("DELETE FROM TBL_YHQ WHERE TO_CHAR(N_YHID) = ? AND TO_CHAR(DEPT_ID) = ?"
				+ " AND V_ENDTIME < ? AND N_USED = 0", a.str(0), a.str(1), today());
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (88, coupon id): one coupon, its time as "start 至 end". */
	public List<Map<String, Object>> getYHInfo(Args a) throws SQLException {
		return texts(query("SELECT V_YHNAME, V_STARTTIME || ' 至 ' || V_ENDTIME AS V_YHSJ, N_YHTJ, N_YHQJE, V_YHBZ"
				+ " FROM TBL_YHQ WHERE N_YHID = ?", a.num(1)));
	}

	// ---- 商家审核 ----

	/**
	 * (city, county, order, type "2" waiting / "3" reviewed, unused, dept or null): shop applications,
	 * newest first, each with its day (the group) and time; city, county and dept filter when given.
	 */
	public List<Map<String, Object>> getExamDataByWhereV2(Args a) throws SQLException {
		String shi = blank(a.str(0)), xian = blank(a.str(1)), dept = blank(a.str(5));
		return texts(query("SELECT TO_CHAR(D_SQSJ, 'YYYY-MM-DD') AS \"mainName\", FNAME AS \"name\", FID AS \"id\","
				+ " TO_CHAR(D_SQSJ, 'YYYY-MM-DD HH24:MI') AS D_SQSJ, N_SFYX FROM TBL_MEISHI"
				+ " WHERE (CASE WHEN ? = '3' THEN N_SHZT <> '0' ELSE N_SHZT = '0' END)"
				+ " AND (CAST(? AS VARCHAR) IS NULL OR N_SHI = ?) AND (CAST(? AS VARCHAR) IS NULL OR N_XIAN = ?)"
				+ " AND (CAST(? AS VARCHAR) IS NULL OR TO_CHAR(DEPT_ID) = ?)"
				+ " ORDER BY D_SQSJ DESC, FID", a.str(3), shi, shi, xian, xian, dept, dept));
	}

	private static String blank(String s) {
		return s == null || s.isBlank() || "null".equals(s) ? null : s.trim();
	}

	/** (shop id, unused): lists or unlists the shop. */
	public List<Map<String, Object>> updateExamStatusforShop(Args a) throws SQLException {
		int n = update("UPDATE TBL_MEISHI SET N_SFYX = CASE WHEN N_SFYX = '1' THEN '0' ELSE '1' END WHERE TO_CHAR(FID) = ?",
				a.str(0).trim());
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (admin user id, shop id): deletes the shop with its dept's goods, menus, orders, reviews, coupons and ads. */
	public List<Map<String, Object>> deletezongdian(Args a) throws SQLException {
		List<Map<String, Object>> shop = query("SELECT DEPT_ID FROM TBL_MEISHI WHERE TO_CHAR(FID) = ?", a.str(1).trim());
		if (shop.isEmpty()) {
			return row("DEL_FLAG", "false");
		}
		Object dept = shop.get(0).get("DEPT_ID");
		update("DELETE FROM SYS_IMAGE WHERE OP_ID = 118 AND RECORD_ID IN (SELECT TO_CHAR(N_PICID) FROM TBL_AE WHERE DEPT_ID = ?)", dept);
		update("DELETE FROM TBL_AE WHERE DEPT_ID = ?", dept);
		update("DELETE FROM TBL_DINGDAN_MX WHERE N_DINGDANID IN (SELECT N_DINGDANID FROM TBL_DINGDAN WHERE DEPT_ID = ?)", dept);
		for (String table : new String[] { "TBL_DINGDAN", "TBL_PINGJIA", "TBL_CAIDAN", "TBL_CAIDANMB", "TBL_DIC_CAITYPE", "TBL_YHQ" }) {
			update("DELETE FROM " + table + " WHERE DEPT_ID = ?", dept);
		}
		update("DELETE FROM TBL_MEISHI WHERE TO_CHAR(FID) = ?", a.str(1).trim());
		return row("DEL_FLAG", "true");
	}

	/**
	 * (enterprise id, OP 20, role, picture size): the enterprise application with its pictures
	 * (PICNAME the first, FORMERPICNAME all as "url@column###…"). Other OPs have no details here.
	 */
	public List<Map<String, Object>> getDetailInformation_souBao(Args a) throws SQLException {
		if (!Integer.valueOf(20).equals(a.num(1))) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> rows = texts(query("SELECT V_QYMC, V_CYDZ, V_LXDH, V_JYFW, N_SQZTID, V_REASON,"
				+ " TO_CHAR(D_SQSJ, 'YYYY-MM-DD HH24:MI:SS') AS D_SQSJ FROM INI_SJSQ_QY WHERE TO_CHAR(N_QYID) = ?", a.str(0)));
		if (!rows.isEmpty()) {
			StringBuilder all = new StringBuilder();
			for (Map<String, Object> image : query("SELECT NAME, FIELD FROM SYS_IMAGE WHERE OP_ID = 20 AND RECORD_ID = ?"
					+ " ORDER BY N_ORDER, PICID", a.str(0))) {
				all.append(all.length() == 0 ? "" : "###").append(PIC_URL).append(image.get("NAME")).append('@').append(image.get("FIELD"));
			}
			rows.get(0).put("PICNAME", all.length() == 0 ? "" : all.toString().split("@")[0]);
			rows.get(0).put("FORMERPICNAME", all.toString());
		}
		return rows;
	}

	/**
	 * (application id, unused): the application is approved. MyEstablishment sends an enterprise's
	 * id, the review list's detail page (DataDetailPage) a shop's FID; ids come from one sequence,
	 * so the id names one record of either table.
	 */
	public List<Map<String, Object>> loadSingExaminfoV2(Args a) throws SQLException {
		int n = update("UPDATE INI_SJSQ_QY SET N_SQZTID = '审核通过', V_REASON = NULL WHERE TO_CHAR(N_QYID) = ?", a.str(0))
				+ update("UPDATE TBL_MEISHI SET N_SHZT = '1', V_BHYY = NULL WHERE TO_CHAR(FID) = ?", a.str(0));
		return row("bool", n >= 1 ? "true" : "false");
	}

	/** (application id, reason): the enterprise or shop application is turned down with the reason. */
	public List<Map<String, Object>> examFail(Args a) throws SQLException {
		int n = update("UPDATE INI_SJSQ_QY SET N_SQZTID = '未通过', V_REASON = ? WHERE TO_CHAR(N_QYID) = ?", a.str(1), a.str(0))
				+ update("UPDATE TBL_MEISHI SET N_SHZT = '2', V_BHYY = ? WHERE TO_CHAR(FID) = ?", a.str(1), a.str(0));
		return row("bool", n >= 1 ? "true" : "false");
	}
}

/*
 * Stand-in backend: the incubator screens (my projects, team, meetings, incubators and the
 * messages about them). Records live in the tables of Variants.sql, described by the form rows
 * (SYS_FORM, SYS_FORMFIELD) so that the forms of Forms.java add and edit them too.
 */
package backend;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Variants extends Backend {

	public Variants(Connection db) {
		super(db);
	}

	/** (address, OP): the address of the first stored image (SYS_IMAGE, in its order) of that OP's record %s; null when none. */
	private static final String PICTURE = "(SELECT CAST(? AS VARCHAR) || I.NAME FROM SYS_IMAGE I WHERE I.OP_ID = ?"
			+ " AND I.RECORD_ID = TO_CHAR(%s) ORDER BY I.N_ORDER, I.PICID FETCH FIRST 1 ROWS ONLY)";

	/** (address, 55): the avatar of the user of the dept D. */
	private static final String USER_PICTURE = String.format(PICTURE, "(SELECT MIN(U.N_USERID) FROM TBL_USER U WHERE U.N_DEPTID = D.N_DEPTID)");

	/**
	 * (OP_ID, page, page size, state, dept, search, …, lon, lat, …): a page of the dept's records of
	 * that form, {FID, FNAME (title) and FNAME0–2 as "label:value#" (dropdowns by name), PICNAME (its first
	 * image), X_POINT, Y_POINT, PKENAME, XENAME, YENAME}.
	 */
	public List<Map<String, Object>> getDataList_souBao_lpdc(Args a) throws SQLException {
		Integer op = a.num(0);
		List<Map<String, Object>> result = new ArrayList<>();
		List<Map<String, Object>> form = query("SELECT V_TABLE FROM SYS_FORM WHERE OP_ID = ?", op);
		if (form.isEmpty()) {
			return result;
		}
		List<Map<String, Object>> fields = query("SELECT SEQID, ENAME, CNAME, DOWNLISTTYPE, LISTFIELD FROM SYS_FORMFIELD WHERE OP_ID = ?"
				+ " AND DATATYPE <> 'PICTURE' ORDER BY N_ORDER", op);
		String pk = ename(fields, "1"), title = ename(fields, "2"), x = ename(fields, "5"), y = ename(fields, "6");
		int size = a.num(2) == null ? 10 : a.num(2);
		int page = a.num(1) == null ? 0 : a.num(1);
		String search = a.str(5) == null ? "" : a.str(5).trim();
		List<Map<String, Object>> rows = query("SELECT T.*, " + String.format(PICTURE, "T." + pk) + " AS PICNAME FROM "
				+ form.get(0).get("V_TABLE") + " T WHERE DEPT_ID = ? AND " + title + " LIKE ? ORDER BY " + pk
				+ " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", Forms.PIC_URL, op, a.str(4), "%" + search + "%", page * size, size);
		for (Map<String, Object> r : rows) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("FID", text(r.get(pk)));
			int shown = 0;
			for (Map<String, Object> f : fields) {
				String seq = (String) f.get("SEQID");
				String value = text(r.get(f.get("ENAME")));
				if ("1".equals(f.get("DOWNLISTTYPE"))) {
					List<Map<String, Object>> name = query("SELECT FKVALUE FROM SYS_DOWNLIST WHERE N_LISTFIELD = ?"
							+ " AND PKID = ?", f.get("LISTFIELD"), value);
					value = name.isEmpty() ? value : text(name.get(0).get("FKVALUE"));
				}
				String label = f.get("CNAME") + ":" + value + "#";
				if ("2".equals(seq)) {
					row.put("FNAME", label);
				} else if ("3".equals(seq) && shown < 3) {
					row.put("FNAME" + shown++, label);
				}
			}
			for (; shown < 3; shown++) {
				row.put("FNAME" + shown, ":#");
			}
			row.put("PICNAME", text(r.get("PICNAME")));
			row.put("X_POINT", x == null ? "" : text(r.get(x)));
			row.put("Y_POINT", y == null ? "" : text(r.get(y)));
			row.put("PKENAME", pk);
			row.put("XENAME", x);
			row.put("YENAME", y);
			result.add(row);
		}
		return result;
	}

	/** ("102", dept, page, page size, size): the dept's team members, {N_CYID, V_XM, V_ZW, V_JS, picture (the first image)}. */
	public List<Map<String, Object>> getAllMembersByInvester(Args a) throws SQLException {
		int size = a.num(3) == null ? 10 : a.num(3);
		int page = a.num(2) == null ? 0 : a.num(2);
		List<Map<String, Object>> rows = query("SELECT N_CYID, V_XM, V_ZW, V_JS, " + String.format(PICTURE, "N_CYID") + " AS \"picture\""
				+ " FROM TBL_CYTDCY WHERE DEPT_ID = ? ORDER BY N_CYID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", Forms.PIC_URL, 102,
				a.str(1), page * size, size);
		for (Map<String, Object> r : rows) {
			r.replaceAll((k, v) -> text(v));
		}
		return rows;
	}

	/** (record id, OP_ID, ""): deletes a project, team member or incubator; flag "true" when it was there. */
	public List<Map<String, Object>> getStatusByDeletePj(Args a) throws SQLException {
		List<Map<String, Object>> form = query("SELECT F.V_TABLE, D.ENAME FROM SYS_FORM F JOIN SYS_FORMFIELD D"
				+ " ON D.OP_ID = F.OP_ID AND D.SEQID = '1' WHERE F.OP_ID = ?", a.num(1));
		int n = form.isEmpty() ? 0 : update("DELETE FROM " + form.get(0).get("V_TABLE") + " WHERE "
				+ form.get(0).get("ENAME") + " = ?", a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/**
	 * (meeting id, force): deletes a meeting, status "success"; a meeting with sign-ups is deleted
	 * (with them) only when force is "2", else the status asks to confirm.
	 */
	public List<Map<String, Object>> deleteParty(Args a) throws SQLException {
		if (!"2".equals(a.str(1)) && !query("SELECT 1 FROM TBL_HYBM WHERE N_HYID = ?", a.str(0)).isEmpty()) {
			return row("status", "该会议已有人报名，确定删除吗？");
		}
		update("DELETE FROM TBL_HYBM WHERE N_HYID = ?", a.str(0));
		int n = update("DELETE FROM TBL_CYHY WHERE FID = ?", a.str(0));
		return row("status", n == 1 ? "success" : "删除失败");
	}

	/**
	 * (opid "110"|"106", null, OP_ID 101|104|105, dept, ""): the requests to talk about the dept's
	 * projects (101) or to meet it as an investor (104), or the sign-ups for its meetings (105),
	 * {N_YTZTID, V_YTYX | V_BMSJ, userName, userPicture (the asking dept's user's avatar, then "###"),
	 * N_XMID | DEPT_ID_BYR | N_HYID, N_YTID | N_HYBMID}.
	 */
	public List<Map<String, Object>> getSjMessage(Args a) throws SQLException {
		String op = a.str(2);
		List<Map<String, Object>> rows;
		if ("105".equals(op)) {
			rows = query("SELECT B.N_HYBMZT AS N_YTZTID, B.D_BMSJ AS V_BMSJ, D.V_DEPTNAME AS \"userName\", " + USER_PICTURE
					+ " AS \"userPicture\", B.N_HYID, B.N_HYBMID FROM TBL_HYBM B JOIN TBL_CYHY H ON H.FID = B.N_HYID"
					+ " LEFT JOIN TBL_DEPT D ON D.N_DEPTID = B.DEPT_ID WHERE H.DEPT_ID = ? ORDER BY B.N_HYBMID", Forms.PIC_URL, 55, a.str(3));
		} else {
			String table = "104".equals(op) ? "TBL_CYTZR" : "TBL_CYXM";
			rows = query("SELECT Y.N_YTZTID, Y.V_NR AS V_YTYX, D.V_DEPTNAME AS \"userName\", " + USER_PICTURE
					+ " AS \"userPicture\", Y.V_FID AS " + ("104".equals(op) ? "DEPT_ID_BYR" : "N_XMID") + ", Y.N_YTID FROM TBL_YUETAN Y JOIN "
					+ table + " R ON R.FID = Y.V_FID LEFT JOIN TBL_DEPT D ON D.N_DEPTID = Y.DEPT_ID WHERE Y.N_OPID = ?"
					+ " AND R.DEPT_ID = ? ORDER BY Y.N_YTID", Forms.PIC_URL, 55, op, a.str(3));
		}
		for (Map<String, Object> r : rows) {
			r.replaceAll((k, v) -> v instanceof java.sql.Timestamp ? v.toString().substring(0, 16) : text(v));
			r.put("userPicture", r.get("userPicture") + "###");
		}
		return rows;
	}

	/** (opid "110" talk | "106" sign-up, id, status "2" agreed | "3" refused): answers one request. */
	public List<Map<String, Object>> updateApplyStutas(Args a) throws SQLException {
		int n = "106".equals(a.str(0))
				? update("UPDATE TBL_HYBM SET N_HYBMZT = ? WHERE N_HYBMID = ?", a.str(2), a.str(1))
				: update("UPDATE TBL_YUETAN SET N_YTZTID = ? WHERE N_YTID = ?", a.str(2), a.str(1));
		return row("status", n == 1 ? "true" : "false");
	}

	/**
	 * (page, page size, size, type, user): type "1" the user's shops with their accepted orders
	 * (已接单 9, 已完成 8), {V_SHANGJIANAME, acceptNum, orderPrice, PICNAME}; type "2" the buyers of
	 * those orders, {USER_NAME, acceptNum, singleOrderPrice (their spend), n_dqjf (points), userPicture};
	 * type "3" the shops' goods that have reviews, each {sp: [the goods], pj: [its reviews]}.
	 * Other types and an empty page give the one row {selectShopperWorkLoad} the app reads as "nothing".
	 */
	public List<Map<String, Object>> selectShopperWorkLoad(Args a) throws SQLException {
		int size = a.num(1) == null ? 10 : a.num(1);
		int page = a.num(0) == null ? 0 : a.num(0);
		List<Map<String, Object>> rows = new ArrayList<>();
		if ("1".equals(a.str(3))) {
			rows = query("SELECT M.FNAME AS V_SHANGJIANAME, COUNT(DISTINCT D.N_DINGDANID) AS \"acceptNum\","
					+ " COALESCE(SUM(X.N_SHULIANG * X.N_CAIJIA), 0) AS \"orderPrice\", '' AS PICNAME FROM TBL_MEISHI M"
					+ " LEFT JOIN TBL_DINGDAN D ON D.DEPT_ID = M.DEPT_ID AND D.N_DDZTID IN ('9', '8')"
					+ " LEFT JOIN TBL_DINGDAN_MX X ON X.N_DINGDANID = D.N_DINGDANID WHERE M.USER_ID = ?"
					+ " GROUP BY M.FID, M.FNAME ORDER BY M.FID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", a.str(4), page * size, size);
		} else if ("2".equals(a.str(3))) {
			rows = query("SELECT MAX(D.USERNAME) AS USER_NAME, COUNT(DISTINCT D.N_DINGDANID) AS \"acceptNum\","
					+ " COALESCE(SUM(X.N_SHULIANG * X.N_CAIJIA), 0) AS \"singleOrderPrice\", MAX(U.N_DQJF) AS \"n_dqjf\","
					+ " '' AS \"userPicture\" FROM TBL_MEISHI M JOIN TBL_DINGDAN D ON D.DEPT_ID = M.DEPT_ID"
					+ " AND D.N_DDZTID IN ('9', '8') LEFT JOIN TBL_DINGDAN_MX X ON X.N_DINGDANID = D.N_DINGDANID"
					+ " LEFT JOIN TBL_USER U ON U.N_USERID = D.USER_ID WHERE M.USER_ID = ? GROUP BY D.USER_ID"
					+ " ORDER BY D.USER_ID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY", a.str(4), page * size, size);
		} else if ("3".equals(a.str(3))) {
			for (Map<String, Object> goods : query("SELECT C.ID, C.CAIMING AS V_CAIMING, C.JIAGE AS N_CAIJIA, COALESCE((SELECT MIN('http://www.server.example/o2oljx/ImageHTTPClient?name=' || I.NAME)"
					+ " FROM SYS_IMAGE I WHERE I.OP_ID = 9 AND I.RECORD_ID = TO_CHAR(C.ID)), 'null') AS \"sp_PICPATH\""
					+ " FROM TBL_CAIDAN C JOIN TBL_MEISHI M ON M.DEPT_ID = C.DEPT_ID WHERE M.USER_ID = ? AND EXISTS"
					+ " (SELECT 1 FROM TBL_PINGJIA P WHERE P.N_CAIID = C.ID) ORDER BY C.ID OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
					a.str(4), page * size, size)) {
				Map<String, Object> row = new java.util.LinkedHashMap<>();
				row.put("sp", List.of(goods));
				row.put("pj", query("SELECT TO_CHAR(N_PJID) AS N_PJID, N_XJPJ, V_PJNR, COALESCE(V_SJHFPJNR, 'null') AS V_SJHFPJNR,"
						+ " 'null' AS \"picture\", USERNAME AS \"userName\", 'null' AS \"userPicture\""
						+ " FROM TBL_PINGJIA WHERE N_CAIID = ? ORDER BY N_PJID", goods.remove("ID")));
				rows.add(row);
			}
			return rows.isEmpty() ? row("selectShopperWorkLoad", "false") : rows;
		}
		for (Map<String, Object> r : rows) {
			r.replaceAll((k, v) -> v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).setScale(2,
					java.math.RoundingMode.HALF_UP).toPlainString().replaceAll("\\.00$", "") : text(v));
		}
		return rows.isEmpty() ? row("selectShopperWorkLoad", "false") : rows;
	}

	/** (review id, reply): the shop's reply to a review. */
	public List<Map<String, Object>> answerCommentContent(Args a) throws SQLException {
		int n = update("UPDATE TBL_PINGJIA SET V_SJHFPJNR = ? WHERE TO_CHAR(N_PJID) = ?", a.str(1), a.str(0));
		return row("status", n == 1 ? "true" : "false");
	}

	private static String ename(List<Map<String, Object>> fields, String seqid) {
		for (Map<String, Object> f : fields) {
			if (seqid.equals(f.get("SEQID"))) {
				return (String) f.get("ENAME");
			}
		}
		return null;
	}

	private static String text(Object v) {
		return v == null ? "" : v instanceof java.math.BigDecimal ? ((java.math.BigDecimal) v).toPlainString() : v.toString();
	}
}

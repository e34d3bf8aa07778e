/*
 * Stand-in backend: the web methods of the store/account tab (account status, avatar, password,
 * e-mail), of staff management (branches, couriers) and of the statistics screens (online time,
 * courier workload, new users). Tables and starting data in Store.sql.
 */
package backend;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class Store extends Backend {
	/** Where the app fetches stored images (MapApps.PIC_PATH). */
	static final String PIC_PATH = "http://www.server.example/o2oljx/ImageHTTPClient";
	/** Roles that keep their own menu whatever their shop: branch, reseller, courier, admin. */
	private static final List<String> STAFF_ROLES = Arrays.asList("4", "6", "8", "JHXT_GISGLY");
	/** Online minutes a store needs in a day to count as open on time. */
	static final int DAY_MINUTES = 480;
	/** New users: registered within this many days. */
	static final int NEW_DAYS = 30;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	public Store(Connection db) {
		super(db);
	}

	private static String str(Object o) {
		return o == null ? "" : o instanceof BigDecimal ? ((BigDecimal) o).toPlainString() : String.valueOf(o);
	}

	private long nextId() throws SQLException {
		return ((Number) query("SELECT SEQ_ID.NEXTVAL AS ID FROM DUAL").get(0).get("ID")).longValue();
	}

	/**
	 * (user id, dept id, role): the user's account status. v_sqzt is the review state of the
	 * user's shop (等待审核/审核通过/审核未通过, "" without a shop), or for branch, reseller and courier
	 * roles of the user's enterprise/branch application (未审核 without one), with its reason;
	 * n_roleid_new is "3" (merchant) once the shop is approved, "2" before, staff roles keep theirs;
	 * n_lssj/n_lsdsl the chain's head dept and its number of branches; n_spsl "1" when the dept
	 * has goods; hasShop, n_sfyx (listed) and n_yhpf (rating) from the shop.
	 */
	public List<Map<String, Object>> getShzt_SouBaoV2(Args a) throws SQLException {
		List<Map<String, Object>> users = query("SELECT U.N_ROLEID, U.N_DEPTID, D.N_PARENTID FROM TBL_USER U"
				+ " LEFT JOIN TBL_DEPT D ON D.N_DEPTID = U.N_DEPTID WHERE U.N_USERID = ?", a.str(0));
		if (users.isEmpty()) {
			return users;
		}
		String role = str(users.get(0).get("N_ROLEID"));
		Object dept = users.get(0).get("N_DEPTID");
		Object head = users.get(0).get("N_PARENTID") != null ? users.get(0).get("N_PARENTID") : dept;
		List<Map<String, Object>> shops = query("SELECT N_SHZT, V_BHYY, N_SFYX, N_YHPF FROM TBL_MEISHI"
				+ " WHERE USER_ID = ? ORDER BY FID", a.str(0));
		List<Map<String, Object>> qys = query("SELECT N_QYID, V_QYMCJP, N_SQZTID, V_REASON FROM INI_SJSQ_QY"
				+ " WHERE USER_ID = ? ORDER BY N_QYID DESC", a.str(0));
		Map<String, Object> shop = shops.isEmpty() ? null : shops.get(0);
		Map<String, Object> qy = qys.isEmpty() ? null : qys.get(0);
		String status;
		String reason;
		if (STAFF_ROLES.contains(role) && !"JHXT_GISGLY".equals(role)) {
			String s = qy == null ? "" : str(qy.get("N_SQZTID"));
			status = qy == null ? "未审核" : s.contains("未通过") ? "审核未通过" : s;
			reason = qy == null ? "" : str(qy.get("V_REASON"));
		} else {
			String s = shop == null ? "" : str(shop.get("N_SHZT"));
			status = "0".equals(s) ? "等待审核" : "1".equals(s) ? "审核通过" : "2".equals(s) ? "审核未通过" : "";
			reason = shop == null ? "" : str(shop.get("V_BHYY"));
		}
		String roleNew = STAFF_ROLES.contains(role) ? role : "审核通过".equals(status) ? "3" : "2";
		String branches = str(query("SELECT COUNT(*) AS N FROM TBL_DEPT WHERE N_PARENTID = ?", head).get(0).get("N"));
		boolean goods = !query("SELECT ID FROM TBL_CAIDAN WHERE DEPT_ID = ?", dept).isEmpty();
		return row("v_sqzt", status, "n_lssj", str(head), "n_lsdsl", branches, "reason", reason,
				"n_qymcjp", qy == null ? "" : str(qy.get("V_QYMCJP")), "n_qyid", qy == null ? "" : str(qy.get("N_QYID")),
				"op_id", shop == null ? "" : "1", "n_roleid_new", roleNew,
				"n_yhpf", shop == null ? "" : str(shop.get("N_YHPF")), "n_spsl", goods ? "1" : "0",
				"hasShop", shop == null ? "false" : "true", "n_sfyx", shop == null ? "" : str(shop.get("N_SFYX")));
	}

	/**
	 * (user id, OP 55, role, size): the user's details; PICNAME is the user's avatar URLs joined by
	 * "#" ("" without one). Other OPs have no details here.
	 */
	public List<Map<String, Object>> getDetailInformation_souBao(Args a) throws SQLException {
		if (!Integer.valueOf(55).equals(a.num(1))) {
			return new ArrayList<>();
		}
		List<Map<String, Object>> users = query("SELECT V_USERNAME, V_REALNAME, N_TEL, V_EMAIL FROM TBL_USER"
				+ " WHERE N_USERID = ?", a.str(0));
		if (users.isEmpty()) {
			return users;
		}
		StringBuilder pics = new StringBuilder();
		for (Map<String, Object> img : query("SELECT NAME FROM SYS_IMAGE WHERE OP_ID = 55 AND RECORD_ID = ?"
				+ " ORDER BY N_ORDER, PICID", a.str(0))) {
			pics.append(pics.length() > 0 ? "#" : "").append(PIC_PATH).append("?name=").append(img.get("NAME"));
		}
		users.get(0).put("PICNAME", pics.toString());
		return users;
	}

	/** (user id, old password, new password): flag "0" when the old one is wrong, else "true". */
	public List<Map<String, Object>> updateUserPwd(Args a) throws SQLException {
		int n = update("UPDATE TBL_USER SET V_PASSWORD = ? WHERE N_USERID = ? AND V_PASSWORD = ?",
				a.str(2), a.str(0), a.str(1));
		return row("flag", n == 1 ? "true" : "0");
	}

	/**
	 * (e-mail, account, user id): binds the e-mail to the user. isuser: the account is this user's;
	 * isyx: no other user has the e-mail; bool: it was stored.
	 */
	public List<Map<String, Object>> addYx(Args a) throws SQLException {
		boolean user = !query("SELECT N_USERID FROM TBL_USER WHERE N_USERID = ? AND V_USERNAME = ?",
				a.str(2), a.str(1)).isEmpty();
		boolean free = user && query("SELECT N_USERID FROM TBL_USER WHERE LOWER(V_EMAIL) = LOWER(?) AND N_USERID <> ?",
				a.str(0), a.str(2)).isEmpty();
		boolean stored = free && update("UPDATE TBL_USER SET V_EMAIL = ? WHERE N_USERID = ?", a.str(0), a.str(2)) == 1;
		return row("isuser", String.valueOf(user), "isyx", String.valueOf(free), "bool", String.valueOf(stored));
	}

	/** (dept id): the dept's branches, each with its branch user (role 4). */
	public List<Map<String, Object>> search_fendian_new(Args a) throws SQLException {
		return query("SELECT D.N_DEPTID, D.V_DEPTNAME, D.V_ADDRESS, U.V_USERNAME, U.N_TEL FROM TBL_DEPT D"
				+ " LEFT JOIN TBL_USER U ON U.N_DEPTID = D.N_DEPTID AND U.N_ROLEID = '4'"
				+ " WHERE D.N_PARENTID = ? ORDER BY D.N_DEPTID", a.str(0));
	}

	/**
	 * (dept id, name, account, password, phone, address): a new branch dept under the dept and its
	 * user with role 4; "exist" when the account is taken.
	 */
	public List<Map<String, Object>> register_fendian(Args a) throws SQLException {
		if (!query("SELECT N_USERID FROM TBL_USER WHERE V_USERNAME = ?", a.str(2)).isEmpty()) {
			return row("register_fendian", "exist");
		}
		long dept = nextId();
		update("INSERT INTO TBL_DEPT (N_DEPTID, V_DEPTNAME, N_PARENTID, V_ADDRESS) VALUES (?, ?, ?, ?)",
				dept, a.str(1), a.str(0), a.str(5));
		update("INSERT INTO TBL_USER (N_USERID, V_USERNAME, V_PASSWORD, V_REALNAME, N_DEPTID, N_ROLEID, N_TEL)"
				+ " VALUES (?, ?, ?, ?, ?, '4', ?)", nextId(), a.str(2), a.str(3), a.str(1), dept, a.str(4));
		return row("register_fendian", "true");
	}

	/** (branch dept id, name, phone, address): renames and moves the branch, new phone for its user. */
	public List<Map<String, Object>> update_fendian(Args a) throws SQLException {
		int n = update("UPDATE TBL_DEPT SET V_DEPTNAME = ?, V_ADDRESS = ? WHERE N_DEPTID = ? AND N_PARENTID IS NOT NULL",
				a.str(1), a.str(3), a.str(0));
		update("UPDATE TBL_USER SET N_TEL = ?, V_REALNAME = ? WHERE N_DEPTID = ? AND N_ROLEID = '4'",
				a.str(2), a.str(1), a.str(0));
		return row("update_fendian", n == 1 ? "true" : "false");
	}

	/** (branch dept id): deletes the branch and its users; a dept that is no branch stays. */
	public List<Map<String, Object>> delete_fendian_newV2(Args a) throws SQLException {
		if (query("SELECT N_DEPTID FROM TBL_DEPT WHERE N_DEPTID = ? AND N_PARENTID IS NOT NULL", a.str(0)).isEmpty()) {
			return row("delete_fendian_newV2", "false");
		}
		update("DELETE FROM TBL_USER WHERE N_DEPTID = ?", a.str(0));
		update("DELETE FROM TBL_DEPT WHERE N_DEPTID = ?", a.str(0));
		return row("delete_fendian_newV2", "true");
	}

	/** (dept id): the dept's couriers (role 8); their phone is the account when none is set (the OP 90 form). */
	public List<Map<String, Object>> getSender_list(Args a) throws SQLException {
		return query("SELECT N_USERID, V_REALNAME, V_USERNAME, COALESCE(N_TEL, V_USERNAME) AS N_TEL FROM TBL_USER"
				+ " WHERE N_DEPTID = ? AND N_ROLEID = '8' ORDER BY N_USERID", a.str(0));
	}

	/** (user id): deletes the courier; other users stay. */
	public List<Map<String, Object>> deleteSender(Args a) throws SQLException {
		int n = update("DELETE FROM TBL_USER WHERE N_USERID = ? AND N_ROLEID = '8'", a.str(0));
		return row("deleteSender", n == 1 ? "true" : "false");
	}

	/** The users whose online time counts for the dept's stores: the dept and its branches, no couriers. */
	private List<Map<String, Object>> storeSessions(String dept) throws SQLException {
		return query("SELECT T.D_START, T.D_END, U.N_DEPTID FROM TBL_ONLINE_TIME T JOIN TBL_USER U ON U.N_USERID = T.N_USERID"
				+ " JOIN TBL_DEPT D ON D.N_DEPTID = U.N_DEPTID"
				+ " WHERE (D.N_DEPTID = ? OR D.N_PARENTID = ?) AND U.N_ROLEID <> '8' AND T.D_END IS NOT NULL", dept, dept);
	}

	private static LocalDateTime time(Object s) {
		return LocalDateTime.parse(str(s).trim(), TIME);
	}

	/**
	 * (dept id, type, year, month, unused): the dates with online records of the dept's stores.
	 * Type "2" with a year: its months. Type "3" with a year and month: its days; without them: all
	 * years, the months of the latest year and the days of its latest month. Lists are "#"-joined.
	 */
	public List<Map<String, Object>> getYearByTimeType(Args a) throws SQLException {
		TreeSet<LocalDate> dates = new TreeSet<>();
		for (Map<String, Object> s : storeSessions(a.str(0))) {
			dates.add(time(s.get("D_START")).toLocalDate());
		}
		Integer year = a.num(2);
		Integer month = a.num(3);
		if (year == null && !dates.isEmpty()) {
			year = dates.last().getYear();
		}
		if ("3".equals(a.str(1)) && month == null && a.num(2) == null && !dates.isEmpty()) {
			month = dates.last().getMonthValue();
		}
		TreeSet<Integer> years = new TreeSet<>();
		TreeSet<Integer> months = new TreeSet<>();
		TreeSet<Integer> days = new TreeSet<>();
		for (LocalDate d : dates) {
			years.add(d.getYear());
			if (year != null && d.getYear() == year) {
				months.add(d.getMonthValue());
				if (month != null && d.getMonthValue() == month) {
					days.add(d.getDayOfMonth());
				}
			}
		}
		return row("year", join(years), "month", join(months), "day", "2".equals(a.str(1)) ? "" : join(days));
	}

	private static String join(TreeSet<Integer> values) {
		StringBuilder s = new StringBuilder();
		for (Integer v : values) {
			s.append(s.length() > 0 ? "#" : "").append(v);
		}
		return s.toString();
	}

	/**
	 * (dept id, year, month, day, "NG"|"OK"): each of the dept's stores (the dept and its branches)
	 * with its online minutes on that day (SUMTIME) and name (DEPT_NAME). "NG": the stores online
	 * less than DAY_MINUTES, "OK": the others.
	 */
	public List<Map<String, Object>> queryShopOnlineTime(Args a) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		LocalDateTime from;
		try {
			from = LocalDate.of(a.num(1), a.num(2), a.num(3)).atStartOfDay();
		} catch (RuntimeException e) {
			return rows;
		}
		LocalDateTime to = from.plusDays(1);
		List<Map<String, Object>> sessions = storeSessions(a.str(0));
		for (Map<String, Object> store : query("SELECT N_DEPTID, V_DEPTNAME FROM TBL_DEPT WHERE N_DEPTID = ? OR N_PARENTID = ?"
				+ " ORDER BY N_DEPTID", a.str(0), a.str(0))) {
			long minutes = 0;
			for (Map<String, Object> s : sessions) {
				if (str(s.get("N_DEPTID")).equals(str(store.get("N_DEPTID")))) {
					LocalDateTime start = time(s.get("D_START"));
					LocalDateTime end = time(s.get("D_END"));
					start = start.isBefore(from) ? from : start;
					end = end.isAfter(to) ? to : end;
					minutes += end.isAfter(start) ? Duration.between(start, end).toMinutes() : 0;
				}
			}
			if ("NG".equals(a.str(4)) == minutes < DAY_MINUTES) {
				rows.add(row("SUMTIME", String.valueOf(minutes), "DEPT_NAME", str(store.get("V_DEPTNAME"))).get(0));
			}
		}
		return rows;
	}

	/**
	 * (page, page size, user id, date "y-M-d H:m:s", type 1 day, 2 hour, 3 month, 4 year): for the
	 * couriers of the user's dept, per courier and payment method the orders they delivered in the
	 * period around the date (deleted orders aside): USER_NAME, V_ZFZTNAME, acceptNum, orderPrice.
	 */
	public List<Map<String, Object>> countSenderWorkload(Args a) throws SQLException {
		String[] f = str(a.str(3)).trim().split("[^0-9]+");
		LocalDateTime date = LocalDateTime.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
				f.length > 3 ? Integer.parseInt(f[3]) : 0, f.length > 4 ? Integer.parseInt(f[4]) : 0);
		LocalDateTime from;
		LocalDateTime to;
		switch (a.num(4)) {
		case 1:
			from = date.toLocalDate().atStartOfDay();
			to = from.plusDays(1);
			break;
		case 2:
			from = date.withMinute(0);
			to = from.plusHours(1);
			break;
		case 4:
			from = date.toLocalDate().withDayOfYear(1).atStartOfDay();
			to = from.plusYears(1);
			break;
		default:
			from = date.toLocalDate().withDayOfMonth(1).atStartOfDay();
			to = from.plusMonths(1);
		}
		return query("SELECT S.V_REALNAME AS USER_NAME, O.V_ZFZTNAME, COUNT(*) AS \"acceptNum\","
				+ " SUM((SELECT COALESCE(SUM(M.N_SHULIANG * M.N_CAIJIA), 0) FROM TBL_DINGDAN_MX M"
				+ " WHERE M.N_DINGDANID = O.N_DINGDANID)) AS \"orderPrice\""
				+ " FROM TBL_DINGDAN O JOIN TBL_USER S ON S.N_USERID = O.N_SENDER"
				+ " WHERE S.N_ROLEID = '8' AND S.N_DEPTID = (SELECT N_DEPTID FROM TBL_USER WHERE N_USERID = ?)"
				+ " AND O.N_DDZTID <> '6' AND O.D_SCSJ >= ? AND O.D_SCSJ < ?"
				+ " GROUP BY S.V_REALNAME, O.V_ZFZTNAME ORDER BY S.V_REALNAME, O.V_ZFZTNAME"
				+ " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				a.str(2), Timestamp.valueOf(from), Timestamp.valueOf(to), a.num(0) * a.num(1), a.num(1));
	}

	/**
	 * (page, page size, state): users registered in the last NEW_DAYS days, newest first. State "2":
	 * merchants (users with a shop: shop name, phone, address), else members (users without a shop
	 * and not staff). No rows: one row with the method name as key.
	 */
	public List<Map<String, Object>> getNewerByAdmin(Args a) throws SQLException {
		Timestamp since = Timestamp.valueOf(LocalDate.now().minusDays(NEW_DAYS).atStartOfDay());
		String merchants = "SELECT M.FNAME AS \"user_name\", COALESCE(M.V_LXDH, U.N_TEL, '') AS \"n_tel\","
				+ " COALESCE(M.V_DIZHI, '') AS \"v_dizhi\", TO_CHAR(U.D_REGISTERDATE, 'YYYY-MM-DD HH24:MI:SS') AS D_REGISTERDATE"
				+ " FROM TBL_USER U JOIN TBL_MEISHI M ON M.USER_ID = U.N_USERID";
		String members = "SELECT U.V_USERNAME AS \"user_name\", COALESCE(U.N_TEL, '') AS \"n_tel\","
				+ " TO_CHAR(U.D_REGISTERDATE, 'YYYY-MM-DD HH24:MI:SS') AS D_REGISTERDATE FROM TBL_USER U"
				+ " WHERE NOT EXISTS (SELECT FID FROM TBL_MEISHI M WHERE M.USER_ID = U.N_USERID)"
				+ " AND U.N_ROLEID NOT IN ('4', '6', '8', 'JHXT_GISGLY') AND";
		List<Map<String, Object>> rows = query(("2".equals(a.str(2)) ? merchants + " WHERE" : members)
				+ " U.D_REGISTERDATE >= ? ORDER BY U.D_REGISTERDATE DESC, U.N_USERID DESC OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				since, a.num(0) * a.num(1), a.num(1));
		rows.forEach(row -> row.replaceAll((k, v) -> v == null ? "" : v));
		return rows.isEmpty() ? row("getNewerByAdmin", "false") : rows;
	}
}

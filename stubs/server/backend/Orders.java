/*
 * Stand-in backend: the orders area (map tab, orders tab, order detail and ticket, turnover tab).
 * Order states N_DDZTID: 1 未处理, 9 已接单, 8 已完成, 6 已删除; N_WAIMAI: 1 外卖, 2 店内.
 */
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Orders extends Backend {
	private static final String TIME = "YYYY-MM-DD HH24:MI:SS";

	public Orders(Connection db) {
		super(db);
	}

	/** (user id, dept id, unused): today's orders of the dept that are not deleted, for the map. */
	public List<Map<String, Object>> getSjDdxx_mjxx(Args a) throws SQLException {
		return query("SELECT D.N_DINGDANID AS \"n_dingdanid\", D.N_LATITUDE AS \"n_latitude\","
				+ " D.N_LONGITUDE AS \"n_longitude\", D.N_DDZTID AS \"n_ddztid\", S.V_REALNAME AS \"user_name\","
				+ " D.N_TEL AS \"n_tel\" FROM TBL_DINGDAN D LEFT JOIN TBL_USER S ON S.N_USERID = D.N_SENDER"
				+ " WHERE D.DEPT_ID = ? AND D.N_DDZTID <> '6' AND D.D_SCSJ >= ? ORDER BY D.N_DINGDANID",
				a.str(1), Timestamp.valueOf(LocalDate.now().atStartOfDay()));
	}

	/**
	 * (page from 0, page size, user id, dept id, op, unused, role type, state, address, month type,
	 * order type, unused): one page of the dept's orders in the state, newest first, each row with
	 * its number of items and the dept's counts per state.
	 */
	public List<Map<String, Object>> getSjDdxx_List_new_lpdc(Args a) throws SQLException {
		List<Object> params = new ArrayList<>();
		StringBuilder sql = new StringBuilder("SELECT D.N_DINGDANID, TO_CHAR(D.D_SCSJ, '" + TIME + "') AS D_SCSJ,"
				+ " D.N_DDZTID, (SELECT COALESCE(SUM(M.N_SHULIANG), 0) FROM TBL_DINGDAN_MX M"
				+ " WHERE M.N_DINGDANID = D.N_DINGDANID) AS \"n_shul\" FROM TBL_DINGDAN D"
				+ " WHERE D.DEPT_ID = ? AND D.N_DDZTID = ?");
		params.add(a.str(3));
		params.add(a.str(7));
		if (!isEmpty(a.str(10))) {
			sql.append(" AND D.N_WAIMAI = ?");
			params.add(a.str(10));
		}
		if (!isEmpty(a.str(8))) {
			sql.append(" AND D.V_XXDZ LIKE ?");
			params.add("%" + a.str(8) + "%");
		}
		sql.append(" ORDER BY D.D_SCSJ DESC, D.N_DINGDANID DESC OFFSET ? ROWS FETCH NEXT ? ROWS ONLY");
		int size = a.num(1);
		params.add(a.num(0) * size);
		params.add(size);
		List<Map<String, Object>> rows = query(sql.toString(), params.toArray());
		if (!rows.isEmpty()) {
			Map<String, Object> counts = counts(a.str(3), a.str(10));
			for (Map<String, Object> row : rows) {
				row.putAll(counts);
			}
		}
		return rows;
	}

	/** (dept id, role type, op, user id, order type, unused): the dept's order counts per state. */
	public List<Map<String, Object>> getSjDdxxCount_new_lpdc(Args a) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(counts(a.str(0), a.str(4)));
		return rows;
	}

	private Map<String, Object> counts(String dept, String orderType) throws SQLException {
		String sql = "SELECT COUNT(CASE WHEN N_DDZTID = '1' THEN 1 END) AS \"count_wcl\","
				+ " COUNT(CASE WHEN N_DDZTID = '9' THEN 1 END) AS \"count_yjd\","
				+ " COUNT(CASE WHEN N_DDZTID = '8' THEN 1 END) AS \"count_ywc\" FROM TBL_DINGDAN WHERE DEPT_ID = ?";
		return isEmpty(orderType) ? query(sql, dept).get(0) : query(sql + " AND N_WAIMAI = ?", dept, orderType).get(0);
	}

	/**
	 * (order id, user id, control type): "9" accepts an unhandled order, "8" completes an accepted
	 * one, "6" deletes a completed one; only for an order of the user's dept. bool "true" when done.
	 */
	public List<Map<String, Object>> update_Ddzt_djz1(Args a) throws SQLException {
		String type = a.str(2);
		String set;
		String from;
		if ("9".equals(type)) {
			set = ", D_JDSJ = CURRENT_TIMESTAMP";
			from = "('1')";
		} else if ("8".equals(type)) {
			set = ", D_WCSJ = CURRENT_TIMESTAMP";
			from = "('9')";
		} else if ("6".equals(type)) {
			set = "";
			from = "('2', '8')";
		} else {
			return row("bool", "false");
		}
		int n = update("UPDATE TBL_DINGDAN SET N_DDZTID = ?" + set + " WHERE N_DINGDANID = ? AND N_DDZTID IN " + from
				+ " AND DEPT_ID = (SELECT N_DEPTID FROM TBL_USER WHERE N_USERID = ?)", type, a.str(0), a.str(1));
		return row("bool", n == 1 ? "true" : "false");
	}

	/** (order id): one row per goods line, each with the order's data and total price. */
	public List<Map<String, Object>> getSjDdxx_detail_lp_new(Args a) throws SQLException {
		List<Map<String, Object>> rows = query("SELECT D.N_DINGDANID, TO_CHAR(D.D_SCSJ, '" + TIME + "') AS D_SCSJ,"
				+ " D.USERNAME AS \"username\", D.V_XXDZ, D.N_TEL AS \"n_tel\", D.N_DDZTID, M.V_CAIMING, M.N_SHULIANG,"
				+ " M.N_CAIJIA FROM TBL_DINGDAN D JOIN TBL_DINGDAN_MX M ON M.N_DINGDANID = D.N_DINGDANID"
				+ " WHERE D.N_DINGDANID = ? ORDER BY M.N_ID", a.str(0));
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> row : rows) {
			total = total.add(amount(row.get("N_CAIJIA")).multiply(amount(row.get("N_SHULIANG"))));
		}
		for (Map<String, Object> row : rows) {
			row.put("orderPrice", money(total));
		}
		return rows;
	}

	/** (order id): the order's ticket text, printStr. */
	public List<Map<String, Object>> getSjDdxxPrint_lp(Args a) throws SQLException {
		List<Map<String, Object>> lines = query("SELECT T.V_DEPTNAME, D.N_DINGDANID, TO_CHAR(D.D_SCSJ, '" + TIME
				+ "') AS D_SCSJ, D.USERNAME, D.N_TEL, D.V_XXDZ, M.V_CAIMING, M.N_SHULIANG, M.N_CAIJIA"
				+ " FROM TBL_DINGDAN D JOIN TBL_DINGDAN_MX M ON M.N_DINGDANID = D.N_DINGDANID"
				+ " LEFT JOIN TBL_DEPT T ON T.N_DEPTID = D.DEPT_ID WHERE D.N_DINGDANID = ? ORDER BY M.N_ID", a.str(0));
		if (lines.isEmpty()) {
			return lines;
		}
		Map<String, Object> order = lines.get(0);
		StringBuilder text = new StringBuilder();
		text.append(order.get("V_DEPTNAME")).append('\n');
		text.append("订单号：").append(amount(order.get("N_DINGDANID")).toPlainString()).append('\n');
		text.append("下单时间：").append(order.get("D_SCSJ")).append('\n');
		text.append("顾客：").append(order.get("USERNAME")).append('\n');
		text.append("电话：").append(order.get("N_TEL")).append('\n');
		text.append("地址：").append(order.get("V_XXDZ")).append('\n');
		text.append("--------------------------------\n");
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> line : lines) {
			BigDecimal amount = amount(line.get("N_CAIJIA")).multiply(amount(line.get("N_SHULIANG")));
			total = total.add(amount);
			text.append(line.get("V_CAIMING")).append(" x").append(amount(line.get("N_SHULIANG")).toPlainString()).append("  ")
					.append(money(amount)).append('\n');
		}
		text.append("--------------------------------\n");
		text.append("合计：").append(money(total)).append("元\n");
		return row("printStr", text.toString());
	}

	/**
	 * (dept id, op, user id, unused): turnover of completed orders (revenue and profit over cost
	 * price) in all, this month and yesterday; this month's orders placed (xiaodanshu) and accepted
	 * (judanshu); this week's orders accepted (jiedanshu) and the user's online time (zxsj).
	 */
	public List<Map<String, Object>> getTotalDd(Args a) throws SQLException {
		String dept = a.str(0);
		LocalDate today = LocalDate.now();
		Timestamp todayStart = Timestamp.valueOf(today.atStartOfDay());
		Timestamp yesterday = Timestamp.valueOf(today.minusDays(1).atStartOfDay());
		Timestamp month = Timestamp.valueOf(today.withDayOfMonth(1).atStartOfDay());
		LocalDateTime week = today.with(DayOfWeek.MONDAY).atStartOfDay();
		Timestamp far = Timestamp.valueOf(LocalDateTime.of(1970, 1, 1, 0, 0));
		Timestamp future = Timestamp.valueOf(today.plusYears(100).atStartOfDay());
		BigDecimal[] total = turnover(dept, far, future);
		BigDecimal[] thisMonth = turnover(dept, month, future);
		BigDecimal[] lastDay = turnover(dept, yesterday, todayStart);
		Object placed = query("SELECT COUNT(*) AS N FROM TBL_DINGDAN WHERE DEPT_ID = ? AND D_SCSJ >= ?", dept, month)
				.get(0).get("N");
		Object acceptedMonth = query("SELECT COUNT(*) AS N FROM TBL_DINGDAN WHERE DEPT_ID = ? AND D_JDSJ >= ?", dept,
				month).get(0).get("N");
		Object acceptedWeek = query("SELECT COUNT(*) AS N FROM TBL_DINGDAN WHERE DEPT_ID = ? AND D_JDSJ >= ?", dept,
				Timestamp.valueOf(week)).get(0).get("N");
		return row("zyye", money(total[0]), "zyyelr", money(total[1]), "byyye", money(thisMonth[0]),
				"byyyelr", money(thisMonth[1]), "zryye", money(lastDay[0]), "zryyelr", money(lastDay[1]),
				"xiaodanshu", String.valueOf(placed), "judanshu", String.valueOf(acceptedMonth),
				"jiedanshu", String.valueOf(acceptedWeek), "zxsj", onlineTime(a.str(2), week));
	}

	/** Revenue and profit of the dept's orders completed in [from, to). */
	private BigDecimal[] turnover(String dept, Timestamp from, Timestamp to) throws SQLException {
		Map<String, Object> sums = query("SELECT SUM(M.N_SHULIANG * M.N_CAIJIA) AS YYE,"
				+ " SUM(M.N_SHULIANG * (M.N_CAIJIA - COALESCE(C.N_CBJ, 0))) AS LR FROM TBL_DINGDAN D"
				+ " JOIN TBL_DINGDAN_MX M ON M.N_DINGDANID = D.N_DINGDANID LEFT JOIN TBL_CAIDAN C ON C.ID = M.N_CAIID"
				+ " WHERE D.DEPT_ID = ? AND D.D_WCSJ >= ? AND D.D_WCSJ < ?", dept, from, to).get(0);
		return new BigDecimal[] { amount(sums.get("YYE")), amount(sums.get("LR")) };
	}

	/** The user's online time in sessions started since the given time, as "N小时M分". */
	private String onlineTime(String user, LocalDateTime since) throws SQLException {
		DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		long minutes = 0;
		for (Map<String, Object> s : query("SELECT D_START, D_END FROM TBL_ONLINE_TIME WHERE N_USERID = ?", user)) {
			try {
				LocalDateTime start = LocalDateTime.parse((String) s.get("D_START"), format);
				LocalDateTime end = LocalDateTime.parse((String) s.get("D_END"), format);
				if (!start.isBefore(since) && end.isAfter(start)) {
					minutes += Duration.between(start, end).toMinutes();
				}
			} catch (RuntimeException e) {
				// a session without valid times counts nothing
			}
		}
		return minutes / 60 + "小时" + minutes % 60 + "分";
	}

	private static BigDecimal amount(Object value) {
		return value == null ? BigDecimal.ZERO : new BigDecimal(String.valueOf(value));
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty() || "null".equals(s);
	}
}

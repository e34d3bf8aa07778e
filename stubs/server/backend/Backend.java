/*
 * Stand-in backend: the web methods of the start and sign-in (the other areas extend this class
 * for its SQL helpers), one Java method each, named as the app calls them. Each reads or writes
 * the H2 data with parameterized SQL and returns the reply rows.
 */
package backend;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend {
	private final Connection db;

	protected Backend(Connection db) {
		this.db = db;
	}

	List<Map<String, Object>> query(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			List<Map<String, Object>> rows = new ArrayList<>();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<>();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					row.put(md.getColumnLabel(c), rs.getObject(c));
				}
				rows.add(row);
			}
			return rows;
		}
	}

	int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			return ps.executeUpdate();
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	static List<Map<String, Object>> row(Object... keysAndValues) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			row.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(row);
		return rows;
	}

	/** Database type, push channel ("1" Getui, "2" JPush, "3" XG) and project name. */
	public List<Map<String, Object>> getDBType(Args a) throws SQLException {
		return query("SELECT V_DBTYPE AS \"DBType\", V_PUSH AS \"push\", V_ITEMNAME AS \"itemName\" FROM SYS_CONFIG");
	}

	/**
	 * Sign-in: (account, password, device token). A wrong account or password gives no rows. On
	 * success the user's token becomes the given one (or a new one when none is given) and the user
	 * is online; the reply is the user's data with TOKEN and N_XMID, the dept's project (empty when none).
	 */
	public List<Map<String, Object>> getUsers_SouBao_Token_djz1(Args a) throws SQLException {
		List<Map<String, Object>> users = query("SELECT U.N_USERID AS USER_ID, U.N_DEPTID AS DEPT_ID, U.N_ROLEID,"
				+ " U.N_CLAIM, U.V_USERNAME AS USER_NAME, U.V_REALNAME AS REAL_NAME, D.V_DEPTNAME AS DEPT_NAME,"
				+ " U.V_EXTENSIONID, (SELECT TO_CHAR(MIN(X.FID)) FROM TBL_CYXM X WHERE X.DEPT_ID = U.N_DEPTID) AS N_XMID"
				+ " FROM TBL_USER U LEFT JOIN TBL_DEPT D ON D.N_DEPTID = U.N_DEPTID"
				+ " WHERE U.V_USERNAME = ? AND U.V_PASSWORD = ?", a.str(0), a.str(1));
		if (users.isEmpty()) {
			return users;
		}
		String token = a.str(2) == null || a.str(2).isEmpty() ? UUID.randomUUID().toString().replace("-", "") : a.str(2);
		update("UPDATE TBL_USER SET V_TOKEN = ?, N_ISONLINE = 1 WHERE N_USERID = ?", token, users.get(0).get("USER_ID"));
		users.get(0).put("TOKEN", token);
		users.get(0).replace("N_XMID", null, "");
		return users;
	}

	/** (user id, token): token "1" when the user's session is no longer this token's, else "0". */
	public List<Map<String, Object>> judgeUser_TokenOrNull(Args a) throws SQLException {
		List<Map<String, Object>> rows = query("SELECT V_TOKEN FROM TBL_USER WHERE N_USERID = ?", a.str(0));
		boolean valid = !rows.isEmpty() && a.str(1) != null && a.str(1).equals(rows.get(0).get("V_TOKEN"));
		return row("token", valid ? "0" : "1");
	}

	/** (user id, online 1/0, token, platform): marks the user on- or offline on this device. */
	public List<Map<String, Object>> updateIsOnlineNewPlatform(Args a) throws SQLException {
		int n = update("UPDATE TBL_USER SET N_ISONLINE = ?, N_PLATFORM = ?,"
				+ " V_TOKEN = CASE WHEN ? = 1 THEN ? ELSE V_TOKEN END WHERE N_USERID = ?",
				a.num(1), a.num(3), a.num(1), a.str(2), a.num(0));
		return row("flag", n == 1 ? "true" : "false");
	}

	/** (user id, start, end, unused): records one session's online time. */
	public List<Map<String, Object>> recordLineTime(Args a) throws SQLException {
		update("INSERT INTO TBL_ONLINE_TIME (N_USERID, D_START, D_END) VALUES (?, ?, ?)", a.str(0), a.str(1), a.str(2));
		return row("flag", "true");
	}

	/** (user id): signs the user's device out, so the token no longer holds. */
	public List<Map<String, Object>> clearToken(Args a) throws SQLException {
		int n = update("UPDATE TBL_USER SET V_TOKEN = NULL, N_ISONLINE = 0 WHERE N_USERID = ?", a.str(0));
		return row("flag", n == 1 ? "true" : "false");
	}
}

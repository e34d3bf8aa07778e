/*
 * Singleton SQLiteOpenHelper for the bundled dictionary database. open lazily creates the helper,
 * and the first getReadableDatabase call runs onCreate, which splits res/raw/soubao.sql into
 * statements and executes them one by one. When DB_VERSION rises, onUpgrade drops every user table
 * and view and reruns the script. query is the single read path the other helpers use.
 */
package com.gs.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnevio.sj.activity.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 本地字典库（省市区、商圈、类别、离线菜单）：第一次打开时执行 res/raw/soubao.sql 建表并写入数据。
 */
class SouBaoDB extends SQLiteOpenHelper {

	private static final String DB_NAME = "soubao.db";
	/** soubao.sql 改动后加一，旧库会按新脚本重建。 */
	private static final int DB_VERSION = 1;

	private static SouBaoDB instance;

	private final Context context;

	private SouBaoDB(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	static synchronized SQLiteDatabase open(Context context) {
		if (instance == null) {
			// The application context is kept so the static instance never holds on to an
			// Activity.
			instance = new SouBaoDB(context.getApplicationContext());
		}
		return instance.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : readScript()) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 只有字典数据，旧库整个删掉重建
		List<String[]> objects = new ArrayList<String[]>();
		// Names are collected and the cursor closed before any drop, so sqlite_master is not
		// altered while being read; sqlite_ internal tables and android_metadata are left alone.
		Cursor c = db.rawQuery("select type, name from sqlite_master where type in ('table','view') and name not like 'sqlite_%' and name <> 'android_metadata'", null);
		while (c.moveToNext()) {
			objects.add(new String[] { c.getString(0), c.getString(1) });
		}
		c.close();
		for (String[] o : objects) {
			db.execSQL("drop " + o[0] + " if exists " + o[1]);
		}
		onCreate(db);
	}

	/** 按行读脚本，以分号结尾的行结束一条语句，-- 开头的行跳过。 */
	private List<String> readScript() {
		List<String> statements = new ArrayList<String>();
		InputStream in = context.getResources().openRawResource(R.raw.soubao);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			StringBuilder sql = new StringBuilder();
			for (String line; (line = reader.readLine()) != null;) {
				String t = line.trim();
				if (t.length() == 0 || t.startsWith("--")) {
					continue;
				}
				sql.append(t).append(' ');
				if (t.endsWith(";")) {
					// The builder ends with the space appended above, so cutting at the last
					// semicolon removes both; lines "create table a (" and "x int);" give "create
					// table a ( x int)". Text after the last semicolon-ended line is never added.
					statements.add(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new IllegalStateException("soubao.sql", e);
		}
		return statements;
	}

	/** 执行查询，每行一个 Map：列名（upperCase 为 true 时转大写）→ 字符串值。 */
	static List<Map<String, Object>> query(Context context, String sql, String[] args, boolean upperCase) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Cursor c = open(context).rawQuery(sql, args);
		try {
			String[] names = c.getColumnNames();
			while (c.moveToNext()) {
				Map<String, Object> row = new HashMap<String, Object>();
				for (int i = 0; i < names.length; i++) {
					// Locale.US keeps upper-casing independent of the device language; every value
					// is read with getString, so numbers come back as strings and NULL as null.
					row.put(upperCase ? names[i].toUpperCase(Locale.US) : names[i], c.getString(i));
				}
				rows.add(row);
			}
		} finally {
			c.close();
		}
		return rows;
	}
}

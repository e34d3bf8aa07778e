/*
 * Static helpers over DatabaseHelper's description tables. They insert a text/image row, delete
 * all rows, or read all rows in _id order as maps keyed list_item_inputvalue and tupian. Each call
 * opens its own database handle and closes it before returning, and the caller supplies the table
 * name.
 */
package com.gs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库（DatabaseHelper）的商品描述表：每行一段文字（list_item_inputvalue）和一张图片（tupian）。
 */
public class DBUtils {

	public DBUtils(Context context) {
		// Opening a writable database once makes DatabaseHelper create or upgrade its schema; the
		// handle is closed right away.
		new DatabaseHelper(context).getWritableDatabase().close();
	}

	public static void insertms(String table, String text, String image, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DatabaseHelper.MSWZ, text);
		values.put(DatabaseHelper.MSTP, image);
		db.insert(table, null, values);
		db.close();
	}

	public static void delete(String table, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// A null where clause deletes every row in the table.
		db.delete(table, null, null);
		db.close();
	}

	public static List<Map<String, Object>> selectAllms(String table, Context context) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Columns are read by position: 0 is the text and 1 is the image.
		Cursor cursor = db.query(table, new String[] { DatabaseHelper.MSWZ, DatabaseHelper.MSTP }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("list_item_inputvalue", cursor.getString(0));
			row.put("tupian", cursor.getString(1));
			list.add(row);
		}
		cursor.close();
		db.close();
		return list;
	}
}

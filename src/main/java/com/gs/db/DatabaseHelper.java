/*
 * Opens the app's SQLite database under MapApps.DB_NAME at schema version 1 and creates its two
 * tables on first creation. The login table stores name and password columns, and miaoshu stores a
 * description text and an image column. Both constructors resolve to the same name and version.
 */
package com.gs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnevio.sj.activity.MapApps;

/**   
 * 类描述： 数据库工具类 
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static String DB_NAME = MapApps.DB_NAME;//数据库名
	private static int db_version = 1;//数据库版本号
	
	//保存用户名密码的表名
	public static final String TABLE_NAME = MapApps.BUY_TABLE_NAME;
	public static final String User_ID = "_id";
	public static final String NAME = "name";
	public static final String PWD_USER = "pwd";

	// 创建表的sql语句
    public static final String CREATE_SHOPDATA_SQL = "create table if not exists "+TABLE_NAME + " (_id integer primary key autoincrement,name varchar(100),pwd varchar(100))";

    // 表miaoshu
    public static final String TABLE_MIAOSHU = "miaoshu";
    public static final String MSWZ = "mswz";//描述文字
    public static final String MSTP = "mstp";//描述图片

    public static final String CREATE_MIAOSHU = "create table if not exists "
            +TABLE_MIAOSHU
            + " (_id integer primary key autoincrement,"
            + MSWZ +" varchar(100),"
            + MSTP+" varchar(100))";

    /**
     * 数据库名和版本号固定使用DB_NAME和db_version
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        // The passed name and version are ignored, so every instance opens DB_NAME at db_version.
        super(context, DB_NAME, factory, db_version);
    }
    
    public DatabaseHelper(Context context) {
    	super(context, DB_NAME, null, db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, and if not exists keeps
        // the statements harmless if the tables are already there.
        db.execSQL(CREATE_SHOPDATA_SQL);
        db.execSQL(CREATE_MIAOSHU);
    }

    /**
     * The body is empty, so raising db_version runs no schema change on existing databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

/*
 * Owns the app's single SQLite database, AppDB, and defines its schema: two tables written inline
 * here plus the tables whose SQL comes from SearchHistoDb and MusicPlayInfoDb. getInstance hands
 * out one shared helper. SQLiteOpenHelper calls onCreate for a new file, and onUpgrade when the
 * stored version is older than DATABASE_VERSION. An upgrade drops all four tables and creates them
 * again, so stored rows are discarded rather than migrated.
 */
package com.renletro.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call, and the Context passed then is the one the helper
	 * keeps; later Context arguments are ignored.
	 */
	private static DBHelper mDBHelper = null;
	private static final String DB_NAME = "AppDB";

	public static DBHelper getInstance(Context context) {
		if (mDBHelper == null) {
			mDBHelper = new DBHelper(context);
		}
		return mDBHelper;
	}

	/**
	 * Raising this value makes every device with an older AppDB file run onUpgrade, which empties
	 * all four tables.
	 */
	private static final int DATABASE_VERSION = 12;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(getTag(), "onCreate");
		createTabale(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(getTag(), "onUpgrade");
		// Dropping first lets the CREATE TABLE statements below succeed, since only the music
		// table's SQL carries IF NOT EXISTS.
		dropTableFromVersion(db);
		db.execSQL("CREATE TABLE tbl_AppInit (_id INTEGER PRIMARY KEY AUTOINCREMENT, first_run INTEGER,receive_push INTEGER,use_time INTEGER,auto_speech INTEGER,cur_city_id INTEGER,is_click_dianxin INTEGER,buy_liantong INTEGER,liantong_phone VARCHAR(50),buy_thirdparty INTEGER,buy_thirdparty_month INTEGER,buy_thirdparty_time VLARCHAR(50),buy_weixin INTEGER,buy_alipay INTEGER,buy_yidong INTEGER,buy_dianxin INTEGER,music_id INTEGER,music_group_id INTEGER,music_play_time INTEGER,music_length INTEGER,music_is_pause INTEGER,music_url VARCHAR(50),music_title VARCHAR(50),music_img_url VARCHAR(255),music_type INTEGER);");
		db.execSQL("CREATE TABLE tbl_UserAccount (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,user_pw TEXT,chat_id TEXT,is_show_payfunc INTEGER,auto_login INTEGER);");
		db.execSQL(SearchHistoDb.CREATE_TABLE);
		db.execSQL(MusicPlayInfoDb.CREATE_TABLE);
	}

	/**
	 * Each drop goes through execSQLASLevel, so a failing statement is logged and the remaining
	 * drops still run.
	 */
	private void dropTableFromVersion(SQLiteDatabase db) {
		execSQLASLevel(db, "DROP TABLE  IF EXISTS  tbl_AppInit");
		execSQLASLevel(db, "DROP TABLE  IF EXISTS  tbl_UserAccount");
		execSQLASLevel(db, "DROP TABLE  IF EXISTS  " + SearchHistoDb.TABLE_NAME);
		execSQLASLevel(db, "DROP TABLE  IF EXISTS  " + MusicPlayInfoDb.TABLE_NAME);
	}

	private void createTabale(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE tbl_AppInit (_id INTEGER PRIMARY KEY AUTOINCREMENT, first_run INTEGER,receive_push INTEGER,use_time INTEGER,auto_speech INTEGER,cur_city_id INTEGER,is_click_dianxin INTEGER,buy_liantong INTEGER,liantong_phone VARCHAR(50),buy_thirdparty INTEGER,buy_thirdparty_month INTEGER,buy_thirdparty_time VLARCHAR(50),buy_weixin INTEGER,buy_alipay INTEGER,buy_yidong INTEGER,buy_dianxin INTEGER,music_id INTEGER,music_group_id INTEGER,music_play_time INTEGER,music_length INTEGER,music_is_pause INTEGER,music_url VARCHAR(50),music_title VARCHAR(50),music_img_url VARCHAR(255),music_type INTEGER);");
		db.execSQL("CREATE TABLE tbl_UserAccount (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,user_pw TEXT,chat_id TEXT,is_show_payfunc INTEGER,auto_login INTEGER);");
		db.execSQL(SearchHistoDb.CREATE_TABLE);
		db.execSQL(MusicPlayInfoDb.CREATE_TABLE);
	}

	/**
	 * Returns the class's toString, so the log tag reads like "class
	 * com.renletro.utils.db.DBHelper".
	 */
	private String getTag() {
		return this.getClass().toString();
	}

	/**
	 * Runs one statement and, on any exception, logs its message with the SQL under tag dbe
	 * instead of throwing to the caller.
	 */
	public static void execSQLASLevel(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			Log.d("dbe", e.getMessage() + "table:" + sql);
		}
	}
}

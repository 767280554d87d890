/*
 * Saves the last logged-in account and restores it into the UserManager singleton, using one table
 * kept to a single row. saveLastLoginedUserInfo(true) copies the account id, password, chat id,
 * pay-function flag and auto-login flag from UserManager. saveLastLoginedUserInfo(false) empties
 * the table, and loadLoginedUserInfo reads the values back. Each method brackets its work with
 * checkDb and closeDbAndCursor.
 */
package com.renletro.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renletro.manager.UserManager;
import com.renletro.utils.TypeConverter;

public class CurrentUserInfoDb extends BaseDb {
	private Context mContext;
	public static final String TAG = "CurrentUserInfoDb";
	public static final String TABLE_NAME = "tbl_UserAccount";	
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT"
	+", user_id TEXT"
	+","+"user_pw TEXT"
	+","+"chat_id TEXT"
	+","+"is_show_payfunc INTEGER"
	+","+"auto_login INTEGER"
	+");";
	
	/** 用户账号id */
	public static final String USER_ACC_ID = "user_id";
	/** 用户密码 */
	public static final String USER_PASS = "user_pw";
	/** 当前聊天id */
	public static final String CHAT_ID = "chat_id";
	/** 是否显示pay相关功能 */
	public static final String IS_SHOW_PAYFUNC = "is_show_payfunc";
	/** 是否auto登陆 */
	public static final String AUTO_LOGIN = "auto_login";
	
	public CurrentUserInfoDb(Context context) {
		super(context);
		this.mContext = context;
	}
	
	/**
	 * 保存最近登陆的用户信息。登陆时保存。注销时清除
	 * @param isLogined true时保存当前用户信息，false时清除
	 */
	public void saveLastLoginedUserInfo(boolean isLogined) {
		checkDb();
		
		if (isLogined) {
			ContentValues values = new ContentValues();
			values.put(USER_ACC_ID, UserManager.getInstance().getAccountId());
			values.put(USER_PASS, UserManager.getInstance().getPassword());
			values.put(CHAT_ID, UserManager.getInstance().getCurrentChatId());
			values.put(IS_SHOW_PAYFUNC, UserManager.getInstance().getIsShowPayFunction());
			values.put(AUTO_LOGIN, TypeConverter.convertBoolToInt(UserManager.getInstance().getAutoLogin()));
			
			// The unfiltered update returns 0 only on an empty table, so the first login inserts a
			// row and later logins overwrite it.
			int count = db.update(TABLE_NAME, values, null, null);
			if (count == 0) {
				db.insert(TABLE_NAME, null, values);
			}			
		}else {
			// Deleting every row on logout means a later loadLoginedUserInfo finds nothing and
			// leaves UserManager as it was.
			db.delete(TABLE_NAME, null, null);
		}
		
		closeDbAndCursor();
	}

	/**
	 * 获取当前登录过的用户信息（只有一条用户信息）
	 */
	public void loadLoginedUserInfo() {
		checkDb();
		
		String sql = String.format("SELECT %s, %s, %s, %s, %s", 
				USER_ACC_ID, USER_PASS, CHAT_ID, IS_SHOW_PAYFUNC, AUTO_LOGIN);
		sql += " FROM "
			+ TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		
		if (cursor != null) {
			// Only the first row is read. AUTO_LOGIN is turned back into a boolean, while
			// IS_SHOW_PAYFUNC is passed on as the stored int.
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				UserManager.getInstance().setAccountId(cursor.getString(
						cursor.getColumnIndex(USER_ACC_ID)));
				UserManager.getInstance().setPassword(cursor.getString(
						cursor.getColumnIndex(USER_PASS)));
				UserManager.getInstance().setCurrentChatId(cursor.getString(
						cursor.getColumnIndex(CHAT_ID)));
				UserManager.getInstance().setAutoLogin(TypeConverter.convertIntToBool(
						cursor.getInt(cursor.getColumnIndex(AUTO_LOGIN))));
				UserManager.getInstance().setIsShowPayFunction(cursor.getInt(
						cursor.getColumnIndex(IS_SHOW_PAYFUNC)));
			}
		}
		
		closeDbAndCursor();
	}	
	
	String getTableName() {
		return TABLE_NAME;
	}

}

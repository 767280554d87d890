/*
 * Keeps one row per played music id, together with a user id, in tbl_music_history of the shared
 * database. The constructor creates the table if it is absent. savePlayInfo inserts only when
 * getIsPlayed finds no row for the id, and both methods call BaseDb's checkDb before using db and
 * closeDbAndCursor afterwards.
 */
package com.renletro.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

public class MusicPlayInfoDb extends BaseDb {

	private Context mContext;

	public static final String TAG = "MusicPlayInfoDb";
	public static final String TABLE_NAME = "tbl_music_history";
	/**
	 * The music id is stored in a column named chat_id.
	 */
	public static final String MUSIC_ID = "chat_id";
	public static final String USER_ID = "user_id";
	public static final String REG_DATE = "reg_date";
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
											  + " (" 
											  + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
											  + USER_ID + " INTEGER," 
											  + MUSIC_ID + " INTEGER"
											  + ");";

	public MusicPlayInfoDb(Context context) {
		super(context);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
				   + " (" 
				   + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				   + USER_ID + " INTEGER," 
				   + MUSIC_ID + " INTEGER"
				   + ");");
		mContext = context;
	}

	/**
	 * Duplicates are judged by music id alone, so a second user playing the same id adds no row.
	 */
	public void savePlayInfo(int music_id, int user_id) {
		checkDb();
		ContentValues _cv = new ContentValues();
		_cv.put(USER_ID, user_id);
		_cv.put(MUSIC_ID, music_id);
		if (!getIsPlayed(music_id)) {
			// getIsPlayed closes in its finally block, so checkDb runs again before the insert.
			checkDb();
			db.insert(TABLE_NAME, null, _cv);
		}
		closeDbAndCursor();
	}

	/**
	 * Returns true when a row with this id exists; any exception inside the query makes it return
	 * false.
	 */
	public boolean getIsPlayed(int music_id) {
		checkDb();
		try
		{
			String selectStatement = "SELECT * FROM "+TABLE_NAME +" WHERE "+MUSIC_ID+"="+music_id;
			Cursor cursor = db.rawQuery(selectStatement, null);
			
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					return true;
				}
			}
		}
		catch(Exception e)
		{
		}
		finally
		{
			closeDbAndCursor();
		}
		return false;
	}

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

}

/*
 * Keeps a local SQLite table of areas, each row pointing to its parent area by id, and fills it
 * once from a pipe-separated text resource. The first getWritableDatabase call in createDataBase
 * runs onCreate, so the table exists before it is counted. isNeedUpdateDB lets a caller check
 * whether that load has happened. Raising DB_VERSION drops and recreates an empty table through
 * onUpgrade, and the next createDataBase reloads it.
 */
package com.renletro.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renletro.youtu.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The read-only area database (provinces, cities, districts) the app ships: table tbl_areainfo
 * (id, ParentId, Name, Zipcode, Pinyin), filled from the data file res/raw/tbl_areainfo.txt
 * ("id|parentId|name|zipcode|pinyin" per line).
 */
public class DatabaseLoadHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "areainfo.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "tbl_areainfo";

	private final Context mContext;

	public DatabaseLoadHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, ParentId INTEGER,"
				+ " Name TEXT, Zipcode TEXT, Pinyin TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * Makes the database and, when its table is empty, loads the areas from the data file.
	 */
	public void createDataBase() throws IOException {
		SQLiteDatabase db = getWritableDatabase();
		// A non-empty table means an earlier call finished its load, so repeat calls return
		// without reading the file.
		if (DatabaseUtils.queryNumEntries(db, TABLE) > 0) {
			return;
		}
		InputStream in = mContext.getResources().openRawResource(R.raw.tbl_areainfo);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		// All rows go in one transaction, so any exception, including a NumberFormatException from
		// a bad id, rolls back every row; the table stays empty and the next call tries the whole
		// load again.
		db.beginTransaction();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps trailing empty fields, so "7|1|Name||" still splits into five
				// fields and loads with a blank zipcode and pinyin; lines with fewer than five
				// fields, such as blank ones, are skipped.
				String[] f = line.split("\\|", -1);
				if (f.length < 5) {
					continue;
				}
				ContentValues values = new ContentValues();
				values.put("id", Integer.parseInt(f[0].trim()));
				values.put("ParentId", Integer.parseInt(f[1].trim()));
				values.put("Name", f[2]);
				values.put("Zipcode", f[3]);
				values.put("Pinyin", f[4]);
				db.insert(TABLE, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			reader.close();
		}
	}

	/** True while the areas are not loaded yet. */
	public boolean isNeedUpdateDB() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
		try {
			return !c.moveToFirst() || c.getInt(0) == 0;
		} finally {
			c.close();
		}
	}
}

/*
 * Gives each table class a database handle from the DBHelper singleton. The constructor opens it,
 * and checkDb reopens it after closeDbAndCursor has let it go. Subclasses name their table through
 * getTableName and keep the last query result in cursor so closeDbAndCursor can close it.
 * acquireReference and releaseReference are paired per instance.
 */
package com.renletro.utils.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Base of the app's tables in the AppDB database (DBHelper). The database is open from
 * construction; each operation calls checkDb() first and closeDbAndCursor() when done. Every
 * instance holds its own reference to the shared database, so closing one instance's reference
 * never closes it under another.
 */
public abstract class BaseDb {
	private final Context mContext;
	private final boolean mReadOnly;
	/**
	 * Null between operations once closeDbAndCursor has run; checkDb restores it.
	 */
	protected SQLiteDatabase db;
	protected Cursor cursor;

	public BaseDb(Context context) {
		this(context, false);
	}

	/**
	 * @param read true to open the database for reading only
	 */
	public BaseDb(Context context, boolean read) {
		mContext = context;
		mReadOnly = read;
		// Opening here lets a subclass use db right after construction, before any checkDb call.
		checkDb();
	}

	abstract String getTableName();

	/** Opens the database when this instance holds none. */
	protected void checkDb() {
		// An instance that already holds an open database keeps it and takes no extra reference,
		// so acquire and release stay paired one to one.
		if (db == null || !db.isOpen()) {
			DBHelper helper = DBHelper.getInstance(mContext);
			// getReadableDatabase on SQLiteOpenHelper may still return a writable database.
			SQLiteDatabase database = mReadOnly ? helper.getReadableDatabase() : helper.getWritableDatabase();
			database.acquireReference();
			db = database;
		}
	}

	/** Closes the last cursor and gives back this instance's hold on the database. */
	protected void closeDbAndCursor() {
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
			cursor = null;
		}
		if (db != null) {
			db.releaseReference();
			// Clearing db makes the next checkDb take a fresh reference instead of using a
			// released one.
			db = null;
		}
	}

	public void clearAllData() {
		checkDb();
		// A null where clause deletes every row; the table itself stays.
		db.delete(getTableName(), null, null);
		closeDbAndCursor();
	}
}

/*
 * Caches EZCameraInfo records in one SQLite table, where each row is matched either by its device
 * serial (column hm) or by its yt_id. insertSummaryData writes or refreshes a placeholder row for
 * a yt_id, updateData and insertData fill in the camera fields of the row with the same serial,
 * getDataList reads a row back by serial and yt_id, and the delete methods remove rows. Every
 * method calls checkDb() before it uses db. Reads and deletes then call closeDbAndCursor(), while
 * the three write methods don't.
 */
package com.renletro.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.videogo.openapi.bean.EZCameraInfo;


public class YSCameraListDb extends BaseDb {
	public static final String TAG = "YSCameraListDb";
	private Context mContext;

	public static final String TABLE_NAME = "tbl_search_ezcamera";
	public static final String FYTID = "yt_id";
	public static final String FCAMERAID = "camera_id";
	public static final String FCAMERANAME = "camera_name";
	public static final String FBP = "bp";
	public static final String FCHANNELNO = "camera_no";
	public static final String FHH = "hh";
	public static final String FHI = "hi";
	public static final String FHJ = "hj";
	public static final String FHK = "hk";
	public static final String FHL = "hl";
	public static final String FHM = "hm";
	public static final String FHN = "hn";

	public YSCameraListDb(Context context) {
		super(context);
		mContext = context;
	}

	public YSCameraListDb(Context context, boolean read) {
		super(context, read);
		mContext = context;
	}

	/**
	 * In SQLite, VCHAR(100) gets TEXT affinity because the name contains CHAR, so the 100 limit is
	 * not enforced.
	 */
	public static final String CREATE_TABLE = "create table " + TABLE_NAME + "("
			+ BaseColumns._ID + " INTEGER primary key autoincrement ,"
			+ FYTID + " INTEGER, " + FCAMERAID + " VCHAR(100), "
			+ FCAMERANAME + " VCHAR(100), " + FBP
			+ " TEXT, " + FCHANNELNO + " INTEGER, " + FHH
			+ " INTEGER, " + FHI + " INTEGER, "
			+ FHJ + " INTEGER, " + FHK
			+ " INTEGER, " + FHL + " TEXT, " 
			+ FHM + " TEXT, " + FHN + " INTEGER);" ;

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Returns -1 for an empty serial, a yt_id of 0 or any exception. Otherwise it returns the
	 * number of rows updated, or the id of the inserted row when no row had that yt_id. The camera
	 * fields are zeroed or blank, and the serial goes into both bp and hm, so updateData can later
	 * find the row by serial.
	 */
	public int insertSummaryData(String deviceSerial, int ytDeviceId) {
		if (TextUtils.isEmpty(deviceSerial) || ytDeviceId == 0) {
			return -1;
		}
		int rId = 0;
		ContentValues cv = new ContentValues();
		cv.put(FYTID, ytDeviceId);
		cv.put(FCAMERAID, "");
		cv.put(FCAMERANAME, "");
		cv.put(FBP, deviceSerial);
		cv.put(FCHANNELNO, 0);
		cv.put(FHH, 0);
		cv.put(FHI, 0);
		cv.put(FHJ, 0);
		cv.put(FHK, 0);
		cv.put(FHL, "");
		cv.put(FHM, deviceSerial);
		cv.put(FHN, 0);

		try {
			checkDb();

			String deleteClause = FYTID + "=?";
			String[] args = new String[] { String.valueOf(ytDeviceId) };
			// Updating by yt_id before inserting keeps repeat calls for one device from adding
			// more rows; insert only runs when no row matched.
			long ret = db.update(TABLE_NAME, cv, deleteClause, args);
			if (ret > 0) {
				rId = (int) ret;
			} else {
				ret = db.insert(TABLE_NAME, null, cv);
				Log.e("YSCameraListDb", "rowId" + ret);
				rId = (int) ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rId = -1;
		} finally {
		}
		return rId;
	}

	/**
	 * Changes only rows whose hm equals the item's serial and never inserts. It returns the number
	 * of rows changed, 0 if none matched, and -1 for a null item or an exception. yt_id is not in
	 * the values, so the link written by insertSummaryData is kept.
	 */
	public int updateData(EZCameraInfo lItem) {
		if (lItem == null) {
			return -1;
		}
		int rId = 0;
		ContentValues cv = new ContentValues();
		cv.put(FCAMERAID, lItem.getCameraId());
		cv.put(FCAMERANAME, lItem.getCameraName());
		cv.put(FBP, lItem.getDeviceId());
		cv.put(FCHANNELNO, lItem.getChannelNo());
		cv.put(FHH, lItem.getOnlineStatus());
		cv.put(FHI, lItem.getDisplayStatus());
		cv.put(FHJ, lItem.getShareStatus());
		cv.put(FHK, lItem.getEncryptStatus());
		cv.put(FHL, lItem.getPicUrl());
		cv.put(FHM, lItem.getDeviceSerial());
		cv.put(FHN, lItem.getDefence());
		try {
			checkDb();
			String deleteCause = FHM + "=?";
			// String.valueOf turns a null serial into the text "null", so it then matches only
			// rows holding that text.
			String[] args = new String[] { String.valueOf(lItem.getDeviceSerial()) };
			long ret = db.update(TABLE_NAME, cv, deleteCause, args);
			if (ret > 0) {
				rId = (int) ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rId = -1;
		} finally {
		}
		return rId;
	}

	/**
	 * Same values and serial match as updateData, but when no row matches it inserts one. The
	 * result is then the new row id rather than a count, and that row's yt_id is left NULL.
	 */
	public int insertData(EZCameraInfo lItem) {
		if (lItem == null) {
			return -1;
		}
		int rId = 0;
		ContentValues cv = new ContentValues();
		cv.put(FCAMERAID, lItem.getCameraId());
		cv.put(FCAMERANAME, lItem.getCameraName());
		cv.put(FBP, lItem.getDeviceId());
		cv.put(FCHANNELNO, lItem.getChannelNo());
		cv.put(FHH, lItem.getOnlineStatus());
		cv.put(FHI, lItem.getDisplayStatus());
		cv.put(FHJ, lItem.getShareStatus());
		cv.put(FHK, lItem.getEncryptStatus());
		cv.put(FHL, lItem.getPicUrl());
		cv.put(FHM, lItem.getDeviceSerial());
		cv.put(FHN, lItem.getDefence());
		try {
			checkDb();
			String deleteClause = FHM + "=?";
			String[] args = new String[] { String.valueOf(lItem.getDeviceSerial()) };
			long ret = db.update(TABLE_NAME, cv, deleteClause, args);
			if (ret > 0) {
				rId = (int) ret;
			} else {
				ret = db.insert(TABLE_NAME, null, cv);
				Log.e("YSCameraListDb", "rowId" + ret);
				rId = (int) ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			rId = -1;
		} finally {
		}
		return rId;
	}

	/**
	 * Returns null when no row matches. When several rows match, each pass overwrites dataItem, so
	 * the last row read is returned.
	 */
	public EZCameraInfo getDataList(String deviceSerial, int ytDeviceId) {
		EZCameraInfo dataItem = null;
		checkDb();
		// The serial is bound as an argument rather than pasted into the SQL text
		String sql = String.format(
				"select * from %s where %s=? and %s=%d",
				TABLE_NAME, FHM, FYTID, ytDeviceId);
		cursor = db.rawQuery(sql, new String[] { String.valueOf(deviceSerial) });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				dataItem = new EZCameraInfo();
				dataItem.setCameraId(cursor.getString(cursor.getColumnIndex(FCAMERAID)));
				dataItem.setCameraName(cursor.getString(cursor.getColumnIndex(FCAMERANAME)));
				dataItem.setChannelNo(cursor.getInt(cursor.getColumnIndex(FCHANNELNO)));
				dataItem.setDeviceId(cursor.getString(cursor.getColumnIndex(FBP)));
				dataItem.setOnlineStatus(cursor.getInt(cursor.getColumnIndex(FHH)));
				dataItem.setDisplayStatus(cursor.getInt(cursor.getColumnIndex(FHI)));
				dataItem.setShareStatus(cursor.getInt(cursor.getColumnIndex(FHJ)));
				dataItem.setEncryptStatus(cursor.getInt(cursor.getColumnIndex(FHK)));
				dataItem.setPicUrl(cursor.getString(cursor.getColumnIndex(FHL)));
				dataItem.setDeviceSerial(cursor.getString(cursor.getColumnIndex(FHM)));
				dataItem.setDefence(cursor.getInt(cursor.getColumnIndex(FHN)));
			}
		}
		// The connection and cursor are closed even when nothing was found, but only if no earlier
		// call threw.
		closeDbAndCursor();
		return dataItem;
	}


	@Override
	public void clearAllData() {
		try {
			checkDb();
			// The format call has no arguments, so it only returns the text; every row in the
			// table is deleted.
			String sql = String.format("delete from " + TABLE_NAME + ";");
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
	}

	/**
	 * For yt_id 7 the statement becomes "delete from tbl_search_ezcamera where yt_id=7;". Zero,
	 * negative or unknown ids simply delete nothing.
	 */
	public void deleteItem(int ytDeviceId) {
		try {
			checkDb();
			String sql = String.format("delete from %s where %s=%d;",
					TABLE_NAME, FYTID, ytDeviceId);
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
	}
	/**
	 * The serial is bound as an argument; a null serial becomes "null", just as in the write
	 * methods.
	 */
	public void deleteItem(String deviceSerial) {
		try {
			checkDb();
			String sql = String.format("delete from %s where %s=?;",
					TABLE_NAME, FHM);
			db.execSQL(sql, new Object[] { String.valueOf(deviceSerial) });
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			closeDbAndCursor();
		}
	}
}

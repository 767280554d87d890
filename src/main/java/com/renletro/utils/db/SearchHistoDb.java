/*
 * Stores search keywords per history type in tbl_search_histo, at most one row per
 * keyword-and-type pair when insertData is used. insertData adds a row only when an update of a
 * matching pair changed nothing. getDataList reads back the keywords of one type as list entries.
 * clearAllData and deleteDataList remove rows for all types or for one type, and every method
 * works through BaseDb's db field after checkDb.
 */
package com.renletro.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.interfaces.FeedItem;
import com.renletro.models.SearchHistoItem;

import java.util.ArrayList;

public class SearchHistoDb extends BaseDb {

	private Context mContext;

	public static final String TAG = "SearchHistoDb";
	public static final String TABLE_NAME = "tbl_search_histo";
	public static final String FKEYWORD = "f_keyword";// 关键字
	public static final String FTYPE = "f_histo_type";// 历史记录类型

	/**
	 * DBHelper executes this when it builds tables; without IF NOT EXISTS it succeeds only when
	 * the table is absent.
	 */
	public static final String CREATE_TABLE = "create table tbl_search_histo" + "("
			+ "_id INTEGER primary key autoincrement ," + FTYPE
			+ " INTEGER, " + FKEYWORD  + " VCHAR(200)"
			+ ");";

	public SearchHistoDb(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * A null or empty keyword returns -1 without touching the database.
	 */
	public int insertStringData(String keyword, int histoType) {
		if(TextUtils.isEmpty(keyword)){
			return -1;
		}
		SearchHistoItem item = new SearchHistoItem();
		item.Keyword = keyword;
		return this.insertData(item,histoType);
	}

	/**
	 * @param item
	 * @return 小于0表示没有成功插入
	 * */
	public int insertData(SearchHistoItem item, int type) {
		if (item == null) {
			return -1;
		}
		ContentValues cv = new ContentValues();
		cv.put(FKEYWORD, item.Keyword);
		cv.put(FTYPE, type);
		try {
			checkDb();
			String[] args = {item.Keyword,String.valueOf(type)};
			// The update doubles as an existence check. If keyword abc with type 1 is stored, one
			// row matches, so -2 is returned and no duplicate is added. Otherwise insert returns
			// the new row id, or -1 on failure.
			if (db.update(TABLE_NAME, cv, "f_keyword=? AND f_histo_type=?",args)> 0) {
				return -2;// "该记录已经存在";
			}
			long rowId = db.insert(TABLE_NAME, null, cv);
			Log.e(TAG, "rowId" + rowId);
			return (int) rowId;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public ArrayList<FeedItem> getDataList(int histoType) {
		ArrayList<FeedItem> dataList = new ArrayList<FeedItem>();
		checkDb();
		// The %d format keeps the type numeric; type 2 gives select f_keyword from
		// tbl_search_histo where f_histo_type=2, and with no ORDER BY the row order is the one
		// SQLite returns.
		String selectStatement = String.format("select %s from %s where %s=%d",FKEYWORD,TABLE_NAME,FTYPE,histoType);
		cursor = db.rawQuery(selectStatement, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				SearchHistoItem item = new SearchHistoItem();
				int keywordIn = cursor.getColumnIndex(FKEYWORD);
				item.Keyword = cursor.getString(keywordIn);
				dataList.add(item);
			}
		}
		closeDbAndCursor();
		return dataList;
	}
	
	@Override
	public void clearAllData() {
		try{
			checkDb();
			db.execSQL("delete from " + TABLE_NAME+";");
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
	}
	public void deleteDataList(int histoType) {
		try{
			checkDb();
			String sql = String.format("delete from %s where %s=%d;",TABLE_NAME,FTYPE,histoType);
			db.execSQL(sql);
		}catch(SQLException e){
			e.printStackTrace();
		}finally{
			closeDbAndCursor();
		}
	}
	

	@Override
	String getTableName() {
		return TABLE_NAME;
	}

}

/*
 * Loads the area table from a local SQLite database into the shared area list held by AppApi.
 * getInstance(Context) must run first: it builds the singleton, and the constructor creates the
 * database through DatabaseLoadHelper. Until then, the no-argument getInstance that loadAllData
 * uses returns null. The load reads every row of tbl_areainfo by column position and replaces the
 * list's contents.
 */
package com.renletro.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.renletro.models.AreaItem;
import com.renletro.utils.db.DatabaseLoadHelper;
import com.renletro.youtu.AppApi;

import java.io.IOException;

public class DBLoadStaticInfoManager {
	
	static DBLoadStaticInfoManager instance;
	
	public static DBLoadStaticInfoManager getInstance() {
		return instance;
	}
	public static DBLoadStaticInfoManager getInstance(Context context) {
		if ( instance != null )
			return instance;
		// Stores the application context rather than the caller's, so the singleton does not hold
		// on to an Activity.
		instance = new DBLoadStaticInfoManager(context.getApplicationContext());
		return instance;
	}
	
	DatabaseLoadHelper dbHelper;
	protected DBLoadStaticInfoManager(Context context) {
		dbHelper =  new DatabaseLoadHelper(context);
		try {
			dbHelper.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	final static String m_strTableArea = 	"tbl_areainfo";
	final static String m_strFieldNameAutoIncrement = "id";
	final static String m_strFieldNameAreaParentID = "ParentId";
	final static String m_strFieldAreaName = "Name";
	final static String m_strFieldAreaZipCode = "Zipcode";
	
	public void loadAllData() {
		getInstance().loadStaticDataDB();
	}

	private void loadStaticDataDB() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if ( db == null) return;
		// 数据库需要更新时重新创建后再加载
		if (dbHelper.isNeedUpdateDB()) {
			// The handle is closed before the database is recreated, and loadAllData then reruns
			// the whole load; the return keeps the old handle from being queried.
			db.close();
			try{
				dbHelper.createDataBase();
				loadAllData();
			}catch(IOException e){
				e.printStackTrace();
			}
			return;
		}

		String sql = "SELECT * FROM " + m_strTableArea;
		Cursor cursor = db.rawQuery(sql, null);
		// When the query returns no rows, the shared list keeps its earlier contents.
		if (cursor != null && cursor.moveToFirst()){
			
			SparseArray<AreaItem> data = AppApi.getInstance().getAreaLists();
			// Clearing first makes a reload replace the list rather than add to it; each item is
			// keyed by its id column.
			data.clear();
		
			while (!cursor.isAfterLast()) {
				// Columns are read by index 0 to 4, so the table order must be id, parent id,
				// name, code, then a fifth text column stored as pingyin.
				int id = cursor.getInt(0);
				int parentId = cursor.getInt(1);
				String name = cursor.getString(2);
				String code = cursor.getString(3);
				String pingyin = cursor.getString(4);

				data.append(id, new AreaItem(id, parentId,name,code,pingyin));
				cursor.moveToNext();
			}
		
		}
		db.close();
	}
}

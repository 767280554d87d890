/*
 * Keeps app settings, carrier and third-party purchase flags, and the current music playback state
 * in one SQLite table that normally holds a single row. The constructor upgrades older tables in
 * place by adding any missing column groups. After that, every write is an update with no WHERE
 * clause and every read takes the first row of a plain SELECT. Each read and write method calls
 * checkDb before using the inherited db handle and closeDbAndCursor when done, so callers need no
 * open or close step of their own. loadAppInitInfo and saveAppInitInfo copy fields between the
 * table and the AppApi singleton, while the other methods read or write one column each.
 */
package com.renletro.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.renletro.utils.TypeConverter;
import com.renletro.youtu.AppApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 本类用来给程序的配置文件全部使用本地tbl来save
 */
public class AppInitInfoDb extends BaseDb {
	private Context mContext;
	public static final String TAG = "AppInitInfoDb";
	public static final String TABLE_NAME = "tbl_AppInit";
	/**
	 * Schema for a freshly created table. It already holds every column the add*Field methods
	 * would add, so on a new table each of them finds its marker column and changes nothing.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "+TABLE_NAME+" (_id INTEGER PRIMARY KEY AUTOINCREMENT"
	+", first_run INTEGER"
	+","+"receive_push INTEGER"
	+","+"use_time INTEGER"
	+","+"auto_speech INTEGER"
	+","+"cur_city_id INTEGER"
	+","+"is_click_dianxin INTEGER"//是否点击过电信的按钮
	+","+"buy_liantong INTEGER" //是否购买联通
	+","+"liantong_phone VARCHAR(50)"
	+","+"buy_thirdparty INTEGER" //是否在线购买第三方的充值包
	+","+"buy_thirdparty_month INTEGER"
	+","+"buy_thirdparty_time VLARCHAR(50)"
	+","+"buy_weixin INTEGER" //对于微信购买方式
	+","+"buy_alipay INTEGER"//对于支付宝购买方式
	+","+"buy_yidong INTEGER"//是否购买移动
	+","+"buy_dianxin INTEGER"//是否购买电信
	+","+"music_id INTEGER"//音乐相关id
	+","+"music_group_id INTEGER"//音乐相关组id
	+","+"music_play_time INTEGER"//当前播放的位置
	+","+"music_length INTEGER"//当前歌曲长度
	+","+"music_is_pause INTEGER"//当前音乐是否暂停
	+","+"music_url VARCHAR(50)"		//当前音乐url
	+","+"music_title VARCHAR(50)"		//当前音乐标题
	+","+"music_img_url VARCHAR(255)"		//当前音乐头图
	+","+"music_type INTEGER"		//当前音乐类型
	+");";
	
	/** 该版本表是否第一次运行 */
	public static final String FIRST_RUN = "first_run";
	/** 该版本app设置是否自动朗读 */
	public static final String AUTO_SPEECH = "auto_speech";
	/** 当前注册手机所在城市id */
	public static final String CUR_CITY_ID = "cur_city_id";
	//是否收到推送
	public static final String RECEIVE_PUSH = "receive_push";
	/** 使用时长 */
	public static final String USE_TIME = "use_time";
	//是否点击过电信
	public static final String IS_CLICK_DIANXIN = "is_click_dianxin";
	//购买联通
	public static final String BUY_LIANTONG = "buy_liantong";
	//保存联通电话
	public static final String LIANTONG_PHONENUM = "liantong_phone";
	//是否购买第三方
	public static final String BUY_THIRDPARTY = "buy_thirdparty";
	//第三方购买周期
	public static final String BUY_THIRDPARTY_PEROID = "buy_thirdparty_month";
	//第三方购买时间
	public static final String BUY_THIRDPARTY_TIME = "buy_thirdparty_time";
	//微信
	public static final String BUY_WEIXIN = "buy_weixin";
	//支付宝
	public static final String BUY_ALIPAY = "buy_alipay";
	//移动
	public static final String BUY_YIDONG = "buy_yidong";
	//电信
	public static final String BUY_DIANXIN = "buy_dianxin";
	
	/**
	 * Music state columns. loadAppInitInfo reads all of them except MUSIC_LENGTH, which only
	 * getMusicLength returns.
	 */
	public static final String MUSIC_ID = "music_id";
	public static final String MUSIC_GROUP_ID = "music_group_id";
	public static final String MUSIC_PLAY_TIME = "music_play_time";
	public static final String MUSIC_LENGTH = "music_length";
	public static final String MUSIC_IS_PAUSE = "music_is_pause";
	public static final String MUSIC_URL = "music_url";
	public static final String MUSIC_TITLE = "music_title";
	public static final String MUSIC_IMG_URL = "music_img_url";
	public static final String MUSIC_TYPE = "music_type";
	
	/**
	 * The four column upgrades run on every construction, in this order, and before any checkDb
	 * call. Each one adds nothing once its marker column exists, so constructing the class again
	 * leaves the schema as it is.
	 */
	public AppInitInfoDb(Context context) {
		super(context);
		this.mContext = context;
		addLiantongField(); //增加联通字段
		addYidongField(); //增加移动字段
		addThirdParyField(); //增加第三方字段
		addMusicPlayField();
	}
	
	/**
	 * 保存当前的配置文件信息
	 */
	public void saveAppInitInfo() {
		checkDb();
		
		ContentValues values = new ContentValues();
		// Only these three settings are written here. Purchase and music columns keep their
		// values, because update changes only the columns present in values.
		values.put(FIRST_RUN, TypeConverter.convertBoolToInt(AppApi.getInstance().getNotFirstRunApp()));
		values.put(AUTO_SPEECH, TypeConverter.convertBoolToInt(AppApi.getInstance().getAutoSpeech()));
		values.put(CUR_CITY_ID, AppApi.getInstance().getCurrentCityId());
		
		// With no WHERE clause the update rewrites every row, and it returns 0 only when the table
		// is empty, as on first launch; then one row is inserted. On later saves count is 1 and
		// nothing is inserted, which keeps the table at one row.
		int count = db.update(TABLE_NAME, values, null, null);
		if (count == 0) {
			db.insert(TABLE_NAME, null, values);
		}
		
		closeDbAndCursor();
	}
	
	/**
	 * Like the other single-column setters, this only updates existing rows: on an empty table it
	 * changes and inserts nothing, so the row from saveAppInitInfo must exist for the value to be
	 * kept.
	 */
	public void updateBuyDianxin(int value){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(BUY_DIANXIN, value);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();
	}
	
	/**
	 * 增加移动字段和使用时长字段
	 */
	public void addYidongField(){
		
		// SELECT * is used only to learn the column names from the cursor; no row is read, so this
		// also works on an empty table.
		String sqlString = String.format("select * from %s", TABLE_NAME);
		List<String> columns = new ArrayList<String>();
		cursor = db.rawQuery(sqlString, null);
		for (int i=0;i<cursor.getColumnCount();i++) {
			columns.add(cursor.getColumnName(i));
		}
		
		// BUY_YIDONG is the marker for this group. When it is missing, both USE_TIME and
		// BUY_YIDONG are added together.
		boolean hasLiantongField = false;
		for (String col : columns) {
			if (col.equals(BUY_YIDONG)) {
				hasLiantongField = true;
				break;
			}
		}
		if (!hasLiantongField) {
			String sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, USE_TIME);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, BUY_YIDONG);
			db.execSQL(sql);			
		}
	}
	
	/**
	 * One column scan serves two independent upgrade groups, so a table that already has the first
	 * group still gets the second.
	 */
	public void addMusicPlayField(){
		
		String sqlString = String.format("select * from %s", TABLE_NAME);
		List<String> columns = new ArrayList<String>();
		cursor = db.rawQuery(sqlString, null);
		for (int i=0;i<cursor.getColumnCount();i++) {
			columns.add(cursor.getColumnName(i));
		}
		
		// MUSIC_GROUP_ID marks the five integer playback columns: group id, id, play time, length
		// and pause flag.
		boolean hasMusicCols = false;
		for (String col : columns) {
			if (col.equals(MUSIC_GROUP_ID)) {
				hasMusicCols = true;
				break;
			}
		}
		if (!hasMusicCols) {
			String sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, MUSIC_GROUP_ID);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, MUSIC_ID);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, MUSIC_PLAY_TIME);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, MUSIC_LENGTH);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, MUSIC_IS_PAUSE);
			db.execSQL(sql);			
		}
		// MUSIC_URL marks the second group, which holds the url and title text columns, the type
		// integer and the wider image url column.
		boolean hasMusicTxt = false;
		for (String col : columns) {
			if (col.equals(MUSIC_URL)) {
				hasMusicTxt = true;
				break;
			}
		}
		if(!hasMusicTxt){
			String sql = String.format("ALTER TABLE %s ADD %s VARCHAR(50)",TABLE_NAME, MUSIC_URL);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, MUSIC_TYPE);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s VARCHAR(50)",TABLE_NAME, MUSIC_TITLE);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s VARCHAR(255)",TABLE_NAME, MUSIC_IMG_URL);
			db.execSQL(sql);		
		}
	}
	
	/**
	 * 增加一个第三方字段
	 */
	public void addThirdParyField(){
		
		String sqlString = String.format("select * from %s", TABLE_NAME);
		List<String> columns = new ArrayList<String>();
		cursor = db.rawQuery(sqlString, null);
		for (int i=0;i<cursor.getColumnCount();i++) {
			columns.add(cursor.getColumnName(i));
		}
		
		// BUY_THIRDPARTY marks a group of five columns that are added together: the flag, the
		// period, the purchase time text and the two payment method flags.
		boolean hasThirdParyField = false;
		for (String col : columns) {
			if (col.equals(BUY_THIRDPARTY)) {
				hasThirdParyField = true;
				break;
			}
		}
		if (!hasThirdParyField) {
			String sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, BUY_THIRDPARTY);
			db.execSQL(sql);		
			
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, BUY_THIRDPARTY_PEROID);
			db.execSQL(sql);			
			
			sql = String.format("ALTER TABLE %s ADD %s VARCHAR(50)",TABLE_NAME, BUY_THIRDPARTY_TIME);
			db.execSQL(sql);	
			
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, BUY_WEIXIN);
			db.execSQL(sql);			
			
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, BUY_ALIPAY);
			db.execSQL(sql);			
		}
	}
	
	/**
	 * 增加一个联通字段
	 */
	public void addLiantongField(){
		
		String sqlString = String.format("select * from %s", TABLE_NAME);
		List<String> columns = new ArrayList<String>();
		cursor = db.rawQuery(sqlString, null);
		for (int i=0;i<cursor.getColumnCount();i++) {
			columns.add(cursor.getColumnName(i));
		}
		
		// LIANTONG_PHONENUM is the marker. When it is missing, the phone text column and the
		// BUY_LIANTONG flag are added.
		boolean hasLiantongField = false;
		for (String col : columns) {
			if (col.equals(LIANTONG_PHONENUM)) {
				hasLiantongField = true;
				break;
			}
		}
		if (!hasLiantongField) {
			String sql = String.format("ALTER TABLE %s ADD %s VARCHAR(50)",TABLE_NAME, LIANTONG_PHONENUM);
			db.execSQL(sql);		
			sql = String.format("ALTER TABLE %s ADD %s INTEGER",TABLE_NAME, BUY_LIANTONG);
			db.execSQL(sql);			
		}
	}
	
	public void updateBuyLiantong(int isBuy){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(BUY_LIANTONG, isBuy);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();
	}
	
	public void updateBuyYidong(int isBuy){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(BUY_YIDONG, isBuy);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();		
	}
	
	/**
	 * The third-party flag, period and time are written by separate calls, each with its own
	 * checkDb and closeDbAndCursor pair, so the three are not changed in one step.
	 */
	public void updateBuyThirdParty(int isBuy){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(BUY_THIRDPARTY, isBuy);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	public void updateBuyThirdPartyPeroid(int peroid){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(BUY_THIRDPARTY_PEROID, peroid);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	public void updateBuyThirdPartyTime(String buytime){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(BUY_THIRDPARTY_TIME, buytime);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	/**
	 * type selects the column: 1 writes BUY_WEIXIN and 2 writes BUY_ALIPAY, while any other type
	 * puts nothing in values. getThirdPartyType maps these two flags back to the same codes.
	 */
	public void updateBuyThirdType(int type,int isBuy){
		checkDb();
		
		ContentValues values = new ContentValues();
		if(type==1){
			values.put(BUY_WEIXIN, isBuy);
		}else if(type==2){
			values.put(BUY_ALIPAY, isBuy);
		}		
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	public void updateLiantongPhone(String phonenum){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(LIANTONG_PHONENUM, phonenum);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	public void updateIsClickDianxin(int value){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(IS_CLICK_DIANXIN, value);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}

	/**
	 * -1 means the table has no row. When a row exists, the stored value of the first row is
	 * returned.
	 */
	public int getBuyDianxin() {
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",BUY_DIANXIN,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int value = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				value = cursor.getInt(cursor.getColumnIndex(BUY_DIANXIN));
			}
		}
		closeDbAndCursor();
		return value;
	}
	
	public int getBuyLiantong(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",BUY_LIANTONG,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int isBuy = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				isBuy = cursor.getInt(cursor.getColumnIndex(BUY_LIANTONG));
			}
		}
		closeDbAndCursor();
		return isBuy;		
	}
	
	public int getBuyThirdParty(){

		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",BUY_THIRDPARTY,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int isBuy = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				isBuy = cursor.getInt(cursor.getColumnIndex(BUY_THIRDPARTY));
			}
		}
		closeDbAndCursor();
		return isBuy;		
	}
	
	public int getBuyThirdPartyPeroid(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",BUY_THIRDPARTY_PEROID,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int isBuy = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				isBuy = cursor.getInt(cursor.getColumnIndex(BUY_THIRDPARTY_PEROID));
			}
		}
		closeDbAndCursor();
		return isBuy;			
	}
	
	/**
	 * BUY_WEIXIN is checked first. So buy_weixin=1 with buy_alipay=1 gives 1, buy_weixin=0 with
	 * buy_alipay=1 gives 2, and neither equal to 1, or no row at all, gives -1.
	 */
	public int getThirdPartyType(){
		checkDb();
		
		String sql = String.format("SELECT %s,%s FROM %s",BUY_WEIXIN,BUY_ALIPAY,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int isBuy = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				if(cursor.getInt(cursor.getColumnIndex(BUY_WEIXIN))==1){
					isBuy = 1;//微信
				}else if(cursor.getInt(cursor.getColumnIndex(BUY_ALIPAY))==1){
					isBuy = 2;//支付宝
				}
			}
		}
		closeDbAndCursor();
		return isBuy;			
	}
	
	/**
	 * Returns the stored text of the first row, or the empty string when the table has no row.
	 */
	public String getBuyThirdPartyTime(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",BUY_THIRDPARTY_TIME,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		String isBuy = "";
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				isBuy = cursor.getString(cursor.getColumnIndex(BUY_THIRDPARTY_TIME));
			}
		}
		closeDbAndCursor();
		return isBuy;		
	}	
	
	public int getBuyYidong(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",BUY_YIDONG,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int isBuy = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				isBuy = cursor.getInt(cursor.getColumnIndex(BUY_YIDONG));
			}
		}
		closeDbAndCursor();
		return isBuy;		
	}
	
	/**
	 * Same pattern as getBuyThirdPartyTime: the empty string stands for "no row", otherwise the
	 * stored phone text is returned.
	 */
	public String getLiantongPhoneNum(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",LIANTONG_PHONENUM,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		String phoneNum = "";
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				phoneNum = cursor.getString(cursor.getColumnIndex(LIANTONG_PHONENUM));
			}
		}
		closeDbAndCursor();
		return phoneNum;		
	}
	
	public int getIsClickDianxin(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",IS_CLICK_DIANXIN,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		int isClickDianxin = -1;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				isClickDianxin = cursor.getInt(cursor.getColumnIndex(IS_CLICK_DIANXIN));
			}
		}
		closeDbAndCursor();
		return isClickDianxin;			
	}
	
	/**
	 * load当前保存的信息
	 * @return 是否找到保存的记录
	 */
	public boolean loadAppInitInfo() {
		// Copies the first row into AppApi, turning the first_run and auto_speech ints back into
		// booleans with TypeConverter. When the table is empty, as before the first
		// saveAppInitInfo, AppApi is left untouched and false is returned.
		checkDb();
		
		// getColumnIndex is used on every column named here. On older tables the constructor's
		// upgrades add the music columns before this query can run.
		String sql = String.format("SELECT %s, %s, %s,%s,%s,%s,%s,%s,%s,%s,%s,%s"
				,FIRST_RUN, AUTO_SPEECH, CUR_CITY_ID,IS_CLICK_DIANXIN,MUSIC_GROUP_ID,MUSIC_ID,MUSIC_PLAY_TIME,MUSIC_IS_PAUSE,MUSIC_URL,MUSIC_TYPE,MUSIC_TITLE,MUSIC_IMG_URL);
		sql += " FROM "
			+TABLE_NAME;
		Cursor cursor = db.rawQuery(sql, null);
		
		boolean isFind = false;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				
				isFind = true;
				AppApi.getInstance().setNotFirstRunApp(TypeConverter.convertIntToBool(
						cursor.getInt(cursor.getColumnIndex(FIRST_RUN))));
				AppApi.getInstance().setAutoSpeech(TypeConverter.convertIntToBool(
						cursor.getInt(cursor.getColumnIndex(AUTO_SPEECH))));
				AppApi.getInstance().setCurrentCityId(cursor.getInt(
						cursor.getColumnIndex(CUR_CITY_ID)));
				AppApi.getInstance().setMusicGroupId(cursor.getInt(
						cursor.getColumnIndex(MUSIC_GROUP_ID)));
				AppApi.getInstance().setMusicId(cursor.getInt(
						cursor.getColumnIndex(MUSIC_ID)));
				AppApi.getInstance().setMusicPlayTime(cursor.getInt(
						cursor.getColumnIndex(MUSIC_PLAY_TIME)));
				AppApi.getInstance().setMusicIsPause(cursor.getInt(
						cursor.getColumnIndex(MUSIC_IS_PAUSE)));
				AppApi.getInstance().setMusicUrl(cursor.getString(
						cursor.getColumnIndex(MUSIC_URL)));
				AppApi.getInstance().setMusicType(cursor.getInt(
						cursor.getColumnIndex(MUSIC_TYPE)));
				AppApi.getInstance().setMusicTitle(cursor.getString(
						cursor.getColumnIndex(MUSIC_TITLE)));
				AppApi.getInstance().setMusicImgurl(cursor.getString(
						cursor.getColumnIndex(MUSIC_IMG_URL)));
			}
		}
		
		closeDbAndCursor();
		
		return isFind;
	}
	
	/**
	 * The playback setters each write one column in place and never insert, so they take effect
	 * only after the row exists.
	 */
	public void updateMusicGroupId(int id){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_GROUP_ID, id);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	public void updateMusicId(int id){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_ID, id);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();			
	}
	
	public void updateMusicPlayTime(int time){
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_PLAY_TIME, time);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();				
	}

	public void updateMusicUrl(String url) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_URL, url);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();						
	}
	
	public void updateMusicTitle(String title) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_TITLE, title);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();						
	}
	
	public void updateMusicImgUrl(String url) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_IMG_URL, url);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();						
	}

	public void updateMusicType(int type) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_TYPE, type);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();								
	}
	
	public void updateMusicPause(int isPause) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_IS_PAUSE, isPause);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();							
	}
	
	public void updateMusicLength(int musicLength) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(MUSIC_LENGTH, musicLength);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();								
	}
	
	/**
	 * Stores the given length as is. getUseTime returns it, or 0 when there is no row.
	 */
	public void updateUseTime(int length) {
		checkDb();
		
		ContentValues values = new ContentValues();
		values.put(USE_TIME, length);
		
		db.update(TABLE_NAME, values, null, null);
		
		closeDbAndCursor();														
	}
	
	/**
	 * Unlike the purchase getters, the music length, music group id and use time getters return 0
	 * rather than -1 when the table has no row.
	 */
	public int getMusicLength(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",MUSIC_LENGTH,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int length = 0;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				length = cursor.getInt(cursor.getColumnIndex(MUSIC_LENGTH));
			}
		}
		closeDbAndCursor();
		return length;		
	}
	
	public int getMusicGroupId(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",MUSIC_GROUP_ID,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int groupId = 0;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				groupId = cursor.getInt(cursor.getColumnIndex(MUSIC_GROUP_ID));
			}
		}
		closeDbAndCursor();
		return groupId;		
	}
	
	public int getUseTime(){
		checkDb();
		
		String sql = String.format("SELECT %s FROM %s",USE_TIME,TABLE_NAME);
		Cursor cursor = db.rawQuery(sql, null);
		
		int length = 0;
		if (cursor != null) {
			if (cursor.getCount()>0 && cursor.moveToFirst()) {
				length = cursor.getInt(cursor.getColumnIndex(USE_TIME));
			}
		}
		closeDbAndCursor();
		return length;		
	}
	
	/**
	 * Package-private accessor for the table this class reads and writes.
	 */
	String getTableName() {
		return TABLE_NAME;
	}

}

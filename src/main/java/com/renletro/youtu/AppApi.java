/*
 * Keeps app-wide state for one process in a lazily created singleton: current city and district,
 * cached area, shop-type and car-brand lists, music playback fields, location and login flags, all
 * held in memory behind plain getters and setters. loadInstance runs the startup sequence: it
 * loads saved init info, sets defaults, loads static data and the last logged-in user, then starts
 * the two background services and a thread that polls until YTService reports ready.
 * setCurrentCityId and setAutoSpeech call AppInitInfoDb.saveAppInitInfo right after changing their
 * field, while the other setters only touch memory. requestYSToken posts to the server and hands
 * the token to a listener.
 */
package com.renletro.youtu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;

import com.amap.api.location.AMapLocation;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.manager.DBLoadStaticInfoManager;
import com.renletro.manager.PushNoticesManager;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.CarBrand;
import com.renletro.models.MyShopDetailItem;
import com.renletro.models.ShopTypeItem;
import com.renletro.services.MusicService;
import com.renletro.services.YTService;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.db.AppInitInfoDb;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AppApi {

	/**
	 * 正常token
	 */
	public static int TOKEN_NORMAL = 0;

	/**
	 * 其他设备登录或token无效
	 */
	public static int TOKEN_ERROR = 1;

	/**
	 * Built on the first getInstance call. Both overloads share it, so whichever runs first
	 * decides which Context is kept.
	 */
	static AppApi instance;
	/**
	 * Always an application-level context (MyApplication or getApplicationContext), so holding it
	 * in a static singleton does not keep an Activity alive.
	 */
	private Context context;
	private SharedPreferences mPrefs;
	private boolean mNotFirstRunApp;
	/**
	 * Keyed by area id; getCurrentCityAreaItem looks up mCurrentCityId here, so a city missing
	 * from the list yields null.
	 */
	private SparseArray<AreaItem> mAreaLists;
	private int mCurrentCityId;
	private String mCurrentDistrictName;
	private int mCurrentDistrictId;

	// 是否语音输入
	private boolean mAutoSpeech;
	/**
	 * Starts false and changes only through setServiceisOnBind; nothing in this class reads it.
	 */
	private boolean mServiceisOnBind;

	/**
	 * Sets in-memory defaults only; the city id stays 0 until loadInstance sets it to 72.
	 */
	protected AppApi(Context context) {
		this.context = context;
		this.mPrefs = this.context.getSharedPreferences("app_global_prefs",
				Context.MODE_PRIVATE);
		mNotFirstRunApp = false;
		mAreaLists = new SparseArray<AreaItem>();
		mCarBrands = new ArrayList<CarBrand>();
		mCurrentCityId = 0;
		mCurrentDistrictName = "和平区";
		mCurrentDistrictId = 0;
		mServiceisOnBind = false;
		mLoginedQBServer = false;
	}

	public static AppApi getInstance() {
		if (instance == null) {
			instance = new AppApi(MyApplication.getInstance());
		}

		return instance;
	}

	public static AppApi getInstance(Context context) {
		if (instance == null) {
			// getApplicationContext is used so that an Activity passed in is not the context
			// stored for the life of the process.
			instance = new AppApi(context.getApplicationContext());
		}

		return instance;
	}

	public SharedPreferences getSharedPreferences() {
		return this.mPrefs;
	}

	/**
	 * Opens the same "app_global_prefs" file as mPrefs, so both methods read and write the same
	 * preferences.
	 */
	public SharedPreferences getGlobalSharedPreferences() {
		return this.context.getSharedPreferences("app_global_prefs",
				Context.MODE_PRIVATE);
	}

	public void setCurrentDistrictName(String name) {
		mCurrentDistrictName = name;
	}

	public String getCurrentDistrictName() {
		return mCurrentDistrictName;
	}

	/**
	 * 初始化数据
	 */
	public void loadInstance() {
		// Init info is loaded before the defaults below are applied. setCurrentCityId(72) then
		// calls saveAppInitInfo again, so this write happens on every startup.
		new AppInitInfoDb(this.context).loadAppInitInfo();
		this.setAppStart(1);
		this.setCurrentCityId(72);
		DBLoadStaticInfoManager.getInstance(context).loadAllData();
		UserManager.getInstance().loadLastLogined(this.context);
		PushNoticesManager.getInstance();
		// Each service is started with an explicit class plus the MAIN action, using the
		// application's base context.
		this.context.startService(new Intent("android.intent.action.MAIN")
				.setClass(MyApplication.getInstance().getBaseContext(),
						YTService.class));

		this.context.startService(new Intent("android.intent.action.MAIN")
				.setClass(MyApplication.getInstance().getBaseContext(),
						MusicService.class));
		// Polling runs on its own thread, so loadInstance returns without blocking on YTService
		// startup.
		mThread = new ServiceWaitThread("ServiceWaitThread");
		mThread.start();
	}

	public Resources getResources() {
		return this.context.getResources();
	}

	/**
	 * 获取字符串
	 */
	public String getString(int resId) {
		return this.context.getString(resId);
	}

	/**
	 * 获取版本名
	 */
	public String getCurrentAppVersion() {
		// Stays null when the package lookup fails; the error is only logged, so callers must
		// handle a null result.
		String versionName = null;
		PackageManager pm = context.getPackageManager();
		try {
			versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("YouTu", "AppApi::getCurrentAppVersion() -> " + e.getMessage());
		}
		return versionName;
	}

	/**
	 * 是否第一次运行
	 */
	public boolean getNotFirstRunApp() {
		return this.mNotFirstRunApp;
	}

	/**
	 * 是否语音输入
	 */
	public boolean getAutoSpeech() {
		return this.mAutoSpeech;
	}

	/**
	 * 是否第一次运行
	 */
	public void setNotFirstRunApp(boolean val) {
		this.mNotFirstRunApp = val;
	}

	/**
	 * 是否语音输入
	 */
	public void setAutoSpeech(boolean val) {
		this.mAutoSpeech = val;
		// Unlike setNotFirstRunApp, this setter writes init info through AppInitInfoDb right after
		// the change.
		new AppInitInfoDb(this.context).saveAppInitInfo();
	}

	public SparseArray<AreaItem> getAreaLists() {
		return this.mAreaLists;
	}

	public void setAreaLists(SparseArray<AreaItem> lists) {
		this.mAreaLists = lists;
	}

	public int getCurrentCityId() {
		return this.mCurrentCityId;
	}

	public AreaItem getCurrentCityAreaItem() {
		// Returns null when mAreaLists has no entry for mCurrentCityId, for example before the
		// area list is loaded.
		return this.mAreaLists.get(this.mCurrentCityId);
	}

	/**
	 * Falls back to an empty string when no area matches: with city id 72 and an empty list the
	 * result is "".
	 */
	public String getCurrentCityName() {
		String cityName = "";
		AreaItem tempAreaInfo = this.getCurrentCityAreaItem();
		if (tempAreaInfo != null) {
			cityName = tempAreaInfo.getAreaName();
		}
		return cityName;
	}

	public void setCurrentCityId(int val) {
		this.mCurrentCityId = val;
		new AppInitInfoDb(this.context).saveAppInitInfo();
	}

	private List<ShopTypeItem> mShopTypeList;

	public void setShopTypeItems(List<ShopTypeItem> lists) {
		this.mShopTypeList = lists;
	}

	public List<ShopTypeItem> getShopTypeItems() {
		return mShopTypeList;
	}

	public int getCurrentDistrictId() {
		return mCurrentDistrictId;
	}

	public void setCurrentDistrictId(int districtId) {
		mCurrentDistrictId = districtId;
	}

	/**
	 * Holds only the latest token request; starting a new one cancels this one first.
	 */
	private OkHttpPostTask mHttpTask;

	/**
	 * Asks the server for the camera (YS) access token; type is TOKEN_NORMAL, or TOKEN_ERROR when
	 * the token in use was refused. The listener gets the token, or onError when none came.
	 */
	public void requestYSToken(final Context ctx, int type, final IOnCompleteListener listener) {
		// A JSONException is only logged, and the request is still sent with whatever fields were
		// added before it.
		JSONObject params = new JSONObject();
		try {
			params.put("UserId", UserManager.getInstance().getCurrentUserId());
			params.put("sn", UserManager.getInstance().getCurrentUserSN());
			params.put("Type", type);
		} catch (JSONException e) {
			Log.e("YouTu", "AppApi::requestYSToken() -> " + e.getMessage());
		}
		if (mHttpTask != null) {
			mHttpTask.doCancel();
		}
		mHttpTask = OkHttpPostTask.newInstance("GetYSToken");
		// The server receives a single form field "data" that holds the JSON parameters as a
		// string.
		mHttpTask.doRequest(ctx, new FormBody.Builder().add("data", params.toString()).build(),
				new HttpCallListener() {
					@Override
					public void onReceived(String res) {
						// Trace: errCode missing gives -1, so data is null, the token is "" and
						// onError runs; errCode 0 with data {"token":"abc"} calls
						// onCompletion("abc"). optString also yields "" when "token" is absent.
						JSONObject obj = MiscUtils.checkValidHttpResponse(ctx, res);
						JSONObject data = obj == null || obj.optInt("errCode", -1) != 0 ? null
								: obj.optJSONObject("data");
						String token = data == null ? "" : data.optString("token");
						if (token.length() > 0) {
							listener.onCompletion(token);
						} else {
							listener.onError();
						}
					}
				});
	}

	private MyShopDetailItem mShopDetailItem = null;

	public MyShopDetailItem getMyShopDetailItem() {
		return mShopDetailItem;
	}

	/**
	 * Reuses one MyShopDetailItem and parses each new JSON into it. getMyShopDetailItem returns
	 * null until this has run once.
	 */
	public void setMyShopDetailItem(JSONObject json) {
		if (null == mShopDetailItem) {
			mShopDetailItem = new MyShopDetailItem();
		}
		mShopDetailItem.parse(json);
	}

	public boolean isServiceisOnBind() {
		return mServiceisOnBind;
	}

	public void setServiceisOnBind(boolean mServiceisOnBind) {
		this.mServiceisOnBind = mServiceisOnBind;
	}

	// 等待服务启动是否完成线程
	private ServiceWaitThread mThread;

	// 获取首页该地区数据
	private int mHomeDataCityId;

	/**
	 * Only ever started from loadInstance; it ends as soon as YTService.isReady() returns true.
	 */
	private class ServiceWaitThread extends Thread {

		ServiceWaitThread(String name) {
			super.setName(name);
		}

		// 线程体
		@Override
		public void run() {

			// Checks readiness every 100 ms. An interrupt is turned into a RuntimeException, which
			// ends the thread.
			while (!YTService.isReady()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(
							"waiting thread sleep() has been interrupted");
				}
			}

		}
	}

	/*
	 * 选择车型
	 */
	private List<CarBrand> mCarBrands;

	public List<CarBrand> getCarBrands() {
		return mCarBrands;
	}

	public void setCarBrands(List<CarBrand> carBrands) {
		mCarBrands = carBrands;
	}

	/**
	 * Set false in the constructor and changed only through the setter.
	 */
	private boolean mLoginedQBServer;

	public boolean isLoginedQBServer() {
		return mLoginedQBServer;
	}

	public void setLoginedQBServer(boolean mLoginedQBServer) {
		this.mLoginedQBServer = mLoginedQBServer;
	}

	/**
	 * Returns true if either of the first two purchase flags is 1. Otherwise the third-party flag
	 * must be 1 and the period above 0: third=1 with period=0 gives false. Each check opens a new
	 * AppInitInfoDb.
	 */
	public boolean getIsBuy() {
		if (new AppInitInfoDb(context).getBuyYidong() == 1
				|| new AppInitInfoDb(context).getBuyLiantong() == 1) {
			return true;
		} else {
			int buyThird = new AppInitInfoDb(context).getBuyThirdParty();
			int buyPriod = new AppInitInfoDb(context).getBuyThirdPartyPeroid();
			return buyThird == 1 && buyPriod > 0;
		}
	}

	private int mMusicGroupId;

	public void setMusicGroupId(int id) {
		mMusicGroupId = id;
	}

	public int getMusicGroupId() {
		return mMusicGroupId;
	}

	private int mMusicId;

	public void setMusicId(int id) {
		mMusicId = id;
	}

	public int getMusicId() {
		return mMusicId;
	}

	private int mMusicPlayTime; // 歌播放时间

	public void setMusicPlayTime(int time) {
		mMusicPlayTime = time;
	}

	public int getMusicPlayTime() {
		return mMusicPlayTime;
	}

	private int mMusicLength;// 总长

	public int getMusicLength() {
		return mMusicLength;
	}

	public void setMusicLength(int time) {
		mMusicLength = time;
	}

	private int mMusicType;

	public int getMusicType() {
		return mMusicType;
	}

	public void setMusicType(int time) {
		mMusicType = time;

	}

	private String mMusicUrl; // 播放url

	public String getMusicurl() {
		return mMusicUrl;
	}

	public void setMusicUrl(String time) {
		mMusicUrl = time;
	}

	/**
	 * Stored as an int state code; this class assigns no meaning to its values.
	 */
	private int mMusicIsPause;// 播放状态

	public void setMusicIsPause(int time) {
		mMusicIsPause = time;
	}

	public int getMusicIsPause() {
		return mMusicIsPause;
	}

	/**
	 * Set to 1 by loadInstance on every startup, and otherwise changed only by the setter.
	 */
	private int mAppStart; // 是否从接收器启动

	public void setAppStart(int time) {
		mAppStart = time;
	}

	public int getAppStart() {
		return mAppStart;
	}

	private String mWeather; // 天气

	public void setWeather(String weather) {
		mWeather = weather;
	}

	public String getWeather() {
		return mWeather;
	}

	private String mMusicTitle; // 音乐title

	public void setMusicTitle(String musicTitle) {
		mMusicTitle = musicTitle;
	}

	public String getMusicTitle() {
		return mMusicTitle;
	}

	private String mMusicImgUrl;

	public void setMusicImgurl(String musicImgurl) {
		mMusicImgUrl = musicImgurl;
	}

	public String getMusicImgUrl() {
		return mMusicImgUrl;
	}

	private boolean isShowLogoutDlg;

	public void setIsShowLogoutDlg(boolean isShowLogoutDlg) {
		this.isShowLogoutDlg = isShowLogoutDlg;
	}

	public boolean getIsShowLogoutDlg() {
		return isShowLogoutDlg;
	}

	/**
	 * 当前定位结果
	 */
	private AMapLocation location;

	/**
	 * The location stays null until the first call here.
	 */
	public void setCurrentLocation(AMapLocation location) {
		this.location = location;
	}

	public AMapLocation getCurrentLocation() {
		return this.location;
	}

	/**
	 * 当前定位城市id
	 */
	private int mCurrentPosCityId;

	/**
	 * Kept apart from mCurrentCityId: this is the city found by location, and the other is the
	 * city in use. It defaults to 0.
	 */
	public void setCurrentPosCityId(int cityId) {
		this.mCurrentPosCityId = cityId;
	}

	public int getCurrentPosCityId() {
		return this.mCurrentPosCityId;
	}

	/**
	 * A third city id with its own field, apart from both the selected and the located city. It
	 * defaults to 0.
	 */
	public void setHomeDataCityId(int cityId) {
		this.mHomeDataCityId = cityId;
	}

	public int getHomeDataCityId() {
		return this.mHomeDataCityId;
	}

}

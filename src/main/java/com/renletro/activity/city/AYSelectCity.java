/*
 * Shows an alphabetised city list with a letter index, a located-city row and a link to the search
 * screen, and returns the picked city. The city is either stored in AppApi or its area id is put
 * in the result Intent under "e_data". Two sources feed the located city: an AMap client started
 * in onResume and stopped in onPause, and GPSLocationHelper, queried in refreshPosition. initData
 * builds the per-letter sections on a background thread and signals the handler, whose message 0
 * builds the adapter and hands the letters to LetterIndexBar. Picking a city whose id differs from
 * the current one first clears the cached shop, authority and home data in UserManager.
 */
package com.renletro.activity.city;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.adapters.SelectCityAdapter;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.manager.UserManager;
import com.renletro.models.AreaItem;
import com.renletro.models.GeoLocation;
import com.renletro.utils.AreaUtils;
import com.renletro.views.PinnedHeaderListView.PinnedHeaderListView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class AYSelectCity extends BaseCustomLoaderActivity implements View.OnClickListener, AMapLocationListener, Handler.Callback
{
	public static final int REQUEST_EXTERNAL_STORAGE = 1;
	private static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
			Manifest.permission.WRITE_SETTINGS,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_NETWORK_STATE,
			Manifest.permission.ACCESS_WIFI_STATE,
			Manifest.permission.CHANGE_NETWORK_STATE,
			Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
	};
	
	private PinnedHeaderListView mListView;
	private View mGoSearch, mRlMyLocation, mFlCity;
	private ProgressBar mPbLocating;
	private TextView mTvPickedCity;
	private LetterIndexBar mLetterView;
	private SelectCityAdapter mAdapter;
	private Handler mHandler;

	/**
	 * These lists run in parallel. mSectionList holds the lowercase letters that have cities,
	 * mLetterList holds the same letters in uppercase, and mData maps each section index to that
	 * letter's cities.
	 */
	private ArrayList<String> mSectionList, mLetterList;
	private SparseArray<ArrayList<AreaItem>> mData;
	private AreaItem mPickedCity;

	private LetterIndexBar.onClickListener mListener;

	/**
	 * Set only at the end of the loader thread; initData checks it so the lists are built once per
	 * instance.
	 */
	private boolean mInitData;

	/**
	 * Limits the automatic permission request in onResume to one per instance; refreshPosition can
	 * ask again on each tap of the location row.
	 */
	private boolean mPermissionRequested;

	private static final int LOCATION_UPDATE_INTERVAL = 5000; // 5秒

	private boolean mNeedUpdateCurrentCityInfo; // 是否需更换当前默认区域id

	public AMapLocationClient locationClient = null;

	private AMapLocationClientOption locationOption = null;

	private AMapLocation mLocation;

	public static Intent intentWithParams(Context context, boolean needUpdateCityApkApi)
	{
		Intent i = new Intent(context, AYSelectCity.class);
		i.putExtra("e_data", needUpdateCityApkApi);
		return i;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mInitData = false;
		
		// Only a fresh launch reads the mode; a recreated instance requests finish and keeps the
		// default of false.
		if (savedInstanceState == null)
		{
			mNeedUpdateCurrentCityInfo = getIntent().getBooleanExtra("e_data", false);
		}
		else
		{
			finish();
		}
		
		setTitle("选择城市");
		locationClient = new AMapLocationClient(this);
		locationOption = new AMapLocationClientOption();

		// Address data is requested because onLocationChanged matches the reported city name
		// against area names.
		locationOption.setNeedAddress(true);
		locationOption.setInterval(LOCATION_UPDATE_INTERVAL);
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		locationClient.setLocationListener(this);
		locationClient.setLocationOption(locationOption);
		
		initLocalView();

	}

	private void initLocalView()
	{
		mGoSearch = findViewById(R.id.tv_goto_search_ui);
		mFlCity = findViewById(R.id.fl_city);
		mTvPickedCity = (TextView) findViewById(R.id.tv_city);
		mRlMyLocation = findViewById(R.id.rl_my_locate);
		mPbLocating = (ProgressBar) findViewById(R.id.pb_locating);
		mLetterView = (LetterIndexBar) findViewById(R.id.list_letter);
		mListView = (PinnedHeaderListView) findViewById(R.id.list_city);
		
		mListView.setDivider(null);
		mListView.setDividerHeight(0);
		
		mGoSearch.setOnClickListener(this);
		mRlMyLocation.setOnClickListener(this);
		mFlCity.setOnClickListener(this);
		
		mHandler = new Handler(this);
		mListener = new LetterIndexBar.onClickListener()
		{
			
			@Override
			public void onProcess(String s)
			{
				int idx = 0;
				// The bar passes uppercase letters while sections are stored in lowercase, so the
				// letter is lowered before the lookup.
				idx = mSectionList.indexOf(s.toLowerCase());
				final int ridx = mAdapter.getHeaderPosition(idx);
				// The selection is posted to the list's queue, so the jump happens after the
				// current touch event has been handled.
				mListView.post(new Runnable()
				{
					@Override
					public void run()
					{
						
						mListView.setSelection(ridx);
					}
				});
			}
		};
		
		mLetterView.setOnTouchingLetterChangedListener(mListener);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Without fine location, all listed permissions are requested once here and no location is
		// started; the city list still loads.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			if (!mPermissionRequested)
			{
				mPermissionRequested = true;
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
		}
		else
		{
			if (locationClient != null)
			{
				locationClient.startLocation();
			}
			if (GPSLocationHelper.getInstance(this) != null)
			{
				GPSLocationHelper.getInstance(this).startLocation();
			}
		}
		
		// initData runs on every resume but returns early once the sections have been built.
		initData();
		
	}

	@Override
	protected void onCompleteLoadInstance(boolean isRestart)
	{
		super.onCompleteLoadInstance(isRestart);
	}
	

	@Override
	protected void onPause()
	{
		super.onPause();
		if (locationClient != null)
		{
			locationClient.stopLocation();
		}
		GPSLocationHelper.getInstance().stopLocation();
	}
	
	/**
	 * 刷新我的定位城市
	 */
	private void refreshPosition()
	{
		// With location services off, the row shows the stored city or the not-located text
		// without asking for a position.
		if (GPSLocationHelper.isOPen(this))
		{
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
			}
			else
			{
				// The row shows the locating state first. The callback switches it back and keeps
				// the earlier city when the geolocation has no area.
				updateShowCity(true);
				GPSLocationHelper.getInstance().getCurrentLocation(false, true, new OnReceiveGeoLocation()
				{
					
					@Override
					public void onReceivedLocation(GeoLocation geoLocation)
					{
						if (geoLocation.getArea() != null)
						{
							mPickedCity = geoLocation.getCityArea();
						}
						updateShowCity(false);
					}
				});
			}
		}
		else
		{
			updateShowCity(false);
		}
		
	}
	
	/**
	 * 更新显示城市以及定位状态
	 */
	private void updateShowCity(boolean isLocating)
	{
		boolean validLocation = false; // 是否有有效的定位城市
		
		if (isLocating)
		{
			mRlMyLocation.setVisibility(View.INVISIBLE);
			mPbLocating.setVisibility(View.VISIBLE);
			mTvPickedCity.setText(R.string.in_locating);
		}
		else
		{
			mRlMyLocation.setVisibility(View.VISIBLE);
			mPbLocating.setVisibility(View.INVISIBLE);
			// An area id of 0 or less counts as no city, so the row falls back to the not-located
			// text.
			if (mPickedCity != null && mPickedCity.getAreaId() > 0)
			{
				String city = mPickedCity.getAreaName();
				mTvPickedCity.setText(city);
				validLocation = true;
			}
			
			if (!validLocation)
			{
				mTvPickedCity.setText(R.string.not_located);
			}
		}
	}

	private void initData()
	{
		if (mInitData)
		{
			return;
		}
		// Starts from the app's current city, so the row has a value before any location arrives.
		mPickedCity = AppApi.getInstance().getCurrentCityAreaItem();
		mData = new SparseArray<ArrayList<AreaItem>>();
		mSectionList = new ArrayList<String>();
		mLetterList = new ArrayList<String>();
		
		refreshPosition();
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{
				// Each letter is queried in order, and only letters with at least one city become
				// sections, so the section indexes stay contiguous. For example, with cities only
				// under a, c and d, the sections are a, c and d with mData keys 0, 1 and 2.
				String[] sections = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z"};
				for (int i = 0; i < sections.length; i++)
				{
					ArrayList<AreaItem> itemList = AreaUtils.getCityListByPinyin(sections[i]);
					if (itemList.size() > 0)
					{
						mSectionList.add(sections[i]);
						mLetterList.add(sections[i].toUpperCase());
						int si = mData.size();
						mData.append(si, itemList);
					}
					
				}
				mInitData = true;
				// The lists are filled off the main thread and reach the adapter only after this
				// message is handled.
				mHandler.sendEmptyMessage(0);
				
			}
		}).start();
		
	}
	
	@Override
	public void onClick(View view)
	{
		int id = view.getId();
		if (id == R.id.rl_my_locate)
		{
			refreshPosition();
		}
		else if (id == R.id.fl_city)
		{
			if (mPickedCity != null)
			{
				// Switching to a different city empties UserManager's cached shop, authority and
				// home data and the first-page object, so nothing from the previous city is kept
				// in them.
				if (AppApi.getInstance().getCurrentCityId() != mPickedCity.getAreaId())
				{
					UserManager.getInstance().getShopArray().clear();
					UserManager.getInstance().getAuthorityArray().clear();
					UserManager.getInstance().getHomeData().clear();
					UserManager.getInstance().setFirstPageObj(null);
					
				}
				
				if (mNeedUpdateCurrentCityInfo)
				{
					AppApi.getInstance().setCurrentCityId(mPickedCity.getAreaId());
					setResult(RESULT_OK);
				}
				else
				{
					Intent i = new Intent();
					i.putExtra("e_data", mPickedCity.getAreaId());
					setResult(RESULT_OK, i);
					
				}
				
				finish();
			}
		}
		else if (id == R.id.tv_goto_search_ui)
		{
			// Request code 0 is matched in onActivityResult, and the search screen receives the
			// same mode flag.
			startActivityForResult(AYSearchCity.intentWithParams(this, mNeedUpdateCurrentCityInfo), 0);
		}
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		
		switch (msg.what)
		{
			case 0:
				// Message 0 is sent only by the loader thread in initData.
				updateList();
				break;
			default:
				return false;
		}
		
		return true;
	}

	private void updateList()
	{
		// mHandler was created on the main thread, so this already runs there and runOnUiThread
		// executes the block at once.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter = new SelectCityAdapter(AYSelectCity.this, mData, mSectionList);
				mAdapter.setListener(new IOnCompleteListener()
				{
					
					@Override
					public void onError()
					{
						
					}
					
					@Override
					public void onCompletion(Object obj)
					{
						AreaItem areaItem = (AreaItem) obj;
						
						// A city tapped in the list gets the same cache clearing and result
						// handling as the located-city row.
						if (AppApi.getInstance().getCurrentCityId() != areaItem.getAreaId())
						{
							UserManager.getInstance().getShopArray().clear();
							UserManager.getInstance().getAuthorityArray().clear();
							UserManager.getInstance().getHomeData().clear();
							UserManager.getInstance().setFirstPageObj(null);
							
						}
						
						if (mNeedUpdateCurrentCityInfo)
						{
							if (areaItem != null)
							{
								AppApi.getInstance().setCurrentCityId(areaItem.getAreaId());
								setResult(RESULT_OK);
							}
						}
						else
						{
							if (areaItem != null)
							{
								Intent i = new Intent();
								i.putExtra("e_data", areaItem.getAreaId());
								setResult(RESULT_OK, i);
							}
						}
						finish();
					}
				});
				mListView.setAdapter(mAdapter);
				mLetterView.setLetterIdxData(mLetterList);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// On success the search screen has already stored the city or set its own result, so this
		// screen either just closes or forwards that result Intent unchanged.
		if (resultCode == RESULT_OK && requestCode == 0)
		{
			if (mNeedUpdateCurrentCityInfo)
			{
				finish();
			}
			else
			{
				setResult(resultCode, data);
				finish();
			}
		}
	}
	
	/**
	 * 高德地图定位监听器
	 */
	
	@Override
	public void onLocationChanged(AMapLocation aMapLocation)
	{
		// Each AMap update is matched by exact city name against AppApi's area list. Every match
		// replaces mPickedCity, so the last matching area wins.
		if (aMapLocation != null)
		{
			mLocation = aMapLocation;
			if (!TextUtils.isEmpty(mLocation.getCity()))
			{
				SparseArray<AreaItem> areaItems = AppApi.getInstance().getAreaLists();
				for (int i = 0; i < areaItems.size(); i++)
				{
					AreaItem item = areaItems.valueAt(i);
					if (mLocation.getCity().equals(item.getAreaName()))
					{
						mPickedCity = item;
						// The row is redrawn only while it still shows the locating text;
						// otherwise mPickedCity changes without the row being updated.
						if (mTvPickedCity.getText().toString().equals(getResources().getString(R.string.in_locating)))
						{
							updateShowCity(false);
						}
					}
				}
			}
		}
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.ay_select_city;
	}
}

/*
 * Shows one sightseeing entry in detail: tabs of intro text, an image banner, name, address and
 * phone fields, an AMap map with nearby places, and a short comment list. Loading runs as a chain
 * of Handler messages. Message 6 fetches the details, and its success path posts message 7 to
 * fetch nearby places. That handler in turn posts message 8 to build the comment list, so each
 * step sees the data the step before it filled in. mSightSeeItem is shared by every step and is
 * refreshed in place by the details response; subclasses supply the protocol ID, the entry type
 * and the intro tab titles.
 */
package com.renletro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.renletro.adapters.BannerPageAdapter;
import com.renletro.adapters.CycleViewPager;
import com.renletro.adapters.SightSeeCommentListAdapter;
import com.renletro.adapters.SimpleTextPageAdapter;
import com.renletro.enums.ESightSeeType;
import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.models.SightSeeCommentItem;
import com.renletro.models.SightSeeItem;
import com.renletro.models.SightSeeMapPos;
import com.renletro.utils.MiscUtils;
import com.renletro.views.LinearListView;
import com.renletro.youtu.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so the delayed loading steps run through handleMessage, and the two
 * map listeners so marker taps and map loading are handled here.
 */
public abstract class SightSeeDetailsActivity extends TabPagerActivity
                                             implements Handler.Callback,
                                                        AMap.OnMarkerClickListener,
                                                        AMap.OnMapLoadedListener
{
	/**
	 * Intro tab adapter, created lazily by getPagerAdapter with titles only; its page contents are
	 * filled in once the details arrive.
	 */
	protected SimpleTextPageAdapter mIntroPageAdapter;
	
	protected BannerPageAdapter mLogoListAdapter;
	protected SightSeeCommentListAdapter mCommentListAdapter;
	
	protected TextView mTvHotelName;
	protected TextView mLevel;
	protected TextView mTvAddress;
	protected TextView mTvPhone;
	protected TextView mTvOpenTime;
	
	protected View mLlHotelPrice;
	protected TextView mTvPrice;
	
	protected View mLlAttractionTime;
	
	protected ScrollView mScrollMain;
	protected CycleViewPager mIntroViewPager;
	protected CirclePageIndicator mIntroIndicator;
	protected LinearListView mLvComments;
	protected View mGotoCommentUI;
	
	protected MapView mMvMapView;
	protected AMap aMap;
	
	protected static final String PARAM_SIGHTSEE_DETAILS = "param_sightsee_details";
	
	protected static final String PARAM_SIGHTSEE_ID = "param_sightsee_id";
	
	/**
	 * The entry being shown; it must hold a valid id before message 6 fires 300 ms after onCreate,
	 * since getHttpParamsDetails reads it, and the details response then parses into this same
	 * object instead of replacing it.
	 */
	protected SightSeeItem mSightSeeItem;
	
	/**
	 * Single slot for the running request: each new request cancels the one stored here, and
	 * onDestroy cancels whatever is left.
	 */
	protected OkHttpPostTask mHttpTask;
	protected Handler mHandler;
	
	/**
	 * Marker for the entry's own position; onMarkerClick consumes taps on it without acting.
	 */
	protected Marker mCurUserLocationMarker;
	/**
	 * Nearby places appended by the nearby-service response; mMapMakerSightSees maps each placed
	 * marker back to its item for tap handling.
	 */
	protected List<SightSeeMapPos> mNearSightSees;
	protected Map<Marker, SightSeeMapPos> mMapMakerSightSees;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Messages posted to this handler come back to handleMessage on the thread running
		// onCreate, the main thread.
		mHandler = new Handler(this);
		
		initTabViews();
		
		// request the details after a short delay
		mHandler.sendEmptyMessageDelayed(6, 300);
		
		mScrollMain = (ScrollView) findViewById(R.id.sv_main);
		mIntroViewPager = (CycleViewPager) findViewById(R.id.flowpager);
		mIntroIndicator = (CirclePageIndicator) findViewById(R.id.viewindicator);
		
		mTvHotelName = (TextView) findViewById(R.id.tv_name);
		mLevel =  (TextView) findViewById(R.id.tv_level);
		mTvAddress = (TextView) findViewById(R.id.tv_address);
		mTvPhone = (TextView) findViewById(R.id.tv_phone);
		
		mLlHotelPrice = findViewById(R.id.ll_hotel_price);
		mTvPrice = (TextView) findViewById(R.id.tv_price);
		
		mLlAttractionTime = findViewById(R.id.ll_attraction_time);
		mTvOpenTime = (TextView) findViewById(R.id.tv_open_time);
		
		mLvComments = (LinearListView) findViewById(R.id.lv_comments);
		
		mGotoCommentUI = findViewById(R.id.tv_more_comments);
		mGotoCommentUI.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The comment list screen gets the id narrowed to int and the type ordinal;
				// request code 9001 leads to a list refresh in onActivityResult.
				Intent intent = AYServiceCommentList.intentWithParams(SightSeeDetailsActivity.this,
																 (int)mSightSeeItem.getId(),
																 getSightSeeType().ordinal());
				startActivityForResult(intent,  9001);
			}
		});
		
		//높이지정
		mMvMapView = (MapView)findViewById(R.id.mv_hotel);
		android.widget.FrameLayout.LayoutParams kParams = (android.widget.FrameLayout.LayoutParams)mMvMapView.getLayoutParams();
		Point screenSize = MiscUtils.getScreenSize();
		// The map height follows screen width at a 0.6 ratio, e.g. a 1080-pixel-wide screen gives
		// a 648-pixel-tall map; the params object is changed in place.
		kParams.height = (int)((double)screenSize.x * 0.6);
		
		// MapView needs its lifecycle forwarded; this call is matched by onResume, onPause,
		// onSaveInstanceState and onDestroy below.
		mMvMapView.onCreate(savedInstanceState);
		
		mNearSightSees = new ArrayList<>();
		mMapMakerSightSees = new HashMap<>();
		
		Button btnAddComment = (Button) findViewById(R.id.btn_comment);
		btnAddComment.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onClickedAddComment();
			}
		});
		
		//초기정보를 가져오기까지 가름판으로 치우자
		showLoader(true, false);
	}

	@Override
	protected void onCompleteLoadInstance(boolean savedInstanceStateAvailable)
	{
		super.onCompleteLoadInstance(savedInstanceStateAvailable);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMvMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mMvMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMvMapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Cancels any pending request before the map view is torn down.
		if( mHttpTask != null )
		{
			mHttpTask.doCancel();
		}
		
		mMvMapView.onDestroy();
	}
	
	@Override
	protected PagerAdapter getPagerAdapter()
	{
		if( mIntroPageAdapter == null )
		{
			mIntroPageAdapter = new SimpleTextPageAdapter(getSupportFragmentManager());
			mIntroPageAdapter.setTitles( createIntroTitles() );
		}
		
		// The offscreen limit equals the tab count so every intro page stays built, e.g. three
		// titles keep all three pages alive; createIntroTitles is called again on every call.
		mViewPager.setOffscreenPageLimit( createIntroTitles().size() );
		
		return mIntroPageAdapter;
	}
	
	/**
	 * Builds {"Id": id} for the details request; returns null only if JSONObject.put throws.
	 */
	protected JSONObject getHttpParamsDetails()
	{
		JSONObject kJoutParam = new JSONObject();
		try
		{
			kJoutParam.put("Id", mSightSeeItem.getId());
			
			return kJoutParam;
		}
		catch (JSONException e)
		{
			Log.e("YouTu", "SightSeeDetailsActivity::getHttpParamsDetails() -> " + e.getMessage());
		}
		
		return null;
	}
	
	private void requestDetails()
	{
		// The JSON text is sent as a single form field named data.
		FormBody rbody = new FormBody.Builder()
		        .add("data", getHttpParamsDetails().toString())
		        .build();
		
		if( rbody != null )
		{
			if( mHttpTask != null )
			{
				mHttpTask.doCancel();
			}
			
			mHttpTask = OkHttpPostTask.newInstance( getDetailProtocolID() );
			mHttpTask.doRequest(SightSeeDetailsActivity.this, rbody, new HttpCallListener()
			{
				@Override
				public void onReceived(String jsonObj)
				{
					try
					{
						// checkValidHttpResponse returns null for a response it rejects, and then
						// this callback does nothing more.
						JSONObject kJoutResponse = MiscUtils.checkValidHttpResponse(SightSeeDetailsActivity.this, jsonObj );
						if( kJoutResponse != null )
						{
							int errCode = kJoutResponse.getInt("errCode");
							String errMsg = kJoutResponse.getString("errMsg");
							
							if( errCode == 0 )
							{
								JSONObject kJoutData = kJoutResponse.getJSONObject("data");
								mSightSeeItem.parse(kJoutData);
								
								// runOnUiThread makes the view updates run on the main thread
								// whichever thread this callback arrives on.
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										onReceiveDetailInfo();
									}
								});
							}
							else
							{
								toShowToast(errMsg);
								showLoader(false);
							}
						}
					}
					catch (JSONException e)
					{
						Log.e("YouTu", "SightSeeDetailsActivity::requestDetails() -> " + e.getMessage());
					}
				}

			});
		}
		
	}
	
	/**
	 * Server protocol name for the details request, chosen by the subclass.
	 */
	protected abstract String getDetailProtocolID();
	
	/**
	 * Fills the views from the parsed item, sets up the map centred on the entry, then posts
	 * message 7 after 50 ms to start the nearby request.
	 */
	protected void onReceiveDetailInfo()
	{
		mLogoListAdapter = new BannerPageAdapter(mSightSeeItem.getImgUrls());
		mIntroViewPager.setAdapter(mLogoListAdapter);
		
		mIntroIndicator.setViewPager(mIntroViewPager);
		mIntroIndicator.setIsCycle(true);
		mIntroIndicator.setSnap(false);
		
		// mIntroPageAdapter was created by getPagerAdapter during tab setup; here it only receives
		// the intro texts.
		mIntroPageAdapter.setContents( mSightSeeItem.getIntros() );
		
		mTvHotelName.setText( mSightSeeItem.getName() );
		mTvAddress.setText(mSightSeeItem.getAddress());
		mTvAddress.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if( mSightSeeItem != null )
				{
					// A zero latitude or longitude counts as no position, so navigation falls back
					// to the address text, and nothing happens if that is empty too.
					if( mSightSeeItem.getLatitude() != 0 &&  mSightSeeItem.getLongitude() != 0)
					{
						Intent naviWidthMakerIntent = SearchNaviActivity.intentWithParams(SightSeeDetailsActivity.this,
																						  mSightSeeItem.getLatitude(),
																						  mSightSeeItem.getLongitude() );
						startActivity( naviWidthMakerIntent );
					}
					else if( !TextUtils.isEmpty(mSightSeeItem.getAddress()) )
					{
						Intent naviWidthAddressIntent = SearchNaviActivity.intentWithParams(SightSeeDetailsActivity.this,
																						    mSightSeeItem.getAddress() );
						startActivity( naviWidthAddressIntent );
					}
				}
				
			}
		});
		mTvPhone.setText(mSightSeeItem.getPhone());
		mTvPhone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MiscUtils.goToContactHost(SightSeeDetailsActivity.this, mSightSeeItem.getPhone() );
			}
		});
		
		// The map is fetched and its zoom buttons hidden only once; later calls reuse aMap.
		if( aMap == null )
		{
			aMap = mMvMapView.getMap();
			UiSettings kMapUiSetting = aMap.getUiSettings();
			kMapUiSetting.setZoomControlsEnabled(false);
		}
		
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		
		LatLng hotelPos = new LatLng(mSightSeeItem.getLatitude(), mSightSeeItem.getLongitude());
		// Zoom level 15 centred on the entry; onMapLoaded repeats this same move when the map
		// finishes loading.
		CameraUpdate kCameraUpdate = CameraUpdateFactory.newLatLngZoom(hotelPos, 15);
		aMap.moveCamera(kCameraUpdate);
		
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(hotelPos);
		markerOptions.icon( BitmapDescriptorFactory.defaultMarker() );
		
		mCurUserLocationMarker = aMap.addMarker(markerOptions);
		
		// The nearby request starts only after the details have filled mSightSeeItem, since it
		// sends the same id.
		mHandler.sendEmptyMessageDelayed(7, 50);
	}
	
	protected abstract ESightSeeType getSightSeeType();
	
	/**
	 * Builds {"Id": id, "ModuleId": ordinal + 1}, e.g. a type with ordinal 0 sends ModuleId 1.
	 */
	protected JSONObject getHttpParamsNearService()
	{
		JSONObject kJoutParam = new JSONObject();
		
		try
		{
			kJoutParam.put("Id", mSightSeeItem.getId());
			kJoutParam.put("ModuleId", getSightSeeType().ordinal() + 1);
			
			return kJoutParam;
		}
		catch (JSONException e)
		{
			Log.e("YouTu", "SightSeeDetailsActivity::getHttpParamsDetails() -> " + e.getMessage());
		}
		
		return null;
	}
	
	private void requestDetailsNearService()
	{
		FormBody rbody = new FormBody.Builder()
		        .add("data", getHttpParamsNearService().toString())
		        .build();
		
		if( rbody != null )
		{
			if( mHttpTask != null )
			{
				mHttpTask.doCancel();
			}
			
			// Replacing mHttpTask cancels the details task, which has already delivered its
			// response by this point.
			mHttpTask = OkHttpPostTask.newInstance( "NearServiceInfos" );
			mHttpTask.doRequest(SightSeeDetailsActivity.this, rbody, new HttpCallListener()
			{
				@Override
				public void onReceived(String jsonObj)
				{
					try
					{
						JSONObject kJoutResponse = MiscUtils.checkValidHttpResponse(SightSeeDetailsActivity.this, jsonObj );
						if( kJoutResponse != null )
						{
							int errCode = kJoutResponse.getInt("errCode");
							String errMsg = kJoutResponse.getString("errMsg");
							
							if( errCode == 0 )
							{
								JSONArray kJaData = kJoutResponse.getJSONArray("data");
								if( kJaData != null )
								{
									int kServiceAttemptCount = kJaData.length();
									
									// Maps ordinal 0 to 1 and 1 to 0, so every nearby place is
									// tagged with the other type; the outer
									// values()[...].ordinal() gives back that same number.
									int targetSightSee = ESightSeeType.values()[ 1 - getSightSeeType().ordinal()].ordinal();
									
									for(int i = 0; i < kServiceAttemptCount; i++)
									{
										JSONObject kJoutVal = kJaData.getJSONObject(i);
										
										SightSeeMapPos kSightSeeItem = new SightSeeMapPos();
										kSightSeeItem.parse(kJoutVal);
										kSightSeeItem.setSightSeeType( ESightSeeType.values()[targetSightSee] );
										
										// Items are appended; the list is not cleared before a new
										// response is added.
										mNearSightSees.add(kSightSeeItem);
									}
									
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											onReceiveNearSightSees();
										}
									});
									
									//정보가 모두 들어왔으므로 가름판을 숨기자.
									showLoader(false);
								}
							}
							else
							{
								toShowToast(errMsg);
								showLoader(false);
							}
						}
					}
					catch (JSONException e)
					{
						Log.e("YouTu", "SightSeeDetailsActivity::requestDetails() -> " + e.getMessage());
					}
				}

			});
		}
	}
	
	/**
	 * Places one marker per nearby item, records marker-to-item pairs for taps, and fits the
	 * camera around them before posting message 8 after 100 ms to build the comment list.
	 */
	protected void onReceiveNearSightSees()
	{
		LatLngBounds.Builder kBoundsBuilder = LatLngBounds.builder();
		
		int kNearServiceAttemptCount = mNearSightSees.size();
		for(int i = 0; i < kNearServiceAttemptCount; i++)
		{
			SightSeeMapPos kSightSeeItem = mNearSightSees.get(i);
			LatLng kSightSeePos = new LatLng(kSightSeeItem.getLatitude(), kSightSeeItem.getLongitude());
			
			// Hue 30 sets these markers apart from the entry's default-coloured marker, and anchor
			// 0.5, 0.5 centres each icon on its point.
			Marker kSightSeeMaker = aMap.addMarker(new MarkerOptions()
												   .anchor(0.5f, 0.5f)
												   .position(kSightSeePos)
												   .icon(BitmapDescriptorFactory.defaultMarker(30f)));
			
			mMapMakerSightSees.put(kSightSeeMaker, kSightSeeItem);
			
			kBoundsBuilder.include( kSightSeePos );
		}
		
		// The camera moves only when at least one place was included; 13 is the pixel padding
		// around the fitted bounds.
		if( kNearServiceAttemptCount > 0 )
		{
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(kBoundsBuilder.build(), 13);
			aMap.moveCamera(cameraUpdate);
		}
		
		mHandler.sendEmptyMessageDelayed(8, 100);
	}

	/**
	 * Returning true consumes the tap: the entry's own marker does nothing, a nearby marker opens
	 * the hotel or attraction screen by its tagged type, and any other marker returns false so the
	 * map's default handling applies.
	 */
	@Override
	public boolean onMarkerClick(Marker marker)
	{
		if( marker == mCurUserLocationMarker )
		{
			return true;
		}
		
		SightSeeMapPos findSeeItem = mMapMakerSightSees.get( marker );
		if( findSeeItem != null )
		{
			if( findSeeItem.getSightSeeType() == ESightSeeType.HOTEL)
			{
				startActivity( HotelDetailsActivity.intentWithParams(this, (int)findSeeItem.getID()) );
			}
			else
			{
				startActivity( AttractionDetailsActivity.intentWithParams(this, (int)findSeeItem.getID()) );
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Runs when the map finishes loading and recentres on the entry at zoom 15, replacing whatever
	 * camera position was set before.
	 */
	@Override
	public void onMapLoaded()
	{
		CameraUpdate kCameraUpdate = CameraUpdateFactory.newLatLngZoom(
				new LatLng(mSightSeeItem.getLatitude(), mSightSeeItem.getLongitude()), 15);
		aMap.moveCamera(kCameraUpdate);
	}
	
	/**
	 * Opens the add-comment screen with the type ordinal and id; request code 9000 brings the new
	 * comment back.
	 */
	private void onClickedAddComment()
	{
		Intent intent = AYAddSightSeeComment.intentWithParams(SightSeeDetailsActivity.this, getSightSeeType().ordinal(),
															  (int)mSightSeeItem.getId());
		startActivityForResult(intent, 9000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 9000 inserts the returned "result_comment" at position 0 so it shows first, and 9001
		// reloads the list; both use mCommentListAdapter, which exists only once message 8 has
		// run, and other codes go to the base class.
		if( requestCode == 9000 )
		{
			if( resultCode == Activity.RESULT_OK && data != null )
			{
				SightSeeCommentItem kCommentItem = (SightSeeCommentItem) data.getSerializableExtra( "result_comment" );
				
				mCommentListAdapter.addFeedItem(0, kCommentItem);
			}
		}
		else if( requestCode == 9001 )
		{
			if( resultCode == Activity.RESULT_OK )
			{
				mCommentListAdapter.refresh();
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Drives the loading chain: 6 fetches details, 7 fetches nearby places, 8 builds the comment
	 * list; any other code returns false.
	 */
	@Override
	public boolean handleMessage(Message msg)
	{
		switch( msg.what )
		{
			case 6:
			{
				requestDetails();
				
				return true;
			}
			case 7:
			{
				requestDetailsNearService();
				
				return true;
			}
			case 8:
			{
				mCommentListAdapter = new SightSeeCommentListAdapter(this, true, getSightSeeType(), (int)mSightSeeItem.getId() );
				// The embedded list is set to pages of 5 with continued loading off; the
				// more-comments link leads to the full list.
				mCommentListAdapter.setPageListCount(5);
				mCommentListAdapter.setContinueLoading(false);
				mLvComments.setAdapter(mCommentListAdapter);
				
				return true;
			}
		}
		
		return false;
	}
	
	public ScrollView getMainScrollView()
	{
		return mScrollMain;
	}
	
	/**
	 * Titles for the intro tabs; their count also sets the pager's offscreen limit.
	 */
	protected abstract List<String> createIntroTitles();

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_sightsee_details;
	}

}

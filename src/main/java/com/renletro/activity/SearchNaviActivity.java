/*
 * Shows a map for choosing a destination and draws a driving route to it from the user's current
 * location. The destination comes from one of two places. If the intent carries non-zero
 * coordinates, the search bar is hidden and the route is planned on the first usable location fix.
 * Otherwise the user runs a keyword search in the current city and taps a result marker to get a
 * route. Location updates from GPSLocationHelper feed mCurLocation, which the search, the route
 * queries and the camera framing all use. Once a route is drawn, the start button appears and
 * opens GPSNaviActivity.
 */
package com.renletro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.interfaces.OnChangeGPSLocationListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.views.StickyButton;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.List;

import overlay.DrivingRouteOverlay;
import overlay.PoiOverlay;

public class SearchNaviActivity extends BaseCustomLoaderActivity implements AMap.OnMarkerClickListener, OnChangeGPSLocationListener,
		PoiSearch.OnPoiSearchListener, RouteSearch.OnRouteSearchListener {


	/**
	 * Shows the clear button only while the keyword field holds text. Because it is registered in
	 * onCreate before the field is filled, a passed address also makes the button visible, and
	 * setText(null) from the clear button hides it again.
	 */
	private TextWatcher mTxtWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (TextUtils.isEmpty(s.toString())) {
				mVBtnClose.setVisibility(View.GONE);
			} else {
				mVBtnClose.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * The same keys are used for the intent extras and for the saved-instance bundle, so a
	 * recreated activity reads back the values it was started with.
	 */
	private static final String PARAM_ENDPOS_LAT = "param_endpos_lat";
	private static final String PARAM_ENDPOS_LON = "param_endpos_lon";
	private static final String PARAM_TARGET_ADDRESS = "target_address";

	/**
	 * Gives the activity a fixed destination. With both values non-zero, the search bar is hidden,
	 * and setUpMap swaps the two stored values if the stored longitude is the smaller one.
	 */
	public static Intent intentWithParams(Context context, double longitude, double latitude) {
		Intent intent = new Intent(context, SearchNaviActivity.class);
		intent.putExtra(PARAM_ENDPOS_LAT, longitude);
		intent.putExtra(PARAM_ENDPOS_LON, latitude);
		return intent;
	}

	/**
	 * Carries no extras, so both coordinates read back as 0 and the screen opens in keyword-search
	 * mode.
	 */
	public static Intent intentWithParams(Context context) {
		Intent intent = new Intent(context, SearchNaviActivity.class);
		return intent;
	}

	/**
	 * Carries only the address. The coordinates stay 0, the address is put into the search field,
	 * and the first usable location fix runs a keyword search for it.
	 */
	public static Intent intentWithParams(Context context, String targetAddress) {
		Intent intent = new Intent(context, SearchNaviActivity.class);
		intent.putExtra(PARAM_TARGET_ADDRESS, targetAddress);
		return intent;
	}

	/**
	 * A value of 0 in either coordinate means there is no fixed destination. onCreate,
	 * refreshCurrentUserLocation, onDriveRouteSearched and gotoNavigation all test for this.
	 */
	private double mTargetLon;
	private double mTargetLat;
	private String mTargetAddress;

	protected MapView mapView;
	protected AMap aMap;
	private PoiOverlay mPoiOverlay;
	protected AMapLocation mCurLocation;

	/*Keyword search in the current city*/
	private PoiResult mPoiResult;
	/**
	 * Holds the query of the latest search. onPoiSearched drops any result whose query is not
	 * equal to it, so a late reply to an earlier search is ignored.
	 */
	private PoiSearch.Query mSearchQuery;
	private List<PoiItem> mPoiItems;
	/**
	 * Holds the last tapped result marker. gotoNavigation falls back to its position when no fixed
	 * destination is set, and new search results reset it to null.
	 */
	private Marker mPickedMarker;
	private Marker mCurUserLocationMarker;
	/**
	 * Stays false until the first usable location after each onResume. It makes the route planning
	 * or address search run once per resume, not on every update.
	 */
	protected boolean mNotFirstPosition;
	private PoiSearch mPoiSearch;

	protected EditText mEvKeyword;
	protected View mVBtnSearch;
	protected View mVBtnClose;
	protected StickyButton mSbStartNavi;
	private RouteSearch mRouteSearch;
	private DriveRouteResult driveRouteResult;
	/**
	 * Holds the route currently drawn. It is removed before a new one is built so that only one
	 * route is on screen.
	 */
	private DrivingRouteOverlay mResultDrivingRouteOverlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.navigation);
		disableActionBarRightButton(false);

		mapView = (MapView) this.findViewById(R.id.map);
		// MapView must get onCreate with the saved state before getMap is called. The other
		// lifecycle methods forward to it in the same way.
		mapView.onCreate(savedInstanceState);

		// A fresh start reads the intent. A recreation reads the values saved in
		// onSaveInstanceState, which may already have been swapped by setUpMap.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			mTargetLat = intent.getDoubleExtra(PARAM_ENDPOS_LAT, 0);
			mTargetLon = intent.getDoubleExtra(PARAM_ENDPOS_LON, 0);
			mTargetAddress = intent.getStringExtra(PARAM_TARGET_ADDRESS);
		} else {
			mTargetLat = savedInstanceState.getDouble(PARAM_ENDPOS_LAT, 0);
			mTargetLon = savedInstanceState.getDouble(PARAM_ENDPOS_LON, 0);
			mTargetAddress = savedInstanceState.getString(PARAM_TARGET_ADDRESS);
		}

		// setUpMap runs after the target is read because it centres the camera on that target.
		if (this.aMap == null) {
			this.aMap = mapView.getMap();
			this.setUpMap();
		}

		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);

		// init search main bar
		mEvKeyword = (EditText) findViewById(R.id.ev_search);
		mVBtnSearch = findViewById(R.id.btn_search);
		mVBtnClose = findViewById(R.id.img_close);
		mSbStartNavi = (StickyButton) findViewById(R.id.sb_start_navi);

		mEvKeyword.addTextChangedListener(mTxtWatcher);
		mEvKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
					doSearchPosition();
					return true;
				}
				return false;
			}
		});
		mVBtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mEvKeyword.setText(null);
			}
		});

		mVBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doSearchPosition();
			}
		});

		// With a fixed destination only the start button is needed. In search mode the button
		// stays hidden until a route has been drawn.
		if (mTargetLat != 0 && mTargetLon != 0) {
			findViewById(R.id.ll_search_group).setVisibility(View.GONE);
		} else {
			mSbStartNavi.setVisibility(View.GONE);
		}

		mEvKeyword.setText(mTargetAddress);
		mSbStartNavi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoNavigation();
			}
		});
	}

	/**
	 * Location callbacks are registered here and removed in onDestroy. Location updates themselves
	 * are started and stopped in onResume and onPause.
	 */
	@Override
	protected void onCompleteLoadInstance(boolean savedInstanceFromSystem) {
		super.onCompleteLoadInstance(savedInstanceFromSystem);
		GPSLocationHelper.getInstance().addChangeLocationCallback(this);
	}

	protected void setUpMap() {
		this.aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMarkerClickListener(this);

		// Swaps the values so that the larger one is used as longitude. For example, lat 116.4 and
		// lon 39.9 become lat 39.9 and lon 116.4.
		double tmpLon;
		if (mTargetLon < mTargetLat) {
			tmpLon = mTargetLon;
			mTargetLon = mTargetLat;
			mTargetLat = tmpLon;
		}

		// Centres on the target at zoom 17. With no destination this is the point 0,0.
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(mTargetLat, mTargetLon), 17);
		this.aMap.moveCamera(cu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
		outState.putDouble(PARAM_ENDPOS_LAT, mTargetLat);
		outState.putDouble(PARAM_ENDPOS_LON, mTargetLon);
		outState.putString(PARAM_TARGET_ADDRESS, mTargetAddress);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Resetting this makes the first fix after a return from the background replan the route
		// or rerun the address search.
		mNotFirstPosition = false;

		GPSLocationHelper.getInstance().startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

		GPSLocationHelper.getInstance().stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

		GPSLocationHelper.getInstance().removeChangeLocationCallback(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_navi;
	}

	/**
	 * 对marker标注点点击响应事件
	 */
	@Override
	public boolean onMarkerClick(final Marker marker) {
		// Acts only after a search has added POI markers. The index check skips any marker that
		// does not map to a search result, such as the user or route markers. Returning true marks
		// the click as handled.
		if (mPoiOverlay != null && mPoiItems != null && mPoiItems.size() > 0) {
			mPickedMarker = marker;
			marker.showInfoWindow();
			int index = mPoiOverlay.getPoiIndex(marker);
			if (index >= 0 && index < mPoiItems.size()) {
				/*Draw rout from current position to select position*/
				refreshCurrentUserLocation(false);

				PoiItem pi = mPoiOverlay.getPoiItem(index);
				LatLonPoint fromPt = new LatLonPoint(mCurLocation.getLatitude(), mCurLocation.getLongitude());
				LatLonPoint toPt = pi.getLatLonPoint();
				final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPt, toPt);
				final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
						RouteSearch.DrivingDefault, null, null, "");

				showLoader(true, false);
				mRouteSearch.calculateDriveRouteAsyn(query);
			}
		}
		return true;
	}

	/**
	 * Replaces the user-position marker. With needReplan, it plans a route to the fixed
	 * destination or, failing that, searches the passed address. It does nothing while no location
	 * is known.
	 */
	private void refreshCurrentUserLocation(boolean needReplan) {
		if (mCurLocation != null) {
			if (mCurUserLocationMarker != null) {
				mCurUserLocationMarker.remove();
				mCurUserLocationMarker = null;
			}
			LatLng curPoistion = new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude());
			MarkerOptions options = new MarkerOptions();
			options.position(curPoistion);
			options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start)));
			mCurUserLocationMarker = aMap.addMarker(options);

			if (needReplan) {
				if (mTargetLon != 0 && mTargetLat != 0) {
					LatLonPoint fromPt = new LatLonPoint(mCurLocation.getLatitude(), mCurLocation.getLongitude());
					LatLonPoint toPt = new LatLonPoint(mTargetLat, mTargetLon);
					final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(fromPt, toPt);
					final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
							RouteSearch.DrivingDefault, null, null, "");
					showLoader(true, false);
					mRouteSearch.calculateDriveRouteAsyn(query);
				} else if (!TextUtils.isEmpty(mTargetAddress)) {
					doSearchPosition();
				}
			}
		}
	}

	@Override
	public void onGPSLocationChanged(AMapLocation location) {
		// Error code 0 counts as a good fix, and only the first good fix after a resume triggers
		// replanning. Other updates fall back to AppApi's stored location, which redraws the
		// marker each time but replans only if nothing was planned since the resume.
		if (location != null && location.getErrorCode() == 0) {
			mCurLocation = location;

			if (!mNotFirstPosition) {
				mNotFirstPosition = true;
				refreshCurrentUserLocation(true);
			}
		} else if (AppApi.getInstance().getCurrentLocation() != null) {
			mCurLocation = AppApi.getInstance().getCurrentLocation();

			/*Refresh current user location*/
			refreshCurrentUserLocation(!mNotFirstPosition);
			mNotFirstPosition = true;
		}
	}

	/**
	 * Result of the keyword search started from the search bar
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Hides the loader first because every reply, successful or not, ends a search that was
		// started with the loader shown.
		showLoader(false);

		// 1000 is treated as success. 27 and 32 select the network and key error toasts, and any
		// other code shows nothing.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {
				if (result.getQuery().equals(mSearchQuery)) {
					mPoiResult = result;
					mPoiItems = mPoiResult.getPois();
					List<SuggestionCity> suggestionCities = mPoiResult
							.getSearchSuggestionCitys();
					if (mPoiItems != null && mPoiItems.size() > 0) {
						// clear() removes every marker and overlay, including the old route and
						// the user marker. So the picked marker and start button are reset, and
						// the user marker is redrawn before the results are added.
						aMap.clear();
						mPickedMarker = null;
						mSbStartNavi.setVisibility(View.GONE);
						refreshCurrentUserLocation(false);
						mPoiOverlay = new PoiOverlay(aMap, mPoiItems);
						mPoiOverlay.addToMap();

						// Frames the user and every result together, with a padding of 13 pixels.
						// doSearchPosition only searches once mCurLocation is set.
						LatLngBounds.Builder b = LatLngBounds.builder();
						b.include(new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude()));
						for (final PoiItem item : mPoiItems) {
							b.include(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
						}
						aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 13));
					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						toShowToast(R.string.no_result);
					}
				}
			} else {
				toShowToast(R.string.no_result);
			}
		} else if (rCode == 27) {
			toShowToast(R.string.error_network);
		} else if (rCode == 32) {
			toShowToast(R.string.error_key);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
		showLoader(false);
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		showLoader(false);
		// Only the first returned path is drawn.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				if (mResultDrivingRouteOverlay != null) {
					mResultDrivingRouteOverlay.removeFromMap();
				}

				driveRouteResult = result;
				final DrivePath drivePath = driveRouteResult.getPaths()
						.get(0);
				mResultDrivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos(), null);
				mResultDrivingRouteOverlay.removeFromMap();
				mResultDrivingRouteOverlay.addToMap();

				// With a fixed destination the camera frames the user and the destination. For a
				// route to a search result, the framing from the search is kept.
				if (mTargetLon != 0 && mTargetLat != 0) {
					LatLngBounds.Builder b = LatLngBounds.builder();
					b.include(new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude()));
					b.include(new LatLng(mTargetLat, mTargetLon));
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 10));
				}

				// The start button becomes visible only once a route is on the map.
				mSbStartNavi.setVisibility(View.VISIBLE);
			} else {
				toShowToast(R.string.no_result);
			}
		} else if (errorCode == 27) {
			toShowToast(R.string.error_network);
		} else if (errorCode == 32) {
			toShowToast(R.string.error_key);
		}
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
		showLoader(false);
	}

	/**
	 * 展示推荐城市列表
	 */
	private void showSuggestCity(
			List<SuggestionCity> cities) {
		// Builds one line per suggested city, with its name, area code and adcode, and shows the
		// text as a message.
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName()
					+ "城市区号:" + cities.get(i).getCityCode()
					+ "城市编码:" + cities.get(i).getAdCode() + "\n";
		}
		AndroidUtils.showMsg(this, infomation);

	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {

	}

	/**
	 * Needs a non-empty trimmed keyword and a known location. Without a location it returns
	 * silently, with the keyboard hidden and no loader shown. It searches the city name from
	 * AppApi and asks for the first page of 5 results. A new query object per call lets
	 * onPoiSearched match only the latest search.
	 */
	private void doSearchPosition() {
		MiscUtils.hideKeyboard(this);
		String search = mEvKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(search)) {
			toShowToast(R.string.text_hint_search_navi);
		} else {
			if (mCurLocation == null) {
				/*Location is not ready*/
				return;
			}

			showLoader(true, false);
			final String cityName = AppApi.getInstance().getCurrentCityName();
			mSearchQuery = new PoiSearch.Query(search, null, cityName);
			mSearchQuery.setPageSize(5);
			mSearchQuery.setPageNum(0);

			mPoiSearch = new PoiSearch(this, mSearchQuery);
			mPoiSearch.setOnPoiSearchListener(this);
			mPoiSearch.searchPOIAsyn();
		}
	}

	private void gotoNavigation() {
		// A fixed destination takes priority over a tapped marker. If there is neither, the tap
		// does nothing.
		if (mTargetLon != 0 && mTargetLat != 0) {
			startActivity(GPSNaviActivity.intentWithParams(this, mTargetLat, mTargetLon));
		} else if (mPickedMarker != null) {
			/*Target position*/
			final LatLng pos = mPickedMarker.getPosition();
			startActivity(GPSNaviActivity.intentWithParams(this, pos.latitude, pos.longitude));
		}
	}
}

/*
 * Abstract base for map screens. It hosts an AMap MapView, passes the activity lifecycle on to it,
 * and registers itself as a GPSLocationHelper location callback from onCreate until onDestroy.
 * Location requests start in onResume and stop in onPause. Each valid fix updates the current and
 * previous locations, recentres the camera at zoom 15 when the position has moved, and redraws one
 * user marker. When the camera stops, the stop is checked against a distance threshold before the
 * onChangedCameraPosition hook runs for subclasses.
 */
package com.renletro.activity;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.renletro.activity.base.BaseCustomLoaderActivity;
import com.renletro.interfaces.OnChangeGPSLocationListener;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.R;

public abstract class MapLocationActivity extends BaseCustomLoaderActivity 
implements AMap.OnMarkerClickListener, AMap.OnMapLoadedListener, OnChangeGPSLocationListener, AMap.OnCameraChangeListener {
	
	/**
	 * A finished camera move counts only when its target is farther than this from the one that
	 * last counted, as measured by MiscUtils.getTwoPointDistance.
	 */
	private static double TRAFFIC_UPDATE_DISTANCE = 1000.0;
	protected AMap aMap;
	protected MapView mapView;
	private Marker mCurUserLocationMarker;
	/**
	 * Holds the newest accepted fix. Both this and mPreviousLocation stay null until
	 * onGPSLocationChanged receives a fix with error code 0.
	 */
	protected AMapLocation mCurLocation;
	protected AMapLocation mPreviousLocation;
	/**
	 * Updated on every finished camera move. mUpdateCameraPosition, by contrast, changes only on
	 * moves that pass the distance check.
	 */
	protected CameraPosition mCurCameraPosition;
	private CameraPosition mUpdateCameraPosition;
	protected String mCityName;
	protected String mDistrictName;
	/**
	 * This class only declares this flag; subclasses set it on their first handled fix.
	 */
	protected boolean mNotFirstPosition;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(bundle);
		// The map is fetched once, and setUpMap runs only on that fetch. Subclasses can override
		// setUpMap to configure the map before the listeners are attached below.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
		initMapListener();
		// The callback stays registered until removeChangeLocationCallback in onDestroy. Fixes can
		// therefore arrive at any time while the activity exists, not only while it is resumed.
		GPSLocationHelper.getInstance().addChangeLocationCallback(this);
	}
	
	@Override
	protected void onCompleteLoadInstance(boolean isLoadInstance) {
		super.onCompleteLoadInstance(isLoadInstance);
	}
	
	protected void setUpMap() {
		UiSettings uiSetting = aMap.getUiSettings();
		uiSetting.setZoomControlsEnabled(false);
	}

	private void initMapListener() {
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMarkerClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Location requests run only while the activity is in the foreground. onPause stops them
		// again.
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
	
	/**
	 * Removes the old marker before adding a new one, so at most one user marker is on the map. It
	 * does nothing until a first fix has been stored.
	 */
	protected void refreshCurrentUserLocation() {
		if (mCurLocation == null) return;
		
		if (mCurUserLocationMarker != null) {
			mCurUserLocationMarker.remove();
			mCurUserLocationMarker = null;
		}
		
		final LatLng latLng = new LatLng(mCurLocation.getLatitude(), mCurLocation.getLongitude());
		MarkerOptions oOpt = new MarkerOptions();
		oOpt.position(latLng);
		oOpt.icon(BitmapDescriptorFactory.defaultMarker());
		mCurUserLocationMarker = aMap.addMarker(oOpt);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Clicks on the user marker are consumed by returning true. Any other marker returns
		// false, which leaves the click to the map's default handling.
		if (marker == mCurUserLocationMarker) {
			
			return true;
		}
		
		return false;
	}

	@Override
	public void onGPSLocationChanged(AMapLocation location) {
		// Null fixes and fixes with a non-zero error code are dropped, and the stored locations
		// and names stay unchanged.
		if (location == null || location.getErrorCode() != 0)
			return;
			
		mPreviousLocation = mCurLocation;
		mCurLocation = location;
		// The first fix has no previous location, so it neither moves the camera nor draws a
		// marker. A later fix triggers both only if its latitude or longitude differs exactly from
		// the one before.
		final boolean blnIsUpdate = mPreviousLocation != null
				&& (mPreviousLocation.getLatitude() != mCurLocation.getLatitude() || mPreviousLocation.getLongitude() != mCurLocation.getLongitude());
		if (blnIsUpdate) {
			CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(
							mCurLocation.getLatitude(), mCurLocation.getLongitude()), 15f);
			aMap.moveCamera(update);
			refreshCurrentUserLocation();
		}
		
		// When GPS is reported off, both names become empty strings instead of keeping the fix's
		// values.
		if (GPSLocationHelper.isOPen(MapLocationActivity.this)) {
			mCityName = location.getCity();
			mDistrictName = location.getDistrict();
		} else {
			mCityName = "";
			mDistrictName = "";
		}
	}
	
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// Distance is measured from the last move that triggered, so several small pans that
		// together pass TRAFFIC_UPDATE_DISTANCE still trigger.
		final boolean blnNeedUpdate = mUpdateCameraPosition == null || MiscUtils.getTwoPointDistance(mUpdateCameraPosition.target, cameraPosition.target) > TRAFFIC_UPDATE_DISTANCE;
		mCurCameraPosition = cameraPosition;
		if (!blnNeedUpdate) return;
		// Only a triggering move becomes the new reference point. Because the reference starts as
		// null, the very first camera stop always triggers.
		mUpdateCameraPosition = cameraPosition;
		onChangedCameraPosition();
	}
	
	/**
	 * Empty hook. Subclasses override it to react to camera stops that passed the distance check.
	 */
	protected void onChangedCameraPosition() {
		
	}

	@Override
	public void onMapLoaded() {
	}
	
	@Override
	public void onCameraChange(CameraPosition arg0) {
	}
}

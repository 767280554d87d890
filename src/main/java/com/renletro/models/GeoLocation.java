/*
 * Holds a latitude/longitude pair and resolves it to a formatted address plus city and district
 * entries from the area list that AppApi supplies. The position comes either from an AMapLocation
 * or from raw coordinates. init() reads the address parts from the AMapLocation, while parse()
 * reads them from a JSON reverse-geocoding result. Both then walk the same area list, so
 * getArea(), getCityArea() and getAddress() return null until one of them has run and found a
 * match.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.SparseArray;

import com.amap.api.location.AMapLocation;
import com.renletro.youtu.AppApi;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoLocation {
	private String mAddress;
	/**
	 * Null when the object was built from raw coordinates; init() then does nothing.
	 */
	private AMapLocation mAMapLocation;
	private double mLatitude;
	private double mLongitude;
	
	private AreaItem mArea;
	private AreaItem mCityArea;
	
	/**
	 * Copies the coordinates out at once, so location must not be null.
	 */
	public GeoLocation(AMapLocation location) {
		mAMapLocation = location;
		mLatitude = mAMapLocation.getLatitude();
		mLongitude = mAMapLocation.getLongitude();
	}
	
	public GeoLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public AMapLocation getAMapLocation() {
		return mAMapLocation;
	}
	
	public AreaItem getArea() {
		return mArea;
	}

	public AreaItem getCityArea() {
		return mCityArea;
	}
	
	public String getAddress() {
		return mAddress;
	}
	
	/**
	 * Reads formatted_address and the province, city and district fields under addressComponent. A
	 * JSON error is logged and whatever was read before it is kept.
	 */
	public void parse(String result) {
		if (!TextUtils.isEmpty(result)) {
			String province = null;
			String city = null;
			String area = null;
			
			try {
				JSONObject list = new JSONObject(result);
				if (list.has("formatted_address")) {
					mAddress = list.getString("formatted_address");
				}
				
				if (list.has("addressComponent")) {
					JSONObject addresscomponent = list.getJSONObject("addressComponent");
					if (addresscomponent.has("province")) {
						province = addresscomponent.getString("province");
					}
					if (addresscomponent.has("city")) {
						city = addresscomponent.getString("city");
					}
					if (addresscomponent.has("district")) {
						area = addresscomponent.getString("district");
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// All three parts must be non-empty; otherwise no lookup runs and mCityArea and mArea
			// keep their previous values.
			if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
				boolean citymatch = false;
				boolean areamatch = false;
				SparseArray<AreaItem> areas = AppApi.getInstance().getAreaLists();
				// A district only matches if its city entry was met earlier in the list's key
				// order and the district's parent id equals that city's id. For example, city id
				// 10 at index 0 and a district with parent 10 at index 3 match, but not if the
				// city comes after the district. The early return is only checked in the else
				// branch.
				for (int i = 0; i < areas.size(); i++) {
					AreaItem item = areas.valueAt(i);
				
					if (city.equals(item.getAreaName())) {
						mCityArea = item;
						citymatch = true;
					} else {
						if (area.equals(item.getAreaName())) {
							if (item.getParentAreaId() > 0 && mCityArea != null) {
								if (mCityArea.getAreaId() == item.getParentAreaId()) {
									mArea = item;
									areamatch = true;
								}
							}
						}
						
						if (citymatch && areamatch) {
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Runs the same lookup as parse(), fed from the AMapLocation's own province, city and
	 * district.
	 */
	public void init() {
		if (mAMapLocation != null) {
			mAddress = mAMapLocation.getAddress();
			String province = mAMapLocation.getProvince();
			String city = mAMapLocation.getCity();
			String area = mAMapLocation.getDistrict();
			
			if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
				boolean citymatch = false;
				boolean areamatch = false;
				SparseArray<AreaItem> areas = AppApi.getInstance().getAreaLists();
				for (int i = 0; i < areas.size(); i++) {
					AreaItem item = areas.valueAt(i);
				
					if (city.equals(item.getAreaName())) {
						mCityArea = item;
						citymatch = true;
					} else {
						if (area.equals(item.getAreaName())) {
							if (item.getParentAreaId() > 0 && mCityArea != null) {
								if (mCityArea.getAreaId() == item.getParentAreaId()) {
									mArea = item;
									areamatch = true;
								}
							}
						}
						
						if (citymatch && areamatch) {
							return;
						}
					}
				}
			}
		}
	}
}

/*
 * Base for car service locations, adding an address, intro text and coordinates to the shared
 * car-service fields. parse hands the object to the parent first and then reads addr, intro,
 * latitude and longitude. The setters set the same fields without JSON, and CarPark and GasStation
 * extend this class.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;

import org.json.JSONException;
import org.json.JSONObject;

public class CarServicePlace extends BaseCarService {
	protected String mAddress;
	protected String mIntro;
	protected double mLatitude;
	protected double mLongitude;

	public CarServicePlace() {
		super();
	}

	@Override
	public RowType getType() {
		return RowType.CARSERVICE;
	}

	@Override
	public void parse(JSONObject obj) {
		super.parse(obj);
		if (obj != null) {
			try {
				super.parse(obj);
				if (obj.has("addr"))
					mAddress = obj.getString("addr");
				if (obj.has("intro"))
					mIntro = obj.getString("intro");
				// Coordinates come from the full latitude and longitude keys, not the lati and
				// longi keys that CarRescue and ChatRoom read.
				if (obj.has("latitude"))
					mLatitude = obj.getDouble("latitude");
				if (obj.has("longitude"))
					mLongitude = obj.getDouble("longitude");
			} catch (JSONException e) {
				// A mistyped value leaves the fields after it unchanged; the error is only logged.
				Log.e("YouTu", "CarServicePlace::Parse() -> " + e.toString());
			}
		}
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	public String getIntro() {
		return mIntro;
	}

	public void setIntro(String intro) {
		mIntro = intro;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}
}

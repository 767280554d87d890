/*
 * Adds an address and coordinates to the shared car-service fields, read from the keys addr, lati
 * and longi after the parent's parse. getType reports the car-service row type. Unlike
 * CarServicePlace, it uses the short coordinate keys and has no setters.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;

import org.json.JSONException;
import org.json.JSONObject;

public class CarRescue extends BaseCarService {
	protected String mAddress;
	protected double mLatitude;
	protected double mLongitude;
	public RowType getType() {
		return RowType.CARSERVICE;
	}

	/**
	 * Keys are read in order, so a mistyped lati leaves longi unread.
	 */
	public void parse(final JSONObject obj) {
		super.parse(obj);
		if (obj != null) {
			try {
				if (obj.has("addr"))
					mAddress = obj.getString("addr");
				if (obj.has("lati"))
					mLatitude = obj.getDouble("lati");
				if (obj.has("longi"))
					mLongitude = obj.getDouble("longi");
			} catch (JSONException e) {
				Log.e("YouTu", "CarRescue::Parse() -> " + e.toString());
			}
		}
	}

	public String getAddress() {
		return mAddress;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	
}

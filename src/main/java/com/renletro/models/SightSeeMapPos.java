/*
 * Holds a map marker's id and coordinates read from JSON. Its place kind defaults to HOTEL, is
 * never taken from the JSON, and changes only through setSightSeeType.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.ESightSeeType;

import org.json.JSONException;
import org.json.JSONObject;

public class SightSeeMapPos {

	private ESightSeeType mSightSeeType = ESightSeeType.HOTEL;
	private long mID;
	private double mLatitude;
	private double mLongitude;
	
	public void parse(JSONObject jsonobj) {
		// A null object changes nothing, and a missing key keeps the previous value, which is 0
		// for a new instance. A mistyped value is logged after the earlier fields are set.
		if (jsonobj != null) {
			try {
				if (jsonobj.has("id"))
					this.mID = jsonobj.getLong("id");
				
				if (jsonobj.has("latitude"))
					this.mLatitude = jsonobj.getDouble("latitude");
				
				if (jsonobj.has("longitude"))
					this.mLongitude = jsonobj.getDouble("longitude");
			} catch (JSONException e) {
				Log.e("YouTu", "SightSeeMapPos::Parse() -> " + e.toString());
			}	
		}
	}

	public long getID() {
		return mID;
	}
	public void setID(long id) {
		this.mID = id;
	}
	
	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public ESightSeeType getSightSeeType() {
		return mSightSeeType;
	}

	public void setSightSeeType(ESightSeeType sightSeeType) {
		this.mSightSeeType = sightSeeType;
	}
}

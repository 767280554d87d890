/*
 * Adds a web URL to the shared car-service fields. parse lets the parent read its keys first and
 * then reads webUrl, and getType reports the car-service row type.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;

import org.json.JSONException;
import org.json.JSONObject;

public class CarInsureStation extends BaseCarService {
	protected String mWebUrl;
	
	public RowType getType() {
		return RowType.CARSERVICE;
	}

	/**
	 * super.parse receives obj even when it is null; only the webUrl lookup is guarded.
	 */
	public void parse(final JSONObject obj) {
		super.parse(obj);
		if (obj != null) {
			try {
				if (obj.has("webUrl")) 
					mWebUrl = obj.getString("webUrl");
			} catch (JSONException e) {
				Log.e("YouTu", "CarInsureStation::Parse() -> " + e.toString());
			}
		}
	}

	public String getWebUrl() {
		return mWebUrl;
	}

	public void setWebUrl(String webUrl) {
		mWebUrl = webUrl;
	}
}

/*
 * Extends the car service place parse with a brand name. The parent fills its fields first, then
 * "brandName" is read. A JSONException from that read is logged and does not undo the parent's
 * work.
 */
package com.renletro.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Station4S extends CarServicePlace {

	protected String mBrandName;
	
	@Override
	public void parse(JSONObject jsonobj) {
		if (jsonobj != null) {
			try {
				super.parse(jsonobj);
				
				if (jsonobj.has("brandName"))
					this.mBrandName = jsonobj.getString("brandName");
			} catch (JSONException e) {
				Log.e("YouTu", "Station4S::Parse() -> " + e.toString());
			}	
		}
	}
	
	public String getBrandName() {
		return mBrandName;
	}

	public void setBrandName(String brandName) {
		this.mBrandName = brandName;
	}

}

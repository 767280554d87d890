/*
 * Holds a car brand's id and name, read from the JSON keys id and brandName by parse or set
 * directly. It is a plain holder and not a feed item.
 */
package com.renletro.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CarBrand {
	private int mID;
	private String mName;
	
	/**
	 * A null object or missing keys leave the fields as they were. Because id is read first, a
	 * mistyped id stops parsing before the name is read.
	 */
	public void parse(final JSONObject obj){
		if (obj != null) {
			try {
				if (obj.has("id"))
					mID = obj.getInt("id");
				if(obj.has("brandName"))
					mName = obj.getString("brandName");
			} catch (JSONException e) {
				Log.e("YouTu", "CarBrand::Parse() -> " + e.toString());
			}
		}
	}

	public int getID() {
		return mID;
	}

	public void setID(int iD) {
		mID = iD;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}

/*
 * A car service place that also carries a price, read as an integer from the price key after the
 * parent's parse.
 */
package com.renletro.models;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPark extends CarServicePlace {
	protected int mPrice;

	public CarPark() {
		super();
	}
	
	/**
	 * A non-numeric price throws, is logged, and leaves mPrice at its previous value.
	 */
	public void parse(JSONObject obj){
		super.parse(obj);
		if (obj != null) {
			try {
				if (obj.has("price")) 
					mPrice = obj.getInt("price");
			} catch (JSONException e) {
				Log.e("YouTu", "CarPark::Parse() -> " + e.toString());
			}
		}
	}
	
	public int getPrice() {
		return mPrice;
	}

	public void setPrice(int price) {
		mPrice = price;
	}
}

/*
 * A home feed row whose type code decides how its data is kept: as a single JSON object in
 * mJSONData or as a JSON array in mJSONArray.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewsItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 1218615551301790318L;
	private int ID;
	public int mType;

	public JSONObject mJSONData;
	public JSONArray mJSONArray;

	public HomeNewsItem() {
		ID = 0;
	}

	@Override
	public RowType getType() {
		return RowType.HOMENEWS;
	}

	@Override
	public long getId() {
		return ID;

	}

	@Override
	public void parse(JSONObject arrays) {
		if (null != arrays) {
			try {

				// type has to be read before data. When type is missing, mType stays 0, so data is
				// read as an array and mJSONData stays null.
				if (arrays.has("type")) {
					mType = arrays.getInt("type");
				}
				if (arrays.has("data")) {
					// types 1 and 5 carry a single object, the rest an array
					if (mType == 1 || mType == 5) {
						mJSONData = arrays.getJSONObject("data");
					} else {
						mJSONArray = arrays.getJSONArray("data");
					}
				}
			} catch (JSONException e) {
				Log.e("YouTu", "MyShopCameraItem::Parse() -> " + e.toString());
			}
		}
	}
}

/*
 * Photo entry parsed from JSON into an id and a full image URL built from the img file name.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoItem implements FeedItem {

	/***
	 *图片ID
	 */
	private int mID;
	/***
	 *图片路径
	 */
	private String mName;
	@Override
	public RowType getType() {
		return RowType.INDIVIDUAL_PHOTO;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		try {		
			if(objItem.has("id"))
				mID = objItem.getInt("id");
			// img is appended to a fixed image-path prefix, so p.jpg gives the prefix plus p.jpg.
			// A missing key leaves mName null.
			if(objItem.has("img"))
				mName = "http://www.media-server.example:9005/app/images/special/" + objItem.getString("img");
			
		} catch (JSONException e) {
			Log.e("YouTu",  "PhotoItem::Parse() -> " + e.toString());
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
	/**
	 * This FeedItem id is always 0, and the parsed id is available only through getID.
	 */
	@Override
	public long getId() {
	
		return 0;
	}

}

/*
 * Holds one advertisement for the traffic feed: an id, image and link URLs, and a show time, read
 * from JSON by parse or set directly. The image URL is stored as given, with no host prefix added.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficAdver implements FeedItem {

	private int mId;
	private int mShowTime;
	private String mLinkUrl;
	private String mImgUrl;
	
	@Override
	public long getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}
	
	public int getShowTime() {
		return mShowTime;
	}

	public void setShowTime(int showTime) {
		this.mShowTime = showTime;
	}

	public String getLinkUrl() {
		return mLinkUrl;
	}

	public void setLinkUrl(String link_url) {
		this.mLinkUrl = link_url;
	}
	
	public String getImgUrl() {
		return mImgUrl;
	}

	public void setImgUrl(String img_url) {
		this.mImgUrl = img_url;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {	
		// Each key is optional. A mistyped value is logged and stops the remaining reads; for
		// example, a non-numeric "show_time" still keeps the image and link already read.
		if (jsonobj != null) {
			try {
				if (jsonobj.has("id"))
					this.mId = jsonobj.getInt("id");
				
				if (jsonobj.has("img_url"))
					this.mImgUrl = jsonobj.getString("img_url");
				
				if (jsonobj.has("link_url"))
					this.mLinkUrl = jsonobj.getString("link_url");
				
				if (jsonobj.has("show_time"))
					this.mShowTime = jsonobj.getInt("show_time");

			} catch (JSONException e) {
				Log.e("YouTu", "User::Parse() -> " + e.toString());
			}	
		}		
	}

	@Override
	public RowType getType() {
		return null;
	}
}

/*
 * Turns a JSON object for an audio entry into an id, title, sound URL, period and registration
 * date, which are read back through getters. The constructor sets zero and null defaults, and any
 * key missing from the JSON keeps its default after parse.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceRecordItem implements FeedItem {
	
	private static final long serialVersionUID = -8906818283310259652L;	

	private int mId, mPeriod;
	private String mSoundUrl, mTitle, mRegDate;
	
	public InsuranceRecordItem(){
		mId = 0;
		mSoundUrl = null;
		mTitle = null;
		mPeriod = 0;
		mRegDate = null;
	}
	
	@Override
	public RowType getType() {
		return RowType.ALBUMMUSIC;
	}

	@Override
	public long getId() {
		return mId;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		
		if(objItem == null)
			return;
		
		// All keys share one try block, so a key that fails stops the rest of the parse, while
		// fields read before it keep their new values.
		try {
			
			if(objItem.has("id"))
				mId = objItem.getInt("id");
			
			if(objItem.has("title"))
				mTitle = objItem.getString("title");
			
			// The server sends only a relative audio_url, and it is stored after a fixed
			// media-path prefix. For example, a.mp3 becomes that prefix followed by a.mp3.
			if(objItem.has("audio_url"))
				mSoundUrl = "http://www.media-server.example:9005/appweb//images/service/music/" + objItem.getString("audio_url");
			
			if(objItem.has("period"))
				mPeriod = objItem.getInt("period");
			
			if(objItem.has("reg_date"))
				mRegDate = objItem.getString("reg_date");			
			
		} catch (JSONException e) {
			Log.e("YouTu",  "TrafficInfo::Parse() -> " + e.toString());
		}
	}	

	public String getSoundUrl() {
		return mSoundUrl;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public int getPeriod() {
		return mPeriod;
	}
	
	public String getRegDate() {
		return mRegDate;
	}
}

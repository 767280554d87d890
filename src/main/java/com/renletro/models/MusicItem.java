/*
 * Song entry parsed from JSON into an id, title, playable URL and singer name, which are read back
 * through getters. getType marks it as a music row and getId returns the parsed id.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicItem implements FeedItem {
	
	private static final long serialVersionUID = -8906818283310259652L;	

	private int mId;
	private String mSoundUrl, mTitle, mWriterName;
	
	public MusicItem(){
		mId = 0;
		mSoundUrl = null;
		mTitle = null;
		mWriterName = null;
	}
	
	@Override
	public RowType getType() {
		return RowType.MUSIC;
	}

	@Override
	public long getId() {
		return mId;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		
		if(objItem == null)
			return;
		
		try {
			
			if(objItem.has("id"))
				mId = objItem.getInt("id");
			
			if(objItem.has("title"))
				mTitle = objItem.getString("title");
			
			// The uri value is a relative file name that is appended to a fixed song-path prefix,
			// so x.mp3 yields the prefix plus x.mp3. A missing uri leaves mSoundUrl null.
			if(objItem.has("uri"))
				mSoundUrl = "http://www.media-server.example:9005/app/sounds/song/" + objItem.getString("uri");
			
			// The JSON key is singer, but the value is stored as mWriterName and returned by
			// getWriterName.
			if(objItem.has("singer"))
				mWriterName = objItem.getString("singer");
			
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

	public String getWriterName() {
		return mWriterName;
	}
}

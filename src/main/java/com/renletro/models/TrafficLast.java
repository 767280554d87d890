/*
 * Uses the same JSON layout and broadcast sound path as the general traffic item. parse adds the
 * title, event time, content, kind and sound data to the inherited fields and clears audioContent.
 * buildSoundContent composes a spoken text only for items without audio.
 */
package com.renletro.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;
import com.renletro.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficLast extends TrafficInfo {
	
	public String audioContent;
	
	@Override
	public String getUrlAudio() {
		return "http://www.media-host.example:9005/youtu/sounds/broadcast/" + mUrlAudio;
	}

	@Override
	public void parse(JSONObject jsonobj) {	
		super.parse(jsonobj);
		
		try {
			if (jsonobj != null) {
				if (jsonobj.has("title")) {
					this.mTitle = jsonobj.getString("title");
				}
					
				if (jsonobj.has("evtTime")) {	
					this.mTime = DateTimeUtils.getDateParse(jsonobj.getString("evtTime"));
				}
				
				if (jsonobj.has("contents")) {
					this.mContent = jsonobj.getString("contents");
				}
				
				if (jsonobj.has("kind")) {
					this.mTrafficType = jsonobj.getInt("kind");
				}
				
				if (jsonobj.has("soundUri")) {
					this.mUrlAudio = jsonobj.getString("soundUri");
				}
				
				if (jsonobj.has("soundLen")) {
					this.mSoundLength = jsonobj.getInt("soundLen");
				}
			} 
			
			// Skipped when a JSONException is thrown, so audioContent then keeps its previous
			// value.
			audioContent = "";
		}catch (JSONException e) {
			Log.e("YouTu", "TrafficGeneral::Parse() -> " + e.toString());
		}
	}
	
	/**
	 * Unlike the context-only variant, this one leaves out the event time: it gives the friend
	 * name, then title and content, each added with ", " only when non-empty. For example, "A",
	 * "Jam" and "Slow" give "A, Jam, Slow".
	 */
	public void buildSoundContent(Context ctx, String strFriendName) {
		if (!hasAudio()) {			
			audioContent = strFriendName;
			
			if (!TextUtils.isEmpty(this.getTitle()))
				audioContent += ", " + this.getTitle();
			
			if (!TextUtils.isEmpty(this.getContent()))
				audioContent += ", " + this.getContent();
		}
	}
	
	/**
	 * Starts from the localized section name for this item's traffic type, found through the
	 * type's index, then adds the formatted time when set.
	 */
	public void buildSoundContent(Context ctx) {
		if (!hasAudio()) {
			ETrafficType eTrafficType = this.getTrafficType();
			audioContent = ctx.getString(ETrafficType.getSectionNameResource(eTrafficType.getIndex()));
			
			if (this.getTime() != null)
				audioContent += ", " + DateTimeUtils.DATE_FORMAT_CHINA_YMDHM.format(this.getTime());
			
			if (!TextUtils.isEmpty(this.getTitle()))
				audioContent += ", " + this.getTitle();
			
			if (!TextUtils.isEmpty(this.getContent()))
				audioContent += ", " + this.getContent();
		}
	}
	
	public String getAudioContent() {
		return audioContent;
	}
}

/*
 * Holds a general traffic broadcast item. parse adds the title, event time, content, kind, sound
 * name and length to the inherited fields, then resets audioContent. The buildSoundContent methods
 * compose a spoken text only for items without audio, and getAudioContent returns it. getUrlAudio
 * prefixes the stored sound name with a fixed broadcast sound path.
 */
package com.renletro.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;
import com.renletro.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficGeneral extends TrafficInfo {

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
			
			// Reached only when no JSONException occurred, including for a null object. After a
			// failed parse, audioContent keeps its earlier value, which is null for a new object.
			audioContent = "";
		}catch (JSONException e) {
			Log.e("YouTu", "TrafficGeneral::Parse() -> " + e.toString());
		}
	}
	
	public void buildSoundContent(Context ctx, String strFriendName) {
		// With audio present nothing is built. Otherwise the friend name, formatted time, title
		// and content are joined with ", ", and empty parts are skipped. For example, name "A", no
		// time, title "Jam" and empty content give "A, Jam".
		if (!hasAudio()) {			
			audioContent = strFriendName;
			if (this.getTime() != null)
				audioContent += ", " + DateTimeUtils.DATE_FORMAT_CHINA_YMDHM.format(this.getTime());
			
			if (!TextUtils.isEmpty(this.getTitle()))
				audioContent += ", " + this.getTitle();
			
			if (!TextUtils.isEmpty(this.getContent()))
				audioContent += ", " + this.getContent();
		}
	}
	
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

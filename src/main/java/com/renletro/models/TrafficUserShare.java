/*
 * A user-shared traffic report built on the rider share item. After its parent's parse it takes
 * content from "contents" and the address from "position" when present, then clears the title and
 * the spoken text. isPlayHeader returns false, and the class offers a friend-name builder,
 * bulidSoundContent, alongside its own buildSoundContent(Context).
 */
package com.renletro.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;
import com.renletro.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficUserShare extends TrafficRiderShare {
	
	/**
	 * Declared again here, so it hides TrafficGeneral's audioContent. Methods of this class read
	 * and write this field, while the parent's methods use their own.
	 */
	public String audioContent;
	
	@Override
	public String getUrlAudio() {
		return "http://www.media-host.example:9005/youtu/sounds/traffic/" + mUrlAudio;
	}

	@Override
	public void parse(JSONObject jsonobj) {	
		super.parse(jsonobj);
		
		try {
			if (jsonobj != null) {
				if (jsonobj.has("contents"))
					this.mContent = jsonobj.getString("contents");
				
				if (jsonobj.has("position"))
					this.mAddress = jsonobj.getString("position");
			} 
			
			audioContent = "";
			// Clearing the title means both builders here never add one. The text is the name or
			// section label, then the time if set, then the content.
			mTitle = "";
		}catch (JSONException e) {
			Log.e("YouTu", "TrafficGeneral::Parse() -> " + e.toString());
		}
	}
	
	@Override
	public boolean isPlayHeader() {
		return false;
	}
	
	public void bulidSoundContent(Context ctx, String strFriendName) {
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
	
	@Override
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
	
	@Override
	public String getAudioContent() {
		return audioContent;
	}
}

/*
 * Extends TrafficInfo for broadcast announcements. parse() lets the parent read its fields first,
 * then overwrites title, time, content, kind and sound fields from this format's own keys. When
 * hasAudio() is false, buildSoundContent() assembles a comma-joined text in audioContent.
 */
package com.renletro.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;
import com.renletro.utils.DateTimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GonggaoModel extends TrafficInfo {
	
	public String audioContent;

	@Override
	public String getUrlAudio() {
		// Prefixes the stored sound name with a fixed broadcast sound base address.
		return "http://www.media-host.example:9005/youtu/sounds/broadcast/"+mUrlAudio;

	}
	
	@Override
	public void parse(JSONObject info) {
		super.parse(info);
		try {
			if (null != info) {
				if (info.has("title")) {
					mTitle = info.getString("title");
				}
				if (info.has("evtTime")) {
					mTime = DateTimeUtils.getDateParse(info.getString("evtTime"));
				}
				if (info.has("contents")) {
					mContent = info.getString("contents");
				}
				if (info.has("kind")) {
					mTrafficType = info.getInt("kind");
				}
				if (info.has("soundUri")) {
					mUrlAudio = info.getString("soundUri");
				}
				if (info.has("soundLen")) {
					mSoundLength = info.getInt("soundLen");
				}
			}
			// Reset on every parse that ends without a JSON error, so text built before a reparse
			// is dropped.
			audioContent = "";
			
		} catch (JSONException e) {
 			Log.e("YouTu", "TrafficGeneral::Parse() -> " + e.toString());
		}
	}

	/**
	 * Starts from the given prefix and appends the formatted time, the title and the content, each
	 * after ", " and only when present. For example, prefix "A", no time, title "B" and content
	 * "C" give "A, B, C". Nothing changes when hasAudio() is true.
	 */
	public void buildSoundContent(Context context,String content) {
		if (!hasAudio()) {
			audioContent = content;
			
			if (getTime() != null) {
				audioContent += ", " + DateTimeUtils.DATE_FORMAT_CHINA_YMDHM.format(getTime());
			}
			if (!TextUtils.isEmpty(getTitle())) {
				audioContent += ", " + getTitle();
			}
			if (!TextUtils.isEmpty(getContent())) {
				audioContent += ", " + getContent();
			}
			
		}
	}
	
	public void buildSoundContent(Context context) {
		if (!hasAudio()) {
			// The prefix here is the section name string resource chosen by the traffic type's
			// index.
			audioContent =context.getString(ETrafficType.getSectionNameResource(getTrafficType().getIndex()));
			if (getTime() != null) {
				audioContent += ", " + DateTimeUtils.DATE_FORMAT_CHINA_YMDHM.format(getTime());
			}
			if (!TextUtils.isEmpty(getTitle())) {
				audioContent += ", " + getTitle();
			}
			if (!TextUtils.isEmpty(getContent())) {
				audioContent += ", " + getContent();
			}
			
		}
	}
	
	public String getAudioContent(){
		return audioContent;
	}
}

/*
 * Holds a traffic report shared by a rider. It extends the general traffic item with the poster's
 * id, nickname, avatar URL, address and photos. It always reports RIDERS_SHARE as its type, and
 * its parse overrides fields set by the general parse: content comes from "text", and the type
 * number is forced to the RIDERS_SHARE ordinal. Audio and photos use fixed traffic sound and image
 * paths.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ETrafficType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficRiderShare extends TrafficGeneral {

	private long mUpdateUserId;
	private String userName;
	private String iconUrl;
	private List<String> mPhotos = new ArrayList<String>();
	
	@Override
	public ETrafficType getTrafficType() {
		return ETrafficType.RIDERS_SHARE;
	}
	
	@Override
	public String getUrlAudio() {
		return "http://www.media-host.example:9005/youtu/sounds/traffic/" + mUrlAudio;
	}
	
	public long getUpdateUserId() {
		return mUpdateUserId;
	}
	
	public int getPhotosNum() {
		return mPhotos.size();
	}
	
	public String getPhotoUrl(int index) {
		// An out-of-range index returns null instead of throwing, so callers may probe at or past
		// getPhotosNum.
		if (index < 0 || index >= mPhotos.size())
			return null;
		return mPhotos.get(index);
	}
	
	public List<String> getPhotos() {
		return mPhotos;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {	
		super.parse(jsonobj);
		try {
			this.mTrafficType = ETrafficType.RIDERS_SHARE.ordinal();
			
			if (jsonobj != null) {
				if (jsonobj.has("userId")) {
					this.mUpdateUserId = jsonobj.getLong("userId");
				}
				// The avatar URL is built only for a non-empty icon name; otherwise iconUrl keeps
				// its previous value.
				if (jsonobj.has("icon") && !TextUtils.isEmpty(jsonobj.getString("icon"))) {
					iconUrl = "http://www.media-host.example:9005/youtu/images/character/" + jsonobj.getString("icon");
				}
				if (jsonobj.has("nickName")) {
					userName = jsonobj.getString("nickName");
				}
				if (jsonobj.has("addr")) {
					this.mAddress = jsonobj.getString("addr");
				}
				if (jsonobj.has("text")) {
					this.mContent = jsonobj.getString("text");
				}
				if (jsonobj.has("soundUri")) {
					this.mUrlAudio = jsonobj.getString("soundUri");
				}
				
				// Cleared before reading, so parsing again replaces the photos instead of
				// appending. Elements with an empty "img" are skipped.
				mPhotos.clear();
				if (jsonobj.has("images")) {
					JSONArray mJsonarray = jsonobj.getJSONArray("images");
					int num = mJsonarray.length();
					for (int i = 0; i < num; i++) {
						JSONObject mJsonObj = mJsonarray.getJSONObject(i);
						String url = mJsonObj.getString("img");
						if (!TextUtils.isEmpty(url)) {
							mPhotos.add("http://www.media-host.example:9005/youtu/images/traffic/" + url);
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.e("YouTu", "TrafficRiderShare::Parse() -> " + e.toString());
		}
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getUserName() {
		return userName;
	}
}

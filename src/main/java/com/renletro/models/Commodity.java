/*
 * Describes a commodity with an id, name, link URL and image file name, filled from JSON by parse
 * or by setters. The image is stored as a bare file name and becomes a full URL only when
 * getPhotoUrl is called.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Commodity implements FeedItem {
	/**
	 * The id is a long and is read with getLong, unlike the int ids in the sibling models.
	 */
	protected long mId;
	protected String mUrl;
	protected String mName;
	protected String mPhoto;

	public RowType getType() {
		return RowType.COMMODITY;
	}

	public Commodity() {
		super();
	}

	@Override
	public long getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setId(long id) {
		this.mId = id;
	}

	/**
	 * Returns null when no image name is set (null or empty). Otherwise it prefixes a fixed server
	 * path, so a name such as a.jpg becomes that path followed by a.jpg, with no trimming or
	 * encoding.
	 */
	public String getPhotoUrl() {
		if(!TextUtils.isEmpty(mPhoto)) {
			return "http://www.media-host.example:9005/youtu/images/commodity/" + mPhoto;
		}else{
			return null;
		}
	}

	public void setPhoto(String photo) {
		mPhoto = photo;
	}

	@Override
	public void parse(JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.has("id"))
					mId = obj.getLong("id");
				if (obj.has("name"))
					mName = obj.getString("name");
				if (obj.has("url"))
					mUrl = obj.getString("url");
				// The JSON key imgName fills mPhoto with the bare file name.
				if (obj.has("imgName"))
					mPhoto = obj.getString("imgName");
			} catch (JSONException e) {
				Log.e("YouTu", "Commodity::Parse() -> " + e.toString());
			}
		}
	}
}

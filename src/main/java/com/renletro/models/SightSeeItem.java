/*
 * Abstract base for place items that share one JSON layout, such as scenic spots and hotels. parse
 * fills the common fields and asks the subclass's getSightType which image folder to use for the
 * cover and the gallery. Only ATTRACTION and HOTEL produce image URLs; any other kind leaves img1
 * null and the gallery unchanged. A subclass such as TrafficSearchItem calls super.parse first and
 * then reads its own keys.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.ESightSeeType;
import com.renletro.interfaces.FeedItem;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SightSeeItem implements FeedItem {

	protected long mId;
	protected String mName;
	protected String mPhone;
	protected String mAddress;
	protected double mLatitude;
	protected double mLongitude;
	protected String mOpenTime;
	protected int mCameraID;
	protected String img1;
	
	/**
	 * parse appends to mImgUrls without clearing it, so each parse of the same object adds its
	 * images after any already held.
	 */
	protected List<String> mImgUrls = new ArrayList<String>();
	protected List<String> mIntros = new ArrayList<String>();

	@Override
	public long getId() {
		return mId;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {
		if (jsonobj != null) {
			try {
				if (jsonobj.has("id"))
					this.mId = jsonobj.getLong("id");

				if (jsonobj.has("name"))
					this.mName = jsonobj.getString("name");
				
				if (jsonobj.has("addr"))
					this.mAddress = jsonobj.getString("addr");
				
				// Runs whether or not "addr" was present, so an absent or empty address becomes
				// the localized unknown-position string from the application resources.
				if (TextUtils.isEmpty(mAddress))
					mAddress = MyApplication.getInstance().getResources().getString(R.string.unknown_position);
				
				if (jsonobj.has("latitude"))
					this.mLatitude = jsonobj.getDouble("latitude");
				
				if (jsonobj.has("longitude"))
					this.mLongitude = jsonobj.getDouble("longitude");
				
				if (jsonobj.has("phone"))
					this.mPhone = jsonobj.getString("phone");
				
				if (jsonobj.has("openTime"))
					this.mOpenTime = jsonobj.getString("openTime");

				if (jsonobj.has("isCamera"))
					this.mCameraID = jsonobj.getInt("isCamera");

				// The cover is set only for a non-empty name. For example, "a.jpg" on a HOTEL item
				// gives the hotel image prefix followed by "a.jpg".
				if (jsonobj.has("img1") && !TextUtils.isEmpty(jsonobj.getString("img1"))) {					
					if (getSightType() == ESightSeeType.ATTRACTION) {
						img1 = "http://www.media-host.example:9005/youtu/images/service/scenicspot/" + jsonobj.getString("img1");
					} else if (getSightType() == ESightSeeType.HOTEL) {
						img1 = "http://www.media-host.example:9005/youtu/images/service/hotel/" + jsonobj.getString("img1");
					}
				}
				
				// Each array element must be an object with an "img" string. One that lacks it
				// throws JSONException, which is logged and stops the loop, and images added
				// before it are kept.
				if (jsonobj.has("images")) {
					JSONArray jArray = jsonobj.getJSONArray("images");
					int num = jArray.length();
					for (int i = 0; i < num; i++) {
						JSONObject tmpJsonobj = jArray.getJSONObject(i);
						if (getSightType() == ESightSeeType.ATTRACTION) {
							mImgUrls.add("http://www.media-host.example:9005/youtu/images/service/scenicspot/" + tmpJsonobj.getString("img"));
						} else if (getSightType() == ESightSeeType.HOTEL) {
							mImgUrls.add("http://www.media-host.example:9005/youtu/images/service/hotel/" + tmpJsonobj.getString("img"));
						}
					}
				}
			} catch (JSONException e) {
				Log.e("YouTu", "SightSeeItem::Parse() -> " + e.toString());
			}	
		}
	}
	
	public void setId(long id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		this.mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		this.mLongitude = longitude;
	}

	public String getOpenTime() {
		return mOpenTime;
	}
	
	public int getCameraID() {
		return mCameraID;
	}

	public void setCameraID(int id) {
		this.mCameraID = id;
	}
	
	
	public List<String> getImgUrls() {
		return mImgUrls;
	}

	public void setImgUrls(List<String> imgUrls) {
		this.mImgUrls = imgUrls;
	}

	public List<String> getIntros() {
		return mIntros;
	}
	
	public String getCoverImgUrl() {
		return img1;
	}
	
	/**
	 * Chooses the image folder in parse. It is called once for the cover and once for each gallery
	 * image, so it should give the same kind each time.
	 */
	protected abstract ESightSeeType getSightType();
}

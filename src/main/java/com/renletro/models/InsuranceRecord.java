/*
 * Holds one insurance entry read from a JSON object. The entry has an integer id plus content,
 * phone and button-URL strings, which are public fields and also have getter and setter pairs.
 * parse is the path that fills the entry from server data, and it sends each key that is present
 * through the matching setter.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceRecord implements FeedItem,Serializable{

	public int mId;
	
	public String mContent, mPhone, mButtonUrl;
	
	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmId() {
		return mId;
	}
	
	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmContent() {
		return mContent;
	}
	
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmPhone() {
		return mPhone;
	}
	
	public void setmButtonUrl(String mButtonUrl) {
		this.mButtonUrl = mButtonUrl;
	}

	public String getmButtonUrl() {
		return mButtonUrl;
	}
	
	@Override
	public long getId() {
		return mId;
	}
	
	@Override
	public RowType getType() {		
		return null;
	}

	/**
	 * Every key is optional, and a missing key leaves its field at the previous value, which is 0
	 * or null on a new object. If a value cannot be read as the requested type, the JSONException
	 * stops all later keys from being read and is only logged.
	 */
	@Override
	public void parse(JSONObject objItem) {

		if(objItem == null)
			return;
		
		try {
			
			if(objItem.has("id")) {
				setmId(objItem.getInt("id"));
			}
			
			if(objItem.has("content")) {
				setmContent(objItem.getString("content"));
			}
			
			if(objItem.has("phone")) {
				setmPhone(objItem.getString("phone"));
			}
			
			if(objItem.has("button_url")) {
				setmButtonUrl(objItem.getString("button_url"));
			}
			
		} catch (JSONException e) {
			Log.e("YouTu",  "TrafficGeneral::Parse() -> " + e.toString());
		}
	}
	
	

}

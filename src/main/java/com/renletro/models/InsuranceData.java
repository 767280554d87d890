/*
 * Insurance info (id, content text, phone and button URL) filled from a JSON object. The fields
 * are public and also exposed through getters and setters.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InsuranceData implements FeedItem,Serializable {
	
	public int mId;
	public String mContent;
	public String mPhone;
	public String mButtonUrl;
	
	public InsuranceData(){}

	@Override
	public long getId() {
		return mId;
	}
	
	public void setmId(int mId) {
		this.mId = mId;
	}

	public int getmId() {
		return mId;
	}

	@Override
	public RowType getType() {
		return null;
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
	public void parse(JSONObject group) {
		if (null != group) {
			// Absent keys keep the current values, and a wrongly typed value is logged and stops
			// the rest.
			try {
				if (group.has("id")) {
					mId = group.getInt("id");
				}
				if (group.has("content")) {
					mContent = group.getString("content");
				}
				
				if (group.has("phone")) {
					mPhone = group.getString("phone");
				}	
				
				if (group.has("button_url")) {
					// The button URL is trimmed of surrounding whitespace; the other strings are
					// kept as given.
					mButtonUrl = group.getString("button_url").trim();
				}					
			} catch (JSONException e) {
 			Log.e("YouTu", "TrafficGeneral::Parse() -> " + e.toString());
			}
		}
	}

}

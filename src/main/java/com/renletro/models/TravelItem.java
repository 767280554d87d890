/*
 * Holds one travel entry in a feed. It reports the TRAVEL row and sightseeing types, and fills its
 * link, registration date, title and two image addresses from a JSON object, on top of whatever
 * the parent class parses. Callers either parse first and then read the fields through the
 * getters, or set the fields directly.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.ESightSeeType;
import com.renletro.enums.RowType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelItem extends SightSeeItem implements Serializable{

	protected String mLinkAddr;
	protected String mRegDate;
	protected String mTitle;
	protected String mBigImgUrl;
	protected String mSmallImgUrl;
	
	@Override
	public RowType getType() {
		return RowType.TRAVEL;
	}
	@Override
	protected ESightSeeType getSightType()
	{
		return ESightSeeType.TRAVEL;
	};
	@Override
	public void parse(JSONObject jsonObject) {
		// The parent parses the same object first, so the id read below overwrites whatever the
		// parent may have stored in the inherited mId.
		super.parse(jsonObject);
		if (jsonObject != null) {
			// Each key is read only if present, so absent keys keep their earlier values; a value
			// of the wrong type throws, which stops the remaining reads but leaves the fields
			// already set in place.
			try {
				if (jsonObject.has("id"))
					this.mId = jsonObject.getLong("id");
				if(jsonObject.has("link_addr"))
					this.mLinkAddr = jsonObject.getString("link_addr");
				if(jsonObject.has("reg_date"))
					this.mRegDate = jsonObject.getString("reg_date");
				if(jsonObject.has("title"))
					this.mTitle = jsonObject.getString("title");
				if(jsonObject.has("bigimg_url"))
					this.mBigImgUrl = jsonObject.getString("bigimg_url");
				if(jsonObject.has("smallimg_url"))
					this.mSmallImgUrl = jsonObject.getString("smallimg_url");
			} catch (JSONException e) {
				Log.e("YouTu", "AttractionItem::Parse() -> " + e.toString());
			}
		}
	}
	
	public String getmLinkAddr() {
		return mLinkAddr;
	}
	
	public String getmRegDate() {
		return mRegDate;
	}
	
	public String getmTitle() {
		return mTitle;
	}
	
	public String getmBigImgUrl() {
		return mBigImgUrl;
	}
	
	public String getmSmallImgUrl() {
		return mSmallImgUrl;
	}
	
	public void setmLinkAddr(String mLinkAddr) {
		this.mLinkAddr = mLinkAddr;
	}
	
	public void setmRegDate(String mRegDate) {
		this.mRegDate = mRegDate;
	}
	
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	public void setmBigImgUrl(String mBigImgUrl) {
		this.mBigImgUrl = mBigImgUrl;
	}
	
	public void setmSmallImgUrl(String mSmallImgUrl) {
		this.mSmallImgUrl = mSmallImgUrl;
	}
}

/*
 * A keyword search result in the traffic feed that reuses the place layout of SightSeeItem, with
 * images taken from the hotel folder. After the parent's parse, "name" is also copied into
 * mContent, so a parsed object with a name gives the same text from getContent and getName.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.ESightSeeType;
import com.renletro.enums.RowType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficSearchItem extends SightSeeItem implements Serializable {

	protected String mContent;
	
	@Override
	public RowType getType() {
		return RowType.TRAFFIC_KEYWORD;
	}
	
	@Override
	protected ESightSeeType getSightType() {
		return ESightSeeType.HOTEL;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {	
		super.parse(jsonobj);
		
		if (jsonobj != null) {
			try {
				if (jsonobj.has("name"))
					this.mContent = jsonobj.getString("name");
			} catch (JSONException e) {
				Log.e("YouTu", "TrafficSearchItem::Parse() -> " + e.toString());
			}
		}
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String mContent) {
		this.mContent = mContent;
	}

}

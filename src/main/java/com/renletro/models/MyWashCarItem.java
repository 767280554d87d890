/*
 * Car-wash booking parsed from JSON into a user id, phone, reserved time, contents and comment.
 * getId returns userId, so two bookings by the same user report the same id, and the id is -1
 * before the key is read.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class MyWashCarItem
 * 
 * @brief 洗车预约Item
 * 
 * @status
 */
public class MyWashCarItem implements FeedItem, Serializable {
	private static final long serialVersionUID = -6946260899662589122L;
	public int userId = -1;
	public String phone = null;
	public String reservedTime = null;
	public String contents = null;
	public String comment = null;
	
	public MyWashCarItem() {
	}

	@Override
	public RowType getType() {
		return RowType.OTHER;
	}

	@Override
	public long getId() {
		return userId;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		// Each key is optional and read on its own. Missing keys keep their null or -1 defaults,
		// and a JSONException ends parsing at that key with only a log entry.
		try {
			if(objItem.has("userId"))
				userId = objItem.getInt("userId");
			if(objItem.has("phone"))
				phone = objItem.getString("phone");
			if(objItem.has("reservedTime"))
				reservedTime = objItem.getString("reservedTime");
			if(objItem.has("contents"))
				contents = objItem.getString("contents");
			if(objItem.has("comment"))
				comment = objItem.getString("comment");
		} catch (JSONException e) {
			Log.e("YouTu",  "MyWashCarItem::Parse() -> " + e.toString());
		}
	}

	public int describeContents() {
		return 0;
	}
}

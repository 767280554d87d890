/*
 * Member-list entry filled from JSON into public fields: two ids, a nickname, an allowed status
 * code, a chat id and an avatar URL. getId returns uId, so an entry parsed without that key
 * reports -1.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMemberItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 1777847966854598954L;
	public static final int ALL = 0;
	public static final int IN_CHECK = 1;
	public static final int AGREE = 2;
	public int uId = -1;
	public int userId = -1;
	public String nickName = null;
	public int allowed;
	public String icon = "";
	public String chattingId = null;
	
	public MyMemberItem() {		
	}

	@Override
	public RowType getType() {
		return RowType.MEMBERLIST;
	}

	@Override
	public long getId() {
		return uId;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		// A key whose value cannot be converted throws JSONException, which skips every later key
		// and is only logged.
		try {									
			if(objItem.has("uId"))
				uId = objItem.getInt("uId");
			if(objItem.has("userId"))
				userId = objItem.getInt("userId");	
			if(objItem.has("nickName"))
				nickName = objItem.getString("nickName");
			if(objItem.has("allowed"))
				allowed = objItem.getInt("allowed");
			if(objItem.has("chattingId"))
				chattingId = objItem.getString("chattingId");
			// The icon is replaced only when the key exists and is non-empty, so an empty value
			// keeps the default empty string. Otherwise the file name, such as a.png, is placed
			// after a fixed avatar-path prefix. getString runs twice, once for the check and once
			// for the value.
			if(objItem.has("icon")&& !TextUtils.isEmpty(objItem.getString("icon"))){
				icon = "http://www.media-server.example:9005/app/images/character/" + objItem.getString("icon");
			}
		} catch (JSONException e) {
			Log.e("YouTu",  "Mymemberitem::Parse() -> " + e.toString());
		}
	}

	public int describeContents() {
		return 0;
	}
}

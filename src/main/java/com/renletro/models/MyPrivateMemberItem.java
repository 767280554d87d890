/*
 * Private profile of a member, parsed from JSON into public string and int fields that start as
 * empty strings or 0 rather than null. getId always returns 0, and getType reports an OTHER row.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPrivateMemberItem implements FeedItem, Serializable {
	private static final long serialVersionUID = -191479520209034818L;	
	public String name = "";
	public String phone = "";
	public String email = "";
	public String qq = "";
	public int gender = 0;
	public String birthDay = "";
	public String icon = "";
	public String chattingId = "";
	
	public MyPrivateMemberItem() {		
	}

	@Override
	public RowType getType() {
		return RowType.OTHER;
	}

	@Override
	public long getId() {
		return 0;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		// Keys are read in a fixed order, from gender first to chattingId last. If one throws
		// JSONException, the keys after it keep their defaults or earlier values.
		try {									
			if(objItem.has("gender"))
				gender = objItem.getInt("gender");
			if(objItem.has("name"))
				name = objItem.getString("name");
			if(objItem.has("phone"))
				phone = objItem.getString("phone");
			if(objItem.has("email"))
				email = objItem.getString("email");
			if(objItem.has("qq"))
				qq = objItem.getString("qq");
			if(objItem.has("birthDay"))
				birthDay = objItem.getString("birthDay");
			// An empty icon is skipped, so icon stays an empty string instead of becoming a bare
			// prefix. Otherwise the file name is appended to the fixed avatar-path prefix.
			if(objItem.has("icon")&& !TextUtils.isEmpty(objItem.getString("icon"))){
				icon = "http://www.media-server.example:9005/app/images/character/" + objItem.getString("icon");
			}
			if(objItem.has("chattingId"))
				chattingId = objItem.getString("chattingId");
		} catch (JSONException e) {
			Log.e("YouTu",  "Mymemberitem::Parse() -> " + e.toString());
		}
	}

	public int describeContents() {
		return 0;
	}
}

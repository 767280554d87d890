/*
 * Booking-member row parsed from JSON into order and user ids, a phone, an avatar URL, a chat id,
 * a reserved code and a reserved time. getId returns orderId, which tells bookings apart rather
 * than users, and reports -1 when orderId was absent.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWashMemberItem implements FeedItem, Serializable {
	private static final long serialVersionUID = -1127634995418650856L;
	public int orderId = -1;//预约条数ID
	public int userId = -1;//预约人ID
	public String phone = null;//联系方式
	public String icon = null;//用户头像
	public String chattingId = null;//聊天ID
	public int reserved;
	public String reservedTime = null;
	
	public MyWashMemberItem() {		
	}


	@Override
	public RowType getType() {
		return RowType.MEMBERLIST;
	}

	@Override
	public long getId() {
		return orderId;
	}	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		try {									
			if(objItem.has("orderId"))
				orderId = objItem.getInt("orderId");
			if(objItem.has("userId"))
				userId = objItem.getInt("userId");
			if(objItem.has("phone"))
				phone = objItem.getString("phone");
			// Unlike the other string fields, icon is set only when non-empty, and then it gets
			// the fixed avatar-path prefix. An empty or missing icon leaves null here, not an
			// empty string.
			if(objItem.has("icon")&& !TextUtils.isEmpty(objItem.getString("icon"))){
				icon = "http://www.media-server.example:9005/app/images/character/" + objItem.getString("icon");
			}
			if(objItem.has("chattingId"))
				chattingId = objItem.getString("chattingId");
			// reserved has no explicit default, so it is 0 until this key is read.
			if(objItem.has("reserved"))
				reserved = objItem.getInt("reserved");
			if(objItem.has("reservedTime"))
				reservedTime = objItem.getString("reservedTime");
		} catch (JSONException e) {
			Log.e("YouTu",  "Mymemberitem::Parse() -> " + e.toString());
		}
	}

	public int describeContents() {
		return 0;
	}
}

/*
 * Represents a chat group at a map position, filled from the JSON keys lati, longi, chatGroup and
 * title by parse or through setters. getType reports the chat-room row type. getId returns 0 for
 * every room; the group's own id is kept as a string.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class 表示聊天群组，继承自FeedItem接口
 */

public class ChatRoom implements FeedItem {
	private double mLatitude;
	private double mLongitude;
	private String mChatGroupId;
	private String mChatRoomTitle;
	
	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude){
		mLatitude = latitude;
	}
	
	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude){
		mLongitude = longitude;
	}
	
	public String getChatGroupId(){
		return mChatGroupId;
	}
	
	public String getChatRoomTitle(){
		return mChatRoomTitle;
	}
	
	public void setChatRoomTitle(String title){
		mChatRoomTitle = title;
	}
	
	public void setChatGroupId(String id){
		mChatGroupId = id;
	}
	
	public RowType getType(){
		return RowType.CHATROOM;
	}

	/**
	 * Ignores a null object and reads only the keys that are present. A mistyped coordinate throws
	 * and leaves the later keys unread.
	 */
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			try{
				if(obj.has("lati"))
					mLatitude = obj.getDouble("lati");
				if(obj.has("longi"))
					mLongitude = obj.getDouble("longi");
				if(obj.has("chatGroup"))
					mChatGroupId = obj.getString("chatGroup");
				if(obj.has("title"))
					mChatRoomTitle = obj.getString("title");
			}catch (JSONException e) {
				Log.e("YouTu", "ChatRoom::Parse() -> " + e.toString());
			}
		}
	}
	
	/**
	 * Returns 0 for every room regardless of mChatGroupId.
	 */
	public long getId(){
		return 0;
	}
	
}

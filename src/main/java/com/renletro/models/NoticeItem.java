/*
 * Announcement entry holding a title and a body read from JSON and exposed through getters.
 * getType marks it as a notice row, and getId is always 0.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * @class NoticeItem
 * 
 * @brief 公告Item
 * 
 *
 */
public class NoticeItem implements FeedItem {
	/***
	 * 公告标题
	 */
	private String mTitle;
	/***
	 * 公告内容
	 */
	private String mContent;
	@Override
	public RowType getType() {
		
		return RowType.NOTICE;
	}

	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		try {
			
			if(objItem.has("title"))
				mTitle = objItem.getString("title");
			
			// The body comes from the contents key, not content, and a missing key leaves mContent
			// null.
			if(objItem.has("contents"))
				mContent = objItem.getString("contents");

		} catch (JSONException e) {
			Log.e("YouTu",  "CarRescue::Parse() -> " + e.toString());
		}
		
	}
	
	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	@Override
	public long getId() {
		
		return 0;
	}

}

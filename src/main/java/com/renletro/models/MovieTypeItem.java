/*
 * Video category entry whose parse reads a kind code and a display name from JSON, and whose type
 * reports a video-list row.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class MovieTypeItem
 * 
 * @brief 视频Type
 * 
 * @status
 */
public class MovieTypeItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 57277566643159958L;
	/***
	 * 视频ID
	 */
	private int ID = 0;
	/***
	 * 视频种类
	 */
	public int vKind = -1;
	/***
	 * 视频名称
	 */
	public String name = null;

	public MovieTypeItem() {

	}

	@Override
	public RowType getType() {
		return RowType.VIDEOLIST;
	}

	@Override
	public long getId() {
		return ID;
	}
	
	/**
	 * Only vKind and name are read here. ID is never assigned, so getId stays 0, and a missing
	 * vKind key leaves -1, which is distinct from a real kind 0.
	 */
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		try {
			if(objItem.has("vKind"))
				vKind = objItem.getInt("vKind");
			
			if(objItem.has("name"))
				name = objItem.getString("name");
		} catch (JSONException e) {
			Log.e("YouTu",  "MyShopCameraItem::Parse() -> " + e.toString());
		}
	}		
}

/*
 * Road-camera group parsed from JSON into an area name and a list of cameras, and each camera
 * element is turned into a VideoListItem by its own parse. getType reports a video-list row. getId
 * returns the private id, which parse never sets, so it stays 0.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class RoadCameraListItem
 * 
 * @brief 道路摄像机列表Item
 * 
 * @status
 */
public class RoadCameraListItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 8607459254631016056L;
	private int id = 0;
	/***
	 * 区域名称
	 */
	public String areaName = null;
	
	public ArrayList<FeedItem> cameras = new ArrayList<FeedItem>();//摄像机数组
	
	public RoadCameraListItem() {
	}

	@Override
	public RowType getType() {
		return RowType.VIDEOLIST;
	}

	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		try {			
			if(objItem.has("areaName"))
				areaName = objItem.getString("areaName");
			
			// Entries are appended without clearing cameras first, so each parse call adds to the
			// list. For example, an array of two objects parsed twice leaves four items. A
			// non-object element throws JSONException, which ends the loop and keeps the items
			// added before it.
			if(objItem.has("cameras"))
			{
				JSONArray jsonArr = objItem.getJSONArray("cameras") ;
				if(jsonArr != null && jsonArr.length() > 0)
				{
					for(int n=0; n<jsonArr.length(); n++)
					{
						VideoListItem item = new VideoListItem() ;
						item.parse(jsonArr.getJSONObject(n)) ;
						cameras.add(item) ;
					}
				}
			}
		} catch (JSONException e) {
			Log.e("YouTu",  "TrafficInfo::Parse() -> " + e.toString());
		}
	}		
	
	public int describeContents() {
		return 0;
	}
}

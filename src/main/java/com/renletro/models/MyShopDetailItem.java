/*
 * Full shop detail parsed from one JSON object into scalar shop fields, coordinates, a camera list
 * and a list of display-image URLs. parse fills the scalars first. It then clears and rebuilds
 * camera from the camera array as VideoListItem entries, and finally clears and rebuilds images
 * from the images array. Both lists are public and replaced on each full parse, while the
 * coordinates are private and reached through getters and setters.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShopDetailItem implements FeedItem, Serializable {
	private static final long serialVersionUID = -191479520209034858L;
	private int ID = 0;
	public int indId = -1;//行业类型
	public int shopId = -1;//商铺ID
	public String shopName = null;//商铺名称
	public String addr = null;//商铺地址
	public String phone = null;//商铺电话
	public String intro = null;//商铺简介
	public String chatId = null;//聊天室ID
	public ArrayList<FeedItem> camera = new ArrayList<FeedItem>();//摄像机数组
	public ArrayList<String> images = new ArrayList<String>();//展示图数组
	public int myFavorite;// 0: 未关注 1: 已关注
	public int shopUserFlag;// 1: 商铺用户 0: 非商铺用户
	public MyShopDetailItem() {
		
	}


	@Override
	public RowType getType() {
		return RowType.OTHER;
	}

	@Override
	public long getId() {
		return ID;
	}
	
	//纬度
	private double mLatitude;
	//经度
	private double mLongitude;
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		// Every read shares one try block. A JSONException before the clears leaves both lists as
		// they were, and one inside a loop leaves that list partly rebuilt with all later steps
		// skipped.
		try {
			if(objItem.has("indId"))
				indId = objItem.getInt("indId");
			if(objItem.has("shopId"))
				shopId = objItem.getInt("shopId");
			if(objItem.has("myFavorite"))
				myFavorite = objItem.getInt("myFavorite");
			if(objItem.has("shopName"))
				shopName = objItem.getString("shopName");
			if(objItem.has("addr"))
				addr = objItem.getString("addr");
			if(objItem.has("phone"))
				phone = objItem.getString("phone");
			if(objItem.has("intro"))
				intro = objItem.getString("intro");
			if(objItem.has("chatId"))
				chatId = objItem.getString("chatId");
			// Coordinates come from the short keys lati and longi, and missing keys leave 0.0 on a
			// new object.
			if(objItem.has("lati"))
				mLatitude = objItem.getDouble("lati");
			if(objItem.has("longi"))
				mLongitude = objItem.getDouble("longi");
			if(objItem.has("shopUserFlag"))
				shopUserFlag = objItem.getInt("shopUserFlag");
			// The list is cleared before the has check, so a JSON object without a camera key
			// still empties it.
			camera.clear();
			if(objItem.has("camera"))
			{
				JSONArray jsonArr = objItem.getJSONArray("camera") ;
				if(jsonArr != null && jsonArr.length() > 0)
				{
					for(int n=0; n<jsonArr.length(); n++)
					{
						// Each array element is handed as an object to a new VideoListItem. A
						// non-object element throws JSONException and ends the loop.
						VideoListItem item = new VideoListItem() ;
						item.parse(jsonArr.getJSONObject(n)) ;
						camera.add(item) ;
					}
				}
			}			
			images.clear();
			if(objItem.has("images"))
			{				
				JSONArray jsonArr = objItem.getJSONArray("images") ;
				if(jsonArr != null && jsonArr.length() > 0)
				{
					for(int n=0; n<jsonArr.length(); n++)
					{
							// Each element must be an object with an img key, and a missing key
							// throws and stops the loop. An empty img is skipped, so the list can
							// be shorter than the array. For img values a.jpg and an empty string,
							// only one URL is added: the prefix plus a.jpg.
							String img = jsonArr.getJSONObject(n).getString("img");							
							String str = new StringBuilder("http://www.media-server.example:9005/app/images/shop/").toString();
							if(!TextUtils.isEmpty(img)){
								str += jsonArr.getJSONObject(n).getString("img");
								images.add(str);
							}						
					}
				}
			}
		} catch (JSONException e) {
			Log.e("YouTu",  "MyShopCameraItem::Parse() -> " + e.toString());
		}
	}

	public int describeContents() {
		return 0;
	}


	public double getLatitude() {
		return mLatitude;
	}

	public void setLatitude(double latitude) {
		mLatitude = latitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public void setLongitude(double longitude) {
		mLongitude = longitude;
	}
}

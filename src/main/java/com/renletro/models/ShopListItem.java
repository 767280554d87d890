/*
 * Holds one shop row of a feed, filled from a JSON object by parse. Absent keys leave the field
 * defaults in place. A non-empty image name becomes a full URL under a fixed shop image path.
 */
package com.renletro.models;

import android.text.TextUtils;
import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 1218615551301790318L;
	private int ID = 0;
	public int shopId = -1;				//店铺ID
	public String shopName = null;		//店铺名称
	public String firstImg = "";		//第一张图片
	public int clickCount = 0;	
	
	@Override
	public RowType getType() {
		return RowType.SHOPLIST;
	}

	@Override
	public long getId() {
		return ID;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {
		// A null object leaves every field unchanged. A wrongly typed value throws JSONException,
		// which is logged and ends parsing, and fields read before it keep their new values.
		if (jsonobj != null) {
			try {
				if (jsonobj.has("shopId"))
					this.shopId = jsonobj.getInt("shopId");
				
				if (jsonobj.has("shopName"))
					this.shopName = jsonobj.getString("shopName");
				
				if (jsonobj.has("clickCount"))
					this.clickCount = jsonobj.getInt("clickCount");
				
				if (jsonobj.has("firstImg")) {
					String urlTemp = jsonobj.getString("firstImg");
					// An empty or absent image name keeps firstImg as the empty string instead of
					// a bare prefix.
					if (!TextUtils.isEmpty(urlTemp)) {
						this.firstImg = "http://www.media-host.example:9005/youtu/images/shop/" + urlTemp;
					}
				}
			} catch (JSONException e) {
				Log.e("YouTu", "MyShopCameraItem::Parse() -> " + e.toString());
			}	
		}
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

}

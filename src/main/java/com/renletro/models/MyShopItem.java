/*
 * Shop list row parsed from JSON with a shop id, industry id, name, address, chat id and allowed
 * code. getId returns shopId rather than the private ID field. The -1 and null defaults remain for
 * any key the JSON lacks.
 */
package com.renletro.models;

import android.util.Log;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyShopItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 1940236429291990900L;
	private int ID = 0;
	public int shopId = -1;
	public int indId = -1;
	public String shopName = null;
	public String addr = null;
	public int allowed = -1;
	public String chattingId = null;
	public MyShopItem() {
		
	}


	@Override
	public RowType getType() {
		return RowType.SHOPLIST;
	}

	@Override
	public long getId() {
		return shopId;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		if(objItem == null)
			return;
		
		// Keys are read in order. A value that cannot be converted throws JSONException, which
		// leaves all later fields unset, and the exception is only logged.
		try {
			if(objItem.has("shopId"))
				shopId = objItem.getInt("shopId");
			if(objItem.has("indId"))
				indId = objItem.getInt("indId");
			if(objItem.has("shopName"))
				shopName = objItem.getString("shopName");
			if(objItem.has("addr"))
				addr = objItem.getString("addr");
			if(objItem.has("chattingId"))
				chattingId = objItem.getString("chattingId");
			if(objItem.has("allowed"))
				allowed = objItem.getInt("allowed");
		} catch (JSONException e) {
			Log.e("YouTu",  "MyShopCameraItem::Parse() -> " + e.toString());
		}
	}

	public int describeContents() {
		return 0;
	}
}

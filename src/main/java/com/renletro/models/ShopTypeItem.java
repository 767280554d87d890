/*
 * Fills an industry-type row from JSON by letting Gson build a temporary ShopTypeItem, then
 * copying its indId and name into this instance.
 */
package com.renletro.models;

import com.google.gson.Gson;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopTypeItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 57277566643159959L;
	private int ID = 0;
	public int indId = -1;
	public String name = null;
	
	@Override
	public RowType getType() {
		return RowType.SHOPTYPE;
	}

	@Override
	public long getId() {
		return ID;
	}
	
	@Override
	public void parse(JSONObject jsonobj) {
		Gson gson = new Gson();
		// Gson matches JSON keys to field names, so only "indId" and "name" carry over; a missing
		// key leaves the temporary's default, -1 or null.
		ShopTypeItem item = gson.fromJson(jsonobj.toString(), ShopTypeItem.class);
		this.indId = item.indId;
		this.name = item.name;
	}

}

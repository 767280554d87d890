/*
 * Search-history entry holding a keyword and an int gravity, filled from JSON through Gson.
 */
package com.renletro.models;

import com.google.gson.Gson;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * @class SearchHistoItem
 * 
 * @brief 搜索历史记录子项
 * 
 * @status
 */
public class SearchHistoItem implements FeedItem, Serializable {
	private static final long serialVersionUID = 1218615551301790318L;
	private int ID = 0;	
	public String Keyword = null;
	public int Gravity = 3;
	public SearchHistoItem() {
		
	}
	
	@Override
	public RowType getType() {
		return RowType.SEARCHHISTO;
	}

	@Override
	public long getId() {
		return ID;
	}
	
	@Override
	public void parse(JSONObject objItem) {
		// Gson builds a temporary SearchHistoItem from the JSON text and matches the keys Keyword
		// and Gravity by field name. Only those two fields are copied, and a JSON object without
		// Gravity keeps the field initializer's default of 3.
		Gson gson = new Gson() ;
		SearchHistoItem item = gson.fromJson(objItem.toString(), SearchHistoItem.class) ;
		this.Keyword = item.Keyword ;
		this.Gravity = item.Gravity ;
	}

	public int describeContents() {
		return 0;
	}

}

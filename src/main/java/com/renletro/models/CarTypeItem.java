/*
 * Holds a vehicle type code and name for the violation query. As a FeedItem it has no JSON to
 * read, reports RowType.OTHER and id 0.
 */
package com.renletro.models;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import org.json.JSONObject;

/**
 * A vehicle type of the traffic-violation query: its code and name. Built in code only.
 */
public class CarTypeItem implements FeedItem {
	protected String typeId;
	protected String typeName;

	public CarTypeItem(String typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		// Built in code, never read from the server.
	}

	@Override
	public RowType getType() {
		return RowType.OTHER;
	}

	@Override
	public long getId() {
		// Every item reports id 0, so ids never tell items apart; getTypeId does.
		return 0;
	}
}

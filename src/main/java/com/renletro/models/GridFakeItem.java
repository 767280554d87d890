/*
 * A grid entry with no data of its own: it reports id 0 and type RowType.FAKE, and parse() ignores
 * its argument.
 */
package com.renletro.models;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;

import java.io.Serializable;

import org.json.JSONObject;

public class GridFakeItem implements FeedItem, Serializable {

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public RowType getType() {
		return RowType.FAKE;
	}

	@Override
	public void parse(JSONObject group) {
		
	}

}

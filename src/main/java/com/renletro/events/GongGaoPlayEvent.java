/*
 * Immutable wrapper for one GonggaoItem, set in the constructor and read through getGonggaoInfo.
 */
package com.renletro.events;

import com.renletro.models.GonggaoItem;

public class GongGaoPlayEvent {
	private final GonggaoItem mGonggaoInfo;

	public GongGaoPlayEvent(GonggaoItem gonggaoInfo) {
		mGonggaoInfo = gonggaoInfo;
	}

	public GonggaoItem getGonggaoInfo() {
		return mGonggaoInfo;
	}
}

/*
 * Holds a single GonggaoItem that cannot be replaced after construction; subscribers read it
 * through getGonggaoInfo.
 */
package com.renletro.events;

import com.renletro.models.GonggaoItem;

public class GongGaoReceiveEvent {
	private final GonggaoItem mGonggaoInfo;

	public GongGaoReceiveEvent(GonggaoItem gonggaoInfo) {
		mGonggaoInfo = gonggaoInfo;
	}

	public GonggaoItem getGonggaoInfo() {
		return mGonggaoInfo;
	}
}

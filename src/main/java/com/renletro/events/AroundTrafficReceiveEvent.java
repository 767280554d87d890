/*
 * Immutable carrier for one TrafficGeneral, fixed in the constructor and read by subscribers
 * through getTrafficInfo.
 */
package com.renletro.events;

import com.renletro.models.TrafficGeneral;

/**
 * A traffic report pushed to the device while the app runs.
 */
public class AroundTrafficReceiveEvent {
	private final TrafficGeneral mTrafficInfo;

	public AroundTrafficReceiveEvent(TrafficGeneral trafficInfo) {
		mTrafficInfo = trafficInfo;
	}

	public TrafficGeneral getTrafficInfo() {
		return mTrafficInfo;
	}
}

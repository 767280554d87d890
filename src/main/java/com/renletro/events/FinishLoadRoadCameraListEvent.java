/*
 * A separate type for routing; the outcome is in isSuccess.
 */
package com.renletro.events;

public class FinishLoadRoadCameraListEvent extends BaseLoadBusEvent {
	public FinishLoadRoadCameraListEvent(boolean success) {
		super(success);
	}
}

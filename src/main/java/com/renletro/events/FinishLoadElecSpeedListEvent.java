/*
 * A distinct class for routing; its only data is the success flag.
 */
package com.renletro.events;

public class FinishLoadElecSpeedListEvent extends BaseLoadBusEvent {
	public FinishLoadElecSpeedListEvent(boolean success) {
		super(success);
	}
}

/*
 * Its own class lets subscribers pick out this load's result.
 */
package com.renletro.events;

public class FinishLoadCommoditiesEvent extends BaseLoadBusEvent {
	public FinishLoadCommoditiesEvent(boolean success) {
		super(success);
	}
}

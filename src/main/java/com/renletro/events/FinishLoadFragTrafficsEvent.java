/*
 * Subscribers tell this result apart by its class, not its data.
 */
package com.renletro.events;

public class FinishLoadFragTrafficsEvent extends BaseLoadBusEvent {
	public FinishLoadFragTrafficsEvent(boolean success) {
		super(success);
	}
}

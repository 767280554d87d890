/*
 * Subscribers match on this class and read the inherited flag.
 */
package com.renletro.events;

public class FinishLoadWashListEvent extends BaseLoadBusEvent {
	public FinishLoadWashListEvent(boolean success) {
		super(success);
	}
}

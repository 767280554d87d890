/*
 * Adds nothing to BaseLoadBusEvent; the class itself identifies the load.
 */
package com.renletro.events;

public class FinishLoadGeneralTrafficListEvent extends BaseLoadBusEvent {
	public FinishLoadGeneralTrafficListEvent(boolean success) {
		super(success);
	}
}

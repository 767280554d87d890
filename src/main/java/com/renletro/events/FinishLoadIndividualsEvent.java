/*
 * Only the inherited success flag; the event class names the load.
 */
package com.renletro.events;

public class FinishLoadIndividualsEvent extends BaseLoadBusEvent {
	public FinishLoadIndividualsEvent(boolean success) {
		super(success);
	}
}

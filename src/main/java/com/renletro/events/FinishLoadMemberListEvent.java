/*
 * Routed by its class; the payload is the inherited success flag.
 */
package com.renletro.events;

public class FinishLoadMemberListEvent extends BaseLoadBusEvent {
	public FinishLoadMemberListEvent(boolean success) {
		super(success);
	}
}

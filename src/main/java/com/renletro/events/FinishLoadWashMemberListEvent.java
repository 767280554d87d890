/*
 * Only a distinct type over BaseLoadBusEvent's success flag.
 */
package com.renletro.events;

public class FinishLoadWashMemberListEvent extends BaseLoadBusEvent {
	public FinishLoadWashMemberListEvent(boolean success) {
		super(success);
	}
}

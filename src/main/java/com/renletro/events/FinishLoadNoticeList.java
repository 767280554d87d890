/*
 * Carries only the success flag; its class selects the subscribers.
 */
package com.renletro.events;

public class FinishLoadNoticeList extends BaseLoadBusEvent {
	public FinishLoadNoticeList(boolean success) {
		super(success);
	}
}

/*
 * Its class picks the subscribers; the success flag gives the outcome.
 */
package com.renletro.events;

public class FinishLoadShopTypeEvent extends BaseLoadBusEvent {
	public FinishLoadShopTypeEvent(boolean success) {
		super(success);
	}
}

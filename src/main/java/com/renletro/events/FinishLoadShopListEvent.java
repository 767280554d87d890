/*
 * Adds nothing but a distinct type for subscribers to match on.
 */
package com.renletro.events;

public class FinishLoadShopListEvent extends BaseLoadBusEvent {
	public FinishLoadShopListEvent(boolean success) {
		super(success);
	}
}

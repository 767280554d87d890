/*
 * Adds no fields; its own class keeps subscriptions apart from other loads.
 */
package com.renletro.events;

public class FinishLoadMyShopListEvent extends BaseLoadBusEvent {
	public FinishLoadMyShopListEvent(boolean success) {
		super(success);
	}
}

/*
 * Subscribers receive it by type and read isSuccess for the result.
 */
package com.renletro.events;

public class FinishLoadMyShopCameraListEvent extends BaseLoadBusEvent {
	public FinishLoadMyShopCameraListEvent(boolean success) {
		super(success);
	}
}

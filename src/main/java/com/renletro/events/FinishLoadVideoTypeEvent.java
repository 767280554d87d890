/*
 * A distinct type for Otto routing, with only the inherited success flag.
 */
package com.renletro.events;

public class FinishLoadVideoTypeEvent extends BaseLoadBusEvent {
	public FinishLoadVideoTypeEvent(boolean success) {
		super(success);
	}
}

/*
 * Carries just the inherited success flag; Otto routes it by type.
 */
package com.renletro.events;

public class FinishLoadHeatVideoListEvent extends BaseLoadBusEvent {
	public FinishLoadHeatVideoListEvent(boolean success) {
		super(success);
	}
}

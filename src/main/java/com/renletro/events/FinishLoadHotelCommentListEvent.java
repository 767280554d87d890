/*
 * A class of its own, so subscribers can match this load's result.
 */
package com.renletro.events;

public class FinishLoadHotelCommentListEvent extends BaseLoadBusEvent {
	public FinishLoadHotelCommentListEvent(boolean success) {
		super(success);
	}
}

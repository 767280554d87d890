/*
 * A separate class, so subscribers of other lists do not receive it.
 */
package com.renletro.events;

public class FinishLoadIndividualCommentListEvent extends BaseLoadBusEvent {
	public FinishLoadIndividualCommentListEvent(boolean success) {
		super(success);
	}
}

/*
 * A distinct event type; subscribers read isSuccess to learn the outcome.
 */
package com.renletro.events;

public class FinishLoadManageVideoCommentListEvent extends BaseLoadBusEvent {
	public FinishLoadManageVideoCommentListEvent(boolean success) {
		super(success);
	}
}

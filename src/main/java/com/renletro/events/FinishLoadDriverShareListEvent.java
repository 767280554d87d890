/*
 * A separate event class, so only this list's subscribers receive it.
 */
package com.renletro.events;

public class FinishLoadDriverShareListEvent extends BaseLoadBusEvent {
	public FinishLoadDriverShareListEvent(boolean success) {
		super(success);
	}
}

/*
 * One success flag, fixed at construction, is its only data.
 */
package com.renletro.events;

public class UpdateQBDataEvent {
	private final boolean mSuccess;

	public UpdateQBDataEvent(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}
}

/*
 * Carries one immutable success flag, read back through isSuccess.
 */
package com.renletro.events;

public class UpdateMyInfoEvent {
	private final boolean mSuccess;

	public UpdateMyInfoEvent(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}
}

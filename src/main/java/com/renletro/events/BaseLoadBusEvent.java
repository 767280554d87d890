/*
 * Shared base of the FinishLoad events; its one success flag is set at construction and can be
 * changed later.
 */
package com.renletro.events;

/**
 * Posted when a list finishes loading; success tells whether the load went through.
 */
public class BaseLoadBusEvent {
	private boolean mSuccess;

	public BaseLoadBusEvent(boolean success) {
		mSuccess = success;
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public void setSuccess(boolean success) {
		mSuccess = success;
	}
}

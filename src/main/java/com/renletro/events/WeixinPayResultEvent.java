/*
 * Holds one immutable success flag, read back through getIsSuccess.
 */
package com.renletro.events;

public class WeixinPayResultEvent {
	private final boolean mIsSuccess;

	public WeixinPayResultEvent(boolean isSuccess) {
		mIsSuccess = isSuccess;
	}

	public boolean getIsSuccess() {
		return mIsSuccess;
	}
}

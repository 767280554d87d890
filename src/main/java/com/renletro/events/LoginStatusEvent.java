/*
 * Carries one immutable flag, read back through isLoggedIn.
 */
package com.renletro.events;

public class LoginStatusEvent {
	private final boolean mLoggedIn;

	public LoginStatusEvent(boolean loggedIn) {
		mLoggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return mLoggedIn;
	}
}

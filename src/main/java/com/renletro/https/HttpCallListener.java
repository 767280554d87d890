/*
 * Receives a finished request's response text, or null on failure.
 */
package com.renletro.https;

public interface HttpCallListener {
	public abstract void onReceived(String res);
}

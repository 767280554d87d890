/*
 * Callback that is told whether a login succeeded.
 */
package com.renletro.interfaces;

public interface OnLoginListener {
	 public void onReceiveLogin(boolean success);
}

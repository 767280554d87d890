/*
 * Callback that takes the status string of an update check.
 */
package com.renletro.interfaces;

public interface OnReceiveUpdateCheckListener {
    public void onReceiveUpdateCheck( String status);
}

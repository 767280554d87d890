/*
 * Callback with a single method that asks the implementer to refresh its viewer.
 */
package com.renletro.interfaces;

public interface IOnUpdateUI {
	void onRefreshViewer();
}

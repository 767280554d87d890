/*
 * Callback pair that asks a layout to scroll or to refresh.
 */
package com.renletro.interfaces;

public interface IScrollLayout {
	void scrollLayout();

	void refreshLayout();
}

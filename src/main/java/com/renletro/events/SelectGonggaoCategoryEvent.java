/*
 * Carries one int id, fixed at construction and read through getSelectedId.
 */
package com.renletro.events;

public class SelectGonggaoCategoryEvent {
	private final int mSelectedId;

	public SelectGonggaoCategoryEvent(int selectedId) {
		mSelectedId = selectedId;
	}

	public int getSelectedId() {
		return mSelectedId;
	}
}

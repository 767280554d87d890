/*
 * Maps booleans to 1/0 and to View visibility, and ints back to booleans, where any non-zero value
 * is true; hidden means GONE, which also frees the view's space.
 */
package com.renletro.utils;

import android.view.View;

public class TypeConverter {

	public static int convertBoolToInt(boolean value) {
		return value ? 1 : 0;
	}

	public static boolean convertIntToBool(int value) {
		return value != 0;
	}

	public static int convertBoolToVisible(boolean visible) {
		return visible ? View.VISIBLE : View.GONE;
	}
}

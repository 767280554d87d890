/*
 * Converts dp to pixels and reads the screen size and the status-bar height from the context's
 * display metrics and system resources.
 */
package com.renletro.utils;

import android.content.Context;

public class DensityHelper {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0,
		// giving 5, where truncating alone would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height of the system status bar in pixels, 0 when the system does not tell.
	 */
	public static int getStatusBarHeight(Context context) {
		// The id is looked up by name in the "android" package at run time, because this dimension
		// is not in the public android.R class.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}

/*
 * Adds only setContext to TextSpeecher, replacing the inherited mContext so later speech work uses
 * the new context.
 */
package com.renletro.utils;

import android.content.Context;

import com.renletro.audios.TextSpeecher;

/**
 * The text reader of the single-item player: TextSpeecher, whose context the screen that shows
 * the player can take over.
 */
public class BaiduTextSpeecher extends TextSpeecher {

	public BaiduTextSpeecher(Context context) {
		super(context);
	}

	public void setContext(Context context) {
		mContext = context;
	}
}

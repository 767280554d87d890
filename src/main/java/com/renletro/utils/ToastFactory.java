/*
 * Keeps the last toast in a lazily made singleton so each new message cancels it before showing.
 * Calls belong on the main thread, where a Toast is made and shown.
 */
package com.renletro.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still on screen.
 */
public class ToastFactory {
	private static ToastFactory instance;
	private Toast mToast;

	public static synchronized ToastFactory getInstance() {
		if (instance == null) {
			instance = new ToastFactory();
		}
		return instance;
	}

	public void showToast(Context context, String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		// The application context keeps the toast from holding on to an activity.
		mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}
}

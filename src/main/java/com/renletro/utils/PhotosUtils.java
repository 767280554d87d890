/*
 * Only passes the activity to PhotosUtils2's constructor, so it behaves exactly as the parent
 * does.
 */
package com.renletro.utils;

import android.app.Activity;

/**
 * The photo helper under the name most screens use; all its work is PhotosUtils2's.
 */
public class PhotosUtils extends PhotosUtils2 {

	public PhotosUtils(Activity activity) {
		super(activity);
	}
}

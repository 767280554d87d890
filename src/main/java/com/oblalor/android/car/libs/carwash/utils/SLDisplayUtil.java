/*
 * Reads the full screen height in pixels from the system Resources, so callers need no Context of
 * their own.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.content.res.Resources;

/**
 * Screen measures.
 */
public class SLDisplayUtil {

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}

/*
 * Shows a short toast on the application context from MyApplication.getInstance(), so any caller
 * can tell the user something without holding a Context.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.widget.Toast;

import com.renletro.youtu.MyApplication;

/**
 * Short messages to the user.
 */
public class SLNotifyUtil {

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the TV share library's utilities (com.tmalltv.tv.lib.ali_tvsharelib.all.utils): logging.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

import android.util.Log;

public class LogEx {
    public static String tag(Object obj) {
        return obj == null ? "null" : obj.getClass().getSimpleName();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}

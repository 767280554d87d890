// Stand-in for the TV-helper DLNA projection library (com.yunos.lego): the app context and a main-thread handler.
package com.yunos.lego;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LegoApp {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static Context ctx() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }

    public static Handler handler() {
        return HANDLER;
    }
}

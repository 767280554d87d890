// Stand-in for the cloud player SDK's app context holder (com.youku.cloud.utils, not in this
// tree): the running application, found through the platform.
package com.youku.cloud.utils;

import android.content.Context;

public class AppContext {
    public static String userAgent = System.getProperty("http.agent", "Android");

    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}

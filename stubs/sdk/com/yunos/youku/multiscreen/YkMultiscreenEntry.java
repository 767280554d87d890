// Stand-in for the TV-helper DLNA projection library (com.yunos.youku.multiscreen): its entry, set up once per process.
package com.yunos.youku.multiscreen;

import android.content.Context;

public class YkMultiscreenEntry {
    private static boolean inited;

    public static void init(Context context) {
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }
}

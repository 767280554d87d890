// Stand-in for the cloud player SDK's config state (com.youku.cloud.utils, not in this tree).
package com.youku.cloud.utils;

import java.util.UUID;

public class ConfigHolder {
    public static String TAG = "YoukuCloud";
    /** This process's play session. */
    public static String sessionId = UUID.randomUUID().toString();

    public static String getTag() {
        return "YoukuCloud";
    }
}

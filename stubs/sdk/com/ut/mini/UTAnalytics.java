// Stand-in for the UT analytics client (com.ut.mini.UTAnalytics). No analytics service is
// reachable: trackers keep what they are sent in memory (see UTTracker).
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTAnalytics {
    private static final UTAnalytics INSTANCE = new UTAnalytics();

    private final UTTracker defaultTracker = new UTTracker();
    private final Map<String, UTTracker> trackers = new HashMap<String, UTTracker>();

    public static UTAnalytics getInstance() {
        return INSTANCE;
    }

    public UTTracker getDefaultTracker() {
        return defaultTracker;
    }

    public synchronized UTTracker getTrackerByAppkey(String appKey) {
        UTTracker tracker = trackers.get(appKey);
        if (tracker == null) {
            tracker = new UTTracker();
            trackers.put(appKey, tracker);
        }
        return tracker;
    }
}

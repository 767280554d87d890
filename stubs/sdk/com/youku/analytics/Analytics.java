// Stand-in for the video app's analytics client (com.youku.analytics, not in this tree): page
// events and exposures go to the UT stand-in's default tracker.
package com.youku.analytics;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static void trackEvent(String page, String control, Map<String, String> properties) {
        send(page, "event", control, properties);
    }

    public static void trackEvent(String page, int eventId, String control, String arg2, String arg3,
            HashMap<String, String> properties) {
        send(page, String.valueOf(eventId), control, properties);
    }

    public static void trackExposure(String page, int eventId, String control, String arg2, String arg3,
            Map<String, String> properties) {
        send(page, "exposure", control, properties);
    }

    private static void send(String page, String event, String control, Map<String, String> properties) {
        Map<String, String> hit = properties == null ? new HashMap<String, String>() : new HashMap<String, String>(properties);
        hit.put("page", page);
        hit.put("event", event);
        hit.put("control", control);
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}

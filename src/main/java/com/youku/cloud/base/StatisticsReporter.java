/*
 * Every public method builds a string map of its arguments and hands it to send. send adds the
 * event name under the key "event" and passes the map to the UT default tracker.
 */
package com.youku.cloud.base;

import android.content.Context;

import com.ut.mini.UTAnalytics;
import com.youku.cloud.module.VideoItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the cloud player's ad and request events to the UT tracker.
 */
public class StatisticsReporter {

    private static void send(String event, Map<String, String> args) {
        // The map is changed in place, and an "event" entry already in it would be overwritten.
        args.put("event", event);
        UTAnalytics.getInstance().getDefaultTracker().send(args);
    }

    private static void sendAd(String event, VideoItem ad) {
        Map<String, String> args = new HashMap<String, String>();
        // A null ad still reports the event, just without the RS and CU entries.
        if (ad != null) {
            args.put("RS", ad.RS);
            args.put("CU", ad.CU);
        }
        send(event, args);
    }

    public static void reportAdShow(VideoItem ad) {
        sendAd("ad_show", ad);
    }

    public static void reportAdStart(VideoItem ad) {
        sendAd("ad_start", ad);
    }

    public static void reportAdPlay(VideoItem ad) {
        sendAd("ad_play", ad);
    }

    public static void reportAdFallback(VideoItem ad) {
        sendAd("ad_fallback", ad);
    }

    public static void reportAdDismiss(VideoItem ad) {
        sendAd("ad_dismiss", ad);
    }

    public static void reportAdRelease(VideoItem ad) {
        sendAd("ad_release", ad);
    }

    public static void reportClick(String clickMonitor) {
        Map<String, String> args = new HashMap<String, String>();
        // The click monitor string goes in as given; a null one is stored as a null value.
        args.put("CUM", clickMonitor);
        send("ad_click", args);
    }

    /**
     * A request's stage (1 start, 2 answer, 3 shown), the request kind and its result code.
     */
    public static void reportEvent(Context context, int stage, int kind, int code) {
        // Numbers are sent as decimal strings: stage 2, kind 1 and code 0 give "2", "1" and "0".
        Map<String, String> args = new HashMap<String, String>();
        args.put("stage", String.valueOf(stage));
        args.put("kind", String.valueOf(kind));
        args.put("code", String.valueOf(code));
        send("request", args);
    }

    public static void reportFailure(Context context, int stage, int network, int code) {
        // Same shape as reportEvent, but with the network value in place of kind, sent as
        // "request_failure".
        Map<String, String> args = new HashMap<String, String>();
        args.put("stage", String.valueOf(stage));
        args.put("network", String.valueOf(network));
        args.put("code", String.valueOf(code));
        send("request_failure", args);
    }
}

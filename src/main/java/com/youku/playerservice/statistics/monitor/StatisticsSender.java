/*
 * Packs tracking fields into a string map and hands it to the default UT tracker, either as a
 * plain event or as a commit of a registered point. register keeps per-point name whitelists that
 * commit filters against, and both methods are synchronized on the one shared instance.
 */
package com.youku.playerservice.statistics.monitor;

import com.ut.mini.UTAnalytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The player's own statistics channel: events and measures go to the UT tracker. The Motu monitor
 * takes over only when it is enabled, which it isn't in this build.
 */
public class StatisticsSender {
    private static final StatisticsSender INSTANCE = new StatisticsSender();

    /**
     * Keyed by module + "." + point; registering the same pair again replaces both sets.
     */
    private final Map<String, Set<String>> measureNames = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> dimensionNames = new HashMap<String, Set<String>>();

    public static StatisticsSender getInstance() {
        return INSTANCE;
    }

    public static boolean isEnabled() {
        return false;
    }

    public synchronized void register(String module, String point, Set<String> measures, Set<String> dimensions) {
        measureNames.put(module + "." + point, measures);
        dimensionNames.put(module + "." + point, dimensions);
    }

    /**
     * Sends the registered dimensions and measures of one point; names not registered are left
     * out.
     */
    public synchronized void commit(String module, String point, Map<String, String> dimensions,
            Map<String, Double> measures) {
        Map<String, String> hit = new HashMap<String, String>();
        // Written first, so a dimension or measure named module or point overwrites these.
        hit.put("module", module);
        hit.put("point", point);
        Set<String> dimensionKeys = dimensionNames.get(module + "." + point);
        Set<String> measureKeys = measureNames.get(module + "." + point);
        for (Map.Entry<String, String> entry : dimensions.entrySet()) {
            // An unregistered point has null sets, so every key passes the filter.
            if (dimensionKeys == null || dimensionKeys.contains(entry.getKey())) {
                hit.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, Double> entry : measures.entrySet()) {
            if (measureKeys == null || measureKeys.contains(entry.getKey())) {
                // Measures go out as text, e.g. 2.0 becomes "2.0".
                hit.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }

    public void send(String page, String arg1, String eventId, String sessionId, long duration,
            Map<String, String> args) {
        // Copying args first lets the four fixed fields override same-named entries; a null args
        // throws here.
        Map<String, String> hit = new HashMap<String, String>(args);
        hit.put("eventId", eventId);
        hit.put("arg1", arg1);
        hit.put("sessionId", sessionId);
        hit.put("duration", String.valueOf(duration));
        UTAnalytics.getInstance().getDefaultTracker().send(hit);
    }
}

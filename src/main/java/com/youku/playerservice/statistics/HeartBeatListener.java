/*
 * Callback that receives each heartbeat's string fields and numeric metrics maps.
 */
package com.youku.playerservice.statistics;

import java.util.Map;

public interface HeartBeatListener {
    abstract void onHeartBeat(Map<String, String> stringMap, Map<String, Double> doubleMap);
}

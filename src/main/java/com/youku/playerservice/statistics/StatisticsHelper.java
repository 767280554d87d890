package com.youku.playerservice.statistics;

/**
 * Per-play statistics state shared by the trackers.
 */
public class StatisticsHelper {
    /**
     * Starts the statistics of a new play.
     */
    public static void reset() {
    }
}

package com.youku.playerservice.statistics;

/**
 * The timings one play request gathers.
 */
public class PlayStatistics {
}

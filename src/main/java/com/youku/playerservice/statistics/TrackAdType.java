/*
 * Maps each ad kind to a fixed integer code, read through getValue, from EMPTY at 0 to TIMEOUT at
 * 4.
 */
package com.youku.playerservice.statistics;

/**
 * What kind of ad came before the video, as the monitor reports it.
 */
public enum TrackAdType {
    EMPTY(0),
    VIDEO(1),
    TRUE_VIEW(2),
    PICTURE(3),
    TIMEOUT(4);

    private final int value;

    TrackAdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * The two decoding kinds. Because the ordinal is reported, SOFTWARE is 0 and HARDWARE is 1, and
 * reordering them changes the reported values.
 */
package com.youku.playerservice.statistics;

/**
 * How the video is decoded, reported by ordinal.
 */
public enum DecodingType {
    SOFTWARE,
    HARDWARE
}

/*
 * Owns one PlayTimeInfo and a six-slot array of RTSP step times, both made once and returned by
 * reference, so changes made through the getters land in these same objects.
 */
package com.videogo.realplay;

import com.videogo.common.PlayTimeInfo;

/**
 * Timing of one real play: when it started and, for RTSP, the times of its steps.
 */
public class EZRealPlayer {
	private final PlayTimeInfo playTimeInfo = new PlayTimeInfo();
	/** RTSP step times; 2 describe, 3 setup, 5 play. All 0 while no RTSP session ran. */
	private final long[] rtspTimes = new long[6];

	public PlayTimeInfo getPlayTimeInfo() {
		return playTimeInfo;
	}

	public long[] getRtspTimes() {
		return rtspTimes;
	}
}

/*
 * Times a sequence of named playback steps using static state that every caller shares. start()
 * resets the trace buffer and the clock. Each later recordStep() logs the milliseconds since the
 * previous step, or since start, and appends "name:delta;" to the buffer. Calls to recordStep
 * before any start() only log that the step was unstarted.
 */
package com.youku.playerservice;

import com.youku.player.log.PlayerLogger;

/**
 * Deprecated
 */

@Deprecated
public class PlayFlowTrace {

    public static boolean enabled = true;
    public static long lastTimestamp;
    public static long startTime;
    public static long delegateStartOffset;
    private static StringBuffer trace;
    private static boolean started;
    private static boolean flowEnded;
    public static long markTime;
    public static long recordedTotal;
    public static long totalDuration;

    public static void start() {
        started = true;
        flowEnded = false;
        trace = new StringBuffer();
        PlayFlowTrace.lastTimestamp = System.currentTimeMillis();
        long currentTimeMillis = System.currentTimeMillis();
        PlayFlowTrace.lastTimestamp = currentTimeMillis;
        PlayFlowTrace.startTime = currentTimeMillis;
        PlayFlowTrace.delegateStartOffset = 0L;
        PlayerLogger.debug("PlayFlow_TRACE", "start trace");
    }

    /**
     * Example: start at 1000 and step "A" at 1250 appends "A:250;" and adds 250 to totalDuration.
     * For "DelegateStartDone", delegateStartOffset is subtracted from the delta first.
     */
    public static void recordStep(String stepname) {
        if (PlayFlowTrace.started) {
            long currentTimeMillis = System.currentTimeMillis();
            long delta = currentTimeMillis - PlayFlowTrace.lastTimestamp;
            if ("DelegateStartDone".equals(stepname)) {
                delta -= PlayFlowTrace.delegateStartOffset;
            }
            trace.append(stepname + ":");
            trace.append(delta + ";");
            totalDuration += delta;
            PlayerLogger.debug("PlayFlow_TRACE", stepname + " : " + delta);
            // Moving lastTimestamp forward makes each delta measure only the gap since the
            // previous step, not since start.
            PlayFlowTrace.lastTimestamp = currentTimeMillis;
        } else {
            PlayerLogger.debug("PlayFlow_TRACE", stepname + " unstarted ");
        }
    }
}

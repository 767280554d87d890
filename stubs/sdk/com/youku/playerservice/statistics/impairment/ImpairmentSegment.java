// Stand-in for the player SDK's stall record (com.youku.playerservice.statistics.impairment, not
// in this tree): one stall's times in milliseconds.
package com.youku.playerservice.statistics.impairment;

public class ImpairmentSegment {
    public long startTime;
    public long endTime;
    public long interval;
    public int state;
    private boolean valid = true;

    public double duration() {
        return valid ? endTime - startTime : 0;
    }

    public void invalidate() {
        valid = false;
    }
}

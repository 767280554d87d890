/*
 * Receives quality-switch progress as a type code plus the previous and new stream types.
 */
package com.youku.playerservice;

public interface QualityChangeListener {
    public void onProgressInfo(int type, int prevVidepFt, int afterVideoFt);
}

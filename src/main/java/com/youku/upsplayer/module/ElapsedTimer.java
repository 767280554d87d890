/*
 * Times steps that run one after another: each record call measures from the previous mark and
 * then resets the mark, so the calls chain without needing markStart again between steps.
 */
package com.youku.upsplayer.module;

/**
 * 记录各阶段的耗时，单位是 ms。
 *
 * 每次记录的是距上一个标记的间隔，记录后以当前时间作为新的标记。
 */
public class ElapsedTimer {
    public long shortIntervalMillis;
    public long charIntervalMillis;
    public long intIntervalMillis;
    public long lastMarkMillis;//上一个标记时间
    public long byteIntervalMillis;

    //标记开始
    public void markStart() {
        // Must be called before the first record call; otherwise lastMarkMillis is still 0 and
        // that first interval equals the raw current epoch time.
        lastMarkMillis = System.currentTimeMillis();
    }

    //记录byte时间
    public void recordByteInterval() {
        long now = System.currentTimeMillis();
        // For example, with markStart at 1000 and this call at 1040, byteIntervalMillis becomes 40
        // and the mark moves to 1040, so a following recordShortInterval at 1100 stores 60.
        byteIntervalMillis = now - lastMarkMillis;
        lastMarkMillis = now;
    }

    //记录short时间
    public void recordShortInterval() {
        long now = System.currentTimeMillis();
        shortIntervalMillis = now - lastMarkMillis;
        lastMarkMillis = now;
    }
    //记录char时间
    public void recordCharInterval() {
        long now = System.currentTimeMillis();
        charIntervalMillis = now - lastMarkMillis;
        lastMarkMillis = now;
    }

    //记录int时间
    public void recordIntInterval() {
        long now = System.currentTimeMillis();
        intIntervalMillis = now - lastMarkMillis;
        lastMarkMillis = now;
    }
}

// Stand-in for Motu's ad play error measures (com.alibaba.motu.videoplayermonitor.errorStatistics).
package com.alibaba.motu.videoplayermonitor.errorStatistics;

public class MotuAdPlayErrStatisticsInfo {
    public double adCount;
    public double adFailCount;
    public double adFailExposure;
}

// Stand-in for Motu's play error measures (com.alibaba.motu.videoplayermonitor.errorStatistics).
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.HashMap;
import java.util.Map;

public class MotuVideoPlayErrStatisticsInfo {
    public Map<String, Double> extStatisticsData;

    public Map<String, Double> toMap() {
        return extStatisticsData == null ? new HashMap<String, Double>() : new HashMap<String, Double>(extStatisticsData);
    }
}

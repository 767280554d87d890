// Stand-in for Motu's play measures (com.alibaba.motu.videoplayermonitor).
package com.alibaba.motu.videoplayermonitor;

import java.util.HashMap;
import java.util.Map;

public class MotuStatisticsInfo {
    public double avgVideoBitrate;
    public double bufferLatency;
    public double cdnUrlReqDuration;
    public double duration;
    public double impairmentDuration;
    public double impairmentFrequency;
    public double videoFirstFrameDuration;
    public double videoFrameRate;
    public double videoPlayDuration;
    public Map<String, Double> extStatisticsData;

    public Map<String, Double> toMap() {
        Map<String, Double> map = new HashMap<String, Double>();
        map.put("avgVideoBitrate", avgVideoBitrate);
        map.put("bufferLatency", bufferLatency);
        map.put("cdnUrlReqDuration", cdnUrlReqDuration);
        map.put("duration", duration);
        map.put("impairmentDuration", impairmentDuration);
        map.put("impairmentFrequency", impairmentFrequency);
        map.put("videoFirstFrameDuration", videoFirstFrameDuration);
        map.put("videoFrameRate", videoFrameRate);
        map.put("videoPlayDuration", videoPlayDuration);
        if (extStatisticsData != null) {
            map.putAll(extStatisticsData);
        }
        return map;
    }
}

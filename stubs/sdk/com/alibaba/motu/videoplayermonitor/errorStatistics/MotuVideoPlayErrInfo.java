// Stand-in for Motu's play error record (com.alibaba.motu.videoplayermonitor.errorStatistics).
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

import java.util.Map;

public class MotuVideoPlayErrInfo extends MotuMediaBase {
    public String cdnIP;
    public String errorCode;
    public String errorMsg;
    public boolean isSuccess;

    public Map<String, String> toMap() {
        Map<String, String> map = toBaseMap();
        map.put("cdnIP", cdnIP);
        map.put("errorCode", errorCode);
        map.put("errorMsg", errorMsg);
        map.put("isSuccess", String.valueOf(isSuccess));
        return map;
    }
}

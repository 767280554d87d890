// Stand-in for Motu's ad play error record (com.alibaba.motu.videoplayermonitor.errorStatistics).
package com.alibaba.motu.videoplayermonitor.errorStatistics;

import java.util.Map;

public class MotuAdPlayErrorInfo {
    public String adErrorCode;
    public String adErrorType;
    public String adPhase;
    public String adType;
    public String isOnline;
    public String isReqAd;
    public String isVip;
    public Map<String, String> extInfoData;
}

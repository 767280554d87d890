// Stand-in for the Motu video-player monitor (com.alibaba.motu.videoplayermonitor). No monitoring
// service is reachable from this build: commits are logged.
package com.alibaba.motu.videoplayermonitor;

import android.util.Log;

import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuAdPlayErrorInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;

public class MotuVideoPlayerMonitor {
    private static final String TAG = "Motu";

    public static void commitPlayKeyStatistics(MotuMediaInfo mediaInfo, MotuStatisticsInfo statisticsInfo) {
        Log.d(TAG, "play " + mediaInfo.toMap() + " " + statisticsInfo.toMap());
    }

    public static void commitPlayErrInfoStatistics(MotuVideoPlayErrInfo errInfo,
            MotuVideoPlayErrStatisticsInfo statisticsInfo, Boolean isCoreStartPlay) {
        Log.d(TAG, "play error " + errInfo.toMap() + " " + statisticsInfo.toMap());
    }

    public static void commitImpairmentStatistic(MotuMediaBase mediaBase, ImpairmentStatisticsInfo statisticsInfo) {
        Log.d(TAG, "impairment " + mediaBase.toBaseMap() + " " + statisticsInfo.toMap());
    }

    public static void commitAdPlayErrinfoStatistics(MotuAdPlayErrorInfo errorInfo,
            MotuAdPlayErrStatisticsInfo statisticsInfo) {
        Log.d(TAG, "ad error " + errorInfo.adErrorCode + " " + errorInfo.extInfoData);
    }
}

package com.youku.playerservice.statistics;

import com.youku.playerservice.error.PlayerError;

/*
 * Youku播放错误封装类
 */
public class ErrorReport {

    /**
     * May be null. TrackSession passes null and sets only the extra code.
     */
    public PlayerError error;
    public int errorExtra;
    /**
     * Every construction in this package passes false.
     */
    public boolean forceReport;

    /**
     * 构造错误包装类
     *
     * @param error  Youku播放错误类
     * @param errorExtra 系统错误码
     * @param forceReport 是否强制上报日志
     */
    public ErrorReport(PlayerError error, int errorExtra, boolean forceReport) {
        this.error = error;
        this.errorExtra = errorExtra;
        this.forceReport = forceReport;
    }

}

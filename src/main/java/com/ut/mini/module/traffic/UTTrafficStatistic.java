/*
 * Splits the app's traffic into Wi-Fi and mobile totals by reading the counters for mUid at each
 * connection change and passing that reading to the accumulator of a network type. finish takes a
 * last reading, wraps the totals in a result and resets them for the next period. All public
 * methods are synchronized because they share mPhoneTraffic, mStrCurrentNetwork and mUid, and
 * setUid should run before counting starts.
 */
package com.ut.mini.module.traffic;

import android.content.Context;

import com.alibaba.analytics.boolean_.while_;
import com.alibaba.analytics.core.network.boolean_;

public class UTTrafficStatistic implements boolean_ {
    private UTPhoneTraffic mPhoneTraffic = new UTPhoneTraffic();

    private String mStrCurrentNetwork = "";
    private int mUid = 0;

    public synchronized void setUid(int uid) {
        mUid = uid;
    }

    /**
     * 结束统计，获取流量统计结果
     * 
     * @return 流量统计结果
     */
    public synchronized UTGetTrafficStatisticResult finish() {
        UTTrafficItem now = UTTrafficUtils.getTrafficStatistic(mUid);
        _doTrafficIncrement(mStrCurrentNetwork, now);
        // Created before _reset runs, since _reset clears mPhoneTraffic.
        UTGetTrafficStatisticResult ret = new UTGetTrafficStatisticResult(mPhoneTraffic);
        _reset();
        return ret;
    }

    /**
     * 重置成员变量，准备下次使用
     */
    private void _reset() {
        mPhoneTraffic.clear();
        // After clearing, a fresh reading is fed in for the current network, so the next period
        // starts from it.
        UTTrafficItem trafficItem = UTTrafficUtils.getTrafficStatistic(mUid);
        _doTrafficIncrement(mStrCurrentNetwork, trafficItem);
    }

    @Override
    public synchronized void onConnectionChange(Context context, String networkType, String subType) {
        UTTrafficItem now = UTTrafficUtils.getTrafficStatistic(mUid);
        if (now != null) {
            // Depending on the check of mStrCurrentNetwork, the reading goes to the network in use
            // until now or to the incoming networkType.
            if (!while_.short__4(mStrCurrentNetwork)) {
                _doTrafficIncrement(mStrCurrentNetwork, now);
            } else {
                _doTrafficIncrement(networkType, now);
            }
        }

        // Updated even when no reading was available, so later readings go to the new network.
        mStrCurrentNetwork = networkType;
    }

    /**
     * 进行流量增量操作
     */
    private void _doTrafficIncrement(String networkType, UTTrafficItem value) {
        if (value != null && !while_.short__4(networkType)) {
            // Only the exact string "Wi-Fi" counts as Wi-Fi; any other type, such as "4G" or
            // "wifi", goes to mobile.
            if (networkType.equals("Wi-Fi")) {
                mPhoneTraffic.doWifiIncrement(value);
            } else {
                mPhoneTraffic.doMobileIncrement(value);
            }
        }
    }
}

/*
 * Static helpers for the cellular tip. They cover free-flow checks that read flags from the
 * Player3gFlowManager singleton and log when one is set, traffic formatting and span building, a
 * video-info request over the event bus, and network-state checks through ConnectivityManager.
 */
package com.youku.player2.plugin.player3gTip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.youku.kubus.Event;
import com.youku.oneplayer.EventRequestHelper;
import com.youku.oneplayer.PlayerContext;
import com.youku.player.log.PlayerLogger;
import com.youku.player2.videoinfo.PlayerVideoInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class Player3gUtil {
    public static boolean isChinaUnicomFreeFlow() {
        if (Player3gFlowManager.getInstance().isUnicomFreeFlow()) {
            PlayerLogger.debug("Player3gUtil", "chinaUnicomFreeFlow");
            return true;
        }
        return false;
    }

    public static boolean isChinaMobileFreeFlow(Context context) {
        if (Player3gFlowManager.getInstance().isMobileFreeFlow()) {
            PlayerLogger.debug("Player3gUtil", "chinaMobileFreeFlow");
            return true;
        }
        return false;
    }

    public static boolean isChinaTelecomFreeFlow(Context context) {
        if (Player3gFlowManager.getInstance().isTelecomFreeFlow()) {
            PlayerLogger.debug("Player3gUtil", "chinaTelecomFreeFlow");
            return true;
        }
        return false;
    }

    public static boolean isFreeFlowWoOrChangshi(){
        if (Player3gFlowManager.getInstance().isWoFreeFlow() || Player3gFlowManager.getInstance().isChangshiFreeFlow()) {
            PlayerLogger.debug("Player3gUtil", "chinaUnicom Wo or Changshi sd FreeFlow");
            return true;
        }
        return false;
    }

    /**
     * Values of 1 or more are truncated to a whole number, so 150.7 gives "150". Smaller values
     * keep one decimal rounded half-up, so 0.36 gives "0.4" and 0.04 gives "0.0".
     */
    public static String formatTraffic(float netConsume) {
        if (netConsume >= 1) {
            return "" + (int) netConsume;
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return df.format(netConsume);
        }
    }

    public static PlayerVideoInfo getVideoInfo(PlayerContext playerContext) {
        // The event answer is cast to PlayerVideoInfo; an answer of any other type fails the cast.
        return (PlayerVideoInfo) EventRequestHelper.requestEvent(playerContext, new Event("kubus://player/request/getyouku_video_info"));
    }

    public static SpannableString buildTrafficSpan(float netConsume) {
        if (netConsume > 0) {
            String str = formatTraffic(netConsume);
            // The enlarged span ends three characters before the end, so it covers the number and
            // "M" but not the space and the two-character suffix. For 2.5 the text starts with
            // "2M", and those first two characters are scaled 1.3 times.
            SpannableString spannableString = new SpannableString(str + "M" + " 流量");
            spannableString.setSpan(new RelativeSizeSpan(1.3f), 0
                    , spannableString.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            return new SpannableString("继续观看");
        }
    }

    /**
     * 检测手机联网情况
     *
     * @param context 用于获取ConnectivityManager的context
     * @return boolean true 网络可用， false 网络不可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            PlayerLogger.debug("NetWorkState", "Unavailabel");
            return false;
        } else {
            // The device counts as online if any listed network is CONNECTED, whatever its type; a
            // null array, or no connected network, gives false.
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        PlayerLogger.debug("NetWorkState", "Availabel");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so having no active network, or an active mobile
        // one, gives false.
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}

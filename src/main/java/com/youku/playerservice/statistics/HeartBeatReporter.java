/*
 * Builds a periodic playback heartbeat from values that the engine and the listener push in.
 * Buffer stats arrive through onMessage and network figures through the setters. Each position
 * update calls tick, which sends at most once per beatIntervalMs. A send reads the current video
 * and user info from the player and merges them with the stored values into a string map and a
 * double map. It then logs both maps, commits them through VpmCommitter and hands them to the
 * static reportListener if one is set.
 */
package com.youku.playerservice.statistics;

import android.util.Log;

import com.youku.player.log.PlayerLogger;
import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.statistics.monitor.VpmCommitter;
import com.youku.playerservice.util.QualityListUtil;

import java.util.HashMap;
import java.util.Map;

public class HeartBeatReporter {
    private PlayerApi player;

    /**
     * Refreshed from the player's user info at the start of every send.
     */
    boolean isVip;
    boolean isLogin;
    private int netWorkIncome;
    private String netWorkSpeed;
    private double currentBufferInMs;
    private double currentBufferInBytes;
    private double currentBitrateInKbps;
    private int aascEnabled;
    /**
     * Starts at 0, so the first tick after construction always sends, because the current time is
     * far past the 60000 ms interval.
     */
    long lastBeatTime;
    long beatIntervalMs = 60 * 1000;

    /**
     * Static, so one listener receives the heartbeats of every reporter instance.
     */
    public static HeartBeatListener reportListener;


    public HeartBeatReporter(PlayerApi player) {
        this.player = player;
    }


    public void parseBufferStats(String bufferStats) {
        try {
            // Expects at least eight semicolon-separated integers: "1200;0;0;4096;0;0;0;800" gives
            // 1200 ms, 4096 bytes and 800 kbps. A missing or non-integer field stops parsing
            // there, so fields already read keep their new values and the rest keep their previous
            // ones.
            String[] stats = bufferStats.split(";");
            currentBufferInMs = Integer.parseInt(stats[0]);
            currentBufferInBytes = Integer.parseInt(stats[3]);
            currentBitrateInKbps = Integer.parseInt(stats[7]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    void sendHeartBeat() {
        isVip = ((String) player.isLive().getUserInfo().get("isVip")).equalsIgnoreCase("1");
        isLogin = ((String) player.isLive().getUserInfo().get("isLogin")).equalsIgnoreCase("1");
        Log.d("HeartBeat", "beat!");
        HashMap<String, String> stats = new HashMap<String, String>();
        String quality = QualityListUtil.getQualityName(player.getVideoInfo().getSelectedStreamType());
        stats.put("codeVersion", "1.0");
        stats.put("vid", player.getVideoInfo().getVid());
        stats.put("psid", player.getVideoInfo().getShowId());
        stats.put("playWay", player.getVideoInfo().isInteractive() ? "local" : "net");
        stats.put("mediaType", player.getPlayerStatus().isMediaType() ? "1" : "0");
        stats.put("isRTMPE", player.getVideoInfo().isRtmp() + "");
        stats.put("isPlayer", player.isPlaying() == false ? "0" : "1");
        stats.put("isP2P", "false");
        stats.put("memberType", (isVip ? "vip" : "n/a"));
        stats.put("isLogin", isLogin + "");
        // When the quality name comes back as "-1", the raw stream type number is reported
        // instead.
        stats.put("format", "-1".equals(quality) ? player.getVideoInfo().getSelectedStreamType() + "" : quality);
        stats.put("videoType", player.getVideoInfo().getVideoCtype());
        stats.put("netWorkIncome", netWorkIncome + "");
        stats.put("AASC_Enabled", aascEnabled + "");
        // Null until a network speed has been set; after that it is whatever String.valueOf
        // produced.
        stats.put("netWorkSpeed", netWorkSpeed);
        HashMap<String, Double> metrics = new HashMap<String, Double>();
        metrics.put("currentBufferInMs", currentBufferInMs);
        metrics.put("currentBufferInBytes", currentBufferInBytes);
        metrics.put("currentBitrateInKbps", currentBitrateInKbps);
        logHeartBeat("", stats, metrics);
        VpmCommitter.commitHeartBeatStatistics(stats, metrics);

        if (reportListener != null) {
            reportListener.onHeartBeat(stats, metrics);
        }
    }

    public static boolean logHeartBeat(String tag, Map<String, String> stats, Map<String, Double> metrics) {
        StringBuffer logBuffer = new StringBuffer();
        logBuffer.append(" \n");
        logBuffer.append("#################################HeartBeatReporter " + tag + " #####################################");
        logBuffer.append("\n");
        logBuffer.append(StatisticsUtils.mapToString(stats));
        logBuffer.append(StatisticsUtils.mapToString(metrics));
        logBuffer.append("##################################HeartBeatReporter " + tag + " ####################################");
        PlayerLogger.debug("HeartBeatReporter", logBuffer.toString());
        return true;
    }

    public void tick( int currentPosition) {
        long currentTimeMillis = System.currentTimeMillis();
        // With lastBeatTime at 1000000, every tick before 1060000 is skipped, and the first tick
        // at or after it sends and moves lastBeatTime forward.
        if (currentTimeMillis - lastBeatTime >= beatIntervalMs){
            lastBeatTime = System.currentTimeMillis();

            sendHeartBeat();
        }
    }


    public void setNetWorkIncome(int netWorkIncome) {
        this.netWorkIncome = netWorkIncome;
    }

    /**
     * String.valueOf turns a null argument into the text "null".
     */
    public void setNetWorkSpeed(Object netWorkSpeed) {
        this.netWorkSpeed = String.valueOf(netWorkSpeed);
    }

    public void setAascEnabled(int aascEnabled) {
        this.aascEnabled = aascEnabled;
    }

    /** The engine's heartbeat info: its buffer stats. */
    public void onMessage(String bufferStats) {
        parseBufferStats(bufferStats);
    }

    public void onPositionChanged(int currentPosition) {
        tick(currentPosition);
    }
}

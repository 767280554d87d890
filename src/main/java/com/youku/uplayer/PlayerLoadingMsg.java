package com.youku.uplayer;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The details the player attaches to a loading start, read from its JSON text.
 */
public class PlayerLoadingMsg {
    public String loadingState;
    public String playUrl;
    public String cdnIP;
    public String netSpeed;
    public String avgNetSpeed;
    public String avgBitRate;
    public String rangeDuration;
    public String impairmentPoint;

    public static PlayerLoadingMsg creat(String text) {
        try {
            PlayerLoadingMsg msg = JSON.parseObject(text, PlayerLoadingMsg.class);
            if (msg != null) {
                return msg;
            }
        } catch (RuntimeException e) {
            // not JSON: no details
        }
        return new PlayerLoadingMsg();
    }

    /**
     * The segment's file id: the fileid parameter of the URL, else its last path segment.
     */
    public static String getFileId(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String fileId = uri.isHierarchical() ? uri.getQueryParameter("fileid") : null;
        return fileId != null ? fileId : String.valueOf(uri.getLastPathSegment());
    }

    public String getCdnIP() {
        return cdnIP;
    }

    public String getNetSpped() {
        return netSpeed;
    }

    public String getAvgNetSpeed() {
        return avgNetSpeed;
    }

    public String getAvgBitRate() {
        return avgBitRate;
    }

    public String getRangeDuration() {
        return rangeDuration;
    }

    public String getImpairmentPoint() {
        return impairmentPoint;
    }
}

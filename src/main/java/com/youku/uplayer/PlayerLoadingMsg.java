/*
 * Parses the loading-start JSON into public fields, which callers read through the getters, and
 * separately extracts a segment file id from a URL string; creat never returns null.
 */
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
    public double netSpeed;
    public double avgNetSpeed;
    public double avgBitRate;
    public double rangeDuration;
    public double impairmentPoint;

    /**
     * If parsing throws a RuntimeException or returns null, the method returns an empty instance,
     * whose strings are null and whose doubles are 0.0.
     */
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
        // A null or empty URL returns the empty string before any parsing happens.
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

    public double getNetSpped() {
        return netSpeed;
    }

    public double getAvgNetSpeed() {
        return avgNetSpeed;
    }

    public double getAvgBitRate() {
        return avgBitRate;
    }

    public double getRangeDuration() {
        return rangeDuration;
    }

    public double getImpairmentPoint() {
        return impairmentPoint;
    }
}

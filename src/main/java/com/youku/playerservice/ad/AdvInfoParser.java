/*
 * Turns a JSON ad response into a VideoAdvInfo with fastjson, then stamps each VAL entry with the
 * response's P value as POSITION and a 1-based INDEX. For example, the third entry gets INDEX 3.
 * Empty input or a JSONException yields null.
 */
package com.youku.playerservice.ad;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class AdvInfoParser {
    public static VideoAdvInfo parseVideoAdvInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            VideoAdvInfo videoAdvInfo = JSONObject.parseObject(json, VideoAdvInfo.class);
            if (videoAdvInfo != null && videoAdvInfo.VAL != null) {
                for (int i = 0; i < videoAdvInfo.VAL.size(); i++) {
                    AdvInfo advInfo = videoAdvInfo.VAL.get(i);
                    advInfo.POSITION = videoAdvInfo.P;
                    advInfo.INDEX = i + 1;
                    applyLandingUrl(advInfo);
                }
            }
            return videoAdvInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void applyLandingUrl(AdvInfo val) {
        // When LU is non-empty it replaces RS; otherwise RS keeps its parsed value.
        if (!TextUtils.isEmpty(val.LU)) {
            val.RS = val.LU;
        }
    }
}

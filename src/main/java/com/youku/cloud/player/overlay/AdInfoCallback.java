/*
 * Handles the HTTP result of a pause-ad request. A successful body is parsed into a VideoResponse
 * and handed to the owning AdPausePlugin, and each stage of the request reports its own statistics
 * event.
 */
package com.youku.cloud.player.overlay;

import com.alibaba.fastjson.JSON;
import com.youku.cloud.base.StatisticsReporter;
import com.youku.cloud.module.VideoResponse;
import com.youku.cloud.utils.AppContext;
import com.youku.cloud.utils.http.async.AsyncCallback;

import java.util.List;
import java.util.Map;

class AdInfoCallback extends AsyncCallback {

    final AdPausePlugin plugin;

    AdInfoCallback(AdPausePlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void onRequestStart() {
        StatisticsReporter.reportEvent(AppContext.getContext(), 1, 10, 100);
    }

    @Override
    public void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody) {
        VideoResponse response = null;
        // Parse exceptions are swallowed, so a malformed body leaves response null and is routed
        // to onFailure with status -1.
        try {
            response = JSON.parseObject(responseBody, VideoResponse.class);
        } catch (Exception e) {
        }

        if (response != null) {
            plugin.handleAdResponse(response);

            StatisticsReporter.reportEvent(AppContext.getContext(), 2, 10, 200);
        } else {
            onFailure(-1, null, "json反序列化失败", new Throwable("json反序列化失败"));
        }

    }

    @Override
    public void onFailure(int statusCode, Map<String, List<String>> headers, String responseBody, Throwable error) {
        // Status -1 marks the local parse failure and 400 to 499 marks a client error; anything
        // else, such as 500, falls to the last branch.
        if (statusCode == -1) {
            StatisticsReporter.reportEvent(AppContext.getContext(), 2, 10, 202);
        } else if (statusCode >= 400 && statusCode < 500) {
            StatisticsReporter.reportEvent(AppContext.getContext(), 2, 10, 205);
        } else {
            StatisticsReporter.reportEvent(AppContext.getContext(), 2, 10, 201);
        }
    }

    @Override
    public void onFinish() {
        StatisticsReporter.reportEvent(AppContext.getContext(), 2, 10, 204);
    }

}

/*
 * Exposes the inherited UPS loading under the name requestVideoInfo. The context, request builder
 * and play time tracker go straight to the base constructor.
 */
package com.youku.playerservice;

import android.content.Context;

import com.youku.playerservice.statistics.PlayTimeTracker;

/**
 * The UPS video-info loader under the name the core and the DLNA loader use.
 */
public class UpsVideoInfoRequester extends UpsVideoInfoRequest {
    public UpsVideoInfoRequester(Context context, PlayRequestBuilder builder, PlayTimeTracker playTimeTracker) {
        super(context, builder, playTimeTracker);
    }

    /**
     * Only renames load: the request and listener reach the inherited loader unchanged, and
     * results come back through the listener.
     */
    public void requestVideoInfo(PlayRequest request, VideoInfoListener listener) {
        load(request, listener);
    }
}

/*
 * Exposes the play request under a second name and passes the context, request builder and tracker
 * to the base constructor.
 */
package com.youku.playerservice.data.request;

import android.content.Context;

import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.statistics.PlayTimeTracker;

/**
 * The UPS request of a video's play info, under the name the UPS loader uses.
 */
public class VideoInfoRequest extends PlayRequest {
    public VideoInfoRequest(Context context, PlayRequestBuilder config, PlayTimeTracker statistics) {
        super(context, config, statistics);
    }
}

/*
 * A DlnaLoader under another name; its only constructor passes the context, request builder and
 * time tracker straight through.
 */
package com.youku.player2.plugin.dlna;

import android.content.Context;

import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.statistics.PlayTimeTracker;

/**
 * Loads the play info of a video to project.
 */
class VideoLoader extends DlnaLoader {
    VideoLoader(Context context, PlayRequestBuilder builder, PlayTimeTracker statistics) {
        super(context, builder, statistics);
    }
}

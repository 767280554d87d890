/*
 * CustomFetchCallback calls exactly one of these per result: the info with its UT params on
 * success, otherwise a code and message.
 */
package com.youku.cloud.download;

import com.youku.upsplayer.module.UtParams;
import com.youku.upsplayer.module.VideoInfo;

/**
 * The video info a download is made from.
 */
interface VideoInfoCallback {
    void onVideoInfo(VideoInfo videoInfo, UtParams utParams);

    void onVideoInfoError(int code, String msg);
}

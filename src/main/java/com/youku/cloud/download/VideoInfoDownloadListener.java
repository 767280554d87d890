/*
 * Receives the video info fetched for a VideoDownloadTask and either continues the download or
 * turns the fetch into a pause or an error. A stop requested while the fetch was running wins over
 * the result and is reported as a pause. A successful result stores the anti-theft parameters on
 * the task before passing the info to onVideoInfoLoaded.
 */
package com.youku.cloud.download;

import com.youku.download.DownInfoException;
import com.youku.upsplayer.module.UtParams;
import com.youku.upsplayer.module.VideoInfo;

/**
 *
 * 获取视频信息时的回调函数
 */
class VideoInfoDownloadListener implements VideoInfoCallback {
    final VideoDownloadTask task;

    VideoInfoDownloadListener(VideoDownloadTask task) {
        this.task = task;
    }

    @Override public void onVideoInfo(VideoInfo videoInfo, UtParams utParams) {
        // The flag is cleared here so the next start is not taken as stopped again.
        if (task.stopRequested) {
            task.stopRequested = false;
            task.listener.onPause(task.downInfo.getVid());  // 暂停任务
        } else {
            // Stored before onVideoInfoLoaded so that step can use it.
            task.antiTheftInfo = utParams;
            task.onVideoInfoLoaded(task.downInfo.getVid(), task.downInfo.getName(), task.downInfo.getVideoQuality(), videoInfo);
        }
    }

    @Override public void onVideoInfoError(int code, String msg) {
        // The message is wrapped in a DownInfoException and forwarded with the fetch's error code.
        Exception ex = new DownInfoException(msg);
        task.listener.onError(task.downInfo.getVid(), code, ex);
    }
}

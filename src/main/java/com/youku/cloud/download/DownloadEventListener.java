/*
 * Relays events of one VideoDownloadTask to that task's listener and keeps its enabled flag. Start
 * sets enabled to false and stop, pause, complete, error and URL expiry set it back to true.
 * Segment completion is turned into a statistics report through reportClb instead of being
 * forwarded.
 */
package com.youku.cloud.download;

import com.youku.download.DownInfoException;

class DownloadEventListener implements com.youku.download.DownLoadTaskListener {
    final VideoDownloadTask task;

    DownloadEventListener(VideoDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onUrlExpired(String vid) {
        // An expired URL is reported as error -14, so callers handle it like any other error and
        // retry.
        task.enabled = true;
        DownInfoException newEx = new DownInfoException("下载地址过期，请重试");
        task.listener.onError(vid, -14, newEx);
    }

    /**
     * Intentionally does nothing: the per-segment and completion events carry the reporting.
     */
    @Override
    public void onDownloaded(String vid) {
    }

    @Override
    public void onComplete(String vid) {
        task.enabled = true;
        task.listener.onComplete(vid);
    }

    @Override
    public void onStart(String vid) {
        task.enabled = false;
        task.listener.onStart(vid);
    }

    @Override
    public void onProgress(String vid, double v, double speed) {
        task.listener.onProgress(vid, v, speed);
    }

    @Override
    public void onSegmentFinish(String vid, int index, int count, long clb) {
        // cf is 1 only for the last segment; with count 5, index 4 gives 1 and indexes 0 to 3 give
        // 0.
        int cf = 0;
        if (index == count - 1) {
            cf = 1;
        }
        task.reportClb(cf, clb);
    }

    @Override
    public void onStop(String vid) {
        task.enabled = true;
        task.listener.onStop(vid);
    }

    @Override
    public void onPause(String vid) {
        task.enabled = true;
        task.listener.onPause(vid);
    }

    @Override
    public void onError(String vid, int errorCode, Exception e) {
        task.enabled = true;
        task.listener.onError(vid, errorCode, e);
    }
}

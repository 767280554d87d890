// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): what a
// download task tells. A completed task also counts as finished, a stopped one as cancelled.
package com.youku.download;

public interface DownloadTaskListener {
    default void onPrepared(String vid) {
    }

    default void onStart(String vid) {
    }

    default void onProgress(String vid, double progress, double speed) {
    }

    default void onSegmentProgress(String vid, int percent, int speed, long complete) {
    }

    default void onStateChanged(String vid) {
    }

    default void onTimeout(String vid) {
    }

    default void onError(String vid, int errorCode, Exception e) {
    }

    default void onFinished(String vid) {
    }

    default void onCancelled(String vid) {
    }

    default void onComplete(String vid) {
        onFinished(vid);
    }

    default void onStop(String vid) {
        onCancelled(vid);
    }

    default void onPause(String vid) {
        onStateChanged(vid);
    }
}

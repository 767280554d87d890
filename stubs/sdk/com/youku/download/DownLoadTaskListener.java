// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): what a
// segment downloader tells its task.
package com.youku.download;

public interface DownLoadTaskListener extends DownloadTaskListener {
    default void onUrlExpired(String vid) {
    }

    default void onDownloaded(String vid) {
    }

    default void onSegmentFinish(String vid, int index, int count, long bytes) {
    }
}

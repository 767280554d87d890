// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): what the
// downloader tells the host about its downloads.
package com.youku.download;

public interface DownLoaderListener {
    void onPrepared(String vid, long totalBytes, int totalSeconds, int quality);

    void onStart(String vid);

    void onProgress(String vid, double progress, double speed);

    void onFinshed(String vid);

    void onError(String vid, int errorCode, Exception e);

    void onTimeout(String vid);

    void onCancelled(String vid);

    void onDelete(String vid);
}

// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): one
// video's download task.
package com.youku.download;

public interface DownLoadTask {
    void setDownInfo(InnerDownInfo downInfo);

    void setListener(DownloadTaskListener listener);

    void prepare();

    boolean start();

    boolean stop();

    boolean retry();

    boolean isStarted();

    boolean isStopped();

    int createM3u8();
}

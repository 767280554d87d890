// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): the
// base of download tasks: a task has started once prepared, and is stopped while not enabled to run.
package com.youku.download;

public abstract class DownloadTask implements DownLoadTask {
    public abstract boolean isPrepared();

    public abstract boolean isEnabled();

    @Override
    public boolean isStarted() {
        return isPrepared();
    }

    @Override
    public boolean isStopped() {
        return isEnabled();
    }
}

// Stand-in for the video SDK's offline downloader (com.youku.download, not in this tree): the
// host's downloader.
package com.youku.download;

import java.util.List;

public abstract class DownLoader {
    public abstract boolean addNewTask(String vid, String password, String name, int videoType);

    public abstract boolean startDownLoad(String vid);

    public abstract boolean stopDownLoad(String vid);

    public abstract boolean retryDownLoad(String vid);

    public abstract boolean deleteDownLoad(String vid);

    public abstract String getSaveAbsolutePath();

    public abstract void setSaveAbsolutePath(String path);

    public abstract List<DownInfo> getDownInfos();

    public abstract DownInfo getDownInfoByVid(String vid);

    public abstract void setDownLoaderListener(DownLoaderListener listener);

    public abstract void setStartWhenPrepared(boolean startWhenPrepared);
}

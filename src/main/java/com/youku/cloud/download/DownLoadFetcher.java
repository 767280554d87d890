/*
 * Fetches download info in two stages and looks up saved download records. fetchVideoInfo loads
 * the custom config through ConfigLoader; CustomVideoInfoCallback checks it and calls
 * fetchCustomVideoInfo, which runs the anti-theft check and reports through CustomFetchCallback.
 * findSavedDownInfo reads the "downinfo" store that DownLoadManager writes.
 */
package com.youku.cloud.download;

import com.youku.cloud.base.ApiRequests;
import com.youku.cloud.base.ConfigLoader;
import com.youku.cloud.base.DownloadRequest;
import com.youku.cloud.utils.AppContext;
import com.youku.download.InnerDownInfo;

import java.util.List;

/**
 * 获取应用下载视频信息的工具类
 */
public class DownLoadFetcher {

    /**
     * 根据vid获取 下载信息
     */
    public void fetchVideoInfo(DownloadRequest downloadRequest, final VideoInfoCallback callback) {
        // A new ConfigLoader is created per call, so concurrent fetches do not share loader state.
        ConfigLoader configLoader = new ConfigLoader();
        configLoader.load(downloadRequest.vid, downloadRequest.password,
            new CustomVideoInfoCallback(this, callback, downloadRequest));
    }

    /**
     * Second stage, reached only from CustomVideoInfoCallback after the config allowed the
     * download, with the password possibly already cleared.
     */
    final void fetchCustomVideoInfo(DownloadRequest downloadRequest, final VideoInfoCallback callback) {
        ApiRequests.startAntiTheftCheck(downloadRequest.vid, downloadRequest.password, new CustomFetchCallback(this, callback));
    }

    // 从本地缓存查找下载信息
    public static InnerDownInfo findSavedDownInfo(String vid) {
        // Returns the first stored record whose vid equals the argument, or null when the store is
        // empty, unreadable or has no match.
        InnerDownInfo ret = null;
        List<InnerDownInfo> downInfos = (List<InnerDownInfo>) com.youku.download.DownInfoStore.read(
                "downinfo", AppContext.getContext());

        if (downInfos != null) {
            for (InnerDownInfo info : downInfos) {
                if (info.getVid().equals(vid)) {
                    ret = info;
                    break;
                }
            }
        }
        return ret;
    }
}

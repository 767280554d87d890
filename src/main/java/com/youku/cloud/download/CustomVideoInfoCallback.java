/*
 * Handles the result of the custom config request that DownLoadFetcher starts before a download
 * info fetch. A banned video or a missing result ends in error -108 on the callback. Otherwise it
 * may clear the request's password and hands the same request to owner.fetchCustomVideoInfo for
 * the anti-theft stage.
 */
package com.youku.cloud.download;

import android.text.TextUtils;

import com.youku.cloud.base.DownloadRequest;
import com.youku.cloud.module.ConfigModel;
import com.youku.cloud.utils.CustomCallback;

class CustomVideoInfoCallback implements CustomCallback {
    final DownLoadFetcher owner;
    final VideoInfoCallback callback;
    final DownloadRequest downloadRequest;

    CustomVideoInfoCallback(DownLoadFetcher owner, VideoInfoCallback callback, DownloadRequest downloadRequest) {
        this.owner = owner;
        this.callback = callback;
        this.downloadRequest = downloadRequest;
    }

    @Override
    public void onSuccess(ConfigModel result) {
        if (result != null) {
            // A ban value of exactly 1 blocks the download; any other value lets it continue.
            boolean ban = 1 == result.getBan();
            if (ban) {
                if (callback != null) {
                    callback.onVideoInfoError(-108, "视频无权限下载！");
                }
            } else {

                // When getPassless() is 0, a supplied password is replaced by "" on the shared
                // request object, so the anti-theft stage runs without it.
                if (!TextUtils.isEmpty(downloadRequest.password) &&
                    (result.getPassless() == 0)) {
                    downloadRequest.password = "";
                }
                owner.fetchCustomVideoInfo(downloadRequest, callback);
            }
        } else {
            if (callback != null) {
                callback.onVideoInfoError(-108, "custom接口失败");
            }
        }
    }

    /**
     * Transport failure and a null result both map to the same -108 error.
     */
    @Override
    public void onFailure() {
        if(callback != null) {
            callback.onVideoInfoError(-108, "custom接口失败");
        }
    }
}

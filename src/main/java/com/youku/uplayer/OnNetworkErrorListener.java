/*
 * Network error callback that follows the platform MediaPlayer error signature and adds a retry
 * count and an info object.
 */
package com.youku.uplayer;

import android.media.MediaPlayer;

public interface OnNetworkErrorListener {
    void onError(MediaPlayer mp, int what, int extra, int retryCount, Object info);
}

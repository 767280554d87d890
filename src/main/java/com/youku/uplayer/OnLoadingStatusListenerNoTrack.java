/*
 * Loading start and end callbacks, as in OnLoadingStatusListener, except that the end callback
 * gets no token.
 */
package com.youku.uplayer;

public interface OnLoadingStatusListenerNoTrack {
    void onStartLoading();

    void onEndLoading();
}

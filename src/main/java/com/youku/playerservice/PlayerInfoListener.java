/*
 * Combines the engine's separate informational listener interfaces into one type. One object can
 * then be registered for all of them and also hear when loading starts.
 */
package com.youku.playerservice;

import com.youku.uplayer.OnCdnSwitchListener;
import com.youku.uplayer.OnConnectDelayListener;
import com.youku.uplayer.OnCpuUsageListener;
import com.youku.uplayer.OnDropVideoFramesListener;
import com.youku.uplayer.OnHttp302DelayListener;
import com.youku.uplayer.OnInfoListener;
import com.youku.uplayer.OnIsInitialListener;
import com.youku.uplayer.OnNetworkErrorListener;
import com.youku.uplayer.OnPreLoadPlayListener;
import com.youku.uplayer.OnVideoCurrentIndexUpdateListener;
import com.youku.uplayer.OnVideoIndexUpdateListener;
import com.youku.uplayer.OnVideoRealIpUpdateListener;

/**
 * The engine's informational events (network, CDN, frames, preload), as the core passes them on.
 */
public interface PlayerInfoListener extends OnCdnSwitchListener, OnConnectDelayListener, OnCpuUsageListener,
        OnDropVideoFramesListener, OnHttp302DelayListener, OnInfoListener, OnIsInitialListener,
        OnNetworkErrorListener, OnPreLoadPlayListener, OnVideoCurrentIndexUpdateListener,
        OnVideoIndexUpdateListener, OnVideoRealIpUpdateListener {
    /**
     * The argument is typed Object, so implementers get no compile-time check of what it holds,
     * and nothing here rules out null.
     */
    void onStartLoading(Object retryCount);
}

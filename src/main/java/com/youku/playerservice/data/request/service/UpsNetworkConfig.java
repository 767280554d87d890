/*
 * Replaces the UPS network factory's connect timeouts with the player's retry list when one is
 * set. The context and URL builder are stored alongside it.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;

import com.youku.playerservice.data.request.UpsUrlBuilder;
import com.youku.upsplayer.network.UpsNetworkFactory;
import com.youku.upsplayer.request.UpsRequestOptions;

/**
 * The UPS client's network settings for the player: one try per configured retry timeout, or the
 * client's default when the "ups_retry" setting could not be read.
 */
class UpsNetworkConfig extends UpsNetworkFactory {
    private final Context context;
    private final int[] retryTimeouts;
    private final UpsUrlBuilder urlBuilder;

    UpsNetworkConfig(Context context, int[] retryTimeouts, UpsUrlBuilder urlBuilder) {
        this.context = context;
        this.retryTimeouts = retryTimeouts;
        this.urlBuilder = urlBuilder;
    }

    @Override
    public int[] getConnectTimeouts(UpsRequestOptions options) {
        // Example: {3000, 5000} is returned as is, giving two tries. A null or empty array falls
        // back to the base timeouts.
        if (retryTimeouts != null && retryTimeouts.length > 0) {
            return retryTimeouts;
        }
        return super.getConnectTimeouts(options);
    }
}

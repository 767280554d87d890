// Stand-in for the UPS client's network settings (com.youku.upsplayer.network, not in this tree):
// the connect timeout of each try of a request.
package com.youku.upsplayer.network;

import com.youku.upsplayer.request.UpsRequestOptions;

public class UpsNetworkFactory {
    public int[] getConnectTimeouts(UpsRequestOptions options) {
        int timeout = options.connectTimeout > 0 ? options.connectTimeout : options.timeoutMs;
        return new int[]{timeout > 0 ? timeout : 10000};
    }
}

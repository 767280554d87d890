package com.youku.network.config;

/**
 * How a request is carried: OkHttp, the network SDK, or the MTOP gateway.
 */
public enum YKNetworkConfig$CallType {
    OKHTTP,
    NETWORKSDK,
    MTOP
}

// Stand-in for the UPS client's request options (com.youku.upsplayer.request, not in this tree).
package com.youku.upsplayer.request;

public class UpsRequestOptions {
    public int timeoutMs;
    public int readTimeoutMs;
    public int connectTimeout;
    public int readTimeout;
    public String cookie;
    public String guid;
    public String userAgent;
}

// Stand-in for the video app's network-SDK call (com.youku.network.call, not in this tree). The
// Alibaba network SDK isn't in this build; its requests go through OkHttp.
package com.youku.network.call;

public class NetworkSdkCall extends OkHttpCall {
}

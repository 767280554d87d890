// Stand-in for the video app's network call (com.youku.network.call, not in this tree): one way of
// carrying a request.
package com.youku.network.call;

import com.youku.network.NetworkResponse;
import com.youku.network.RequestParams;

public interface Call {
    NetworkResponse execute(RequestParams params);
}

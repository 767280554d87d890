// Stand-in for the video app's response holder (com.youku.network.response, not in this tree).
package com.youku.network.response;

import com.youku.network.RequestParams;

public interface ResponseHolder {
    void init(RequestParams params);
}

// Stand-in for the video app's response cache (com.youku.network.response, not in this tree): the
// cached body of a request whose params ask for the cache.
package com.youku.network.response;

import com.youku.network.RequestParams;

public class ResponseStore<T> implements ResponseHolder {
    private String cacheKey;
    private T value;

    @Override
    public void init(RequestParams params) {
        cacheKey = params.isUseCache() ? params.getCacheKey() : null;
        value = null;
    }
}

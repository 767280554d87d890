// Stand-in for the cloud player SDK's query parameters (com.youku.cloud.utils.http, not in this
// tree): named values in insertion order, URL-encoded into a query string.
package com.youku.cloud.utils.http;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, Object value) {
        params.put(key, String.valueOf(value));
    }

    public String toQueryString() {
        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        String query = builder.build().getEncodedQuery();
        return query == null ? "" : query;
    }
}

// Stand-in for the cloud player SDK's HTTP callback (com.youku.cloud.utils.http.async, not in
// this tree).
package com.youku.cloud.utils.http.async;

import java.util.List;
import java.util.Map;

public abstract class AsyncCallback {
    public void onRequestStart() {
    }

    public abstract void onSuccess(int statusCode, Map<String, List<String>> headers, String responseBody);

    public abstract void onFailure(int statusCode, Map<String, List<String>> headers, String responseBody, Throwable error);

    public void onFinish() {
    }

    /**
     * A failure before any answer.
     */
    public void onFailure() {
        onFailure(-1, null, null, null);
        onFinish();
    }
}

/*
 * Saves the url, parameter and callback, then starts a background task that reads them back from
 * this instance to fetch remote configuration.
 */
package com.youku.cloud.base;

import com.youku.cloud.utils.ConfigHolder;
import com.youku.cloud.utils.CustomCallback;

public class ConfigLoader {
    String url;
    String param;
    CustomCallback callback;
    private static final String TAG = "float";

    public void load(String url, String param, CustomCallback callback) {
        ConfigHolder.TAG = ConfigHolder.getTag();
        this.callback = callback;
        this.url = url;
        this.param = param;
        new RemoteConfigTask(this).execute();
    }
}

// Stand-in for the cloud player SDK's video config callback (com.youku.cloud.utils, not in this
// tree).
package com.youku.cloud.utils;

import com.youku.cloud.module.ConfigModel;

public interface CustomCallback {
    void onSuccess(ConfigModel config);

    void onFailure();
}

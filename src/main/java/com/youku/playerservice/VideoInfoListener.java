/*
 * Lets implementers write only onError, because the default onFailure forwards every failure to
 * it.
 */
package com.youku.playerservice;

import com.youku.playerservice.error.PlayerError;

/**
 * A video info callback that hears a failure as onError.
 */
public interface VideoInfoListener extends VideoInfoCallback {
    void onError(PlayerError error);

    @Override
    default void onFailure(PlayerError playerError) {
        onError(playerError);
    }
}

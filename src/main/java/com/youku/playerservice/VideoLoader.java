/*
 * The contract for a loader that answers a request through a callback and can be cancelled.
 */
package com.youku.playerservice;

/**
 * Fetches a request's video info and answers through the callback.
 */
public interface VideoLoader {
    void load(PlayRequest request, VideoInfoCallback callback);

    void cancel();
}

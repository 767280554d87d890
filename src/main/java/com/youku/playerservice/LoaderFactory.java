/*
 * Per-request hook returning the VideoLoader that fetches that request's video info.
 */
package com.youku.playerservice;

/**
 * Supplies the loader of a request's video info; null leaves it to the UPS loader.
 */
public interface LoaderFactory {
    VideoLoader create(PlayRequest request);
}

/*
 * Lazily creates one shared instance on the first getInstance call and returns that same object on
 * every later call; the method is synchronized so threads racing on that first call cannot create
 * two.
 */
package com.youku.uplayer;

/**
 * The process-wide cache of downloaded segments; the platform player keeps its own, so this only
 * holds the instance.
 */
public class NetCacheSource {
    private static NetCacheSource instance;

    public static synchronized NetCacheSource getInstance() {
        if (instance == null) {
            instance = new NetCacheSource();
        }
        return instance;
    }
}

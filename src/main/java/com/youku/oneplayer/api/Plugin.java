/*
 * Every plugin reports a name through getName.
 */
package com.youku.oneplayer.api;

/**
 * A player feature built from a plugin config entry.
 */
public interface Plugin {
    String getName();
}

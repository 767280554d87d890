/*
 * A single-method callback that receives the new visibility state as a boolean.
 */
package com.youku.oneplayer.api;

public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}

/*
 * A callback that is told a surface's new width and height.
 */
package com.youku.playerservice.player;

public interface SurfaceSizeListener {
    void onSurfaceSizeChanged(int width, int height);
}

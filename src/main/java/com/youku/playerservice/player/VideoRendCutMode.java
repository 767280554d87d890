/*
 * A mutable holder of a render cut mode and its left and right values. The mode starts at -1,
 * which means no cut.
 */
package com.youku.playerservice.player;

/**
 * The requested cut of the rendered picture; mode -1 is none.
 */
class VideoRendCutMode {
    int mode = -1;
    float left;
    float right;
}

/*
 * Single callback telling the caller that an animation has finished.
 */
package com.youku.player2.view2;

public interface AnimationCallback {
    void onAnimationFinished();
}

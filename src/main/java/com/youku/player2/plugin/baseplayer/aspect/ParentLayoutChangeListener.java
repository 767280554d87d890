/*
 * Reapplies the controller's cut mode when the size of the view it listens to changes.
 */
package com.youku.player2.plugin.baseplayer.aspect;

import android.view.View;

/**
 * Fits the video view again whenever its parent's size changes.
 */
class ParentLayoutChangeListener implements View.OnLayoutChangeListener {
    final AspectRatioController controller;

    ParentLayoutChangeListener(AspectRatioController controller) {
        this.controller = controller;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // Compares only widths and heights: a move from 0..100 to 10..110 keeps the width at 100
        // and triggers nothing.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            controller.applyViewCutMode();
        }
    }
}

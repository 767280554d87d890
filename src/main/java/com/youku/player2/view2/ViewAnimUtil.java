/*
 * Runs 300 ms alpha fades, one from 0 to 1 and one from 1 to 0, setting visibility around each.
 */
package com.youku.player2.view2;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Fades views in and out; the callback, if any, hears when the fade ends.
 */
public class ViewAnimUtil {
    private static final long DURATION_MS = 300;

    public static void fadeIn(View view, AnimationCallback callback) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(new AnimationEndListener(callback, view));
        // The view is made visible before the fade starts, so the rising alpha is drawn.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    public static void fadeOut(View view, AnimationCallback callback) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(DURATION_MS);
        animation.setAnimationListener(new ViewHideListener(callback, view));
        view.startAnimation(animation);
        // GONE is set as soon as the fade starts, so the view counts as hidden the moment fadeOut
        // returns.
        view.setVisibility(View.GONE);
    }
}

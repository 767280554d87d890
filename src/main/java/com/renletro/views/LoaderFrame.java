/*
 * One indeterminate ProgressBar, centred by its gravity inside a frame that fills whatever area
 * the parent gives it. startAnimation and finish switch the frame and the bar together, so through
 * these methods the bar is never left spinning inside a hidden frame.
 */
package com.renletro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Overlay that covers its area with a spinning progress indicator while something loads.
 * startAnimation() shows it, finish() hides it. While shown it takes the touches meant for the
 * views below it.
 */
public class LoaderFrame extends FrameLayout {

    private ProgressBar mProgress;

    public LoaderFrame(Context context) {
        this(context, null);
    }

    public LoaderFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setClickable(true);
        // Hidden until a screen starts it: many screens never load anything behind it.
        finish();
    }

    /**
     * Overloads View.startAnimation(Animation) with a no-argument version; no Animation runs here.
     */
    public void startAnimation() {
        mProgress.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void finish() {
        setVisibility(GONE);
        mProgress.setVisibility(GONE);
    }
}

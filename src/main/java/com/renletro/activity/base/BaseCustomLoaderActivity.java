/*
 * Adds a loading overlay to activities that have the custom title bar. The LoaderFrame is looked
 * up lazily by R.id.loader_frame and cached. Every method silently does nothing when the layout
 * lacks it, so subclasses can call showLoader without checking.
 */
package com.renletro.activity.base;

import com.renletro.interfaces.LoaderFrameInterface;
import com.renletro.views.LoaderFrame;
import com.renletro.youtu.R;

public abstract class BaseCustomLoaderActivity extends BaseCustomTitleActivity implements LoaderFrameInterface {

    private LoaderFrame mLoaderFrame;

    protected LoaderFrame getLoaderFrame() {
        // The frame is cached once found; a missing frame is looked up again on the next call.
        if (mLoaderFrame == null) {
            mLoaderFrame = (LoaderFrame) findViewById(R.id.loader_frame);
        }
        return mLoaderFrame;
    }

    @Override
    public void setLoaderFrameBackground(int colorId) {
        LoaderFrame loaderFrame = getLoaderFrame();
        if (loaderFrame != null) {
            loaderFrame.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    @Override
    public void showLoader(boolean animated) {
        LoaderFrame loaderFrame = getLoaderFrame();
        if (loaderFrame != null) {
            if (animated) {
                loaderFrame.startAnimation();
            } else {
                loaderFrame.finish();
            }
        }
    }

    @Override
    public void showLoader(boolean animated, boolean isWhiteBg) {
        if (getLoaderFrame() != null) {
            if (animated) {
                if (isWhiteBg) {
                    setLoaderFrameBackground(R.color.white);
                } else {
                    setLoaderFrameBackground(R.color.loader_overlay_background);
                }
            }
            showLoader(animated);
        }
    }

    @Override
    protected void onCompleteLoadInstance(boolean isNewInstance) {
        super.onCompleteLoadInstance(isNewInstance);
    }
}

/*
 * Adds a loading overlay to titled activities by looking up the layout's loader frame once and
 * caching it. The two-argument showLoader picks an opaque white or a translucent overlay
 * background and then calls the one-argument form. That form starts or finishes the frame's
 * animation. Every call does nothing when the layout has no loader frame.
 */
package com.renletro.activity.rbase;

import com.renletro.interfaces.LoaderFrameInterface;
import com.renletro.views.LoaderFrame;
import com.renletro.youtu.R;

public abstract class BaseCustomLoaderActivity extends BaseCustomTitleActivity implements LoaderFrameInterface {
    private LoaderFrame mLoaderFrame;

    /**
     * Only a found view is cached, so when the layout lacks R.id.loader_frame the lookup repeats
     * on every call and returns null.
     */
    protected LoaderFrame getLoaderFrame() {
        if (mLoaderFrame == null) {
            mLoaderFrame = (LoaderFrame) findViewById(R.id.loader_frame);
        }

        return mLoaderFrame;
    }

    @Override
    protected void onCompleteLoadInstance(boolean isLoadInstance) {
        super.onCompleteLoadInstance(isLoadInstance);
    }

    @Override
    public void setLoaderFrameBackground(int colorId) {
        LoaderFrame loaderFrame = getLoaderFrame();
        if (loaderFrame != null) {
            loaderFrame.setBackgroundColor(getResources().getColor(colorId));
        }
    }

    @Override
    public void showLoader(boolean show) {
        LoaderFrame loaderFrame = getLoaderFrame();
        if (loaderFrame != null) {
            if (show) {
                loaderFrame.startAnimation();
            } else {
                loaderFrame.finish();
            }
        }
    }

    @Override
    public void showLoader(boolean show, boolean isOpaque) {
        if (this.getLoaderFrame() != null) {
            if (show) {
                // The background is set only when showing, so hiding leaves the last chosen
                // background on the frame.
                if (isOpaque) {
                    this.setLoaderFrameBackground(R.color.white);
                } else {
                    this.setLoaderFrameBackground(R.color.loader_overlay_background);
                }
            }

            showLoader(show);
        }
    }

}

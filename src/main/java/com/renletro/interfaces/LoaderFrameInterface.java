/*
 * Shows or hides a loader overlay, optionally transparent, and sets its background resource.
 */
package com.renletro.interfaces;

public interface LoaderFrameInterface {
    void showLoader(boolean show);
    void showLoader(boolean show, boolean transparent);
    void setLoaderFrameBackground(int resid);
}

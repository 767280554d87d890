/*
 * Callbacks for a screenshot job: it finished, its int progress, an int error code, an updated
 * previews object, and the end of previews.
 */
package com.youku.uplayer;

public interface OnScreenShotFinishListener {
    void onScreenShotFinished();

    void onScreenShotProgress(int progress);

    void onScreenShotError(int error);

    void onPreviewChange(Object previews);

    void onPreviewEnd();
}

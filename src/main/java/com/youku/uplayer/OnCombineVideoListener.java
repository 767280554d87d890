/*
 * Callbacks for the int progress, the completion and an int error code of a video combine job.
 */
package com.youku.uplayer;

public interface OnCombineVideoListener {
    void onCombineProgress(int progress);

    void onCombineVideoFinish();

    void onCombineError(int error);
}

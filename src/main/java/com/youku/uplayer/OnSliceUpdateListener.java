/*
 * Callbacks for the start and end of a video slice, each given the slice id and the vvid.
 */
package com.youku.uplayer;

public interface OnSliceUpdateListener {
    void onVideoSliceStart(int sliceId, int vvid);

    void onVideoSliceEnd(int sliceId, int vvid);
}

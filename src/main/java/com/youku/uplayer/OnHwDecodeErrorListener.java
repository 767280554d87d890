/*
 * Callbacks that signal a hardware decode error and a hardware playback error, with no details.
 */
package com.youku.uplayer;

public interface OnHwDecodeErrorListener {
    void OnHwDecodeError();

    void onHwPlayError();
}

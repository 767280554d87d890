package com.youku.player2.plugin.seekpreview;

import com.youku.oneplayer.view.BasePresenter;

/**
 * Drives the seek preview.
 */
public interface SeekPreviewController extends BasePresenter {
}

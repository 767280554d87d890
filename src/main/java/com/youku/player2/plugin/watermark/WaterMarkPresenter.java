package com.youku.player2.plugin.watermark;

import com.youku.oneplayer.view.BasePresenter;

/**
 * Drives the watermark view.
 */
public interface WaterMarkPresenter extends BasePresenter {
}

/*
 * Receives the presenter that the seek preview's controller hands it.
 */
package com.youku.player2.plugin.seekpreview;

import com.youku.oneplayer.view.BasePresenter;

/**
 * The seek preview's view side, as its controller sets it up.
 */
public interface ThumbnailPresenter {
    void setPresenter(BasePresenter presenter);
}

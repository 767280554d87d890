/*
 * Builds the player's view stack inside the layer container found by id. A PlayerVideoContainer
 * fills the container, and a full-size black cover is added after it so it draws above the video.
 * showCover and hideCover toggle that cover. The BaseView methods are empty and getView returns
 * null, so callers use getVideoView and getContainer instead. If the lookup throws or yields no
 * container, both views stay null. The cover methods check for that; getVideoView then returns
 * null.
 */
package com.youku.player2.plugin.baseplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.layermanager.ILMLayerManager;
import com.alibaba.layermanager.exception.LMLayerDataSourceException;
import com.youku.oneplayer.view.BasePresenter;
import com.youku.oneplayer.view.BaseView;
import com.youku.player2.view.PlayerVideoContainer;

public class PlayerLayerView implements BaseView {

    // 播放界面
    private PlayerVideoContainer videoView;
    // 封面
    private View coverView;
    private ViewGroup container;

    public PlayerLayerView(Context context, ILMLayerManager<ViewGroup> layerManager, String layerId) {
        try {
            // A lookup failure is only printed, leaving container and both views null.
            container = (ViewGroup) layerManager.getLayerById(layerId, context).getUIContainer();
            if (container != null) {
                videoView = new PlayerVideoContainer(context);

                coverView = new View(context);
                coverView.setBackgroundColor(Color.BLACK);

                FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                FrameLayout.LayoutParams coverLp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                container.addView(videoView, videoLp);
                // Adding the cover second places it above the video, so a visible cover hides the
                // video frame.
                container.addView(coverView, coverLp);
            }
        } catch (LMLayerDataSourceException e) {
            e.printStackTrace();
        }
    }

    public PlayerVideoContainer getVideoView() {
        return videoView;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * GONE rather than INVISIBLE in hideCover, so the hidden cover takes no part in layout.
     */
    public void showCover() {
        if (null != coverView) {
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void hideCover() {
        if (null != coverView) {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean isInflated() {
        return false;
    }

    @Override
    public void inflate() {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}

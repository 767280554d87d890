/*
 * Creates a PlayerCore for a request and hosts the view it renders into, filling this black frame.
 * The value of the builder's getRetryCount picks the view: 0 gives a SurfaceView, 1 a TextureView,
 * 2 a TextureSizeView, and anything else a SurfaceView. A SizeChangeListener on that view reports
 * size changes to the player. It keeps the last reported size in videoWidth and videoHeight here.
 */
package com.youku.player2.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youku.playerservice.PlayerApi;
import com.youku.playerservice.PlayerCore;
import com.youku.playerservice.PlayRequestBuilder;
import com.youku.playerservice.view.TextureSizeView;

public class PlayerVideoContainer extends FrameLayout {
    private View videoView;
    private int playerType;

    /**
     * These are package-private so SizeChangeListener can read and update the last size sent to
     * the player. Both start at 0.
     */
    int videoWidth;
    int videoHeight;

    public PlayerVideoContainer(@NonNull Context context) {
        super(context);
    }

    /**
     * Each call adds a new child and points videoView at it. Views added by earlier calls stay in
     * the frame.
     */
    public PlayerApi createPlayer(final PlayRequestBuilder builder, Context context) {
        final PlayerApi player = new PlayerCore(context, builder);

        playerType = builder.getRetryCount();

        switch (playerType) {
            case 0:
                SurfaceView surfaceView = new SurfaceView(getContext());
                player.setSurfaceView(surfaceView);
                videoView = surfaceView;
                break;
            case 1:
                TextureView textureView = new TextureView(getContext());
                player.setTextureView(textureView);
                videoView = textureView;
                break;
            case 2:
                TextureSizeView textureSizeView = new TextureSizeView(getContext());
                player.setTextureView(textureSizeView);
                videoView = textureSizeView;
                break;
            default:
                SurfaceView sv = new SurfaceView(getContext());
                player.setSurfaceView(sv);
                videoView = sv;
                break;
        }
        addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setBackgroundColor(Color.BLACK);
        // The view's first layout reaches this listener, so the player gets its size without a
        // separate call.
        videoView.addOnLayoutChangeListener(new SizeChangeListener(this, player));
        setupVideoView(builder, context);
        return player;
    }

    public View getVideoView() {
        return videoView;
    }

    private void setupVideoView(PlayRequestBuilder builder, Context context) {
    }
}

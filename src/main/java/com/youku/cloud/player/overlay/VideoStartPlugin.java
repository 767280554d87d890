/*
 * Water-mark plugin that lets the real-video-start handling run only when the current video
 * request is skippable.
 */
package com.youku.cloud.player.overlay;

import com.youku.kubus.Event;
import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.player2.plugin.watermark.WaterMarkPlugin;

public class VideoStartPlugin extends WaterMarkPlugin {
    public VideoStartPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
    }


    @Override
    public void onRealVideoStart(Event event) {
        // When the request is not skippable, the parent handler is skipped entirely for that
        // event.
        if (getPlayerContext().getPlayerService().getVideoInfo().getRequest().isSkippable()) {
            super.onRealVideoStart(event);
        }
    }
}

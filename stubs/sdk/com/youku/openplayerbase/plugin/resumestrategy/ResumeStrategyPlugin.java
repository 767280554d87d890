// Stand-in for the player SDK's resume strategy plugin (com.youku.openplayerbase.plugin.
// resumestrategy, not in this tree): it resumes playback as the activity comes back, through the
// tree's PlaybackResumeController.
package com.youku.openplayerbase.plugin.resumestrategy;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.openplayerbase.plugin.resume.PlaybackResumeController;

public class ResumeStrategyPlugin extends AbsPlugin {
    private final PlaybackResumeController controller;

    public ResumeStrategyPlugin(PlayerContext playerContext, PluginConfig config) {
        super(playerContext, config);
        controller = new PlaybackResumeController(playerContext);
    }
}

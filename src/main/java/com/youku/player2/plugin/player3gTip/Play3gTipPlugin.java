/*
 * Plugin that owns the cellular tip view and wires Player3gStrategy into the player. The strategy
 * is published as the "player_3g_manager" service and set as the player callback, so its execute
 * decides whether playback may proceed. Quality choices made from the tip are passed to the
 * strategy.
 */
package com.youku.player2.plugin.player3gTip;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.player2.plugin.player3gTip.cellular.Play3gTipPresenter;
import com.youku.player2.plugin.player3gTip.cellular.Player3gTipPluginBase;

public class Play3gTipPlugin extends Player3gTipPluginBase<Play3gTipSimpleView> implements Play3gTipPresenter {

    private Player3gStrategy strategy;

    public Play3gTipPlugin(final PlayerContext context, PluginConfig config) {
        super(context, config);
        tipView.setOnInflateListener(this);

        // When there is no player service, no strategy is created or registered.
        if (player != null) {
            strategy = new Player3gStrategy(context);
            context.setService("player_3g_manager", strategy);
            player.setCallback(strategy);
        }
    }

    @Override
    protected Play3gTipSimpleView createTipView(PlayerContext context) {
        return new Play3gTipSimpleView(context.getAppContext(), context.getLayerManager(), mLayerId);
    }

    @Override
    protected void applyQuality(int quality) {
        strategy.changeVideoQuality(quality);
    }

    @Override
    protected void showPendingTip() {
        super.showPendingTip();
    }
}

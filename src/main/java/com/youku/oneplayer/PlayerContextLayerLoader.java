/*
 * Runnable that loads the plugin configuration at the context's layerConfigUri, using its app
 * context, and stores the result as the context's layerManager.
 */
package com.youku.oneplayer;

import com.youku.oneplayer.config.PluginConfigLoader;

class PlayerContextLayerLoader implements Runnable {

    final PlayerContext playerContext;

    PlayerContextLayerLoader(PlayerContext playerContext) {
        this.playerContext = playerContext;
    }

    @Override
    public void run() {
        playerContext.layerManager = new PluginConfigLoader(playerContext.appContext).load(playerContext.layerConfigUri);
    }
}

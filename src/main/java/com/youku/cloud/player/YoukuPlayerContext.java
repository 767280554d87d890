/*
 * Builds a player context whose plugins come from the cloud overlay factory and the base default
 * creator. They are configured by the app's own raw resource youku_player_plugins and loaded
 * synchronously in the constructor, so the plugins exist when construction returns.
 */
package com.youku.cloud.player;

import android.app.Activity;
import android.net.Uri;

import com.youku.cloud.player.overlay.PluginFactory;
import com.youku.oneplayer.PlayerContext;
import com.youku.openplayerbase.plugin.OpenPlayerBaseDefaultCreator;
import com.youku.playerservice.PlayRequest;
import com.youku.playerservice.PlayRequestBuilder;

/**
 * The cloud player's context: the cloud overlay plugins over the base player plugins, listed in
 * raw/youku_player_plugins, loaded at once.
 */
class YoukuPlayerContext extends PlayerContext {
    private PlayerEventDispatcher eventDispatcher;

    YoukuPlayerContext(Activity activity) {
        super(activity, new PlayRequestBuilder());
        setPluginCreators(PluginFactory.createPluginMap());
        setPluginCreator(new OpenPlayerBaseDefaultCreator());
        setPluginConfigUri(Uri.parse("android.resource://" + activity.getPackageName() + "/raw/youku_player_plugins"));
        loadPluginsSync();
        // YoukuProfile.CLIENT_ID is read once here. The host must set it before creating the
        // context, and later changes don't reach this PlayerHost.
        getPlayerService().setPlayerCallback(new PlayerHost(YoukuProfile.CLIENT_ID));
    }

    void setEventDispatcher(PlayerEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Plays a vid at a quality; offline, the player may play what it has cached.
     */
    void startPlayback(String vid, String title, int quality, boolean online) {
        PlayRequest request = new PlayRequest(title);
        request.vid = vid;
        request.quality = quality;
        // online true gives useCache false, and online false gives true.
        request.useCache = !online;
        getPlayerService().playVideo(request);
    }
}

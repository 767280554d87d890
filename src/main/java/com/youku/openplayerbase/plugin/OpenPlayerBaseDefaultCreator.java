/*
 * Turns a plugin configuration into a plugin instance by matching the configuration's name against
 * a fixed table of string keys. Each recognised key builds one concrete plugin class, passing it
 * the same player context and configuration it received. A name outside the table yields null, so
 * the caller decides what an unknown entry means. No state is kept between calls, and each call
 * builds a fresh plugin.
 */
package com.youku.openplayerbase.plugin;

import com.youku.kubus.Keep;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.api.PluginCreator;
import com.youku.oneplayer.config.PluginConfig;
import com.youku.oneplayer.plugin.AbsPlugin;
import com.youku.oneplayer.PlayerContext;
import com.youku.openplayerbase.plugin.resumestrategy.ResumeStrategyPlugin;
import com.youku.openplayerbase.plugin.screenmode.ScreenModePlugin;
import com.youku.player2.plugin.baseplayer.BasePlayerPlugin;
import com.youku.player2.plugin.control.BottomControlPlugin;
import com.youku.player2.plugin.changequality.QualityPlugin;
import com.youku.player2.plugin.changequalitytip.ChangeQualityTipPlugin;
import com.youku.player2.plugin.dlna.DlnaPlugin;
import com.youku.player2.plugin.dlnadevicepicker.DlnaDevicePickerPlugin;
import com.youku.player2.plugin.gesture.GesturePlugin;
import com.youku.player2.plugin.orientation.OrientationControlPlugin;
import com.youku.player2.plugin.playercontrolmanager.PlayerControlManagerPlugin;
import com.youku.player2.plugin.systemui.SystemUiPlugin;
import com.youku.player2.plugin.seekpreview.SeekPreviewPlugin;
import com.youku.player2.plugin.topbar.TopBarPlugin;
import com.youku.player2.plugin.watermark.WaterMarkPlugin;
import com.youku.player2.plugin.player3gTip.Play3gDataTipPlugin;
import com.youku.player2.plugin.player3gTip.Play3gTipPlugin;

/**
 * Implements the player framework's creator contract, so the framework calls create once per
 * configured plugin entry.
 */
@Keep
public class OpenPlayerBaseDefaultCreator implements PluginCreator {
    /**
     * Builds the plugin for one configuration entry, for example a config named "player_gesture"
     * yields a new GesturePlugin bound to the given context. Calling twice with the same name
     * gives two separate instances.
     */
    @Override
    public Plugin create(PlayerContext playerContext, PluginConfig config) {
        AbsPlugin plugin = null;
        // Java string switches call hashCode on the value, so a configuration with a null name
        // throws NullPointerException here rather than returning null.
        switch (config.getName()) {
            case "player":
                plugin = new BasePlayerPlugin(playerContext, config);
                break;
            case "resume_strategy":
                plugin = new ResumeStrategyPlugin(playerContext, config);
                break;
            case "player_small_control":
                plugin = new BottomControlPlugin(playerContext, config);
                break;
            case "player_full_screen_top":
                plugin = new TopBarPlugin(playerContext, config);
                break;
            case "player_gesture":
                plugin = new GesturePlugin(playerContext, config);
                break;
            case "player_control_manager":
                plugin = new PlayerControlManagerPlugin(playerContext, config);
                break;
            case "player_system_ui":
                plugin = new SystemUiPlugin(playerContext, config);
                break;
            case "orientation_control":
                plugin = new OrientationControlPlugin(playerContext, config);
                break;
            // The key does not repeat the class name, so key "thumb_nail" is the one that yields
            // the seek preview plugin.
            case "thumb_nail":
                plugin = new SeekPreviewPlugin(playerContext, config);
                break;
            case "player_quality_settings":
                plugin = new QualityPlugin(playerContext, config);
                break;
            case "player_change_quality_tip":
                plugin = new ChangeQualityTipPlugin(playerContext, config);
                break;
            case "player_water_mark":
                plugin = new WaterMarkPlugin(playerContext, config);
                break;
            case "player_dlna":
                plugin = new DlnaPlugin(playerContext, config);
                break;
            case "dlna_device_picker":
                plugin = new DlnaDevicePickerPlugin(playerContext, config);
                break;
            case "player_3g_data_tip":
                plugin = new Play3gDataTipPlugin(playerContext, config);
                break;
            case "player_3g_tip":
                plugin = new Play3gTipPlugin(playerContext, config);
                break;
            // Key "player_back" yields the screen mode plugin, so renaming either side alone
            // breaks this pairing.
            case "player_back":
                plugin = new ScreenModePlugin(playerContext, config);
                break;

            // Unmatched names fall through with plugin still null.
            default:

                break;
        }

        // Returns null for any name that matched no case, so callers must check the result before
        // use.
        return plugin;
    }
}

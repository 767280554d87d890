// Stand-in for the player SDK's plugin base (com.youku.oneplayer.plugin, not in this tree): a
// plugin knows its player context, its config's name and layer, and whether it is enabled.
package com.youku.oneplayer.plugin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.youku.oneplayer.PlayerContext;
import com.youku.oneplayer.api.Plugin;
import com.youku.oneplayer.config.PluginConfig;

public abstract class AbsPlugin implements Plugin {
    protected PlayerContext mPlayerContext;
    protected Context mContext;
    protected String mName;
    protected String mLayerId;
    protected ViewGroup mLayerContainer;
    protected View mHolderView;
    protected boolean mAttachToParent;
    protected boolean mEnable;

    public AbsPlugin(PlayerContext playerContext, PluginConfig config) {
        this.mPlayerContext = playerContext;
        this.mContext = playerContext.getActivity();
        this.mName = config.getName();
        this.mLayerId = config.getLayer();
        this.mEnable = config.isEnabled();
    }

    @Override
    public String getName() {
        return mName;
    }

    public PlayerContext getPlayerContext() {
        return mPlayerContext;
    }

    public boolean isActive() {
        return mEnable;
    }

    public boolean isAttached() {
        return mHolderView != null && mHolderView.getParent() != null;
    }
}

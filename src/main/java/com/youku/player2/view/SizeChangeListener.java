/*
 * Passes the video view's laid-out size to the player only when it differs from the size last
 * stored in the container. Moves or relayouts at the same size cause no call.
 */
package com.youku.player2.view;

import android.view.View;

import com.youku.playerservice.PlayerApi;

class SizeChangeListener implements View.OnLayoutChangeListener {
    final PlayerVideoContainer container;
    final PlayerApi player;

    SizeChangeListener(PlayerVideoContainer playervideocontainer, PlayerApi playerapi) {
        super();
        container = playervideocontainer;
        player = playerapi;
    }

    @Override
    public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
        int viewWidth = r - l;
        int viewHeight = b - t;
        // Example: bounds 0,0 to 1920,1080 give 1920 by 1080. A later layout at 100,0 to 2020,1080
        // has the same size and is skipped. A first layout of zero size is also skipped, because
        // the fields start at 0.
        if (container.videoWidth != viewWidth || container.videoHeight != viewHeight) {
            player.setSize(viewWidth, viewHeight);
            container.videoWidth = viewWidth;
            container.videoHeight = viewHeight;
        }
    }
}

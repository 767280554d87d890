/*
 * Forwards a back-button tap to onBackClicked on the top view's listener, which must be set by
 * then.
 */
package com.youku.cloud.player.overlay;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PlayerTopView topView;

    BackClickListener(PlayerTopView topView) {
        this.topView = topView;
    }

    @Override
    public void onClick(View view) {
        topView.listener.onBackClicked();
    }
}

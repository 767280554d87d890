/*
 * Forwards a click to the plugin of the held AdPreView by posting its back event.
 */
package com.youku.cloud.player.overlay;

import android.view.View;

class BackButtonRefresher implements View.OnClickListener {
	final AdPreView presenter;

	BackButtonRefresher(AdPreView topviewcontroller) {
		presenter = topviewcontroller;
	}

	@Override
	public void onClick(View view) {
		presenter.plugin.postBackEvent();
	}
}

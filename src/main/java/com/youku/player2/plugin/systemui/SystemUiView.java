/*
 * Applies system UI visibility flags to a root view: hideUi builds an immersive, low-profile,
 * no-navigation, fullscreen flag set and showUi replaces it with the visible flag. Both run their
 * runnables directly on the calling thread. The remaining interface methods do nothing here.
 */
package com.youku.player2.plugin.systemui;

import android.os.Build;
import android.os.Handler;
import android.view.View;

import com.youku.oneplayer.view.BasePresenter;

public class SystemUiView implements ISystemUiView {
	View rootView;
	private Handler handler = new Handler();

	public SystemUiView(View root) {
		rootView = root;
		// Lets the root view account for system window insets in its layout.
		rootView.setFitsSystemWindows(true);
	}

	public void bindPresenter(SystemUiPresenter presenter) {
	}

	@Override
	public void setPresenter(BasePresenter presenter) {
		bindPresenter((SystemUiPresenter) presenter);
	}

	@Override
	public View getView() {
		return null;
	}

	public void hideUi() {
		hideRunnable.run();
	}

	public void showUi() {
		showRunnable.run();
	}

	private Runnable hideRunnable = new Runnable() {

		@Override
		public void run() {
			// Flags are added only where the running API level passes its check, so older devices
			// get a smaller set.
			int systemUiVisibility = 0;
			if (Build.VERSION.SDK_INT >= 11) {
				systemUiVisibility |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
			}
			if (Build.VERSION.SDK_INT >= 14) {
				systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			}
			if (Build.VERSION.SDK_INT >= 16) {
				systemUiVisibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			}
			if (Build.VERSION.SDK_INT >= 18) {
				// Immersive mode keeps the navigation bar hidden until the user swipes from the
				// edge, instead of showing it again on the first touch.
				systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
			}
			rootView.setSystemUiVisibility(systemUiVisibility);
		}
	};

	private Runnable showRunnable = new Runnable() {

		@Override
		public void run() {
			int systemUiVisibility = 0;
			if (Build.VERSION.SDK_INT >= 11) {
				// SYSTEM_UI_FLAG_VISIBLE is zero, so setting it clears every earlier flag and
				// brings the bars back.
				systemUiVisibility |= View.SYSTEM_UI_FLAG_VISIBLE;
			}
			rootView.setSystemUiVisibility(systemUiVisibility);
		}
	};

	@Override
	public boolean isInflated() {
		return false;
	}

	@Override
	public void inflate() {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

}

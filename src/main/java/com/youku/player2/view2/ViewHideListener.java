package com.youku.player2.view2;

import android.view.View;
import android.view.animation.Animation;

/**
 * On animation end, calls the optional callback and then clears the view's animation; the other
 * callbacks do nothing.
 */
final class ViewHideListener implements Animation.AnimationListener {
	final AnimationCallback callback;
	final View view;

	ViewHideListener(AnimationCallback callback, View view) {
		this.callback = callback;
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (callback != null) {
			callback.onAnimationFinished();
		}
		// The view must be non-null, while the callback may be null.
		view.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

}

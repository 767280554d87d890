/*
 * Exposes one shared Otto bus whose post() delivers at once when called on the main thread and
 * otherwise reposts the delivery through a main-looper Handler.
 */
package com.renletro.events;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event bus. Loaders post from background threads; every event is delivered on the
 * main thread, so subscribers may touch their views.
 */
public class AppBus {

	public static final Bus main = new MainThreadBus();

	private static class MainThreadBus extends Bus {
		private final Handler mHandler = new Handler(Looper.getMainLooper());

		MainThreadBus() {
			// ANY stops Otto from rejecting calls made off the main thread; the post override does
			// the hop.
			super(ThreadEnforcer.ANY);
		}

		@Override
		public void post(final Object event) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				super.post(event);
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MainThreadBus.super.post(event);
					}
				});
			}
		}
	}
}

/*
 * Base for the app's services. It sends lifecycle callbacks through debug hooks that subclasses
 * may override, and it records the thread that ran onCreate as the UI thread. Work is routed onto
 * a static Handler, so subclasses can show toasts or update UI from background threads.
 */
package com.renletro.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.renletro.utils.AndroidUtils;

public abstract class BaseService extends Service {
	private final String TAG = getClass().getSimpleName();
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it; being static, it is
	 * created once and shared by every subclass.
	 */
	private static Handler hanlder = new Handler();
	private Thread mUiThread;

	protected LocalBroadcastManager getLocalBroadcastManager() {
		return LocalBroadcastManager.getInstance(this);
	}

	protected Service getContext() {
		return getService();
	}

	@Override
	public void onCreate() {
		debug("onCreate");
		super.onCreate();

		mUiThread = Thread.currentThread();
	}

	@Override
	public void onDestroy() {
		debug("onDestroy");
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		debug("onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onStart(final Intent intent, final int startId) {
		debug("onStart");
		debug("intent=" + intent);
		debug("startId=" + startId);
		super.onStart(intent, startId);
	}

	/**
	 * Runs the action at once on the thread that ran onCreate and posts it through the shared
	 * handler from any other thread. Exceptions from a direct run are caught and printed.
	 */
	public void runOnUiThreadSafety(Runnable action) {
		try {
			if (Thread.currentThread() != mUiThread) {
				postSafety(action);
			} else {
				action.run();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void postSafety(final Runnable action) {
		AndroidUtils.postSafety(hanlder, action);
	}

	protected void debug(final String msg) {
	}

	protected void error(final String msg) {
	}

	protected Service getService() {
		return this;
	}

	protected void toShowToast(final String msg) {
		postSafety(new ShowToastRunnable(msg));
	}

	class ShowToastRunnable implements Runnable {

		private final String mMsg;

		ShowToastRunnable(final String msg) {
			mMsg = msg;
		}

		public void run() {
			AndroidUtils.showMsg(getService(), mMsg);
		}
	}
}

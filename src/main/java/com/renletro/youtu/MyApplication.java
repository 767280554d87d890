/*
 * Runs once per process at start-up: it stores itself for getInstance, passes itself to
 * DataLinkManager, then sets up the shared ImageLoader and three DisplayImageOptions. All the
 * static fields stay null until onCreate has run, so code that reads them must run after the
 * application has started. getIsBuy holds no state of its own and asks AppApi each time.
 */
package com.renletro.youtu;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.renletro.models.ease.parse.DataLinkManager;

/**
 * The app's Application: keeps the process-wide instance, hands the chat contact helper the app
 * context, and sets up the image loader and the display options the screens share.
 */
public class MyApplication extends Application {

	private static MyApplication instance;

	public static ImageLoader imageLoader;

	/** Ordinary pictures: cached in memory and on disk. */
	public static DisplayImageOptions generalImgOptions;

	/** Local pictures shown once (picked photos): not cached. */
	public static DisplayImageOptions blankImgOptions;

	/** List cover pictures: cached, reset while a recycled row loads its own. */
	public static DisplayImageOptions options_list_head;

	/**
	 * Null until onCreate has run.
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * The purchase gate: the same rule as AppApi.getIsBuy (a carrier plan bought, or a paid
	 * membership with a period left), read from the stored purchase state.
	 */
	public static boolean getIsBuy(Context context) {
		return AppApi.getInstance(context).getIsBuy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the other set-up, so getInstance already returns this object to any code run
		// during the rest of onCreate.
		instance = this;
		DataLinkManager.getInstance().onInit(this);
		initImageLoader();
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		// init is skipped when the loader singleton is already set up, so a second pass keeps the
		// first configuration.
		if (!imageLoader.isInited()) {
			// Library defaults built from the application context, so the process-long loader does
			// not keep an activity alive.
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		generalImgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		blankImgOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(false)
				.build();
		options_list_head = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
}

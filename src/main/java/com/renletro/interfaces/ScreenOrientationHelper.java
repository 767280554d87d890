/*
 * Switches an activity's requested orientation. landscape and portrait set it directly, and an
 * OrientationEventListener feeds device angles to followDevice. The listener runs only while both
 * mSensorEnabled and mStarted are true. enableSensorOrientation and postOnStart each enable it
 * when the other flag is already set, and disableSensorOrientation and postOnStop turn it off. The
 * hosting screen must call postOnStart and postOnStop from its own lifecycle.
 */
package com.renletro.interfaces;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.View;

/**
 * Turns a player screen between portrait and landscape: on request (landscape(), portrait(), the
 * two full-screen buttons) and, while sensor orientation is enabled and the screen is started, as
 * the device is turned.
 */
public class ScreenOrientationHelper {
	private final Activity mActivity;
	private final OrientationEventListener mOrientationListener;
	private boolean mSensorEnabled;
	private boolean mStarted;
	/**
	 * Last band chosen from the sensor, so repeated angle events within the same band do nothing.
	 */
	private int mDeviceOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

	public ScreenOrientationHelper(Activity activity) {
		this(activity, null, null);
	}

	/**
	 * @param toLandscapeButton shown in portrait; a click turns the screen to landscape
	 * @param toPortraitButton shown in landscape; a click turns it back to portrait
	 */
	public ScreenOrientationHelper(Activity activity, View toLandscapeButton, View toPortraitButton) {
		mActivity = activity;
		// Created once; enable and disable only start and stop it.
		mOrientationListener = new OrientationEventListener(activity) {
			@Override
			public void onOrientationChanged(int degrees) {
				followDevice(degrees);
			}
		};
		if (toLandscapeButton != null) {
			toLandscapeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					landscape();
				}
			});
		}
		if (toPortraitButton != null) {
			toPortraitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					portrait();
				}
			});
		}
	}

	public void enableSensorOrientation() {
		mSensorEnabled = true;
		// If the screen is not started yet, postOnStart enables the listener later.
		if (mStarted) {
			mOrientationListener.enable();
		}
	}

	/** Keeps the screen in the orientation it has now. */
	public void disableSensorOrientation() {
		mSensorEnabled = false;
		mOrientationListener.disable();
		// Requests whatever orientation the configuration reports now. A reverse landscape also
		// reports ORIENTATION_LANDSCAPE, so it is requested as SCREEN_ORIENTATION_LANDSCAPE.
		boolean isLandscape = mActivity.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		mActivity.setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * A manual switch leaves mDeviceOrientation alone. Sensor events therefore keep the manual
	 * choice while the device stays in the same band, and override it once the device turns into
	 * another band.
	 */
	public void landscape() {
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void portrait() {
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/** Called from the screen's onStart. */
	public void postOnStart() {
		mStarted = true;
		if (mSensorEnabled) {
			mOrientationListener.enable();
		}
	}

	/** Called from the screen's onStop. */
	public void postOnStop() {
		mStarted = false;
		// Stops the listener but keeps mSensorEnabled, so the next postOnStart resumes following
		// the device.
		mOrientationListener.disable();
	}

	/**
	 * Device held upright (within 30 degrees) gives portrait, turned on its side gives the
	 * matching landscape; angles in between change nothing.
	 */
	private void followDevice(int degrees) {
		// The listener reports ORIENTATION_UNKNOWN when the device lies close to flat; that
		// reading is ignored.
		if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return;
		}
		int wanted;
		// For example, 15 or 345 degrees give portrait, 90 gives reverse landscape and 270 gives
		// landscape. Angles such as 45, 180 or 200 fall in a gap and change nothing, so small
		// wobbles near a boundary do not flip the screen.
		if (degrees <= 30 || degrees >= 330) {
			wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else if (degrees >= 60 && degrees <= 120) {
			wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		} else if (degrees >= 240 && degrees <= 300) {
			wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			return;
		}
		// Acts only when the band differs from the last one seen.
		if (wanted == mDeviceOrientation) {
			return;
		}
		mDeviceOrientation = wanted;
		// Skips the call when the activity already requests that orientation, for example after a
		// manual landscape() that matches the device.
		if (mActivity.getRequestedOrientation() != wanted) {
			mActivity.setRequestedOrientation(wanted);
		}
	}
}

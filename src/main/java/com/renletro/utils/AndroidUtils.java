/*
 * Small helpers the screens share. They cover toasts that may be asked for from any thread, and
 * density and network checks that forward to DensityHelper and NetworkUtils. Others read
 * location-provider and storage state, give the Wi-Fi MAC text, build an APK install intent,
 * cancel an AsyncTask, or run a posted action without letting its exception escape. No state is
 * held; each method reads what it needs from the Context or system service it is given.
 */
package com.renletro.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.renletro.youtu.R;

import java.io.File;

public class AndroidUtils {

	public static void showMsg(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMsg(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showLongMsg(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_LONG);
	}

	public static void showLongMsg(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	/**
	 * Shows the toast on the main thread, whichever thread asks.
	 */
	private static void showToast(final Context context, final String msg, final int duration) {
		// A null context or an empty message shows nothing, so callers may pass a missing server
		// message without checking it.
		if (context == null || TextUtils.isEmpty(msg)) {
			return;
		}
		// A Toast has to be made on a thread with a Looper, so from any other thread the work is
		// moved to the main looper.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityHelper.dip2px(context, dpValue);
	}

	public static int getPixelByDp(Context context, int dp) {
		return DensityHelper.dip2px(context, dp);
	}

	public static boolean isNetworkValid(Context context) {
		return NetworkUtils.isOnline(context);
	}

	/**
	 * True when a reply came back; otherwise tells the user why the request failed.
	 */
	public static boolean checkNetworkAndMessage(Context context, String response) {
		if (!TextUtils.isEmpty(response)) {
			return true;
		}
		// An empty reply is explained in one of two ways: with a connection up the request itself
		// failed (network_failed), and with none the device is offline (network_invalid).
		showMsg(context, isNetworkValid(context) ? R.string.network_failed : R.string.network_invalid);
		return false;
	}

	/**
	 * True when the GPS or the network location provider is on.
	 */
	public static boolean isOPenGPS(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// getSystemService may return null, which counts as no location available.
		if (lm == null) {
			return false;
		}
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getMacAddr(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// A missing Wi-Fi service or connection info gives an empty string, never null.
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	/**
	 * Intent that opens the system installer for a downloaded APK.
	 */
	public static Intent getInstallIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the intent be started from a non-Activity context such as a service or the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		// A null task or a finished one is left alone; cancel(true) also interrupts the thread
		// running doInBackground.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}

	/**
	 * Posts the action; an exception it throws is logged instead of ending the app.
	 */
	public static void postSafety(Handler handler, final Runnable action) {
		// handler must not be null, and the wrapped action runs on the handler's thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Only RuntimeException is caught; an Error still reaches the handler's
					// thread.
					action.run();
				} catch (RuntimeException e) {
					Log.e("YouTu", "AndroidUtils::postSafety() -> " + e.getMessage());
				}
			}
		});
	}
}

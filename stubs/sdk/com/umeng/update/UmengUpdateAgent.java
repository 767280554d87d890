// Stand-in for the Umeng update SDK's UmengUpdateAgent (a remote update service there): the check
// asks the app backend's GetVersion endpoint (plain HTTP, form field data={"curVersion":...}) and
// compares its Version with this app's versionName; a newer one is an update. Results reach the
// listener on the main thread, and update() pops up the update dialog unless told not to.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UmengUpdateAgent {

	static final String VERSION_URL = "http://www.videoapp.example:9005/youtu/script/GetVersion";
	static final String DOWNLOAD_URL = "http://updates.example:9005/download/YouTu.apk";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static boolean onlyWifi = true;
	private static boolean autoPopup = true;
	private static UmengUpdateListener listener;

	/**
	 * Does nothing here. In the Umeng SDK it checks that the app's manifest and setup suit the
	 * update SDK, and it reports what is wrong.
	 */
	public static void setUpdateCheckConfig(boolean check) {
	}

	/**
	 * Ignored: an update here is always the whole APK, whereas the Umeng SDK with delta update on
	 * downloads only a patch.
	 */
	public static void setDeltaUpdate(boolean delta) {
	}

	/** Only the dialog style exists here. */
	public static void setUpdateUIStyle(int style) {
	}

	public static void setUpdateOnlyWifi(boolean wifiOnly) {
		onlyWifi = wifiOnly;
	}

	public static void setUpdateAutoPopup(boolean popup) {
		autoPopup = popup;
	}

	public static void setUpdateListener(UmengUpdateListener l) {
		listener = l;
	}

	public static void update(Context context) {
		check(context, onlyWifi);
	}

	/** Checks now, whatever the network. */
	public static void forceUpdate(Context context) {
		check(context, false);
	}

	public static void showUpdateDialog(final Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate) return;
		AlertDialog.Builder b = new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + response.version)
				.setCancelable(!response.mustUpdate)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands the APK link to a browser or other viewer, whereas the Umeng SDK
						// downloads the package itself and then offers to install it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
					}
				});
		if (!response.mustUpdate) b.setNegativeButton("以后再说", null);
		b.show();
	}

	private static void check(final Context context, boolean wifiOnly) {
		if (wifiOnly && !onWifi(context)) {
			answer(context, 2, new UpdateResponse(false, null, false));
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = 3;
				UpdateResponse response = new UpdateResponse(false, null, false);
				try {
					String current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
					JSONObject data = new JSONObject(post(new JSONObject().put("curVersion", current).toString()));
					JSONObject d = data.optInt("errCode", -1) == 0 ? data.optJSONObject("data") : null;
					if (d != null) {
						String version = d.optString("Version", "");
						boolean newer = !version.isEmpty() && (current == null || version.compareToIgnoreCase(current) > 0);
						response = new UpdateResponse(newer, version, d.optInt("mustUpdate", 0) == 1);
						status = newer ? 0 : 1;
					}
				} catch (Exception e) {
					status = 3;
				}
				answer(context, status, response);
			}
		}).start();
	}

	private static void answer(final Context context, final int status, final UpdateResponse response) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (status == 0 && autoPopup) showUpdateDialog(context, response);
				if (listener != null) listener.onUpdateReturned(status, response);
			}
		});
	}

	private static String post(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(VERSION_URL).openConnection();
		c.setConnectTimeout(5000);
		c.setReadTimeout(10000);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
		in.close();
		return body.toString("UTF-8");
	}

	@SuppressWarnings("deprecation")
	private static boolean onWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}

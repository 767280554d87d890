/*
 * Checks for a newer app version by posting the current version, as JSON in the form field "data",
 * to "GetVersion". The reply is handled in the callback. An update dialog is shown when the
 * server's Version compares greater than the current version; otherwise a "no version" dialog is
 * shown if the caller asked for it. The listener always receives the server's version string, or
 * null when it is missing or parsing failed. The update button starts UpdateService with a fixed
 * download address.
 */
package com.renletro.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.renletro.https.HttpCallListener;
import com.renletro.https.OkHttpPostTask;
import com.renletro.interfaces.OnReceiveUpdateCheckListener;
import com.renletro.services.UpdateService;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;

public class AppLaunchUtils {
	
    /**
     * Returns null if the JSON put fails.
     */
    private static JSONObject getHttpParams() {
        JSONObject jsonObject = new JSONObject();
        try {
        	jsonObject.put("curVersion", AppApi.getInstance().getCurrentAppVersion());
        } catch (JSONException e) {
            Log.e("YouTu", "AppLaunchUtils::getHttpParams() -> " + e.getMessage());
            return null;
        }

        return  jsonObject;
    }
	
	@SuppressLint("CommitPrefEdits")
	public static OkHttpPostTask handleUpgradeDialog(final Context context, final boolean showEmptyResult,
			final OnReceiveUpdateCheckListener listener) {
        final JSONObject jsonObject = getHttpParams();
        FormBody requestBody = new FormBody.Builder()
                .add("data", jsonObject.toString())
                .build();

		OkHttpPostTask postTask = OkHttpPostTask.newInstance("GetVersion");
		postTask.doRequest(context, requestBody, new HttpCallListener() {

			@Override
			public void onReceived(String result) {
				// Stays null unless the reply has a Version field, and is handed to the listener
				// as-is.
				String version = null;
                try {
                    JSONObject jsonResp = MiscUtils.checkValidHttpResponse(context, result);
                    if (jsonResp != null) {
                        // A missing errCode or errMsg throws JSONException, which is caught below;
                        // the listener still runs with a null version.
                        int errCode = jsonResp.getInt("errCode");
                        String errMsg = jsonResp.getString("errMsg");
                        if (errCode == 0) {
                            JSONObject data = jsonResp.getJSONObject("data");
                            if (data != null) {
                                boolean mustUpdate = false;
                                if (data.has("Version") == true) {
                                    version = data.getString("Version");
                                    if (data.has("mustUpdate")) {
                                    	// mustUpdate arrives as an integer and is converted to a
                                    	// boolean by TypeConverter.
                                    	mustUpdate = TypeConverter.convertIntToBool(data.getInt("mustUpdate"));
                                    }

                                    // An empty Version shows no dialog, but the listener still
                                    // receives the empty string.
                                    if (!TextUtils.isEmpty(version)) {
                                        // Only a strictly newer server version prompts an update.
                                        // For example, "1.10" against "1.9" compares 10 with 9 in
                                        // the second part and returns a positive value.
                                        if (compareVersions(version, AppApi.getInstance().getCurrentAppVersion()) > 0) {
                                            createUpdateDialog(context, version, mustUpdate);
                                        } else {
                                            if (showEmptyResult) {
                                            	createUpdateNoVersionDialog(context);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            AndroidUtils.showMsg(context, errMsg);
                        }
                    }
                } catch (JSONException e) {
                    Log.e("YouTu", "AppLaunchUtils::handleUpgradeDialog() -> " + e.getMessage());
                } catch (Exception e) {
                    Log.e("YouTu", "AppLaunchUtils::handleUpgradeDialog() -> " + e.getMessage());
                }

                if (listener != null) {
                	listener.onReceiveUpdateCheck(version);
                }
			}
		});

		return postTask;
	}
	
	/**
	 * Splits both strings on dots and pads the shorter one with "0" parts. Digit-only parts are
	 * compared as BigInteger, so long numbers cannot overflow and "1.02" equals "1.2". Other parts
	 * are compared as case-insensitive strings, so "1.2a" ranks above "1.2". The first non-zero
	 * difference is returned, and its size can be more than 1.
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for (int i = 0; i < n; i++) {
			String sa = i < pa.length ? pa[i].trim() : "0";
			String sb = i < pb.length ? pb[i].trim() : "0";
			int c;
			if (sa.matches("\\d+") && sb.matches("\\d+")) {
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			} else {
				c = sa.compareToIgnoreCase(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	private static void createUpdateDialog(final Context context, String versionNow,
			boolean mustUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message = null;
		// Falls back to a generic message for an empty version; the caller here passes only
		// non-empty versions.
		if (TextUtils.isEmpty(versionNow)) {
			message = context.getString(R.string.upgrade_dialog_empty_message);
		} else {
			message = context.getString(R.string.upgrade_dialog_message, versionNow);
		}

		// A forced update is not cancelable and has only the update button.
		if (mustUpdate) {
			builder.setMessage(message)
			.setTitle(R.string.upgrade_dialog_title)
			.setCancelable(false)
			.setPositiveButton(R.string.update, new UpdateAppClickListener(context));
		} else {
			builder.setMessage(message)
			.setTitle(R.string.upgrade_dialog_title)
			.setCancelable(true)
			.setNegativeButton(R.string.cancel, null)
			.setPositiveButton(R.string.update, new UpdateAppClickListener(context));
		}
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	private static void createUpdateNoVersionDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.upgrade_dialog_no_version)
		.setTitle(R.string.upgrade_dialog_title)
		.setPositiveButton(R.string.ok, null);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	static class UpdateAppClickListener implements DialogInterface.OnClickListener {
		final Context mContext;
		
		UpdateAppClickListener(final Context context) {
			mContext = context;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Passes the download address to UpdateService.getIntent and starts the resulting
			// service intent.
			mContext.startService(UpdateService.
					getIntent(mContext, "http://updates.example:9005/download/YouTu.apk"));
		}
	}
}

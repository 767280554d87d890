/*
 * Mixed helpers for screens. checkValidHttpResponse parses every server reply and catches a lost
 * session, and getHttpParams wraps a request's JSON as the posted form. A set of checks show a
 * toast and return false when a field is empty or unchosen; the rest cover calling a number, the
 * keyboard, screen and view geometry, image loader options and map distances. Both distance
 * methods share one haversine formula, so their metres and kilometres agree. The only shared state
 * touched is AppApi's logout-dialog flag.
 */
package com.renletro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renletro.activity.AYLogout;
import com.renletro.manager.UserManager;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.MyApplication;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MiscUtils {
	private static final String TAG = "MiscUtils";
	/**
	 * The equatorial radius in metres; the haversine result scales linearly with it.
	 */
	private static final double EARTH_RADIUS_METERS = 6378137.0;

	/**
	 * Parses a server reply. Returns the reply object, whatever its errCode, for the caller to
	 * judge; null when there is no reply or it is not JSON. A reply that says the session is no
	 * longer valid (errCode AppApi.TOKEN_ERROR while a user is logged in: the account logged in on
	 * another device) also gives null, and the forced-logout screen opens once.
	 */
	public static JSONObject checkValidHttpResponse(Context context, String response) {
		if (TextUtils.isEmpty(response)) {
			Log.e(TAG, "checkValidHttpResponse() -> no response");
			return null;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(response);
		} catch (JSONException e) {
			Log.e(TAG, "checkValidHttpResponse() -> " + e.getMessage());
			return null;
		}
		// optInt gives -1 for a missing or non-number errCode, so such a reply passes through;
		// with no user logged in the token check is skipped, so the logout screen cannot open
		// then.
		if (obj.optInt("errCode", -1) == AppApi.TOKEN_ERROR && UserManager.getInstance().isLogined()) {
			AppApi api = AppApi.getInstance();
			// Nothing in this method clears the flag, so while it is set, later token errors
			// return null without opening another screen.
			if (!api.getIsShowLogoutDlg()) {
				api.setIsShowLogoutDlg(true);
				Intent intent = new Intent(context, AYLogout.class);
				// NEW_TASK is needed because context may be the application or a service rather
				// than an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			// Callers get the same null as for no reply, so they stop handling this response.
			return null;
		}
		return obj;
	}

	/**
	 * The form posted to the server: one field "data" holding the JSON text. Null for no JSON.
	 */
	public static ArrayList<NameValuePair> getHttpParams(JSONObject json) {
		if (json == null) {
			return null;
		}
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("data", json.toString()));
		return params;
	}

	public static boolean checkTextViewNotEmpty(TextView view) {
		// Text of only spaces counts as empty, and a null view gives false.
		return view != null && !TextUtils.isEmpty(view.getText().toString().trim());
	}

	/**
	 * False, after asking the user to enter the named field, when the text is empty.
	 */
	public static boolean checkValidContentInfo(Context context, String content, int nameResId) {
		// The second test catches text made of spaces only.
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			Toast.makeText(context, context.getString(R.string.msg_input_required,
					context.getString(nameResId)), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * False, after asking the user to choose the named field, when the value is still the
	 * "nothing chosen" value.
	 */
	public static boolean checkValidContentInfo(Context context, Integer value, Integer noneValue, int nameResId) {
		// A null value also counts as unchosen; equals compares the numbers, so two different
		// Integer objects holding the same value match.
		if (value == null || value.equals(noneValue)) {
			Toast.makeText(context, context.getString(R.string.msg_select_required,
					context.getString(nameResId)), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/** Mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobile(String phone) {
		// Example: 1, then 3, then nine more digits (11 in all) matches; a second digit of 2, or a
		// twelfth digit, fails.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Calls the number (or, without the right to call, opens the dialer on it).
	 */
	public static void goToContactHost(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return;
		}
		// trim removes spaces around the number before it becomes a tel: URI.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone.trim()));
		// Starting an activity from a non-Activity context needs NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (SecurityException e) {
			// ACTION_CALL needs the CALL_PHONE permission; without it the same intent is resent as
			// ACTION_DIAL, which only fills in the dialer.
			intent.setAction(Intent.ACTION_DIAL);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "goToContactHost() -> " + e.getMessage());
		}
	}

	public static void hideKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With no focused view, the decor view's window token still identifies the activity's
			// window.
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void toShowToast(Context context, int resId) {
		// Unlike AndroidUtils.showMsg, this makes the Toast on the calling thread, so it must be
		// called from a thread with a Looper.
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** Size of the screen in pixels. */
	public static Point getScreenSize() {
		// Reads the application's resources, so no Context argument is needed.
		DisplayMetrics dm = MyApplication.getInstance().getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Size of one cell of a two-column grid with the given spacing between and around cells;
	 * cells are 3:2 (width:height).
	 */
	public static Point getGridSize(int interval) {
		// Three gaps: left edge, middle and right edge. Example: a 1080 px screen with interval 30
		// gives (1080 - 90) / 2 = 495 wide and 495 * 2 / 3 = 330 high.
		int width = (getScreenSize().x - interval * 3) / 2;
		return new Point(width, width * 2 / 3);
	}

	/** Height of the system navigation bar in pixels, 0 when there is none. */
	public static int getNavigationHeight(Context context) {
		int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		// Uses the same by-name lookup as DensityHelper.getStatusBarHeight.
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/** Where the view is on the screen. */
	public static Rect getScreenLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Right and bottom are the left and top plus the view's current size, so a view that is
		// not yet laid out gives an empty rect.
		return new Rect(location[0], location[1], location[0] + view.getWidth(),
				location[1] + view.getHeight());
	}

	public static DisplayImageOptions getDisplayImageOptions(int loadingResId, int failResId) {
		// The failure image serves both a missing URI and a failed load; caching in memory and on
		// disk lets the same URI be shown again without another download.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingResId)
				.showImageForEmptyUri(failResId)
				.showImageOnFail(failResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		// Copies the coordinates from the search API's point type into the map API's LatLng.
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/** Distance between two map points, in metres. */
	public static double getTwoPointDistance(LatLng from, LatLng to) {
		return distanceMeters(from.latitude, from.longitude, to.latitude, to.longitude);
	}

	/** Distance between two positions given in degrees, in kilometres. */
	public static double calcDistance(double lat1, double lng1, double lat2, double lng2) {
		// Example: points 0.01 degrees of latitude apart give about 1113 m, which is 1.113 km.
		return distanceMeters(lat1, lng1, lat2, lng2) / 1000.0;
	}

	private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		// The longitude difference is taken in degrees and then converted, which equals converting
		// each value and subtracting.
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		// Haversine: h is the squared sine of half the central angle, so 2 * asin(sqrt(h)) is that
		// angle in radians, and times the radius it gives metres.
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		return 2 * EARTH_RADIUS_METERS * Math.asin(Math.sqrt(h));
	}
}

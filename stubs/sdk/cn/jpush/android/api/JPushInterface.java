// Stand-in for the JPush SDK's JPushInterface (a push service there): this device's push alias and
// tags are kept in memory and each setting is answered through its callback on the main thread,
// with JPush's error codes for an invalid or too long alias or tag. No push message ever arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final Pattern VALID = Pattern.compile("[\\p{L}\\p{N}_!@#$&*+=.|]*");
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static String alias = "";
	private static Set<String> tags = new LinkedHashSet<String>();

	/** Activity statistics are not kept. */
	public static void onResume(Context context) {
	}

	/**
	 * Empty, like onResume: JPush reports the page's pause for its activity statistics, but this
	 * stub records nothing.
	 */
	public static void onPause(Context context) {
	}

	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		String a = newAlias == null ? "" : newAlias;
		// The answer comes at once with no server round trip, so JPush's network failures, such as
		// code 6002 for a timeout, never occur here.
		int code = !VALID.matcher(a).matches() ? 6003 : bytes(a) > 40 ? 6004 : 0;
		if (code == 0) alias = a;
		answer(callback, code);
	}

	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		Set<String> t = newTags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(newTags);
		int code = t.size() > 1000 ? 6008 : 0;
		for (String tag : t) {
			if (code != 0) break;
			code = tag.isEmpty() || !VALID.matcher(tag).matches() ? 6005 : bytes(tag) > 40 ? 6006 : 0;
		}
		if (code == 0) tags = t;
		answer(callback, code);
	}

	/** The alias kept now (not part of JPush: lets a test see what the app set). */
	public static String currentAlias() {
		return alias;
	}

	/** The tags kept now (not part of JPush: lets a test see what the app set). */
	public static Set<String> currentTags() {
		return Collections.unmodifiableSet(tags);
	}

	private static int bytes(String s) {
		return s.getBytes(Charset.forName("UTF-8")).length;
	}

	private static void answer(final TagAliasCallback callback, final int code) {
		final String a = alias;
		final Set<String> t = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		if (callback != null) MAIN.post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(code, a, t);
			}
		});
	}
}

// Stand-in for the Hyphenate (Easemob 3.x) chat SDK's EMClient (a chat and sign-in service
// there): the signed-in chat user is kept in memory. Login accepts any non-empty name and
// password unless a user is already signed in; callbacks come on the main thread with the SDK's
// error codes (101 bad name, 102 bad password, 200 already signed in).
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient INSTANCE = new EMClient();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public void login(final String userName, String password, final EMCallBack callback) {
		final int code = userName == null || userName.trim().isEmpty() ? 101
				: password == null || password.isEmpty() ? 102
				: currentUser != null ? 200 : 0;
		if (code == 0) currentUser = userName;
		answer(callback, code, code == 101 ? "invalid user name" : code == 102 ? "invalid password" : code == 200 ? "user already login" : null);
	}

	/**
	 * unbindToken is ignored because this stub has no push token. In the Hyphenate SDK, true
	 * unbinds the device's push token on the server before signing out.
	 */
	public void logout(boolean unbindToken, EMCallBack callback) {
		currentUser = null;
		answer(callback, 0, null);
	}

	private void answer(final EMCallBack callback, final int code, final String error) {
		if (callback == null) return;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) callback.onSuccess();
				else callback.onError(code, error);
			}
		});
	}
}

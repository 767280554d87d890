// Stand-in for the Easemob 2.x SDK's EMChatManager: the 2.x face of the one chat service stand-in,
// so its current user is the user signed in through com.hyphenate.chat.EMClient.
package com.easemob.chat;

import com.hyphenate.chat.EMClient;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public String getCurrentUser() {
		return EMClient.getInstance().getCurrentUser();
	}
}

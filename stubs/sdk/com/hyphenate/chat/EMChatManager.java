// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations live in memory only, so
// there is nothing stored on the device to load.
package com.hyphenate.chat;

public class EMChatManager {

	EMChatManager() {
	}

	public void loadAllConversations() {
	}
}

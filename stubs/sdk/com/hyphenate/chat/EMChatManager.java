// Stand-in for the Hyphenate chat SDK's EMChatManager: conversations live in memory only, so
// there is nothing stored on the device to load. A sent message is kept in the conversation with
// its recipient; no server delivers it.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	EMChatManager() {
	}

	public void loadAllConversations() {
	}

	/** The conversation with this user, or null when no message was exchanged. */
	public synchronized EMConversation getConversation(String username) {
		return conversations.get(username);
	}

	public synchronized void sendMessage(EMMessage message) {
		message.from = EMClient.getInstance().getCurrentUser();
		EMConversation conversation = conversations.get(message.to);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(message.to, conversation);
		}
		conversation.messages.add(message);
	}
}

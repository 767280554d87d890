// Stand-in for the Hyphenate chat SDK's EMConversation: the messages with one user, in order.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation() {
	}

	public List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}
}

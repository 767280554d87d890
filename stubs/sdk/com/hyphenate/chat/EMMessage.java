// Stand-in for the Hyphenate chat SDK's EMMessage: a message with its sender, recipient and body.
package com.hyphenate.chat;

public class EMMessage {

	String from;
	final String to;
	private final EMMessageBody body;

	private EMMessage(String to, EMMessageBody body) {
		this.to = to;
		this.body = body;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(to, new EMTextMessageBody(content));
	}

	public String getFrom() {
		return from;
	}

	public EMMessageBody getBody() {
		return body;
	}
}

// A stand-in in stubs/ for the Hyphenate (Easemob) chat SDK: a message.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMMessage {
	private final EMMessageBody body;
	private final String to;
	String from;
	EMCallBack callback;

	private EMMessage(EMMessageBody body, String to) {
		this.body = body;
		this.to = to;
	}

	/** A text message to that user, to hand to EMChatManager.sendMessage. */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(new EMTextMessageBody(content), username);
	}

	public EMMessageBody getBody() {
		return body;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.callback = callback;
	}
}

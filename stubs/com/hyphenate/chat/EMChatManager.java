// A stand-in in stubs/ for the Hyphenate (Easemob) chat SDK: its chat manager, keeping one-to-one conversations in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

import com.hyphenate.EMCallBack;

public class EMChatManager {
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

	public void loadAllConversations() {
	}

	/** The conversation with that user, or null while no message went to him. */
	public synchronized EMConversation getConversation(String username) {
		return conversations.get(username);
	}

	/** Signed in: adds the message to the conversation with its receiver, then its status callback's onSuccess; else onError 201 (USER_NOT_LOGIN). */
	public void sendMessage(EMMessage msg) {
		String from = EMClient.getInstance().getCurrentUser();
		EMCallBack callback = msg.callback;
		if (from == null) {
			if (callback != null)
				callback.onError(201, "User is not logged in");
			return;
		}
		msg.from = from;
		synchronized (this) {
			EMConversation c = conversations.get(msg.getTo());
			if (c == null)
				conversations.put(msg.getTo(), c = new EMConversation(msg.getTo()));
			c.messages.add(msg);
		}
		if (callback != null)
			callback.onSuccess();
	}
}

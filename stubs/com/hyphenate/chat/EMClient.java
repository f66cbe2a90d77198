// A stand-in in stubs/ for the Hyphenate (Easemob) chat SDK: the client, signing in to accounts kept in memory (no server, no network).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

public class EMClient {
	private static final EMClient instance = new EMClient();
	private final Map<String, String> accounts = new HashMap<String, String>();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	/** Throws HyphenateException (203, the SDK's USER_ALREADY_EXIST) for a name taken. */
	public synchronized void createAccount(String username, String pwd) throws HyphenateException {
		if (accounts.containsKey(username))
			throw new HyphenateException(203, "User already exist");
		accounts.put(username, pwd);
	}

	/** Calls back at once: onSuccess, or onError 204 (USER_NOT_FOUND) / 202 (USER_AUTHENTICATION_FAILED). */
	public void login(String username, String password, EMCallBack callback) {
		String pwd;
		synchronized (this) {
			pwd = accounts.get(username);
		}
		if (pwd == null)
			callback.onError(204, "User not found");
		else if (!pwd.equals(password))
			callback.onError(202, "Invalid password");
		else {
			currentUser = username;
			callback.onSuccess();
		}
	}

	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}

	public void logout(boolean unbindToken, EMCallBack callback) {
		logout(unbindToken);
		if (callback != null)
			callback.onSuccess();
	}

	/** The signed-in user, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	public boolean isLoggedInBefore() {
		return currentUser != null;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}

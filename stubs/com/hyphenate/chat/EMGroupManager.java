// A stand-in in stubs/ for the Hyphenate (Easemob) chat SDK: its group manager (there are no groups here).
package com.hyphenate.chat;

public class EMGroupManager {
	public void loadAllGroups() {
	}
}

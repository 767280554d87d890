// Stand-in for the Hyphenate chat SDK's EMGroupManager: groups live in memory only, so there is
// nothing stored on the device to load.
package com.hyphenate.chat;

public class EMGroupManager {

	EMGroupManager() {
	}

	public void loadAllGroups() {
	}
}

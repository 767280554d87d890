// Stand-in for the Easemob 2.x SDK's EMContactManager: the signed-in user's blacklist, kept in
// memory (empty: nothing in the app blocks a user).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	private static final EMContactManager INSTANCE = new EMContactManager();

	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackList);
	}
}

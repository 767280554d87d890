// Stand-in for the Easemob 2.x SDK's EMContactManager: the signed-in user's blacklist, kept in
// memory (empty: nothing in the app blocks a user), and the contact list, asked from the chat
// server (plain HTTP, GET http://chat.example:9005/contacts?user=<chat id>, answered by the backend
// stand-in from the friend pairs its AutoAddFriend stored).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class EMContactManager {

	static final String CONTACTS_URL = "http://chat.example:9005/contacts?user=";

	private static final EMContactManager INSTANCE = new EMContactManager();

	private final List<String> blackList = new ArrayList<String>();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	public List<String> getBlackListUsernames() {
		return new ArrayList<String>(blackList);
	}

	/** The signed-in user's contacts: a blocking network call, so not for the main thread. */
	public List<String> getContactUserNames() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(CONTACTS_URL + URLEncoder.encode(user, "UTF-8")).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			InputStream in = c.getInputStream();
			JSONArray names = new JSONArray(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			List<String> out = new ArrayList<String>();
			for (int i = 0; i < names.length(); i++) {
				out.add(names.getString(i));
			}
			return out;
		} catch (Exception e) {
			throw new EaseMobException(String.valueOf(e));
		}
	}
}

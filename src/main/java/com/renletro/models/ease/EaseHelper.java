/*
 * Single process-wide holder of chat contacts keyed by chat id. The map is synchronized so threads
 * can put and get entries, and ChatActivity reads nicknames from it.
 */
package com.renletro.models.ease;

import com.easemob.easeui.domain.EaseUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the chat contacts of this process (nickname and avatar per chat id), as filled by
 * DataLinkManager and the detail screens.
 */
public class EaseHelper {

    private static EaseHelper instance = new EaseHelper();

    /**
     * Single calls are synchronized, but iterating the map from getContactList needs a
     * synchronized block on it.
     */
    private final Map<String, EaseUser> contactList = Collections.synchronizedMap(new HashMap<String, EaseUser>());

    private EaseHelper() {
    }

    public static EaseHelper getInstance() {
        return instance;
    }

    public Map<String, EaseUser> getContactList() {
        return contactList;
    }

    /**
     * Adds the users, or replaces the entries with the same chat id.
     */
    public void updateContactList(List<EaseUser> users) {
        // An empty list changes nothing; a user with an existing chat id replaces the earlier
        // entry.
        for (EaseUser user : users) {
            contactList.put(user.getUsername(), user);
        }
    }
}

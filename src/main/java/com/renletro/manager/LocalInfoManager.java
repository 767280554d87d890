/*
 * A lazily created singleton holding one in-memory feed item list per video group index, plus an
 * access token string. The constructor makes an empty list for every index from 0 up to, but not
 * including, EVideoGroupType.COUNT's ordinal. setGroup, addGroup and getGroup all work on those
 * same lists.
 */
package com.renletro.manager;

import android.util.SparseArray;

import com.renletro.enums.EVideoGroupType;
import com.renletro.interfaces.FeedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共数据管理
 */

public class LocalInfoManager {
    static LocalInfoManager _instance;
    public static LocalInfoManager getInstance() {
        if (_instance == null) {
            _instance = new LocalInfoManager();
        }
        return _instance;
    }
    LocalInfoManager() {
        for (int i = 0; i < EVideoGroupType.COUNT.ordinal(); ++i) {
            mGroupInVideoHome.append(i, new ArrayList<FeedItem>());
        }
    }

    /**
     * Field initializers run before the constructor body, even though this one appears below it,
     * so the loop finds the array ready.
     */
    private SparseArray<ArrayList<FeedItem>> mGroupInVideoHome = new SparseArray<ArrayList<FeedItem>>();
    private String AccessToken;

    public void setGroup(int groupID, ArrayList<FeedItem> values) {
        // setGroup changes the list in place, so a list returned earlier by getGroup sees the new
        // contents. An index outside 0 to COUNT minus one gets null here, which makes setGroup and
        // addGroup throw.
        ArrayList<FeedItem> data = mGroupInVideoHome.get(groupID);
        data.clear();
        data.addAll(values);
    }
    public void addGroup(int groupID, List<FeedItem> values) {
        mGroupInVideoHome.get(groupID).addAll(values);
    }
    public ArrayList<FeedItem> getGroup(int groupID) {
        return mGroupInVideoHome.get(groupID);
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }
}

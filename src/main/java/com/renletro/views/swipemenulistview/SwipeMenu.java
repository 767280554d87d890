/*
 * Holds a context and an ordered list of menu items. SwipeMenuLayout reads the list in order to
 * build its buttons from left to right. getMenuItems returns the list itself, so changes made
 * through it change the menu.
 */
package com.renletro.views.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one row of a SwipeMenuListView, from left to right.
 */
public class SwipeMenu {

    private final Context mContext;
    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}

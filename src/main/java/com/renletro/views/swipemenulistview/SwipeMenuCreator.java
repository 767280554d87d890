/*
 * Called with an empty menu each time the list builds a new row layout; the items added become
 * that row's buttons.
 */
package com.renletro.views.swipemenulistview;

/**
 * Fills the menu shown behind a list row when it is swiped to the left.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}

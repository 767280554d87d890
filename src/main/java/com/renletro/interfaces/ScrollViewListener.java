/*
 * Takes the CustomHorizontalScrollView and its new and old scroll offsets when scrolling ends.
 */
package com.renletro.interfaces;

import com.renletro.views.CustomHorizontalScrollView;

public interface ScrollViewListener {
    void onScrollEnded(CustomHorizontalScrollView scrollView, int x, int y,
                       int oldx, int oldy);
}

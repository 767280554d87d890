/*
 * Builds a horizontal row of TextView buttons from the menu items, right-aligned behind the
 * content, and adds their widths and horizontal margins into mMenuWidth. During a drag the list
 * view calls swipe, and on release it calls settle. Both go through setOffset, which moves the
 * content left and shows the buttons only while the offset is above 0. The adapter sets mPosition
 * every time it binds the row, so clicks report the row's current position.
 */
package com.renletro.views.swipemenulistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a SwipeMenuListView: the adapter's row over its menu buttons. Swiping moves the row to
 * the left by up to the menu's width, uncovering the buttons at the right edge.
 */
public class SwipeMenuLayout extends FrameLayout {

    private final View mContentView;
    private final SwipeMenu mMenu;
    private final LinearLayout mMenuView;
    /**
     * Items 200 px and 150 px wide, each with 10 px left and right margins, give a menu width of
     * 390.
     */
    private int mMenuWidth;
    private int mPosition;
    /**
     * 0 when closed and mMenuWidth when fully open.
     */
    private float mOffset;

    SwipeMenuLayout(View contentView, SwipeMenu menu, final SwipeMenuListView listView) {
        super(contentView.getContext());
        mContentView = contentView;
        mMenu = menu;
        mMenuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItems().get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.mTitle);
            button.setTextColor(item.mTitleColor);
            if (item.mTitleSize > 0) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.mTitleSize);
            }
            if (item.mBackground != 0) {
                button.setBackgroundResource(item.mBackground);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT);
            params.setMargins(item.mMarginLeft, item.mMarginTop, item.mMarginRight, item.mMarginBottom);
            mMenuWidth += item.mWidth + item.mMarginLeft + item.mMarginRight;
            // Copied into a final local so that each listener reports its own button's index.
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuLayout.this, index);
                }
            });
            mMenuView.addView(button, params);
        }
        // The menu is added first so the content draws over it and covers it until the content
        // moves.
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        // Keeps the adapter row's height, or WRAP_CONTENT when the content has no layout params.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, contentView.getLayoutParams() != null
                ? contentView.getLayoutParams().height : LayoutParams.WRAP_CONTENT));
        setOffset(0);
    }

    View getContentView() {
        return mContentView;
    }

    SwipeMenu getMenu() {
        return mMenu;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    float getOffset() {
        return mOffset;
    }

    boolean isOpen() {
        // A menu with no width never counts as open.
        return mMenuWidth > 0 && mOffset >= mMenuWidth;
    }

    /**
     * Moves the row left by the offset, kept between closed and fully open.
     */
    void swipe(float offset) {
        // With a width of 390, an offset of 450 becomes 390 and -20 becomes 0.
        setOffset(Math.max(0, Math.min(offset, mMenuWidth)));
    }

    /**
     * After a swipe: opens when more than half the menu shows, closes otherwise.
     */
    void settle() {
        // With a width of 390, an offset of 200 is over 195 and opens the menu; an offset of 195
        // closes it.
        setOffset(mOffset > mMenuWidth / 2f ? mMenuWidth : 0);
    }

    public void closeMenu() {
        setOffset(0);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        mContentView.setTranslationX(-offset);
        // INVISIBLE while closed, so the buttons neither draw nor receive taps behind a closed
        // row.
        mMenuView.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }
}

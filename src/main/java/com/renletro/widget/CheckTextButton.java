/*
 * A Button implementing Checkable that adds state_checked to its drawable state while it is
 * checked. A background selector keyed on state_checked therefore follows setChecked and toggle.
 */
package com.renletro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

/**
 * A button that keeps a checked state, shown through state_checked in its background.
 */
public class CheckTextButton extends Button implements Checkable {

    /**
     * The one extra state merged in while checked.
     */
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckTextButton(Context context) {
        super(context);
    }

    public CheckTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            // Rebuilds the drawable state through onCreateDrawableState; this is skipped when the
            // value is unchanged.
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Requests one extra slot so that mergeDrawableStates has room for state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            // Left out when unchecked, so the selector's unchecked item applies.
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}

/*
 * A plain Button whose one addition is setTitle, which sets its text from a string resource.
 */
package com.renletro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Full-width action button kept at the bottom of a screen, below its scrolling content.
 */
public class StickyButton extends Button {

    public StickyButton(Context context) {
        super(context);
    }

    public StickyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same as setText(resId), so the id must name a string resource.
     */
    public void setTitle(int resId) {
        setText(resId);
    }
}

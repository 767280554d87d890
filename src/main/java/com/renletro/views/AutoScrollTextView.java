/*
 * Draws its own text once startScroll is called, moving it left by 2 density-independent pixels
 * per frame. It requests another draw after every frame, so the motion continues while the view is
 * on screen. init sets the run width and resets the position; until startScroll is called, the
 * plain TextView drawing is used.
 */
package com.renletro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * One-line text that runs from right to left across a given width, starting again from the right
 * edge once it has left on the left.
 */
public class AutoScrollTextView extends TextView {

    private float mViewWidth;
    private float mOffset;
    private boolean mScrolling;

    public AutoScrollTextView(Context context) {
        super(context);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A width of 0 or less scrolls over the whole screen width.
     */
    public void init(WindowManager windowManager, int width) {
        if (width <= 0) {
            Point size = new Point();
            windowManager.getDefaultDisplay().getSize(size);
            width = size.x;
        }
        mViewWidth = width;
        mOffset = 0;
    }

    public void startScroll() {
        mScrolling = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling) {
            super.onDraw(canvas);
            return;
        }
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        float textWidth = paint.measureText(text);
        // Example with width 1080, text 300 px wide and density 3: x starts at 1080, drops 6 px a
        // frame, and the text restarts once x falls below -300, after about 230 frames.
        float x = mViewWidth - mOffset;
        // The baseline is placed at the top padding minus the font ascent, which is negative, so
        // the tops of the glyphs sit on the top padding.
        canvas.drawText(text, x, getPaddingTop() - paint.ascent(), paint);
        mOffset += 2 * getResources().getDisplayMetrics().density;
        // Once the end of the text has passed the left edge it comes in again from the right.
        if (x + textWidth < 0) {
            mOffset = 0;
        }
        invalidate();
    }
}

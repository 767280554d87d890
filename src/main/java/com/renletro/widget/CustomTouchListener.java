/*
 * Every touch event goes both to this listener's own pinch tracking and to a GestureDetector that
 * is made on first use, and the result becomes calls of the abstract hooks. A second finger going
 * down starts a pinch that records the starting spacing and scale. Each later move rescales by the
 * ratio of the current spacing to the starting one, clamps the result to 1..mMaxScale and reports
 * the new picture rectangle. While a pinch is on, scrolls are ignored. Otherwise the larger scroll
 * axis picks one of four drag directions, and the last accepted direction is ended with onEnd when
 * the finger lifts. setSacaleRect must be called before a pinch for onZoomChange to fire.
 */
package com.renletro.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on a picture into taps, double taps, drags in one of four directions and pinch
 * zooms between 1 and the maximum scale set with setSacaleRect. Each gesture is reported only
 * when the matching can... method agrees.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {

    public static final int DRAG_LEFT = 0;
    public static final int DRAG_RIGHT = 1;
    public static final int DRAG_UP = 2;
    public static final int DRAG_DOWN = 3;

    private GestureDetector mGestureDetector;
    private float mMaxScale = 1.0f;
    private CustomRect mOriRect;
    private float mScale = 1.0f;
    /**
     * Scale and finger distance at the moment the second finger went down; every pinch move scales
     * from these, not from the previous move, so rounding does not build up.
     */
    private float mStartScale;
    private float mStartSpacing;
    private boolean mZooming;
    /**
     * -1 while no drag has been accepted; otherwise the direction last passed to onDrag, which
     * onEnd receives on up or cancel.
     */
    private int mDragDirection = -1;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onZoom(float scale);

    public abstract void onZoomChange(float scale, CustomRect oriRect, CustomRect curRect);

    public abstract void onDrag(int direction, float xOffset, float yOffset);

    public abstract void onEnd(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent motionEvent);

    /**
     * The largest zoom and the picture's area at scale 1.
     */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        mMaxScale = maxScale;
        mOriRect = new CustomRect(left, top, right, bottom);
        // The zoom goes back to 1 without calling onZoom, so the next pinch starts from the
        // unzoomed area.
        mScale = 1.0f;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Made lazily because it needs a Context, and only the view passed to onTouch supplies
        // one.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    onDoubleClick(e);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (mZooming) {
                        return false;
                    }
                    // GestureDetector's distances are previous minus current position, so a
                    // positive distanceX means the finger moved left; e.g. distanceX 12, distanceY
                    // -3 gives DRAG_LEFT. When both are equal, the vertical axis wins.
                    int direction = Math.abs(distanceX) > Math.abs(distanceY)
                            ? (distanceX > 0 ? DRAG_LEFT : DRAG_RIGHT)
                            : (distanceY > 0 ? DRAG_UP : DRAG_DOWN);
                    if (canDrag(direction)) {
                        mDragDirection = direction;
                        // Negated so that the offsets follow the finger: a move 12 px to the right
                        // arrives as distanceX -12 and is passed on as xOffset 12.
                        onDrag(direction, -distanceX, -distanceY);
                    }
                    return true;
                }
            });
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the change to exactly two pointers starts a pinch; a third finger leaves
                // the start spacing and scale as they were.
                if (event.getPointerCount() == 2) {
                    mZooming = true;
                    mStartSpacing = spacing(event);
                    mStartScale = mScale;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // mStartSpacing > 0 guards the division when both fingers went down on the same
                // spot. Returning here keeps pinch moves away from the GestureDetector, so they
                // never turn into scrolls.
                if (mZooming && event.getPointerCount() >= 2 && mStartSpacing > 0) {
                    zoomTo(mStartScale * spacing(event) / mStartSpacing, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any one finger ends the pinch, even if two or more stay down; zooming
                // resumes only when a later pointer-down brings the count to exactly two.
                mZooming = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mZooming = false;
                if (mDragDirection >= 0) {
                    onEnd(mDragDirection);
                    mDragDirection = -1;
                }
                break;
        }
        // Every event except a pinch move reaches the detector, up and cancel included, so taps,
        // double taps and scrolls are still recognised.
        mGestureDetector.onTouchEvent(event);
        // Always consumes the event, so the view keeps receiving the rest of the gesture after the
        // down.
        return true;
    }

    private void zoomTo(float scale, float centerX, float centerY) {
        // Clamp example with mMaxScale 3: a spacing ratio that gives 4.2 becomes 3, and one that
        // gives 0.5 becomes 1.
        scale = Math.max(1.0f, Math.min(scale, mMaxScale));
        // When the scale is unchanged or canZoom vetoes it, mScale keeps its old value, and the
        // next move still scales from the pinch start.
        if (scale == mScale || !canZoom(scale)) {
            return;
        }
        mScale = scale;
        onZoom(scale);
        if (mOriRect != null) {
            // The picture grows around the pinch centre, inside the original area's frame.
            CustomRect cur = new CustomRect(centerX - (centerX - mOriRect.left) * scale, centerY - (centerY - mOriRect.top) * scale, 0, 0);
            // Example: original left 0 and width 100, pinch centre x 50, scale 2: left = 50 - 50*2
            // = -50 and right = -50 + 200 = 150, so the point under the fingers stays at x 50.
            cur.right = cur.left + mOriRect.getWidth() * scale;
            cur.bottom = cur.top + mOriRect.getHeight() * scale;
            onZoomChange(scale, mOriRect, cur);
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1; e.g. fingers at (0,0) and (30,40) give 50.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}

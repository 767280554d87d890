/*
 * Touch layer that filters raw touch events before a GestureDetector sees them: two-finger pointer
 * events are handled here as a pinch measured by finger span, and the rest go to the detector with
 * GestureListener. It owns scrollMode, which GestureListener sets and this class reads on release
 * to end a scroll. The plugin reference given through setPlugin is used on every release and
 * pinch.
 */
package com.youku.player2.plugin.gesture;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.layermanager.ILMLayerManager;
import com.youku.oneplayer.core.R;
import com.youku.oneplayer.view.LazyInflatedView;
import com.youku.oneplayer.view.ViewPlaceholder;

public class GestureView extends LazyInflatedView implements View.OnTouchListener {
    /**
     * Mode codes shared with GesturePlugin and GestureListener; -1, set on each down, means no
     * mode yet.
     */
    public static final int SCROLL_ON_VOLUME = 3;
    public static final int SCROLL_ON_BRIGHTNESS = 2;
    public static final int SCROLL_ON_PROGRESS = 1;

    public GestureView(Activity activity, ILMLayerManager<ViewGroup> layerManager, String layer) {
        super(activity, layerManager, layer);
    }

    @Override
    public ViewPlaceholder onCreateView(Context context) {
        return new ViewPlaceholder(context, R.layout.player_gesture_view);
    }

    GesturePlugin plugin;

    public void setPlugin(GesturePlugin plugin) {
        this.plugin = plugin;
    }

    private GestureDetector detector;

    @Override
    protected void onInflate(View inflatedView) {
        // The detector and touch listener exist only after inflation, so no gestures are seen
        // before then.
        detector = new GestureDetector(getContext(), new GestureListener(this));
        inflatedView.setOnTouchListener(this);
    }

    private boolean touching;

    int scrollMode;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Three or more fingers are ignored entirely and reported as unhandled.
        if (event.getPointerCount() >= 3) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) { // down
            touching = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // up or cancel
            // Only a gesture that chose a scroll mode ends one; a plain tap leaves it at -1 from
            // onDown.
            if (scrollMode != -1) {
                plugin.notifyScrollEnd(scrollMode);
            }
        }
        // The pointer count on ACTION_POINTER_DOWN includes the new finger, so 2 means the second
        // finger just landed; its span becomes the baseline.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN && 2 == event.getPointerCount()) {
            initialSpan = spanDistance(event);
            return true;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP && 2 == event.getPointerCount()) {
            // Clearing touching makes the remaining finger's moves return false until a fresh
            // down, so lifting one finger of a pinch does not turn into a scroll.
            touching = false;
            // E.g. fingers starting 200 px apart and lifting at 350 px report a scale up; ending
            // at 150 px reports false.
            plugin.notifyScaleEnd(spanDistance(event) > initialSpan);
            return true;
        } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE && 2 == event.getPointerCount()) {
            // Two-finger moves are consumed here and never reach the detector.
            return true;
        } else if (!touching) { // 没有开始手势时不响应移动事件
            return false;
        }
        return detector.onTouchEvent(event);
    }

    private double initialSpan;

    /**
     * Straight-line distance between the first two pointers, e.g. offsets of 30 and 40 px give 50.
     */
    private double spanDistance(MotionEvent event) {
        float spanX = Math.abs(event.getX(0) - event.getX(1));
        float spanY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(spanX * spanX + spanY * spanY);
    }

}

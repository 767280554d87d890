/*
 * ViewPager that reports single taps to a click listener and can advance pages on a timer,
 * wrapping from the last page back to the first. Taps are detected by a GestureDetector fed from
 * both touch hooks, and any touch the pager handles or intercepts stops auto scrolling until
 * startScrolling is called again. The timer is a Handler that posts an AutoScrollRunner.
 * stopScrolling removes its callbacks and drops the handler, which lets a later start begin again.
 */
package com.renletro.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可点击的滚动栏
 * @说明
 * 1.设置滚动循环时间 {@link #startScrolling(int, int)}
 *
 */
public class ClickableViewPager extends ViewPager {

  /**
   * Kept here instead of being passed to View, so only the gesture detector's single tap fires it.
   */
  private View.OnClickListener mOnClickListener;

  private GestureDetector mGestureDetector;

  public static final int PHOTO_CYCLE_DELAY_MS = 3000;

  private Handler mAutomationHandler;
  private boolean mIsAutoScrolling;
  
  private int mAutoScrollCount=0;
  
  public ClickableViewPager(Context context) {
    super(context);
    initGestureDetector(context);
  }

  public ClickableViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestureDetector(context);
  }

  private void initGestureDetector(Context context) {
    mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        if (mOnClickListener == null) {
          return false;
        }
        mOnClickListener.onClick(ClickableViewPager.this);
        return true;
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // The detector sees each event first; when it consumes a tap with a listener set, ViewPager's
    // own handling is skipped by short-circuit.
    boolean handled = mGestureDetector.onTouchEvent(ev) || super.onTouchEvent(ev);
    if (handled) {
      stopScrolling();
    }
    return handled;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean handled = mGestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);

    if (handled) {
      stopScrolling();
    }

    return handled;
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    mOnClickListener = l;
  }

  // ///////////////////////////////////////////////////////////////////////////////
  // timer automation
  // ///////////////////////////////////////////////////////////////////////////////

  public void stopScrolling() {
    // Dropping the handler after clearing its queued runner lets a later startScrolling begin
    // again.
    if (null != mAutomationHandler) {
      mAutomationHandler.removeCallbacksAndMessages(null);
      mAutomationHandler = null;
    }
    mIsAutoScrolling = false;
  }

  public void startScrolling() {
	  startScrolling(PHOTO_CYCLE_DELAY_MS, PHOTO_CYCLE_DELAY_MS);
  }
  static int GoNextToPage(ClickableViewPager pager)
  {
	  // Post-increment, so the count from before this page change is returned.
	  return pager.mAutoScrollCount++;
  }
  
  /**
   * Does nothing while a handler exists, so repeated calls never stack runners; the first advance
   * comes after delay, later ones every cycle_delay.
   */
  public void startScrolling(int delay, int cycle_delay) {
    if (null == mAutomationHandler) {
      mIsAutoScrolling = true;
      mAutomationHandler = new Handler();
      mAutomationHandler.postDelayed(new AutoScrollRunner(cycle_delay), delay);
    }
  }

  public boolean isAutoScrolling(){
	  return mIsAutoScrolling;
  }
  
  class AutoScrollRunner implements Runnable {
	AutoScrollRunner(int cycle_delay)
	{
		cycleDelay=cycle_delay;
	}
	final int cycleDelay;
    @Override
    public void run() {
      // With fewer than two pages the runner stops reposting, and because the handler is kept,
      // scrolling resumes only after stopScrolling and then startScrolling.
      if (getAdapter() != null && getAdapter().getCount() > 1) {
        int next = getCurrentItem() + 1;
        // With 3 pages at index 2, next is 3, which is not below 3, so the pager animates back to
        // 0.
        setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
        mAutomationHandler.postDelayed(this, cycleDelay);
        GoNextToPage(ClickableViewPager.this);
      }
    }
  }
}

// Stand-in for the modified copy of ViewPagerIndicator's CirclePageIndicator that the app used
// (the served 2.4.1 lacks setIsCycle): one circle per page of the bound ViewPager, the current one
// filled; without snap the fill follows the scroll. In cycle mode a page position past the end
// wraps (position modulo the page count), so an endless pager shows its place in the cycle.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

	private final Paint page = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewPager pager;
	private boolean snap;
	private boolean cycle;
	private int current;
	private float offset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		// Radius and colors are fixed here; the library's CirclePageIndicator reads them from XML
		// attributes.
		super(context, attrs);
		radius = 3 * getResources().getDisplayMetrics().density;
		page.setColor(0x88ffffff);
		fill.setColor(0xffffffff);
	}

	public void setViewPager(ViewPager view) {
		if (pager == view) return;
		if (pager != null) {
			pager.removeOnPageChangeListener(this);
			pager.removeOnAdapterChangeListener(this);
		}
		// A pager without an adapter counts as zero pages here; the library's setViewPager throws
		// IllegalStateException for it.
		pager = view;
		pager.addOnPageChangeListener(this);
		pager.addOnAdapterChangeListener(this);
		current = pager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	public void setSnap(boolean snap) {
		this.snap = snap;
		invalidate();
	}

	public void setIsCycle(boolean cycle) {
		this.cycle = cycle;
		requestLayout();
		invalidate();
	}

	private int count() {
		PagerAdapter a = pager == null ? null : pager.getAdapter();
		return a == null ? 0 : a.getCount();
	}

	private int index(int position) {
		int n = count();
		return cycle && n > 0 ? position % n : position;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int n = count();
		int w = (int) (getPaddingLeft() + getPaddingRight() + n * 2 * radius + Math.max(0, n - 1) * 2 * radius + 1);
		int h = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(w, widthSpec), resolveSize(h, heightSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int n = count();
		if (n == 0) return;
		float step = 4 * radius;
		float left = (getWidth() - (n * 2 * radius + (n - 1) * 2 * radius)) / 2 + radius;
		float cy = getHeight() / 2f;
		for (int i = 0; i < n; i++) canvas.drawCircle(left + i * step, cy, radius, page);
		int at = index(current);
		float x = left + at * step + (snap || at == n - 1 ? 0 : offset * step);
		canvas.drawCircle(x, cy, radius, fill);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		current = position;
		offset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// The library also takes the selected page while scrolling is idle; here only snap mode
		// does.
		if (snap) {
			current = position;
			offset = 0;
			invalidate();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
		current = viewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}
}

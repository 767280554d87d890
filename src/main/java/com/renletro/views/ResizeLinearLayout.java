/*
 * Tells an attached IScrollLayout when this layout's height changes: a shrink calls scrollLayout,
 * and a large growth calls refreshLayout.
 */
package com.renletro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renletro.interfaces.IScrollLayout;

/**
 * 当外界状态改变时，该layout通知scrollNofity有必要归恢复原位或更新其中Video View位置
 * 
 */
public class ResizeLinearLayout extends LinearLayout {
	private IScrollLayout layoutInterface = null;
	private boolean bFocused = false;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	final public void setInterface(IScrollLayout paraInterface) {
		this.layoutInterface = paraInterface;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (this.layoutInterface != null) {
			// Any shrink, even one pixel, calls scrollLayout, while growth must exceed 80: 500 to
			// 560 is ignored but 500 to 600 refreshes.
			if (h < oldh) {
				this.layoutInterface.scrollLayout();
			} else if (h > oldh) {
				if (Math.abs(h - oldh) > 80) {
					this.layoutInterface.refreshLayout();
				}
			}
		}
	}

	public final boolean getFocused() {
		return bFocused;
	}

	public final void setFocuced(boolean state) {
		this.bFocused = state;
	}
}

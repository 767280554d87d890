/*
 * Draws a vertical bar of index letters and reports the letter under the finger to a listener.
 * setLetterIdxData replaces the letters and resizes bLocations. onDraw spaces the letters over the
 * height minus the padding and records each letter's top y in bLocations. Touch handling maps a y
 * back to an index through those positions, so touches resolve only after the bar has been drawn.
 * While a letter is held, the bar gets a light background and that letter is highlighted.
 */
package com.renletro.activity.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renletro.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterIndexBar extends View
{
	private List<String> letterIdxData;
	private Paint paint;
	/**
	 * Top y of each drawn letter, written by onDraw and read by getBIdx; resized whenever the
	 * letters are replaced.
	 */
	private int[] bLocations;
	/**
	 * Index of the highlighted letter, or -1 when no letter is held.
	 */
	private int choose;
	int paddingTop, paddingBottom;
	/* 是否点击, 用于点击改变整体背景颜色 */
	boolean mPressed;
	
	private Paint bgPaint;
	private onClickListener mListener;

	public interface onClickListener
	{
		void onProcess(String s);
	}

	private void init()
	{
		letterIdxData = new ArrayList<String>();
		bLocations = new int[letterIdxData.size()];

		choose = -1;
		paint = new Paint();
		paddingTop = 0;
		// The top padding is 0 and the bottom padding 10 dp; both are subtracted from the height
		// before it is split among the letters.
		paddingBottom = AndroidUtils.getPixelByDp(getContext(), 10);
		mPressed = false;

		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#14000000"));
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setAntiAlias(true);
	}

	public LetterIndexBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public LetterIndexBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public LetterIndexBar(Context context)
	{
		super(context);
		init();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		if (letterIdxData.size() == 0)
		{ return; }

		// 获取焦点改变背景颜色.
		int itemHeight = getHeight() - paddingTop - paddingBottom;
		// height holds the view's width here and is used for the background rectangle and for
		// centring each letter.
		int height = getWidth();
		// Integer slot height per letter: for example, 520 px of usable height with 26 letters
		// gives 20 px per slot.
		int itemHeightLen = itemHeight / letterIdxData.size();

		if (mPressed)
		{
			canvas.drawRect(0, paddingTop, height, getHeight(), bgPaint);
		}

		float sheight = paddingTop;
		for (int i = 0; i < letterIdxData.size(); i++)
		{
			paint.setColor(Color.BLACK);
			paint.setAntiAlias(true);
			paint.setTextSize(AndroidUtils.getPixelByDp(getContext(), 12));
			if (i == choose)
			{
				paint.setColor(Color.parseColor("#3399ff"));
			}
			float xPos = height / 2;
			float yPos = 0;

			xPos -= paint.measureText(letterIdxData.get(i)) / 2.0f;

			Rect bounds = new Rect();
			paint.getTextBounds(letterIdxData.get(i), 0, 1, bounds);
			int fontH = bounds.height();
			// yPos is the baseline, centred in the slot, and sheight then advances by the rest of
			// the slot. For example, with a 20 px slot and 10 px font, the first baseline is 0 +
			// (20 + 10) / 2 = 15, and sheight becomes 15 + 10 - 5 = 20.
			yPos = sheight + (itemHeightLen + fontH) / 2;
			bLocations[i] = (int) (yPos - fontH);

			canvas.drawText(letterIdxData.get(i), xPos, yPos, paint);
			sheight = yPos;
			sheight += (itemHeightLen / 2 - fontH / 2);
			// The paint is reset on each pass, so the highlight colour does not carry over to the
			// next letter.
			paint.reset();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		int c = getBIdx(y);
		
		switch (action)
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing or cancelling clears the highlight and the pressed background.
			this.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPressed = false;
			choose = -1;
			invalidate();
			break;
		
		default:
			// The listener fires only when the finger moves onto a different letter, not on every
			// move event.
			if (oldChoose != c)
			{
				if (c >= 0 && c < letterIdxData.size())
				{
					if (mListener != null)
					{
						mListener.onProcess(letterIdxData.get(c));
					}
					choose = c;
					invalidate();
					mPressed = true;
				}
			}
			break;
		
		}
		
		// The event is always consumed, so the bar keeps receiving the rest of the gesture.
		return true;
	}
	
	/**
	 * Returns the index whose top is at or above y and whose next letter's top is below it. A y at
	 * or above the first top gives 0, and a y past the second-to-last range gives the last index.
	 * With no letters it returns 0, which the caller's range check rejects.
	 */
	private int getBIdx(float y)
	{
		for (int i = 0; i < this.bLocations.length; i++)
		{
			final int location = bLocations[i];
			
			if (y > bLocations[0] && i != bLocations.length - 1)
			{
				if ((y >= location) && (y < bLocations[i + 1]))
				{
					return i;
				}
			}
			else
			{
				return i;
			}
		}
		
		return 0;
	}
	
	public void setOnTouchingLetterChangedListener(onClickListener listener)
	{
		mListener = listener;
	}

	public void setLetterIdxData(List<String> data)
	{
		letterIdxData.clear();
		letterIdxData.addAll(data);
		bLocations = new int[letterIdxData.size()];
		invalidate();

	}
}

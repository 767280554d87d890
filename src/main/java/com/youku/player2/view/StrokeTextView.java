/*
 * Draws outlined text by pairing this TextView with a hidden second TextView whose paint strokes
 * the glyphs. The copy mirrors this view's layout params, text, measure specs and bounds. It is
 * drawn first, so the normal fill text lands on top of its outline. Stroke width and color come
 * from resources at construction, and setStroke can replace them.
 */
package com.youku.player2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youku.oneplayer.core.R;

public class StrokeTextView extends TextView {

    /**
     * This copy is never added to a view hierarchy; it is measured, laid out and drawn only
     * through the overrides below.
     */
    private TextView strokeText = null;

    public StrokeTextView(Context context) {
        super(context);
        strokeText = new TextView(context);
        updateStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeText = new TextView(context, attrs);
        updateStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeText = new TextView(context, attrs, defStyle);
        updateStroke();
    }

    public void updateStroke() {
        TextPaint tp = strokeText.getPaint();
        tp.setStrokeWidth(getResources().getDimension(R.dimen.subtitle_stroke_width));
        tp.setStyle(Paint.Style.STROKE);
        strokeText.setTextColor(getResources().getColor(R.color.watermark_border_text));
        // Gravity is copied only here and in setStroke. Later gravity changes on this view reach
        // the outline only after one of them runs again.
        strokeText.setGravity(this.getGravity());
    }

    public void setStroke(float width, int color) {
        if (strokeText != null) {
            TextPaint tp = strokeText.getPaint();
            tp.setStrokeWidth(width);
            tp.setStyle(Paint.Style.STROKE);
            strokeText.setTextColor(color);
            strokeText.setGravity(this.getGravity());
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeText.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence tt = strokeText.getText();
        // The text is synced during measure, not in setText, so the outline picks up new text on
        // the next measure pass. postInvalidate then asks for a redraw with the synced copy.
        if (tt == null || !tt.equals(this.getText())) {
            strokeText.setText(this.getText());
            this.postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The copy is measured with the same specs as this view, so both lay out the text the same
        // way.
        strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeText.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: drawing the outline after the fill would cover the fill.
        strokeText.draw(canvas);
        super.onDraw(canvas);
    }

}

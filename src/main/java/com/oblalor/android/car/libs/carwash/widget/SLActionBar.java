/*
 * Builds the whole bar in code inside a RelativeLayout. The constructor adds an image back button
 * and a hidden text back button in the same left slot, plus a centred title. Callers reach the
 * left buttons through the getters, or call setBackText to swap to the text one and hook one
 * listener to both.
 */
package com.oblalor.android.car.libs.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.youtu.R;

/**
 * Action bar of the car-wash dialogs: a back button on the left, either an image or a text, and a
 * centred title.
 */
public class SLActionBar extends RelativeLayout {

    private final ImageView mImgLeftBtn;
    private final TextView mTxtLeftBtn;
    private final TextView mTitle;

    public SLActionBar(Context context) {
        this(context, null);
    }

    public SLActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp converted to pixels with the display density, e.g. 24 px at density 2.0, used as
        // the left and right padding of both left buttons.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mImgLeftBtn = new ImageView(context);
        mImgLeftBtn.setId(R.id.lay_title_left_btn);
        mImgLeftBtn.setImageResource(android.R.drawable.ic_menu_revert);
        mImgLeftBtn.setPadding(padding, 0, padding, 0);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(mImgLeftBtn, left);
        mTxtLeftBtn = new TextView(context);
        mTxtLeftBtn.setId(R.id.txt_title_left);
        mTxtLeftBtn.setGravity(Gravity.CENTER);
        mTxtLeftBtn.setPadding(padding, 0, padding, 0);
        // Starts hidden, so only the image button shows until setBackText swaps the two.
        mTxtLeftBtn.setVisibility(GONE);
        addView(mTxtLeftBtn, new LayoutParams(left));
        mTitle = new TextView(context);
        mTitle.setTextSize(18);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar, so the title stays in the middle whatever the width of the
        // visible left button.
        center.addRule(CENTER_IN_PARENT);
        addView(mTitle, center);
    }

    public ImageView getImgLeftBtn() {
        return mImgLeftBtn;
    }

    public TextView getTxtLeftBtn() {
        return mTxtLeftBtn;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows the text as the back button; the listener hears both left buttons.
     */
    public void setBackText(String text, View.OnClickListener listener) {
        mTxtLeftBtn.setText(text);
        mTxtLeftBtn.setVisibility(VISIBLE);
        mImgLeftBtn.setVisibility(GONE);
        mTxtLeftBtn.setOnClickListener(listener);
        mImgLeftBtn.setOnClickListener(listener);
    }
}

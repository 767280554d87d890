/*
 * Shows intro text, passed in through the fragment arguments, in a TextView that scrolls on its
 * own inside SightSeeDetailsActivity. onCreateView reads the intro type and content, gives the
 * TextView a scrolling movement method and fills it. On every touch it asks the activity's main
 * scroll view not to intercept touch events, so drags scroll the text instead of the page. The
 * text can be changed later through setContentText.
 */
package com.renletro.fragments;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.SightSeeDetailsActivity;
import com.renletro.youtu.R;

/**
 * @see {@link com.renletro.activity.SightSeeDetailsActivity}
 */
public class HotelIntroFragment extends BaseLoadInstanceFragment {

    private static final String ARG_CONTENT = "arg_content";
    private static final String ARG_INTRO_TYPE = "arg_intro_type";

    private String mContent;
    private int mHotelIntroType;
    private TextView mTvContent;

    public static HotelIntroFragment newInstance(int introType, String content) {
        HotelIntroFragment fragment = new HotelIntroFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_INTRO_TYPE, introType);
        args.putString(ARG_CONTENT, content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against a container.
        View root = inflater.inflate(R.layout.fragment_hotel_intro, null);

        Bundle args = getArguments();
        if (args != null) {
            mHotelIntroType = args.getInt(ARG_INTRO_TYPE);
            mContent = args.getString(ARG_CONTENT);
        }

        mTvContent = (TextView) root.findViewById(R.id.tv_content);
        mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        // 解决textView 与 ScrollView 滑动冲突
        final SightSeeDetailsActivity activity = (SightSeeDetailsActivity) getActivity();
        // The cast above requires a SightSeeDetailsActivity host; the null check covers a fragment
        // that is not attached.
        if (activity != null) {
            mTvContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Stops the outer scroll view from taking over this gesture. Returning
                        // false lets the TextView still handle the touch and scroll.
                        activity.getMainScrollView().requestDisallowInterceptTouchEvent(true);
                        return false;
                }
            });
        }
        mTvContent.setText(mContent);
        return root;
    }

    /**
     * Does nothing before onCreateView has set mTvContent. The new text is not saved to the
     * arguments, so a recreated view shows the original content.
     */
    public void setContentText(String content) {
        if (mTvContent != null) {
            mTvContent.setText(content);
        }
    }

    public TextView getContentText() {
        return mTvContent;
    }
}

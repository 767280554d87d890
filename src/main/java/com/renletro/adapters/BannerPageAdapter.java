/*
 * Adds tap handling to ImageFlowPageAdater's image pages: instantiateItem takes the page the
 * parent builds and, when that position has an address, opens AdverDetailActivity with the address
 * and the page's title.
 */
package com.renletro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renletro.activity.AdverDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages of images, with optional titles. Given the pages' addresses, a tap on a page with
 * an address opens it.
 */
public class BannerPageAdapter extends ImageFlowPageAdater {

    private Context mContext;
    private List<String> mTitles;
    private List<String> mAddresses;

    public BannerPageAdapter(List<String> urls) {
        // No context or addresses are kept, so pages from this constructor never get a click
        // listener.
        super(urls, null);
    }

    /**
     * type is the kind of banner (1 for the home page's).
     */
    public BannerPageAdapter(Context context, int type, ArrayList<String> titles, ArrayList<String> urls, ArrayList<String> addresses) {
        super(urls, titles);
        mContext = context;
        mTitles = titles;
        mAddresses = addresses;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) super.instantiateItem(container, position);
        // Skips pages past the end of the address list or with an empty address; with addresses
        // ["a", ""], only page 0 is tappable.
        if (mAddresses != null && position < mAddresses.size() && !TextUtils.isEmpty(mAddresses.get(position))) {
            final String address = mAddresses.get(position);
            // A missing title becomes an empty string instead of failing.
            final String title = mTitles != null && position < mTitles.size() ? mTitles.get(position) : "";
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(AdverDetailActivity.intentWithParams(mContext, address, title));
                }
            });
        }
        return page;
    }
}

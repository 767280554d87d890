/*
 * Feeds a fixed list of prepared views to a Gallery as an endless strip. It reports a count of
 * Integer.MAX_VALUE when the list is non-empty, and 0 otherwise.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.renletro.views.CXYMainBaseView;

import java.util.List;

public class MainGalleryAdapter extends BaseAdapter {
    private List<View> MainGalleryView;
    private int GalleryHeight;

    public MainGalleryAdapter(Context context, List<View> views, final int height) {
        MainGalleryView = views;
        GalleryHeight = height;
    }

    @Override
    public int getCount() {
        if (MainGalleryView != null && !MainGalleryView.isEmpty())
            return Integer.MAX_VALUE;
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null)
            return (CXYMainBaseView) convertView;
        // Positions wrap onto the list: with 3 views, position 7 maps to 7 % 3 = 1. A height of
        // 200 gives each view a cell 180 wide and 136 high.
        CXYMainBaseView v = (CXYMainBaseView) MainGalleryView.get(position % MainGalleryView.size());
        v.setLayoutParams(new Gallery.LayoutParams((int) ((double) GalleryHeight * 0.9), (int) ((double) GalleryHeight * 0.68)));

        return v;
    }
}

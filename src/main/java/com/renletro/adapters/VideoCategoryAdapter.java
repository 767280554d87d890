/*
 * Shows video category tiles, each with a cover image sized to the width and height given at
 * construction. It fills the createRow and setupRow hooks of CadrcBaseAdapter. createRow inflates
 * the tile, resizes the cover and tags the view with a VideoCellHolder. setupRow then loads the
 * cover for VIDEOLIST items only.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.VideoCategoryItem;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

public class VideoCategoryAdapter extends CadrcBaseAdapter {

    private static final String TAG = VideoCategoryAdapter.class
            .getSimpleName();

    private int mWidth;
    private int mHeight;

    private void initData(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public VideoCategoryAdapter(Context context, int width, int height) {
        super(context);

        initData(width, height);
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_category, parent, false);
        VideoCellHolder holder = new VideoCellHolder();
        holder.img_cover = (BaseImageView) convertView.findViewById(R.id.img_cover);
        // A value of -1 in either dimension keeps the size declared in the layout instead of the
        // constructor's size.
        if (mWidth != -1 && mHeight != -1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img_cover.getLayoutParams();
            params.width = mWidth;
            params.height = mHeight;
            holder.img_cover.setLayoutParams(params);
        }
        holder.tv_name = (TextView) convertView.findViewById(R.id.camera_title);
        holder.root_viewer = convertView;
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    protected View setupRow(int position, View convertView, ViewGroup parent) {
        FeedItem item = (FeedItem) getItem(position);
        // Items of any other type, or a null item, leave the row as it is.
        if(item != null && (item.getType() == RowType.VIDEOLIST)){
            VideoCategoryItem categoryItem = (VideoCategoryItem)item;
            VideoCellHolder holder = (VideoCellHolder) convertView.getTag();
            // Passes the image URL together with the common background drawable to the cover view.
            holder.img_cover.setImageUri(categoryItem.getImgUrl(), R.drawable.yt_common_bg);
        }

        return convertView;
    }


    /**
     * Extends CellHolder so that the base adapter can hold it as the view's tag.
     */
    protected class VideoCellHolder extends CellHolder {

        BaseImageView img_cover;

        TextView tv_name;

        View root_viewer;


    }
}

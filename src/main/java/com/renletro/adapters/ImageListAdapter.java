/*
 * Feeds a grid of local photos that the user can tick, with a cap on how many are selected at
 * once. createRow builds square cells a third of the screen wide and stores their child views in a
 * CellHolder tag. setupRow binds a photo row, restores its checkbox from the selected list and
 * wires the taps. Selections are kept as file names in mSelectedItems, checkbox taps go through
 * onClickDelete, and each accepted change notifies the IOnUpdateUI listener.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.renletro.activity.AYSelectImage;
import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.models.PhotoItem;
import com.renletro.utils.AndroidUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class ImageListAdapter extends CadrcBaseAdapter {
    private static final String TAG = "ImageListAdapter";
    /**
     * Holds the names of ticked photos; it outlives row recycling, so it is the source of truth
     * for checkbox state.
     */
    private ArrayList<String> mSelectedItems;
    private IOnUpdateUI mListener;
    private int mMaxCount;

    private void initData() {
        mSelectedItems = new ArrayList<String>();
    }

    /**
     * With this constructor mMaxCount stays 0 and no listener is set, so onClickDelete reverts
     * every tick because the empty list's size already equals the limit.
     */
    public ImageListAdapter(Context context) {
        super(context);
        initData();
    }

    public ImageListAdapter(Context context, IOnUpdateUI listner, int maxCount) {
        super(context);
        initData();
        mMaxCount = maxCount;
        mListener = listner;
    }

    @Override
    protected View setupRow(final int position, View rowView, ViewGroup parent) {

        final FeedItem item = (FeedItem) getItem(position);
        if (null != item && item.getType() == RowType.INDIVIDUAL_PHOTO) {
            final PhotoItem lItem = (PhotoItem) item;
            final CellHolder holder = (CellHolder) rowView.getTag();

            //rootView visibility;
            holder.root_viewer.setVisibility(View.VISIBLE);
            holder.root_viewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Assumes the adapter was created with an AYSelectImage as its context; a tap
                    // passes the photo's name to that activity.
                    AYSelectImage activity = (AYSelectImage)mContext;
                    if (null != activity)
                        activity.onClickItem(lItem.getName());
                }
            });

            holder.chk_delete.setVisibility(View.VISIBLE);
            // Recycled cells keep their last checkbox state, so it is always reset from the
            // selection list.
            if (mSelectedItems.contains(lItem.getName())) {
                holder.chk_delete.setChecked(true);
            }
            else {
                holder.chk_delete.setChecked(false);
            }
            holder.chk_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDelete(lItem, holder.chk_delete);
                }
            });

            //Image
            holder.img_cover.setImageUri("file://" + lItem.getName(), R.drawable.yt_common_bg);
        }
        return rowView;
    }

    @Override
    protected View createRow(int position, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_video_list, parent, false);

        CellHolder holder = new CellHolder();

        holder.img_cover = (BaseImageView)view.findViewById(R.id.img_cover);
        int pixelWidth = MiscUtils.getScreenSize().x;
        int space = AndroidUtils.getPixelByDp(mContext, 2);
        // Three cells share the screen width with two 2dp gaps; on a 1080px screen where 2dp is
        // 6px, (1080 - 12) / 3 = 356px per side.
        int sizeByPixel = (pixelWidth - space * 2) / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.img_cover.getLayoutParams();
        lp.width = sizeByPixel;
        lp.height = sizeByPixel;
        holder.img_cover.setLayoutParams(lp);
        holder.chk_delete = (CheckBox)view.findViewById(R.id.chk_delete);

        holder.root_viewer = view;
        // Hides the text part of the shared layout, so the cell shows only the image and the
        // checkbox.
        view.findViewById(R.id.ll_content).setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }

    private void onClickDelete(PhotoItem item, CheckBox chk_delete) {
        String filename = item.getName();
        // The checkbox has already toggled when the click arrives, so isChecked gives the new
        // state. At the limit the tick is undone and the listener is not called.
        if (chk_delete.isChecked()) {
            if (mSelectedItems.size() == mMaxCount) {
                chk_delete.setChecked(false);
                return;
            }

            if (!mSelectedItems.contains(filename))
                mSelectedItems.add(filename);
        }
        else {
            if (mSelectedItems.contains(filename))
                mSelectedItems.remove(filename);
        }
        if (null != mListener)
            mListener.onRefreshViewer();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller alter the
     * selection.
     */
    public ArrayList<String> getSelectedIds() {
        return mSelectedItems;
    }

    protected class CellHolder {
        View root_viewer;
        BaseImageView img_cover;
        CheckBox chk_delete;
    }
}

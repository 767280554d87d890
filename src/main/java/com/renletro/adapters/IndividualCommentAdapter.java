/*
 * Lists the comments for one request, loaded page by page through the auto-loading base adapter,
 * with the request's photos shown as rows above them. The photo items passed in are inserted at
 * the top once, after the first page finishes loading. mAgreeInsertImages records whether that
 * insertion is still pending, and refresh sets it again. Because the inserted rows count toward
 * the list, later page requests subtract the photo count from the start offset. Comment rows and
 * photo rows use separate layouts and holders, and every finished load is posted on the main bus.
 */
package com.renletro.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadIndividualCommentListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.IndividualCommentItem;
import com.renletro.models.PhotoItem;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.utils.base64.Base64;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class IndividualCommentAdapter extends BaseAutoLoadListAdapter {

    public IndividualCommentAdapter(Context context, boolean autoload, int reqID, ArrayList<FeedItem> images) {
        super(context, autoload);
        mReqId = reqID;
        mImages = images;
        mAgreeInsertImages = true;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new IndividualCommentItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only comment and photo rows are built here; every other row type falls through to the
        // base adapter.
        if (getItemViewType(position) == RowType.INDIVIDUAL.ordinal()
          || getItemViewType(position) == RowType.INDIVIDUAL_PHOTO.ordinal()) {
            View rowView = convertView;
            // A recycled view with no tag was not made by createRow, so a fresh row is needed.
            boolean needCreateRow = null == rowView || null == rowView.getTag();

            if (needCreateRow)
                rowView = createRow(position, parent);
            return setupRow(position, rowView, parent);
        }
        return super.getView(position, convertView, parent);
    }

    protected View createRow(int position, ViewGroup parent) {
        ViewHolder holder = null;
        ImageCellHolder imgHolder = null;

        View view = null;
        FeedItem item = (FeedItem) getItem(position);

        if(null != item && item.getType() == RowType.INDIVIDUAL) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_video_comment, parent, false);
            holder.img_icon = (RoundedImageView)view.findViewById(R.id.img_icon);
            // The shared comment layout has a capture image that comment rows never use.
            view.findViewById(R.id.img_capture).setVisibility(View.GONE);
            holder.tv_Name = (TextView)view.findViewById(R.id.tv_user_name);
            holder.tv_Content = (TextView)view.findViewById(R.id.tv_user_content);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_time);
            view.setTag(holder);
        }
        else if (null != item && item.getType() == RowType.INDIVIDUAL_PHOTO) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_list_photo, parent, false);
            imgHolder = new ImageCellHolder();
            imgHolder.imgContent = (BaseImageView)view.findViewById(R.id.img_photo);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imgHolder.imgContent.getLayoutParams();
            layoutParams.width = (int)(MiscUtils.getScreenSize().x);
            // Photo rows span the screen width at a 16:9 ratio: a 1080px width gives (int)(1080 *
            // 0.5625) = 607px high.
            layoutParams.height = (int)(layoutParams.width * 0.5625);
            view.setTag(imgHolder);
        }
        return view;
    }

    protected View setupRow(int position, View rowView, ViewGroup parent) {

        FeedItem item = (FeedItem) getItem(position);

        if (null != item && item.getType() == RowType.INDIVIDUAL) {
            IndividualCommentItem videoItem = (IndividualCommentItem)item;

            ViewHolder holder = (ViewHolder) rowView.getTag();
            holder.img_icon.setImageUri(videoItem.getIcon(), R.drawable.default_nor_avatar);
            if (!TextUtils.isEmpty(videoItem.getNickName()))
                holder.tv_Name.setText(videoItem.getNickName());
            else
                holder.tv_Name.setText(R.string.chat_default_name);

            if (TextUtils.isEmpty(videoItem.getComment())) {
                holder.tv_Content.setVisibility(View.GONE);
            }
            else {
                holder.tv_Content.setVisibility(View.VISIBLE);
                try
                {
                    // Comments are stored Base64-encoded. If decoding fails, the stack trace is
                    // printed and the text view keeps whatever text it had before.
                    holder.tv_Content.setText(Base64.decodeAsString(videoItem.getComment()));
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

            //Time
            String strTime;
            // 86400000 is one day in milliseconds. At two days or more the row shows part of the
            // stored date: for a date written as yyyy-MM-dd HH:mm:ss, substring(5, 16) gives MM-dd
            // HH:mm. The one-day branch takes HH:mm from substring(11, 16).
            long diffTime = DateTimeUtils.getDiffTime(videoItem.getRegDate());
            if (diffTime >= 86400000 * 2) {
                strTime = videoItem.getRegDate().substring(5, 16);
            }
            else if (diffTime >= 86400000) {
                strTime = String.format("昨天  %s", videoItem.getRegDate().substring(11, 16));
            }
            else if (diffTime >= 3600000) {
                // Adding half an hour before dividing rounds to the nearest hour: 95 minutes gives
                // (95 + 30) / 60 = 2 hours.
                strTime = "发表于" + String.valueOf((int) ((diffTime + 30 * 60 * 1000) / (60 * 60 * 1000)));
                strTime += "小时前";
            }
            else if (diffTime >= 60000) {
                // The same half-unit rounding for minutes: 90 seconds gives (90 + 30) / 60 = 2
                // minutes.
                strTime = "发表于" + String.valueOf((int) ((diffTime + 30 * 1000) / 60000f));
                strTime += "分钟前";
            }
            else {
                strTime = "刚刚";
            }
            holder.tv_time.setText(strTime);
        }
        else if (null != item && item.getType() == RowType.INDIVIDUAL_PHOTO) {
            PhotoItem photoItem = (PhotoItem)item;
            ImageCellHolder imgHolder = (ImageCellHolder)rowView.getTag();
            imgHolder.imgContent.setImageUri(photoItem.getName(), R.drawable.yt_common_bg);
        }
        return rowView;
    }

    @Override
    protected String getHttpProtocolID() {
        return "IndividualCommentList";
    }

    @Override
    protected JSONObject getHttpParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("ReqId", mReqId);

            int startIndex = getLoadingStartIndex();
            // Once inserted, the photos sit in front of the comments. With 3 photos and 20
            // comments shown, a start index counting all 23 rows must become a server offset of
            // 20. Before insertion no correction is applied.
            if (!mAgreeInsertImages)
                startIndex -= (mImages.size());
            params.put("From",  startIndex);
            params.put("Num", getPageListCount());

        } catch (JSONException e) {
            Log.e("YouTu", "getHttpParams() -> " + e.getMessage());
            // Returning null means no parameters could be built for this request.
            return null;
        }
        return params;
    }

    @Override
    protected void onFinishLoadingList(boolean success) {
        if (mAgreeInsertImages) {

            // The flag is cleared first, so photos are added only once per load cycle, at
            // positions 0 upward in their given order, whether or not the load succeeded.
            mAgreeInsertImages = false;
            for (int i = 0; i < mImages.size(); i++) {
                FeedItem item = mImages.get(i);
                addFeedItem(i, item);
            }
        }
        AppBus.main.post(new FinishLoadIndividualCommentListEvent(success));
    }

    @Override
    public void refresh() {
        // Re-arms the photo insertion, so the refreshed list gets the photos again at the top.
        mAgreeInsertImages = true;
        super.refresh();
    }

    public int getImageSize() {
        return mImages.size();
    }

    private int mReqId = 0;
    private boolean mAgreeInsertImages;
    private ArrayList<FeedItem> mImages;

    protected class ViewHolder {
        RoundedImageView img_icon;
        TextView tv_time;
        TextView tv_Name;
        TextView tv_Content;
    }

    protected class ImageCellHolder {
        BaseImageView imgContent;
    }

}

/*
 * Lists a video's comments page by page. Each request, named "VideoCommentList", carries the video
 * id, the start index and the page size. Every finished load is posted on AppBus as a
 * FinishLoadManageVideoCommentListEvent. A row shows the avatar, the first attached image (tapping
 * it opens all images in a zoom viewer), the Base64-decoded comment and a relative posting time.
 * getView draws only VIDEOCOMMENT rows and hands every other type to the base class.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.renletro.activity.PhotosZoomActivity;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadManageVideoCommentListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.VideoCommentItem;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.base64.Base64;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCommentAdapter extends BaseAutoLoadListAdapter {

    private int mVideoId = 0;
    private int mVideoType = 0;

    public VideoCommentAdapter(Context context, boolean isAutoload, int videoId, int videoType) {
        super(context, isAutoload);

        mVideoId = videoId;
        mVideoType = videoType;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new VideoCommentItem();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == RowType.VIDEOCOMMENT.ordinal()) {

            // An untagged view is inflated again, because setupRow needs the ViewHolder from the
            // tag.
            boolean newView = convertView == null
                    || (ViewHolder) convertView.getTag() == null;

            if (newView) {
                // create new row
                convertView = createRow(position, parent);
            }

            // fill the row (if needed)
            convertView = setupRow(position, convertView, parent);
            return convertView;
        }

        // Default!
        return super.getView(position, convertView, parent);
    }


    protected View createRow(int position, ViewGroup parent) {
        final View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.img_icon = (RoundedImageView) convertView.findViewById(R.id.img_icon);
        holder.img_capture = (BaseImageView) convertView.findViewById(R.id.img_capture);
        holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_user_name);
        holder.tv_Content = (TextView) convertView.findViewById(R.id.tv_user_content);
        holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

        convertView.setTag(holder);
        return convertView;
    }


    protected View setupRow(int position, View convertView, ViewGroup parent) {

        FeedItem item = (FeedItem) getItem(position);
        if (item != null && item.getType() == RowType.VIDEOCOMMENT) {
            final VideoCommentItem commentItem = (VideoCommentItem)item;
            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.img_icon.setImageUri(commentItem.icon, R.drawable.default_nor_avatar);
            // Only the first image appears as a thumbnail. The click handler passes the whole
            // list, opening at index 0.
            if(commentItem.images.size() > 0){
                holder.img_capture.setVisibility(View.VISIBLE);
                holder.img_capture.setImageUrl(commentItem.images.get(0));
            }else {
                holder.img_capture.setVisibility(View.GONE);
            }

            holder.img_capture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =  PhotosZoomActivity.intentWithPhotos(mContext, commentItem.images,
                            0, false);
                    mContext.startActivity(intent);
                }
            });

            holder.tv_Name.setText(commentItem.nickName);

            if(!TextUtils.isEmpty(commentItem.comment)){
                holder.tv_Content.setVisibility(View.VISIBLE);
                // The comment text is stored Base64 encoded. If decoding fails, the stack trace is
                // printed and no text is set on this bind.
                try {
                    holder.tv_Content.setText(Base64.decodeAsString(commentItem.comment));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                holder.tv_Content.setVisibility(View.GONE);
            }

            // The age in milliseconds picks the label. Two days or more shows regDate characters 5
            // to 16. One to two days shows the "yesterday" label plus characters 11 to 16. One
            // hour or more shows a rounded hour count, one minute or more a rounded minute count.
            // Anything younger keeps the default label.
            long dur = DateTimeUtils.getDiffTime(commentItem.regDate);
            String strTime = "刚刚";
            // Two days is 172,800,000 ms, which still fits in an int.
            if( dur  >= 1000 * 60 * 60 * 24 * 2){
                strTime = commentItem.regDate.substring(5, 16);
            }else if( dur  >= 1000 * 60 * 60 * 24){
                strTime =  "昨天".concat("  ").concat(commentItem.regDate.substring(11, 16));
            }else if(dur >= 1000 * 60 * 60){
                strTime = "发表于";
                // Adding half an hour before the integer division rounds to the nearest hour. For
                // 90 minutes, (5,400,000 + 1,800,000) / 3,600,000 = 2.
                int count = (int)((dur + 1000 * 60 * 30) / (1000 * 60 * 60));
                strTime  = strTime.concat(String.valueOf(count)).concat("小时前");
            }else if(dur >= 1000 * 60){
                strTime = "发表于";
                // Adding 30 seconds rounds to the nearest minute. For 150 seconds, (150,000 +
                // 30,000) / 60,000 = 3.
                int count = (int)((dur + 1000 * 30) / (1000 * 60));
                strTime  = strTime.concat(String.valueOf(count)).concat("分钟前");
            }

            holder.tv_time.setText(strTime);
        }
        return convertView;
    }

    protected class ViewHolder{
        RoundedImageView img_icon;
        BaseImageView img_capture;
        TextView tv_Name;
        TextView tv_Content;
        TextView tv_time;
    }
    @Override
    protected JSONObject getHttpParams() {
        JSONObject JO = new JSONObject();
        try {
            JO.put("VideoId", mVideoId);
            JO.put("From", getLoadingStartIndex());
            // The page size comes from the base class, unlike the fixed 20 used by the travel
            // list.
            JO.put("Num", getPageListCount());

        }catch (JSONException e){
            Log.e("YouTu", "getHttpParams() -> " + e.getMessage());
            return null;
        }
        return JO;
    }

    @Override
    protected void onFinishLoadingList(boolean isSuccess) {
        // The event is posted after every load and carries isSuccess, so listeners tell success
        // from failure.
        AppBus.main.post(new FinishLoadManageVideoCommentListEvent(isSuccess));
    }

    @Override
    protected String getHttpProtocolID() {
        return "VideoCommentList";
    }
}

/*
 * Feeds a paged list of user traffic shares, fetched with the TrafficList protocol, into
 * BaseAutoLoadListAdapter. Each share is rendered as a post with avatar, name, text or voice clip,
 * up to five photos, time and address. The base class drives loading through newFeedItem,
 * getHttpParams and onFinishLoadingList, whose result goes out on the main app bus; traffic rows
 * are inflated and bound here, and other types fall back to the base getView. Playback is tracked
 * by one shared index: changedPlayState sets it and animates the row it is given, and setupRow
 * reads it to restore or reset animations when rows are rebound.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletro.activity.PhotosZoomActivity;
import com.renletro.activity.SearchNaviActivity;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadDriverShareListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.TrafficUserShare;
import com.renletro.utils.DateTimeUtils;
import com.renletro.utils.MiscUtils;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverShareListAdapter extends BaseAutoLoadListAdapter {

    /**
     * Position of the row whose clip is playing. The constructor's -1 and the Integer.MIN_VALUE
     * set after a stop both match no row, since list positions are never negative.
     */
    private int mCurrentPlayingChildIndex;
    private onClickListener mListener;
    private int mCityId;
    /**
     * Area name sent as AreaName; it stays empty until updateLocation supplies one.
     */
    private String mDistrictName;

    public interface onClickListener{
        void onProcess(final int position);
    }

    public DriverShareListAdapter(Context context, boolean listenAllLoadedEvent, onClickListener listener) {
        super(context, listenAllLoadedEvent);

        mListener = listener;
        mCurrentPlayingChildIndex = -1;

        mCityId = AppApi.getInstance().getCurrentCityId();
        mDistrictName = "";
    }

    @Override
    protected FeedItem newFeedItem() {
        return new TrafficUserShare();
    }

    /**
     * The city comes from the app-wide current city at request time, while the area name comes
     * from the last updateLocation call. On a JSON error the exception is logged and whatever
     * fields were already put are still returned.
     */
    @Override
    protected JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            json.put("CityId", AppApi.getInstance().getCurrentCityId());
            json.put("AreaName", mDistrictName);
            json.put("ModuleIdx", 2);
            json.put("From", getLoadingStartIndex());
            json.put("Num", getPageListCount());
        } catch (JSONException ex) {
            Log.e("YouTu", TAG
                    + "::getHttpParams() -> " + ex.getMessage());
        }

        return json;
    }

    @Override
    protected void onFinishLoadingList(boolean bSuccess) {
        AppBus.main.post(new FinishLoadDriverShareListEvent(bSuccess));
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        int iType = getItemViewType(position);
        if(iType == RowType.TRAFFIC.ordinal())
        {//show marked position

            // A fresh row is built when nothing is offered for reuse or when the offered view has
            // no holder tag.
            boolean bNewRow = row == null || row.getTag() == null;
            if(bNewRow) {
                row = createRow(position, parent);
            }
            row = setupRow(position, row, parent);
            return row;
        }
        else {
            return super.getView(position, row, parent);
        }
    }

    //For DriverShare
    private static final String TAG = "DriverShareListAdapter";

    /**
     * Caches one post row's views. bVoice records which of the two animations applies to the row
     * as last bound, and changedPlayState later reads it.
     */
    protected class VideoCellHolder {
        boolean bVoice;
        View vPlayer;

        View vSoundSymbol;
        AnimationDrawable animDrawableSpeech;
        ImageView img_player;
        TextView tv_time;
        TextView tv_create_date;
        TextView tv_name;
        TextView tv_content;
        TextView tv_address;
        View root_viewer;
        BaseImageView icon;

        View image_group;
        BaseImageView img1, img2, img3, img4, img5;

        AnimationDrawable animDrawableVoice;
    }

    protected View createRow(final int position, ViewGroup parent)
    {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.item_driver_share, parent, false);

        VideoCellHolder hd = new VideoCellHolder();
        hd.root_viewer = v;
        hd.vPlayer = v.findViewById(R.id.rl_player);
        hd.vSoundSymbol = v.findViewById(R.id.ll_play_sound);
        hd.icon = (BaseImageView) v.findViewById(R.id.iv_avatar);
        hd.tv_name =  (TextView) v.findViewById(R.id.tv_name);
        hd.tv_content = (TextView) v.findViewById(R.id.tv_content);
        hd.tv_time = (TextView) v.findViewById(R.id.tv_sound_time);

        hd.image_group = v.findViewById(R.id.image_group);
        hd.img1 = (BaseImageView)v.findViewById(R.id.img_1);
        hd.img2 = (BaseImageView)v.findViewById(R.id.img_2);
        hd.img3 = (BaseImageView)v.findViewById(R.id.img_3);
        hd.img4 = (BaseImageView)v.findViewById(R.id.img_4);
        hd.img5 = (BaseImageView)v.findViewById(R.id.img_5);

        hd.tv_address = (TextView) v.findViewById(R.id.tv_address);
        hd.tv_create_date = (TextView) v.findViewById(R.id.tv_create_date);

        hd.img_player = (ImageView) v.findViewById(R.id.player_icon);

        // Both animations are taken from the image views' drawables, so player_icon and iv_speech
        // must have AnimationDrawable sources in the layout or these casts fail.
        hd.animDrawableSpeech = (AnimationDrawable)hd.img_player.getDrawable();

        ImageView iv_speech = (ImageView) v.findViewById(R.id.iv_speech);
        hd.animDrawableVoice = (AnimationDrawable)iv_speech.getDrawable();

        hd.bVoice = false;

        // Photo cells split the screen width minus a large margin three ways, with height two
        // thirds of the width. For a 1080 px screen and a 30 px margin: (int)(1050) / 3 = 350
        // wide, and 350 / 3 * 2 = 116 * 2 = 232 high, because integer division runs before the
        // multiply.
        float cutWidth = mContext.getResources().getDimension(R.dimen.space_large);
        Point point = MiscUtils.getScreenSize();
        int perWidth = (int)(point.x-cutWidth)/3;
        int perHeight = perWidth/3*2;

        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams)hd.img1.getLayoutParams();
        para.width = perWidth;
        para.height = perHeight;
        hd.img1.setLayoutParams(para);

        para = (LinearLayout.LayoutParams)hd.img2.getLayoutParams();
        para.width = perWidth;
        para.height = perHeight;
        hd.img2.setLayoutParams(para);

        para = (LinearLayout.LayoutParams)hd.img3.getLayoutParams();
        para.width = perWidth;
        para.height = perHeight;
        hd.img3.setLayoutParams(para);

        para = (LinearLayout.LayoutParams)hd.img4.getLayoutParams();
        para.width = perWidth;
        para.height = perHeight;
        hd.img4.setLayoutParams(para);

        para = (LinearLayout.LayoutParams)hd.img5.getLayoutParams();
        para.width = perWidth;
        para.height = perHeight;
        hd.img5.setLayoutParams(para);



        v.setTag(hd);

        return v;
    }

    protected View setupRow(final int position, View row, ViewGroup parent)
    {

        FeedItem item = (FeedItem)getItem(position);
        if(item != null && item.getType() == RowType.TRAFFIC )
        {

            final TrafficUserShare lItem = (TrafficUserShare) item;
            VideoCellHolder hd = (VideoCellHolder)row.getTag();

            // Listeners are set again on every bind, so a recycled row reports the position it now
            // shows rather than the one it was created for.
            hd.root_viewer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onProcess(position);
                }
            });

            hd.icon.setImageUri(lItem.getIconUrl(), R.drawable.default_nor_avatar);
            hd.tv_name.setText(lItem.getUserName());

            int soundLength = lItem.getSoundLength();
            // A length of zero or less marks a text post: the content text is shown and the sound
            // symbol hidden. A positive length shows the post as a voice clip, e.g. 12 becomes
            // "12'", with the text hidden.
            if (soundLength <= 0) {
                hd.tv_time.setText("");

                hd.vPlayer.setVisibility(View.VISIBLE);

                hd.bVoice = false;
                hd.tv_content.setVisibility(View.VISIBLE);
                hd.tv_content.setText(lItem.getContent());

                hd.vPlayer.setVisibility(View.VISIBLE);
                hd.vSoundSymbol.setVisibility(View.GONE);

            } else {

                hd.tv_time.setText(String.format("%d'", soundLength));

                hd.vPlayer.setVisibility(View.INVISIBLE);

                hd.bVoice = true;
                hd.tv_content.setVisibility(View.GONE);

                hd.animDrawableSpeech.setOneShot(false);
                hd.vSoundSymbol.setVisibility(View.VISIBLE);
            }

            // Rebinding starts the animation only on the row that matches the playing index. Any
            // other row is stopped and put back to its first frame so that a recycled view does
            // not keep animating.
            if(!hd.bVoice)
            {
                if(mCurrentPlayingChildIndex == position)
                    hd.animDrawableSpeech.start();
                else
                {
                    hd.animDrawableSpeech.stop();
                    hd.animDrawableSpeech.selectDrawable(0);
                }
            }
            else
            {
                if(mCurrentPlayingChildIndex == position)
                    hd.animDrawableVoice.start();
                else
                {
                    hd.animDrawableVoice.stop();
                    hd.animDrawableVoice.selectDrawable(0);
                }
            }

            // The group is shown when the post reports photos; setImage then hides each of the
            // five slots whose URL is empty.
            if(lItem.getPhotosNum() > 0){
                hd.image_group.setVisibility(View.VISIBLE);

                setImage(hd.img1, lItem, 0);
                setImage(hd.img2, lItem, 1);
                setImage(hd.img3, lItem, 2);
                setImage(hd.img4, lItem, 3);
                setImage(hd.img5, lItem, 4);

            }else{
                hd.image_group.setVisibility(View.GONE);
            }

            hd.tv_create_date.setText(DateTimeUtils.DATE_FORMAT_DOT_YMDHM.format(lItem.getTime()));
            hd.tv_address.setText(lItem.getAddress());
            hd.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SearchNaviActivity.intentWithParams(mContext, lItem.getLatitude(), lItem.getLongitude());
                    mContext.startActivity(intent);
                }
            });

        }

        return row;
    }

    /**
     * Shows one photo slot when the share has a non-empty URL at index. A tap opens the zoom
     * screen on the full photo list at that index; an empty URL hides the slot.
     */
    private void setImage(BaseImageView img, final TrafficUserShare lItem, final int index){

        String url = lItem.getPhotoUrl(index);

        if(!TextUtils.isEmpty(url)){
            img.setVisibility(View.VISIBLE);
            img.setImageUrl(url);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = PhotosZoomActivity.intentWithPhotos(mContext, (ArrayList)lItem.getPhotos(),index , false);
                    mContext.startActivity(intent);
                }
            });
        }else{
            img.setVisibility(View.GONE);
        }

    }

    /**
     * Stores the filter used by the next request; it does not reload the list by itself.
     */
    public void updateLocation(final int cityId, String districtName)
    {
        mCityId = cityId;
        mDistrictName = districtName;
    }

    @Override
    protected String getHttpProtocolID() {
        return "TrafficList";
    }

    /**
     * Records which child is playing so that rebinding keeps the state, then animates the passed
     * row right away. A null row only updates the index. The row's bVoice picks the animation,
     * matching the choice setupRow made.
     */
    public void changedPlayState(final boolean bPlay, View row, final int childIndex)
    {
        if(bPlay)
            mCurrentPlayingChildIndex = childIndex;
        else
            mCurrentPlayingChildIndex = Integer.MIN_VALUE;

        if(row != null)
        {
            VideoCellHolder hd = (VideoCellHolder)row.getTag();
            if (hd != null) {
                if(hd.bVoice)
                {
                    if(bPlay)
                        hd.animDrawableVoice.start();
                    else {
                        hd.animDrawableVoice.stop();
                        hd.animDrawableVoice.selectDrawable(0);
                    }
                }
                else
                {
                    if(bPlay)
                        hd.animDrawableSpeech.start();
                    else {
                        hd.animDrawableSpeech.stop();
                        hd.animDrawableSpeech.selectDrawable(0);
                    }
                }

            }
        }
    }


}

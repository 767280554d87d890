/*
 * Shows a paged list of nearby electronic speed-check records fetched with the SpeedDataList
 * protocol. Each row is a text line with a button that plays or pauses audio through a shared
 * MultiAudiosPlayer. Requests carry the last GPS fix, the traffic kind's ordinal and the base
 * class's paging counters. Playback state is one shared index: changedPlayState updates it and the
 * given row, and setupRow reads it so that only the matching row animates; refresh pauses audio
 * and asks for a new fix before the base reload.
 */
package com.renletro.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletro.audios.MultiAudiosPlayer;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadElecSpeedListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.OnReceiveGeoLocation;
import com.renletro.manager.GPSLocationHelper;
import com.renletro.models.GeoLocation;
import com.renletro.models.TrafficElecTacho;
import com.renletro.models.TrafficInfo;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ElecSpeedListAdapter extends BaseAutoLoadListAdapter {

    private double mLatitude, mLongitude;
    private ETrafficBigKind mPosType;
    private MultiAudiosPlayer mMultiAudiosPlayer;
    private int mCurrentPlayingChildIndex;

    public ElecSpeedListAdapter(Context context, boolean listenAllLoadedEvent, ETrafficBigKind eTrafficKind,
                                MultiAudiosPlayer audiosPlayer) {
        super(context, listenAllLoadedEvent);

        // Location is requested during construction; until a callback stores a fix, both
        // coordinates stay at their default 0.0.
        updateLocation();
        mPosType = eTrafficKind;
        mMultiAudiosPlayer = audiosPlayer;
        mCurrentPlayingChildIndex = Integer.MIN_VALUE;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new TrafficElecTacho();
    }

    @Override
    protected JSONObject getHttpParams() {
        JSONObject json = new JSONObject();
        try {
            // Both coordinates must be positive for any field to be put; otherwise the object goes
            // out empty, with no paging fields. A put failure returns null.
            if (mLatitude > 0 && mLongitude > 0) {
                json.put("Latitude", mLatitude);
                json.put("Longitude", mLongitude);
                json.put("Pos", mPosType.ordinal());
                json.put("From", getLoadingStartIndex());
                json.put("Num", getPageListCount());
            }
        } catch (JSONException ex) {
            Log.e("YouTu", "ElecSpeedListAdapter"
                    + "::getHttpParams() -> " + ex.getMessage());
            return null;
        }

        return json;
    }

    @Override
    protected void onFinishLoadingList(boolean bSuccess) {

        AppBus.main.post(new FinishLoadElecSpeedListEvent(bSuccess));

    }

    public void updateLocation()
    {
        GPSLocationHelper.getInstance().getCurrentLocation(true, false, new OnReceiveGeoLocation()
        {
            public void onReceivedLocation(final GeoLocation location)
            {
                if(location != null)
                {
                    mLatitude = location.getLatitude();
                    mLongitude = location.getLongitude();
                }
            }
        });
    }

    @Override
    public void refresh()
    {
        // Pausing first means no clip keeps playing against positions that the reload is about to
        // replace.
        this.mMultiAudiosPlayer.pause();    //stop
        updateLocation();   //update location

        super.refresh();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        int iType = getItemViewType(position);
        if(iType == RowType.TRAFFIC.ordinal())
        {//show marked position

            // A row is inflated when none is offered or when the offered one has no holder tag.
            boolean bNewRow = row == null || (ViewHolder) row.getTag() == null;
            if(bNewRow) {
                ViewHolder vh = new ViewHolder();
                LayoutInflater li = LayoutInflater.from(parent.getContext());
                row = li.inflate(R.layout.item_elec_speed, parent, false);
                row = createRow(vh, position, row, parent);
            }
            row = setupRow(position, row, parent);
            return row;
        }
        else {
            return super.getView(position, row, parent);
        }
    }

    @Override
    protected String getHttpProtocolID() {
        return "SpeedDataList";
    }


    //For Elec Tachometer
    class ViewHolder {
        View lbPlayVoice;
        TextView tvContent;
        ImageView ivSpeech;
        AnimationDrawable animDrawableSpeech;
    }

    protected View createRow(ViewHolder hd, int position, View row, ViewGroup parent)
    {
        int iType = getItemViewType(position);
        // The tag is set only for traffic rows; a row of any other type keeps whatever tag it
        // already had.
        if(iType == RowType.TRAFFIC.ordinal())
        {
            hd.tvContent = (TextView) row.findViewById(R.id.tv_content);
            hd.lbPlayVoice = row.findViewById(R.id.lb_play_voice);
            hd.ivSpeech = (ImageView) row.findViewById(R.id.iv_mark_voice);

            row.setTag(hd);
        }

        return row;
    }

    protected View setupRow(final int position, View row, ViewGroup parent)
    {
        int iType = getItemViewType(position);

        if(iType == RowType.TRAFFIC.ordinal())
        {

            TrafficInfo trafficItem = (TrafficInfo) getItem(position);
            if(trafficItem != null) {
                ViewHolder hd = (ViewHolder)row.getTag();
                hd.tvContent.setText(trafficItem.getContent());

                // The animation handle is fetched on every bind, so changedPlayState can only use
                // it on rows that setupRow has bound at least once.
                hd.animDrawableSpeech = (AnimationDrawable)hd.ivSpeech.getDrawable();
                hd.animDrawableSpeech.setOneShot(false);

                // Only the row at the playing index animates. Others stop and show their first
                // frame so that recycled views do not keep moving.
                if(mCurrentPlayingChildIndex == position)
                    hd.animDrawableSpeech.start();
                else
                {
                    hd.animDrawableSpeech.stop();
                    hd.animDrawableSpeech.selectDrawable(0);
                }

                hd.lbPlayVoice.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The button toggles the shared player as a whole: while anything plays, a
                        // tap on any row pauses it rather than switching to this row's clip.
                        if(mMultiAudiosPlayer.isPlaying())
                            mMultiAudiosPlayer.pause();
                        else
                            mMultiAudiosPlayer.playAudio(position);
                    }
                });
            }

        }

        return row;
    }

    /**
     * Integer.MIN_VALUE on stop matches no position, so later rebinding resets every row. A null
     * row, or a row without a holder, only updates the index.
     */
    public void changedPlayState(final boolean bPlay, View row, final int childIndex)
    {
        if(bPlay)
            mCurrentPlayingChildIndex = childIndex;
        else
            mCurrentPlayingChildIndex = Integer.MIN_VALUE;

        if(row != null)
        {
            ViewHolder hd = (ViewHolder)row.getTag();
            if(hd != null)
            {
                if(bPlay)
                    hd.animDrawableSpeech.start();
                else
                {
                    hd.animDrawableSpeech.stop();
                    hd.animDrawableSpeech.selectDrawable(0);
                }
            }
        }
    }


}

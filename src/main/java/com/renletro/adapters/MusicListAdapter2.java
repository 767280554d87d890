/*
 * Lists the tracks of the album shown by ActivityAlbumDetail, loading them in requests of 100
 * through the auto-load base adapter and binding each row with its number, title, period, date, a
 * now-playing marker and a played flag. getView inflates and tags a holder only when the recycled
 * view has none, then setupRow fills it and wires the row click. A click either reopens the player
 * for the track already playing in this album, or resets the play time, records the album and
 * track list in UserManager, loads them into the media player and then starts ActivityPlayMusic.
 * When a load finishes, the parent's refresh and fake-loading indicators are hidden and a
 * FinishLoadMusicListEvent is posted.
 */
package com.renletro.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.activity.ActivityAlbumDetail;
import com.renletro.activity.ActivityPlayMusic;
import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMusicListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.manager.UserManager;
import com.renletro.models.AlbumMusicItem;
import com.renletro.utils.db.AppInitInfoDb;
import com.renletro.utils.db.MusicPlayInfoDb;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 专辑--曲目list
 */
public class MusicListAdapter2 extends BaseAutoLoadListAdapter {

    public final static int FROM_ALBUM = 0;

    private ActivityAlbumDetail mParent;
    /**
     * Java runs field initializers after super(ctx, autoLoad) returns, so this is built with the
     * mContext the base adapter holds by then; setupRow queries it once for each bound row.
     */
    private MusicPlayInfoDb playHistoryDB = new MusicPlayInfoDb(mContext);


    public MusicListAdapter2(Context ctx, boolean autoLoad, ActivityAlbumDetail vPlayer) {
        super(ctx, autoLoad);
        mParent = vPlayer;
    }

    @Override
    protected FeedItem newFeedItem() {
        return new AlbumMusicItem();
    }

    @Override
    protected String getHttpProtocolID() {
        // A parent opened with mFromType 10002 loads from GetInsuranceList; every other value uses
        // MusicList.
        if (mParent.mFromType == 10002) {
            return "GetInsuranceList";
        }
        return "MusicList";
    }


    @Override
    protected JSONObject getHttpParams() {
        JSONObject vResult = new JSONObject();
        try {
            vResult.put("group_id", mParent.albumId);
            vResult.put("From", getLoadingStartIndex());
            // Each request asks for up to 100 tracks starting at the base adapter's current start
            // index; a JSONException returns null rather than a partly filled object.
            vResult.put("Num", 100);
        } catch (JSONException ex) {
            vResult = null;
        }

        return vResult;
    }

    @Override
    protected void onFinishLoadingList(boolean pIsNewLoadedHot) {
        // Both indicators are cleared after every load, whether it was a fresh load or a
        // continuation.
        mParent.swipeRefreshLayout.setRefreshing(false);
        mParent.showFakeLoading(false);
        AppBus.main.post(new FinishLoadMusicListEvent(pIsNewLoadedHot));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ALBUMMUSIC rows use item_music_2; every other view type is left to the base
        // adapter.
        if (getItemViewType(position) == RowType.ALBUMMUSIC.ordinal()) {
            View v = convertView;
            MusicCellHolder cellHolder = null;
            boolean create = false;
            if (v == null) {
                create = true;
            } else {
                // A recycled view without a tag is inflated again, because setupRow reads its
                // holder from the tag.
                if (v.getTag() == null) {
                	create = true;
                }
            }
            if (create) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                v = inflater.inflate(R.layout.item_music_2, parent, false);
                cellHolder = new MusicCellHolder();
                v = createRow(cellHolder, position, v, parent);
            }
            return setupRow(position, v, parent);
        } else {
            return super.getView(position, convertView, parent);
        }
    }


    protected View createRow(MusicCellHolder holder, int position, View v, ViewGroup parent) {
        if (getItemViewType(position) == RowType.ALBUMMUSIC.ordinal()) {
            holder.root_viewer = v.findViewById(R.id.rootView);
            holder.markView = v.findViewById(R.id.markView);
            holder.txtNo = (TextView) v.findViewById(R.id.txtNo);
            holder.txtTitle = (TextView) v.findViewById(R.id.txtTitle);
            holder.txtStatus = (TextView) v.findViewById(R.id.txtStatus);
            holder.txtPeriod = (TextView) v.findViewById(R.id.txtPeriod);
            holder.txtRegDate = (TextView) v.findViewById(R.id.txtDate);
            v.setTag(holder);
        }
        return v;
    }

    protected View setupRow(final int position, View v, ViewGroup parent) {
        if (getItemViewType(position) == RowType.ALBUMMUSIC.ordinal()) {
            final AlbumMusicItem temp = (AlbumMusicItem) getItem(position);
            if (temp != null) {
                MusicCellHolder holder = (MusicCellHolder) v.getTag();
                // Tracks are numbered from 1, so position 0 shows "1".
                holder.txtNo.setText("" + (position + 1));
                holder.txtTitle.setText(temp.getTitle());
                holder.txtPeriod.setText(temp.getPeriod() + "期");
                // Values longer than 10 characters keep only their first 10, so a 19-character
                // value shows 10; null or shorter values are shown unchanged.
                if (temp.getRegDate() != null && temp.getRegDate().length() > 10) {
                    holder.txtRegDate.setText(temp.getRegDate().substring(0, 10));
                } else {
                    holder.txtRegDate.setText(temp.getRegDate());
                }

                // The marker needs both the parent's currentPlayPos and the album last played
                // through UserManager to match, so the same position in another album stays
                // unmarked.
                if (position == mParent.currentPlayPos && mParent.albumId == UserManager.getInstance().getPrevAlbumId()) {
                    holder.markView.setVisibility(View.VISIBLE);
                } else {
                    holder.markView.setVisibility(View.GONE);
                }

                // The played label comes from the history database, keyed by the item id cast to
                // int.
                if (playHistoryDB.getIsPlayed((int) temp.getId())) {
                    holder.txtStatus.setText("已播完");
                    holder.txtStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.txtStatus.setVisibility(View.GONE);
                }

                holder.root_viewer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    	int curPlayingIndex = UserManager.getInstance().getMediaPlayer(mContext).mCurPlayingIndex;
                        // Tapping the track already playing in this album skips reloading the
                        // player and passes 0 where the other path passes 1.
                        if (curPlayingIndex == position && mParent.albumId == UserManager.getInstance().getPrevAlbumId()) {
                            UserManager.getInstance().setAlbumMusicItems(getItems());
                            AppApi.getInstance().setMusicType(1);
                            Intent intent1 = ActivityPlayMusic.intentWithParams(mContext, temp.getTitle(), temp.getSoundUrl(),
                                    mParent.getImgUrl(), 0, position);
                            mParent.startActivityForResult(intent1, 0);
                        } else {
                            // Play time is reset both in AppApi and in the stored init info before
                            // the new album and its list are handed to the player.
                            AppApi.getInstance().setMusicPlayTime(0);
                            new AppInitInfoDb(mContext).updateMusicPlayTime(0);
                            UserManager.getInstance().setPrevAlbumId(mParent.albumId);
                            UserManager.getInstance().setAlbumMusicItems(getItems());
                            UserManager.getInstance().getMediaPlayer(mParent).loadAlbumMusic(getItems());

                            AppApi.getInstance().setMusicType(1);
                            Intent intent1 = ActivityPlayMusic.intentWithParams(mContext, temp.getTitle(), temp.getSoundUrl(),
                                    mParent.getImgUrl(), 1, position);
                            mParent.startActivityForResult(intent1, 0);
                        }
                        // Both paths mark music as playing and take the player out of radio mode.
                        UserManager.getInstance().setPlayMusic(true);
                        UserManager.getInstance().getMediaPlayer(mContext).setIsRadio(false);
                    }
                });

            }
        }
        return v;
    }


    public void setKeyword(String pKeyword) {

        refresh();
    }

    @Override
    protected void onContinueLoading() {
        // The null check keeps a continuation load from failing if no parent was given.
        if (mParent != null) {
            mParent.showFakeLoading(true);
        }
    }

    /**
     * Caches the row's views once in createRow so setupRow can rebind a recycled row without
     * looking them up again.
     */
    public class MusicCellHolder {
        public View root_viewer;
        public View markView;
        public TextView txtNo;
        public TextView txtTitle;
        public TextView txtStatus;
        public TextView txtPeriod;
        public TextView txtRegDate;

    }

}

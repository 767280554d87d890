/*
 * Shows album tracks in a list. Each row is numbered, the track at currentPlayPos is marked, and
 * tracks the play-history database reports as played are labeled. The constructor keeps a
 * reference to the caller's ArrayList rather than its own, so refresh and addFeedItems change the
 * caller's data too. currentPlayPos is public and takes effect on the next redraw; its starting
 * value, -1, marks no row.
 */
package com.renletro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.models.AlbumMusicItem;
import com.renletro.utils.db.MusicPlayInfoDb;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAdapter {
    private final static String TAG = "MusicListAdapter";

    private Context mContext;
    private LayoutInflater mInflater;
    public int currentPlayPos;
    private ArrayList<AlbumMusicItem> mItems;
    private IOnUpdateUI mListener;
    private int mWidth;

    private int mHeight;

    public MusicPlayInfoDb playHistoryDB;

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 清空列表数据
     */
    public void refresh() {
        mItems.clear();
    }

    /**
     * 装载数据
     */
    public void addFeedItems(ArrayList<FeedItem> feedItems) {
        for (int i = 0; i < feedItems.size(); i++) {
            mItems.add((AlbumMusicItem) feedItems.get(i));
        }
        notifyDataSetChanged();
    }

    public MusicCellHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumMusicItem article = mItems.get(position);

        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply layout parameters from the
            // root of item_music_2.
            convertView = mInflater.inflate(R.layout.item_music_2, null);

            holder = new MusicCellHolder(convertView.findViewById(R.id.rootView), //根布局
                    convertView.findViewById(R.id.markView), (TextView) convertView.findViewById(R.id.txtNo),  //角标
                    (TextView) convertView.findViewById(R.id.txtTitle), //标题
                    (TextView) convertView.findViewById(R.id.txtStatus),  //播放状态
                    (TextView) convertView.findViewById(R.id.txtPeriod), //期数
                    (TextView) convertView.findViewById(R.id.txtDate));  //日期

            convertView.setTag(holder);
        } else {
            holder = (MusicCellHolder) convertView.getTag();
        }

        //设置数据
        holder.txtNo.setText(position + "");
        holder.txtTitle.setText(article.getTitle());
        holder.txtPeriod.setText(article.getPeriod() + "期");
        holder.txtRegDate.setText(article.getRegDate());

        //设置当前播放的音乐条目
        if (position == currentPlayPos) {
            holder.markView.setVisibility(View.VISIBLE);
        } else {
            holder.markView.setVisibility(View.GONE);
        }
        //检查当前音乐条目是否播放过
        boolean isPlayed = playHistoryDB.getIsPlayed((int) article.getId());
        if (isPlayed) {
            holder.txtStatus.setText("已播完");
            holder.txtStatus.setVisibility(View.VISIBLE);
        } else {
            holder.txtStatus.setVisibility(View.GONE);
        }

        return convertView;

    }

    public MusicListAdapter(Context context, ArrayList<AlbumMusicItem> items, int mainView_w, int mainView_h) {

        this.mWidth = mainView_w;
        this.mHeight = mainView_h;
        mContext = context;
        mItems = items;
        mInflater = LayoutInflater.from(mContext);
        playHistoryDB = new MusicPlayInfoDb(mContext);
        currentPlayPos = -1;
    }

    /**
     * Holds a row's views so getView finds them through the tag instead of searching the layout
     * again.
     */
    protected class MusicCellHolder {
        View root_viewer;
        View markView;

        TextView txtNo;
        TextView txtTitle;
        TextView txtStatus;
        TextView txtPeriod;
        TextView txtRegDate;


        public MusicCellHolder(View root_viewer, View markView, TextView txtNo, TextView txtTitle, TextView txtStatus,
                               TextView txtPeriod, TextView txtRegDate) {

            this.root_viewer = root_viewer;
            this.markView = markView;
            this.txtNo = txtNo;
            this.txtTitle = txtTitle;
            this.txtStatus = txtStatus;
            this.txtPeriod = txtPeriod;
            this.txtRegDate = txtRegDate;
        }

    }
}

/*
 * Loads songs of one request type page by page into the auto-loading list base and draws each
 * music row with its number, title and writer. The base drives paging through newFeedItem,
 * getHttpProtocolID and getHttpParams. onFinishLoadingList posts a music-list event on the main
 * bus. Tapping a row reports its position to the listener given at construction, and rows of other
 * types are drawn by the base class.
 */
package com.renletro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadMusicListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.models.MusicItem;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌曲列表适配器
 *
 */
public class SongListAdapter extends BaseAutoLoadListAdapter {
	private static final String TAG = "SongListAdapter";
	/**
	 * Row-tap callback, called with the tapped position; it is not null-checked before use.
	 */
	private onClickListener mListener;
	private int mType;
	public SongListAdapter(Context context, boolean showLoadMoreButton, int type,onClickListener listener) {
		super(context, showLoadMoreButton);
		mListener = listener;
		mType = type;
	}

	public interface onClickListener{
		public void onProcess(int position);
	}
	@Override
	protected FeedItem newFeedItem() {
		return new MusicItem();
	}

	@Override
	protected String getHttpProtocolID() {
		return "SoundList";
	}

	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();
		try {
			// ReqId carries the type passed to the constructor, and FindStr is always sent empty.
			params.put("ReqId", mType);
			params.put("FindStr", "");
			params.put("From", getLoadingStartIndex());
			params.put("Num", getPageListCount());
		} catch (JSONException e) {
			Log.e("YouTu", "getHttpParams() -> " + e.getMessage());
			return null;
		}
		return params;
	}

	@Override
	protected void onFinishLoadingList(boolean noMoreData) {
		AppBus.main.post(new FinishLoadMusicListEvent(noMoreData));
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == RowType.MUSIC.ordinal()) {
			// Only untagged views are rebuilt; a tagged recycled view is taken to hold a
			// VideoCellHolder.
			if (convertView == null || convertView.getTag() == null) {
				View view = createRow(position, parent);
				convertView = setupRow(position, view, parent);
			} else {
				convertView = setupRow(position, convertView, parent);
			}
		} else {
			convertView = super.getView(position, convertView, parent);
		}

		return convertView;
	}

	public class VideoCellHolder {
		TextView tv_number;
		TextView tv_song_title;
		TextView tv_writer_name;
		View root_viewer;
		public View vSymbol;
		View vPlayer;
	}

	/**
	 * 创建Row
	 */
	protected View createRow(final int position, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false keeps the parent's layout params while
		// leaving attachment to the list.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_music, parent, false);// 加载歌曲布局
		VideoCellHolder holder = new VideoCellHolder();
		holder.root_viewer = view;
		holder.vPlayer = view.findViewById(R.id.rl_player);
		holder.vSymbol = view.findViewById(R.id.v_play);
		holder.tv_number = (TextView) view.findViewById(R.id.tv_number);
		holder.tv_song_title = (TextView) view.findViewById(R.id.tv_song_title);
		holder.tv_writer_name = (TextView) view.findViewById(R.id.tv_writer_name);
		view.setTag(holder);//将Tag可理解为标记
		return view;
	}

	/**
	 * 适配
	 */
	protected View setupRow(final int position, View view, ViewGroup parent) {
		FeedItem articleItem = (FeedItem) getItem(position);
		// Items of another row type leave the view as it was.
		if (articleItem != null && articleItem.getType() == RowType.MUSIC) {
			MusicItem item = (MusicItem) articleItem;
			VideoCellHolder holder = (VideoCellHolder) view.getTag();
			// Positions are zero-based, so the first row shows "1" and position 9 shows "10".
			holder.tv_number.setText(String.valueOf(position + 1));
			holder.tv_song_title.setText(item.getTitle());
			holder.tv_writer_name.setText(item.getWriterName());
			// The play symbol is hidden on every bound row.
			holder.vSymbol.setVisibility(View.GONE);
			// A new listener replaces the old one on each bind, so a recycled view reports the
			// position it was last bound to; a view rebound from position 3 to 10 reports 10.
			holder.root_viewer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onProcess(position);
				}
			});
		}
		return view;
	}
}

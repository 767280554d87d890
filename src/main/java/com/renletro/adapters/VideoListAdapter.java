/*
 * Binds video entries into list rows and adds an optional multi-select delete mode. createRow
 * inflates a row and caches its views in a holder on the row's tag, and setupRow fills that row
 * from the item at a position, choosing the cover image source by video type and hiding FAKE rows.
 * The selection is held in two sets, string ids and integer ids, which onClickDelete keeps in
 * step. setEnableDelete resets them, and refreshAfterDelete drops the selected items from
 * mListItems. The increaseViewCount methods change a matching item's click count in place and
 * redraw.
 */
package com.renletro.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.interfaces.OnClickVideoItem;
import com.renletro.models.VideoListItem;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.HashSet;

public class VideoListAdapter extends CadrcBaseAdapter implements
		IOnCompleteListener {

	private static final String TAG = VideoListAdapter.class.getSimpleName();
	/**
	 * Cover image size in pixels; createRow applies it only when neither value is -1, so -1 keeps
	 * the layout's own size.
	 */
	private int mWidth;
	private int mHeight;

	/**
	 * Selected video ids as decimal strings, checked in setupRow to restore each checkbox; kept in
	 * step with mSelectedItems.
	 */
	private HashSet<String> mSelectedIds;

	/**
	 * The same selection as integer ids, read by refreshAfterDelete to find the items to drop.
	 */
	private HashSet<Integer> mSelectedItems;

	/**
	 * When true, rows show a checkbox and a row click toggles selection instead of opening the
	 * video.
	 */
	private boolean mEnableDelete;

	/**
	 * Whether setupRow attaches a click listener to the whole row; false unless
	 * setEnableLocalClick turns it on.
	 */
	private boolean mEnableRootOnClick;

	private BaseAdapter mParentAdapter;

	/**
	 * Told after each selection change; null unless the listener constructor is used, and then
	 * nothing is told.
	 */
	private IOnUpdateUI mListener;

	/**
	 * Posts the redraw through runOnUiThread, so it runs on the UI thread whatever thread calls
	 * this.
	 */
	@Override
	public void onCompletion(Object result) {
		Activity att = (Activity) mContext;
		if (att != null) {
			att.runOnUiThread(new Runnable() {
				public void run() {
					notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Shared by every constructor so both selection sets exist before any row is bound.
	 */
	private void initData(int width, int height) {
		mWidth = width;
		mHeight = height;
		mSelectedIds = new HashSet<String>();
		mSelectedItems = new HashSet<Integer>();
		mEnableDelete = false;
		mEnableRootOnClick = false;
		mParentAdapter = null;
	}

	/**
	 * Passes -1 for both sizes, so covers keep the size the layout gives them.
	 */
	public VideoListAdapter(Context context) {
		super(context);
		initData(-1, -1);
	}

	public VideoListAdapter(Context context, int width, int height,
			BaseAdapter parent) {
		super(context);
		initData(width, height);

		mParentAdapter = parent;
	}

	public VideoListAdapter(Context context, int width, int height) {
		super(context);
		initData(width, height);
	}

	public VideoListAdapter(Context context, int width, int height,
			IOnUpdateUI listener) {
		super(context);
		initData(width, height);

		mListener = listener;
	}

	protected class VideoCellHolder extends CellHolder {

		BaseImageView img_cover;
		TextView tv_camera_name;
		TextView tv_click_count;
		View root_viewer;
		CheckBox chk_delete;

	}

	/**
	 * Only view lookups happen here; all per-item data is set in setupRow, so the holder on the
	 * tag can serve any later binding.
	 */
	@Override
	protected View createRow(int position, ViewGroup parent) {

		View root = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_video_list, parent, false);
		final VideoCellHolder holder = new VideoCellHolder();

		holder.img_cover = (BaseImageView) root.findViewById(R.id.img_cover);

		// The cast requires the cover to sit in a RelativeLayout; a -1 in either size skips the
		// override.
		if (mWidth != -1 && mHeight != -1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_cover.getLayoutParams();
			lp.width = mWidth;
			lp.height = mHeight;
			holder.img_cover.setLayoutParams(lp);
		}

		holder.tv_camera_name = (TextView) root.findViewById(R.id.camera_title);
		holder.tv_click_count = (TextView) root
				.findViewById(R.id.tv_viewer_count);
		holder.chk_delete = (CheckBox) root.findViewById(R.id.chk_delete);

		holder.root_viewer = root;
		root.setTag(holder);

		return root;
	}

	@Override
	protected View setupRow(int position, View row, ViewGroup parent) {

		FeedItem pItem = (FeedItem) getItem(position);

		// Null items and rows of other types are returned unchanged.
		if (pItem != null && pItem.getType() == RowType.VIDEOLIST) {
			final VideoListItem lItem = (VideoListItem) pItem;

			final VideoCellHolder holder = (VideoCellHolder) row.getTag();

			// Made visible again because the FAKE branch below hides this same root view.
			holder.root_viewer.setVisibility(View.VISIBLE);

			// Counts of 10000 and up are shown in units of ten thousand with one decimal: 12345 /
			// 10000 = 1.2345, shown as "1.2万". A count of 9999 stays "9999".
			if (lItem.getClickCount() > 9999) {
				holder.tv_click_count.setText(String.format("%.1f万",
						(float) lItem.getClickCount() / 10000));
			} else {
				holder.tv_click_count.setText(String.valueOf(lItem
						.getClickCount()));
			}

			// A count of zero hides the label rather than showing 0.
			if (lItem.getClickCount() == 0) {
				holder.tv_click_count.setVisibility(View.GONE);
			} else {
				holder.tv_click_count.setVisibility(View.VISIBLE);
			}

			// The listener reads mEnableDelete when clicked, so switching delete mode changes what
			// a click does without rebinding.
			if (mEnableRootOnClick) {

				holder.root_viewer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The box is flipped by hand first because onClickDelete reads its checked
						// state to decide whether to add or remove.
						if (mEnableDelete) {
							holder.chk_delete.setChecked(!holder.chk_delete
									.isChecked());
							onClickDelete(lItem, holder.chk_delete);

						} else {
							new OnClickVideoItem(mContext, lItem).process();
						}
					}
				});

			}

			if (mEnableDelete) {
				holder.chk_delete.setVisibility(View.VISIBLE);
				// An empty selection forces the box off; otherwise its state comes from the id
				// set, so a reused checkbox never keeps another item's tick.
				if (mSelectedIds.size() == 0) {
					holder.chk_delete.setChecked(false);
				} else {
					holder.chk_delete.setChecked(mSelectedIds.contains(String
							.format("%d", lItem.getVideoId())));
				}
			} else {
				holder.chk_delete.setVisibility(View.INVISIBLE);
			}

			// A tap on the box has already toggled it, so onClickDelete only records the new
			// state.
			holder.chk_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onClickDelete(lItem, holder.chk_delete);
				}
			});

			holder.tv_camera_name.setText(lItem.getTitle());

			if (lItem.getVideoType() == 1) {

				holder.root_viewer.setVisibility(View.VISIBLE);
				String imgUrl = lItem.getImgUrl();
				if (!TextUtils.isEmpty(imgUrl)) {

					if (imgUrl.contains("file://")) {
						holder.img_cover.setImageUri(imgUrl,
								R.drawable.ys_default);
					} else {
						holder.img_cover
								.setImageUri(
										"http://media.example:9005/files/images/video/"
												+ lItem.getImgUrl(),
										R.drawable.ys_default);
					}

				} else {
					holder.img_cover.setImageResource(R.drawable.ys_default);
				}
			} else if (lItem.getVideoType() == 3) {
				if (!TextUtils.isEmpty(lItem.getImgUrl())) {
					holder.img_cover.setImageUrl("http://media.example:9005/files/images/video/"
							+ lItem.getImgUrl());
				}
			} else if (lItem.getVideoType() == 2) {
				// Type 2 passes the stored value straight to setImageUri, with the default
				// drawable as fallback.
				holder.img_cover.setImageUri(lItem.getImgUrl(),
						R.drawable.ys_default);
			} else if (lItem.getVideoType() == 4) {
				if (!TextUtils.isEmpty(lItem.getImgUrl())) {
					holder.img_cover.setImageUrl("http://media.example:9005/files/images/video/"
							+ lItem.getImgUrl());
				}
			}

		} else if (pItem != null && pItem.getType() == RowType.FAKE) {

			// FAKE rows still take up their space but show nothing, since INVISIBLE keeps layout.
			final VideoCellHolder holder = (VideoCellHolder) row.getTag();
			holder.root_viewer.setVisibility(View.INVISIBLE);
		}

		return row;
	}

	/**
	 * Applies to rows bound after this call; no redraw is requested here.
	 */
	public void setEnableLocalClick(boolean bEnable) {
		mEnableRootOnClick = bEnable;
	}

	/**
	 * Turning delete mode on starts with an empty selection, and turning it off leaves the sets as
	 * they are. The redraw shows or hides every checkbox.
	 */
	public void setEnableDelete(boolean bEnable) {
		mEnableDelete = bEnable;

		if (mEnableDelete) {
			mSelectedIds.clear();
			mSelectedItems.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * Both sets change together under one contains check, so a repeat in the same state adds or
	 * removes nothing. Example: video 42 checked adds "42" and 42; unchecked removes both.
	 */
	private void onClickDelete(VideoListItem lItem, CheckBox chk) {
		String curId = String.format("%d", lItem.getVideoId());
		if (chk.isChecked()) {
			if (!mSelectedIds.contains(curId)) {
				mSelectedIds.add(curId);
				mSelectedItems.add(lItem.getVideoId());
			}

		} else {
			if (mSelectedIds.contains(curId)) {
				mSelectedIds.remove(curId);
				mSelectedItems.remove(lItem.getVideoId());
			}
		}
		
		if (mListener != null) {
			mListener.onRefreshViewer();
		}
	}

	/**
	 * Returns the adapter's own set, so callers see later selection changes.
	 */
	public HashSet<String> getSelectedIds() {
		return mSelectedIds;
	}

	public void refreshAfterDelete() {
		// The array is a snapshot taken before any removal. For each id, the first item with that
		// id is removed and the inner scan stops.
		Object array[] = mSelectedItems.toArray();
		int index;
		VideoListItem item;
		for (int i = 0; i < mSelectedItems.size(); i++) {
			index = (Integer) array[i];
			for (int j = 0; j < getCount(); j++) {
				item = (VideoListItem) mListItems.get(j);
				if (item.getVideoId() == index) {
					mListItems.remove(j);
					break;
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Scans in order, and only the first VIDEOLIST item with the id gets its count raised by one,
	 * followed by a single redraw.
	 */
	public void increaseViewCount(int videoId) {
		FeedItem item;
		VideoListItem videoListItem;
		
		for(int i = 0; i < mListItems.size(); i++) {
			item = mListItems.get(i);
			if (item.getType() == RowType.VIDEOLIST) {
				videoListItem = (VideoListItem)item;
				if (videoListItem != null) {
					if (videoListItem.getVideoId() == videoId) {
						videoListItem.setClickCount(videoListItem.getClickCount() + 1);
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Matches only type-1 items and also replaces their image path, which setupRow then uses for
	 * the cover.
	 */
	public void increaseViewCount(int videoId, String imgUrl) {
		FeedItem item;
		VideoListItem videoListItem;
		
		for(int i = 0; i < mListItems.size(); i++) {
			item = mListItems.get(i);
			if (item.getType() == RowType.VIDEOLIST) {
				videoListItem = (VideoListItem)item;
				if (videoListItem != null) {
					if (videoListItem.getVideoId() == videoId && videoListItem.getVideoType() == 1) {
						videoListItem.setClickCount(videoListItem.getClickCount() + 1);
						videoListItem.setImgUrl(imgUrl);
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * Load errors are ignored, and the list keeps its current content.
	 */
	@Override
	public void onError() {
	}

}

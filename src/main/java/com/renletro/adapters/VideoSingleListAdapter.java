/*
 * Pages a video list from the server into rows and draws each video row. The overrides give the
 * base loader its item factory, request parameters, protocol id and finish hook, and that hook
 * posts a FinishLoadHeatVideoListEvent on the main bus. getView draws VIDEOLIST rows through
 * createRow and then setupRow, and passes every other row type to the base class. onCompletion
 * redraws on the UI thread, and increaseViewCount raises one item's count in place.
 */
package com.renletro.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.enums.RowType;
import com.renletro.events.AppBus;
import com.renletro.events.FinishLoadHeatVideoListEvent;
import com.renletro.interfaces.FeedItem;
import com.renletro.interfaces.IOnCompleteListener;
import com.renletro.interfaces.IOnUpdateUI;
import com.renletro.models.VideoListItem;
import com.renletro.views.BaseImageView;
import com.renletro.youtu.AppApi;
import com.renletro.youtu.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoSingleListAdapter extends BaseAutoLoadListAdapter implements
		IOnCompleteListener {
	private static final String TAG = VideoSingleListAdapter.class
			.getSimpleName();

	/**
	 * Cover size in pixels; a -1 in either value keeps the layout's size.
	 */
	private int mWidth;
	private int mHeight;
	private IOnUpdateUI mListener;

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

	public VideoSingleListAdapter(Context context, boolean useCache, int width,
			int height) {
		super(context, useCache);
		mWidth = width;
		mHeight = height;

	}

	/**
	 * Views cached on each row's tag; this row layout use has no delete checkbox.
	 */
	protected class VideoCellHolder {
		View root_viewer;
		BaseImageView img_cover;
		TextView tv_camera_name;
		TextView tv_click_count;
	}

	@Override
	protected FeedItem newFeedItem() {
		return new VideoListItem();
	}

	/**
	 * Kind is fixed at -1, while From and Num come from the base class's paging values. A JSON
	 * error logs and returns null.
	 */
	@Override
	protected JSONObject getHttpParams() {
		JSONObject params = new JSONObject();

		try {

			params.put("CityId", AppApi.getInstance().getCurrentCityId());
			params.put("Kind", -1);
			params.put("From", getLoadingStartIndex());
			params.put("Num", getPageListCount());

		} catch (JSONException e) {
			Log.e("YouTu", "getHttpParams() -> " + e.getMessage());
			return null;
		}

		return params;
	}

	@Override
	protected String getHttpProtocolID() {
		return "VideoList";
	}

	/**
	 * Announces the end of a load, with its success flag, on the main event bus.
	 */
	@Override
	protected void onFinishLoadingList(boolean success) {
		AppBus.main.post(new FinishLoadHeatVideoListEvent(success));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A view is inflated when none is given or it has no tag, such as one made by the base
		// class for another row type; otherwise it is rebound.
		if (getItemViewType(position) == RowType.VIDEOLIST.ordinal()) {

			boolean bTempNew = convertView == null
					|| convertView.getTag() == null;

			View root = bTempNew ? createRow(position, parent) : convertView;

			root = setupRow(position, root, parent);

			return root;
		} else {

			return super.getView(position, convertView, parent);
		}

	}

	protected View createRow(int position, ViewGroup parent) {
		View root = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_video_list, parent, false);
		final VideoCellHolder holder = new VideoCellHolder();
		holder.root_viewer = root;

		holder.img_cover = (BaseImageView) root.findViewById(R.id.img_cover);

		if (mWidth != -1 && mHeight != -1) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.img_cover.getLayoutParams();
			lp.width = mWidth;
			lp.height = mHeight;
			holder.img_cover.setLayoutParams(lp);
		}

		holder.tv_camera_name = (TextView) root.findViewById(R.id.camera_title);
		holder.tv_click_count = (TextView) root
				.findViewById(R.id.tv_viewer_count);
		root.setTag(holder);

		return root;
	}

	protected View setupRow(int position, View row, ViewGroup parent) {

		FeedItem pItem = (FeedItem) getItem(position);

		if (pItem != null && pItem.getType() == RowType.VIDEOLIST) {
			final VideoListItem lItem = (VideoListItem) pItem;

			final VideoCellHolder holder = (VideoCellHolder) row.getTag();

			holder.tv_camera_name.setText(lItem.getTitle());
			// Shows the raw count, without VideoListAdapter's ten-thousand formatting or its
			// hiding of zero.
			holder.tv_click_count.setText(String.valueOf(lItem.getClickCount()));

			// Type 1 always prefixes the server base URL. Types 1 and 2 fall back to ys_default
			// when the path is empty, and types 3 and 4 to yt_common_bg.
			if (lItem.getVideoType() == 1) {

				holder.root_viewer.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(lItem.getImgUrl())) {
					holder.img_cover.setImageUri("http://media.example:9005/files/images/video/"
							+ lItem.getImgUrl(), R.drawable.ys_default);
				} else {
					holder.img_cover.setImageResource(R.drawable.ys_default);
				}
			} else if (lItem.getVideoType() == 3) {
				if (!TextUtils.isEmpty(lItem.getImgUrl())) {
					holder.img_cover.setImageUrl("http://media.example:9005/files/images/video/"
							+ lItem.getImgUrl());
				} else {
					holder.img_cover.setImageResource(R.drawable.yt_common_bg);
				}
			} else if (lItem.getVideoType() == 2) {
				if (!TextUtils.isEmpty(lItem.getImgUrl())) {
					holder.img_cover.setImageUri(lItem.getImgUrl(),
							R.drawable.ys_default);
				} else {
					holder.img_cover.setImageResource(R.drawable.ys_default);
				}
			} else if (lItem.getVideoType() == 4) {
				if (!TextUtils.isEmpty(lItem.getImgUrl())) {
					holder.img_cover.setImageUrl("http://media.example:9005/files/images/video/"
							+ lItem.getImgUrl());
				} else {
					holder.img_cover.setImageResource(R.drawable.yt_common_bg);
				}
			}

		}

		return row;
	}

	/**
	 * Load errors are ignored.
	 */
	@Override
	public void onError() {
	}

	/**
	 * Only the first VIDEOLIST item with this id is raised by one, followed by a single redraw.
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
}

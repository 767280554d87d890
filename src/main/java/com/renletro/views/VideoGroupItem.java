/*
 * Shows one group of video cells: it inflates ay_category_content, reads a group id from
 * VideoGroupItem attributes and binds the first four children of the group root to that id.
 * updateData pulls the group's FeedItem list from LocalInfoManager and fills cover and title,
 * matching item i to cell i. With no group id (-1), nothing is bound and updateData returns at
 * once.
 */
package com.renletro.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.renletro.interfaces.FeedItem;
import com.renletro.manager.LocalInfoManager;
import com.renletro.models.VideoListItem;
import com.renletro.youtu.R;

import java.util.ArrayList;

public class VideoGroupItem extends RelativeLayout {

	protected RelativeLayout mRootView;

	private Context mContext;

	private int mGroupId;
	private SparseArray<VideoSummaryCellView> mChilds = new SparseArray<VideoSummaryCellView>();

	public VideoGroupItem(Context c) {
		super(c);
		setupViews(null);

		mContext = c;
	}

	public VideoGroupItem(Context c, AttributeSet attrs) {
		super(c, attrs);

		mContext = c;
		setupViews(attrs);
	}

	public VideoGroupItem(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);

		mContext = c;
		setupViews(attrs);
	}

	private void setupViews(AttributeSet attrs) {
		mRootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.ay_category_content, this);
		// Narrows mRootView from this view to the inner group root, whose direct children are the
		// video cells.
		mRootView = (RelativeLayout) mRootView.findViewById(R.id.rl_video_group_root);

		mGroupId = -1;
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.VideoGroupItem, 0, 0);
			mGroupId = a.getInteger(0, -1);
			a.recycle();
		}

		if (mGroupId != -1) {
			int i = 0;
			// the first 4 children show the group's videos
			for (i = 0; i < 4; i++) {
				VideoSummaryCellView child = (VideoSummaryCellView) mRootView
						.getChildAt(i);
				if (child != null) {
					child.setVisibility(VISIBLE);
					child.setGroupId(mGroupId);

					mChilds.append(i, child);
				}
			}

			// hide any further children
			for (i = 4; i < mRootView.getChildCount(); i++) {
				View child = mRootView.getChildAt(i);
				if (child != null) {
					child.setVisibility(GONE);
				}
			}
		}

		initView();
	}

	public void updateData()
	{
		if (mGroupId == -1)
		{
			return;
		}
		
		String url = "";
		ArrayList<FeedItem> items = LocalInfoManager.getInstance().getGroup(mGroupId);
		// Indexes with no stored cell are skipped. The cover URL is the fixed media image path
		// plus the item's image name.
		for (int i = 0;i < items.size();i++)
		{			
			VideoSummaryCellView cellView = mChilds.get(i);
			VideoListItem item = (VideoListItem)items.get(i);
			
			
			if (cellView != null)
			{
				url = "http://media.example:9005/app/images/video/" + item.getImgUrl();
				cellView.getCover().setImageUri(url, R.drawable.yt_common_bg);					
				cellView.getTitle().setText(item.getTitle());
			}			
		}
	}
	private void initView() {
		
	}
}

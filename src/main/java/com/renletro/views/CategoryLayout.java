/*
 * Section header with an icon, a description and an optional "more" row, inflated from ay_category
 * and filled from XML attributes. When the more text attribute is set, tapping its row opens the
 * video list activity with the group id from XML. Without that attribute the row is hidden but
 * keeps its space, and a view built in code without attributes keeps whatever the layout defines.
 */
package com.renletro.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.activity.AYVideoList;
import com.renletro.youtu.R;

public class CategoryLayout extends RelativeLayout {

	protected RelativeLayout mRootView;
	private ImageView mIcon;
	private TextView mDescription;
	private TextView mMore;
	private LinearLayout mMoreLayout = null;
	private int mGroupId;
	private Context mContext;

	public CategoryLayout(Context context) {
		super(context);
		mContext = context;
		setupViews(null);
	}

	public CategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setupViews(attrs);
	}

	public CategoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setupViews(attrs);
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// initial views
	// ///////////////////////////////////////////////////////////////////////////////

	private void setupViews(AttributeSet attrs) {

		// Inflating with this as root attaches the layout and returns this view, so mRootView is
		// the CategoryLayout itself.
		RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.ay_category, this);

		mRootView = item;
		mIcon = (ImageView) findViewById(R.id.img_icon);
		mDescription = (TextView) mRootView.findViewById(R.id.desc);
		mMore = (TextView) mRootView.findViewById(R.id.more);
		mMoreLayout = (LinearLayout) mRootView.findViewById(R.id.ll_more);
		// parse attrs from .xml
		if (attrs != null) {
			// The raw indices below are read as 0 description, 1 icon, 2 group id, 3 more text, so
			// they must match the order of the CategoryLayout styleable.
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.CategoryLayout, 0, 0);

			mGroupId = a.getInteger(2, 0);
			int iconId = a.getResourceId(1, 0);
			String desToDisplay = a.getString(0);
			String moreToDisplay = a.getString(3);
			a.recycle();
			// A missing icon reads as 0 and keeps the layout's icon; a found one is set as
			// background, not as image content.
			if (iconId > 0) {
				mIcon.setBackgroundResource(iconId);
			}

			if (!TextUtils.isEmpty(desToDisplay)) {
				mDescription.setText(desToDisplay);
			}
			if (!TextUtils.isEmpty(moreToDisplay)) {
				mMoreLayout.setVisibility(View.VISIBLE);
				mMoreLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The group id, 0 when the attribute is absent, is passed to the list
						// under key_video_group.
						Intent intent = AYVideoList.intentDefault(mContext);
						intent.putExtra("key_video_group", mGroupId);
						mContext.startActivity(intent);
					}
				});
				mMore.setText(moreToDisplay);
			} else {
				// INVISIBLE keeps the row's space in the layout.
				mMoreLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
}

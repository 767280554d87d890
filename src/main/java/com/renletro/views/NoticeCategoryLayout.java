/*
 * Builds a category header row from the ay_category layout, filling its icon, description and
 * optional "more" link from CategoryLayout attributes. When a "more" text is given, tapping the
 * link starts TrafficListActivity for the section that ETrafficBigKind.getSection returns for the
 * group id.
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

import com.renletro.activity.TrafficListActivity;
import com.renletro.enums.ETrafficBigKind;
import com.renletro.youtu.R;

public class NoticeCategoryLayout extends RelativeLayout {

	protected RelativeLayout mRootView;

	private ImageView mIcon;

	private TextView mDescription;

	private TextView mMore;

	private LinearLayout mMoreLayout = null;

	private Context mContext;

	/**
	 * Read from attribute index 2 with a default of 0, and used only when the "more" link is
	 * clicked.
	 */
	private int mGroupId;

	public NoticeCategoryLayout(Context c) {
		super(c);

		mContext = c;
		// With no attributes only the layout is inflated, so the "more" link keeps the visibility
		// set in the layout XML.
		setupViews(null);
	}

	public NoticeCategoryLayout(Context c, AttributeSet attrs) {
		super(c, attrs);

		mContext = c;
		setupViews(attrs);
	}

	public NoticeCategoryLayout(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);

		mContext = c;
		setupViews(attrs);
	}

	private void setupViews(AttributeSet attrs) {
		// Inflating with this view as root attaches the layout's children to it and returns this
		// view, so mRootView is this layout itself.
		mRootView = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.ay_category, this);

		mIcon = (ImageView) findViewById(R.id.img_icon);
		mDescription = (TextView) mRootView.findViewById(R.id.desc);
		mMore = (TextView) mRootView.findViewById(R.id.more);
		mMoreLayout = (LinearLayout) mRootView.findViewById(R.id.ll_more);
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.CategoryLayout, 0, 0);
			// styleable indices: 0 description, 1 icon, 2 group id, 3 "more" text
			mGroupId = a.getInteger(2, 0);
			int iconRid = a.getResourceId(1, 0);
			String des = a.getString(0);
			String more = a.getString(3);
			a.recycle();

			// A resource id of 0 means the attribute is absent, so the icon keeps its layout
			// default.
			if (iconRid > 0) {
				mIcon.setBackgroundResource(iconRid);
			}

			if (!TextUtils.isEmpty(des)) {
				mDescription.setText(des);
			}

			if (!TextUtils.isEmpty(more)) {
				mMoreLayout.setVisibility(View.VISIBLE);
				mMoreLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = TrafficListActivity.intentWithParams(
								mContext, ETrafficBigKind.getSection(mGroupId));
						mContext.startActivity(intent);
					}
				});

				mMore.setText(more);
			} else {
				// INVISIBLE rather than GONE keeps the link's space, so the row does not shift.
				mMoreLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

}

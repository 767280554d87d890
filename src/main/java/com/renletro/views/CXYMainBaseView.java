/*
 * Gallery cell with an image and a title, inflated from view_gallery_item into this
 * RelativeLayout; the setResource overloads set both from a string or string-resource title and a
 * drawable resource or an image URL.
 */
package com.renletro.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletro.youtu.R;

public class CXYMainBaseView extends RelativeLayout {

	Context mContext;
	BaseImageView imgMain;
	TextView tvTitle;

	public CXYMainBaseView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_gallery_item, this, true);
		imgMain = (BaseImageView) this.findViewById(R.id.imgMain);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
	}

	public void setResource(int titleId, int srcId) {
		this.setResource(mContext.getString(titleId), srcId);
	}
	public void setResource(String title, int srcId) {
		imgMain.setImageResource(srcId);
		tvTitle.setText(title);
	}

	/**
	 * Because setImageUrl ignores an empty URL, the previous image stays while the title still
	 * changes.
	 */
	public void setResource(String title, String srcUrl) {
		imgMain.setImageUrl(srcUrl);
		tvTitle.setText(title);
	}
	
}

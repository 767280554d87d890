/*
 * Backs a ViewPager of image pages, each built from one URL and, if present, the title at the same
 * index. A page view is inflated once per position and kept in a SparseArray, so a page that is
 * shown again reuses its view. Replacing the URL list or the title list empties that cache and
 * notifies the pager.
 */
package com.renletro.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renletro.views.BaseImageView;
import com.renletro.youtu.R;

import java.util.List;

public class ImageFlowPageAdater extends PagerAdapter {

	private List<String> mImgUrls;
	private List<String> mTextTitle;       //每张图片的文字标题
	private SparseArray<View> mViews;

	public ImageFlowPageAdater(List<String> urls, List<String> textTitle) {
		mImgUrls = urls;
		mTextTitle = textTitle;
		mViews = new SparseArray<View>();
	}

	/**
	 * Clearing the cache makes later instantiateItem calls rebuild pages from the new URLs instead
	 * of reusing views bound to the old list.
	 */
	public void setFlowImages(List<String> urls) {
		mImgUrls = urls;
		mViews.clear();
		notifyDataSetChanged();
	}
	
	public void setTitles(List<String> titles) {
		mTextTitle = titles;
		mViews.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each position's view is cached after it is first built, so later calls reuse it and do
		// not inflate or bind it again until new URLs or titles are set.
		View contentView = mViews.get(position);
		if (contentView == null) {
			contentView = setupImageView(container, position);
		}
		mViews.put(position, contentView);
		container.addView(contentView);
		return contentView;
	}

	/**
	 * Inflates with attachToRoot false because instantiateItem adds the view to the container
	 * itself. A title shows only when the list reaches this position and its entry is non-empty;
	 * otherwise the title view is GONE. Any exception while binding is logged, and the partly
	 * bound view is still returned.
	 */
	private View setupImageView(ViewGroup container, int position) {
		Context context = container.getContext();
		LayoutInflater layout = LayoutInflater.from(context);
		View view = layout.inflate(R.layout.flow_image_page, container, false);
		try {
			 BaseImageView mIgALbum = (BaseImageView)view.findViewById(R.id.grid_item_img);
			 if (mIgALbum != null && position < mImgUrls.size())
				 mIgALbum.setImageUrl(mImgUrls.get(position));
			 TextView tvTitle = (TextView)view.findViewById(R.id.tvActionBarTitle);

			 if (mTextTitle != null && position < mTextTitle.size() && !TextUtils.isEmpty(mTextTitle.get(position))) {
				 tvTitle.setVisibility(View.VISIBLE);
				 tvTitle.setText(mTextTitle.get(position));
			 }
			 else
				 tvTitle.setVisibility(View.GONE);
		}
		catch (Exception e) {
			Log.e("zbex", "ImageFlowPageAdater:setupImageView() -> " + e.toString());
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the cache for reuse.
		container.removeView((View) object);
	}
}

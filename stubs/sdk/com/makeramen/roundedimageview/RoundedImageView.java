// Stand-in for the modified copy of the RoundedImageView library that the app used (the served
// 2.3.0 lacks setImageUrl/setImageUri): an ImageView that loads an image URI (http://, file://,
// drawable://<id>, ...) through Universal Image Loader, with an optional placeholder resource.
package com.makeramen.roundedimageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * This is a plain ImageView. Unlike the RoundedImageView library, it draws no rounded corners,
 * border or oval, and it ignores the XML attributes that would set them.
 */
public class RoundedImageView extends ImageView {

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** An empty URI is ignored and the current image stays. */
	public void setImageUrl(String uri) {
		if (!TextUtils.isEmpty(uri)) setImageUri(uri, 0);
	}

	/** Shows defaultResId (when not 0) while loading and when the URI is empty or fails. */
	public void setImageUri(String uri, int defaultResId) {
		if (TextUtils.isEmpty(uri)) {
			if (defaultResId != 0) setImageResource(defaultResId);
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (defaultResId != 0) {
			options.showImageOnLoading(defaultResId).showImageOnFail(defaultResId).showImageForEmptyUri(defaultResId);
		}
		loader.displayImage(uri, this, options.build());
	}
}

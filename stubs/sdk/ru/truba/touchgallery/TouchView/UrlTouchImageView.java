// Stand-in for the modified copy of AndroidTouchGallery's UrlTouchImageView (not served): a
// zoomable TouchImageView that loads its picture from a URI (through Universal Image Loader) with
// a spinner meanwhile; subclasses turn their own URL forms into a URI and call loadImage.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UrlTouchImageView extends FrameLayout {

	protected final TouchImageView mImageView;
	protected final ProgressBar mProgressBar;

	public UrlTouchImageView(Context context) {
		this(context, null);
	}

	public UrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mImageView = new TouchImageView(context);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(GONE);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	public void setUrl(String url) {
		loadImage(url);
	}

	protected void loadImage(String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) loader.init(ImageLoaderConfiguration.createDefault(getContext().getApplicationContext()));
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		loader.displayImage(uri, mImageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				mImageView.setFailed(true);
				mProgressBar.setVisibility(VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason reason) {
				mProgressBar.setVisibility(GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap image) {
				mImageView.setFailed(false);
				mImageView.invalidate();
				mProgressBar.setVisibility(GONE);
			}
		});
	}
}

/*
 * ImageView that loads pictures from a URL through the app-wide image loader held in
 * MyApplication, optionally with a placeholder resource or a progress spinner, and remembers the
 * last URL given to setImageUri. It also records the height-to-width ratio of each non-null
 * drawable set on it. updateParallaxState uses that ratio to scroll the image content vertically
 * by the view's position on screen.
 */
package com.renletro.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renletro.utils.MiscUtils;
import com.renletro.youtu.MyApplication;

public class BaseImageView extends ImageView {

  private String mUri;
  /**
   * Drawable height divided by width; -1 until the first non-null drawable arrives.
   */
  private float intrinsicRatio = -1;
  public static final float PROPERTY_IMAGE_INV_RATIO = 2f / 3;
  public static final float PARALLAX_COEFFICIENT = 0.65f;

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  public String getImageUrl() {
    return mUri;
  }

  /**
   * A null or empty URL is ignored and the current image stays; otherwise it loads with the
   * general options, which defaultResId 0 selects.
   */
  public void setImageUrl(String image_url) {

    if (TextUtils.isEmpty(image_url)) {
      image_url = null;
    }
    if (image_url != null) {
      setImageUri(image_url, 0);
    }
  }

  /**
   * An empty URL shows defaultResId center-cropped and leaves mUri as it was; a positive id
   * becomes both placeholder arguments to MiscUtils.getDisplayImageOptions.
   */
  public void setImageUri(String image_url, int defaultResId) {
    if (TextUtils.isEmpty(image_url)) {
      setScaleType(ScaleType.CENTER_CROP);
      setImageResource(defaultResId);
      return;
    }

    mUri = image_url;
    DisplayImageOptions options=null;
    if(defaultResId>0)
    {
    	options=MiscUtils.getDisplayImageOptions(defaultResId, defaultResId);
    }else{
    	options=MyApplication.generalImgOptions;   
    }
    MyApplication.imageLoader.displayImage(image_url, this, options, new SimpleImageLoadingListener());
  }

  /**
   * Uses the general options and does not update mUri; the spinner shows while loading and hides
   * on failure or completion.
   */
  public void setImageWithSpinner(String image_url, final ProgressBar spinner) {

    MyApplication.imageLoader.displayImage(image_url, this, MyApplication.generalImgOptions,
        new SimpleImageLoadingListener() {
          @Override
          public void onLoadingStarted(String imageUri, View view) {
            spinner.setVisibility(View.VISIBLE);
          }

          @Override
          public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            spinner.setVisibility(View.GONE);
          }

          @Override
          public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            spinner.setVisibility(View.GONE);
          }
        });
  }

  //////////////////////////////////////////////////////////
  // constructor
  //////////////////////////////////////////////////////////

  public BaseImageView(Context context) {
    super(context);
  }

  public BaseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public BaseImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);

    if (drawable != null) {
      intrinsicRatio = drawable.getIntrinsicHeight() * 1f / drawable.getIntrinsicWidth();
    }
  }

  public void updateParallaxState() {

    // Width 1000 and ratio 0.6 give a 600 px image in a 400 px view, so 200 px can move. On a 1600
    // px screen with the view top at 400, from_top is 800, window_height 2000, percentage 0.4, and
    // the scroll is (0.4 - 0.5) * 200 = -20. A view above the screen top clamps to -100, and one
    // far enough down reaches +100.
    final float ivHeightActual = getWidth() * intrinsicRatio;
    final float layoutHeightActual = getHeight();

    final float availableDistance = ivHeightActual - layoutHeightActual;
    if (availableDistance != 0) {
      float from_top = Math.max(0, MiscUtils.getScreenLocation(this).top + getHeight());
      float window_height = MiscUtils.getScreenSize().y + getHeight();

      float percentage = Math.min(1, from_top / window_height);
      float progressY = (percentage - 0.5f) * availableDistance;

      setScrollY((int) progressY);
    }
  }
}

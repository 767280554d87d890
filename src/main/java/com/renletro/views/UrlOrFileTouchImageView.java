/*
 * Shows an image from either a web URL or a local file path by adding a file scheme to bare paths
 * before UrlTouchImageView loads them.
 */
package com.renletro.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import ru.truba.touchgallery.TouchView.UrlTouchImageView;

/**
 * support to show image in web url or file path
 * 
 */
public class UrlOrFileTouchImageView extends UrlTouchImageView {

	public static String getFullUrlOrFilePhotoUrl(String photoUrl) {
		if (TextUtils.isEmpty(photoUrl))
			return photoUrl;
		
		final String IMG_WEB = "://";

		if (photoUrl.contains(IMG_WEB)) {
			return photoUrl;
		} else {
			return "file://" + photoUrl;
		}

	}

	public UrlOrFileTouchImageView(Context context) {
		super(context);
	}

	public UrlOrFileTouchImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void setUrl(String url) {
		loadImage(getFullUrlOrFilePhotoUrl(url));
	}

}

// Stand-in for the player SDK's sized render view (com.youku.playerservice.view, not in this
// tree): a TextureView that keeps the video's aspect ratio.
package com.youku.playerservice.view;

import android.content.Context;
import android.view.TextureView;

public class TextureSizeView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public TextureSizeView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}

/*
 * Paints the source through a BitmapShader onto a new transparent bitmap of the same size, filling
 * only a rounded rectangle inset by the margin, so pixels outside it stay transparent. key
 * includes both settings, so Picasso caches each radius and margin pair separately.
 */
package com.renletro.views;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that rounds the corners of a loaded image with the given radius,
 * leaving margin pixels transparent around it.
 */
public class RoundedCornersTransformation implements Transformation {

    private final int mRadius;
    private final int mMargin;

    public RoundedCornersTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // With a 100 by 80 image and margin 4, the rectangle is (4, 4, 96, 76); the clamped shader
        // maps source pixels to the same coordinates, so the image is cropped, not scaled.
        new Canvas(result).drawRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), mRadius, mRadius, paint);
        // Picasso wants the source recycled when a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "rounded(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}

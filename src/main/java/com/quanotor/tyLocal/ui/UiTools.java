/*
 * Converts dp to pixels and turns asset images into bitmaps or drawables. An asset that can't be
 * opened gives null, and the drawable helpers pass a null bitmap through as null, so one null
 * check at the end of a chain covers both steps.
 */
package com.quanotor.tyLocal.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sizes and pictures for the dialogs built in code: dp to pixels, and images read from the
 * assets (null when an asset is missing).
 */
public class UiTools {

    /**
     * dp to pixels, rounded.
     */
    public static int a(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 1.5 is 15.0 + 0.5,
        // giving 15, and 3 dp at 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static Bitmap a(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // Any IOException, such as a missing asset, ends in null rather than an exception.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Gives the same result as a(context, assetName), which it calls.
     */
    public static Bitmap b(Context context, String assetName) {
        return a(context, assetName);
    }

    public static Drawable a(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    /**
     * A stretchable drawable when the image carries nine-patch data, a plain one otherwise.
     */
    public static Drawable getNinePatchDrawable(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // Only a chunk that NinePatch accepts makes the stretchable drawable; the empty Rect gives
        // it no padding.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(bitmap, chunk, new android.graphics.Rect(), null);
        }
        return new BitmapDrawable(bitmap);
    }
}

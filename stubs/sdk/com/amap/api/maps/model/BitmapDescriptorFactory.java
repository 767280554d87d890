// Stand-in for the AMap 3D map SDK's BitmapDescriptorFactory: marker images from a bitmap, or a
// plain pin drawn in the given hue.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public final class BitmapDescriptorFactory {
	public static final float HUE_RED = 0.0F;
	public static final float HUE_ORANGE = 30.0F;
	public static final float HUE_GREEN = 120.0F;
	public static final float HUE_BLUE = 240.0F;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor defaultMarker() {
		return defaultMarker(HUE_RED);
	}

	/**
	 * Draws its own 40x60 pin, with the hue wrapped so -30 gives 330; the SDK uses its bundled
	 * marker images instead.
	 */
	public static BitmapDescriptor defaultMarker(float hue) {
		Bitmap pin = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(pin);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.HSVToColor(new float[] { ((hue % 360) + 360) % 360, 0.9f, 0.9f }));
		c.drawCircle(20, 20, 18, p);
		c.drawRect(17, 30, 23, 60, p);
		p.setColor(Color.WHITE);
		c.drawCircle(20, 20, 7, p);
		return new BitmapDescriptor(pin);
	}
}

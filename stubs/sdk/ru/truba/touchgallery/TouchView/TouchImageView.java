// Stand-in for the modified copy of AndroidTouchGallery's TouchImageView that the app used (not
// served): an ImageView whose picture fits the view and can be pinched or double-tapped to zoom
// and dragged; a single tap is a click. setFailed(true) hides the picture until it is cleared.
package ru.truba.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaler;
	private final GestureDetector gestures;
	private float zoom = 1f;
	private boolean failed;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				zoomBy(d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				return true;
			}
		});
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoom > 1f) fit();
				else zoomBy(2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (zoom > 1f) {
					matrix.postTranslate(-dx, -dy);
					keepInside();
				}
				return true;
			}
		});
	}

	public void setFailed(boolean failed) {
		this.failed = failed;
	}

	public boolean isFailed() {
		return failed;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!failed) super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		scaler.onTouchEvent(e);
		gestures.onTouchEvent(e);
		return true;
	}

	private void fit() {
		Drawable d = getDrawable();
		zoom = 1f;
		matrix.reset();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	private void zoomBy(float factor, float x, float y) {
		float to = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		matrix.postScale(to / zoom, to / zoom, x, y);
		zoom = to;
		keepInside();
	}

	/** No empty gap at an edge while the picture is larger than the view; centred where smaller. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d != null) {
			RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(r);
			float dx = r.width() <= getWidth() ? (getWidth() - r.width()) / 2 - r.left
					: r.left > 0 ? -r.left : r.right < getWidth() ? getWidth() - r.right : 0;
			float dy = r.height() <= getHeight() ? (getHeight() - r.height()) / 2 - r.top
					: r.top > 0 ? -r.top : r.bottom < getHeight() ? getHeight() - r.bottom : 0;
			matrix.postTranslate(dx, dy);
		}
		setImageMatrix(matrix);
	}
}

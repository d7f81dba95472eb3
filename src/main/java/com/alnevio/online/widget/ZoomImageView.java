/*
 * Shows one drawable that the user can pinch, double-tap and drag to zoom and pan. Two matrices
 * make up what is drawn: baseMatrix fits the drawable inside the view and centres it, and
 * suppMatrix holds the user's zoom and pan on top. getDisplayMatrix combines them before each
 * setImageMatrix. A drawable set before the view has a width is saved as pendingRunnable and
 * applied in onLayout, which also refits baseMatrix and zooms back to 1. The zoom limit minScale
 * is recomputed each time a drawable is applied.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements View.OnTouchListener {

	protected Drawable drawable;

	/**
	 * Only fitDrawable and the null branch of setDrawableInternal write this matrix; gestures
	 * change suppMatrix alone.
	 */
	protected Matrix baseMatrix = new Matrix();
	/**
	 * Its MSCALE_X value is what getScale reports, so 1 means the user has not zoomed; panning
	 * changes only its translation.
	 */
	protected Matrix suppMatrix = new Matrix();

	// 图片drawable的原始大小
	private int imageWidth, imageHeight;

	/**
	 * This one matrix is reused for every getDisplayMatrix result, so a caller must not keep the
	 * returned object past the next call.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];

	/**
	 * These stay at -1 until onLayout sets them; getMaxScale divides the drawable size by them.
	 */
	int viewWidth = -1;
	int viewHeight = -1;

	// 允许的最大缩放比例
	float minScale;

	float offsetX = 0, offsetY = 0;

	GestureDetector gestureDetector;
	/**
	 * The spacing between fingers at the start of a pinch; 0 means it has not been recorded yet
	 * for the current gesture.
	 */
	float lastDistance;
	/**
	 * The user scale at touch-down; pinch scales are multiplied onto it.
	 */
	float startScale;

	/**
	 * Kept here so the gesture listener can call it on a confirmed single tap, because onTouch
	 * consumes every touch.
	 */
	View.OnClickListener clickListener;

	public ZoomImageView(Context context) {
		super(context);
		init();
	}

	/**
	 * Scales the drawable to fit inside the view, enlarging it by at most 3x, and centres it. For
	 * example, a 200x100 drawable in a 1000x800 view gives scaleX 5 and scaleY 8; both are capped
	 * to 3, so the scale is 3, and the 600x300 result is offset by (200, 250).
	 */
	private void fitDrawable(Drawable d, Matrix imageMatrix) {
		float dwidth = d.getIntrinsicWidth();
		float dheight = d.getIntrinsicHeight();

		float scale;

		float vwidth = getWidth();
		float vheight = getHeight();

		imageMatrix.reset();

		float scaleX = vwidth / dwidth;
		float scaleY = vheight / dheight;
		float tmpScale;
		tmpScale = Math.min(scaleX, 3);
		scale = Math.min(scaleY, 3);
		scale = Math.min(scale, tmpScale);

		imageMatrix.postScale(scale, scale);
		imageMatrix.postTranslate((vwidth - (dwidth * scale)) / 2F,
				(vheight - (dheight * scale)) / 2F);
	}

	/**
	 * The MATRIX scale type is needed for setImageMatrix to take effect. The view listens to its
	 * own touches and passes each one to the gesture detector.
	 */
	private void init() {
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(getContext(),
				new ZoomGestureListener(this));
		setOnTouchListener(this);
	}

	protected Handler handler = new Handler();

	private Runnable pendingRunnable = null;

	/**
	 * Works out the same per-axis correction as center, but moves the image there gradually: the
	 * deltas go to a ScrollAnimator on a new thread, which posts 30 steps back to this view.
	 */
	private void centerAnimated(boolean centerX, boolean centerY) {
		if (drawable != null) {
			Matrix m = getDisplayMatrix();
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			m.mapRect(rect);

			float height = rect.height();
			float width = rect.width();

			float deltaX = 0, deltaY = 0;

			if (centerY) {

				int viewHeight = getHeight();
				if (height < viewHeight) {
					deltaY = ((float) (viewHeight - height) / 2) - rect.top;

				} else if (rect.top > 0) {
					deltaY = -rect.top;

				} else if (rect.bottom < viewHeight) {
					deltaY = getHeight() - rect.bottom;

				}
			}

			if (centerX) {
				int viewWidth = getWidth();
				if (width < viewWidth) {
					deltaX = ((float) (viewWidth - width) / 2) - rect.left;

				} else if (rect.left > 0) {
					deltaX = -rect.left;

				} else if (rect.right < viewWidth) {
					deltaX = viewWidth - rect.right;

				}
			}

			Thread t = new Thread(new ScrollAnimator(this, deltaX, deltaY));
			t.start();
		}
	}

	/**
	 * Reports only the user's zoom, so 1 is the fitted size, however much baseMatrix scaled the
	 * drawable.
	 */
	public float getScale() {
		return getValue(suppMatrix);
	}

	protected float getValue(Matrix matrix) {
		return getValue(matrix, Matrix.MSCALE_X);
	}

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	protected Matrix getDisplayMatrix() {
		displayMatrix.set(baseMatrix);
		// Base is applied first and supp after it, so the user's zoom and pan act in view pixels
		// on the already fitted image.
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * Maps the drawable's bounds through the matrix currently set on the view, giving where it is
	 * drawn in view pixels; returns null when there is no drawable.
	 */
	public RectF getDisplayRect() {
		if (drawable != null) {
			RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			getImageMatrix().mapRect(r);
			return r;
		}
		return null;
	}

	/**
	 * Does nothing in landscape. In other orientations, when the edge test on the drawn rectangle
	 * passes, the image is eased back with centerAnimated instead of jumping.
	 */
	public void ensureInBounds() {
		if (drawable != null
				&& getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {// 横竖屏不同效果
			RectF rect = getDisplayRect();
			if (rect.left < 0 || rect.right > 0 || rect.top < 0
					|| rect.bottom > 0) {
				centerAnimated(true, true);
			}
			rect = getDisplayRect();
		}
	}

	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2F, getHeight() / 2F);
	}

	/**
	 * The target is capped at minScale and raised to at least 0.5, then turned into a factor
	 * relative to the current scale, applied about the focal point and re-centred. For example, at
	 * scale 2 with minScale 4, a target of 6 is capped to 4 for a factor of 2, and a target of 0.2
	 * becomes 0.5 for a factor of 0.25.
	 */
	public void zoomToPoint(float scale, float focalX, float focalY) {
		if (scale > minScale) {
			scale = minScale;
		}
		float scaleBy = (scale < 0.5 ? 0.5f : scale) / getScale();
		suppMatrix.postScale(scaleBy, scaleBy, focalX, focalY);
		setImageMatrix(getDisplayMatrix());
		center(true, true);
	}

	/**
	 * The fit flag is passed on as resetSupp, so true also clears the user's zoom and pan.
	 */
	public void applyDrawable(Drawable drawable, boolean fit) {
		setDrawableInternal(drawable, fit);
		center(true, true);
	}

	/**
	 * For each axis, an image smaller than the view is centred. Otherwise a gap at the top or left
	 * is closed first, and failing that a gap at the bottom or right. For example, a view 800 high
	 * with an image 600 high at top 50 gives deltaY = (800 - 600) / 2 - 50 = 50. The shift is
	 * applied at once.
	 */
	protected void center(boolean horizontal, boolean vertical) {
		if (drawable != null) {
			Matrix m = getDisplayMatrix();
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			m.mapRect(rect);

			float height = rect.height();
			float width = rect.width();

			float deltaX = 0, deltaY = 0;

			if (vertical) {
				int viewHeight = getHeight();
				if (height < viewHeight) {
					deltaY = ((float) (viewHeight - height) / 2) - rect.top;
				} else if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < viewHeight) {
					deltaY = getHeight() - rect.bottom;
				}
			}

			if (horizontal) {
				int viewWidth = getWidth();
				if (width < viewWidth) {
					deltaX = ((float) (viewWidth - width) / 2) - rect.left;
				} else if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < viewWidth) {
					deltaX = viewWidth - rect.right;
				}
			}

			suppMatrix.postTranslate(deltaX, deltaY);
			setImageMatrix(getDisplayMatrix());
		}
	}

	protected boolean scrollBy(float distanceX, float distanceY) {
		// At scale 1 or less, no pan is allowed; the image is re-centred and false is returned.
		if (getScale() <= 1) {
			center(true, true);
			return false;
		}

		suppMatrix.postTranslate(distanceX, distanceY);
		setImageMatrix(getDisplayMatrix());

		return true;
	}

	/**
	 * Four times the larger ratio of drawable size to view size, or 1 when there is no drawable.
	 * For example, a 2000x1000 drawable in a 1000x800 view gives max(2, 1.25) x 4 = 8.
	 */
	protected float getMaxScale() {
		return drawable != null ? 4 * Math.max((float) drawable
				.getIntrinsicWidth() / viewWidth, (float) drawable
				.getIntrinsicHeight() / viewHeight) : 1;
	}

	/**
	 * First shifts the image so the focal point lands on the view centre, then zooms about that
	 * centre; the centring in zoomToPoint may then pull the image back from the edges.
	 */
	public void zoomToPointCentered(float scale, float focalX, float focalY) {
		float cx = getWidth() / 2F;
		float cy = getHeight() / 2F;

		suppMatrix.postTranslate(cx - focalX, cy - focalY);
		zoomToPoint(scale, cx, cy);
	}

	/**
	 * With no width yet, the call is stored and replayed by onLayout, and a second early call
	 * replaces the first. Otherwise baseMatrix is refit for the drawable (or cleared for null),
	 * the user's zoom is optionally reset, and the zoom limit is recomputed.
	 */
	public void setDrawableInternal(final Drawable drawable, boolean resetSupp) {
		if (getWidth() <= 0) {
			pendingRunnable = new PendingDrawableSetter(this, drawable,
					resetSupp);
		} else {
			if (drawable != null) {
				fitDrawable(drawable, baseMatrix);
				setImageDrawable(drawable);
			} else {
				baseMatrix.reset();
				setImageDrawable(null);
			}

			if (resetSupp) {
				suppMatrix.reset();
			}

			setImageMatrix(getDisplayMatrix());
			minScale = getMaxScale();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back is tracked on its first press, without repeats, so that onKeyUp can decide whether
		// to consume it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			handled = true;
		}

		return handled || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;

		// A tracked, uncancelled back press while zoomed in goes back to scale 1 instead of
		// falling through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled() && getScale() > 1) {
			zoomTo(1);
			handled = true;
		}

		return handled || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// View控件大小宽度和高度
		viewWidth = right - left;
		viewHeight = bottom - top;

		// The pending drawable is applied only after the new size is stored, so its zoom limit is
		// based on that size.
		Runnable r = pendingRunnable;
		if (r != null) {
			pendingRunnable = null;
			r.run();
		}

		// 将图片适配到指定view大小，并居中显示
		if (drawable != null) {
			fitDrawable(drawable, baseMatrix);
			setImageMatrix(getDisplayMatrix());
			// Every layout resets the user's zoom to 1 and re-centres the image, so a resize
			// discards any zoom.
			zoomTo(1);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each touch-down restarts the pinch: the first two-finger move records the spacing,
			// and later moves scale relative to it.
			lastDistance = 0;
			startScale = getScale();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (event.getPointerCount() == 2) {
				float deltaX = event.getX(0) - event.getX(1);
				float deltaY = event.getY(0) - event.getY(1);

				float distance = (float) Math.sqrt(deltaX * deltaX + deltaY
						* deltaY);
				if (lastDistance == 0) {
					lastDistance = distance;
				} else {
					// For example, fingers 100 px apart at the start and 150 px apart now, with
					// startScale 1.5, give 1.5 x 1.5 = 2.25.
					float scale = distance / lastDistance;

					scale = scale * startScale;

					// deltaX plus the second pointer's x equals the first pointer's x, so the zoom
					// is anchored at pointer 0.
					float x = deltaX + event.getX(1);
					float y = deltaY + event.getY(1);

					zoomToPoint(scale, x, y);
				}
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// On lift, a scale below 1 snaps back to 1; otherwise the image goes through the edge
			// test.
			if (getScale() < 1) {
				zoomTo(1);
			} else {
				ensureInBounds();
			}

		}

		// Every touch is consumed here, so clicks reach the listener only through the gesture
		// listener.
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);

		if (drawable != null) {
			drawable.setDither(true);
		}

		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
		} else {
			imageWidth = 0;
			imageHeight = 0;
		}
		this.drawable = drawable;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		super.setOnClickListener(l);
		clickListener = l;
	}

}

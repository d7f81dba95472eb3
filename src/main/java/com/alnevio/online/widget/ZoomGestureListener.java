/*
 * Turns gestures detected on a ZoomImageView into zoom and pan calls. A double tap switches
 * between scale 1 and the view's minScale limit, a confirmed single tap calls the view's click
 * listener, and a drag pans the image only while it is zoomed in.
 */
package com.alnevio.online.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ZoomGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ZoomImageView zoomView;
	
	ZoomGestureListener(ZoomImageView zoomView) {
		this.zoomView = zoomView;
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// At or above the limit, a double tap goes back to scale 1 about the centre. Below the
		// limit, the tapped point is moved to the centre and the image is zoomed to the limit.
		if (zoomView.getScale() >= zoomView.minScale) {
			zoomView.zoomTo(1);
		} else {
			zoomView.zoomToPointCentered(zoomView.minScale, e.getX(), e.getY());
		}

		return true;
	}

	// The click fires only once the tap cannot become a double tap, so a zoom does not also click.
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (zoomView.clickListener != null) {
			zoomView.clickListener.onClick(zoomView);
		}

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (zoomView.getScale() > 1) {
			// Scroll distances are the old position minus the new one, so they are negated to make
			// the image follow the finger.
			zoomView.scrollBy(-distanceX, -distanceY);
		}

		return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}

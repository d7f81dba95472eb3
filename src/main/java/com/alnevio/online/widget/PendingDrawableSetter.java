/*
 * Holds a drawable and a reset flag so that ZoomImageView can save a setDrawableInternal call made
 * before the view had a width and replay it from onLayout.
 */
package com.alnevio.online.widget;

import android.graphics.drawable.Drawable;

class PendingDrawableSetter implements Runnable {
	final ZoomImageView owner;
	final Drawable drawable;
	final boolean resetSupp;

	PendingDrawableSetter(ZoomImageView owner, Drawable drawable,
						  boolean resetSupp) {
		this.owner = owner;
		this.drawable = drawable;
		this.resetSupp = resetSupp;
	}

	public void run() {
		owner.setDrawableInternal(drawable, resetSupp);
	}
}

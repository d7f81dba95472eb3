/*
 * Spreads a move of deltaX and deltaY over 30 equal steps. Each step is posted to the image view's
 * thread, about 5 ms apart, so the sleeps block only the calling thread. For example, a deltaY of
 * 90 becomes 30 steps of 3 px.
 */
package com.alnevio.online.widget;

class ScrollAnimator implements Runnable {
	final ZoomImageView owner;
	final float deltaX, deltaY;

	ScrollAnimator(ZoomImageView owner, float deltaX, float deltaY) {
		this.owner = owner;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public void run() {
		float dx = deltaX / 30;
		float dy = deltaY / 30;

		for (int i = 0; i < 30; i++) {
			owner.post(new ScrollStep(this, dx, dy));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}

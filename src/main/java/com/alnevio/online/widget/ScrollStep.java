/*
 * Applies one ScrollAnimator step on the view's thread: it shifts the view's suppMatrix by the
 * step and shows the combined display matrix again.
 */
package com.alnevio.online.widget;

class ScrollStep implements Runnable {
	final ScrollAnimator animator;
	final float deltaX, deltaY;

	ScrollStep(ScrollAnimator animator, float deltaX, float deltaY) {
		this.animator = animator;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
	}

	public void run() {
		animator.owner.suppMatrix.postTranslate(deltaX, deltaY);
		animator.owner.setImageMatrix(animator.owner.getDisplayMatrix());
	}

}

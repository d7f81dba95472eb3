/*
 * Holds an ImageView and an Animation, restarting one on the other on request; the start and stop
 * callbacks do nothing.
 */
package com.alnevio.online.widget;

import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class AnimatedFrameLayout extends FrameLayout {
	private ImageView imageView;
	private Animation animation;

	public void onAnimationStart() {

	}

	public void onAnimationStop() {

	}

	public void restartAnimation() {
		// Clearing first stops any running animation so the restart begins from the start.
		imageView.clearAnimation();
		imageView.startAnimation(animation);
	}

	protected AnimatedFrameLayout() {
		super(null);
	}
}

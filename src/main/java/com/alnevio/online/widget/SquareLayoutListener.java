/*
 * A one-shot layout listener: once the view tree has been laid out, it copies the source's actual
 * height onto the target as both width and height.
 */
package com.alnevio.online.widget;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/** Sizes the target layout as a square whose side is the source layout's height. */
class SquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	SquareLayoutListener(UserInfoDialog userinfoDialog, LinearLayout linearlayout, LinearLayout linearlayout1) {
		dialog = userinfoDialog;
		sourceLayout = linearlayout;
		targetLayout = linearlayout1;
	}

	@Override
	public void onGlobalLayout() {
		int i = sourceLayout.getHeight();
		// The listener removes itself right away, so it runs once; otherwise it would fire again
		// on every later layout pass, including the one that setLayoutParams triggers.
		sourceLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		// New params replace the target's old ones, so any margins or weight are dropped. For
		// example, a source 120 px tall makes the target 120 by 120.
		android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(i, i);
		targetLayout.setLayoutParams(layoutparams);
	}

	final UserInfoDialog dialog;
	final LinearLayout sourceLayout;
	final LinearLayout targetLayout;
}

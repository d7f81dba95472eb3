/*
 * A ViewPager for use inside another ViewPager. On each touch it looks for the nearest ViewPager
 * ancestor until one is found, keeps it, and asks it not to intercept, so swipes stay with this
 * pager.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewParent;

class NestedViewPager extends ViewPager {

	private ViewParent parentPager;

	public NestedViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// find the enclosing ViewPager once and keep it from intercepting our touches
		if (parentPager == null) {
			ViewParent parent = null;
			do {
				if (parent != null) {
					parent = parent.getParent();
				} else {
					parent = getParent();
				}

				if (parent instanceof ViewPager) {
					parentPager = parent;
					break;
				}
			} while (parent != null);
		}

		if (parentPager != null) {
			parentPager.requestDisallowInterceptTouchEvent(true);
		}
		super.dispatchTouchEvent(event);

		// Returns true whatever super returns, so this view claims every event it gets.
		return true;
	}
}

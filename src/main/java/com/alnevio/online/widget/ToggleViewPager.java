/*
 * A ViewPager whose touch and key handling are gated by the touchEnabled flag, which starts true.
 * When the flag is false, the && short-circuits and intercept, touch and key-down calls return
 * false without reaching ViewPager. Exceptions from ViewPager during intercept, touch and layout
 * are caught and logged or printed, so they do not propagate.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alnevio.online.utils.Logger;

public class ToggleViewPager extends ViewPager {
	private boolean touchEnabled = true;

	public ToggleViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return touchEnabled && super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			Logger.error(e);
		}
		// Reached only when the superclass threw; the event is then reported as not consumed.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return touchEnabled && super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return touchEnabled && super.onTouchEvent(ev);
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

}

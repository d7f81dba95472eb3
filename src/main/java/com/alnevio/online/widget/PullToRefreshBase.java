package com.alnevio.online.widget;

import android.view.View;

/**
 * Base of a pull-to-refresh wrapper: the view it refreshes, and when a pull may begin.
 */
public abstract class PullToRefreshBase {

	protected View refreshableView;

	public View getRefreshableView() {
		return refreshableView;
	}

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();
}

/*
 * A list scroll listener that also accepts a View through bindView.
 */
package com.alnevio.online.widget;

import android.view.View;
import android.widget.AbsListView;

public interface ScrollViewListener extends AbsListView.OnScrollListener{
	void bindView(View view);
}

/*
 * Scroll-view form of pull-to-refresh that allows each pull only when the content is scrolled to
 * that edge.
 */
package com.alnevio.online.widget;

import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase {
    @Override
    protected boolean isReadyForPullDown() {
        return ((ScrollView) refreshableView).getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        ScrollView scrollView = (ScrollView) getRefreshableView();
        int offset = scrollView.getChildAt(0).getHeight();
        int distance = scrollView.getScrollY() + scrollView.getHeight() - offset;
        // The bottom counts as reached when scrolled exactly to the end or when the content is
        // shorter than the view.
        return distance == 0 || scrollView.getHeight() > offset;
    }
}

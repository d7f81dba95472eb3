package com.alnevio.online.widget.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

/**
 * Makes the item as high as it is wide once it has been laid out.
 */
class ItemLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final View itemView;

    final FriendPickAdapter owner;

    ItemLayoutListener(FriendPickAdapter paramFriendPickAdapter, View paramView) {
        owner = paramFriendPickAdapter;
        this.itemView = paramView;
    }

    @Override
    public void onGlobalLayout() {
        int i = this.itemView.getWidth();
        // The height is set to the laid-out width. Example: 120 px wide gives 120 px tall.
        AbsListView.LayoutParams localLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, i);
        this.itemView.setLayoutParams(localLayoutParams);
        // Removed after the first run so the new layout params do not set it off again on every
        // layout pass.
        this.itemView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}

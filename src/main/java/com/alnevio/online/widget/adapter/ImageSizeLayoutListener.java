/*
 * Makes a list cell square once it is first laid out: it reads the view's width, removes itself so
 * it runs only once, then sets matching width and a height equal to that width.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

class ImageSizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GroupMemberAdapter owner;
    final View view;

    ImageSizeLayoutListener(GroupMemberAdapter adapter, View view) {
        this.owner = adapter;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        int size = view.getWidth();
        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size);
        view.setLayoutParams(params);
    }
}

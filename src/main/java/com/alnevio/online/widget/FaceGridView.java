/*
 * Grid page that measures to its full content height.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.widget.GridView;

class FaceGridView extends GridView {

    final EmoticonPanel panel;

    FaceGridView(EmoticonPanel panel, Context context) {
        super(context);
        this.panel = panel;
    }

    // 让高度随内容展开
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec stores its mode in the top two bits; shifting by two yields the largest size
        // that still fits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}

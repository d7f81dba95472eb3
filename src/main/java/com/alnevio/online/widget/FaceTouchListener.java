/*
 * Swallows touches that land on a grid cell whose adapter item is null, so the grid neither clicks
 * nor highlights it; other touches pass through.
 */
package com.alnevio.online.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alnevio.online.widget.adapter.ImageGridAdapter;

class FaceTouchListener implements View.OnTouchListener {

    final EmoticonPanel panel;
    final GridView gridView;
    final ImageGridAdapter adapter;

    FaceTouchListener(EmoticonPanel panel, GridView gridView, ImageGridAdapter adapter) {
        this.panel = panel;
        this.gridView = gridView;
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int item = this.gridView.pointToPosition((int) event.getX(), (int) event.getY());
        // -1 is AdapterView.INVALID_POSITION, a point outside every cell.
        return item != -1 && this.adapter.getItem(item) == null;
    }

}

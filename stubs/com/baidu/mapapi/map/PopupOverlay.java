// Stands in for the Baidu map SDK 2.x popup: shows one view on the stand-in map above a point.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

    private final MapView view;
    private View shown;

    public PopupOverlay(MapView view, PopupClickListener listener) {
        this.view = view;
    }

    /** Shows popup centred above point, its bottom yOffset pixels over it; an earlier popup goes. */
    public void showPopup(View popup, GeoPoint point, int yOffset) {
        hidePop();
        popup.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point p = view.getProjection().toPixels(point, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = p.x - popup.getMeasuredWidth() / 2;
        params.topMargin = p.y - yOffset - popup.getMeasuredHeight();
        view.addView(popup, params);
        shown = popup;
    }

    public void hidePop() {
        if (shown != null) {
            view.removeView(shown);
            shown = null;
        }
    }
}

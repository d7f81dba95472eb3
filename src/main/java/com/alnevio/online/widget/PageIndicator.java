/*
 * Draws a row of page dots and marks the current page. Dots are only ever added, never removed:
 * setPosition creates any missing ones, shows the first total of them and hides the rest, so the
 * row can shrink and grow as groups change.
 */
package com.alnevio.online.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;

import java.util.ArrayList;

class PageIndicator extends LinearLayout {

    private int dotSpacingDp = 10;
    private int dotSizeDp = 5;
    private Drawable normalDot;
    private Drawable selectedDot;
    private Context context;
    private ArrayList dots = new ArrayList();

    public PageIndicator(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        normalDot = BitmapCacheManager.getInstance().loadDrawable(this.context, "expression_point_black.png");
        selectedDot = BitmapCacheManager.getInstance().loadDrawable(this.context, "expression_point_white.png");
    }

    /**
     * Shows total dots with the one at position selected; a position outside 0 to total - 1
     * selects none. Example: with five dots, setPosition(1, 3) shows dots 0 to 2, highlights dot 1
     * and hides dots 3 and 4.
     */
    public void setPosition(int position, int total) {
        int i;
        if (dots.size() < total) {
            int missing = total - dots.size();

            ImageView dot;
            for (int n = 0; n < missing; ++n) {
                dot = new ImageView(context);
                dot.setBackgroundDrawable(normalDot);
                int size = DensityUtil.dpToPx(context, dotSizeDp);
                LayoutParams params = new LayoutParams(size, size);
                int margin = DensityUtil.dpToPx(context, dotSpacingDp);
                // Each dot is 5dp square, with 10dp on both sides.
                params.setMargins(margin, 0, margin, 0);
                addView(dot, params);
                dots.add(dot);
            }
        }

        for (i = 0; i < dots.size(); ++i) {
            if (i < total) {
                ((ImageView) dots.get(i)).setVisibility(View.VISIBLE);
                if (i == position) {
                    ((ImageView) dots.get(i)).setBackgroundDrawable(selectedDot);
                } else {
                    ((ImageView) dots.get(i)).setBackgroundDrawable(normalDot);
                }
            } else {
                ((ImageView) dots.get(i)).setVisibility(View.GONE);
            }
        }

        invalidate();
    }

}

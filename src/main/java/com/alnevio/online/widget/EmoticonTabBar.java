/*
 * Shows one icon tab per emoticon group in a horizontal row, each followed by a thin divider, and
 * turns a tab click into a jump to that group's first page. Tabs and their two background
 * drawables sit at the same index in three parallel lists, which selectTab uses to highlight one
 * tab. The first page of each group is found by walking the pager's page tags and summing page
 * counts group by group.
 */
package com.alnevio.online.widget;

import android.view.ViewGroup;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.utils.StringResource;

import java.util.ArrayList;
import java.util.List;

class EmoticonTabBar extends LinearLayout implements View.OnClickListener {

    private ViewPager pager;
    /**
     * Index-aligned with tabViews: entry i of these lists holds tab i's unselected and selected
     * backgrounds.
     */
    private List normalBackgrounds = new ArrayList();
    private List pressedBackgrounds = new ArrayList();
    private List tabViews = new ArrayList();
    private Context context;

    public EmoticonTabBar(Context context, ViewPager pager) {
        super(context);
        this.context = context;
        this.pager = pager;
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    public int getTabCount() {
        return this.tabViews.size();
    }

    /**
     * Gives the tab at position its selected color and every other tab the transparent one; a
     * position outside the list leaves all tabs unselected.
     */
    public void selectTab(int position) {
        for (int i = 0; i < this.tabViews.size(); ++i) {
            View tab = (View) this.tabViews.get(i);
            if (i == position) {
                tab.setBackgroundDrawable((Drawable) this.pressedBackgrounds.get(i));
            } else {
                tab.setBackgroundDrawable((Drawable) this.normalBackgrounds.get(i));
            }
        }

    }

    public void addTab(Drawable iconB, Drawable iconW) {
        ColorDrawable pressedBackground = new ColorDrawable(0x88888888);
        ColorDrawable normalBackground = new ColorDrawable(Color.argb(0, 0, 0, 0));
        // This pressed-state list stays the background only until selectTab next runs, which
        // replaces it with a plain color drawable.
        StateListDrawable stateList = new StateListDrawable();
        stateList.addState(new int[]{android.R.attr.state_pressed}, pressedBackground);
        stateList.addState(new int[]{android.R.attr.state_enabled}, normalBackground);
        ImageView tab = new ImageView(this.context);
        tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        tab.setImageDrawable(iconB);
        tab.setBackgroundDrawable(stateList);
        this.addView(tab, DensityUtil.dpToPx(this.context, 80), DensityUtil.dpToPx(this.context, 40));
        ImageView divider = new ImageView(this.context);
        divider.setBackgroundColor(EmoticonPanel.DIVIDER_COLOR);
        // A 1px-wide divider after every tab, so the children alternate tab, divider.
        this.addView(divider, 1, ViewGroup.LayoutParams.MATCH_PARENT);
        this.tabViews.add(tab);
        this.normalBackgrounds.add(normalBackground);
        this.pressedBackgrounds.add(pressedBackground);
        tab.setOnClickListener(this);
        // The first tab added is selected at once.
        if (this.tabViews.size() == 1) {
            this.selectTab(0);
        }
    }

    @Override
    public void onClick(View view) {
        // index is the pager position of the first page of group scanner; each tab that does not
        // match adds its group's page count from the tag. Example: with groups of 3, 2 and 4
        // pages, clicking the third tab moves index from 0 to 3 to 5, so the pager shows page 5.
        try {
            int index = 0;
            int scanner = 0;
            while (scanner < this.tabViews.size()) {
                IntTriple tag = (IntTriple) ((PanelPagerAdapter) this.pager.getAdapter()).getViewAt(index).getTag();
                if (tabViews.get(scanner) == view) {
                    this.pager.setCurrentItem(index);
                    this.selectTab(tag.first);
                    return;
                } else {
                    index += tag.third;
                    scanner++;
                }
            }
        } catch (Exception e) {
            // Any failure during the walk, such as a cast or index error, is logged and reported
            // with a short toast instead of being thrown.
            e.printStackTrace();
            Toast.makeText(context, StringResource.get("emoticon_error"), Toast.LENGTH_SHORT).show();
        }

    }

}

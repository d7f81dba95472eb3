/*
 * Serves pre-built page views from a list it shares with EmoticonPanel; it adds a page to the
 * pager container when the pager needs it and removes the page when the pager drops it.
 */
package com.alnevio.online.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

class PanelPagerAdapter extends PagerAdapter {

    private List views = new ArrayList();
    final EmoticonPanel panel;

    public PanelPagerAdapter(EmoticonPanel panel, List views) {
        super();
        this.panel = panel;
        // Keeps the caller's list, so pages the panel adds show up after notifyDataSetChanged.
        this.views = views;
    }

    public View getViewAt(int position) {
        return (View) this.views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) this.views.get(position));
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) this.views.get(position));
        // The view itself is the page key, which is why isViewFromObject compares identity.
        return this.views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}

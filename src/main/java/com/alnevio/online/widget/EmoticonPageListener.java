/*
 * Keeps the tab bar and the dot indicator in step with the pager by reading the position tag that
 * EmoticonPanel.addGroup puts on each page.
 */
package com.alnevio.online.widget;

import android.support.v4.view.ViewPager;

class EmoticonPageListener implements ViewPager.OnPageChangeListener {

    final EmoticonPanel panel;

    EmoticonPageListener(EmoticonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tag holds the page index within its group, the group's tab index and the group's
        // page count.
        IntTriple tag = (IntTriple) this.panel.pagerAdapter.getViewAt(position).getTag();
        this.panel.tabBar.selectTab(tag.second);
        this.panel.pointIndicator.setPosition(tag.first, tag.third);
    }

}

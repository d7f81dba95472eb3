/*
 * Pager adapter that builds each page fragment from a class and an optional argument bundle at the
 * same index.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 *切换fragment的适配器
 */
public class ViewPagerFragmentPagerAdapter extends TabFragmentPagerAdapter {

    private Class[] pageClasses;

    private Bundle[] pageArgs;

    private Context context;

    public ViewPagerFragmentPagerAdapter(Context context, FragmentManager fm, Class[] pages, Bundle[] args) {
        super(fm);
        this.pageClasses = pages;
        this.context = context;
        if (args != null) {
            pageArgs = args;
        } else {
            // Without args every page gets null arguments; when args are given, the array must be
            // at least as long as pages.
            pageArgs = new Bundle[pages.length];
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is instantiated by class name on each call.
        return Fragment.instantiate(context, pageClasses[position].getName(), pageArgs[position]);
    }

    @Override
    public int getCount() {
        return pageClasses == null ? 0 : pageClasses.length;
    }

}

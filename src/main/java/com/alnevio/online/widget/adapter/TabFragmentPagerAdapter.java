/*
 * Pages in fragments that, once added, stay in the FragmentManager. Leaving a page hides its
 * fragment and returning shows it again. instantiateItem and destroyItem queue their changes in
 * one shared transaction, which finishUpdate commits and runs at once. Fragments are found by a
 * tag built from the container id and item id. setPrimaryItem gives the current page's fragment
 * the menu and user-visible hints and takes them from the page it replaces.
 */
package com.alnevio.online.widget.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class TabFragmentPagerAdapter extends PagerAdapter {

    /**
     * For example, container id 5 and item id 2 give "android:switcher:5:2".
     */
    private static String makeFragmentTag(int viewId, long itemId)
    {
        return (new StringBuilder("android:switcher:")).append(viewId).append(":").append(itemId).toString();
    }

    public TabFragmentPagerAdapter(FragmentManager fragmentManager1)
    {
        currentTransaction = null;
        currentPrimaryItem = null;
        fragmentManager = fragmentManager1;
    }

    /**
     * Subclasses that override this change the tags, so a page keeps its fragment only while its
     * id stays the same.
     */
    public long getItemId(int i)
    {
        return i;
    }

    public abstract Fragment getItem(int i);

    /**
     * Reuses the fragment already tagged for this page, or asks getItem for a new one. The
     * transaction starts lazily and stays open until finishUpdate.
     */
    public Fragment instantiateFragment(ViewGroup container, int position)
    {
        if(currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        long itemId = getItemId(position);
        String tag = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if(fragment != null)
        {
            currentTransaction.show(fragment);
        } else
        {
            fragment = getItem(position);
            currentTransaction.add(container.getId(), fragment, tag);
        }
        // Pages other than the current primary start with their menu and visibility hints off.
        if(fragment != currentPrimaryItem)
        {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    /**
     * Opens no transaction, and returns null for a page that has not been added yet.
     */
    public Fragment findFragment(ViewGroup container, int position)
    {
        long itemId = getItemId(position);
        String tag = makeFragmentTag(container.getId(), itemId);
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj)
    {
        if(currentTransaction == null)
        {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Fragment fragment1 = (Fragment)obj;
        // Hides instead of removing, so the fragment and its state stay in the manager for reuse.
        currentTransaction.hide(fragment1);
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        if(currentTransaction != null)
        {
            // commitAllowingStateLoss lets the commit run even after the host's state is saved.
            // Running pending transactions right away puts new fragments in the manager before the
            // next tag lookup.
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Fragment fragment = instantiateFragment(container, position);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        return ((Fragment)obj).getView() == view;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader)
    {
    }

    /**
     * No pager state is saved, and restoreState ignores anything passed to it.
     */
    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj)
    {
        Fragment fragment = (Fragment)obj;
        // Does nothing when the primary page is unchanged. Otherwise the old primary loses the
        // hints before the new one gains them, and null clears the primary.
        if(fragment != currentPrimaryItem)
        {
            if(currentPrimaryItem != null)
            {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if(fragment != null)
            {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container2)
    {
    }

    private Fragment currentPrimaryItem;
    private FragmentTransaction currentTransaction;
    private final FragmentManager fragmentManager;
}

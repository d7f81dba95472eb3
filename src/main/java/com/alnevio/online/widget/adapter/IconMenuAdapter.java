/*
 * Lists menu entries as title-bar rows, each with a title from titles and a two-state background
 * icon built from the matching column of iconNames. In mode 1 the first row has its own view type
 * and its own icon layout. Recycled rows keep an IconMenuHolder as their tag.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.DensityUtil;
import com.alnevio.online.widget.TitleBarLayout;

import java.util.List;

public class IconMenuAdapter extends BaseAdapter {

    /**
     * iconNames needs at least two rows, each at least as long as titles, because getView reads
     * iconNames[0][i] and iconNames[1][i] for every position i.
     */
    public IconMenuAdapter(Context context, List titles, String iconNames[][], int mode)
    {
        this.context = context;
        this.titles = titles;
        this.iconNames = iconNames;
        this.mode = mode;
    }

    public int getCount()
    {
        return titles.size();
    }

    public Object getItem(int i)
    {
        // Returns the position boxed as an Integer, not menu data.
        return i;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public int getViewTypeCount()
    {
        return 2;
    }

    /**
     * View type 1 marks the mode-1 first row, so the list recycles its differently laid-out view
     * only for that row. With two types declared, the value stays 0 or 1 as the list requires.
     */
    public int getItemViewType(int i)
    {
        return (mode == 1 && i == 0) ? 1 : 0;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        IconMenuHolder iconmenuholder = null;
        if(view == null)
        {
            TitleBarLayout titlebarlayout = new TitleBarLayout(context);
            view = titlebarlayout;
            iconmenuholder = new IconMenuHolder();
            iconmenuholder.icon = titlebarlayout.getIcon();
            iconmenuholder.title = titlebarlayout.getTitleText();
            view.setTag(iconmenuholder);
        } else
        {
            iconmenuholder = (IconMenuHolder)view.getTag();
        }
        // In mode 1, the first row's icon gets a fixed 30x30 size, vertical centering and small
        // margins.
        if(mode == 1 && i == 0)
        {
        	RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 30), DensityUtil.dpToPx(context, 30));
            layoutparams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutparams.setMargins(DensityUtil.dpToPx(context, 7), DensityUtil.dpToPx(context, 3), 0, DensityUtil.dpToPx(context, 3));
            iconmenuholder.icon.setLayoutParams(layoutparams);
        }
        iconmenuholder.title.setText((CharSequence)titles.get(i));
        // Order matters: iconNames[1][i] is the first name passed to createStateDrawable and
        // iconNames[0][i] the second, so swapping the rows swaps the two states.
        StateListDrawable statelistdrawable = BitmapCacheManager.getInstance().createStateDrawable(context, iconNames[1][i], iconNames[0][i]);
        iconmenuholder.icon.setBackgroundDrawable(statelistdrawable);
        return view;
    }

    
    private Context context;
    private List titles;
    private String iconNames[][];
    private int mode;


}

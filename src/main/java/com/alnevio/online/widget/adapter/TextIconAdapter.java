/*
 * Lists title-bar rows, each showing a title from titles and a background icon loaded by name from
 * iconNames at the same position. Recycled rows reuse the TextIconHolder stored as their tag.
 */
package com.alnevio.online.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.widget.TitleBarView;

import java.util.List;

public class TextIconAdapter extends BaseAdapter
{
    private Context context;
    private List titles;
    private String iconNames[];

    /**
     * as must hold at least as many names as titles has entries, because getView indexes it with
     * every position below getCount.
     */
    public TextIconAdapter(Context context, List titles, String as[])
    {
        this.context = context;
        this.titles = titles;
        iconNames = as;
    }

    public int getCount()
    {
        return titles.size();
    }

    public Object getItem(int i)
    {
        // Returns the position itself rather than a title.
        return i;
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        TextIconHolder texticonholder = null;
        if(view == null)
        {
            TitleBarView titlebarview = new TitleBarView(context);
            view = titlebarview;
            texticonholder = new TextIconHolder(this);
            texticonholder.icon = titlebarview.getIcon();
            texticonholder.title = titlebarview.getTitleText();
            view.setTag(texticonholder);
        } else
        {
            texticonholder = (TextIconHolder)view.getTag();
        }
        texticonholder.title.setText((CharSequence)titles.get(i));
        // The icon drawable is looked up on every bind, including for recycled rows.
        texticonholder.icon.setBackgroundDrawable(BitmapCacheManager.getInstance().loadDrawable(context, iconNames[i]));
        return view;
    }



}

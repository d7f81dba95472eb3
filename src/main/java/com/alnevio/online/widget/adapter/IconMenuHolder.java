package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the icon and title of one TitleBarLayout row. It is stored as the row's tag.
 */
public class IconMenuHolder
{

    public IconMenuHolder()
    {
    }

    public ImageView icon;
    public TextView title;
}

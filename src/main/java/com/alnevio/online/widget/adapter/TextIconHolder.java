/*
 * Holds one row's icon and title views for TextIconAdapter, which stores it as the row's tag.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class TextIconHolder
{

    TextIconHolder(TextIconAdapter texticonadapter)
    {
        adapter = texticonadapter;
    }

    public ImageView icon;
    TextView title;
    final TextIconAdapter adapter;
}

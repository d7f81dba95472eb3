/*
 * Keeps the title and content views of one TwoLineAdapter row, stored as that row's tag.
 */
package com.alnevio.online.widget.adapter;

import android.widget.TextView;

class TwoLineHolder
{

    TwoLineHolder(TwoLineAdapter twolineadapter)
    {
        adapter = twolineadapter;
    }

    TextView nameView;
    TextView descView;
    final TwoLineAdapter adapter;
}

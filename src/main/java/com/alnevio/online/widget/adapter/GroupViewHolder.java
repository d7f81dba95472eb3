/*
 * Holds the text and image views of one group row, together with the adapter that created it.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {

    GroupViewHolder(GroupListAdapter grouplistadapter)
    {
        adapter = grouplistadapter;
    }

    TextView subtitle;
    TextView name;
    ImageView icon;
    TextView badge;
    ImageView arrow;
    final GroupListAdapter adapter;
}

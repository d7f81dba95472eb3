package com.alnevio.online.widget.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Used internally to hold the item views in {@link ContactAdapter}
 */
class ViewHolder {

    /**
     * These fields start out null and are assigned by the owner after construction.
     */
    ImageView avatarView;
    ImageView iconView;
    TextView nameView;
    TextView subtitleView;
    CheckBox checkBox;
    LinearLayout contentLayout;

    final ContactAdapter owner;

    ViewHolder(ContactAdapter ownerOuter) {
        owner = ownerOuter;
    }
}

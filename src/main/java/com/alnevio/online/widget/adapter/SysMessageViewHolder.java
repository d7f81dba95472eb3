/*
 * Holds the views of one SysMessageAdapter row, filled from a UserCardView in getView and stored
 * as the row view's tag.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SysMessageViewHolder {
    final SysMessageAdapter owner;
    ImageView avatarView;
    TextView nameView;
    TextView subtitleView;
    TextView timeView;
    ImageView badgeView;

    SysMessageViewHolder(SysMessageAdapter adapter) {
        this.owner = adapter;
    }

}

/*
 * Holds the avatar, text and badge views of one ContactListAdapter row, with a back reference to
 * that adapter.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SysMessageHolderBase {
    final ContactListAdapter owner;
    ImageView avatarView;
    TextView titleView;
    TextView subtitleView;
    TextView timeView;
    ImageView badgeView;

    SysMessageHolderBase(ContactListAdapter adapter) {
        this.owner = adapter;
    }
}

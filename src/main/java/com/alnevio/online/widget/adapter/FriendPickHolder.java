package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Used internally to hold the view for {@link FriendPickAdapter}
 */
class FriendPickHolder {

    /**
     * Filled once when FriendPickAdapter creates a cell, then read back from the cell's tag.
     */
    ImageView avatarView;
    ImageView genderView;
    TextView nameView;
    ImageView selectedMark;

    final FriendPickAdapter owner;

    FriendPickHolder(FriendPickAdapter ownerOuter) {
        owner = ownerOuter;
    }
}

/*
 * Caches one conversation row's child views. ConversationListAdapter fills it when the row is
 * created and stores it as the row's tag, so rebinding a recycled row skips the view lookups.
 */
package com.alnevio.online.widget.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevio.online.widget.StateImageButton;

class SessionItemHolder {

    SessionItemHolder(ConversationListAdapter adapter2) {
        adapter = adapter2;
    }

    TextView contentText;
    ImageView iconImage;
    TextView nameText;
    TextView unreadText;
    TextView numberText;
    ImageView groupIcon;
    ImageView badgeIcon;
    FrameLayout frameLayout;
    StateImageButton avatarView;

    final ConversationListAdapter adapter;

}

/*
 * Holds the views of one GroupMemberAdapter row, with a back reference to that adapter; it sets no
 * field but the owner.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChatItemHolder {
    final GroupMemberAdapter owner;
    ImageView headImage;
    RelativeLayout hintLayout;
    TextView hintText;
    ImageView leftAvatar;
    ImageView rightAvatar;
    ImageView picView;

    ChatItemHolder(GroupMemberAdapter adapter) {
        this.owner = adapter;
    }
}

/*
 * Holds the views of one chat row for ChatAdapter, with a mirrored left and right set of name,
 * time, avatar, bubble and frame views, plus the message the row currently shows.
 * UnreadClickListener reads message and unreadIcon from this holder when it is clicked.
 */
package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.widget.GifAwareImageView;
import com.alnevio.online.widget.RichTextView;

class ChatItemHolder2 {

    ChatItemHolder2(ChatAdapter adapter2) {
        adapter = adapter2;
    }

    RichTextView leftBubble;
    LinearLayout leftLayout;
    ProgressBar progressBar;
    TextView leftNameView;
    /**
     * Changes whenever the row is rebound to another message.
     */
    Message2 message;
    GifAwareImageView leftAvatar;
    GifAwareImageView rightAvatar;
    LinearLayout rightLayout;
    RichTextView rightBubble;
    TextView leftTimeView;
    LinearLayout rightBubbleContainer;
    TextView timeLabel;
    LinearLayout leftBubbleContainer;
    GifAwareImageView leftBubbleFrame;
    GifAwareImageView rightBubbleFrame;
    TextView rightNameView;
    ImageView unreadIcon;
    ImageView unsentIcon;
    TextView rightTimeView;
    final ChatAdapter adapter;
}

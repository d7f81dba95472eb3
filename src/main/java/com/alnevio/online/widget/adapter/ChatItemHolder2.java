package com.alnevio.online.widget.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.widget.MessageContentView;
import com.alnevio.online.widget.RichTextView;

/**
 * Per-row holder for chat items. It caches child views so a recycled row is rebound without
 * looking them up again.
 */
class ChatItemHolder2 {

    ChatItemHolder2(ChatAdapter adapter2) {
        adapter = adapter2;
    }

    ImageView avatarWidget;
    LinearLayout contentLayout;
    ProgressBar progressBar;
    TextView timeText;
    /**
     * The message last bound to this row. The unread click handler checks its playing state to
     * choose between stop and play.
     */
    Message2 message;
    RichTextView contentWidget;
    MessageContentView primaryContentView;
    ImageView bubbleWidget;
    LinearLayout bubbleLayout;
    TextView headWidget;
    RichTextView subtitleText;
    MessageContentView secondaryContentView;
    LinearLayout extraLayout;
    TextView titleText;
    MessageContentView extraContentView;
    LinearLayout footerLayout;
    TextView footerWidget;
    MessageContentView footerContentView;
    TextView nameText;
    final ChatAdapter adapter;
}

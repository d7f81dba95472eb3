/*
 * Handles a click on a chat row's unread element, and acts only on messages with status 1. The
 * first such click records the message as read. Every click toggles voice playback through the
 * adapter's shared voice player.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;

import com.alnevio.online.database.MessageSqLiteHelper;
import com.alnevio.online.domain.Message2;

class UnreadClickListener implements View.OnClickListener {
    UnreadClickListener(ChatAdapter adapter2, Message2 message2, ChatItemHolder2 holder2) {
        adapter = adapter2;
        message = message2;
        holder = holder2;
    }

    @Override
    public void onClick(View v)
    {
       // Messages with any other status ignore the click.
       if(message.getStatus() == 1)
       {
            // The first click marks the message read and single-read, in memory and in the
            // database, and hides the unread dot. Later clicks skip this step.
            if(!message.isSingleRead())
            {
                message.setSingleRead(true);
                holder.unreadIcon.setVisibility(View.INVISIBLE);
                // A helper is opened and closed on each first click, and both flags are written
                // under the message id.
                MessageSqLiteHelper dbHelper = new MessageSqLiteHelper(adapter.context);
                dbHelper.markMessageRead(message.getMsgId());
                dbHelper.markMessageSingleRead(message.getMsgId());
                dbHelper.close();
            }
            // Playback goes by the message currently bound to the holder, not by the one stored in
            // this listener.
            if(holder.message.isPlaying()){
                adapter.voicePlayer.stop();
            }else{
                adapter.voicePlayer.playMessage(holder.message, adapter);
            }
        }
    }

    private final ChatAdapter adapter;
    private final Message2 message;
    private final ChatItemHolder2 holder;
}

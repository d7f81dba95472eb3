/*
 * Toggles voice playback for the message bound to a holder: stops the shared player if that
 * message is playing, otherwise plays it with the adapter passed along.
 */
package com.alnevio.online.widget.adapter;

import android.view.View;

class VoicePlayClickListener implements View.OnClickListener {
    final ChatAdapter owner;
    final ChatItemHolder2 holder;

    VoicePlayClickListener(ChatAdapter adapter, ChatItemHolder2 holder) {
        this.owner = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.message.isPlaying()) {
            owner.voicePlayer.stop();
        } else {
            owner.voicePlayer.playMessage(holder.message, owner);
        }
    }
}

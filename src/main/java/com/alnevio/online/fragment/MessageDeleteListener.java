/*
 * Dialog click handler bound to one message; a click hands that message to the fragment's
 * resendMessage.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

import com.alnevio.online.domain.Message2;

class MessageDeleteListener
  implements DialogInterface.OnClickListener
{
  final ChatFragment fragment;
  final Message2 message;

  MessageDeleteListener(ChatFragment owner, Message2 message2)
  {
    this.fragment = owner;
    this.message = message2;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.fragment.resendMessage(this.message);
  }
}

/*
 * Dialog click handler that holds the chat list fragment; pressing the button does nothing.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class ChatListEmptyClickListener
  implements DialogInterface.OnClickListener
{
  final ChatListFragment fragment;

  ChatListEmptyClickListener(ChatListFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}

/*
 * Dialog confirm handler that deletes one chat-list entry. Each click is first reported as an
 * analytics event. Dynamic, system and chat-notice entries are cleared by setting their one stored
 * message in the connection manager to null, after which the fragment rebuilds its list. Any other
 * entry is removed as a chat item.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.utils.UmengStats;

class ChatListDeleteClickListener
  implements DialogInterface.OnClickListener
{
  final ChatListFragment fragment;
  final Message2 message;

  ChatListDeleteClickListener(ChatListFragment owner, Message2 message2)
  {
    this.fragment = owner;
    this.message = message2;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    UmengStats.reportEvent(this.fragment.activity, "click_DeleteMessage");
    if (this.message.getMessageType() == MessageCategory.DYNAMIC)
    {
      this.fragment.connectManager.setDynamicMessage(null);
      this.fragment.onGroupListChanged();
    }
    else if (this.message.getMessageType() == MessageCategory.SYS)
    {
      this.fragment.connectManager.setSystemMessage(null);
      this.fragment.onGroupListChanged();
    }
    else if (this.message.getMessageType() == MessageCategory.CHAT_NOTICE)
    {
      this.fragment.connectManager.setNoticeMessage(null);
      this.fragment.onGroupListChanged();
    }
    else
    {
      // A group id above zero marks a group chat; zero or negative means a private chat, the same
      // test the row refresh uses.
      boolean group = this.message.getGroupId() > 0L;
      this.fragment.removeChatItem(group, this.message);
    }
  }
}

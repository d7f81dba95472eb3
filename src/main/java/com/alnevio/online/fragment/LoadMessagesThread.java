/*
 * Loads, on a background thread, one page of chat history older than what the fragment holds. The
 * result goes to a UI step through post.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Message2;

import java.util.LinkedList;

class LoadMessagesThread extends Thread
{
  final ChatFragment fragment;

  LoadMessagesThread(ChatFragment owner)
  {
    this.fragment = owner;
    // Registers with the fragment in the constructor, so this happens before run can start.
    owner.threadInQueue(this);
  }

  @Override
  public void run()
  {
    if (this.fragment.connectManager != null)
    {
      long maxTime = 0L;
      // The front message is the oldest held and its time bounds the next page; 0 means none is
      // held and marks the first page.
      if ((!this.fragment.messages.isEmpty()) && (this.fragment.messages.getFirst() != null))
        maxTime = ((Message2)this.fragment.messages.getFirst()).getTime();
      LinkedList list;
      // Only CHAT_USER loads by target user; room and hotel chats load by group id.
      switch (this.fragment.chatType)
      {
      case CHAT_USER:
        list = this.fragment.connectManager.getMessageList(this.fragment.targetUserId, maxTime);
        break;
      default:
        list = this.fragment.connectManager.getGroupMessageList(this.fragment.groupId, maxTime);
        break;
      }
      boolean firstPage = 0L == maxTime;
      // The UI step adds the older messages at the front, on the thread where the adapter reads
      // the list.
      this.fragment.post(new LoadMessagesUpdateRunnable(this, firstPage, list));
    }
  }
}

package com.alnevio.online.fragment;

import java.util.LinkedList;

class LoadMessagesUpdateRunnable
  implements Runnable
{
  final LoadMessagesThread loader;
  final boolean isFirstPage;
  final int messageCount;
  final LinkedList list;

  LoadMessagesUpdateRunnable(LoadMessagesThread owner, boolean firstPage, LinkedList list)
  {
    this.loader = owner;
    this.isFirstPage = firstPage;
    this.messageCount = list.size();
    this.list = list;
  }

  @Override
  public void run()
  {
    // Older messages are added at the front.
    boolean added = this.loader.fragment.messages.addAll(0, this.list);
    this.loader.fragment.messageList.onLoadMoreComplete();
    this.loader.fragment.chatAdapter.notifyDataSetChanged();
    // first page with fewer than 15 messages: the whole history is in, shown from its end
    if ((this.isFirstPage) && (15 > this.loader.fragment.messages.size()))
    {
      this.loader.fragment.messageList.setLoadMoreEnabled(false);
      this.loader.fragment.scrollToBottom();
    }
    else
    {
      // Index messageCount is the first previously loaded row, so the view stays where the user
      // was.
      this.loader.fragment.messageList.setSelection(this.messageCount);
    }
    // addAll returns false for an empty page, meaning no older history remains.
    if (!added)
      this.loader.fragment.messageList.setLoadMoreEnabled(false);
    // A pending refresh of the visible rows is cancelled and rescheduled 200 ms later, so quick
    // loads refresh only once.
    this.loader.fragment.handler.removeCallbacks(this.loader.fragment.refreshTask);
    this.loader.fragment.handler.postDelayed(this.loader.fragment.refreshTask, 200L);
  }
}

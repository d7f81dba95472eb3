package com.alnevio.online.fragment;

class LoadMessagesUpdateRunnable
  implements Runnable
{
  final LoadMessagesThread loader;
  final boolean isFirstPage;
  final int messageCount;
  final boolean added;

  LoadMessagesUpdateRunnable(LoadMessagesThread owner, boolean firstPage, int newCount, boolean addResult)
  {
    this.loader = owner;
    this.isFirstPage = firstPage;
    this.messageCount = newCount;
    this.added = addResult;
  }

  @Override
  public void run()
  {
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
    if (!this.added)
      this.loader.fragment.messageList.setLoadMoreEnabled(false);
    // A pending refresh of the visible rows is cancelled and rescheduled 200 ms later, so quick
    // loads refresh only once.
    this.loader.fragment.handler.removeCallbacks(this.loader.fragment.refreshTask);
    this.loader.fragment.handler.postDelayed(this.loader.fragment.refreshTask, 200L);
  }
}

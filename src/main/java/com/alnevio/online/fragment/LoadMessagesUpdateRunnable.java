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
    this.loader.fragment.messageListView.setLoading(false);
    this.loader.fragment.messageAdapter.notifyDataSetChanged();
    // first page with fewer than 15 messages: load older ones right away
    if ((this.isFirstPage) && (15 > this.loader.fragment.messages.size()))
    {
      this.loader.fragment.messageListView.setHasMore(false);
      this.loader.fragment.loadOlderMessages();
    }
    else
    {
      // Index messageCount is the first previously loaded row, so the view stays where the user
      // was.
      this.loader.fragment.messageListView.setSelection(this.messageCount);
    }
    // addAll returns false for an empty page, meaning no older history remains.
    if (!this.added)
      this.loader.fragment.messageListView.setHasMore(false);
    // A pending scroll is cancelled and rescheduled 200 ms later, so quick loads scroll only once.
    this.loader.fragment.handler.removeCallbacks(this.loader.fragment.scrollRunnable);
    this.loader.fragment.handler.postDelayed(this.loader.fragment.scrollRunnable, 200L);
  }
}

/*
 * Scrolls the message list to its last row by selecting the adapter's count minus one.
 */
package com.alnevio.online.fragment;

class ScrollToBottomRunnable
  implements Runnable
{
  final ChatFragment fragment;

  ScrollToBottomRunnable(ChatFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void run()
  {
    this.fragment.messageList.setSelection(-1 + this.fragment.chatAdapter.getCount());
  }
}

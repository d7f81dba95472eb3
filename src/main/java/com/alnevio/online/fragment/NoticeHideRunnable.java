package com.alnevio.online.fragment;

class NoticeHideRunnable
  implements Runnable
{
  final ChatFragment fragment;

  NoticeHideRunnable(ChatFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void run()
  {
    // Only a notice showing one line is hidden (8 is GONE) and marked read.
    if (this.fragment.noticeText.getLineCount() == 1)
    {
      this.fragment.noticeText.setVisibility(8);
      this.fragment.noticeText.setSingleLine();
      this.fragment.connectManager.updateNoticeMessageRead();
    }
  }
}

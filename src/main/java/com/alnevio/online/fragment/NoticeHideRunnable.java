package com.alnevio.online.fragment;

import android.view.View;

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
    // Only a notice showing one line is hidden and marked read.
    if (this.fragment.noticeText.getLineCount() == 1)
    {
      this.fragment.noticeText.setVisibility(View.GONE);
      this.fragment.noticeText.setSingleLine();
      this.fragment.connectManager.updateNoticeMessageRead();
    }
  }
}

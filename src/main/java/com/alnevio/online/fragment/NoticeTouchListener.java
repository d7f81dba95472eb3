/*
 * Gives the unread tip a pressed look while the notice is touched: its background image is swapped
 * on press and release, and a new layout is requested.
 */
package com.alnevio.online.fragment;

import android.view.MotionEvent;
import android.view.View;

class NoticeTouchListener
  implements View.OnTouchListener
{
  final ChatFragment fragment;

  NoticeTouchListener(ChatFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    switch (event.getAction())
    {
    // Action 0 is MotionEvent.ACTION_DOWN and 1 is ACTION_UP; other actions leave the background
    // unchanged.
    case 0:
      this.fragment.unreadTip.setBackgroundDrawable(this.fragment.resourceHelper.loadDrawable(this.fragment.activity, "chat_notice_pressed.png"));
      this.fragment.unreadTip.requestLayout();
      break;
    case 1:
      this.fragment.unreadTip.setBackgroundDrawable(this.fragment.resourceHelper.loadDrawable(this.fragment.activity, "chat_notice_normal.png"));
      this.fragment.unreadTip.requestLayout();
      break;
    default:
      break;
    }
    // Returning false leaves the event unconsumed, so other handlers still receive it.
    return false;
  }
}

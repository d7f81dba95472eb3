/*
 * Text view that copies its single-line setting into the fragment's bulletinExpanded flag: the
 * no-argument setSingleLine sets it true, and the boolean form copies its argument.
 */
package com.alnevio.online.fragment;

import android.content.Context;
import android.widget.TextView;

class NoticeTextView extends TextView
{
  final ChatFragment fragment;

  NoticeTextView(ChatFragment owner, Context context)
  {
    super(context);
    this.fragment = owner;
  }

  @Override
  public void setSingleLine()
  {
    super.setSingleLine();
    this.fragment.bulletinExpanded = true;
  }

  @Override
  public void setSingleLine(boolean singleLine)
  {
    super.setSingleLine(singleLine);
    this.fragment.bulletinExpanded = singleLine;
  }
}

/*
 * Retries a failed group join, counting attempts in a field on the fragment; success needs no
 * action.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;

class JoinGroupCallBack
  implements CallBack
{
  final ChatFragment fragment;

  JoinGroupCallBack(ChatFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void onFailed(String info)
  {
    // retry joining the group, at most 5 attempts in total
    this.fragment.joinGroupRetryCount++;
    // Starting from 0, failures one to four each send another join with this same callback; the
    // fifth failure stops.
    if (this.fragment.joinGroupRetryCount < 5)
      this.fragment.connectManager.getChatManager().joinGroup(this.fragment.groupId, this);
  }

  @Override
  public void onSuccessed()
  {
  }
}

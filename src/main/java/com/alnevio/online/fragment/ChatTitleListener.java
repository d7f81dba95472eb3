/*
 * Sets the chat screen's title from a user lookup, showing a loading indicator while it runs and
 * hiding it on either outcome. The "chat_with" template is filled with the nickname on success, or
 * with the target user id on failure, so user 1234 yields the template with 1234.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.UserInfoCallback;

class ChatTitleListener
  implements UserInfoCallback
{
  final ChatFragment fragment;

  ChatTitleListener(ChatFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void onFailure()
  {
    this.fragment.hideLoading();
    this.fragment.setTitle2(String.format(StringResource.get("chat_with"), new Object[] { Long.valueOf(this.fragment.targetUserId) }));
  }

  @Override
  public void onLoading()
  {
    this.fragment.showLoading();
  }

  @Override
  public void onSuccess(UserInfo result)
  {
    this.fragment.hideLoading();
    this.fragment.setTitle2(String.format(StringResource.get("chat_with"), new Object[] { result.getNickName() }));
  }
}

/*
 * Finishes a user-info request for one private-chat row. On success the user's nickname becomes
 * the message title and the row's name, with the user's head image as its icon. On failure the row
 * shows the numeric user id as its name, with an empty icon. Loading progress is ignored.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

class ChatListUserCallBack
  implements UserInfoCallback
{
  final ChatListRefreshRunnable refreshRunnable;
  final Message2 message;
  final String nameKey;
  final String iconKey;
  final long userId;

  ChatListUserCallBack(ChatListRefreshRunnable owner, Message2 message2, String nameKey, String iconKey, long userId)
  {
    this.refreshRunnable = owner;
    this.message = message2;
    this.nameKey = nameKey;
    this.iconKey = iconKey;
    this.userId = userId;
  }

  @Override
  public void onFailure()
  {
    this.refreshRunnable.fragment.updateItemView("" + this.userId, "", this.nameKey, this.iconKey);
  }

  @Override
  public void onLoading()
  {
  }

  @Override
  public void onSuccess(UserInfo result)
  {
    String name = result.getNickNameStr();
    this.message.setTitle(name + "");
    this.refreshRunnable.fragment.updateItemView(name, result.getHeadUrl(), this.nameKey, this.iconKey);
  }
}

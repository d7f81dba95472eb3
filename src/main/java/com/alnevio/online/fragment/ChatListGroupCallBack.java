/*
 * Finishes a group-info request made while refreshing one visible chat row. On success it looks
 * the group up in the fragment's group map. If the group is there, its name goes into the message
 * title and the row. A missing entry or a failure leaves the row with the cached values already
 * shown.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.domain.Message2;

class ChatListGroupCallBack
  implements CallBack
{
  final ChatListRefreshRunnable refreshRunnable;
  final long groupId;
  final Message2 message;
  final String nameKey;
  final String iconKey;

  ChatListGroupCallBack(ChatListRefreshRunnable owner, long groupId, Message2 message2, String nameKey, String iconKey)
  {
    this.refreshRunnable = owner;
    this.groupId = groupId;
    this.message = message2;
    this.nameKey = nameKey;
    this.iconKey = iconKey;
  }

  @Override
  public void onFailed(String info)
  {
  }

  @Override
  public void onSuccessed()
  {
    GroupInfo groupInfo = (GroupInfo)this.refreshRunnable.fragment.groupInfoMap.get(Long.valueOf(this.groupId));
    if (groupInfo != null)
    {
      String icon = null;
      // Only the first head image URL is used; a null or empty array leaves the icon null.
      if ((groupInfo.grpHeadImageUrls != null) && (groupInfo.grpHeadImageUrls.length != 0))
        icon = groupInfo.grpHeadImageUrls[0];
      this.message.setTitle(groupInfo.grpName);
      this.refreshRunnable.fragment.updateItemView(groupInfo.grpName, icon, this.nameKey, this.iconKey);
    }
  }
}

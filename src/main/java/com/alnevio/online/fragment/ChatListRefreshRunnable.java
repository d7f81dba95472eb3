/*
 * Fills in names and icons for the chat rows on screen. It clamps the fragment's visible range to
 * the adapter's list and skips rows that are not chats. Private chats ask the user cache for the
 * other party. Group chats use group info already in the fragment's map; otherwise they show names
 * saved in preferences and request the group, whose callback updates the row later.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.utils.PreferenceUtils;
import com.alnevio.online.utils.UserInfoCache;

import java.util.List;

class ChatListRefreshRunnable
  implements Runnable
{
  final ChatListFragment fragment;

  ChatListRefreshRunnable(ChatListFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void run()
  {
    List dataList = this.fragment.adapter.getMessages();
    if (this.fragment.firstVisiblePosition < 0)
      this.fragment.firstVisiblePosition = 0;
    int size = dataList.size();
    // The end is exclusive: with 3 messages and lastVisiblePosition 5 it becomes 3, so rows 0 to 2
    // are visited; a start past the end visits none.
    if (this.fragment.lastVisiblePosition > size)
      this.fragment.lastVisiblePosition = size;
    for (int i = this.fragment.firstVisiblePosition; i < this.fragment.lastVisiblePosition; ++i)
    {
      Message2 item = (Message2)dataList.get(i);
      if (item.getMessageType() != MessageCategory.CHAT)
        continue;
      // Row 4 gets "name4" and "icon4"; the callbacks keep these keys, so a late answer is applied
      // with the keys of the row that asked.
      String nameKey = "name" + i;
      String iconKey = "icon" + i;
      long groupId = item.getGroupId();
      if (groupId <= 0L)
      {
        // private chat: show the other party
        long userId;
        // If the current user sent the message, the other party is its recipient; otherwise it is
        // the sender.
        if (item.getFromUserId() == item.getUserId())
          userId = item.getToUserId();
        else
          userId = item.getFromUserId();
        UserInfoCache.requestUserInfo(this.fragment.handler, userId, new ChatListUserCallBack(this, item, nameKey, iconKey, userId));
      }
      else
      {
        GroupInfo groupInfo = (GroupInfo)this.fragment.groupInfoMap.get(Long.valueOf(groupId));
        if (groupInfo == null)
        {
          // show cached values until the group info arrives
          String grpName = PreferenceUtils.getInstance(this.fragment.activity).getString("grp_name" + groupId, "");
          String grpIcon = PreferenceUtils.getInstance(this.fragment.activity).getString("grp_icon" + groupId, "");
          this.fragment.updateItemView(grpName, grpIcon, nameKey, iconKey);
          this.fragment.connectManager.selectGroupInfoById(groupId, new ChatListGroupCallBack(this, groupId, item, nameKey, iconKey));
        }
        else
        {
          String icon = null;
          if ((groupInfo.grpHeadImageUrls != null) && (groupInfo.grpHeadImageUrls.length != 0))
            icon = groupInfo.grpHeadImageUrls[0];
          item.setTitle(groupInfo.grpName);
          this.fragment.updateItemView(groupInfo.grpName, icon, nameKey, iconKey);
        }
      }
    }
  }
}

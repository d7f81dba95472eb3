/*
 * Sets the group chat's title when a group-info request ends. The group is read from the
 * connection manager's map by the fragment's group id, and the loading indicator is hidden last on
 * both paths.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.StringUtils;

class GroupInfoCallBack
  implements CallBack
{
  final ChatFragment fragment;

  GroupInfoCallBack(ChatFragment owner)
  {
    this.fragment = owner;
  }

  @Override
  public void onFailed(String info)
  {
    this.fragment.showToast(info);
    GroupInfo gInfo = (GroupInfo)this.fragment.connectManager.getGroupInfoMap().get(Long.valueOf(this.fragment.groupId));
    // Without a cached group, "unknow" is set only when no title exists yet, so a title already
    // shown is kept.
    if (gInfo != null)
      this.fragment.setTitle2(gInfo.grpName);
    else if (StringUtils.isEmpty(this.fragment.getTitle()))
      this.fragment.setTitle2("unknow");
    this.fragment.hideLoading();
  }

  @Override
  public void onSuccessed()
  {
    GroupInfo gInfo = (GroupInfo)this.fragment.connectManager.getGroupInfoMap().get(Long.valueOf(this.fragment.groupId));
    if (gInfo == null)
      this.fragment.setTitle2("unknow");
    else
      this.fragment.setTitle2(gInfo.grpName);
    this.fragment.hideLoading();
  }
}

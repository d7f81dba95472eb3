/*
 * Completes a group info request for one group id: the loaded GroupInfo is read from the connect
 * manager's map and applied to the details screen.
 */
package com.alnevio.online.fragment;

import ZXIN.GroupInfo;

import com.alnevio.correspondence.interfaces.CallBack;

class GroupInfoLoadCallback implements CallBack {
  final GroupDetailsFragments fragment;
  final long groupId;

  GroupInfoLoadCallback(GroupDetailsFragments fragment, long groupId) {
    this.fragment = fragment;
    this.groupId = groupId;
  }

  public void onFailed(String message) {
    this.fragment.hideLoading();
    this.fragment.showToast(message);
  }

  public void onSuccessed() {
    this.fragment.hideLoading();
    // The callback carries no data, so the result is fetched from the shared map by the boxed id;
    // a missing entry yields null, which is both stored and applied.
    this.fragment.groupInfo = (GroupInfo)this.fragment.connectManager.getGroupInfoMap().get(Long.valueOf(this.groupId));
    this.fragment.applyGroupInfo(this.fragment.groupInfo);
  }
}

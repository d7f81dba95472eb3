/*
 * Second step of group creation: after the friends are invited into the new group, failure shows
 * the message and success posts the opening of that group's chat.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;

class GroupInviteCallback implements CallBack {
  final GroupCreateListener outer;
  final long groupId;

  GroupInviteCallback(GroupCreateListener outer, long groupId) {
    this.outer = outer;
    this.groupId = groupId;
  }

  public void onFailed(String message) {
    this.outer.fragment.hideLoading();
    this.outer.fragment.showToast(message);
  }

  public void onSuccessed() {
    // The loading view is hidden on both outcomes before anything else happens.
    this.outer.fragment.hideLoading();
    this.outer.fragment.post(new GroupChatOpenRunnable(this));
  }
}

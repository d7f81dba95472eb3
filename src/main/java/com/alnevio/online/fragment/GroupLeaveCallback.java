/*
 * Ends a group leave started from the friend screen: failure hides loading and shows the message,
 * success posts GroupLeaveRunnable to close the screens.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;

class GroupLeaveCallback implements CallBack {
  final FriendFragment fragment;

  GroupLeaveCallback(FriendFragment fragment) {
    this.fragment = fragment;
  }

  public void onFailed(String message) {
    this.fragment.hideLoading();
    this.fragment.showToast(message);
  }

  public void onSuccessed() {
    this.fragment.post(new GroupLeaveRunnable(this));
  }
}

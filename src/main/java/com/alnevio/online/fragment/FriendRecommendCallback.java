/*
 * Receives the outcome of the recommended-friends request and hands the connect manager's list to
 * the fragment for display.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.CallBack;
import com.alnevio.online.utils.Logger;

class FriendRecommendCallback implements CallBack {
  final FriendFragment fragment;

  FriendRecommendCallback(FriendFragment fragment) {
    this.fragment = fragment;
  }

  public void onFailed(String message) {
    // A failure is only logged; the user sees nothing.
    Logger.log("FriendFragment:推荐好友获取失败！不显示推荐好友。");
  }

  public void onSuccessed() {
    // An empty list is treated like a failure and nothing is shown.
    if(this.fragment.connectManager.getRecommendFriendsList().size() > 0) {
      this.fragment.showUserList(this.fragment.connectManager.getRecommendFriendsList());
    }

  }
}

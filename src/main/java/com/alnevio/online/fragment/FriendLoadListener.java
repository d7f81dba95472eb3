/*
 * Binds a friend list row at a fixed position once that user's info lookup ends, using the loaded
 * UserInfo on success and only the user id on failure.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

class FriendLoadListener implements UserInfoCallback {
  final FriendFragment fragment;
  final int position;
  final long userId;

  FriendLoadListener(FriendFragment fragment, int position, long userId) {
    this.fragment = fragment;
    this.position = position;
    this.userId = userId;
  }

  public void onLoading() {
  }

  public void onSuccess(UserInfo info) {
    this.fragment.bindItem(info, this.position);
  }

  public void onFailure() {
    // The id is boxed to Long so bindItem receives it in place of a UserInfo.
    this.fragment.bindItem(Long.valueOf(this.userId), this.position);
  }
}

/*
 * Counts replies to the per-member user info requests made by GroupMembersLoadThread, updating the
 * member adapter on each and hiding the loading view after the last one.
 */
package com.alnevio.online.fragment;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.UserInfoCallback;

class GroupMemberCallback implements UserInfoCallback
{
  final GroupMembersLoadThread loader;
  
  GroupMemberCallback(final GroupMembersLoadThread loader) {
    this.loader = loader;
  }
  
  @Override
  public void onFailure() {
    this.loader.fragment.memberAdapter.clearUpdatedUser();
    // Failures count too, so with 3 members, 2 successes and 1 failure still take count to 3 and
    // hide the loading view; the equality test assumes count started at 0 for this load.
    ++this.loader.fragment.count;
    if (this.loader.fragment.count == this.loader.memberIds.size()) {
      this.loader.fragment.hideLoading();
    }
  }
  
  @Override
  public void onLoading() {
  }
  
  @Override
  public void onSuccess(final UserInfo userInfo) {
    this.loader.fragment.memberAdapter.updateUser(userInfo);
    ++this.loader.fragment.count;
    if (this.loader.fragment.count == this.loader.memberIds.size()) {
      this.loader.fragment.hideLoading();
    }
  }
}

/*
 * Requests user info for each member id of a group, one cached lookup per id, with every result
 * delivered through a main-looper handler to one shared GroupMemberCallback.
 */
package com.alnevio.online.fragment;

import android.os.Handler;

import com.alnevio.online.utils.UserInfoCache;

import java.util.List;

class GroupMembersLoadThread extends Thread
{
  final GroupDetailsFragments fragment;
  List memberIds;
  
  public GroupMembersLoadThread(final GroupDetailsFragments fragment, final List memberIds) {
    this.fragment = fragment;
    this.memberIds = memberIds;
    // Runs in the constructor on the creating thread, so the adapter has the member list before
    // any reply arrives.
    this.fragment.memberAdapter.setMembers(memberIds);
  }
  
  @Override
  public void run() {
    final Handler handler = new Handler(this.fragment.activity.getMainLooper());
    final GroupMemberCallback groupMemberCallback = new GroupMemberCallback(this);
    // Each element must be a Long; with an empty list no request is made and the callback never
    // runs.
    for (int i = 0; i < this.memberIds.size(); ++i) {
      UserInfoCache.requestUserInfo(handler, ((Long)this.memberIds.get(i)).longValue(), groupMemberCallback);
    }
  }
}

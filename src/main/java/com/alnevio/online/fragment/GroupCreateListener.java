/*
 * First step of creating a group from the friend screen: on success the selected friends are
 * invited into the new group, and the loading view stays up until GroupInviteCallback ends.
 */
package com.alnevio.online.fragment;

import com.alnevio.correspondence.interfaces.OnGroupCreateListener;
import com.alnevio.online.utils.StringResource;

class GroupCreateListener implements OnGroupCreateListener {
  final FriendFragment fragment;

  GroupCreateListener(FriendFragment fragment) {
    this.fragment = fragment;
  }

  public void onCreateFailed(String message) {
    this.fragment.hideLoading();
    // The failure reason follows the localized text on its own line.
    this.fragment.showToast(StringResource.get("create_audio_room_failed") + "\r\n" + message);
  }

  public void onCreateSuccessed(long groupId) {
    // groupId travels with the invite callback so the chat for this group can be opened
    // afterwards.
    this.fragment.connectManager.getChatManager().groupInvite(groupId, this.fragment.inviteIds, new GroupInviteCallback(this, groupId));
  }
}

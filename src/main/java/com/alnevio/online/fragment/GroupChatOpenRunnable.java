/*
 * Opens the chat screen for a just-created group, starting ChatFragment with a bundle holding the
 * chat room type code and the group id.
 */
package com.alnevio.online.fragment;

import android.os.Bundle;

import com.alnevio.online.type.ChatType;

class GroupChatOpenRunnable implements Runnable {
  final GroupInviteCallback callback;

  GroupChatOpenRunnable(GroupInviteCallback callback) {
    this.callback = callback;
  }

  public void run() {
    Bundle bundle = new Bundle();
    bundle.putInt("key_chat_type", ChatType.CHAT_ROOM.getCode());
    bundle.putLong("key_group", this.callback.groupId);
    // The callback's outer listener leads back to the FriendFragment that started the group
    // creation.
    this.callback.outer.fragment.startBaseFragment(ChatFragment.class, bundle);
  }
}

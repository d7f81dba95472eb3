/*
 * Confirms leaving a group: the loading view is shown and the exit request goes out with a
 * GroupExitCallback that hides it again on either outcome.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class GroupExitConfirmListener implements DialogInterface.OnClickListener {
  final GroupDetailsFragments fragment;

  GroupExitConfirmListener(GroupDetailsFragments fragment) {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.fragment.showLoading();
    this.fragment.connectManager.exitGroup(this.fragment.groupId, new GroupExitCallback(this));
  }
}

/*
 * Handles a cancel choice on the group details screen with an empty callback, so the click has no
 * effect of its own.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class GroupDetailsCancelListener implements DialogInterface.OnClickListener {
  final GroupDetailsFragments fragment;

  GroupDetailsCancelListener(GroupDetailsFragments fragment) {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which) {
  }
}

package com.alnevio.online.fragment;

import android.content.DialogInterface;

class EditUserInfoCancelListener implements DialogInterface.OnClickListener {
  final EditUserInfoFragment fragment;

  EditUserInfoCancelListener(EditUserInfoFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * The "savedata" button of the leave dialog: saves the profile.
   */
  public void onClick(DialogInterface dialog, int which) {
    this.fragment.saveUserInfo();
  }
}

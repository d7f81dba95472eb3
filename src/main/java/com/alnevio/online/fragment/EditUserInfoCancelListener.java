package com.alnevio.online.fragment;

import android.content.DialogInterface;

class EditUserInfoCancelListener implements DialogInterface.OnClickListener {
  final EditUserInfoFragment fragment;

  EditUserInfoCancelListener(EditUserInfoFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Closes the edit page whichever button was pressed.
   */
  public void onClick(DialogInterface dialog, int which) {
    this.fragment.closePage();
  }
}

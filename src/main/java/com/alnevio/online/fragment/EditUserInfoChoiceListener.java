/*
 * Applies a pick from the sex choice dialog: the chosen label is shown and its index is stored on
 * the fragment.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class EditUserInfoChoiceListener implements DialogInterface.OnClickListener {
  final EditUserInfoFragment fragment;
  final String[] items;

  EditUserInfoChoiceListener(EditUserInfoFragment fragment, String[] items) {
    this.fragment = fragment;
    this.items = items;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    this.fragment.sexView.setText(this.items[which]);
    // The index is kept, not the label, so which = 0 stores 0 whatever text items[0] holds.
    this.fragment.sex = which;
  }
}

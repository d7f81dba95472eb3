/*
 * Shows recommended friends in the friend screen's loading dialog.
 */
package com.alnevio.online.fragment;

import java.util.ArrayList;

class RecommendShowRunnable implements Runnable {
  final FriendFragment fragment;
  final ArrayList list;

  RecommendShowRunnable(FriendFragment fragment, ArrayList list) {
    this.fragment = fragment;
    this.list = list;
  }

  public void run() {
    // If the dialog is already showing, the new list is not applied, but the dismiss listener is
    // set in both cases.
    if(!this.fragment.loadingDialog.isShowing()) {
      this.fragment.loadingDialog.setRecommendFriends(this.list);
      this.fragment.loadingDialog.show();
    }

    this.fragment.loadingDialog.setOnDismissListener(new RecommendDismissListener(this));
  }
}

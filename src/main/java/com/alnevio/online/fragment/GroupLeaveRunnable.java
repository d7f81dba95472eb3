/*
 * After a group was left, hides the loading view, closes the current activity and asks
 * BaseActivity to finish those of GroupDetailsFragments.
 */
package com.alnevio.online.fragment;

import com.alnevio.activity.BaseActivity;

class GroupLeaveRunnable implements Runnable {
  final GroupLeaveCallback callback;

  GroupLeaveRunnable(GroupLeaveCallback callback) {
    this.callback = callback;
  }

  public void run() {
    this.callback.fragment.hideLoading();
    this.callback.fragment.activity.finish();
    BaseActivity.finishActivitiesOfClass(GroupDetailsFragments.class);
  }
}

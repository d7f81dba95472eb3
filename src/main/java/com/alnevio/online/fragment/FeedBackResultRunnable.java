/*
 * Reports a feedback submission outcome on the UI thread; FeedBackSubmitThread posts it with the
 * code returned by the submit call.
 */
package com.alnevio.online.fragment;

import android.widget.Toast;

import com.alnevio.online.utils.StringResource;

class FeedBackResultRunnable implements Runnable {
  final FeedBackSubmitThread thread;
  final int result;

  FeedBackResultRunnable(FeedBackSubmitThread thread, int result) {
    this.thread = thread;
    this.result = result;
  }

  public void run() {
    // Zero means failure and any other value counts as success; both paths dismiss the progress
    // dialog created by FeedBackSubmitListener.
    if(this.result == 0) {
      Toast.makeText(this.thread.fragment.activity, StringResource.get("commitfail"), 0).show();
      this.thread.fragment.progressDialog.dismiss();
    } else {
      Toast.makeText(this.thread.fragment.activity, StringResource.get("commitsuccess"), 0).show();
      this.thread.fragment.progressDialog.dismiss();
      // The "feedback" flag acts as a one-shot: when set, a successful submit clears it and closes
      // the activity, otherwise the screen stays open.
      if(this.thread.fragment.preferenceStore.isFlagSet("feedback")) {
        this.thread.fragment.preferenceStore.clearFlag("feedback");
        this.thread.fragment.activity.finish();
      }
    }

  }
}

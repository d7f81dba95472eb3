/*
 * Runs on the UI thread when the feedback text was caught by the sensitive check: the progress
 * dialog closes and a long warning toast appears, and nothing is submitted.
 */
package com.alnevio.online.fragment;

import android.widget.Toast;

import com.alnevio.online.utils.StringResource;

class FeedBackSensitiveRunnable implements Runnable {
  final FeedBackSubmitThread thread;

  FeedBackSensitiveRunnable(FeedBackSubmitThread thread) {
    this.thread = thread;
  }

  public void run() {
    this.thread.fragment.progressDialog.dismiss();
    Toast.makeText(this.thread.fragment.activity, StringResource.get("sensitive_warn_tip"), 1).show();
  }
}

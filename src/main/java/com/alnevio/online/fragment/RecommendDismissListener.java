/*
 * Dismiss listener for the friend loading dialog that takes no action; setting it replaces any
 * earlier dismiss listener.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class RecommendDismissListener implements DialogInterface.OnDismissListener {
  final RecommendShowRunnable task;

  RecommendDismissListener(RecommendShowRunnable task) {
    this.task = task;
  }

  public void onDismiss(DialogInterface dialog) {
  }
}

/*
 * Cancel button of the load failure dialog built by InitFailureRunnable: it closes the activity
 * instead of retrying.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class InitCancelListener implements DialogInterface.OnClickListener
{
  final InitFailureRunnable failure;
  
  InitCancelListener(final InitFailureRunnable failure) {
    this.failure = failure;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    this.failure.fragment.activity.finish();
  }
}

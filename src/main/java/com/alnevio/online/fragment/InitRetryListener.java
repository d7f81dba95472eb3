/*
 * Retry button of the load failure dialog: the loading dialog reappears if one exists and a fresh
 * InitLoadThread repeats the game info request.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class InitRetryListener implements DialogInterface.OnClickListener
{
  final InitFailureRunnable failure;
  
  InitRetryListener(final InitFailureRunnable failure) {
    this.failure = failure;
  }
  
  @Override
  public void onClick(final DialogInterface dialogInterface, final int which) {
    if (this.failure.fragment.loadingDialog != null) {
      this.failure.fragment.loadingDialog.show();
    }
    // A new thread each time, because a Java Thread can be started only once.
    new InitLoadThread(this.failure.fragment).start();
  }
}

/*
 * Finishes initialization on the UI thread by closing the progress dialog if it is showing and
 * passing the session's user info to the fragment.
 */
package com.alnevio.online.fragment;

class InitCompleteRunnable implements Runnable
{
  final InitFragment fragment;
  
  InitCompleteRunnable(InitFragment initFragment) {
    this.fragment = initFragment;
  }
  
  @Override
  public void run() {
    // Skipped entirely once the activity is finishing.
    if (!this.fragment.activity.isFinishing()) {
      if (this.fragment.progressDialog.isShowing()) {
        this.fragment.progressDialog.dismiss();
      }
      this.fragment.handleUserInfo(this.fragment.userSession.getUserInfo());
    }
  }
}

/*
 * Shown when loading game info fails: the loading dialog closes and a non-cancelable dialog offers
 * retry through InitRetryListener or cancel through InitCancelListener.
 */
package com.alnevio.online.fragment;

import android.app.AlertDialog;

import com.alnevio.online.utils.StringResource;

class InitFailureRunnable implements Runnable
{
  final InitForumFragment fragment;
  
  InitFailureRunnable(final InitForumFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void run() {
    // Nothing is done for an activity that is already finishing.
    if (!this.fragment.activity.isFinishing()) {
      if (this.fragment.loadingDialog != null) {
        this.fragment.loadingDialog.dismiss();
      }
      final AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
      builder.setTitle(StringResource.get("get_data_failed"));
      builder.setMessage(StringResource.get("retry_tip"));
      builder.setPositiveButton(StringResource.get("retry"), new InitRetryListener(this));
      builder.setNegativeButton(StringResource.get("cancel"), new InitCancelListener(this));
      // Checked again right before showing, since the activity may start finishing while the
      // dialog is built.
      if (!this.fragment.activity.isFinishing()) {
        final AlertDialog dialog = builder.create();
        // Back presses and outside touches are both blocked, so the user must pick one of the two
        // buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
      }
    }
  }
}

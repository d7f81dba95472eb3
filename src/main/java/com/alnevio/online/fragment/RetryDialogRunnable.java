/*
 * Runs on the UI thread when UserInfoLoadThread ends without user info. It marks the loader as no
 * longer running, dismisses its progress dialog and shows a dialog whose retry and cancel buttons
 * are RetryClickListener and CancelClickListener.
 */
package com.alnevio.online.fragment;

import android.app.AlertDialog;

import com.alnevio.online.utils.StringResource;

class RetryDialogRunnable implements Runnable {
        final UserInfoLoadThread loader;

        RetryDialogRunnable(UserInfoLoadThread loader) {
            this.loader = loader;
        }

        public void run() {
            // Cleared first, so a late user-info reply in UserInfoCallback is ignored.
            loader.running = false;

            if (!loader.activity.isFinishing()) {
                if (loader.progressDialog != null) {
                    loader.progressDialog.dismiss();
                }

                final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(loader.activity);
                builder.setTitle(StringResource.get("get_data_failed"));
                builder.setMessage(StringResource.get("retry_tip"));

                builder.setPositiveButton(StringResource.get("retry"), new RetryClickListener(this));

                builder.setNegativeButton(StringResource.get("cancel"), new CancelClickListener(this));
                // Checked again just before the dialog is created and shown.
                if (!loader.activity.isFinishing()) {
                    final android.app.AlertDialog dialog = builder.create();
                    // Back presses and outside taps cannot close the dialog, so the user must
                    // choose retry or cancel.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        }
    }

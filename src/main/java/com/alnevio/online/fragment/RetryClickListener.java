/*
 * Handles the retry button of the load-failure dialog. It shows the progress dialog again and
 * starts a new UserInfoLoadThread with the same user id, activity, dialog and success action,
 * storing it in the old loader's connectThread field.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class RetryClickListener implements android.content.DialogInterface.OnClickListener {

        final RetryDialogRunnable retryTask;

        RetryClickListener(RetryDialogRunnable retryTask) {
            this.retryTask = retryTask;
        }

        public void onClick(DialogInterface dialog, int which) {

            if (retryTask.loader.progressDialog != null) {
                retryTask.loader.progressDialog.show();
            }

            // The activity is passed as both the context and the activity; the new thread's
            // constructor also restarts location.
            retryTask.loader.connectThread = new UserInfoLoadThread(retryTask.loader.activity, retryTask.loader.userId, retryTask.loader.activity, retryTask.loader.progressDialog, retryTask.loader.successAction);
            retryTask.loader.connectThread.start();
        }
    }

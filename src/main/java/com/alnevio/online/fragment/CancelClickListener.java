/*
 * Handles the negative button of the retry dialog by finishing the activity and recording in the
 * shared SdkState that the user cancelled loading.
 */
package com.alnevio.online.fragment;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {

    final RetryDialogRunnable retryTask;

    CancelClickListener(RetryDialogRunnable retryTask) {
        this.retryTask = retryTask;
    }

    public void onClick(DialogInterface dialog, int which) {
        retryTask.loader.activity.finish();
        retryTask.loader.appManager.setCancelled(true);
    }
}

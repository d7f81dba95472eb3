package com.zz.sdk2;

import android.app.ProgressDialog;
import android.os.Handler;

import com.zz.sdk2.social.Logger;

/**
 * Watches a WaitableTask on a named thread and posts progress updates and completion through the
 * activity's handler.
 */
class RechargePayThread extends Thread {

    final RechargeActivity activity;
    WaitableTask task;
    ProgressDialog dialog;
    final WaitableTask payTask;
    final ProgressDialog progressDialog;
    Handler handler;

    private Runnable updateRunnable;

    RechargePayThread(RechargeActivity a, String name, WaitableTask t, ProgressDialog d) {
        super(name);
        activity = a;
        payTask = t;
        progressDialog = d;
        // task and dialog mirror payTask and progressDialog; finishPay uses the mutable pair,
        // updateProgress the final pair.
        task = payTask;
        dialog = progressDialog;
        handler = activity.handler;
        updateRunnable = new RechargeProgressRunnable(this);
    }

    @Override
    public void run() {
        // Post a progress update on the UI thread for every step of the pay task
        while (!isInterrupted() && payTask.isEmpty() && payTask.isValid()) {
            // Loops until interrupted or until payTask stops reporting both empty and valid,
            // waking when the task is marked finished or after a second.
            postUpdate();
            synchronized (payTask) {
                try {
                    if (payTask.isEmpty()) payTask.wait(1000);
                } catch (InterruptedException e) {
                    interrupt();
                }
            }
        }
        // The end runnable is posted only if not interrupted, so an interrupted run never reaches
        // finishPay.
        if (!isInterrupted()) activity.handler.post(new RechargePayEndRunnable(this));
    }

    private void postUpdate() {
        handler.post(updateRunnable);
    }

    final void updateProgress() {
        // With no progress dialog, the UI update is skipped.
        if (progressDialog != null) {
            progressDialog.setProgress(payTask.getStatus());
            String text = activity.getString(R.string.com_zzsdk2_recharge_msg_paying_desc,
                payTask.describe(activity.getBaseContext()));
            Logger.log(text);
            progressDialog.setMessage(text);
        }
        payTask.isCancelled();
    }

    protected void finishPay(Object o) {
        // onPayFinished runs only when clearThread(this) returns true; reload and clearing the
        // result handler happen either way.
        if (activity.clearThread(this)) {
            Logger.log("paytask: finished");
            RechargeActivity.onPayFinished(activity, task, dialog);
        }
        else {
            Logger.log("paytask: end");
        }
        task.reload();
        activity.setActivityResultHandler((ActivityResultHandler) null);
    }
}

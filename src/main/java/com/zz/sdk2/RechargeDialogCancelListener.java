/*
 * Forwards a dialog's cancel event to cancelWork on the recharge activity, without dismissing the
 * dialog itself.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RechargeDialogCancelListener implements DialogInterface.OnCancelListener {

    final RechargeActivity activity;

    RechargeDialogCancelListener(RechargeActivity a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
    }
}

/*
 * Finishes the recharge activity whenever the dialog it is attached to is cancelled rather than
 * closed by a button.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RechargeFinishCancelListener implements DialogInterface.OnCancelListener {
    final RechargeActivity activity;

    RechargeFinishCancelListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}

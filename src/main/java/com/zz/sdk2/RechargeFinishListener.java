/*
 * A dialog button handler that finishes the recharge activity without touching the dialog it was
 * called for.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RechargeFinishListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;

    RechargeFinishListener(RechargeActivity a) {
        activity = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}

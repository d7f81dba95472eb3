/*
 * Dialog button handler that finishes the recharge activity for any button, leaving the dialog
 * itself untouched.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RechargeFinishClickListener implements DialogInterface.OnClickListener {
    final RechargeActivity activity;

    RechargeFinishClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}

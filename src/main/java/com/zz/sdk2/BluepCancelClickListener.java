/*
 * Dialog button handler that, for any button, starts payment again by calling the Bluep recharge
 * activity's pay().
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class BluepCancelClickListener implements DialogInterface.OnClickListener {
    final RechargeActivityBluep activity;

    BluepCancelClickListener(RechargeActivityBluep activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.pay();
    }
}

/*
 * Confirmation button handler that dismisses the dialog through ProgressHelper and then starts
 * payment with the activity's current orderInfo.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.social.ProgressHelper;

class RechargeConfirmClickListener implements DialogInterface.OnClickListener {
    final RechargeActivity activity;

    RechargeConfirmClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressHelper.dismiss(dialog, true);
        this.activity.startPayment(this.activity.orderInfo);
    }
}

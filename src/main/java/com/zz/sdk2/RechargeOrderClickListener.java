/*
 * On a dialog button press, cancels the given recharge order through RechargeActivity.cancelOrder.
 * It then dismisses the dialog via ProgressHelper with the flag false.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.social.ProgressHelper;

class RechargeOrderClickListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;
    final RechargeOrder order;

    RechargeOrderClickListener(RechargeActivity a, RechargeOrder o) {
        activity = a;
        order = o;
    }

    public void onClick(DialogInterface dialog, int which) {
        RechargeActivity.cancelOrder(activity, order);
        ProgressHelper.dismiss(dialog, false);
    }
}

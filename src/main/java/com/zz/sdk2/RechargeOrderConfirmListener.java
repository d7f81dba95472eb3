/*
 * On a dialog button press, dismisses the dialog via ProgressHelper with the flag true. Only then
 * does it confirm the given order through RechargeActivity.confirmOrder.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.social.ProgressHelper;

class RechargeOrderConfirmListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;
    final RechargeOrder order;

    RechargeOrderConfirmListener(RechargeActivity a, RechargeOrder o) {
        activity = a;
        order = o;
    }

    public void onClick(DialogInterface dialog, int which) {
        ProgressHelper.dismiss(dialog, true);
        RechargeActivity.confirmOrder(activity, order);
    }
}

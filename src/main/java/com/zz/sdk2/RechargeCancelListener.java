/*
 * On dialog cancel, asks the recharge activity to cancel its work and then dismisses the dialog.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RechargeCancelListener implements DialogInterface.OnCancelListener {

    final RechargeActivity activity;

    RechargeCancelListener(RechargeActivity a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
        dialog.dismiss();
    }
}

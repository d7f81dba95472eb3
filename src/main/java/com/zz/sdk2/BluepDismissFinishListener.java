/*
 * Dialog button handler that closes the dialog and then finishes the Bluep recharge activity,
 * whichever button was pressed.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class BluepDismissFinishListener implements DialogInterface.OnClickListener {
    final RechargeActivityBluep activity;

    BluepDismissFinishListener(RechargeActivityBluep activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.finish();
    }
}

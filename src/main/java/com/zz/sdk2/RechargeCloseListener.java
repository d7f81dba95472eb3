/*
 * A dialog button handler that only passes its dialog to ProgressHelper.dismiss with the flag set
 * to true.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.social.ProgressHelper;

class RechargeCloseListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;

    RechargeCloseListener(RechargeActivity a) {
        activity = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        ProgressHelper.dismiss(dialog, true);
    }
}

/*
 * Dialog button handler that only dismisses the dialog through ProgressHelper with the flag true;
 * it holds the activity but never uses it.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.social.ProgressHelper;

class RechargeDismissClickListener implements DialogInterface.OnClickListener {
    final RechargeActivity activity;

    RechargeDismissClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressHelper.dismiss(dialog, true);
    }
}

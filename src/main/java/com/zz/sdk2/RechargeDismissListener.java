/*
 * A dialog button handler that only passes its dialog to ProgressHelper.dismiss with the flag
 * true; the held activity is not consulted.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

import com.zz.sdk2.social.ProgressHelper;

class RechargeDismissListener implements DialogInterface.OnClickListener {

    final RechargeActivity activity;

    RechargeDismissListener(RechargeActivity a) {
        activity = a;
    }

    public void onClick(DialogInterface dialog, int which) {
        ProgressHelper.dismiss(dialog, true);
    }
}

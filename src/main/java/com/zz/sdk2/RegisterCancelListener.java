/*
 * Cancels the register activity's pending work when its dialog is cancelled, without finishing the
 * activity.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RegisterCancelListener implements DialogInterface.OnCancelListener {
    final RegisterActivity activity;

    RegisterCancelListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.cancelWork();
    }
}

/*
 * Calls cancelWork on the RegisterActivity_old instance when its dialog is cancelled, leaving the
 * activity open.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class RegisterOldCancelListener implements DialogInterface.OnCancelListener {
    final RegisterActivity_old activity;

    RegisterOldCancelListener(RegisterActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.activity.cancelWork();
    }
}

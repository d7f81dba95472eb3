/*
 * Forwards a dialog's cancel event to cancelWork on the BaseActivity given at construction.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnCancelListener {

    final BaseActivity activity;

    LoginCancelListener(BaseActivity a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
    }
}

/*
 * Forwards a dialog's cancel event to cancelWork on the LoginActivity_old it was built with.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class LoginOldDialogCancelListener implements DialogInterface.OnCancelListener {

    final LoginActivity_old activity;

    LoginOldDialogCancelListener(LoginActivity_old a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
    }
}

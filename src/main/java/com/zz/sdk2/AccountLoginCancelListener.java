/*
 * Forwards a dialog's cancel event to cancelWork on the login activity given at construction.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class AccountLoginCancelListener implements DialogInterface.OnCancelListener {

    final LoginCommonActivity activity;

    AccountLoginCancelListener(LoginCommonActivity a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
    }
}

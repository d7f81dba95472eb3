/*
 * Forwards a dialog's cancel event to cancelWork on the ModifyActivity given at construction.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class ModifyProgressHelper implements DialogInterface.OnCancelListener {

    final ModifyActivity activity;

    ModifyProgressHelper(ModifyActivity a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
    }
}

/*
 * Forwards a dialog's cancel event to cancelWork on the ModifyActivity_old given at construction.
 */
package com.zz.sdk2;

import android.content.DialogInterface;

class ModifyOldProgressHelper implements DialogInterface.OnCancelListener {

    final ModifyActivity_old activity;

    ModifyOldProgressHelper(ModifyActivity_old a) {
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
        activity.cancelWork();
    }
}

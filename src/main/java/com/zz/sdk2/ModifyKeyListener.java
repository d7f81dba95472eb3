/*
 * Finishes the password-change activity when the back key goes down on a dialog.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ModifyKeyListener implements DialogInterface.OnKeyListener {
    final ModifyActivity activity;

    ModifyKeyListener(ModifyActivity a) {
        activity = a;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
        }
        // Returning false leaves the event unconsumed, so the dialog still handles it.
        return false;
    }
}

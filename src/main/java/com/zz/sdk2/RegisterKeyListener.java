/*
 * Finishes the register activity when its dialog sees a KeyEvent with action 0 and key code 4.
 */
package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RegisterKeyListener implements DialogInterface.OnKeyListener {
    final RegisterActivity activity;

    RegisterKeyListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == 0 && keyCode == 4) {
            activity.finish();
        }
        // Returning false leaves the event unconsumed, so the dialog still processes the key
        // itself.
        return false;
    }
}

/*
 * Closes the owning activity when the back key goes down in a dialog, and still lets the dialog
 * handle the key itself.
 */
package com.zz.sdk2;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;

    BackKeyListener(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.finish();
        }
        // Returning false leaves the key event unconsumed.
        return false;
    }
}

package com.zz.sdk2;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Finishes the activity on back key down only, so one press finishes once. Returns false so the
 * dialog still handles the key.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final LoginActivity activity;

    BackKeyListener(LoginActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            this.activity.finish();
        }
        return false;
    }
}

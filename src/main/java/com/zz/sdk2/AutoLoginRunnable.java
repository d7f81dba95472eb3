package com.zz.sdk2;

import android.app.Dialog;

class AutoLoginRunnable implements Runnable {

    final LoginCommonActivity activity;

    AutoLoginRunnable(LoginCommonActivity a) {
        activity = a;
    }

    public void run() {
        // Does nothing once the activity is finishing, so no dialog is set on a closing activity.
        if (!activity.isFinishing()) {
            // Try obtaining the account and password
            activity.accountName = activity.accountInput.getText().toString().trim();
            // Both fields are trimmed, so input made only of whitespace counts as empty below.
            activity.password = activity.passwordInput.getText().toString().trim();

            // Show the dialog only when both account and password are filled in
            if (activity.accountName.length() < 1 || activity.password.length() < 1) return;
            // The confirm callback holds this runnable to reach the activity.
            Dialog dialog = activity.loginManager.createDialog(new AutoLoginConfirmListener(this));
            activity.setDialog(dialog);
        }
    }
}

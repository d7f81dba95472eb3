/*
 * Hides the unlock tip view, then starts a password login on the LoginActivity given at
 * construction.
 */
package com.zz.sdk2;

import android.view.View;

class UnlockClickListener implements View.OnClickListener {

    final LoginActivity activity;

    UnlockClickListener(LoginActivity a) {
        activity = a;
    }

    public void onClick(View v) {
        activity.unlockTipView.setVisibility(View.GONE);
        activity.loginWithPassword();
    }
}

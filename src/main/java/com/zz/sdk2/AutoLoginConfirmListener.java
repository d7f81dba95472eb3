/*
 * When the account store's confirm callback fires, restores the login state of the activity held
 * by the wrapped auto-login runnable.
 */
package com.zz.sdk2;

import com.zz.sdk2.social.AccountStore;

class AutoLoginConfirmListener implements AccountStore.Callback {

    final AutoLoginRunnable runnable;

    AutoLoginConfirmListener(AutoLoginRunnable r) {
        runnable = r;
    }

    public void onConfirm() {
        runnable.activity.restoreLoginState();
    }
}

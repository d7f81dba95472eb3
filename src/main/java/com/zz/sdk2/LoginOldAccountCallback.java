/*
 * On the account store's confirm callback, runs checkConsent on the old login activity given at
 * construction.
 */
package com.zz.sdk2;

import com.zz.sdk2.social.AccountStore;

class LoginOldAccountCallback implements AccountStore.Callback {

    final LoginActivity_old activity;

    LoginOldAccountCallback(LoginActivity_old a) {
        activity = a;
    }

    public void onConfirm() {
        activity.checkConsent();
    }
}

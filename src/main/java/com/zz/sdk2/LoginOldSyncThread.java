/*
 * A named background thread that gets the AccountManager for the activity's base context and runs
 * its sync.
 */
package com.zz.sdk2;

import android.content.Context;

import com.zz.sdk2.social.AccountManager;

class LoginOldSyncThread extends Thread {

    final LoginActivity_old activity;
    final Context context;

    LoginOldSyncThread(LoginActivity_old a, String name) {
        super(name);
        activity = a;
        // The context is captured at construction, before the thread starts.
        context = activity.getBaseContext();
    }

    @Override
    public void run() {
        AccountManager manager = AccountManager.getInstance(context);
        manager.sync();
    }
}

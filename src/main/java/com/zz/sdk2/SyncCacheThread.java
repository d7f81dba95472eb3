/*
 * A named background thread that gets the AccountManager for the activity's base context and runs
 * its sync.
 */
package com.zz.sdk2;

import android.content.Context;

import com.zz.sdk2.social.AccountManager;

class SyncCacheThread extends Thread {

    final LoginCommonActivity activity;
    final Context context;

    SyncCacheThread(LoginCommonActivity a, String name) {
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

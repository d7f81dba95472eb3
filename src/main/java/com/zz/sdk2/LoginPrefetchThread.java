/*
 * Runs an account sync on a named background thread, using the base context taken from the login
 * activity when the thread is built.
 */
package com.zz.sdk2;

import android.content.Context;

class LoginPrefetchThread extends Thread {
    final LoginActivity activity;
    final Context context;

    LoginPrefetchThread(LoginActivity activity2, String threadName) {
        super(threadName);
        activity = activity2;
        context = activity2.getBaseContext();
    }

    @Override
    public void run() {
        com.zz.sdk2.social.AccountManager.getInstance(context).sync();
    }
}

/*
 * A Runnable that calls showFirstDialog on the old login activity when run.
 */
package com.zz.sdk2;

class LoginOldRunnable implements Runnable {

    final LoginActivity_old activity;

    LoginOldRunnable(LoginActivity_old a) {
        activity = a;
    }

    public void run() {
        activity.showFirstDialog();
    }
}

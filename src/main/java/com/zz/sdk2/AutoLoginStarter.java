/*
 * A Runnable that calls tryAutoLogin on the activity given at construction when run.
 */
package com.zz.sdk2;

class AutoLoginStarter implements Runnable {

    final LoginCommonActivity activity;

    AutoLoginStarter(LoginCommonActivity a) {
        activity = a;
    }

    public void run() {
        activity.tryAutoLogin();
    }
}

/*
 * A Runnable that calls updateProgress on the pay thread it holds when run.
 */
package com.zz.sdk2;

class RechargeProgressRunnable implements Runnable {

    final RechargePayThread thread;

    RechargeProgressRunnable(RechargePayThread t) {
        thread = t;
    }

    public void run() {
        thread.updateProgress();
    }
}

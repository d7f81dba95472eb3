/*
 * A Runnable that calls finishPay with null on the pay thread it holds.
 */
package com.zz.sdk2;

class RechargePayEndRunnable implements Runnable {

    final RechargePayThread thread;

    RechargePayEndRunnable(RechargePayThread t) {
        thread = t;
    }

    public void run() {
        thread.finishPay(null);
    }
}

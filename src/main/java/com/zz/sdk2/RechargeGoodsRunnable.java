/*
 * Runs on the handler's thread and delivers the goods fetched by the thread to
 * RechargeActivity.onGoodsLoaded, whatever getGoods returned.
 */
package com.zz.sdk2;

import com.zz.sdk2.model.GoodsInfo;

class RechargeGoodsRunnable implements Runnable {

    final RechargeGoodsThread thread;
    final GoodsInfo goods;

    RechargeGoodsRunnable(RechargeGoodsThread t, GoodsInfo g) {
        thread = t;
        goods = g;
    }

    public void run() {
        RechargeActivity.onGoodsLoaded(thread.activity, goods);
    }
}

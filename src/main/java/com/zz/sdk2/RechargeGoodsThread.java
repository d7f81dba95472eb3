/*
 * Fetches goods details for one item id on a named background thread and posts them to the
 * recharge activity's handler. There, RechargeGoodsRunnable delivers them to onGoodsLoaded.
 */
package com.zz.sdk2;

import android.os.Handler;

import com.zz.sdk2.model.GoodsInfo;
import com.zz.sdk2.util.ApiClient;

class RechargeGoodsThread extends Thread {

    final RechargeActivity activity;
    final ApiClient apiClient;
    final String goodsId;
    final Handler handler;
    final String productId;

    RechargeGoodsThread(RechargeActivity a, String name, String itemId) {
        super(name);
        activity = a;
        productId = itemId;
        apiClient = ApiClient.getInstance(activity.getBaseContext());
        goodsId = productId;
        // The handler is read at construction, so the activity's handler has to be set before this
        // thread is built.
        handler = activity.handler;
    }

    @Override
    public void run() {
        GoodsInfo goods = apiClient.getGoods(goodsId);
        handler.post(new RechargeGoodsRunnable(this, goods));
    }
}

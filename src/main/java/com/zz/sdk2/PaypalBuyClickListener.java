/*
 * View click handler that forwards any click to the PayPal recharge activity's onBuyPressed,
 * passing the clicked view.
 */
package com.zz.sdk2;

import android.view.View;

class PaypalBuyClickListener implements View.OnClickListener {
    final RechargeActivityPaypal activity;

    PaypalBuyClickListener(RechargeActivityPaypal activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBuyPressed(v);
    }
}

/*
 * View click handler that starts the Mopay payment for the activity's current purchase field
 * through startPaymentSafely.
 */
package com.zz.sdk2;

import android.view.View;

class MopayClickListener implements View.OnClickListener {
    final RechargeActivityMopay activity;

    MopayClickListener(RechargeActivityMopay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.startPaymentSafely(this.activity.purchase);
    }
}

/*
 * Routes recharge screen clicks: back calls goBack, commit submits the recharge, and any other
 * view does nothing.
 */
package com.zz.sdk2;

import android.view.View;

class RechargeButtonClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    RechargeButtonClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped entirely while the activity reports it is throttled, and views whose
        // id is -1 are ignored.
        if (!activity.isThrottled()) {
            final int id = v.getId();
            if (id != -1) {
                if (id == R.id.com_zzsdk2_bt_title_back) {
                    activity.goBack();
                } else if (id != R.id.com_zzsdk2_bt_amount_select && id == R.id.com_zzsdk2_bt_commit) {
                    activity.submitRecharge();
                }
            }
        }
    }
}

/*
 * View click handler that starts payment by calling the Bluep recharge activity's pay() for any
 * clicked view.
 */
package com.zz.sdk2;

import android.view.View;

class BluepPayClickListener implements View.OnClickListener {
    final RechargeActivityBluep activity;

    BluepPayClickListener(RechargeActivityBluep activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.pay();
    }
}

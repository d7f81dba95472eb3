package com.zz.sdk2;

import android.view.View;

class MopayClickListener implements View.OnClickListener {
    final RechargeActivityMopay activity;

    MopayClickListener(RechargeActivityMopay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RechargeActivityMopay.startMopay(this.activity, this.activity.selectedOption);
    }
}

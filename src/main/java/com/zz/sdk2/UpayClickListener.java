/*
 * View click handler that starts a Upay payment through the activity's pay() for any click.
 */
package com.zz.sdk2;

import android.view.View;

class UpayClickListener implements View.OnClickListener {
    final RechargeActivityUpay activity;

    UpayClickListener(RechargeActivityUpay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.pay();
    }
}

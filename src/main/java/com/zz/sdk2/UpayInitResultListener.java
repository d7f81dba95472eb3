/*
 * Reacts to Upay SDK initialisation. On failure it returns status_code 4 and finishes the
 * activity; on success it reveals and enables the pay button and hides the progress bar.
 */
package com.zz.sdk2;

import android.view.View;
import android.content.Intent;

import com.upay.billing.sdk.UpayInitCallback;
import com.zz.sdk2.social.Logger;

class UpayInitResultListener implements UpayInitCallback {
    final RechargeActivityUpay activity;

    UpayInitResultListener(RechargeActivityUpay activity) {
        this.activity = activity;
    }

    @Override
    public void onInitResult(int status, String msg) {
        // Any status other than 200 counts as failure, and the early return skips revealing the
        // button.
        if (status != 200) {
            Logger.record("Upay init failed");
            Intent resultIntent = new Intent();
            resultIntent.putExtra("status_code", 4);
            this.activity.setResult(-1, resultIntent);
            this.activity.finish();
            return;
        }
        Logger.record("Upay init ");
        this.activity.payButton.setVisibility(View.VISIBLE);
        this.activity.payButton.setEnabled(true);
        this.activity.progressBar.setVisibility(View.GONE);
    }
}

/*
 * Turns a Upay payment result into a status_code extra on result code -1 and finishes the activity
 * in each case.
 */
package com.zz.sdk2;

import android.content.Intent;
import android.util.Log;

import com.upay.billing.sdk.UpayCallback;

class UpayPaymentCallback implements UpayCallback {
    final RechargeActivityUpay activity;

    UpayPaymentCallback(RechargeActivityUpay activity) {
        this.activity = activity;
    }

    @Override
    public void onPaymentResult(String sdkSerialId, String orderId, int status, String msg, String price) {
        Log.i("RechargeActivityUpay", "paymentResult");
        Intent resultIntent;
        // Status 200 maps to 1, 110 maps to 3, and anything else maps to 2 after msg and status
        // are logged; sdkSerialId, orderId and price are not used.
        if (status == 200) {
            resultIntent = new Intent();
            resultIntent.putExtra("status_code", 1);
            this.activity.setResult(-1, resultIntent);
            this.activity.finish();
        } else if (status == 110) {
            resultIntent = new Intent();
            resultIntent.putExtra("status_code", 3);
            this.activity.setResult(-1, resultIntent);
            this.activity.finish();
        } else {
            Log.e("RechargeActivityUpay", "paymentResult" + msg + status);
            Intent resultIntent1 = new Intent();
            resultIntent1.putExtra("status_code", 2);
            this.activity.setResult(-1, resultIntent1);
            this.activity.finish();
        }
    }

    @Override
    public void onTradeProgress(String sdkSerialId, String orderId, int status, int orderStatus, String sdkRef, int errorType) {
        Log.i("RechargeActivityUpay", "tradeProgress");
    }
}

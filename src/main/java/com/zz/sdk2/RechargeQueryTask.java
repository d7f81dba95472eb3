/*
 * Queries a payment's result on a background thread and shows it on the recharge activity.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.a.PaymentInfo;
import com.zz.sdk2.data.PayRequest;
import com.zz.sdk2.model.PayResult;
import com.zz.sdk2.social.PaymentClient;

class RechargeQueryTask extends AsyncTask {
    final RechargeActivity activity;

    RechargeQueryTask(RechargeActivity activity) {
        this.activity = activity;
    }

    /**
     * params must be a PaymentClient, a PayRequest and a PaymentInfo, in that order; the client
     * must be non-null because query is called on it.
     */
    protected PayResult queryPayment(Object... params) {
        PaymentClient client = (PaymentClient) params[0];
        PayRequest request = (PayRequest) params[1];
        PaymentInfo info = (PaymentInfo) params[2];
        return client.query(request, info);
    }

    protected void onQueryResult(PayResult result) {
        // showRechargeResult runs only when clearTask accepts this task; otherwise the result is
        // discarded.
        if (this.activity.clearTask(this)) {
            RechargeActivity.showRechargeResult(this.activity, result);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return queryPayment(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onQueryResult((PayResult) result);
    }
}

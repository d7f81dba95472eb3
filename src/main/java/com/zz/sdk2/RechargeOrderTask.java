/*
 * Submits a pay request for a recharge order in the background. It passes the API result, with the
 * order, to RechargeActivity.onOrderResult on the UI thread.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.data.PayRequest;
import com.zz.sdk2.model.ApiResult;
import com.zz.sdk2.util.ApiClient;
import com.zz.sdk2.util.SdkInitializer;

class RechargeOrderTask extends AsyncTask<Object, Integer, ApiResult> {

    final RechargeActivity activity;
    /**
     * Set from params in the background and cleared once the result has been handled.
     */
    RechargeOrder order;

    RechargeOrderTask(RechargeActivity a) {
        super();
        activity = a;
    }

    @Override
    protected ApiResult doInBackground(Object... params) {
        return payInBackground(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onPayResult(result);
    }

    /**
     * params must be ordered order, client, request, transaction id; SdkInitializer.init runs
     * before any of them is read.
     */
    protected ApiResult payInBackground(Object... params) {
        SdkInitializer.init();
        order = (RechargeOrder) params[0];
        ApiClient client = (ApiClient) params[1];
        PayRequest request = (PayRequest) params[2];
        String transactionId = (String) params[3];
        return client.pay(request, transactionId, order);
    }

    protected void onPayResult(ApiResult result) {
        // The result is delivered only when clearTask(this) returns true.
        if (activity.clearTask(this)) {
            RechargeActivity.onOrderResult(activity, order, result);
        }
        // Cleared whether or not the result was delivered.
        order = null;
    }
}

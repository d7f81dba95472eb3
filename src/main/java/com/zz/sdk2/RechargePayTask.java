/*
 * Fetches the result of a payment in the background. It hands the result to
 * RechargeActivity.onPayResponse on the UI thread when clearTask(this) returns true.
 */
package com.zz.sdk2;

import android.os.AsyncTask;

import com.zz.sdk2.model.PayResult;
import com.zz.sdk2.util.ApiClient;

class RechargePayTask extends AsyncTask<Object, Integer, PayResult> {

    final RechargeActivity activity;

    RechargePayTask(RechargeActivity a) {
        super();
        activity = a;
    }

    @Override
    protected PayResult doInBackground(Object... params) {
        return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(PayResult result) {
        onFetchResult(result);
    }

    /**
     * params must be ordered client, transaction id, merchant id, vendor.
     */
    protected PayResult fetchInBackground(Object... params) {
        ApiClient client = (ApiClient) params[0];
        String transactionId = (String) params[1];
        String merchantId = (String) params[2];
        String vendor = (String) params[3];
        // A null vendor uses the plain fetch; any non-null vendor is sent through
        // fetchPayResultWithExtra.
        if (vendor == null) {
            return client.fetchPayResult(transactionId, merchantId);
        }
        else {
            return client.fetchPayResultWithExtra(transactionId, merchantId, vendor);
        }
    }

    protected void onFetchResult(PayResult result) {
        if (activity.clearTask(this)) {
            RechargeActivity.onPayResponse(activity, result);
        }
    }
}

// Stands in for the Upay SMS-billing SDK's set-up callback.
package com.upay.billing.sdk;

public interface UpayInitCallback {

    void onInitResult(int status, String msg);
}

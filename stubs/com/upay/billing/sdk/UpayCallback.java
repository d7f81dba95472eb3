// Stands in for the Upay SMS-billing SDK's payment callback.
package com.upay.billing.sdk;

public interface UpayCallback {

    void onPaymentResult(String sdkSerialId, String orderId, int status, String msg, String price);

    void onTradeProgress(String sdkSerialId, String orderId, int status, int orderStatus, String sdkRef, int errorType);
}

// Stands in for the BluePay billing SDK: there is no BluePay here, so every payment answers cancelled (result 2) unless a test sets paid.
package com.bluepay.pay;

import android.app.Activity;

public final class BluePay {

    /** Test hook: only a test sets it, and then every payment answers paid (result 1, code 200). */
    public static boolean paid;

    private static final BluePay instance = new BluePay();

    public static BluePay getInstance() {
        return instance;
    }

    public void setShowCardLoading(boolean show) {
    }

    public void payByWallet(Activity activity, String customerId, String transactionId, String currency, String price,
            String productName, String walletType, String returnUri, boolean showLoading, IPayCallback callback) {
        answer(callback, price);
    }

    public void payByCashcard(Activity activity, String customerId, String transactionId, String productName,
            String publisher, String cardNo, String serialNo, IPayCallback callback) {
        answer(callback, "");
    }

    public void payBySMS(Activity activity, String transactionId, String currency, String price, int smsId,
            String productName, boolean showDialog, IPayCallback callback) {
        answer(callback, price);
    }

    public void payByBank(Activity activity, String transactionId, String currency, String price, String productName,
            boolean showDialog, IPayCallback callback) {
        answer(callback, price);
    }

    private void answer(IPayCallback callback, String price) {
        if (paid) {
            callback.onFinished(1, new BlueMessage(200, "paid", price));
        } else {
            callback.onFinished(2, new BlueMessage(0, "cancelled: BluePay is not available", price));
        }
    }
}

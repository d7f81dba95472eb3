// Stands in for the Upay SMS-billing SDK: set-up succeeds, but there is no Upay here, so every payment answers cancelled (status 110) unless a test sets paid.
package com.upay.billing.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Upay {

    /** Test hook: only a test sets it, and then every payment answers paid (status 200). */
    public static boolean paid;

    private static final Map<String, Upay> instances = new HashMap<String, Upay>();

    public static synchronized Upay getInstance(String appKey) {
        Upay upay = instances.get(appKey);
        if (upay == null) {
            upay = new Upay();
            instances.put(appKey, upay);
        }
        return upay;
    }

    public static Upay initInstance(Context context, String appKey, String appSecret, UpayInitCallback callback) {
        Upay upay = getInstance(appKey);
        callback.onInitResult(200, "ok");
        return upay;
    }

    public void pay(Context context, String goodKey, String extra, UpayCallback callback) {
        if (paid) {
            callback.onPaymentResult(null, null, 200, "paid", null);
        } else {
            callback.onPaymentResult(null, null, 110, "cancelled: Upay is not available", null);
        }
    }

    public void exit() {
    }
}

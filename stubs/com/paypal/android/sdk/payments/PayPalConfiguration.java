// Stands in for the PayPal Android SDK's configuration.
package com.paypal.android.sdk.payments;

import android.net.Uri;

import java.io.Serializable;

public final class PayPalConfiguration implements Serializable {

    public static final String ENVIRONMENT_PRODUCTION = "live";

    /**
     * Each setter here ignores its value, which PayPal's configuration stores.
     */
    public PayPalConfiguration environment(String environment) {
        return this;
    }

    public PayPalConfiguration clientId(String clientId) {
        return this;
    }

    public PayPalConfiguration merchantName(String name) {
        return this;
    }

    public PayPalConfiguration merchantPrivacyPolicyUri(Uri uri) {
        return this;
    }

    public PayPalConfiguration merchantUserAgreementUri(Uri uri) {
        return this;
    }

    public PayPalConfiguration acceptCreditCards(boolean accept) {
        return this;
    }
}

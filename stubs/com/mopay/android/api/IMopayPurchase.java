// Stands in for the Mopay carrier-billing SDK's purchase.
package com.mopay.android.api;

public interface IMopayPurchase {
}

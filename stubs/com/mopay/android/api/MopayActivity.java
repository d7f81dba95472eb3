// Stands in for the Mopay carrier-billing SDK's base activity: there is no Mopay here, so every payment answers cancelled (unpaid).
package com.mopay.android.api;

import android.app.Activity;

import com.mopay.android.api.impl.MopayStatus;

public abstract class MopayActivity extends Activity {

    public void startPayment(IMopayPurchase purchase) {
        paymentResult(new IMopayResult() {
            @Override
            public MopayStatus getStatus() {
                return MopayStatus.CANCELED;
            }

            @Override
            public String toString() {
                return "CANCELED";
            }
        });
    }

    public abstract void paymentInprogress(IMopayInprogress inprogress);

    public abstract void paymentResult(IMopayResult result);
}

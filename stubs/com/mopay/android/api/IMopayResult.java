// Stands in for the Mopay carrier-billing SDK's payment result.
package com.mopay.android.api;

import com.mopay.android.api.impl.MopayStatus;

public interface IMopayResult {

    MopayStatus getStatus();
}

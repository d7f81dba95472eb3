// Stands in for the Mopay carrier-billing SDK's payment-in-progress report.
package com.mopay.android.api;

public interface IMopayInprogress {

    String getInappPurchaseId();

    String getMyId();

    String getExternalUid();

    String getProductname();

    String getServicename();

    Long getReportingId();
}

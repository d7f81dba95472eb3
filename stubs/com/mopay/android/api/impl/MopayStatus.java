// Stands in for the Mopay carrier-billing SDK's payment status.
package com.mopay.android.api.impl;

public enum MopayStatus { SUCCESS, ERROR, CANCELED }

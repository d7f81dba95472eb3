package com.zz.sdk2.social;

import android.content.Context;

import com.zz.sdk2.a.PaymentInfo;
import com.zz.sdk2.data.PayRequest;
import com.zz.sdk2.model.PayResult;
import com.zz.sdk2.util.ApiClient;

/** Order queries against the pay server. */
public class PaymentClient {
	private final Context context;

	public PaymentClient(Context context) {
		this.context = context;
	}

	/** The state the server holds for the payment's order. Blocks. */
	public PayResult query(PayRequest request, PaymentInfo info) {
		return ApiClient.getInstance(context).fetchPayResult(info.orderId, request.merchantId);
	}
}

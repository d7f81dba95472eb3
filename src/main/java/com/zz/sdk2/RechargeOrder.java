package com.zz.sdk2;

import com.zz.sdk2.a.RechargeOption;
import com.zz.sdk2.data.PayRequest;
import com.zz.sdk2.model.PayType;

/** An order the pay server opened for one amount and channel; orderId is its number there. */
public class RechargeOrder {
	final PayRequest request;
	final RechargeOption option;
	final PayType payType;
	public String orderId;

	RechargeOrder(PayRequest request, RechargeOption option) {
		this.request = request;
		this.option = option;
		this.payType = option.getPayType();
	}
}

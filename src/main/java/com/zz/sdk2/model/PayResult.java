package com.zz.sdk2.model;

import org.json.JSONObject;

/** The pay server's word on an order: its number and state (unpaid, paid, cancelled or failed). */
public class PayResult extends ApiResult {
	public String orderId;
	public String state;

	public PayResult(JSONObject json) {
		super(json);
		if (json != null) {
			orderId = json.optString("orderId", null);
			state = json.optString("state", null);
		}
	}

	public boolean isPaid() {
		return isSuccess() && "paid".equals(state);
	}
}
